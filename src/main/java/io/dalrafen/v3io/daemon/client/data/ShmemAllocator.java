/*
 * Maps a range of a file read-write and carves it into blocks with a one-nio Malloc that works on
 * the mapping's native address. The address is read by reflection from the MappedByteBuffer.
 * malloc returns a DataSlice that carries a ByteBuffer view of the block, its offset within the
 * mapping and its native address. The allocatedBlocks set records which addresses are still
 * outstanding, so free accepts only blocks handed out here and not yet freed. Every block must be
 * freed before close; close releases the file and the mapping either way, but then throws if any
 * block is left.
 */
package io.dalrafen.v3io.daemon.client.data;

import io.dalrafen.v3io.api.internal.DataSlice;
import io.dalrafen.v3io.util.BufferUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import one.nio.mem.Malloc;
import one.nio.util.JavaInternals;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This allocator receives a memory mapped file and returns <code>DataSlice</code>
 * entries, and is able to free them once no longer needed.
 *
 */
public class ShmemAllocator implements Closeable {

    /**
     * Kept open for the allocator's lifetime and closed in close().
     */
    private final RandomAccessFile rafile;
    private final MappedByteBuffer mappedByteBuffer; /* whole file buffer */
    private final Malloc allocator;
    private final long baseAddress;

    /**
     * Native addresses returned by malloc and not yet freed, used to refuse a double free or a
     * foreign pointer.
     */
    private final Set<Long> allocatedBlocks = new HashSet<>();

    private final long shmemFileId;
    private final String filePath;


    private static final Logger log = LoggerFactory.getLogger(ShmemAllocator.class);


    /**
     * start and capacity pick the byte range of the file to map. FileChannel.map grows the file if
     * the range goes past its end, and it rejects a capacity above Integer.MAX_VALUE.
     */
    public ShmemAllocator(String filePath, long start, long capacity, long shmemFileId) throws IOException {
        this.filePath = filePath;
        this.shmemFileId = shmemFileId;
        rafile = new RandomAccessFile(filePath, "rw");
        mappedByteBuffer = rafile.getChannel().map(FileChannel.MapMode.READ_WRITE, start, capacity);

        //native address of the mapping
        Field f = JavaInternals.findFieldRecursively(mappedByteBuffer.getClass(), "address");
        f.setAccessible(true);
        try {
            baseAddress = (Long) f.get(mappedByteBuffer);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("failed to obtain the 'address' field");
        }

        // The base offset for free calculations
        allocator = new Malloc(baseAddress, capacity);
    }

    public DataSlice malloc(int size){
        // Zero passes this check; only negative sizes are rejected.
        if(size < 0)
            throw new IllegalArgumentException("Illegal argument to allocator");
        long address = allocator.malloc(size);
        // The offset is relative to the mapping start: an address of baseAddress + 4096 gives
        // offset 4096. The int cast holds because the mapping cannot exceed Integer.MAX_VALUE
        // bytes.
        int offset = (int)(address - baseAddress);
        ByteBuffer dslice = wrapAddressWithByteBuffer(offset, size);

        DataSlice dataSlice = new DataSlice(shmemFileId, dslice, offset, address);
        allocatedBlocks.add(address);
        return dataSlice;
    }

    public long getFreeMemory() {
        return allocator.getFreeMemory();
    }

    public long getTotalMemory() {
        return allocator.getTotalMemory();
    }

    public long getUsedMemory() {
        return allocator.getUsedMemory();
    }

    /**
     * Pads the slice with 0xff and returns its memory to the allocator.
     *
     */
    public void free(DataSlice dataSlice){
        long ptr = dataSlice.address();
        // remove returns false for an address that is unknown or already freed, which sends that
        // call to the exception below.
        if(allocatedBlocks.remove(ptr)) {
            ByteBuffer dtBuf = dataSlice.byteBuffer();
            // clear() restores the full slice range, so the padding covers the whole block
            // whatever position or limit the caller left.
            dtBuf.clear();
            while (dtBuf.hasRemaining()) {
                dtBuf.put((byte)(0xff)); //fill buffer with 'ff' pad
            }
            // A zero limit leaves any holder of this view with nothing to read or write.
            dtBuf.limit(0);
            // The block is returned to Malloc only after padding, because from then on Malloc may
            // hand it out again.
            allocator.free(ptr);
        } else {
            throw new RuntimeException("Tried to free unallocated chunk of memory " + dataSlice);
        }
    }

    private ByteBuffer wrapAddressWithByteBuffer(int offset, int size){
        // Works on a duplicate so that setting the position and limit does not disturb the shared
        // whole-file buffer. The slice's index 0 is the block's offset, and its capacity is size.
        ByteBuffer buffer = mappedByteBuffer.duplicate();
        buffer.position(offset);
        buffer.limit(offset + size);
        return buffer.slice();  //Creates a new byte buffer whose content is a shared subsequence of the other buffer contents
    }

    @Override
    public void close(){
        try {
            log.debug("===> Closing shmem allocator...");
            rafile.close();
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            BufferUtils.closeMappedByteBuffer(mappedByteBuffer);
            // The leak check runs after the file and mapping are released, so throwing here does
            // not hold those resources.
            if(allocatedBlocks.size() > 0) {
                log.error("Shmem deallocated with blocks inside : " + Arrays.toString(allocatedBlocks.toArray()));
                throw new IllegalStateException(getClass().getSimpleName() + " closed with non freed memory");
            }
            log.debug("===> Done");
        } catch (IOException e) {
            // If close() on the file fails, deleting the file and unmapping are skipped and the
            // error is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
