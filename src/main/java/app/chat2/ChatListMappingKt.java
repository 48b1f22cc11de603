/*
 * Builds one ChatListSchema row from a Content record received from the server, for the chat kind
 * named by type. Nullable inputs are replaced by fixed defaults: empty strings, false, a default
 * title and role, and constant seen-time parts. Each timestamp is split into six string parts
 * through TimeDateConverter, and the last-message time also becomes the numeric sortTime. The type
 * string changes two fields: it overrides targetType and, for SUPPERVISOR, the role. The
 * last-message timestamp must be present, or the mapping throws.
 */
package app.chat2;

import ir.velvania.mresalat.ui.api.dataclass.Attachment;
import ir.velvania.mresalat.ui.api.dataclass.Content;
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel;
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema;

import app.chat3.ChatKind;
import app.chat3.MemberRole;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class ChatListMappingKt {

    @NotNull
    public static final ChatListSchema toChatListSchema(@NotNull Content content, @NotNull String type) {
        // A null content or type fails here with an exception that names the parameter, before any
        // field is read.
        Intrinsics.checkNotNullParameter(content, "<this>");
        Intrinsics.checkNotNullParameter(type, "type");
        String rawTitle = content.getTitle();
        // A missing title falls back to a fixed default string, so neither the lookup below nor
        // setTitle receives null.
        if (rawTitle == null) {
            rawTitle = "نام";
        }

        // For PERSONAL targets, the stored title is whatever ChatRepositoryImpl.findUserByName
        // returns for the target id, with the raw title passed along. Every other target type
        // keeps the raw title as it is.
        String title =
                Intrinsics.areEqual(content.getTargetType(), "PERSONAL")
                        ? ChatRepository.ChatRepositoryImpl.findUserByName(content.getTargetId(), rawTitle)
                        : rawTitle;
        ChatListSchema chat = new ChatListSchema();
        chat.setId(Integer.valueOf(1));
        chat.setUserId(content.getUserId());
        chat.setConversationId(content.getConversationId());
        chat.setTargetId(content.getTargetId());
        // When type is SUPPERVISOR or ASSINGEDTOSUPPERVISOR, that kind name is stored as
        // targetType in place of the server's value. For any other type, such as SEPEHR, the
        // target type from content is kept.
        chat.setTargetType(
                !Intrinsics.areEqual(type, ChatKind.SUPPERVISOR.toString())
                        && !Intrinsics.areEqual(type, ChatKind.ASSINGEDTOSUPPERVISOR.toString())
                        ? content.getTargetType()
                        : type
        );
        chat.setTitle(title);
        Attachment avatarThumbnail = content.getAvatarThumbnail();
        // avatarValue is reused for both avatar fields. The thumbnail is read twice, and each
        // field becomes the empty string when the thumbnail or that field is null.
        String avatarValue;
        if (avatarThumbnail == null) {
            avatarValue = "";
        } else {
            String it = avatarThumbnail.getId();
            avatarValue = it == null ? "" : it;
        }

        chat.setAvatarThumbnailId(avatarValue);
        avatarThumbnail = content.getAvatarThumbnail();
        if (avatarThumbnail == null) {
            avatarValue = "";
        } else {
            String it = avatarThumbnail.getUrl();
            avatarValue = it == null ? "" : it;
        }

        chat.setAvatarThumbnailUrl(avatarValue);
        chat.setMuted(content.isMuted());
        chat.setUnreadCount(content.getUnreadCount());
        chat.setLastMessageId(content.getLastMessageId());
        chat.setLastMessageText(content.getLastMessageText());
        chat.setLastMessageRealName(content.getLastMessageRealName());
        chat.setLastMessageType(content.getLastMessageType());
        // getTimestampPart returns an empty string when the timestamp or the part is null, so a
        // missing time yields six empty fields rather than an exception.
        chat.setLastMessageTimestampYear(TimeDateConverter.getTimestampPart(content.getLastMessageTimestamp(), "year"));
        chat.setLastMessageTimestampMonth(TimeDateConverter.getTimestampPart(content.getLastMessageTimestamp(), "month"));
        chat.setLastMessageTimestampDay(TimeDateConverter.getTimestampPart(content.getLastMessageTimestamp(), "day"));
        chat.setLastMessageTimestampHour(TimeDateConverter.getTimestampPart(content.getLastMessageTimestamp(), "hour"));
        chat.setLastMessageTimestampMinuts(TimeDateConverter.getTimestampPart(content.getLastMessageTimestamp(), "minute"));
        chat.setLastMessageTimestampSecond(TimeDateConverter.getTimestampPart(content.getLastMessageTimestamp(), "second"));
        chat.setCanSendMessage(content.getCanSendMessage());
        chat.setCreatedYear(TimeDateConverter.getTimestampPart(content.getCreatedAt(), "year"));
        chat.setCreatedMonth(TimeDateConverter.getTimestampPart(content.getCreatedAt(), "month"));
        chat.setCreatedDay(TimeDateConverter.getTimestampPart(content.getCreatedAt(), "day"));
        chat.setCreatedHour(TimeDateConverter.getTimestampPart(content.getCreatedAt(), "hour"));
        chat.setCreatedMinuts(TimeDateConverter.getTimestampPart(content.getCreatedAt(), "minute"));
        chat.setCreatedSecond(TimeDateConverter.getTimestampPart(content.getCreatedAt(), "second"));
        chat.setUpdatedYear(TimeDateConverter.getTimestampPart(content.getUpdatedAt(), "year"));
        chat.setUpdatedMonth(TimeDateConverter.getTimestampPart(content.getUpdatedAt(), "month"));
        chat.setUpdatedDay(TimeDateConverter.getTimestampPart(content.getUpdatedAt(), "day"));
        chat.setUpdatedHour(TimeDateConverter.getTimestampPart(content.getUpdatedAt(), "hour"));
        chat.setUpdatedMinuts(TimeDateConverter.getTimestampPart(content.getUpdatedAt(), "minute"));
        chat.setUpdatedSecond(TimeDateConverter.getTimestampPart(content.getUpdatedAt(), "second"));
        chat.setDeletedAt(content.getDeletedAt());
        Boolean flag = content.getFakeSupportConversation();
        // A null flag is stored as false, and the same holds for active and hasAssignee below.
        chat.setFakeSupportConversation(flag == null ? false : flag);
        chat.setSepehrTag(String.valueOf(content.getSepehrTag()));
        // SUPPERVISOR lists always store the ADVISOR role. For other kinds the server role is
        // used, or MEMBER when that role is null.
        if (Intrinsics.areEqual(type, ChatKind.SUPPERVISOR.toString())) {
            chat.setRole(MemberRole.ADVISOR.toString());
        } else {
            chat.setRole(content.getRole() == null ? "MEMBER" : content.getRole());
        }

        flag = content.getActive();
        chat.setActive(flag == null ? false : flag);
        chat.setHasAssignee(content.getHasAssignee() == null ? false : content.getHasAssignee());
        TimeDateModel lastMessageTimestamp = content.getLastMessageTimestamp();
        // Unlike the part fields above, sortTime needs the timestamp: a null lastMessageTimestamp
        // makes checkNotNull throw a NullPointerException. For example, parts 1402, 5, 7, 9, 3, 2
        // give sortTime 14020507090302, while unparsable parts give 0.
        Intrinsics.checkNotNull(lastMessageTimestamp);
        chat.setSortTime(TimeDateConverter.toSortKey(lastMessageTimestamp));
        // Without a seen time, the six seen-time fields get fixed constant strings rather than
        // empty ones. Otherwise each part is copied unchanged.
        if (content.getSeenTime() == null) {
            chat.setSeenTimeYear("1403");
            chat.setSeenTimeMonth("02");
            chat.setSeenTimeDay("01");
            chat.setSeenTimeHour("14");
            chat.setSeenTimeMinuts("44");
            chat.setSeenTimeSecond("44");
        } else {
            chat.setSeenTimeYear(content.getSeenTime().getYear());
            chat.setSeenTimeMonth(content.getSeenTime().getMonth());
            chat.setSeenTimeDay(content.getSeenTime().getDay());
            chat.setSeenTimeHour(content.getSeenTime().getHour());
            chat.setSeenTimeMinuts(content.getSeenTime().getMinute());
            chat.setSeenTimeSecond(content.getSeenTime().getSecond());
        }

        return chat;
    }
}
