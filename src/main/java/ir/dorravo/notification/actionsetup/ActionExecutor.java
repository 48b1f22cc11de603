/*
 * Contract for a notification action: execute runs it synchronously with an ActionContext, and
 * rxExecute wraps that same call in an RxJava Completable.
 */
package ir.dorravo.notification.actionsetup;

import io.reactivex.Completable;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public interface ActionExecutor {

    final class ActionDefaults {
        public static Completable rxExecute(ActionExecutor $receiver, ActionContext actionContext) {
            Intrinsics.checkNotNullParameter($receiver, "this");
            Intrinsics.checkNotNullParameter(actionContext, "actionContext");
            // fromCallable defers the work: execute runs on each subscription, on the subscribing
            // thread, and anything it throws becomes the Completable's error.
            Completable requireNonNull = Completable.fromCallable(() -> executeAction($receiver, actionContext));
            Intrinsics.checkNotNullExpressionValue(requireNonNull, "fromCallable { execute(actionContext) }");
            return requireNonNull;
        }

        /**
         * Returns Unit so the call fits the value-returning callable that fromCallable takes.
         */
        public static final Unit executeAction(ActionExecutor this$0, ActionContext $actionContext) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter($actionContext, "$actionContext");
            this$0.execute($actionContext);
            return Unit.INSTANCE;
        }
    }

    void execute(ActionContext actionContext);

    default Completable rxExecute(ActionContext actionContext) { return ActionDefaults.rxExecute(this, actionContext); }

}
