/*
 * Wires a chat screen's state to its display and supplies small function objects for it.
 * runCoroutine starts three concurrent collectors on a caller's scope, two providers hand out an
 * activity's view-model creation extras and store, and two mappers read date fields from
 * ChatPageSchema rows. The mappers accept Any and cast, so any other type throws
 * ClassCastException.
 */
package ir.velvania.mresalat

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class PvChatActivityHaybrid {

    class ChatLaunchScope(private val haybrid: PvChatActivityHaybrid) {
        /**
         * Only launches children and returns at once. Each collector runs in its own coroutine, so
         * one suspended collector does not hold up the others, and all stop when scope is
         * cancelled.
         */
        suspend fun runCoroutine(scope: CoroutineScope) {

            scope.launch { collectBoundaryAndLoading(haybrid) }
            scope.launch { collectUnreadCount(haybrid) }
            // collectLatest cancels an unfinished showMessages call when a newer list arrives.
            scope.launch {
                // Only pass the message list on when it actually changes
                haybrid.viewModel.state
                    .distinctUntilChangedBy { it.messages }
                    .map { it.messages }
                    .distinctUntilChanged()
                    .collectLatest { messages -> haybrid.showMessages(messages) }
            }
        }
    }

    class DefaultExtrasProvider(
        private val binding: (() -> CreationExtras)?,
        private val activity: ComponentActivity
    ) : () -> CreationExtras {
        override fun invoke(): CreationExtras {
            // The activity default is used only when binding is null, since a non-null binding
            // always yields extras.
            return binding?.invoke()
                ?: activity.defaultViewModelCreationExtras
        }
    }

    object DateKeyMapper : (Any) -> Triple<*, *, *> {
        override fun invoke(any: Any): Triple<*, *, *> {
            val chatDateTime = any as ChatPageSchema
            // Triples compare by value, so two rows sharing year, month and day give equal keys
            // whatever their createdAt time.
            return Triple(
                chatDateTime.createdYear,
                chatDateTime.createdMonth,
                chatDateTime.createdDay
            )
        }
    }

    class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            // Read on each call rather than captured.
            return activity.viewModelStore
        }
    }

    object CreatedAtSelector : (Any) -> String {
        override fun invoke(any: Any): String {
            return (any as ChatPageSchema).createdAt
        }
    }
}
