/*
 * Serializes a JSON object in two passes over the same writeContents implementation: a measuring
 * pass that only counts bytes, and a writing pass that sends them to a stream. Subclasses emit
 * fields through the write*Field helpers, which share the separator flag. getByteCount and
 * writeToOutputStream switch the shared measuring flag and are synchronized so the passes on one
 * instance don't interleave. writeContents must emit the same fields both times, or the count
 * won't match the bytes written.
 */
package com.lanviza.sdk.api;

import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.IOException;
import java.io.OutputStream;

public abstract class JSONOutputStream {
    public OutputStream output;

    public boolean measuring = false;
    public boolean separatorPending = false;
    /**
     * Cached result of the measuring pass; zero means not yet measured.
     */
    public int byteCount;
    public boolean wrapInBraces = true;

    public JSONOutputStream() {}
    public JSONOutputStream(boolean wrapInBraces) {
        this.wrapInBraces = wrapInBraces;
    }

    public abstract void writeContents() throws IOException;

    public void writeRaw(String rawData) throws IOException {
        // Counts encoded bytes, not characters, so the measured total matches what is written.
        byte[] data = rawData.getBytes();
        if (measuring)
            byteCount += data.length;
        else
            output.write(data);
    }

    public void writeByte(int singleByte) throws IOException {
        if (measuring)
            byteCount++;
        else
            output.write(singleByte);
    }

    public void writeSeparator() throws IOException {
        // The first field after writeObject writes no comma and each later one writes one first,
        // so three fields give a,b,c.
        if (!separatorPending) {
            separatorPending = true;
        } else {
            writeByte(',');
        }
    }

    public void writeBooleanField(String name, boolean value)
            throws IOException {
        writeSeparator();
        writeRaw(String.format("\"%s\":%b", name.replace("\"", "\\\""), value));
    }

    public void writeLongField(String name, long value)
            throws IOException {
        writeSeparator();
        writeRaw(String.format("\"%s\":%d", name.replace("\"", "\\\""), value));
    }

    public void writeStringField(String name, String value)
            throws IOException {
        writeSeparator();
        writeRaw(String.format("\"%s\":\"%s\"", name.replace("\"", "\\\""),
                value.replace("\"", "\\\"")));
    }

    public void writeBytesField(String name, byte[] value)
            throws IOException {
        writeSeparator();
        writeRaw(String.format("\"%s\":\"", name.replace("\"", "\\\"")));
        writeBase64(value);
        writeRaw("\"");
    }

    public void writeBase64(byte[] value)
            throws IOException {
        CountingOutputStream cout = null;
        Base64OutputStream base64Target = null;
        // While measuring, Base64 output goes to a counting stream that discards it, so byteCount
        // grows by the encoded length, not the raw length.
        if (measuring) {
            // Discards the encoded bytes; only their count is needed
            cout = new CountingOutputStream(new OutputStream() {
                @Override
                public void write(int oneByte) throws IOException {}
            }, 0);
            base64Target = new Base64OutputStream(cout, Base64.DEFAULT);
        } else {
            base64Target = new Base64OutputStream(this.output, Base64.DEFAULT);
        }
        base64Target.write(value);
        base64Target.flush();
        if (measuring) {
            byteCount += cout.bytesWritten;
        }
    }

    public void writeObject() throws IOException {
        // Reset so the first field of each pass gets no leading comma.
        separatorPending = false;
        if (wrapInBraces)
            writeByte('{');
        writeContents();
        if (wrapInBraces)
            writeByte('}');
    }

    public synchronized int getByteCount() {
        // A nonzero count is reused, so later calls skip the measuring pass.
        if (byteCount != 0)
            return byteCount;
        measuring = true;
        // An IOException here is swallowed, so the returned count may be partial.
        try {
            writeObject();
        } catch (IOException e) {
            // ignore
        }
        return byteCount;
    }

    public synchronized void writeToOutputStream(OutputStream target)
            throws IOException {
        // Clears the measuring flag, which getByteCount leaves set, so bytes reach the target.
        measuring = false;
        this.output = target;
        writeObject();
    }

}
