/*
 * A Runnable that holds the five values given at construction. When run, it passes them unchanged
 * to MessageAnimations.onRemoveEndAction, and it keeps no state between runs.
 */
package ui.animation;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

/**
 * The end action of a visible row's removal animation (MessageAnimations.animateRemoval): hands
 * the id back to MessageAnimations.onRemoveEndAction with the batch it was started with.
 */
final class RemoveEndAction implements Runnable {
   private final String id;
   private final List finishedList;
   private final Function1 onItemRemoved;
   /**
    * The object itself is passed on, so whatever the callee changes in this counter is seen by
    * every holder of the same instance.
    */
   private final AtomicInteger remaining;
   private final Function1 onAllRemoved;

   RemoveEndAction(String id, List finishedList, Function1 onItemRemoved, AtomicInteger remaining, Function1 onAllRemoved) {
      this.id = id;
      this.finishedList = finishedList;
      this.onItemRemoved = onItemRemoved;
      this.remaining = remaining;
      this.onAllRemoved = onAllRemoved;
   }

   @Override
   public void run() {
      MessageAnimations.onRemoveEndAction(id, finishedList, onItemRemoved, remaining, onAllRemoved);
   }
}
