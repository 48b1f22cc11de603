/*
 * Holds one process-wide message string, starting empty, behind static accessors.
 */
package app.chat.media;

public abstract class LastMessageHolder {
    private static String message = "";

    public static final String getMessage() {
        return message;
    }

    public static final void setMessage(String str) {
        message = str;
    }
}
