/*
 * Sends stream packages over a STOMP client as binary SEND frames. Each frame carries the given
 * content-type and destination headers, a running index and the package's lastStream flag, with
 * the mapper producing the body. When debugLog is set, each completed send is logged.
 */
package eu.wellevex.sdklite.video.simulatemodules.streaming

import android.util.Log
import eu.wellevex.sdklite.video.domain.model.StreamPackage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper
import eu.wellevex.sdklite.video.domain.streaming.IPipeStreaming
import io.reactivex.Completable
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

class PipeStreamingImp(
    private val stompClient: StompClient,
    private val headerContentType: StompHeader,
    private val headerDestination: StompHeader,
    private val streamPackageMapper: Mapper<StreamPackage, ByteArray>,
    private val debugLog: Boolean
) :
    IPipeStreaming {

    private val tag = PipeStreamingImp::class.java.simpleName
    /**
     * The header uses the value before the increment, so the first frame has index -1 and the next
     * has 0. The increment happens when send is called, even if the returned Completable is never
     * subscribed.
     */
    private var index = -1

    /**
     * Synchronized keeps concurrent callers from reading the same index, but it only covers
     * building the Completable, not the send itself.
     */
    @Synchronized
    override fun send(streamPackage: StreamPackage): Completable {
        return with(stompClient) {
            sendBinary(
                StompMessage(
                    "SEND",
                    listOf(
                        headerContentType,
                        headerDestination,
                        StompHeader("index", "${index++}"),
                        StompHeader("lastStream", "${streamPackage.lastStream}")
                    ),
                    streamPackageMapper.map(streamPackage)
                )
            )
                .doOnComplete {
                    if (debugLog) {
                        // By now index has already been incremented, or incremented further by
                        // later calls, so the logged number is higher than the one in the frame's
                        // header.
                        Log.d(tag, "$index -> $streamPackage")
                    }
                }
        }
    }

}
