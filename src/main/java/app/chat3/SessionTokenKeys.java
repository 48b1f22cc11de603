package app.chat3;

/**
 * Two session token key names; both values are lowercase literals.
 */
public final class SessionTokenKeys {

    public static final SessionTokenKeys INSTANCE = new SessionTokenKeys();

    private static final String VELVANIA_TOKEN = "farduptoken";

    private static final String RESAN_TOKEN = "resantoken";

    private SessionTokenKeys() {
    }

    public final String getVELVANIA_TOKEN() {
        return VELVANIA_TOKEN;
    }

    public final String getRESAN_TOKEN() {
        return RESAN_TOKEN;
    }
}
