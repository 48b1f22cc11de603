/*
 * Links the local outbox signal to the repository. One coroutine on the IO dispatcher collects
 * LocalDataSource.outbox and calls Repository.flushOutbox for each conversation id it receives.
 */
package data

import ir.velvania.mresalat.ui.utils.OutboxRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Sends each conversation's queued messages as soon as LocalDataSource queues one, for as long as
 * the app runs (ServiceLocator starts it with the data sources).
 */
class ConversationOutboxRunner(local: LocalDataSource, private val repo: Repository) : OutboxRunner() {
    /**
     * SupervisorJob keeps the scope alive if a child fails. Nothing here cancels the scope, so
     * collection lasts as long as this object.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        // Started undispatched so the runner listens before the constructor returns: a message
        // queued right after ServiceLocator makes the sources is not missed.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            local.outbox.collect { conversationId -> repo.flushOutbox(conversationId) }
        }
    }
}
