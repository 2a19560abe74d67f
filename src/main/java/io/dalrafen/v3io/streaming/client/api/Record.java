package io.dalrafen.v3io.streaming.client.api;

import java.io.Serializable;

/**
 * A keyed record with a byte size; the size constants below give the width of each fixed field in
 * a serialized record.
 */
public interface Record<K, V> extends Serializable {

    /**
     * Derived from the platform type widths, so each equals the number of bytes ByteBuffer reads
     * or writes for that type.
     */
    final static short JAVA_LONG_SIZE_IN_BYTES = Long.SIZE / Byte.SIZE; // Java long = 64 bits = 8 bytes
    final static short JAVA_INT_SIZE_IN_BYTES = Integer.SIZE / Byte.SIZE; // Java int = 32 bits = 4 bytes
    final static short JAVA_SHORT_SIZE_IN_BYTES = Short.SIZE / Byte.SIZE; // Java short = 16 bits = 2 bytes

    final static short SEQUENCE_ID_ATTR_SIZE_BYTES = JAVA_LONG_SIZE_IN_BYTES; // attribute SEQUENCE_ID: long
    final static short RECORD_SIZE_ATTR_SIZE_BYTES = JAVA_INT_SIZE_IN_BYTES;  // attribute payloadSizeInBytes: int
    final static short HEADER_SIZE_ATTR_SIZE_BYTES = JAVA_SHORT_SIZE_IN_BYTES;// attribute headerSizeInBytes: short
    final static short EXTENDED_ATTR_LENGTH_ATTR_SIZE_BYTES = JAVA_SHORT_SIZE_IN_BYTES; // attribute extendedAttributeLength: short

    K getPartitionKey();

    V getValue();

    int getSize();
}
