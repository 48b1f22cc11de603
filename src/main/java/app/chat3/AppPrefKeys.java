/*
 * Holds the string keys under which app-wide preference values are stored and read, reachable as
 * static fields or through getters on the single INSTANCE. Seven keys get their values in the
 * static block and four are set inline. The inline ones are compile-time constants, so Java copies
 * them into callers when they compile. The others are read from this class at run time, so
 * changing an inline value needs callers rebuilt.
 */
package app.chat3;

public final class AppPrefKeys {

    /**
     * Created before the static block runs, which works because the private constructor reads no
     * fields.
     */
    public static final AppPrefKeys INSTANCE = new AppPrefKeys();

    public static final String dark_mode;

    public static final String last_app_version;

    public static final String last_app_version_server;

    public static final String last_date;

    public static final String latest_version_url;

    public static final String survey_show_never;

    public static final String survey_show_one_time;

    public static final String last_app_version_valid_server = "last_app_version_valid_server";

    public static final String latest_varsion = "latest_varsion";

    public static final String clearChatList = "clearChatList";

    public static final String sepehr_athenticate = "sepehr_athenticate";

    static {
        last_app_version = "last_app_version";
        last_app_version_server = "last_app_version_server";
        latest_version_url = "latest_version_url";
        survey_show_never = "survey_show_never";
        survey_show_one_time = "survey_show_one_timeime";
        dark_mode = "dark_mode";
        last_date = "last_date";
    }

    private AppPrefKeys() {
    }

    public final String getClearChatList() {
        return clearChatList;
    }

    public final String getDark_mode() {
        return dark_mode;
    }

    public final String getLast_app_version() {
        return last_app_version;
    }

    public final String getLast_app_version_server() {
        return last_app_version_server;
    }

    public final String getLast_app_version_valid_server() {
        return last_app_version_valid_server;
    }

    public final String getLast_date() {
        return last_date;
    }

    public final String getLatest_varsion() {
        return latest_varsion;
    }

    public final String getLatest_version_url() {
        return latest_version_url;
    }

    public final String getSepehr_athenticate() {
        return sepehr_athenticate;
    }

    public final String getSurvey_show_never() {
        return survey_show_never;
    }

    public final String getSurvey_show_one_time() {
        return survey_show_one_time;
    }
}
