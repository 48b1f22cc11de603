/*
 * Builds invite links by appending a fresh random UUID string to the invite base URL from
 * ApiConfig, so each call through the shared INSTANCE gives a different link under the same
 * prefix.
 */
package ir.velvania.mresalat.ui.utils;

import java.util.UUID;

import app.chat3.ApiConfig;
import kotlin.jvm.internal.Intrinsics;

public final class InviteLinkGenerator {

    public static final InviteLinkGenerator INSTANCE = new InviteLinkGenerator();

    private InviteLinkGenerator() {
    }

    private final String inviteBaseUrl() {
        return ApiConfig.INSTANCE.getINVITE_LINK();
    }

    public final String generateInviteLink() {
        String token = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(token, "toString(...)");
        return inviteBaseUrl() + token;
    }
}
