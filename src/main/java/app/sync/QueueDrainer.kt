/*
 * Processes queued updates one at a time, in order, until iteration ends.
 */
package app.sync

/**
 * Processes every update received from the manager's queue.
 */
class QueueDrainer(
    private val manager: TaskManager,
) {
    suspend fun run() {
        for (update in manager.queue) {
            manager.process(update)
        }
    }
}
