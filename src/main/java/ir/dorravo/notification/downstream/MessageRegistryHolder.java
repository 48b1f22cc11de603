/*
 * Holds one MessageRegistry in a public final field. The Kotlin parameter check rejects a null
 * registry at construction.
 */
package ir.dorravo.notification.downstream;

import ir.dorravo.internal.messaging.message.MessageRegistry;

import kotlin.jvm.internal.Intrinsics;

/**
 * A tiny wrapper class around [MessageRegistry].
 */
public final class MessageRegistryHolder {
    public final MessageRegistry messageRegistry;

    public MessageRegistryHolder(MessageRegistry messageRegistry) {
        Intrinsics.checkParameterIsNotNull(messageRegistry, "messageRegistry");
        this.messageRegistry = messageRegistry;
    }
}
