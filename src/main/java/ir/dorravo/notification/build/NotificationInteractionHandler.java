/*
 * Turns a received notification message into the NotificationData handed to listeners, and looks
 * up per-message interaction stats kept in a stored map with a seven-day TTL. It also keeps the
 * tracker, settings and notification storage passed to its constructor.
 */
package ir.dorravo.notification.build;

import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.internal.PersistedMap;
import ir.dorravo.internal.log.Mlog;
import ir.dorravo.notification.downstream.NotificationTracker;
import ir.dorravo.notification.messages.downstream.NotificationButton;
import ir.dorravo.notification.messages.downstream.NotificationMessage;
import ir.dorravo.notification.push.InteractionStats;
import ir.dorravo.notification.push.NotificationButtonData;
import ir.dorravo.notification.push.NotificationData;
import ir.dorravo.notification.push.NotificationInteractionException;
import ir.dorravo.notification.utils.NotificationKt;
import ir.dorravo.utils.common.Time;
import ir.dorravo.utils.common.TimeKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public final class NotificationInteractionHandler {
    public static final Time interactionTtl = TimeKt.days(7L);
    public final NotificationTracker messageSender;
    public final NotificationSettings settings;
    public final NotificationStorage notificationStorage;
    public final PersistedMap<InteractionStats> interactionStats;

    public final NotificationData buildNotificationData(NotificationMessage notification) {
        String messageId = notification.messageId;
        String title = notification.title;
        String content = notification.content;
        String bigTitle = notification.bigTitle;
        String bigContent = notification.bigContent;
        String smallIcon = notification.smallIcon;
        String summary = notification.summary;
        String imageUrl = notification.imageUrl;
        String iconUrl = notification.iconUrl;
        Map<String, Object> customContent = notification.customContent;
        List<NotificationButton> buttons = notification.buttons;
        // Button ids are computed for the whole list first and then matched to buttons by
        // position, so the id list needs at least as many entries as there are buttons.
        List<String> buttonIds = NotificationKt.getNotificationButtonIds(buttons);
        // Capacity is set to the button count; the result holds one entry per button, in the
        // original order.
        ArrayList<NotificationButtonData> buttonDataList = new ArrayList<>(buttons.size());
        Iterator<NotificationButton> iterator = buttons.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            NotificationButton button = iterator.next();
            // For example, with two buttons the first is paired with buttonIds.get(0) and the
            // second with buttonIds.get(1), each together with its own text and icon.
            buttonDataList.add(new NotificationButtonData(buttonIds.get(index), button.getText(), button.getIcon()));
            index++;
        }
        // The arguments are not in the order the fields were read: summary comes before imageUrl
        // and iconUrl, and smallIcon after them.
        return new NotificationData(messageId, title, content, bigTitle, bigContent, summary,
                imageUrl, iconUrl, smallIcon, customContent, buttonDataList);
    }

    public final InteractionStats getInteractionStats(String messageId) {
        InteractionStats stats = (InteractionStats) interactionStats.get(messageId);
        // A missing entry is logged as an error tagged with the message id, but null is still
        // returned, so callers must handle a null result.
        if (stats == null) {
            Mlog.INSTANCE.error(
                    "Notification",
                    "Notification Action",
                    new NotificationInteractionException("Notification interaction object missing", null),
                    new Pair<>("Message Id", messageId)
            );
        }
        return stats;
    }

    public NotificationInteractionHandler(NotificationTracker messageSender, NotificationSettings notificationSettings,
            MetrixStorage storage, NotificationStorage notificationStorage) {
        this.messageSender = messageSender;
        this.settings = notificationSettings;
        this.notificationStorage = notificationStorage;
        // Entries expire after interactionTtl and are read and written through
        // InteractionStats.Adapter.
        interactionStats = storage.createStoredMap(
                "notification_interactions",
                InteractionStats.class,
                new InteractionStats.Adapter(),
                interactionTtl
        );
    }
}
