package ir.velvania.mresalat.ui.localdatabase

/**
 * Local-store side of the view models' server calls. PostViewModel only creates one; the chat view
 * model's operations on it are added by the code that calls them.
 */
class LocalSyncManager
