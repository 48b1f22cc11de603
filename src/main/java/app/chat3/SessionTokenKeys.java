/*
 * Holds two token key strings plus a second name for one of them; all three are compile-time
 * constants, so callers get the strings copied in when they compile.
 */
package app.chat3;

public final class SessionTokenKeys {

    public static final SessionTokenKeys INSTANCE = new SessionTokenKeys();

    public static final String VELVANIA_TOKEN = "farduptoken";

    public static final String RESAN_TOKEN = "resantoken";

    // A second name some callers use for the same key.
    public static final String resanTokenKey = RESAN_TOKEN;

    private SessionTokenKeys() {
    }

    public final String getVELVANIA_TOKEN() {
        return VELVANIA_TOKEN;
    }

    public final String getRESAN_TOKEN() {
        return RESAN_TOKEN;
    }
}
