/*
 * Applies a config update message to the ConfigPersister. First it logs how many values are
 * updated and how many are removed. It then publishes one change per key on the persister's relay.
 * Each update is also stored in the persister's changes map.
 */
package ir.dorravo.notification.messagehandlers;

import ir.dorravo.internal.log.MetrixLogger;
import ir.dorravo.internal.log.Mlog;
import ir.dorravo.notification.config.ConfigPersister;
import ir.dorravo.notification.messages.downstream.UpdateConfigMessage;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class ConfigUpdateHandler extends Lambda implements Function1 {

    public final NotificationComponents components;

    public ConfigUpdateHandler(NotificationComponents components) {
        super(1);
        this.components = components;
    }

    @Override
    public Object invoke(Object o) {
        // One pair for each count, logged together in the debug call below.
        Pair[] pairs = new Pair[2];
        UpdateConfigMessage message = (UpdateConfigMessage) o;
        ConfigPersister config = components.notificationConfig;
        MetrixLogger logger = Mlog.INSTANCE;
        pairs[0] = TuplesKt.to("Updates", message.getUpdateValues().size());
        pairs[1] = TuplesKt.to("Removes", message.getRemoveValues().size());
        logger.debug("Config", "Handling config update message", pairs);
        for (Map.Entry<String, String> entry : message.getUpdateValues().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // change type 0 marks an updated value
            ConfigPersister.ConfigChange change = new ConfigPersister.ConfigChange(0, key, value);
            // The map is keyed by config key, so a later update for the same key replaces the
            // earlier entry.
            config.changes.put(key, change);
            config.changeRelay.accept(change);
        }
        // All updates are handled before any removal, so a key present in both lists ends with a
        // removal event on the relay. Removals are only published on the relay; this loop does not
        // touch the changes map.
        for (String key : message.getRemoveValues()) {
            // change type 1 marks a removed key
            config.changeRelay.accept(new ConfigPersister.ConfigChange(1, key, null));
        }
        return Unit.INSTANCE;
    }
}
