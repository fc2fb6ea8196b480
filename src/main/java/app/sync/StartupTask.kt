/*
 * Loads state first, then starts pending work, in sequence within one coroutine.
 */
package app.sync

/**
 * Runs the manager's two start-up steps in order.
 */
class StartupTask(
    private val manager: TaskManager,
) {
    suspend fun run() {
        manager.loadState()
        manager.startPending()
    }
}
