/*
 * Runs as a suspending function of a coroutine scope. It collects every value of the flow through
 * a ValueCollector bound to the handler, and suspends until the flow completes.
 */
package app.dispatch

import app.common.ValueCollector
import app.handlers.ValueHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class DispatchLambda(
	private val flow: Flow<Any?>,
	private val handler: ValueHandler
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		flow.collect(ValueCollector(1, handler))
	}
}
