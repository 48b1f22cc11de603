/*
 * Same shape as RemoveEndAction, but it routes to onRemoveEndActionV2. The fields are fixed at
 * construction and each run hands them over unchanged, so running it twice calls the target twice
 * with the same batch.
 */
package ui.animation;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

/**
 * The end action of a visible row's removal animation (MessageAnimations.animateRemovalV2): hands
 * the id back to MessageAnimations.onRemoveEndActionV2 with the batch it was started with.
 */
final class RemoveEndActionV2 implements Runnable {
   private final String id;
   private final List finishedList;
   private final Function1 onItemRemoved;
   /**
    * The list and callbacks use raw types, so the callee decides what the list holds and what the
    * callbacks take.
    */
   private final AtomicInteger remaining;
   private final Function1 onAllRemoved;

   RemoveEndActionV2(String id, List finishedList, Function1 onItemRemoved, AtomicInteger remaining, Function1 onAllRemoved) {
      this.id = id;
      this.finishedList = finishedList;
      this.onItemRemoved = onItemRemoved;
      this.remaining = remaining;
      this.onAllRemoved = onAllRemoved;
   }

   @Override
   public void run() {
      MessageAnimations.onRemoveEndActionV2(id, finishedList, onItemRemoved, remaining, onAllRemoved);
   }
}
