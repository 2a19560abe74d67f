/*
 * Reads a file front to back through a queue of asynchronous block reads that are issued ahead of
 * the read position. The constructor checks the file's status and opens a read-only descriptor.
 * prefetch keeps up to prefetchQueueSize reads of bufferSize bytes in flight and advances
 * current.fetchedPosition as it goes. getNextBuffer hands the head of that queue to current once
 * the block in hand is drained, and both read methods copy bytes from current's buffer. seek,
 * close and read failures move queued blocks to a pending-release list, so each block's memory is
 * returned once its data has arrived.
 */
package io.dalrafen.v3io.file;

import io.dalrafen.v3io.api.FileAttribute;
import io.dalrafen.v3io.api.OFlag;
import io.dalrafen.v3io.api.exception.V3IOException;
import io.dalrafen.v3io.daemon.client.api.BlockingDataReadInfo;
import io.dalrafen.v3io.fs.client.api.FileStatus;
import io.dalrafen.v3io.util.TimerContext;
import io.dalrafen.v3io.util.Timers;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class V3IOAsyncInputStream extends V3IOInputStream {

    private static final Logger log = LoggerFactory.getLogger(V3IOAsyncInputStream.class);

    private final LowLevelFileOperations fileOperations;
    /**
     * Upper bound on blocks requested but not yet taken by current; prefetch stops issuing reads
     * once the queue holds this many.
     */
    private final int prefetchQueueSize;
    /**
     * Bytes asked for by each asynchronous read. It is also the step by which fetchedPosition
     * advances, so block offsets run pos, pos+bufferSize, and so on from the last reset.
     */
    private final int bufferSize;
    /**
     * Taken once at open. Its length bounds seek, read and prefetch, so anything appended to the
     * file after open is never read.
     */
    private final FileStatus fileStatus;
    private final long fileDescriptor;
    /**
     * Set only after the descriptor opened successfully, and cleared first in close so that a
     * second close returns at once.
     */
    private boolean open = false;
    private PrefetchedBlocksHolder prefetchedBlocksHolder;
    /**
     * Holds three things: the stream position, the offset up to which reads have been requested,
     * and the block now being consumed.
     */
    private volatile Current current;

    V3IOAsyncInputStream (LowLevelFileOperations fileOperations,
                          Path fileName,
                          int readBufferSize,
                          int prefetchQueueSize) throws IOException {

        TimerContext tc = Timers.in_open.start();
        try {
            this.fileOperations = fileOperations;
            this.bufferSize = readBufferSize;
            this.prefetchQueueSize = prefetchQueueSize;

            prefetchedBlocksHolder = new PrefetchedBlocksHolder();

            // Only mode and size are requested; the size becomes the length that every later bound
            // is checked against.
            fileStatus = fileOperations.awaitFileStatus(fileName, FileAttribute.MODE, FileAttribute.SIZE);
            log.debug("V3IOAsyncInputStream({}): fileStatus of {} = {}", System.identityHashCode(this), fileName, fileStatus);

            if(fileStatus == null) {
                throw new IOException("Could not get fileStatus before opening fileDescriptor in read only mode");
            }
            if(fileStatus.isDirectory()) {
                throw new FileNotFoundException("Cannot open a directory " + fileName + " as a fileDescriptor stream");
            }

            // Opened with no extra attributes and READ_ONLY as the only flag; a negative
            // descriptor signals failure.
            fileDescriptor = fileOperations.openFile(fileName, Collections.emptyList(), Collections.singleton(OFlag.READ_ONLY));

            log.trace("V3IOAsyncInputStream(): fileDescriptor  for {} = {}", System.identityHashCode(this), fileName, fileDescriptor);

            if(fileDescriptor < 0) {
                throw new IOException("Could not openFileForRead: " + fileName);
            }
            // Position and fetched position both start at 0, so the first read prefetches from the
            // start of the file.
            resetCurrent(0);
            open = true;
        } finally {
            // The open timer ends even when construction throws.
            tc.end();
        }
    }

    @Override
    public void seek(long pos) throws IOException {
        verifyOpen();
        log.debug("V3IOAsyncInputStream({}): Seek for pos {} in file {}. Current is {}", System.identityHashCode(this), pos, fileStatus.getPath(), current);
        TimerContext tc = Timers.in_seek.start();
        try {
            if (pos < 0) {
                throw new EOFException(
                        "negative seek (pos " + pos + ") in file " + fileStatus.getPath());
            }
            // Seeking exactly to the length is allowed and leaves the stream at EOF. For example,
            // with a length of 100, seek(100) succeeds and seek(101) throws.
            if (pos > fileStatus.getLen()) {
                throw new EOFException(
                        "seek (pos " + pos + ") past end of file " + fileStatus.getPath());
            }
            // Resetting first releases the block in hand and sets fetchedPosition to pos, so the
            // next prefetch starts at the new position instead of continuing after the old
            // requests.
            resetCurrent(pos);
            // Blocks requested for the old position are not reused, even when one covers pos.
            // Those whose data has arrived are released now; the others stay pending for a later
            // pass, because false means no waiting.
            prefetchedBlocksHolder.releaseQueue(false);
        } finally {
            tc.end();
        }

    }

    /**
     * Returns the memory of the block being consumed and points both position and fetchedPosition
     * at pos, creating current on the first call from the constructor. It leaves the prefetch
     * queue alone, so callers pair it with releaseQueue.
     */
    private void resetCurrent(long pos) throws IOException {
        if(current != null) {
            if(current.readInfo != null) {
                releaseReadMemory(current.readInfo);
                current.readInfo = null;
            }
        } else {
            current = new Current();
        }
        current.setPosition(pos);
        current.setFetchedPosition(pos);
    }

    @Override
    public void close() throws IOException {
        if(!open) {
            return;
        }
        TimerContext tc = Timers.in_close.start();
        try {
            log.debug("V3IOAsyncInputStream({}): Closing V3IOAsyncInputStream of file {}", System.identityHashCode(this), fileStatus.getPath());
            // Cleared before the closing calls, so even if closeFile throws, a later close returns
            // at once.
            open = false;
            fileOperations.closeFile(fileDescriptor);
            resetCurrent(0);
            // true makes releaseRedundantBlocks wait up to 5 seconds for each block still in
            // flight, so its memory can be released before the stream is dropped.
            prefetchedBlocksHolder.releaseQueue(true);
        } finally {
            tc.end();
        }
    }

    @Override
    public long getPosition() throws IOException {
        // current exists once the constructor reaches resetCurrent. After close, this reports 0
        // because close resets the position.
        if(current == null) {
            return 0;
        }
        return current.position;
    }

    @Override
    public int available() throws IOException {
        verifyOpen();
        // Counts only the bytes left in the block in hand, not those in prefetched blocks, so it
        // returns 0 until a read has taken a block.
        if(current.position >= fileStatus.getLen() || current.readInfo == null) {
            return 0;
        }
        return current.readInfo.getDataReadinfo().getDataBuffer().remaining();
    }

    private void verifyOpen() throws IOException {
        if(!open) {
            throw new IOException("V3IOAsyncInputStream for file " + fileStatus.getPath() + " already closed!");
        }
    }

    @Override
    public int read() throws IOException {

        log.debug("V3IOAsyncInputStream({}): read single byte from position {}", System.identityHashCode(this), current.position);
        log.trace("--> V3IOAsyncInputStream({}): prefetchQueue is: {}", System.identityHashCode(this), prefetchedBlocksHolder);
        verifyOpen();

        int ret = EOF;
        // At the file length the single-byte read returns EOF without touching the queue.
        if(current.position == fileStatus.getLen()) {
            ret = EOF;
        } else if (current.readInfo == null || !current.readInfo.getDataReadinfo().getDataBuffer().hasRemaining() || !isPositionInBlock(current.readInfo, current.position)) {
            // buffer was fully read
            getNextBuffer(); //prefetch next chunk
            // Once getNextBuffer has loaded a block covering position, the recursive call takes
            // the else branch and returns one byte.
            ret = read();
        } else {
            //buffer has remaining bytes to read
            ret = (0xff & current.readInfo.getDataReadinfo().getDataBuffer().get());
            // get() has already advanced the buffer's own position; only the stream position is
            // moved here.
            current.position++;
        }
        return ret;
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {

        log.debug("--> V3IOAsyncInputStream({}): about to read {} bytes. current is: {}, file is: {}",
                System.identityHashCode(this), len, current, fileStatus.getPath());
        log.trace("--> V3IOAsyncInputStream({}): prefetchQueue is: {}", System.identityHashCode(this), prefetchedBlocksHolder);

        verifyOpen();
        if(b == null) {
            throw new NullPointerException();
        }
        // These are the InputStream bounds rules. For example, with b.length 10 and off 4, len 7
        // throws because only 6 slots remain.
        if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException("Requested offset " + off + " is out of bound for array legth: " + b.length);
        }
        if (len == 0) {
            return 0;
        }
        log.trace("V3IOAsyncInputStream({}): read buffer b.length = {}, off = {}, len = {}, current is {}", System.identityHashCode(this), b.length, off, len, current);
        // EOF is returned only when the position equals the length exactly; a larger position
        // throws below.
        if(current.position == fileStatus.getLen()) {
            log.debug("V3IOAsyncInputStream({}): Read reached EOF (position {}) in {}", System.identityHashCode(this), current.position, fileStatus.getPath());
            return EOF;
        }
        if(current.position > fileStatus.getLen()) {
            throw new IndexOutOfBoundsException("Current position: " + current.position + " is out greater then file size: " + fileStatus.getLen());
        }

        // verify that we have at least 1 buffer in the prefetch queue
        int total = 0;
        // Each pass takes the block covering position, copies min(len, remaining) bytes and
        // advances position. For example, with bufferSize 4, position 2 in the block at 0 (2 bytes
        // left) and len 5: the first pass copies 2, and the block at 4 then gives 3 of its 4
        // bytes, for a total of 5.
        while(len > 0 && getNextBuffer()) {

            int n = current.readInfo.getDataReadinfo().getDataBuffer().remaining();
            if (len < n) {
                // more data in the buffer then required - limit to required length
                n = len;
            }

            current.readInfo.getDataReadinfo().getDataBuffer().get(b, off, n);

            current.position += n; // move current position of InputStream
            total += n;
            len -= n;

            log.debug("V3IOAsyncInputStream({}): Copied {} bytes from offset {} in file {}. Total bytes read: {}", System.identityHashCode(this), n, current.readInfo.getBlockOffset(), fileStatus.getPath(), total);
            off += n;
        }
        // Less than len is returned when the end of the file is reached partway through the
        // request.
        return total;
    }


    /*
     * Gets the next buffer out of prefetchQueue orders a new prefetch request for the next data
     * This call is not thread safe, caller should make sure there is only 1 thread calling this method
     */
    private boolean getNextBuffer() throws IOException {

        log.debug("V3IOAsyncInputStream({}): about to getNextBuffer for file {}: prefetchQueue.size = {}, current is {}", System.identityHashCode(this), fileStatus.getPath(), prefetchedBlocksHolder.getNumOfPrefetchedBlocks(), current);

        //(re)load prefetch buffers if needed
        prefetch();

        // The block in hand is kept while it has bytes left and covers position; seek and failures
        // set readInfo to null, which skips this branch.
        if(current.readInfo != null) {
            if (current.readInfo.getDataReadinfo().getDataBuffer().hasRemaining() && isPositionInBlock(current.readInfo, current.position)) {
                // buffer has more bytes for reading - no need to fetch new bytes from prefetch queue
                return true;
            }
            // current buffer is depleted

            // we can release depleted memory. Reset 'current' object
            log.debug("V3IOAsyncInputStream({}): getNextBuffer - releasing current block with offset {}", System.identityHashCode(this), current.getDataReadInfo().getBlockOffset());
            // The drained block is released at once, since position has moved past it and only
            // seek can move it back, and seek resets current anyway.
            releaseReadMemory(current.readInfo);
            current.readInfo = null;
        }

        // At EOF no block is taken, readInfo stays null, and the method returns false, which ends
        // the read loop.
        if(current.position >= fileStatus.getLen()) {
            log.debug("V3IOAsyncInputStream({}): Prefetch reached EOF (position {}) in {}", System.identityHashCode(this), current.position, fileStatus.getPath());
        } else {
            TimerContext tc = Timers.in_poll.start();
            try {
                // The queue head is the next block in offset order, because prefetch requests
                // consecutive offsets from where current was last reset and blocks are taken in
                // that order. The wait is bounded at 10 seconds.
                current.readInfo = getNextBufferByOffset(current.position, 10, TimeUnit.SECONDS);
            } finally {
                tc.end();
            }
        }

        return current.readInfo != null;
    }

    /**
     * Takes the head of the prefetch queue and waits up to timeout for its data; offset is used
     * only in messages and to reset current on failure. After a success it tops up the queue and
     * releases any pending blocks whose data has arrived.
     */
    private BlockingDataReadInfo getNextBufferByOffset(long offset, long timeout, TimeUnit timeUnit) throws IOException {
        BlockingDataReadInfo ret = null;
        BlockingDataReadInfo readBlock = prefetchedBlocksHolder.poll();
        if(readBlock == null) {
            // prefetch runs just before this call and fills the queue whenever fetchedPosition is
            // below the length, so an empty queue means no request covers offset.
            throw new IllegalStateException("BlockingDataReadInfo with offset " + offset + " was never requested! file: " + fileStatus.getPath() + ", prefetchQueue size is: " + prefetchedBlocksHolder.getNumOfPrefetchedBlocks());
        }
        // The data may already be present if the asynchronous read completed while earlier blocks
        // were being consumed.
        if(readBlock.getDataReadinfo() != null) {
            ret = readBlock;
        } else {

            // wait for this buffer to be fetched
            log.debug("V3IOAsyncInputStream({}): Waiting for buffer with offset {} in file {}. prefetchQueue size is: {}", System.identityHashCode(this), offset, fileStatus.getPath(), prefetchedBlocksHolder.getNumOfPrefetchedBlocks());

            // On a failure the blocks queued after this one are dropped and their offsets are
            // asked for again, so a later read starts from this offset. A block still in flight is
            // kept with them to be released when it arrives.
            if(readBlock.waitTillblockIsAvailable(timeout, timeUnit)) {
                // The wait ended but no data was set. This block holds no memory, so it is not
                // requeued; only the rest of the queue moves to the pending list.
                if(readBlock.getDataReadinfo() != null) {
                    ret = readBlock;
                } else {
                    // Setting fetchedPosition back to offset makes the next read request this
                    // block again.
                    resetCurrent(offset);
                    prefetchedBlocksHolder.releaseQueue(false);
                    throw new V3IOException("Failed to read block from file " + fileStatus.getPath() + " - look for error reason in the log (search for 'AsyncReadVisitor-" + fileDescriptor + "/" + readBlock.getBlockOffset() + "')");
                }
            } else {
                // failed reading block - probably exception thrown
                prefetchedBlocksHolder.offer(readBlock);
                resetCurrent(offset);
                prefetchedBlocksHolder.releaseQueue(false);
                throw new V3IOException("Failed to read block with offset " + readBlock.getBlockOffset() + " from file " + fileStatus.getPath() + " after waiting for " + timeout + " " + timeUnit);
            }
         }

        // prefetch new block to fill the queue
        prefetch();


        // try releasing un needed read blocks
        prefetchedBlocksHolder.releaseRedundantBlocks(false);

        return ret;
    }

    /**
     * Issues asynchronous reads while the queue holds fewer than prefetchQueueSize blocks and
     * requests have not reached the length. Each read gets an AsyncReadVisitor that holds the
     * block and a round-trip timer. For example, with length 10 and bufferSize 4, the offsets are
     * 0, 4 and 8, and fetchedPosition goes 4, 8, then is clamped to 10, which stops the loop.
     */
    private void prefetch() throws IOException {
        final long prefetchBoundary = fileStatus.getLen();
        while(prefetchedBlocksHolder.getNumOfPrefetchedBlocks() < prefetchQueueSize && current.fetchedPosition < prefetchBoundary) {
            BlockingDataReadInfo prefetchedBlock = new BlockingDataReadInfo(current.fetchedPosition);
            if (prefetchedBlocksHolder.offer(prefetchedBlock)) {
                fileOperations.readAsyncFromFile(fileDescriptor, prefetchedBlock.getBlockOffset(), bufferSize, new AsyncReadVisitor(fileOperations, fileDescriptor, prefetchedBlock, Timers.in_read_rt.start()));

                // can we fetch a full buffer?
                if ((current.fetchedPosition + bufferSize) <= prefetchBoundary) {
                    current.fetchedPosition += bufferSize;
                } else {
                    current.fetchedPosition = prefetchBoundary;
                }
            }
        }
    }

    /**
     * True when position lies in [blockOffset, blockOffset + bytesCount), so it is the bytes
     * actually read, not bufferSize, that bound a block. A block at 8 holding 2 bytes covers 8 and
     * 9. The block must already have data.
     */
    public boolean isPositionInBlock(BlockingDataReadInfo currentBlockInfo, long currentPosition) {
        if(currentBlockInfo != null) {
            return (currentPosition >= currentBlockInfo.getBlockOffset() && currentPosition < (currentBlockInfo.getBlockOffset() + currentBlockInfo.getDataReadinfo().bytesCount()));
        }
        return false;
    }

    /******************** Read information management ********************/

    private boolean releaseReadMemory(BlockingDataReadInfo readBlock) throws IOException {
        boolean ret = false;
        // Only blocks whose data arrived hold memory to return. The method returns true only then,
        // so callers drop just those blocks from the pending list; a block without data is logged
        // and kept.
        if(readBlock.getDataReadinfo() != null) {
            TimerContext tc = Timers.in_releaseBlock.start();
            try {
                fileOperations.releaseReadBuffer(readBlock.getDataReadinfo().memoryHandle());
                ret = true;
            } finally {
                tc.end();
            }
        } else {
            log.error("V3IOAsyncInputStream({}): Failed to release block from file {} since block does not exist - look for error reason in the log (search for 'AsyncReadVisitor-{}/{}')", System.identityHashCode(this), fileStatus.getPath(), fileDescriptor, readBlock.getBlockOffset());
        }
        return ret;
    }

    /**
     * Holds two FIFO lists. prefetchedBlocks keeps requests in offset order until they are
     * consumed; pendingReleaseQueue keeps abandoned blocks whose memory still has to be freed.
     */
    class PrefetchedBlocksHolder {
        private final Queue<BlockingDataReadInfo> prefetchedBlocks = new LinkedList<>();
        private final Queue<BlockingDataReadInfo> pendingReleaseQueue = new LinkedList<>();

        /**
         * Moves every queued block to the pending list, then releases whatever can be released;
         * only close passes true, which waits for blocks still in flight.
         */
        void releaseQueue(boolean isClose) throws IOException {
            // all blocks move to pendingReleaseQueue
            pendingReleaseQueue.addAll(prefetchedBlocks);
            prefetchedBlocks.clear();

            releaseRedundantBlocks(isClose);
        }

        BlockingDataReadInfo poll() {
            return prefetchedBlocks.poll();
        }

        boolean offer(BlockingDataReadInfo blockingDataReadInfo) {
            return prefetchedBlocks.offer(blockingDataReadInfo);
        }

        int getNumOfPrefetchedBlocks() {
            return prefetchedBlocks.size();
        }

        /**
         * this method makes sure we release all read blocks (memory).
         * It is called by the main (app) thread when either of the following occur
         * 1. getNextBuffer() is called
         * 2. close() is called
         * 3. seek() is called
         */
        void releaseRedundantBlocks(boolean wait) throws IOException {
            // Without wait, blocks still in flight stay for a later pass. With wait, each gets up
            // to 5 seconds and stays listed if it still has no data.
            Iterator<BlockingDataReadInfo> iterator = pendingReleaseQueue.iterator();
            while(iterator.hasNext()) {
                BlockingDataReadInfo readBlock = iterator.next();
                if (readBlock.getDataReadinfo() == null) {
                    if(wait) {
                        if (readBlock.waitTillblockIsAvailable(5, TimeUnit.SECONDS)) {
                            if (releaseReadMemory(readBlock)) {
                                // Removal goes through the iterator, since removing from the list
                                // directly during iteration would throw
                                // ConcurrentModificationException.
                                iterator.remove();
                            }
                        } else {
                            log.error("V3IOAsyncInputStream({}): Failed to release read buffer {}/{} after waiting for 5 seconds - Block is still not available!", System.identityHashCode(this), fileDescriptor, readBlock.getBlockOffset());
                        }
                    }
                } else {
                    if(releaseReadMemory(readBlock)) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
