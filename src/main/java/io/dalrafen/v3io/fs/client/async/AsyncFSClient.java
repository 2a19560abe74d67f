package io.dalrafen.v3io.fs.client.async;

import io.dalrafen.v3io.api.internal.DataSlice;
import io.dalrafen.v3io.daemon.client.api.UserContext;
import io.dalrafen.v3io.fs.client.FSClient;

import java.io.IOException;

public interface AsyncFSClient extends FSClient {
    /**
     * Returns without waiting; the read data reaches the visitor of the userContext.
     */
    void readAsyncFromFile(long containerId, long fileHandle, long targetFileOffset, long bytesCount, UserContext userContext) throws IOException;

    void releaseAsyncReadBuffer(long containerHandle, long freedMemHandle, UserContext userContext) throws IOException;

    /**
     * Write data to an open file in asynchronous mode.
     * @param containerId Handle of the container that holds the file
     * @param fileHandle Handle of the file to write to
     * @param targetFileOffset Offset in the file to write to
     * @param data The slice with the data to write
     * @param userContext User context of the request
     * @throws IOException Indicate an error writing to the file
     */
    void writeAsyncToFile(long containerId, long fileHandle, long targetFileOffset, DataSlice data, UserContext userContext) throws IOException;

    /**
     * Recycle a buffer that was passed to
     * {@link AsyncFSClient#writeAsyncToFile(long, long, long, DataSlice, UserContext)}.
     * @param writeBuffer The slice to recycle
     */
    void recycleWriteBuffer(DataSlice writeBuffer);
}
