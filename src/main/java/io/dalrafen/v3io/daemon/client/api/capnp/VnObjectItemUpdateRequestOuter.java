/*
 * Defines Cap'n Proto accessors for an item-update payload that holds two pointers: a
 * CollectionFilters.CollectionFilter in slot 0 and an ExtAttrOuter.ExtAttrs in slot 1. Each field
 * can be copied in from an existing Reader with its set method, or created empty in this message
 * with its init method and then filled. The two slots are independent, so they may be written in
 * either order.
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
 * What an item update writes, and the condition it needs.
 */
public final class VnObjectItemUpdateRequestOuter {

    public static class VnObjectItemUpdateRequestPayload {
        /**
         * No data words and two pointers: slot 0 for the filter and slot 1 for the attributes.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 0, (short) 2);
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
            public final void setFilter(CollectionFilters.CollectionFilter.Reader value) { _setPointerField(CollectionFilters.CollectionFilter.factory, 0, value); }
            /**
             * Allocates an empty filter in slot 0 and returns its Builder to fill; a second call,
             * or a later setFilter, points the slot at a different filter.
             */
            public final CollectionFilters.CollectionFilter.Builder initFilter() { return _initPointerField(CollectionFilters.CollectionFilter.factory, 0, 0); }
            public final void setAttributes(ExtAttrOuter.ExtAttrs.Reader value) { _setPointerField(ExtAttrOuter.ExtAttrs.factory, 1, value); }
            /**
             * Works like initFilter but on slot 1; the 0 is a size argument that struct factories
             * ignore.
             */
            public final ExtAttrOuter.ExtAttrs.Builder initAttributes() { return _initPointerField(ExtAttrOuter.ExtAttrs.factory, 1, 0); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * Slot 0 here must match slot 0 in the Builder; swapping the indices would read the
             * filter's bytes as attributes.
             */
            public final CollectionFilters.CollectionFilter.Reader getFilter() { return _getPointerField(CollectionFilters.CollectionFilter.factory, 0, null, 0); }
            public final ExtAttrOuter.ExtAttrs.Reader getAttributes() { return _getPointerField(ExtAttrOuter.ExtAttrs.factory, 1, null, 0); }
        }
    }
}
