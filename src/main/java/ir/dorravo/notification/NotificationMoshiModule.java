/*
 * Registers the notification component's JSON adapters on a Moshi builder, so one Moshi can read
 * downstream parcels, in-app messages, notification messages, buttons and the action types.
 * configure adds these in order: a factory for DownstreamParcel and InAppMessage, a
 * BackoffPolicyAdapter, a runtime factory that maps one-letter action_type labels to
 * ActionExecutor subtypes, and a factory for NotificationButton and NotificationMessage. The class
 * is also a Kotlin one-argument function, so INSTANCE can be passed wherever a (Moshi.Builder) ->
 * Unit callback is expected.
 */
package ir.dorravo.notification;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import ir.dorravo.notification.actionsetup.ActionExecutor;
import ir.dorravo.notification.actionsetup.AppActionAdapterFactory;
import ir.dorravo.notification.actionsetup.CafeBazaarRateActionAdapterFactory;
import ir.dorravo.notification.actionsetup.DialogActionAdapterFactory;
import ir.dorravo.notification.actionsetup.DismissActionAdapterFactory;
import ir.dorravo.notification.actionsetup.DownloadAndWebViewActionAdapterFactory;
import ir.dorravo.notification.actionsetup.DownloadAppActionAdapterFactory;
import ir.dorravo.notification.actionsetup.FallbackActionAdapterFactory;
import ir.dorravo.notification.actionsetup.IntentActionAdapterFactory;
import ir.dorravo.notification.actionsetup.UrlActionAdapterFactory;
import ir.dorravo.notification.actionsetup.UserActivityActionAdapterFactory;
import ir.dorravo.notification.actionsetup.WebViewActionAdapterFactory;
import ir.dorravo.notification.actions.AppAction;
import ir.dorravo.notification.actions.CafeBazaarRateAction;
import ir.dorravo.notification.actions.DialogAction;
import ir.dorravo.notification.actions.DismissAction;
import ir.dorravo.notification.actions.DownloadAndWebViewAction;
import ir.dorravo.notification.actions.DownloadAppAction;
import ir.dorravo.notification.actions.FallbackAction;
import ir.dorravo.notification.actions.IntentAction;
import ir.dorravo.notification.actions.UrlAction;
import ir.dorravo.notification.actions.UserActivityAction;
import ir.dorravo.notification.actions.WebViewAction;
import ir.dorravo.notification.messages.downstream.InAppMessage;
import ir.dorravo.notification.messages.downstream.NotificationButton;
import ir.dorravo.notification.messages.downstream.NotificationButtonJsonAdapter;
import ir.dorravo.notification.messages.downstream.NotificationMessage;
import ir.dorravo.notification.messages.downstream.NotificationMessageJsonAdapter;
import ir.dorravo.notification.messaging.DownstreamParcel;
import ir.dorravo.notification.utils.moshi.RuntimeJsonAdapterFactory;

import java.lang.reflect.Type;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/*
 * Moshi module for notification component that registers any custom module
 * to moshi instance
 */
public final class NotificationMoshiModule extends Lambda implements Function1 {
    public NotificationMoshiModule() {
        super(1);
    }

    /**
     * Shared instance; configure keeps no fields, so one object can configure any number of
     * builders.
     */
    public static final NotificationMoshiModule INSTANCE = new NotificationMoshiModule();

    /**
     * Moshi tries added factories in the order they were added, ahead of its built-in adapters, so
     * the order of the add calls decides which factory wins for a type.
     */
    public final void configure(final Moshi.Builder it) {

        Intrinsics.checkNotNullParameter(it, "it");
        // Matches by exact equality with the class and ignores the annotation set, so subclasses
        // and parameterized types fall through to later factories.
        it.add(new JsonAdapter.Factory() {
            @Override
            public JsonAdapter create(Type type, Set set, Moshi moshi) {
                if (Intrinsics.areEqual(type, DownstreamParcel.class)) {
                    Intrinsics.checkNotNullExpressionValue(moshi, "moshi");
                    return new DownstreamParcel.Adapter(moshi);
                } else if (Intrinsics.areEqual(type, InAppMessage.class)) {
                    Intrinsics.checkNotNullExpressionValue(moshi, "moshi");
                    return new InAppMessage.Adapter(moshi);
                } else {
                    // Returning null tells Moshi this factory does not handle the type, so the
                    // builder asks the next one.
                    return null;
                }
            }
        });
        it.add(new BackoffPolicyAdapter());

        // Each registerSubtype call binds a one-letter label, read under the action_type key given
        // here, to an action class and the factory that builds its adapter from a Moshi.
        RuntimeJsonAdapterFactory factory = RuntimeJsonAdapterFactory.of(ActionExecutor.class, "action_type");
        factory.registerSubtype("D", DismissAction.class, DismissActionAdapterFactory.INSTANCE);
        factory.registerSubtype("A", AppAction.class, AppActionAdapterFactory.INSTANCE);
        factory.registerSubtype("U", UrlAction.class, UrlActionAdapterFactory.INSTANCE);
        factory.registerSubtype("I", IntentAction.class, IntentActionAdapterFactory.INSTANCE);
        factory.registerSubtype("C", CafeBazaarRateAction.class, CafeBazaarRateActionAdapterFactory.INSTANCE);
        factory.registerSubtype("G", DialogAction.class, DialogActionAdapterFactory.INSTANCE);
        factory.registerSubtype("L", DownloadAppAction.class, DownloadAppActionAdapterFactory.INSTANCE);
        factory.registerSubtype("W", WebViewAction.class, WebViewActionAdapterFactory.INSTANCE);
        factory.registerSubtype("O", DownloadAndWebViewAction.class, DownloadAndWebViewActionAdapterFactory.INSTANCE);
        factory.registerSubtype("T", UserActivityAction.class, UserActivityActionAdapterFactory.INSTANCE);
        // Besides the ten labelled subtypes, the factory gets a default adapter factory and a
        // FallbackAction for errors, both set before it is added.
        factory.registerDefault(FallbackActionAdapterFactory.INSTANCE);
        factory.setFallbackValueOnError(new FallbackAction());
        Intrinsics.checkNotNullExpressionValue(factory, "factory");
        it.add(factory);

        // The Moshi passed to create is the built instance, so these adapters can request adapters
        // for other types from it.
        it.add(new JsonAdapter.Factory() {
            @Override
            public JsonAdapter create(Type type, Set set, Moshi moshi) {
                if (Intrinsics.areEqual(type, NotificationButton.class)) {
                    Intrinsics.checkNotNullExpressionValue(moshi, "moshi");
                    return new NotificationButtonJsonAdapter(moshi);
                } else if (Intrinsics.areEqual(type, NotificationMessage.class)) {
                    Intrinsics.checkNotNullExpressionValue(moshi, "moshi");
                    return new NotificationMessageJsonAdapter(moshi);
                } else {
                    return null;
                }
            }
        });
    }

    @Override
    public Object invoke(Object o) {
        // The cast throws ClassCastException for anything but a Moshi.Builder; Unit is the return
        // Kotlin callers expect.
        configure((Moshi.Builder) o);
        return Unit.INSTANCE;
    }
}
