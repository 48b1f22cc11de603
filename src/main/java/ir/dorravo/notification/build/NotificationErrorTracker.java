/*
 * Persists per-message failure counters in a stored map keyed by message id and created with a
 * three-day TTL, and compares them against per-step attempt limits. recordStepFailure and
 * recordErrorCode each load the message's stat or a fresh one, bump one counter and write the
 * whole stat back, while isStepAttemptsExhausted reads the same map. Limits come from stored
 * integers named after the step, falling back to hard-coded defaults per step.
 */
package ir.dorravo.notification.build;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.internal.PersistedMap;
import ir.dorravo.notification.NotificationUtils;
import ir.dorravo.notification.messages.downstream.NotificationMessage;
import ir.dorravo.notification.push.NotificationErrorStat;
import ir.dorravo.utils.common.Time;
import ir.dorravo.utils.common.TimeKt;

import java.util.Map;

/**
 * Keeps, per message, how often each build step failed and each error code occurred,
 * and decides when a step has used up its attempts.
 */
public final class NotificationErrorTracker {
    public static final Time errorStatsTtl = TimeKt.days(3L);
    public final MetrixStorage storage;
    public final PersistedMap<NotificationErrorStat> errorStats;

    /**
     * Returns a new empty stat when the message has none stored; that new object is not saved
     * until a record method puts it back.
     */
    public final NotificationErrorStat getErrorStat(NotificationMessage notification) {
        NotificationErrorStat errorStat = (NotificationErrorStat) errorStats.get(notification.messageId);
        return errorStat == null ? new NotificationErrorStat() : errorStat;
    }

    public final boolean isStepAttemptsExhausted(String messageId, NotificationBuildStep step) {
        // A non-negative stored value overrides the default number of attempts for the step
        Object storedMaxAttempts = storage.storedInt(
                "notif_build_step_max_attempts_" + NotificationUtils.getStepName(step), -1).get();
        // The stored default is -1, so any negative value means no override; a stored 0, for
        // example, makes the step count as exhausted even with no recorded failures, since 0 >= 0.
        Integer configuredMaxAttempts =
                ((Number) storedMaxAttempts).intValue() < 0 ? null : (Integer) storedMaxAttempts;
        int attemptsBeforeExhaustion;
        if (configuredMaxAttempts == null) {
            switch (step) {
                case SOUND_DOWNLOAD:
                case UNKNOWN:
                    attemptsBeforeExhaustion = 3;
                    break;
                case BACKGROUND_IMAGE:
                    attemptsBeforeExhaustion = 6;
                    break;
                case SMALL_ICON:
                case DIALOG_ICON:
                case CONTENT:
                    attemptsBeforeExhaustion = 4;
                    break;
                case ICON:
                case IMAGE:
                    attemptsBeforeExhaustion = 5;
                    break;
                default:
                    attemptsBeforeExhaustion = 2;
                    break;
            }
        } else {
            attemptsBeforeExhaustion = configuredMaxAttempts;
        }
        NotificationErrorStat errorStat = (NotificationErrorStat) errorStats.get(messageId);
        // A message with no stored stat, or with no entry for this step, counts as zero failures.
        Integer stepFailures = errorStat == null ? null : errorStat.stepFailures.get(step);
        int recordedAttempts = stepFailures == null ? 0 : stepFailures;
        // For example, with no override ICON allows 5: recorded counts 0 to 4 return false, and 5
        // or more return true.
        return recordedAttempts >= attemptsBeforeExhaustion;
    }

    public final void recordStepFailure(NotificationMessage message, NotificationBuildStep reason) {
        NotificationErrorStat errorStat = getErrorStat(message);
        Map<NotificationBuildStep, Integer> stepFailures = errorStat.stepFailures;
        Integer count = stepFailures.get(reason);
        // The first failure for a step stores 1; each later one adds one to the existing count.
        stepFailures.put(reason, (count == null ? 0 : count) + 1);
        // Putting the stat back stores the updated counter under the message id; for a fresh stat
        // this is what creates the entry.
        errorStats.put(message.messageId, errorStat);
    }

    public final void recordErrorCode(NotificationMessage message, NotificationErrorCode error) {
        NotificationErrorStat errorStat = getErrorStat(message);
        Map<NotificationErrorCode, Integer> errorCodes = errorStat.errorCodes;
        Integer count = errorCodes.get(error);
        // Same counting as for step failures: a missing code starts at 1, otherwise it is
        // incremented.
        errorCodes.put(error, (count == null ? 0 : count) + 1);
        errorStats.put(message.messageId, errorStat);
    }

    public NotificationErrorTracker(MetrixStorage notificationConfig, MetrixMoshi moshi) {
        storage = notificationConfig;
        // Stats are serialized through the adapter built from the shared Moshi instance and expire
        // after errorStatsTtl.
        errorStats = notificationConfig.createStoredMap(
                "notif_error_stats",
                NotificationErrorStat.class,
                new NotificationErrorStat.Adapter(moshi.getMoshi()),
                errorStatsTtl
        );
    }
}
