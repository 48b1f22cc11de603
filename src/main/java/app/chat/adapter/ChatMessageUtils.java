/*
 * Static helpers for the chat adapter: one wraps a flag name in a Bundle payload, and the other
 * turns a row's stored message-state string into an OutgoingStatus.
 */
package app.chat.adapter;

import android.os.Bundle;

import app.chat3.OutgoingStatus;

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema;

import java.util.Locale;

import kotlin.text.StringsKt;

public abstract class ChatMessageUtils {
    public static final Bundle createPayloadBundle(String flag) {
        return newBundleWithFlag(flag);
    }

    public static final OutgoingStatus toMessageStateEnum(ChatPageSchema schema) {
        return parseMessageState(schema);
    }

    private static final Bundle newBundleWithFlag(String str) {
        Bundle bundle = new Bundle();
        // The flag is the only key and maps to true; for example, "payload_reaction_changed" gives
        // a one-entry Bundle.
        bundle.putBoolean(str, true);
        return bundle;
    }

    private static final OutgoingStatus parseMessageState(ChatPageSchema chatPageSchema) {
        String messageState = chatPageSchema.getMessageState();
        if (messageState == null) {
            return null;
        }
        // Trimming and upper-casing with Locale.ROOT let " sent " match SENT whatever the device
        // locale is.
        String upperCase = StringsKt.trim(messageState).toString().toUpperCase(Locale.ROOT);
        // an unknown state yields null
        try {
            return OutgoingStatus.valueOf(upperCase);
        } catch (Throwable th) {
            return null;
        }
    }
}
