/*
 * Wraps the asynchronous output stream so that create, append, both write methods, flush and close
 * run synchronized on the instance. This keeps the sent-buffer map, the pending write count and
 * the write buffer consistent when several threads share one stream.
 */
package io.dalrafen.v3io.file;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class V3IOThreadSafeOutputStream extends V3IOAsyncOutputStream {

    private static final Logger log = LoggerFactory.getLogger(V3IOThreadSafeOutputStream.class);

    public V3IOThreadSafeOutputStream(LowLevelFileOperations fileOperations, Path path, Properties properties) {
        super(fileOperations, path, properties);
        log.debug("V3IOThreadSafeOutputStream({}) for file: {}, buffer size: {}, prefetch size: {}", System.identityHashCode(this), path);
    }

    @Override
    public synchronized void create(boolean overwrite) throws IOException {
        super.create(overwrite);
    }

    @Override
    public synchronized void append() throws IOException {
        super.append();
    }

    @Override
    public synchronized void write(int b) throws IOException {
        super.write(b);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
    }

    @Override
    public synchronized void flush() throws IOException {
        // The lock is held while waiting for acknowledgments, so writes from other threads block
        // for up to 5 seconds per outstanding buffer.
        super.flush();
    }

    @Override
    public synchronized void close() throws IOException {
        super.close();
    }
}
