/*
 * Feeds the response's string list, with the service's application context, into the engine's
 * loadList and returns that call's untyped result.
 */
package app.sync

/**
 * Hands the response's string list to the engine together with the service's
 * application context.
 */
class ListLoader(
    private val response: com.google.android.gms.internal.cast.q_2,
    private val service: SyncService,
) {
    suspend fun run(): Any? {
        val list = response.o as List<String>
        val engine = SyncService.engine
        val appContext = service.applicationContext
        return engine.loadList(appContext, list)
    }
}
