package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Operators that delegate to upstream flow normally use this class for their implementations.
 */
internal abstract class ChannelFlowOperator<S, T>(
    @JvmField val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int
) : ChannelFlow<T>(context, capacity) {
    /**
     * Collects the upstream straight into the given collector, with no channel in between.
     */
    abstract suspend fun flowCollect(collector: FlowCollector<T>)

    override fun toString(): String {
        return "$flow -> ${super.toString()}"
    }

    // Changes collecting context upstream to the specified context, while collecting in the original context
    suspend fun collectWithContextUndispatched(collector: FlowCollector<T>, context: CoroutineContext) {
        // Emissions are sent back into the caller's original context, while the upstream runs in
        // the new one.
        val originalContextCollector = withUndispatchedContextCollector(collector, coroutineContext)
        withContextUndispatched(
                context, threadContextElements(context), block = {
            flowCollect(it)
        }, value = originalContextCollector
        )
    }

    override suspend fun collect(collector: FlowCollector<T>) {
        // Only when no channel was requested can the channel be skipped entirely.
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext = coroutineContext
            // Elements from this operator's context override matching ones from the collector's
            // context.
            val newContext = collectContext + context // compute resulting context
            // If the resulting context is the same as the collector's, collect directly
            if (newContext == collectContext) {
                return flowCollect(collector)
            }
            // If the dispatcher does not change, collect undispatched in the new context
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                return collectWithContextUndispatched(collector, newContext)
            }
        }
        // In every other case collection goes through the channel set up by ChannelFlow.
        super.collect(collector)
    }

    // Collects the upstream into the producer scope's channel
    override suspend fun collectTo(scope: ProducerScope<T>) = flowCollect(SendingCollector(scope))
}
