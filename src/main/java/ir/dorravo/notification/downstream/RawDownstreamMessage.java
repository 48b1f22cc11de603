/*
 * Carries one incoming message as its id, its integer type and its still-undecoded data.
 * PostOffice routes on the type and hands rawData to the matching parser's adapter.
 */
package ir.dorravo.notification.downstream;

import kotlin.jvm.internal.Intrinsics;

public class RawDownstreamMessage {
    public final String messageId;
    public final int type;
    public final Object rawData;
    
    public RawDownstreamMessage(String messageId, int type, Object rawData) {
        Intrinsics.checkParameterIsNotNull(messageId, "messageId");
        Intrinsics.checkParameterIsNotNull(rawData, "rawData");
        this.messageId = messageId;
        this.type = type;
        this.rawData = rawData;
    }
    
    @Override
    public String toString() {
        // Prints only the id and the type, e.g. RawDownstreamMessage[Id=a1 Type=3], and leaves
        // rawData out.
        return "RawDownstreamMessage[Id=" + messageId + " Type=" + type + "]";
    }
}
