/*
 * Defines Cap'n Proto accessors for a struct with no data and no pointers. Its Builder and Reader
 * therefore expose only the conversion between them and no fields.
 */
package io.dalrafen.v3io.daemon.client.api.capnp;

import org.capnproto.SegmentBuilder;
import org.capnproto.SegmentReader;
import org.capnproto.StructBuilder;
import org.capnproto.StructFactory;
import org.capnproto.StructList;
import org.capnproto.StructReader;
import org.capnproto.StructSize;

/**
 * A timestamp constant of a filter.
 */
public final class V3ioTimestamp {

    public static class Timestamp {
        /**
         * Zero data words and zero pointers: an instance takes no space in the message beyond the
         * pointer that refers to it.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 0, (short) 0);
        /**
         * Shared by every place that builds or reads this struct; the Factory holds no state.
         */
        public static final Factory factory = new Factory();

        public static final class Factory extends StructFactory<Builder, Reader> {
            @Override public final Reader constructReader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { return new Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit); }

            @Override public final Builder constructBuilder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { return new Builder(segment, data, pointers, dataSize, pointerCount); }

            @Override public final StructSize structSize() { return STRUCT_SIZE; }

            @Override public final Reader asReader(Builder builder) { return builder.asReader(); }
        }

        public static final class Builder extends StructBuilder {
            Builder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { super(segment, data, pointers, dataSize, pointerCount); }

            /**
             * Reads back the same empty struct with no nesting bound; there is nothing inside it
             * to read.
             */
            public final Reader asReader() { return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE); }
        }

        public static final class Reader extends StructReader {
            /**
             * Has no getters; a Reader can only show that the struct is present.
             */
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
        }
    }
}
