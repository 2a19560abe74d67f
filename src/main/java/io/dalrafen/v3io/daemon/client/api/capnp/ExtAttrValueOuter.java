/*
 * Encodes one extended-attribute value as a Cap'n Proto union of ten members, inside a struct of
 * two data words and one pointer. A 16-bit tag in the second data word selects the member. The
 * numeric and boolean members share the first data word, and blob, string and time share the
 * single pointer. Factory lets the Cap'n Proto runtime wrap message memory in a Reader or Builder.
 * Builder setters write the tag together with the value, and the get* methods assert that which()
 * or an is* check has confirmed the member first.
 */
package io.dalrafen.v3io.daemon.client.api.capnp;

import org.capnproto.Data;
import org.capnproto.GeneratedClassSupport;
import org.capnproto.SegmentBuilder;
import org.capnproto.SegmentReader;
import org.capnproto.StructBuilder;
import org.capnproto.StructFactory;
import org.capnproto.StructList;
import org.capnproto.StructReader;
import org.capnproto.StructSize;
import org.capnproto.Text;

public final class ExtAttrValueOuter {
	public static class ExtAttrValue {
		/**
		 * Two 64-bit data words and one pointer. Word 0 holds the value of whichever numeric or
		 * boolean member is set, word 1 holds the tag, and pointer 0 holds the blob, string or
		 * time.
		 */
		public static final StructSize STRUCT_SIZE = new StructSize((short) 2,
				(short) 1);

		/**
		 * Given to the runtime so that pointer reads, pointer inits and lists can build typed
		 * views of this struct at a segment offset; structSize tells it how much space to
		 * allocate.
		 */
		public static final class Factory extends
				StructFactory<ExtAttrValue.Builder, ExtAttrValue.Reader> {
			@Override
			public final ExtAttrValue.Reader constructReader(
					SegmentReader segment, int data, int pointers,
					int dataSize, short pointerCount, int nestingLimit) {
				return new ExtAttrValue.Reader(segment, data, pointers, dataSize,
						pointerCount, nestingLimit);
			}

			@Override
			public final ExtAttrValue.Builder constructBuilder(SegmentBuilder segment,
					int data, int pointers, int dataSize, short pointerCount) {
				return new ExtAttrValue.Builder(segment, data, pointers, dataSize,
						pointerCount);
			}

			@Override
			public final StructSize structSize() {
				return ExtAttrValue.STRUCT_SIZE;
			}

			@Override
			public final ExtAttrValue.Reader asReader(ExtAttrValue.Builder builder) {
				return builder.asReader();
			}
		}

		public static final Factory factory = new Factory();
		/**
		 * Builds and reads lists whose elements are this struct, each laid out with STRUCT_SIZE.
		 */
		public static final StructList.Factory<Builder, Reader> listFactory = new StructList.Factory<Builder, Reader>(
				factory);

		public static enum Which {
			/**
			 * The constant order matches tag values 0 to 9 in which(). _NOT_IN_SCHEMA covers any
			 * other tag, for example 10 written by a sender with a larger schema.
			 */
			QWORD, UQWORD, BLOB, NOT_EXISTS, STR, QWORD_INCREMENT, TIME, DFLOAT, FLOAT_INCREMENT, BOOLEAN, _NOT_IN_SCHEMA;
		}

		public static final class Reader extends StructReader {
			Reader(SegmentReader segment, int data, int pointers, int dataSize,
					short pointerCount, int nestingLimit) {
				super(segment, data, pointers, dataSize, pointerCount,
						nestingLimit);
			}

			public Which which() {
				// Offset 4 counts 16-bit units, so the tag starts at byte 8, the start of data
				// word 1. A struct whose data section is too short to hold it reads 0 here and so
				// reports QWORD.
				switch (_getShortField(4)) {
				case 0:
					return Which.QWORD;
				case 1:
					return Which.UQWORD;
				case 2:
					return Which.BLOB;
				case 3:
					return Which.NOT_EXISTS;
				case 4:
					return Which.STR;
				case 5:
					return Which.QWORD_INCREMENT;
				case 6:
					return Which.TIME;
				case 7:
					return Which.DFLOAT;
				case 8:
					return Which.FLOAT_INCREMENT;
				case 9:
					return Which.BOOLEAN;
				default:
					return Which._NOT_IN_SCHEMA;
				}
			}

			public final boolean isQword() {
				return (which() == Which.QWORD);
			}

			public final long getQword() {
				// QWORD, UQWORD and QWORD_INCREMENT all read the same long at word 0, and only the
				// tag tells them apart. The assert fires only when Java assertions are enabled.
				assert (which() == Which.QWORD) : "Must check which() before get()ing a union member.";
				return _getLongField(0);
			}

			public final boolean isUqword() {
				return (which() == Which.UQWORD);
			}

			public final long getUqword() {
				assert (which() == Which.UQWORD) : "Must check which() before get()ing a union member.";
				return _getLongField(0);
			}

			public final boolean isBlob() {
				return (which() == Which.BLOB);
			}

			/**
			 * Pointer 0 is shared with str and time, so a non-null pointer alone does not mean a
			 * blob; the tag is checked first.
			 */
			public boolean hasBlob() {
				if (which() != Which.BLOB)
					return false;
				return !_pointerFieldIsNull(0);

			}

			public Data.Reader getBlob() {
				// Decodes pointer 0 as Data with no default value supplied and without checking
				// the tag.
				return _getPointerField(Data.factory, 0, null, 0, 0);
			}

			public final boolean isNotExists() {
				return (which() == Which.NOT_EXISTS);
			}

			public final org.capnproto.Void getNotExists() {
				assert (which() == Which.NOT_EXISTS) : "Must check which() before get()ing a union member.";
				// NOT_EXISTS carries no payload; the tag alone records that the attribute is
				// absent.
				return org.capnproto.Void.VOID;
			}

			public final boolean isStr() {
				return (which() == Which.STR);
			}

			public boolean hasStr() {
				if (which() != Which.STR)
					return false;
				return !_pointerFieldIsNull(0);

			}

			public Text.Reader getStr() {
				return _getPointerField(Text.factory, 0, null, 0, 0);
			}

			public final boolean isQwordIncrement() {
				return (which() == Which.QWORD_INCREMENT);
			}

			public final long getQwordIncrement() {
				assert (which() == Which.QWORD_INCREMENT) : "Must check which() before get()ing a union member.";
				return _getLongField(0);
			}

			public final boolean isTime() {
				return (which() == Which.TIME);
			}

			public boolean hasTime() {
				if (which() != Which.TIME)
					return false;
				return !_pointerFieldIsNull(0);

			}

			public V3ioTimeSpec.TimeSpec.Reader getTime() {
				assert (which() == Which.TIME) : "Must check which() before get()ing a union member.";
				// Reads the TimeSpec struct at pointer 0; the remaining arguments give no default
				// struct.
				return _getPointerField(V3ioTimeSpec.TimeSpec.factory, 0, null, 0);
			}

			public final boolean isDfloat() {
				return (which() == Which.DFLOAT);
			}

			public final double getDfloat() {
				assert (which() == Which.DFLOAT) : "Must check which() before get()ing a union member.";
				// DFLOAT and FLOAT_INCREMENT reinterpret as a double the same 64 bits of word 0
				// that QWORD reads as a long.
				return _getDoubleField(0);
			}

			public final boolean isFloatIncrement() {
				return (which() == Which.FLOAT_INCREMENT);
			}

			public final double getFloatIncrement() {
				assert (which() == Which.FLOAT_INCREMENT) : "Must check which() before get()ing a union member.";
				return _getDoubleField(0);
			}

			public final boolean isBoolean() {
				return (which() == Which.BOOLEAN);
			}

			public final boolean getBoolean() {
				assert (which() == Which.BOOLEAN) : "Must check which() before get()ing a union member.";
				// Reads bit 0 of word 0; the other 63 bits are ignored for this member.
				return _getBooleanField(0);
			}
		}

		public static final class Builder extends StructBuilder {
			Builder(SegmentBuilder segment, int data, int pointers,
					int dataSize, short pointerCount) {
				super(segment, data, pointers, dataSize, pointerCount);
			}

			public Which which() {
				// Decodes the tag the same way as the Reader, but on builder memory, so a caller
				// can see which member the last setter stored.
				switch (_getShortField(4)) {
				case 0:
					return Which.QWORD;
				case 1:
					return Which.UQWORD;
				case 2:
					return Which.BLOB;
				case 3:
					return Which.NOT_EXISTS;
				case 4:
					return Which.STR;
				case 5:
					return Which.QWORD_INCREMENT;
				case 6:
					return Which.TIME;
				case 7:
					return Which.DFLOAT;
				case 8:
					return Which.FLOAT_INCREMENT;
				case 9:
					return Which.BOOLEAN;
				default:
					return Which._NOT_IN_SCHEMA;
				}
			}

			public final Reader asReader() {
				// Wraps the same segment and offsets, so later builder writes show through the
				// reader. The nesting limit is left unbounded.
				return new Reader(segment, data, pointers, dataSize, pointerCount,
						Integer.MAX_VALUE);
			}

			public final boolean isQword() {
				return (which() == Which.QWORD);
			}

			public final long getQword() {
				assert (which() == Which.QWORD) : "Must check which() before get()ing a union member.";
				return _getLongField(0);
			}

			public final void setQword(long value) {
				// Writing the tag and then the long replaces whatever member was held before; this
				// setter does not clear pointer 0.
				_setShortField(4, (short) 0);
				_setLongField(0, value);
			}

			public final boolean isUqword() {
				return (which() == Which.UQWORD);
			}

			public final long getUqword() {
				assert (which() == Which.UQWORD) : "Must check which() before get()ing a union member.";
				return _getLongField(0);
			}

			public final void setUqword(long value) {
				_setShortField(4, (short) 1);
				_setLongField(0, value);
			}

			public final boolean isBlob() {
				return (which() == Which.BLOB);
			}

			public final boolean hasBlob() {
				if (which() != Which.BLOB)
					return false;
				return !_pointerFieldIsNull(0);

			}

			/**
			 * Returns a builder over pointer 0 without reading or changing the tag.
			 */
			public final Data.Builder getBlob() {
				return _getPointerField(Data.factory, 0, null, 0, 0);
			}

			public final void setBlob(Data.Reader value) {
				_setShortField(4, (short) 2);
				_setPointerField(Data.factory, 0, value);
			}

			/**
			 * The array is wrapped as a Data.Reader and stored through the same path as the Data
			 * overload.
			 */
			public final void setBlob(byte[] value) {
				_setShortField(4, (short) 2);
				_setPointerField(Data.factory, 0, new Data.Reader(value));
			}

			/**
			 * Sets the tag first, so which() reports BLOB at once, then allocates a blob of size
			 * bytes at pointer 0 for the caller to fill.
			 */
			public final Data.Builder initBlob(int size) {
				_setShortField(4, (short) 2);
				return _initPointerField(Data.factory, 0, size);
			}

			public final boolean isNotExists() {
				return (which() == Which.NOT_EXISTS);
			}

			public final org.capnproto.Void getNotExists() {
				assert (which() == Which.NOT_EXISTS) : "Must check which() before get()ing a union member.";
				return org.capnproto.Void.VOID;
			}

			/**
			 * The Void argument is not read; setting the tag is all this member needs.
			 */
			public final void setNotExists(org.capnproto.Void value) {
				_setShortField(4, (short) 3);
			}

			public final boolean isStr() {
				return (which() == Which.STR);
			}

			public final boolean hasStr() {
				if (which() != Which.STR)
					return false;
				return !_pointerFieldIsNull(0);

			}

			public final Text.Builder getStr() {
				return _getPointerField(Text.factory, 0, null, 0, 0);
			}

			public final void setStr(Text.Reader value) {
				_setShortField(4, (short) 4);
				_setPointerField(Text.factory, 0, value);
			}

			public final void setStr(String value) {
				_setShortField(4, (short) 4);
				_setPointerField(Text.factory, 0, new Text.Reader(value));
			}

			/**
			 * Allocates text of size bytes at pointer 0 under the STR tag and returns it to be
			 * filled.
			 */
			public final Text.Builder initStr(int size) {
				_setShortField(4, (short) 4);
				return _initPointerField(Text.factory, 0, size);
			}

			public final boolean isQwordIncrement() {
				return (which() == Which.QWORD_INCREMENT);
			}

			public final long getQwordIncrement() {
				assert (which() == Which.QWORD_INCREMENT) : "Must check which() before get()ing a union member.";
				return _getLongField(0);
			}

			public final void setQwordIncrement(long value) {
				// Tag 5 marks the long as an increment rather than a plain value; the stored bits
				// are laid out as for QWORD.
				_setShortField(4, (short) 5);
				_setLongField(0, value);
			}

			public final boolean isTime() {
				return (which() == Which.TIME);
			}

			public final V3ioTimeSpec.TimeSpec.Builder getTime() {
				assert (which() == Which.TIME) : "Must check which() before get()ing a union member.";
				return _getPointerField(V3ioTimeSpec.TimeSpec.factory, 0, null, 0);
			}

			public final void setTime(V3ioTimeSpec.TimeSpec.Reader value) {
				_setShortField(4, (short) 6);
				_setPointerField(V3ioTimeSpec.TimeSpec.factory, 0, value);
			}

			public final V3ioTimeSpec.TimeSpec.Builder initTime() {
				_setShortField(4, (short) 6);
				// Allocates a new TimeSpec at pointer 0. The trailing 0 is not a size here,
				// because the struct size comes from the factory.
				return _initPointerField(V3ioTimeSpec.TimeSpec.factory, 0, 0);
			}

			public final boolean isDfloat() {
				return (which() == Which.DFLOAT);
			}

			public final double getDfloat() {
				assert (which() == Which.DFLOAT) : "Must check which() before get()ing a union member.";
				return _getDoubleField(0);
			}

			public final void setDfloat(double value) {
				_setShortField(4, (short) 7);
				_setDoubleField(0, value);
			}

			public final boolean isFloatIncrement() {
				return (which() == Which.FLOAT_INCREMENT);
			}

			public final double getFloatIncrement() {
				assert (which() == Which.FLOAT_INCREMENT) : "Must check which() before get()ing a union member.";
				return _getDoubleField(0);
			}

			public final void setFloatIncrement(double value) {
				_setShortField(4, (short) 8);
				// Tag 8 marks the double as an increment; the bits sit in word 0, as for DFLOAT.
				_setDoubleField(0, value);
			}

			public final boolean isBoolean() {
				return (which() == Which.BOOLEAN);
			}

			public final boolean getBoolean() {
				assert (which() == Which.BOOLEAN) : "Must check which() before get()ing a union member.";
				return _getBooleanField(0);
			}

			public final void setBoolean(boolean value) {
				_setShortField(4, (short) 9);
				// Sets only bit 0 of word 0. The other bits keep whatever an earlier numeric
				// member left there, and getBoolean ignores them.
				_setBooleanField(0, value);
			} 
		}
	}

	public static final class Schemas {
		public static final SegmentReader b_9bb0f31edcf7bd65 = GeneratedClassSupport
				.decodeRawBytes("");
	}
}
