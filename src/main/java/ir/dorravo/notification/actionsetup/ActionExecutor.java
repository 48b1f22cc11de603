package ir.dorravo.notification.actionsetup;

import io.reactivex.b_2;

import kotlin.Unit;

import vi.Intrinsics;

public interface ActionExecutor {

    final class ActionDefaults {
        /**
         * Wraps execute2 in a Completable-style source so work runs only on subscribe, and
         * exceptions reach the subscriber.
         */
        public static b_2 rxExecute(ActionExecutor $receiver, ActionContext actionContext) {
            Intrinsics.f($receiver, "this");
            Intrinsics.f(actionContext, "actionContext");
            b_2 requireNonNull = b_2.fromCallable(() -> executeAction($receiver, actionContext));
            Intrinsics.e(requireNonNull, "fromCallable { execute(actionContext) }");
            return requireNonNull;
        }

        public static final Unit executeAction(ActionExecutor this$0, ActionContext $actionContext) {
            Intrinsics.f(this$0, "this$0");
            Intrinsics.f($actionContext, "$actionContext");
            this$0.execute2($actionContext);
            return Unit.INSTANCE;
        }
    }

    /**
     * Runs the action synchronously on the calling thread.
     */
    void execute2(ActionContext actionContext);

    b_2 rxExecute(ActionContext actionContext);

}
