package com.lanviza.sdk.api;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The {@link CountingOutputStream} class outputs progression of an array of bytes.
 * 
 */
public class CountingOutputStream extends FilterOutputStream {

    public static final String TAG = CountingOutputStream.class.getName();

    /**
     * The {@link ProgressListener} interface provides methods to listen the progression.
     */
    public interface ProgressListener {
        public void onProgress(int current, int max);
    }

    public ProgressListener progressListener;
    public int bytesWritten;
    public int totalBytes;
    public int nextThreshold = 10000;

    /**
     * CTOR.
     *
     * @param out the output stream as the data source.
     * @param length the total length of the data source.
     */
    public CountingOutputStream(OutputStream out, int length) {
        super(out);
        totalBytes = length;
    }

    /**
     * Invokes the listener every threshold bytes.
     */
    public void notifyProgress() {
        // The comparison is strictly greater, so with a threshold of 10000 the first report comes
        // at byte 10001. Without a listener the threshold stays put, and a listener set later is
        // notified at the next write.
        if (bytesWritten > nextThreshold) {
            if (progressListener == null) {
                return;
            }
            try {
                // Listener exceptions are swallowed so progress reporting cannot fail a write.
                progressListener.onProgress(bytesWritten, totalBytes);
            } catch (Exception e) {
                // Can safely be ignored.
            }
            nextThreshold += 10000;
        }
    }

    /**
     * Sets the progress listener.
     *
     * @param progressListener the progress listener.
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void write(int oneByte) throws IOException {
        super.write(oneByte);
        bytesWritten++;

        notifyProgress();
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        // FilterOutputStream hands these bytes one at a time to write(int), which already counts
        // and notifies for each byte. Assigning the total computed beforehand keeps bytes from
        // being counted twice. A failed write keeps only the bytes counted so far.
        int newBytesWritten = bytesWritten + buffer.length;
        super.write(buffer);
        bytesWritten = newBytesWritten;

        notifyProgress();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        int newBytesWritten = bytesWritten + count;
        super.write(buffer, offset, count);
        bytesWritten = newBytesWritten;

        notifyProgress();
    }
}
