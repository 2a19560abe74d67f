/*
 * Describes two Cap'n Proto message structs in the Java runtime's accessor style: one holds a
 * single text value, and the other holds a list of those holders. For each struct, the runtime
 * calls its Factory to wrap a place in a message as a Builder or a Reader. The Builder writes into
 * a message being built, and the Reader reads fields under a nesting limit. StringWrapperList
 * reaches its elements through StringWrapper's listFactory, so each list element uses the same
 * layout as a standalone StringWrapper.
 */
package io.dalrafen.v3io.daemon.client.api.capnp;

import org.capnproto.SegmentBuilder;
import org.capnproto.SegmentReader;
import org.capnproto.StructBuilder;
import org.capnproto.StructFactory;
import org.capnproto.StructList;
import org.capnproto.StructReader;
import org.capnproto.StructSize;
import org.capnproto.Text;

/**
 * Strings and lists of strings.
 */
public final class StringWrapperOuter {

    public static class StringWrapper {
        /**
         * No data words and one pointer: the text lies outside the struct, and pointer slot 0
         * refers to it.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 0, (short) 1);
        public static final Factory factory = new Factory();
        /**
         * Lays StringWrapper structs out as the elements of one list, each element sized by
         * STRUCT_SIZE; StringWrapperList's getArr and initArr go through it.
         */
        public static final StructList.Factory<Builder, Reader> listFactory = new StructList.Factory<Builder, Reader>(factory);

        public static final class Factory extends StructFactory<Builder, Reader> {
            @Override public final Reader constructReader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { return new Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit); }

            @Override public final Builder constructBuilder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { return new Builder(segment, data, pointers, dataSize, pointerCount); }

            @Override public final StructSize structSize() { return STRUCT_SIZE; }

            @Override public final Reader asReader(Builder builder) { return builder.asReader(); }
        }

        public static final class Builder extends StructBuilder {
            Builder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { super(segment, data, pointers, dataSize, pointerCount); }

            /**
             * Views the same bytes as a Reader; the Integer.MAX_VALUE nesting limit means reading
             * back a message under construction never runs into a depth bound.
             */
            public final Reader asReader() { return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE); }
            public final void setStr(Text.Reader value) { _setPointerField(Text.factory, 0, value); }
            /**
             * Wraps the Java string as a Text.Reader and copies it into the message at pointer
             * slot 0, replacing any text set before.
             */
            public final void setStr(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * The null, 0, 0 after the slot index give the default text used when slot 0 holds no
             * pointer.
             */
            public final Text.Reader getStr() { return _getPointerField(Text.factory, 0, null, 0, 0); }
        }
    }

    public static class StringWrapperList {
        /**
         * Also no data words and one pointer; slot 0 refers to the list rather than holding its
         * elements inline.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 0, (short) 1);
        public static final Factory factory = new Factory();

        public static final class Factory extends StructFactory<Builder, Reader> {
            @Override public final Reader constructReader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { return new Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit); }

            @Override public final Builder constructBuilder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { return new Builder(segment, data, pointers, dataSize, pointerCount); }

            @Override public final StructSize structSize() { return STRUCT_SIZE; }

            @Override public final Reader asReader(Builder builder) { return builder.asReader(); }
        }

        public static final class Builder extends StructBuilder {
            Builder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { super(segment, data, pointers, dataSize, pointerCount); }

            public final Reader asReader() { return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE); }
            public final StructList.Builder<StringWrapper.Builder> getArr() { return _getPointerField(StringWrapper.listFactory, 0, null, 0); }
            /**
             * Allocates a new list of size StringWrapper elements in slot 0, each starting with an
             * empty text pointer, to be filled through get(i).setStr. Calling it again points the
             * slot at a fresh list.
             */
            public final StructList.Builder<StringWrapper.Builder> initArr(int size) { return _initPointerField(StringWrapper.listFactory, 0, size); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * Each name in the returned list is read as get(i).getStr(); the list gives read
             * access only.
             */
            public final StructList.Reader<StringWrapper.Reader> getArr() { return _getPointerField(StringWrapper.listFactory, 0, null, 0); }
        }
    }
}
