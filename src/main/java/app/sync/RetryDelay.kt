/*
 * Suspends by passing a fixed 1000 to the session's waitFor.
 */
package app.sync

/**
 * Calls [TaskParams.waitFor] with 1000 on the given params.
 */
class RetryDelay(
    private val session: TaskParams,
) {
    suspend fun run() {
        session.waitFor(1000)
    }
}
