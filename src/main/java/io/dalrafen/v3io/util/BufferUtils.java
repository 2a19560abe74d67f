/*
 * Converts between ByteBuffer, byte arrays and strings, renders buffers as hex dumps for logging,
 * and releases mapped buffers through reflection. The string and hex helpers all go through
 * copyByteBufferToArray, which reads by absolute index, so none of them moves the buffer's
 * position.
 */
package io.dalrafen.v3io.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.apache.commons.io.HexDump;

public final class BufferUtils {
    private static final Logger log = LoggerFactory.getLogger(BufferUtils.class);
    
    /**
     * Copies bytes 0 to limit-1 with absolute get(i), ignoring position: a buffer with position 3
     * and limit 10 yields 10 bytes, not 7, and its position stays 3.
     */
    public static byte[] copyByteBufferToArray(ByteBuffer buffer){
        byte[] b = new byte[buffer.limit()];
        for(int i=0; i < b.length; i++){
            b[i] = buffer.get(i);
        }
        return b;
    }
    
    /**
     * Encodes with the platform default charset, the same one the one-argument byteBufferToString
     * decodes with.
     */
    public static ByteBuffer asByteBuffer(String s){
        return ByteBuffer.wrap(s.getBytes());
    }
    
    public static String byteBufferToString(ByteBuffer byteBuffer){
        return byteBufferToString(byteBuffer, Charset.defaultCharset());
    }
   
    public static String byteBufferToString(ByteBuffer byteBuffer, Charset charset){
        byte[] array = copyByteBufferToArray(byteBuffer);
        return new String(array, charset);
    }

    public static String byteBufferToHexString(ByteBuffer buffer){
        if(buffer == null || buffer.limit() == 0){
            return "Empty BUFFER";
        }
        // The limit is only an initial capacity; the hex dump text is longer, so the stream grows
        // as needed.
        try (OutputStream out = new  ByteArrayOutputStream(buffer.limit())){ //NOSONAR
            HexDump.dump(copyByteBufferToArray(buffer), 0, out, 0);
            // The leading newline starts the dump on its own line after any log prefix.
            return "\n"+out.toString();
        } catch (IOException e) {
            return "[Error "+e.getMessage() +"]";
        }
    }
    
    /**
     * Only direct buffers are handled. Any reflection or invocation exception is caught and logged
     * as a warning, so the caller gets no signal that the buffer was not released.
     */
    public static void closeMappedByteBuffer(MappedByteBuffer bb) {
        if (bb == null || !bb.isDirect()) {
            return;
        }
        log.debug("===> in closeDirectBuffer: before clean");
        Object result = null;
        try {
            Method cleaner = bb.getClass().getMethod("cleaner");
            cleaner.setAccessible(true);
            result = cleaner.invoke(bb);
            Method clean = Class.forName("sun.misc.Cleaner").getMethod("clean");
            clean.setAccessible(true);
            clean.invoke(result);
            log.debug("===> in closeDirectBuffer: cleaninig complete");
        } catch (Exception e) {
            log.warn("closeDirectBuffer failed {}", e);
        }
    }

}
