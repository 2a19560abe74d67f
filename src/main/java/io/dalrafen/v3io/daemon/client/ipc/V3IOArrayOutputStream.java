/*
 * Adapts a caller-supplied ByteBuffer as a Cap'n Proto BufferedOutputStream, so serialized
 * messages land directly in that buffer. Close and flush do nothing, and the stream always reports
 * itself open.
 */
package io.dalrafen.v3io.daemon.client.ipc;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.capnproto.BufferedOutputStream;

// Output stream that writes into a given ByteBuffer
public final class V3IOArrayOutputStream implements BufferedOutputStream {

    public V3IOArrayOutputStream(ByteBuffer buffer) {
        this.buf = buffer;
    }

    @Override
    public final int write(ByteBuffer buffer) throws IOException {
        int buffRemaining = buf.remaining();
        int inBufferSize = buffer.remaining();
        // Partial writes are refused: if the input holds more bytes than the backing buffer has
        // room for, nothing is copied and an IOException is thrown.
        if (buffRemaining < inBufferSize) {
            throw new IOException("V3IOArrayOutputStream backing buffer was not large enough! Available: " + buffRemaining +
                ", Remaining: " + inBufferSize);
        }

        buf.put(buffer);
        return inBufferSize;
    }

    @Override
    public final ByteBuffer getWriteBuffer() {
        return buf;
    }

    @Override
    public final void close() throws IOException {
        // nop
    }

    @Override
    public final boolean isOpen() {
        return true;
    }

    @Override
    public final void flush() { /* nop */ }

    public final ByteBuffer buf;

}
