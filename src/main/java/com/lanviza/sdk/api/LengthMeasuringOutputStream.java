/*
 * Counts bytes written to it without storing them; XMLWebService uses it to size a SOAP envelope
 * before sending.
 */
package com.lanviza.sdk.api;

import java.io.IOException;
import java.io.OutputStream;

public class LengthMeasuringOutputStream extends OutputStream {
    public int length = 0;
    public int getLength() {
        return length;
    }
    @Override
    public void write(int oneByte) throws IOException {
        length++;
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        length += buffer.length;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        // Only the count matters, so offset is ignored.
        length += count;
    }
}
