package ir.dorravo.internal.task

// Callbacks through which a task reports its outcome
class TaskResult(
    private val onSuccess: () -> Unit,
    private val onRetry: () -> Unit,
    private val onFailure: () -> Unit
) {
    /**
     * Each call just invokes the matching callback given at construction.
     */
    fun success() = onSuccess()
    fun retry() = onRetry()
    fun failure() = onFailure()
}
