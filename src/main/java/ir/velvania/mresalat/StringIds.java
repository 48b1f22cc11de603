/*
 * Holds the group-action string resource ids in static fields, so other code reads them through
 * these names.
 */
package ir.velvania.mresalat;

/**
 * Aliases for string resource ids; fields are mutable and not final.
 */
public abstract class StringIds {
    public static int deleteGroup = R.string.deleteGroup;
    public static int groupInfo = R.string.groupInfo;
    public static int leaveGroup = R.string.leaveGroup;
    public static int reportGroup = R.string.reportGroup;
}
