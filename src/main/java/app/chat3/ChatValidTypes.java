/*
 * Names five of MessageType's fifteen constants as the strings held in the static list validTypes.
 */
package app.chat3;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ChatValidTypes {

    /**
     * Each entry is the constant's name, for example "I_VOICE", because MessageType keeps the
     * default toString.
     */
    public static final List<String> validTypes = CollectionsKt.listOf(MessageType.IMAGE.toString(), MessageType.VIDEO.toString(), MessageType.I_VIDEO.toString(), MessageType.I_VOICE.toString(), MessageType.FILE.toString());

    public static final List<String> getValidTypes() {
        return validTypes;
    }
}
