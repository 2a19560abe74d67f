/*
 * Sends the write buffer as an asynchronous write each time it is flushed and tracks every sent
 * buffer by file offset until it is acknowledged. flushAsync hands the filled buffer to
 * writeAsyncToFile, advances the flushed offset by its size and drops the reference. doFlush waits
 * for all outstanding writes once more than ioDepth writes have been sent since the last full
 * flush; flush sends what remains and then waits. waitForFlush checks each sent buffer's commit
 * and error state and reports the offsets that failed.
 */
package io.dalrafen.v3io.file;

import io.dalrafen.v3io.api.exception.V3IOException;
import io.dalrafen.v3io.api.internal.DataSlice;
import io.dalrafen.v3io.daemon.client.api.consts.ConfigDefault;
import io.dalrafen.v3io.daemon.client.api.consts.ConfigProperty;
import io.dalrafen.v3io.util.Timers;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class V3IOAsyncOutputStream extends V3IOOutputStream {

    private static final Logger log = LoggerFactory.getLogger(V3IOAsyncOutputStream.class);

    /**
     * Keyed by the file offset each buffer was written to. Entries stay until a waitForFlush call
     * finds all of them committed without error.
     */
    private final Map<Long, DataSlice> sentBuffers;
    /**
     * Counts the asynchronous writes sent since the last completed flush.
     */
    private long notFlushedWrites = 0;
    private final int ioDepth;

    V3IOAsyncOutputStream(LowLevelFileOperations fileOperations, Path path, Properties properties) {
        super(fileOperations, path, properties);
        sentBuffers = new HashMap<>();
        // A non-numeric property value makes parseInt throw NumberFormatException here.
        ioDepth = Integer.parseInt(properties.getProperty(ConfigProperty.OUTPUT_STREAM_IO_DEPTH, ConfigDefault.DEFAULT_OUTPUT_STREAM_IO_DEPTH));
    }

    private void flushAsync() throws IOException {
        int buffSize = 0;
        try {
            verifyOpen();
            // Nothing is sent for a missing or empty buffer, so the pending count is unchanged.
            if (getWriteDataInfo() == null || getWriteDataInfo().byteBuffer().position() == 0) {
                return; //do nothing
            }

            log.debug("V3IOAsyncOutputStream({}): about to writeAsyncToFile of block with offset {} in file {}", System.identityHashCode(this), getFileFlushedOffset(), fileName());

            // flip turns the written bytes into the readable range. For example, after 300 bytes
            // the buffer has position 0 and limit 300, so buffSize is 300.
            getWriteDataInfo().byteBuffer().flip();
            buffSize = getWriteDataInfo().byteBuffer().limit();
            sentBuffers.put(getFileFlushedOffset(), getWriteDataInfo());
            lowLevelFileOperations().writeAsyncToFile(file(), getFileFlushedOffset(), getWriteDataInfo(), new AsyncWriteVisitor(lowLevelFileOperations(), file(), getFileFlushedOffset(), getWriteDataInfo(), Timers.out_write_rt.start()));

            //update the relative write position
            setFileFlushedOffset(getFileFlushedOffset() + buffSize);
            // Dropping the reference leaves the sent buffer to the asynchronous write and to
            // sentBuffers.
            setWriteDataInfo(null);
            notFlushedWrites++;
        } finally {
            log.debug("V3IOAsyncOutputStream({}): [{}] flushAsync({} bytes)", System.identityHashCode(this), fileName(), buffSize);
        }
    }

    @Override
    public void doFlush() throws IOException {
        flushAsync();
        // With ioDepth 4, the fifth write sent triggers flush, which waits on all five and resets
        // the count.
        if (notFlushedWrites > ioDepth) {
            // Wait for previous writes to finish
            flush();
        }
    }

    @Override
    public void waitForFlush() throws V3IOException {
        log.debug("V3IOAsyncOutputStream({}): Verifying {} blocks are commited...", System.identityHashCode(this), sentBuffers.size());
        List<Long> errBuffers = new ArrayList<>();
        for(Map.Entry<Long, DataSlice> entry :  sentBuffers.entrySet()) {
            DataSlice dataSlice = entry.getValue();
            Long offset = entry.getKey();
            try {
                // Buffers are checked one after another, each getting up to 5 seconds.
                if (!dataSlice.waitForCommit(5, TimeUnit.SECONDS)) {
                    throw new IllegalStateException("Failed to get ack for write block " + offset + " in file " + fileName());
                }
            } catch (InterruptedException e) {
                log.error("Interrupted while waiting for blocks to be flushed!", e);
                throw new IllegalStateException("Failed to get ack (after waiting for 5 seconds) for write block " + offset, e);
            }
            if (dataSlice.getErrorMessage() != null) {
                log.error("V3IOAsyncOutputStream of file {}: Writing block with offset{} failed! block is: {}", fileName(), offset, dataSlice);
                errBuffers.add(offset);
            }
        }
        // When any block failed, sentBuffers is not cleared, so a later call checks the same
        // buffers again.
        if (!errBuffers.isEmpty()) {
            throw new V3IOException("V3IOAsyncOutputStream of file " + fileName() + ": Failed to commit these blocks: " + errBuffers + "! Check logs for more details");
        }
        sentBuffers.clear();
    }

    @Override
    public void flush() throws IOException {
        flushAsync();
        waitForFlush();
        // The count resets only if waitForFlush did not throw.
        notFlushedWrites = 0;
    }
}
