package io.dalrafen.v3io.fs.client.async;

import io.dalrafen.v3io.api.internal.DataSlice;
import io.dalrafen.v3io.daemon.client.api.UserContext;
import io.dalrafen.v3io.fs.client.FSClient;

import java.io.IOException;

public interface AsyncFSClient extends FSClient {
    /**
     * The read result goes to the memory at userBuffer, which is passed as a raw long address
     * rather than a Java buffer.
     */
    void readAsyncFromFile(long ino, long offset, long size, long userBuffer, UserContext userContext) throws IOException;

    void releaseAsyncReadBuffer(long ino, long userBuffer, UserContext userContext) throws IOException;

    /**
     * Write data to an open file in asynchronous mode.
     * @param fileId File ID to write to
     * @param offset Offset in the file to write to
     * @param size The number of bytes to write
     * @param byteBuffer The buffer with the data to write
     * @param userContext User context of the request
     * @throws IOException Indicate an error writing to the file
     */
    void writeAsyncToFile(long fileId, long offset, long size, DataSlice byteBuffer, UserContext userContext) throws IOException;

    /**
     * Recycle a buffer that was passed to
     * {@link AsyncFSClient#writeAsyncToFile(long, long, long, DataSlice, UserContext)}.
     * @param bufferHandle Buffer handle
     */
    void recycleWriteBuffer(DataSlice bufferHandle);
}
