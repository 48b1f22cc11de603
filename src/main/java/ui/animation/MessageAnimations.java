/*
 * Static view-animation helpers for a chat screen: fade and slide transitions, an icon-and-label
 * swap, and staggered removal of message rows. animateRemoval and animateRemovalV2 share
 * removingIds, so either one ignores an id that is already animating until that id's batch
 * completes. Each batch counts down an AtomicInteger as row end actions or main-thread posts fire.
 * It calls onItemRemoved for each id and calls onAllRemoved once, with the whole batch. The V2
 * path mirrors the first but uses its own end-action type and finish helpers.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapter.MessageListAdapter;

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.comparisons.ComparisonsKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class MessageAnimations {
   // ids whose removal animation is still running
   private static final Set removingIds = (Set)(new LinkedHashSet());
   /**
    * Bound to the main looper, so delayed completions for rows with no visible view run on the UI
    * thread, as view animation end actions do.
    */
   private static final Handler mainHandler = new Handler(Looper.getMainLooper());

   /**
    * Public entry to the per-item completion step: it records id in finishedList and counts down
    * remaining, the same way the delayed path does.
    */
   public static void onRemoveEndAction(String id, List finishedList, Function1 onItemRemoved, AtomicInteger remaining, Function1 onAllRemoved) {
      finishRemovalInternal(id, finishedList, onItemRemoved, remaining, onAllRemoved);
   }

   /**
    * Same as onRemoveEndAction, but routed through the V2 completion helpers.
    */
   public static void onRemoveEndActionV2(String id, List finishedList, Function1 onItemRemoved, AtomicInteger remaining, Function1 onAllRemoved) {
      finishRemovalInternalV2(id, finishedList, onItemRemoved, remaining, onAllRemoved);
   }

   /**
    * Alpha is zeroed before the view becomes VISIBLE, so it never flashes at full opacity.
    * setListener(null) drops a listener left on this view's animator, such as the hide-on-end one
    * from fadeOutAndHide, which would otherwise make the view INVISIBLE when this fade finishes.
    */
   public static final void fadeInVisible(View $this$fadeInVisible, long duration) {
      Intrinsics.checkNotNullParameter($this$fadeInVisible, "<this>");
      $this$fadeInVisible.setAlpha(0.0F);
      $this$fadeInVisible.setVisibility(View.VISIBLE);
      $this$fadeInVisible.animate().alpha(1.0F).setDuration(duration).setListener(null);
   }

   /**
    * Bit 1 of mask means duration was not given, so it falls back to 400 ms.
    */
   public static void fadeInVisible$default(View view, long duration, int mask, Object marker) {
      if ((mask & 1) != 0) {
         duration = 400L;
      }

      fadeInVisible(view, duration);
   }

   /**
    * Like fadeInVisible but leaves visibility unchanged, so a GONE or INVISIBLE view stays hidden
    * while its alpha rises.
    */
   public static final void fadeIn(View $this$fadeIn, long duration) {
      Intrinsics.checkNotNullParameter($this$fadeIn, "<this>");
      $this$fadeIn.setAlpha(0.0F);
      $this$fadeIn.animate().alpha(1.0F).setDuration(duration).setListener(null);
   }

   /**
    * Fades to alpha 0 and then sets INVISIBLE (4), which, unlike GONE, keeps the view's layout
    * space.
    */
   public static final void fadeOutAndHide(View $this$fadeOutAndHide, long duration) {
      Intrinsics.checkNotNullParameter($this$fadeOutAndHide, "<this>");
      $this$fadeOutAndHide.animate().alpha(0.0F).setDuration(duration).setListener(new AnimatorListenerAdapter() {
         public void onAnimationEnd(Animator animation) {
            Intrinsics.checkNotNullParameter(animation, "animation");
            $this$fadeOutAndHide.setVisibility(4);
         }
      });
   }

   /**
    * Bit 1 of mask defaults duration to 400 ms before delegating.
    */
   public static void fadeOutAndHide$default(View view, long duration, int mask, Object marker) {
      if ((mask & 1) != 0) {
         duration = 400L;
      }

      fadeOutAndHide(view, duration);
   }

   /**
    * Fades out and lifts the rows for messageIds one after another, then reports completion. Rows
    * are processed from the highest adapter position down, with ids not found in the adapter last.
    * Each row is delayed by its rank times staggerDelayMs. Example: ids [a, b, a], stagger 50,
    * duration 200, a at position 3 and b at 7. The order is [b, a], so b finishes at 200 ms and a
    * at 250 ms, and onAllRemoved receives [b, a].
    */
   public static final void animateRemoval(List messageIds, Function1 onItemRemoved, Function1 onAllRemoved, long staggerDelayMs, long durationMs, MessageListAdapter adapter2, RecyclerView recyclerview) {
      Intrinsics.checkNotNullParameter(messageIds, "messageIds");
      Intrinsics.checkNotNullParameter(adapter2, "adapter2");
      Intrinsics.checkNotNullParameter(recyclerview, "recyclerview");
      Iterable distinctIds = (Iterable)CollectionsKt.distinct((Iterable)messageIds);
      List newIds = new ArrayList();
      for (Object element : distinctIds) {
         String it = (String)element;
         if (!removingIds.contains(it)) {
            newIds.add(element);
         }
      }

      // Every requested id was a duplicate or already animating, so this call has nothing of its
      // own to wait for and reports an empty batch at once.
      if (newIds.isEmpty()) {
         if (onAllRemoved != null) {
            onAllRemoved.invoke(CollectionsKt.emptyList());
         }
         return;
      }

      // The ids are marked before any animation starts, so a repeated call during the stagger
      // skips them. They leave the set only when the whole batch has finished.
      removingIds.addAll(newIds);
      Map indexMap = new LinkedHashMap();
      for (Object element : newIds) {
         String id = (String)element;
         // The adapter list is re-read and scanned linearly for each id, matching on the string
         // form of the message id. An id absent from the list gets no entry and is treated as
         // having no row.
         List currentList = adapter2.getCurrentList();
         Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
         int index = 0;
         Iterator items = currentList.iterator();
         while (true) {
            if (!items.hasNext()) {
               index = -1;
               break;
            }
            if (Intrinsics.areEqual(String.valueOf(((ChatPageSchema)items.next()).getMessageId()), id)) {
               break;
            }
            index++;
         }

         if (index != -1) {
            indexMap.put(id, index);
         }
      }

      // highest adapter position first
      Iterable sortedIdsByIndex = (Iterable)CollectionsKt.sortedWith(indexMap.entrySet(), new Comparator() {
         public final int compare(Object first, Object second) {
            // The arguments are swapped so that larger positions compare as smaller and sort
            // first.
            return ComparisonsKt.compareValues((Integer)((Map.Entry)second).getValue(), (Integer)((Map.Entry)first).getValue());
         }
      });
      Collection sortedIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortedIdsByIndex, 10));
      for (Object element : sortedIdsByIndex) {
         sortedIds.add((String)((Map.Entry)element).getKey());
      }

      // Ids with no adapter row keep their request order and go after the positioned ones, so they
      // get the longest delays.
      Collection unmatchedIds = new ArrayList();
      for (Object element : newIds) {
         if (!indexMap.containsKey((String)element)) {
            unmatchedIds.add(element);
         }
      }

      List orderedIds = CollectionsKt.plus(sortedIds, unmatchedIds);
      // One count per id, visible or not. Each completion decrements it, and the one that reaches
      // zero closes the batch.
      final AtomicInteger remaining = new AtomicInteger(orderedIds.size());
      // Shared by all completions of this batch. It collects ids in finishing order, and these are
      // the ids later cleared from removingIds.
      List finishedList = new ArrayList();
      int index = 0;

      for (Object element : orderedIds) {
         String id = (String)element;
         // The delay follows the id's rank in orderedIds, not its adapter position: with stagger
         // 50, rank 0 starts at once and rank 2 at 100 ms.
         long delay = (long)index * staggerDelayMs;
         index++;
         Integer position = (Integer)indexMap.get(id);
         int adapterPosition;
         if (position != null) {
            adapterPosition = position;
         } else {
            adapterPosition = -1;
         }

         if (adapterPosition != -1) {
            // findViewHolderForAdapterPosition returns null for rows not currently laid out, and
            // only MessageViewHolder rows are animated. Every other case falls through to the
            // timed post.
            RecyclerView.ViewHolder holder = recyclerview.findViewHolderForAdapterPosition(adapterPosition);
            MessageListAdapter.MessageViewHolder messageHolder;
            if (holder instanceof MessageListAdapter.MessageViewHolder) {
               messageHolder = (MessageListAdapter.MessageViewHolder)holder;
            } else {
               messageHolder = null;
            }

            View itemView;
            if (messageHolder != null) {
               itemView = messageHolder.itemView;
            } else {
               itemView = null;
            }

            if (itemView != null) {
               // Stops any earlier property animation on this item view, so the new delay, values
               // and end action apply from now.
               itemView.animate().cancel();
               // Fades to transparent while moving up 20 px. The end action runs only if this
               // animation is not cancelled, and the batch closes only after every row's end
               // action or post has run.
               itemView.animate().alpha(0.0F).translationY(-20.0F).setStartDelay(delay).setDuration(durationMs).setInterpolator(new DecelerateInterpolator()).withEndAction(new RemoveEndAction(id, finishedList, onItemRemoved, remaining, onAllRemoved)).start();
               // Skipping the fallback post keeps each id completing exactly once.
               continue;
            }
         }

         // no visible view: finish after the same time the animation would take
         mainHandler.postDelayed(() -> finishRemovalDelayed(id, finishedList, onItemRemoved, remaining, onAllRemoved), delay + durationMs);
      }
   }

   /**
    * finishRemovalInternal serves onRemoveEndAction and finishRemovalDelayed serves the posted
    * runnable. Both only check their arguments and hand off to recordFinishedItem.
    */
   private static final void finishRemovalInternal(String $id, List $finishedList, Function1 $onItemRemoved, AtomicInteger $remaining, Function1 $onAllRemoved) {
      Intrinsics.checkNotNullParameter($id, "$id");
      Intrinsics.checkNotNullParameter($finishedList, "$finishedList");
      Intrinsics.checkNotNullParameter($remaining, "$remaining");
      recordFinishedItem($finishedList, $onItemRemoved, $remaining, $onAllRemoved, $id);
   }

   private static final void finishRemovalDelayed(String $id, List $finishedList, Function1 $onItemRemoved, AtomicInteger $remaining, Function1 $onAllRemoved) {
      Intrinsics.checkNotNullParameter($id, "$id");
      Intrinsics.checkNotNullParameter($finishedList, "$finishedList");
      Intrinsics.checkNotNullParameter($remaining, "$remaining");
      recordFinishedItem($finishedList, $onItemRemoved, $remaining, $onAllRemoved, $id);
   }

   /**
    * Records one finished id and reports it. When this is the last id of the batch, it releases
    * the batch's ids from removingIds and passes onAllRemoved a copy of finishedList.
    */
   private static final void recordFinishedItem(List finishedList, Function1 onItemRemoved, AtomicInteger remaining, Function1 onAllRemoved, String id) {
      finishedList.add(id);
      if (onItemRemoved != null) {
         onItemRemoved.invoke(id);
      }

      if (remaining.decrementAndGet() == 0) {
         // Only this batch's ids are removed, so ids of another batch that is still animating stay
         // blocked.
         removingIds.removeAll((Collection)finishedList);
         if (onAllRemoved != null) {
            onAllRemoved.invoke(CollectionsKt.toList((Iterable)finishedList));
         }
      }

   }

   /**
    * This does the same as animateRemoval but for a ChatAdapter, with its own end-action and
    * completion paths. Visible rows are still matched as MessageListAdapter.MessageViewHolder.
    */
   public static final void animateRemovalV2(List messageIds, Function1 onItemRemoved, Function1 onAllRemoved, long staggerDelayMs, long durationMs, MessageListAdapter adapter2, RecyclerView recyclerview) {
      // Follows animateRemoval step for step; completions go through RemoveEndActionV2 and the V2
      // finish helpers.
      Intrinsics.checkNotNullParameter(messageIds, "messageIds");
      Intrinsics.checkNotNullParameter(adapter2, "adapter2");
      Intrinsics.checkNotNullParameter(recyclerview, "recyclerview");
      Iterable distinctIds = (Iterable)CollectionsKt.distinct((Iterable)messageIds);
      List newIds = new ArrayList();
      for (Object element : distinctIds) {
         String it = (String)element;
         if (!removingIds.contains(it)) {
            newIds.add(element);
         }
      }

      if (newIds.isEmpty()) {
         if (onAllRemoved != null) {
            onAllRemoved.invoke(CollectionsKt.emptyList());
         }
         return;
      }

      // This is the same removingIds set animateRemoval uses, so an id in flight on either path is
      // skipped by both.
      removingIds.addAll(newIds);
      Map indexMap = new LinkedHashMap();
      for (Object element : newIds) {
         String id = (String)element;
         List currentList = adapter2.getCurrentList();
         Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
         int index = 0;
         Iterator items = currentList.iterator();
         while (true) {
            if (!items.hasNext()) {
               index = -1;
               break;
            }
            if (Intrinsics.areEqual(String.valueOf(((ChatPageSchema)items.next()).getMessageId()), id)) {
               break;
            }
            index++;
         }

         if (index != -1) {
            indexMap.put(id, index);
         }
      }

      // highest adapter position first
      Iterable sortedIdsByIndex = (Iterable)CollectionsKt.sortedWith(indexMap.entrySet(), new Comparator() {
         public final int compare(Object first, Object second) {
            return ComparisonsKt.compareValues((Integer)((Map.Entry)second).getValue(), (Integer)((Map.Entry)first).getValue());
         }
      });
      Collection sortedIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortedIdsByIndex, 10));
      for (Object element : sortedIdsByIndex) {
         sortedIds.add((String)((Map.Entry)element).getKey());
      }

      Collection unmatchedIds = new ArrayList();
      for (Object element : newIds) {
         if (!indexMap.containsKey((String)element)) {
            unmatchedIds.add(element);
         }
      }

      List orderedIds = CollectionsKt.plus(sortedIds, unmatchedIds);
      // Same countdown as in animateRemoval: one count per id, and the batch is closed by
      // whichever completion takes it to zero.
      final AtomicInteger remaining = new AtomicInteger(orderedIds.size());
      List finishedList = new ArrayList();
      int index = 0;

      for (Object element : orderedIds) {
         String id = (String)element;
         // The delay is rank times stagger: with stagger 40, the third id in order waits 80 ms,
         // plus durationMs if its row has no view.
         long delay = (long)index * staggerDelayMs;
         index++;
         Integer position = (Integer)indexMap.get(id);
         int adapterPosition;
         if (position != null) {
            adapterPosition = position;
         } else {
            adapterPosition = -1;
         }

         if (adapterPosition != -1) {
            RecyclerView.ViewHolder holder = recyclerview.findViewHolderForAdapterPosition(adapterPosition);
            MessageListAdapter.MessageViewHolder messageHolder;
            if (holder instanceof MessageListAdapter.MessageViewHolder) {
               messageHolder = (MessageListAdapter.MessageViewHolder)holder;
            } else {
               messageHolder = null;
            }

            View itemView;
            if (messageHolder != null) {
               itemView = messageHolder.itemView;
            } else {
               itemView = null;
            }

            if (itemView != null) {
               itemView.animate().cancel();
               itemView.animate().alpha(0.0F).translationY(-20.0F).setStartDelay(delay).setDuration(durationMs).setInterpolator(new DecelerateInterpolator()).withEndAction(new RemoveEndActionV2(id, finishedList, onItemRemoved, remaining, onAllRemoved)).start();
               continue;
            }
         }

         // no visible view: finish after the same time the animation would take
         mainHandler.postDelayed(() -> finishRemovalDelayedV2(id, finishedList, onItemRemoved, remaining, onAllRemoved), delay + durationMs);
      }
   }

   /**
    * The same check-and-forward pair as on the first path, leading to recordFinishedItemV2.
    */
   private static final void finishRemovalInternalV2(String $id, List $finishedList, Function1 $onItemRemoved, AtomicInteger $remaining, Function1 $onAllRemoved) {
      Intrinsics.checkNotNullParameter($id, "$id");
      Intrinsics.checkNotNullParameter($finishedList, "$finishedList");
      Intrinsics.checkNotNullParameter($remaining, "$remaining");
      recordFinishedItemV2($finishedList, $onItemRemoved, $remaining, $onAllRemoved, $id);
   }

   private static final void finishRemovalDelayedV2(String $id, List $finishedList, Function1 $onItemRemoved, AtomicInteger $remaining, Function1 $onAllRemoved) {
      Intrinsics.checkNotNullParameter($id, "$id");
      Intrinsics.checkNotNullParameter($finishedList, "$finishedList");
      Intrinsics.checkNotNullParameter($remaining, "$remaining");
      recordFinishedItemV2($finishedList, $onItemRemoved, $remaining, $onAllRemoved, $id);
   }

   /**
    * Does the same bookkeeping as recordFinishedItem, against the same shared removingIds.
    */
   private static final void recordFinishedItemV2(List finishedList, Function1 onItemRemoved, AtomicInteger remaining, Function1 onAllRemoved, String id) {
      finishedList.add(id);
      if (onItemRemoved != null) {
         onItemRemoved.invoke(id);
      }

      if (remaining.decrementAndGet() == 0) {
         removingIds.removeAll((Collection)finishedList);
         if (onAllRemoved != null) {
            onAllRemoved.invoke(CollectionsKt.toList((Iterable)finishedList));
         }
      }

   }

   /**
    * The new listener does nothing when the fade ends, and it replaces any hide-on-end listener
    * from fadeOutAndHide, so the view stays VISIBLE at alpha 0.
    */
   public static final void fadeOut(View $this$fadeOut, long duration) {
      Intrinsics.checkNotNullParameter($this$fadeOut, "<this>");
      $this$fadeOut.animate().alpha(0.0F).setDuration(duration).setListener(new AnimatorListenerAdapter() {
         public void onAnimationEnd(Animator animation) {
            Intrinsics.checkNotNullParameter(animation, "animation");
         }
      });
   }

   /**
    * Fades view out while sliding it down by its own height over 300 ms. Only after that does the
    * end action hide viewMain, which can be a different view.
    */
   public static final void fadeOutThenHide(View view, View viewMain) {
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(viewMain, "viewMain");
      view.animate().alpha(0.0F).translationY((float)view.getHeight()).setDuration(300L).setInterpolator(new DecelerateInterpolator()).withEndAction(() -> resetAfterHide(viewMain, view)).start();
   }

   /**
    * viewMain goes GONE first. Then view gets its alpha and offset back, so a later show starts
    * from its rest state instead of transparent and shifted.
    */
   private static final void resetAfterHide(View $viewMain, View $view) {
      Intrinsics.checkNotNullParameter($viewMain, "$viewMain");
      Intrinsics.checkNotNullParameter($view, "$view");
      $viewMain.setVisibility(View.GONE);
      $view.setAlpha(1.0F);
      $view.setTranslationY(0.0F);
   }

   /**
    * The view is hidden as INVISIBLE rather than GONE, so it is still laid out and has a real
    * height when the posted step runs. Alpha 0 prevents a flash before that.
    */
   public static final void slideInFromBottom(View view) {
      Intrinsics.checkNotNullParameter(view, "view");
      view.setAlpha(0.0F);
      view.setTranslationY(100.0F);
      view.setVisibility(4);
      // Posting defers the start until after the pending layout pass, when getHeight() returns the
      // laid-out height.
      view.post(() -> startSlideIn(view));
   }

   private static final void startSlideIn(View $view) {
      Intrinsics.checkNotNullParameter($view, "$view");
      // Overrides the 100 px offset set earlier with the full height, so the view rises from just
      // below its own bottom edge.
      $view.setTranslationY((float)$view.getHeight());
      $view.setVisibility(View.VISIBLE);
      $view.animate().alpha(1.0F).translationY(0.0F).setDuration(250L).setInterpolator(new DecelerateInterpolator()).start();
   }

   /**
    * Swaps an icon and label between reply (currentAction == 1) and remove (any other value). Icon
    * and text fade out over 120 ms. Then the new icon and text are set, and the icon spins a full
    * turn over 420 ms while icon and text fade back in over 220 and 180 ms.
    */
   public static final void flipIconAndText(AppCompatImageView imageView, TextView textView, int currentAction, int replyIconRes, int removeIconRes, String replyText, String removeText) {
      Intrinsics.checkNotNullParameter(imageView, "imageView");
      Intrinsics.checkNotNullParameter(textView, "textView");
      Intrinsics.checkNotNullParameter(replyText, "replyText");
      Intrinsics.checkNotNullParameter(removeText, "removeText");
      boolean showReply = currentAction == 1;
      int newIconRes = showReply ? replyIconRes : removeIconRes;
      final String newText = showReply ? replyText : removeText;
      // Stops any ViewPropertyAnimator run on both views. Rotation is reset so the spin always
      // starts from 0.
      imageView.animate().cancel();
      textView.animate().cancel();
      imageView.setRotation(0.0F);
      final ObjectAnimator fadeOutIcon = ObjectAnimator.ofFloat(imageView, "alpha", new float[]{1.0F, 0.0F});
      fadeOutIcon.setDuration(120L);
      fadeOutIcon.setInterpolator(new DecelerateInterpolator());
      final ObjectAnimator fadeOutText = ObjectAnimator.ofFloat(textView, "alpha", new float[]{1.0F, 0.0F});
      fadeOutText.setDuration(120L);
      fadeOutText.setInterpolator(new DecelerateInterpolator());
      final ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(imageView, "rotation", new float[]{0.0F, 360.0F});
      rotateAnimator.setDuration(420L);
      rotateAnimator.setInterpolator(new LinearInterpolator());
      final ObjectAnimator fadeInIcon = ObjectAnimator.ofFloat(imageView, "alpha", new float[]{0.0F, 1.0F});
      fadeInIcon.setDuration(220L);
      fadeInIcon.setInterpolator(new AccelerateDecelerateInterpolator());
      final ObjectAnimator fadeInText = ObjectAnimator.ofFloat(textView, "alpha", new float[]{0.0F, 1.0F});
      fadeInText.setDuration(180L);
      fadeInText.setInterpolator(new AccelerateDecelerateInterpolator());
      // The swap waits for the text fade-out, which also covers the icon: both fades last 120 ms
      // and start together, so the icon is already transparent when its resource changes.
      fadeOutText.addListener(new AnimatorListenerAdapter() {
         public void onAnimationEnd(Animator animation) {
            Intrinsics.checkNotNullParameter(animation, "animation");
            imageView.setImageResource(newIconRes);
            textView.setText(newText);
            imageView.setRotation(0.0F);
            AnimatorSet firstPhase = new AnimatorSet();
            firstPhase.playTogether(rotateAnimator, fadeInIcon);
            AnimatorSet secondPhase = new AnimatorSet();
            // Nesting firstPhase inside secondPhase starts the spin, the icon fade-in and the text
            // fade-in at the same moment. The whole set lasts as long as the 420 ms spin.
            secondPhase.playTogether(firstPhase, fadeInText);
            secondPhase.start();
         }
      });
      fadeOutIcon.start();
      fadeOutText.start();
   }
}
