/*
 * Lays out two message structs for the Cap'n Proto runtime: a file attribute that holds exactly
 * one of several members at a time, and a pair of stream shard settings. In FileAttribute a 16-bit
 * tag in the second data word records which member is set. All scalar members share the first data
 * word, and all TimeSpec or StreamAttributes members share the single pointer slot. The runtime
 * uses each Factory to create Builder and Reader views when it follows a pointer or walks a list.
 * Builder setters write the tag and then the value, Reader decodes the tag through which(), and
 * callers must check which() before calling a getter.
 */
package io.dalrafen.v3io.daemon.client.api.capnp;

import io.dalrafen.v3io.daemon.client.api.capnp.V3ioTimeSpec.TimeSpec;
import org.capnproto.GeneratedClassSupport;
import org.capnproto.SegmentBuilder;
import org.capnproto.SegmentReader;
import org.capnproto.StructBuilder;
import org.capnproto.StructFactory;
import org.capnproto.StructList;
import org.capnproto.StructReader;
import org.capnproto.StructSize;

public final class V3ioFileAttribute {

    public static final class Schemas {
        public static final SegmentReader b_aef5571e2eae7b6c = GeneratedClassSupport.decodeRawBytes("");
        public static final SegmentReader b_fe120529f0318a84 = GeneratedClassSupport.decodeRawBytes("");
    }

    public static class FileAttribute {
        /**
         * The ordinals 0 to 13 are exactly the tag values that the setters write through
         * ordinal(), so reordering or inserting constants would change the encoding on the wire.
         * _NOT_IN_SCHEMA has no tag of its own and is only ever produced by which() for a tag its
         * switch does not list.
         */
        public enum Which {
            SIZE,
            MODE,
            GID,
            UID,
            ATIME,
            MTIME,
            CTIME,
            STREAM_SEQ,
            STREAM_LAST_OFF,
            STREAM_ATTRS,
            ATOMIC_VALUE_HIGH,
            ATOMIC_VALUE_LOW,
            INODE_NUMBER,
            LAST,
            _NOT_IN_SCHEMA;
        }

        /**
         * Two data words (16 bytes) and one pointer. Word 0 holds the active scalar member. Short
         * index 4 is byte offset 8 (4 × 2 bytes), the start of word 1, and holds the tag. Pointer
         * 0 holds the active struct member.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 2, (short) 1);
        /**
         * Single shared factory passed to the runtime wherever a FileAttribute pointer is read,
         * initialised or set.
         */
        public static final Factory factory = new Factory();
        /**
         * Wraps the factory so the runtime can build and read StructList values whose elements are
         * FileAttribute structs.
         */
        public static final StructList.Factory<Builder,Reader> listFactory =
                new StructList.Factory<Builder, Reader>(factory);

        /**
         * The runtime calls constructReader and constructBuilder with offsets it has already
         * located inside a segment, so these methods only wrap those positions and do no
         * validation of their own.
         */
        public static final class Factory extends StructFactory<Builder, Reader> {

            @Override
            public final Reader constructReader(
                SegmentReader segment,
                int dataSectionWordOffset,
                int referenceSectionWordOffset,
                int dataSectionSize,
                short referenceSectionItemCount,
                int nestingLimit)
            {
                return new Reader(
                    segment,
                    dataSectionWordOffset,
                    referenceSectionWordOffset,
                    dataSectionSize,
                    referenceSectionItemCount,
                    nestingLimit);
            }

            @Override
            public final Builder constructBuilder(
                SegmentBuilder segment,
                int dataSectionWordOffset,
                int referenceSectionWordOffset,
                int dataSectionWordSize,
                short referenceSectionItemCount)
            {
                return new Builder(
                    segment,
                    dataSectionWordOffset,
                    referenceSectionWordOffset,
                    dataSectionWordSize,
                    referenceSectionItemCount);
            }

            /**
             * The runtime reads this size when it allocates a new FileAttribute, for example for a
             * list element or an init call on a parent, so it must agree with the offsets used by
             * the accessors below.
             */
            @Override
            public final StructSize structSize() {
                return STRUCT_SIZE;
            }

            @Override
            public final Reader asReader(Builder builder) {
                return builder.asReader();
            }
        }

        /**
         * Mutable view over a message segment. Every setter writes straight into the segment, so
         * all readers of the same bytes see the change.
         */
        public static final class Builder extends StructBuilder {
            Builder(SegmentBuilder segment, int dataSectionWordOffset, int referenceSectionWordOffset, int dataSectionWordSize, short referenceSectionItemCount) {
                super(segment, dataSectionWordOffset, referenceSectionWordOffset, dataSectionWordSize, referenceSectionItemCount);
            }
            public final Reader asReader() {
                // The nesting limit passed here is Integer.MAX_VALUE, so reading back a builder's
                // own data is not limited by depth. Readers created through the factory instead
                // carry the limit that the runtime passes in.
                return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE);
            }

            /**
             * Maps the tag at short index 4 to a member. A tag of 0 maps to SIZE, so an all-zero
             * struct reports SIZE with a size of 0 until some setter runs.
             */
            public Which which() {
                switch (this._getShortField(4)) {
                    case 0: return Which.SIZE;
                    case 1: return Which.MODE;
                    case 2: return Which.GID;
                    case 3: return Which.UID;
                    case 4: return Which.ATIME;
                    case 5: return Which.MTIME;
                    case 6: return Which.CTIME;
                    case 7: return Which.STREAM_SEQ;
                    case 8: return Which.STREAM_LAST_OFF;
                    case 9: return Which.STREAM_ATTRS;
                    case 10: return Which.ATOMIC_VALUE_HIGH;
                    case 11: return Which.ATOMIC_VALUE_LOW;
                    case 12: return Which.INODE_NUMBER;
                    case 13: return Which.LAST;
                    default: return Which._NOT_IN_SCHEMA;
                }
            }

            public final boolean isSize()
            {
                return which() == Which.SIZE;
            }

            public final long getSize()
            {
                // The assert only runs when the JVM is started with -ea. Without it, getSize
                // returns word 0 regardless of which member wrote it; for example, after
                // setMode(420) it returns 420.
                assert which() == Which.SIZE: "Must check which() before get()ing a union member.";
                return _getLongField(0);
            }

            public final void setSize(long value)
            {
                // The tag and the value must both be written. A value stored without its tag would
                // be read back as whatever member the old tag names.
                _setShortField(4, (short) Which.SIZE.ordinal());
                _setLongField(0, value);
            }

            public final boolean isMode()
            {
                return which() == Which.MODE;
            }

            public final long getMode()
            {
                assert which() == Which.MODE: "Must check which() before get()ing a union member.";
                return _getLongField(0);
            }

            public final void setMode(long value)
            {
                _setShortField(4, (short) Which.MODE.ordinal());
                _setLongField(0, value);
            }

            public final boolean isGid()
            {
                return which() == Which.GID;
            }

            public final int getGid()
            {
                assert which() == Which.GID: "Must check which() before get()ing a union member.";
                // Gid is an int at index 0, which is bytes 0 to 3 of the same word 0 that the long
                // members use.
                return _getIntField(0);
            }

            public final void setGid(int value)
            {
                _setShortField(4, (short) Which.GID.ordinal());
                // Only the low four bytes of word 0 are written. The upper four bytes keep
                // whatever an earlier long member such as SIZE stored there.
                _setIntField(0, value);
            }

            public final boolean isUid()
            {
                return which() == Which.UID;
            }

            public final int getUid()
            {
                assert which() == Which.UID: "Must check which() before get()ing a union member.";
                return _getIntField(0);
            }

            public final void setUid(int value)
            {
                _setShortField(4, (short) Which.UID.ordinal());
                _setIntField(0, value);
            }

            public final boolean isAtime()
            {
                return which() == Which.ATIME;
            }

            public final TimeSpec.Builder getAtime()
            {
                assert which() == Which.ATIME: "Must check which() before get()ing a union member.";
                // ATIME, MTIME, CTIME and STREAM_ATTRS all use pointer slot 0. With assertions
                // off, getAtime after setMtime would return the mtime struct.
                return _getPointerField(TimeSpec.factory, 0, null, 0);
            }

            public final void setAtime(TimeSpec.Reader value)
            {
                _setShortField(4, (short) Which.ATIME.ordinal());
                // Switches the tag to ATIME and points slot 0 at the given value, replacing any
                // struct that an earlier pointer member left there.
                _setPointerField(TimeSpec.factory, 0, value);
            }

            public final TimeSpec.Builder initAtime()
            {
                _setShortField(4, (short) Which.ATIME.ordinal());
                // Allocates a new TimeSpec in slot 0, sized by its factory, and returns its
                // builder so the caller can fill it in place instead of building it elsewhere
                // first.
                return _initPointerField(TimeSpec.factory, 0, 0);
            }

            public final boolean isMtime()
            {
                return which() == Which.MTIME;
            }

            public final TimeSpec.Builder getMtime()
            {
                assert which() == Which.MTIME: "Must check which() before get()ing a union member.";
                return _getPointerField(TimeSpec.factory, 0, null, 0);
            }

            public final void setMtime(TimeSpec.Reader value)
            {
                _setShortField(4, (short) Which.MTIME.ordinal());
                // Same slot 0 as ATIME; only the tag distinguishes the two members.
                _setPointerField(TimeSpec.factory, 0, value);
            }

            public final TimeSpec.Builder initMtime()
            {
                _setShortField(4, (short) Which.MTIME.ordinal());
                return _initPointerField(TimeSpec.factory, 0, 0);
            }

            public final boolean isCtime()
            {
                return which() == Which.CTIME;
            }

            public final TimeSpec.Builder getCtime()
            {
                assert which() == Which.CTIME: "Must check which() before get()ing a union member.";
                return _getPointerField(TimeSpec.factory, 0, null, 0);
            }

            public final void setCtime(TimeSpec.Reader value)
            {
                _setShortField(4, (short) Which.CTIME.ordinal());
                // CTIME shares slot 0 with ATIME and MTIME in the same way.
                _setPointerField(TimeSpec.factory, 0, value);
            }

            public final TimeSpec.Builder initCtime()
            {
                _setShortField(4, (short) Which.CTIME.ordinal());
                return _initPointerField(TimeSpec.factory, 0, 0);
            }

            public final boolean isStreamSeq()
            {
                return which() == Which.STREAM_SEQ;
            }

            public final long getStreamSeq()
            {
                assert which() == Which.STREAM_SEQ: "Must check which() before get()ing a union member.";
                // Stream sequence numbers share word 0 with every other scalar member, so setting
                // any other member overwrites them.
                return _getLongField(0);
            }

            public final void setStreamSeq(long value)
            {
                _setShortField(4, (short) Which.STREAM_SEQ.ordinal());
                _setLongField(0, value);
            }

            public final boolean isStreamLastOff()
            {
                return which() == Which.STREAM_LAST_OFF;
            }

            public final long getStreamLastOff()
            {
                assert which() == Which.STREAM_LAST_OFF: "Must check which() before get()ing a union member.";
                return _getLongField(0);
            }

            public final void setStreamLastOff(long value)
            {
                _setShortField(4, (short) Which.STREAM_LAST_OFF.ordinal());
                _setLongField(0, value);
            }

            public final boolean isStreamAttrs()
            {
                return which() == Which.STREAM_ATTRS;
            }

            public final StreamAttributes.Builder getStreamAttrs()
            {
                assert which() == Which.STREAM_ATTRS: "Must check which() before get()ing a union member.";
                // Reads slot 0 through the StreamAttributes factory, which lays the one-word shard
                // struct over whatever the pointer targets.
                return _getPointerField(StreamAttributes.factory, 0, null, 0);
            }

            public final void setStreamAttrs(StreamAttributes.Reader value)
            {
                _setShortField(4, (short) Which.STREAM_ATTRS.ordinal());
                _setPointerField(StreamAttributes.factory, 0, value);
            }

            public final StreamAttributes.Builder initStreamAttrs()
            {
                _setShortField(4, (short) Which.STREAM_ATTRS.ordinal());
                // Allocates a one-word StreamAttributes struct, as given by its STRUCT_SIZE, and
                // returns its builder for setting the shard fields.
                return _initPointerField(StreamAttributes.factory, 0, 0);
            }

            public final boolean isAtomicValueHigh()
            {
                return which() == Which.ATOMIC_VALUE_HIGH;
            }

            public final long getAtomicValueHigh()
            {
                assert which() == Which.ATOMIC_VALUE_HIGH: "Must check which() before get()ing a union member.";
                // The high and low halves are separate members of the union, so only one half can
                // be held in a single FileAttribute at a time.
                return _getLongField(0);
            }

            public final void setAtomicValueHigh(long value)
            {
                _setShortField(4, (short) Which.ATOMIC_VALUE_HIGH.ordinal());
                _setLongField(0, value);
            }

            public final boolean isAtomicValueLow()
            {
                return which() == Which.ATOMIC_VALUE_LOW;
            }

            public final long getAtomicValueLow()
            {
                assert which() == Which.ATOMIC_VALUE_LOW: "Must check which() before get()ing a union member.";
                return _getLongField(0);
            }

            public final void setAtomicValueLow(long value)
            {
                _setShortField(4, (short) Which.ATOMIC_VALUE_LOW.ordinal());
                _setLongField(0, value);
            }

            public final boolean isInodeNumber()
            {
                return which() == Which.INODE_NUMBER;
            }

            public final long getInodeNumber()
            {
                assert which() == Which.INODE_NUMBER: "Must check which() before get()ing a union member.";
                return _getLongField(0);
            }

            public final void setInodeNumber(long value)
            {
                _setShortField(4, (short) Which.INODE_NUMBER.ordinal());
                // Writes all eight bytes of word 0, so this setter fully replaces any earlier
                // scalar member, unlike the int setters.
                _setLongField(0, value);
            }

            public final boolean isLast()
            {
                return which() == Which.LAST;
            }

            public final org.capnproto.Void getLast()
            {
                assert which() == Which.LAST: "Must check which() before get()ing a union member.";
                // LAST is a Void member with no stored data, so the getter returns the library's
                // constant once the tag matches.
                return org.capnproto.Void.VOID;
            }

            public final void setLast(org.capnproto.Void value)
            {
                // Only the tag is written. Word 0 and pointer slot 0 keep whatever an earlier
                // member left in them.
                _setShortField(4, (short) Which.LAST.ordinal());
            }

        }

        /**
         * Read-only view. The nesting limit passed to the constructor bounds how deep pointer
         * following may go from this struct.
         */
        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int dataSectionWordOffset, int referenceSectionWordOffset, int dataSectionWordSize, short referenceSectionItemCount, int nestingLimit) {
                super(segment, dataSectionWordOffset, referenceSectionWordOffset, dataSectionWordSize, referenceSectionItemCount, nestingLimit);
            }

            /**
             * Decodes the tag exactly as Builder.which() does. Both switches must stay in step
             * with the Which ordinals that the setters write.
             */
            public Which which() {
                switch (this._getShortField(4)) {
                    case 0: return Which.SIZE;
                    case 1: return Which.MODE;
                    case 2: return Which.GID;
                    case 3: return Which.UID;
                    case 4: return Which.ATIME;
                    case 5: return Which.MTIME;
                    case 6: return Which.CTIME;
                    case 7: return Which.STREAM_SEQ;
                    case 8: return Which.STREAM_LAST_OFF;
                    case 9: return Which.STREAM_ATTRS;
                    case 10: return Which.ATOMIC_VALUE_HIGH;
                    case 11: return Which.ATOMIC_VALUE_LOW;
                    case 12: return Which.INODE_NUMBER;
                    case 13: return Which.LAST;
                    default: return Which._NOT_IN_SCHEMA;
                }
            }

            public final boolean isSize()
            {
                return which() == Which.SIZE;
            }

            public final long getSize()
            {
                assert which() == Which.SIZE: "Must check which() before get()ing a union member.";
                // Reads all eight bytes of word 0 as a signed long.
                return _getLongField(0);
            }

            public final boolean isMode()
            {
                return which() == Which.MODE;
            }

            public final long getMode()
            {
                assert which() == Which.MODE: "Must check which() before get()ing a union member.";
                return _getLongField(0);
            }

            public final boolean isGid()
            {
                return which() == Which.GID;
            }

            public final int getGid()
            {
                assert which() == Which.GID: "Must check which() before get()ing a union member.";
                // Reads only bytes 0 to 3 of word 0, so any bytes 4 to 7 left by an earlier long
                // member are ignored.
                return _getIntField(0);
            }

            public final boolean isUid()
            {
                return which() == Which.UID;
            }

            public final int getUid()
            {
                assert which() == Which.UID: "Must check which() before get()ing a union member.";
                return _getIntField(0);
            }

            public final boolean isAtime()
            {
                return which() == Which.ATIME;
            }

            /**
             * Tests only whether pointer slot 0 is non-null, not the tag. It is therefore also
             * true when the union holds MTIME, CTIME or STREAM_ATTRS, so check isAtime first.
             */
            public boolean hasAtime() {
                return !_pointerFieldIsNull(0);
            }

            public TimeSpec.Reader getAtime()
            {
                assert which() == Which.ATIME: "Must check which() before get()ing a union member.";
                // The returned reader inherits this reader's nesting limit for any further pointer
                // following.
                return _getPointerField(TimeSpec.factory, 0, null, 0);
            }

            public final boolean isMtime()
            {
                return which() == Which.MTIME;
            }

            public boolean hasMtime() {
                // Like hasAtime, this checks only the shared slot 0 and says nothing about which
                // member is set.
                return !_pointerFieldIsNull(0);
            }

            public TimeSpec.Reader getMtime()
            {
                assert which() == Which.MTIME: "Must check which() before get()ing a union member.";
                return _getPointerField(TimeSpec.factory, 0, null, 0);
            }

            public final boolean isCtime()
            {
                return which() == Which.CTIME;
            }

            public boolean hasCtime() {
                // Shares slot 0 with the other time members and STREAM_ATTRS, so pair it with
                // isCtime.
                return !_pointerFieldIsNull(0);
            }

            public TimeSpec.Reader getCtime()
            {
                assert which() == Which.CTIME: "Must check which() before get()ing a union member.";
                return _getPointerField(TimeSpec.factory, 0, null, 0);
            }

            public final boolean isStreamSeq()
            {
                return which() == Which.STREAM_SEQ;
            }

            public final long getStreamSeq()
            {
                assert which() == Which.STREAM_SEQ: "Must check which() before get()ing a union member.";
                return _getLongField(0);
            }

            public final boolean isStreamLastOff()
            {
                return which() == Which.STREAM_LAST_OFF;
            }

            public final long getStreamLastOff()
            {
                assert which() == Which.STREAM_LAST_OFF: "Must check which() before get()ing a union member.";
                return _getLongField(0);
            }

            public final boolean isStreamAttrs()
            {
                return which() == Which.STREAM_ATTRS;
            }

            public boolean hasStreamAttrs() {
                // A non-null slot 0 can belong to a time member, so this is only meaningful after
                // isStreamAttrs returns true.
                return !_pointerFieldIsNull(0);
            }

            public StreamAttributes.Reader getStreamAttrs()
            {
                assert which() == Which.STREAM_ATTRS: "Must check which() before get()ing a union member.";
                // Follows slot 0 with the StreamAttributes layout. Only the tag decides whether
                // that layout applies.
                return _getPointerField(StreamAttributes.factory, 0, null, 0);
            }

            public final boolean isAtomicValueHigh()
            {
                return which() == Which.ATOMIC_VALUE_HIGH;
            }

            public final long getAtomicValueHigh()
            {
                assert which() == Which.ATOMIC_VALUE_HIGH: "Must check which() before get()ing a union member.";
                return _getLongField(0);
            }

            public final boolean isAtomicValueLow()
            {
                return which() == Which.ATOMIC_VALUE_LOW;
            }

            public final long getAtomicValueLow()
            {
                assert which() == Which.ATOMIC_VALUE_LOW: "Must check which() before get()ing a union member.";
                return _getLongField(0);
            }

            public final boolean isInodeNumber()
            {
                return which() == Which.INODE_NUMBER;
            }

            public final long getInodeNumber()
            {
                assert which() == Which.INODE_NUMBER: "Must check which() before get()ing a union member.";
                // Like every scalar getter here, this is only meaningful when which() matches,
                // because word 0 holds the last scalar that was written.
                return _getLongField(0);
            }

            public final boolean isLast()
            {
                return which() == Which.LAST;
            }

            public final org.capnproto.Void getLast()
            {
                assert which() == Which.LAST: "Must check which() before get()ing a union member.";
                // Returns the Void constant without reading any data.
                return org.capnproto.Void.VOID;
            }

        }
    }

    /**
     * A plain struct with no union: both fields are always present and default to 0 when unset.
     */
    public static class StreamAttributes {
        /**
         * One data word and no pointers. The shard period is the int at bytes 0 to 3, and the
         * shard count is the short at index 2, which is byte 4 (2 × 2 bytes), using bytes 4 and 5.
         * Bytes 6 and 7 go unused.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 0);
        /**
         * Shared factory, used when FileAttribute follows or allocates its STREAM_ATTRS pointer.
         */
        public static final Factory factory = new Factory();
        /**
         * Lets the runtime handle lists whose elements are StreamAttributes structs.
         */
        public static final StructList.Factory<Builder,Reader> listFactory =
                new StructList.Factory<Builder, Reader>(factory);

        public static final class Factory extends StructFactory<Builder, Reader> {

            @Override
            public final Reader constructReader(
                SegmentReader segment,
                int dataSectionWordOffset,
                int referenceSectionWordOffset,
                int dataSectionSize,
                short referenceSectionItemCount,
                int nestingLimit)
            {
                return new Reader(
                    segment,
                    dataSectionWordOffset,
                    referenceSectionWordOffset,
                    dataSectionSize,
                    referenceSectionItemCount,
                    nestingLimit);
            }

            @Override
            public final Builder constructBuilder(
                SegmentBuilder segment,
                int dataSectionWordOffset,
                int referenceSectionWordOffset,
                int dataSectionWordSize,
                short referenceSectionItemCount)
            {
                return new Builder(
                    segment,
                    dataSectionWordOffset,
                    referenceSectionWordOffset,
                    dataSectionWordSize,
                    referenceSectionItemCount);
            }

            /**
             * Allocation size for initStreamAttrs and for list elements; it must cover byte 5, the
             * last byte of the shard count.
             */
            @Override
            public final StructSize structSize() {
                return STRUCT_SIZE;
            }

            @Override
            public final Reader asReader(Builder builder) {
                return builder.asReader();
            }
        }

        public static final class Builder extends StructBuilder {
            Builder(SegmentBuilder segment, int dataSectionWordOffset, int referenceSectionWordOffset, int dataSectionWordSize, short referenceSectionItemCount) {
                super(segment, dataSectionWordOffset, referenceSectionWordOffset, dataSectionWordSize, referenceSectionItemCount);
            }
            public final Reader asReader() {
                // Same unlimited nesting limit as FileAttribute.Builder.asReader. This struct has
                // no pointers, so the limit never comes into play here.
                return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE);
            }


            public final int getShardPeriodSec() {
                // Int index 0 covers bytes 0 to 3 and does not overlap the shard count.
                return _getIntField(0);
            }

            public final void setShardPeriodSec(int value) {
                // Writes only bytes 0 to 3, leaving the shard count untouched, so the two setters
                // can be called in either order.
                _setIntField(0, value);
            }

            public final short getShardCount() {
                // The value is a signed short, so a count above 32767 comes back negative; for
                // example, (short) 40000 reads as -25536.
                return _getShortField(2);
            }

            public final void setShardCount(short value) {
                // Writes only bytes 4 and 5 of the word.
                _setShortField(2, value);
            }

        }

        /**
         * Read-only view using the same byte offsets as the Builder. If either side changes its
         * offsets, both must change together.
         */
        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int dataSectionWordOffset, int referenceSectionWordOffset, int dataSectionWordSize, short referenceSectionItemCount, int nestingLimit) {
                super(segment, dataSectionWordOffset, referenceSectionWordOffset, dataSectionWordSize, referenceSectionItemCount, nestingLimit);
            }


            public final int getShardPeriodSec() {
                // Bytes 0 to 3 of the struct's only data word.
                return _getIntField(0);
            }

            public final short getShardCount() {
                // Bytes 4 and 5 of the word, read as a signed short just as the Builder's getter
                // does.
                return _getShortField(2);
            }

        }
    }

}
