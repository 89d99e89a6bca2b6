/*
 * Forwards each write and flush to the wrapped stream, but close only flushes, so a writer that
 * closes it leaves the target open.
 */
package com.lanviza.sdk.api;

import java.io.IOException;
import java.io.OutputStream;

public class NonClosingOutputStream extends OutputStream {
    public OutputStream target;
    public NonClosingOutputStream(OutputStream target) {
        this.target = target;
    }
    /**
     * Flushing pushes out pending data even though the target stays open.
     */
    @Override
    public void close() throws IOException {
        // Don't close the underlying stream
        target.flush();
    }

    @Override
    public void flush() throws IOException {
        target.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {
        target.write(oneByte);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        target.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        target.write(buffer, offset, count);
    }
}
