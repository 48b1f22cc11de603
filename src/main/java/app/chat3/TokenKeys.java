/*
 * Holds the key strings used in OAuth 2.0 and OpenID Connect token responses plus a roles-list
 * key, with second names for five of them. Values come either from the static block or from inline
 * literals.
 */
package app.chat3;

public final class TokenKeys {

    public static final TokenKeys INSTANCE = new TokenKeys();

    public static final String accessToken;

    public static final String expiresIn;

    public static final String idToken = "id_token";

    public static final String refreshToken;

    public static final String tokenType;

    public static final String userRolesAcList;

    static {
        accessToken = "access_token";
        refreshToken = "refresh_token";
        tokenType = "token_type";
        expiresIn = "expires_in";
        userRolesAcList = "userRolesAcList";
    }

    // Second names some callers use for the same keys.
    public static final String accessTokenKey = accessToken;

    public static final String refreshTokenKey = refreshToken;

    public static final String idTokenKey = idToken;

    public static final String tokenTypeKey = tokenType;

    public static final String expiresInKey = expiresIn;

    private TokenKeys() {
    }

    /**
     * This getter is static, unlike the others here, so it is called on the class rather than
     * through INSTANCE.
     */
    public static String getAccessToken() {
        return accessToken;
    }

    public final String getExpiresIn() {
        return expiresIn;
    }

    public final String getIdToken() {
        return idToken;
    }

    public final String getRefreshToken() {
        return refreshToken;
    }

    public final String getTokenType() {
        return tokenType;
    }

    public final String getUserRolesAcList() {
        return userRolesAcList;
    }
}
