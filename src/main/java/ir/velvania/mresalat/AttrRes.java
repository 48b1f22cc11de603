/*
 * Holds resource ids in static int fields: four attribute ids from R.attr and four animation ids
 * from R.anim, each copied when the class is initialized.
 */
package ir.velvania.mresalat;

public abstract class AttrRes {
    public static int attr1 = R.attr.cd_drawer_padding;

    public static int attr2 = R.attr.cd_header_flag;

    public static int attr3 = R.attr.cd_name_tag;

    public static int attr4 = R.attr.cd_profile_height;

    public static int closeEnter = R.anim.close_enter;

    public static int closeExit = R.anim.close_exit;

    public static int enterAnim = R.anim.enter_anim;

    public static int exitAnim = R.anim.exit_anim;
}
