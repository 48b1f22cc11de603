package app.chat3;

/**
 * Key names matching token response fields such as access_token and expires_in; the values must
 * stay unchanged.
 */
public final class TokenKeys {

    public static final TokenKeys INSTANCE = new TokenKeys();

    private static final String access_token;

    private static final String expires_in;

    private static final String id_token = "id_token";

    private static final String refresh_token;

    private static final String token_type;

    private static final String userRolesAcList;

    static {
        access_token = "access_token";
        refresh_token = "refresh_token";
        token_type = "token_type";
        expires_in = "expires_in";
        userRolesAcList = "userRolesAcList";
    }

    private TokenKeys() {
    }

    public final String getAccessToken() {
        return access_token;
    }

    public final String getExpiresIn() {
        return expires_in;
    }

    public final String getIdToken() {
        return id_token;
    }

    public final String getRefreshToken() {
        return refresh_token;
    }

    public final String getTokenType() {
        return token_type;
    }

    public final String getUserRolesAcList() {
        return userRolesAcList;
    }
}
