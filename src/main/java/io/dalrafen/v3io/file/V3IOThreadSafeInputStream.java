/*
 * Serializes the asynchronous input stream by declaring each public entry point synchronized on
 * the instance and delegating to the superclass, whose prefetch queue and current block are
 * unsynchronized. skip is wrapped too, so the inherited InputStream.skip, which reads through
 * read(byte[], int, int), runs as one locked operation; the lock is reentrant.
 */
package io.dalrafen.v3io.file;

import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class V3IOThreadSafeInputStream extends V3IOAsyncInputStream {

    private static final Logger log = LoggerFactory.getLogger(V3IOThreadSafeInputStream.class);

    V3IOThreadSafeInputStream(LowLevelFileOperations fileOperations, Path fileName, int readBufferSize, int prefetchSize) throws IOException {
        super(fileOperations, fileName, readBufferSize, prefetchSize);
        log.debug("V3IOThreadSafeInputStream({}) for file: {}, buffer size: {}, prefetch size: {}", System.identityHashCode(this), fileName, readBufferSize, prefetchSize);
    }

    @Override
    public synchronized void seek(long pos) throws IOException {
        super.seek(pos);
    }

    @Override
    public synchronized int read() throws IOException {
        return super.read();
    }

    @Override
    public synchronized int read(byte[] bytes, int off, int len) throws IOException {
        return super.read(bytes, off, len);
    }

    @Override
    public synchronized void close() throws IOException {
        super.close();
    }

    @Override
    public synchronized long getPosition() throws IOException {
        // Locked as well, so the position is never read while another thread is partway through a
        // read or seek.
        return super.getPosition();
    }

    @Override
    public synchronized int available() throws IOException {
        return super.available();
    }

    @Override
    public synchronized long skip(long n) throws IOException {
        return super.skip(n);
    }
}
