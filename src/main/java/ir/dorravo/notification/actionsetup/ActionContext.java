/*
 * Bundles what an action needs while it runs: the message, its id, an Android Context, the shared
 * Moshi and a NotificationComponent. The component is not resolved when the context is built. It
 * is resolved on the first read of notificationComponent's value, through
 * NotificationComponentLookup, and if no component is registered that read throws ActionException.
 */
package ir.dorravo.notification.actionsetup;

import android.content.Context;

import ir.dorravo.internal.MetrixInternals;
import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.notification.actions.ActionException;
import ir.dorravo.notification.component.NotificationComponent;
import ir.dorravo.notification.messages.downstream.NotificationMessage;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActionContext {
    /**
     * Nullable, unlike the other constructor arguments; ActionDependencies.create passes null for
     * in-app messages.
     */
    public final NotificationMessage notificationMessage;
    public final String messageId;
    public final Context context;
    public final Lazy<NotificationComponent> notificationComponent;
    public final MetrixMoshi moshi;

    public ActionContext(NotificationMessage notificationMessage, String messageId, Context context, MetrixMoshi moshi) {
        Intrinsics.checkNotNullParameter(messageId, "messageId");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        this.notificationMessage = notificationMessage;
        this.messageId = messageId;
        this.context = context;
        this.moshi = moshi;
        // Kotlin's lazy is synchronized by default, so concurrent reads share one lookup; if the
        // lookup throws, nothing is cached and the next read tries again.
        this.notificationComponent = LazyKt.lazy(ActionContext.NotificationComponentLookup.INSTANCE);
    }

    public static final class NotificationComponentLookup extends Lambda implements Function0 {
        public static final ActionContext.NotificationComponentLookup INSTANCE = new ActionContext.NotificationComponentLookup();

        public NotificationComponentLookup() {
            super(0);
        }

        @Override
        public Object invoke() {
            NotificationComponent component = MetrixInternals.INSTANCE.getComponent(NotificationComponent.class);
            if (component != null) {
                return component;
            }
            // sneakyThrow never returns; the throw keyword only lets the compiler treat this
            // branch as ending, and callers get the ActionException itself although invoke
            // declares no checked exception.
            throw sneakyThrow(new ActionException("Unable to obtain Notification Component in action", null));
        }

        // Throws the checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
