package io.dalrafen.v3io.file;

import java.io.InputStream;

/**
 * Base class for V3IO input streams
 */
public abstract class V3IOInputStream extends InputStream implements V3IOSeekableStream {
    /**
     * Returned by read at end of stream, as InputStream requires.
     */
    static final int EOF = -1;
}
