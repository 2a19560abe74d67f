package io.dalrafen.v3io.file;

import java.io.IOException;

/**
 * Interface for V3IO seekable stream
 */
public interface V3IOSeekableStream {

    /**
     * Sets the file-pointer offset, measured from the beginning of this
     * file, at which the next read or write occurs.
     * @param pos the offset position, measured in bytes from the
     *            beginning of the file, at which to set the file
     *            pointer.
     * @exception IOException if {@code pos} is less than
     *                      {@code 0} or if an I/O error occurs.
     */
    void seek(long pos) throws IOException;

    /**
     * Returns the current offset in this file.
     *
     * @return     the offset from the beginning of the file, in bytes,
     *             at which the next read or write occurs.
     * @exception  IOException  if an I/O error occurs.
     */
    long getPosition() throws IOException;

}
