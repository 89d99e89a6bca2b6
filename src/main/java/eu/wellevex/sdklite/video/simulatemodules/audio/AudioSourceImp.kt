/*
 * Records audio with MediaRecorder into a cache file and publishes it as an Observable of byte
 * chunks. listen() configures and starts the recorder, then reads the file once per
 * timeVideoSegment period. An empty read ends the stream and deletes the cache folder. stop() must
 * come after listen(), because mediaRecorder is lateinit.
 */
package eu.wellevex.sdklite.video.simulatemodules.audio

import android.content.Context
import android.media.MediaRecorder
import eu.wellevex.sdklite.video.domain.audio.IAudioSource
import io.reactivex.Observable
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class AudioSourceImp(
        context: Context,
        private val audioSource: Int,
        private val audioBitRate: Int,
        private val audioChannels: Int,
        private val audioSampleRate: Int,
        private val audioCodec: Int,
        private val fileFormat: Int,
        private val timeVideoSegment: Long,
        private val timeUnit: TimeUnit
) : IAudioSource {
    private lateinit var mediaRecorder: MediaRecorder
    private val audioFolderPath = "${context.externalCacheDir?.absolutePath}${File.separator}audio"
    /**
     * The millisecond timestamp gives each instance its own file inside the shared audio folder.
     */
    private val audioPath: String = "$audioFolderPath${File.separator}audio_cache${System.currentTimeMillis()}"
    private val audioFolder: File = File(audioFolderPath)
    private val audioFile = File(audioPath)

    init {
        // The folder must exist before MediaRecorder can create its output file.
        if (!audioFolder.exists()) {
            audioFolder.mkdirs()
        }
    }

    private fun createMediaRecorder() {
        // MediaRecorder needs this order: source before output format, and format before encoder
        // and output file.
        mediaRecorder = MediaRecorder().apply {
            setAudioSource(audioSource)
            setOutputFormat(fileFormat)
            setAudioEncodingBitRate(audioBitRate)
            setAudioChannels(audioChannels)
            setAudioEncoder(audioCodec)
            setAudioSamplingRate(audioSampleRate)
            setOutputFile(audioPath)
        }
    }

    private fun deleteCacheFile() {
        // Removes the whole folder, including other instances' cache files.
        if (audioFolder.exists()) {
            audioFolder.deleteRecursively()
        }
    }

    @Throws(IOException::class)
    override fun listen(): Observable<ByteArray> {
        createMediaRecorder()
        mediaRecorder.prepare()
        mediaRecorder.start()

        // Opened after start() so the file exists. Each readBytes() continues from the previous
        // position, so it returns only the newly recorded bytes.
        val inputAudioFile = audioFile.inputStream()
        var isStopped = false

        // Each period emits the bytes recorded since the last read; an empty read ends the stream.
        return Observable.interval(timeVideoSegment, timeVideoSegment, timeUnit)
                .takeWhile { isStopped.not() }
                .flatMap {
                    val bytes = inputAudioFile.readBytes()
                    if (bytes.isEmpty()) {
                        // The empty array is still emitted, and takeWhile completes the stream on
                        // the next tick.
                        isStopped = true
                        deleteCacheFile()
                    }
                    Observable.just(bytes)
                }.doOnDispose { deleteCacheFile() }
                .doFinally { inputAudioFile.close() }
    }

    override fun stop() {
        // Once recording stops the file stops growing, so the next read is empty and the stream
        // ends.
        mediaRecorder.stop()
        mediaRecorder.reset()
        mediaRecorder.release()
    }
}
