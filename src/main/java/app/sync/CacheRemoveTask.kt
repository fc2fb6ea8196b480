/*
 * Removes a file's cache entry after a timeout and may restart the sync task. Both steps run under
 * TaskRunner's per-key lock, so the removal and the status check see one consistent state. A
 * restart reuses the initial request and config, and goes through the context's manager if there
 * is one.
 */
package app.sync

import android.content.Context
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.ConcurrentHashMap

/**
 * After a delay, removes [fileName] from the cache while holding the lock for
 * [cacheKey], and runs the task again if it is neither final nor paused and is
 * still tagged with [fileName].
 */
class CacheRemoveTask(
    private val timeoutMillis: Long,
    private val cacheKey: String,
    private val cache: ConcurrentHashMap<String, Any>,
    private val fileName: String,
    private val appContext: Context,
    private val initialRequest: StatusUpdate,
    private val initialConfig: UpdateConfig,
) {
    suspend fun run() {
        // The delay runs outside the lock, so waiting never blocks other users of the key.
        delay(timeoutMillis)

        TaskRunner.lockFor(cacheKey).withLock {
            cache.remove(fileName)

            val task = TaskRunner.find(appContext, cacheKey)
            val shouldRetry = task != null &&
                !task.status.isFinalState() &&
                task.status != TaskStatus.paused &&
                task.tags.contains(fileName)

            if (shouldRetry) {
                val manager = SyncService.engine.fromContext(appContext)
                if (manager != null) {
                    manager.run(
                        TaskParams(appContext, initialRequest, null, initialConfig),
                        null
                    )
                } else {
                    // With no manager for this context, the engine starts the task directly.
                    SyncService.engine.startTask(appContext, initialRequest, null, initialConfig)
                }
            }
        }
    }
}
