/*
 * Ties a connection's lifetime to a coroutine, so the connection is closed only when that
 * coroutine is cancelled.
 */
package app.sync

import kotlinx.coroutines.awaitCancellation
import java.net.HttpURLConnection
import kotlin.jvm.internal.Ref

/**
 * Waits until cancelled, then disconnects the wrapper's connection (or the
 * given one if the wrapper has none) unless the flag is set.
 */
class ConnectionCloser(
    private val holder: Ref.BooleanRef,
    private val wrapper: ConnectionWrapper,
    private val connection: HttpURLConnection,
) {
    suspend fun run() {
        try {
            // This call never returns normally, so the finally block runs only on cancellation.
            awaitCancellation()
        } finally {
            if (!holder.element) (wrapper.connection ?: connection).disconnect()
        }
    }
}
