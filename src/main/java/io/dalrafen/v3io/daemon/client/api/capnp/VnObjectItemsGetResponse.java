/*
 * Defines Cap'n Proto read and write views for the reply to an items-get request, split into a
 * header and a payload. The header carries a marker text, a scan-state struct and a hasMore flag,
 * while the payload holds a list of item pointers plus a key map struct. Each item pointer wraps
 * one item, an item holds a name and a list of key/value pairs, and each pair holds an attribute
 * value and a long key-map index. Every struct follows one pattern: a Factory the library calls to
 * wrap a located struct, a Builder for writing into a message, and a Reader for reading one, with
 * asReader turning a Builder into a Reader over the same memory.
 */
package io.dalrafen.v3io.daemon.client.api.capnp;

import org.capnproto.GeneratedClassSupport;
import org.capnproto.Text;

public final class VnObjectItemsGetResponse {
	/**
	 * Header part of the reply, laid out as one data word and two pointer slots, so each header
	 * takes three words (24 bytes) before any marker text or scan state it points to.
	 */
	public static class VnObjectItemsGetResponseHeader {
		/**
		 * Pointer slot 0 is the marker and slot 1 the scan state, and hasMore is bit 0 of the
		 * single data word, leaving its other 63 bits unused; lowering either count would cut off
		 * fields that the accessors below still address by index.
		 */
		public static final org.capnproto.StructSize STRUCT_SIZE = new org.capnproto.StructSize((short) 1, (short) 2);
		/**
		 * Single shared factory, passed to the library whenever a pointer to a header is read or
		 * written and used by listFactory for each list element.
		 */
		public static final VnObjectItemsGetResponseHeader.Factory factory = new VnObjectItemsGetResponseHeader.Factory();
		/**
		 * Reads and builds lists of headers by handing each element to factory.
		 */
		public static final org.capnproto.StructList.Factory<VnObjectItemsGetResponseHeader.Builder, VnObjectItemsGetResponseHeader.Reader> listFactory = new org.capnproto.StructList.Factory<VnObjectItemsGetResponseHeader.Builder, VnObjectItemsGetResponseHeader.Reader>(VnObjectItemsGetResponseHeader.factory);

		/**
		 * The library calls these methods with the segment and word offsets of a struct it has
		 * already located; they only wrap those offsets, so no bytes are read or checked here.
		 */
		public static final class Factory extends org.capnproto.StructFactory<VnObjectItemsGetResponseHeader.Builder, VnObjectItemsGetResponseHeader.Reader> {
			public final VnObjectItemsGetResponseHeader.Reader constructReader(
				org.capnproto.SegmentReader segment, int data, int pointers,
				int dataSize, short pointerCount, int nestingLimit)
			{
				return new VnObjectItemsGetResponseHeader.Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit);
			}
			public final VnObjectItemsGetResponseHeader.Builder constructBuilder(
				org.capnproto.SegmentBuilder segment, int data, int pointers,
				int dataSize, short pointerCount)
			{
				return new VnObjectItemsGetResponseHeader.Builder(segment, data, pointers, dataSize, pointerCount);
			}
			/**
			 * Reported to the library so that initializing a new header allocates one data word
			 * and two pointers.
			 */
			public final org.capnproto.StructSize structSize() {
				return VnObjectItemsGetResponseHeader.STRUCT_SIZE;
			}
			/**
			 * Lets the library read back a header it has just built, through the Builder's own
			 * asReader.
			 */
			public final VnObjectItemsGetResponseHeader.Reader asReader(VnObjectItemsGetResponseHeader.Builder builder) {
				return builder.asReader();
			}
		}

		/**
		 * Write view over a header in a message under construction; each accessor addresses its
		 * field by slot or bit index, so these indices must stay equal to the ones in Reader.
		 */
		public static final class Builder extends org.capnproto.StructBuilder {
			Builder(org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) {
				super(segment, data, pointers, dataSize, pointerCount);
			}
			/**
			 * The Reader is built from this builder's own segment and offsets, so later writes
			 * through the builder show through it; Integer.MAX_VALUE means no nesting depth limit
			 * applies to reads made through it.
			 */
			public final Reader asReader() {
				return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE);
			}

			/**
			 * True only when pointer slot 0 has been set, which is the way to tell an unset marker
			 * apart, since getMarker on an unset slot returns the library's default instead of
			 * failing.
			 */
			public final boolean hasMarker() {
				return !_pointerFieldIsNull(0);
			}
			public final Text.Builder getMarker() {
				return _getPointerField(Text.factory, 0, null, 0, 0);
			}
			public final void setMarker(Text.Reader value ) {
				_setPointerField(Text.factory, 0, value);
			}
			/**
			 * Wraps the Java string in a Text.Reader before storing it in slot 0, so both
			 * setMarker overloads end in the same call.
			 */
			public final void setMarker( String value ) {
				_setPointerField(Text.factory, 0, new Text.Reader(value));
			}
			/**
			 * Allocates new text of the given size in slot 0 and returns it for filling, in place
			 * of whatever the slot held.
			 */
			public final Text.Builder initMarker(int size ) {
				return _initPointerField(Text.factory, 0, size);
			}
			/**
			 * Builder has no hasScanState, so code that must not create or alter the scan state
			 * should test asReader().hasScanState() before calling this.
			 */
			public final VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.Builder getScanState() {
				return _getPointerField(VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.factory, 1, null, 0);
			}
			public final void setScanState(VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.Reader value ) {
				_setPointerField(VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.factory, 1, value);
			}
			/**
			 * Places a new scan-state struct in slot 1, sized by that struct's own factory, and
			 * returns it for filling.
			 */
			public final VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.Builder initScanState() {
				return _initPointerField(VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.factory, 1, 0);
			}
			/**
			 * Reads bit 0 of data word 0; a header that never had it set, or one whose data
			 * section is too short to hold it, reads as false.
			 */
			public final boolean getHasMore() {
				return _getBooleanField(0);
			}
			/**
			 * Sets or clears bit 0 only; both pointer slots are left untouched.
			 */
			public final void setHasMore(boolean value ) {
				_setBooleanField(0, value);
			}
		}

		/**
		 * Read view over a header in a received message; the nestingLimit the library passes
		 * bounds how deep pointer chains may be followed from it.
		 */
		public static final class Reader extends org.capnproto.StructReader {
			Reader(org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) {
				super(segment, data, pointers, dataSize, pointerCount, nestingLimit);
			}
			public boolean hasMarker() {
				return !_pointerFieldIsNull(0);
			}
			public Text.Reader getMarker() {
				return _getPointerField(Text.factory, 0, null, 0, 0);
			}
			/**
			 * Offered only on Reader; it reports whether slot 1 has been set without changing the
			 * message.
			 */
			public boolean hasScanState() {
				return !_pointerFieldIsNull(1);
			}
			public VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.Reader getScanState() {
				return _getPointerField(VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.factory, 1, null, 0);
			}
			/**
			 * Reads the same bit as Builder.getHasMore, so a header read back through asReader
			 * agrees with what was written.
			 */
			public final boolean getHasMore() {
				return _getBooleanField(0);
			}
		}
  }

	/**
	 * One value within an item, keyed by a long index rather than by text; its layout is one data
	 * word for keyMapIndex and one pointer slot for the value, 16 bytes per pair before the value
	 * itself.
	 */
	public static class VnObjectItemsGetMappedKeyValuePair {
		public static final org.capnproto.StructSize STRUCT_SIZE = new org.capnproto.StructSize((short) 1, (short) 1);
		public static final VnObjectItemsGetMappedKeyValuePair.Factory factory = new VnObjectItemsGetMappedKeyValuePair.Factory();
		public static final org.capnproto.StructList.Factory<VnObjectItemsGetMappedKeyValuePair.Builder, VnObjectItemsGetMappedKeyValuePair.Reader> listFactory = new org.capnproto.StructList.Factory<VnObjectItemsGetMappedKeyValuePair.Builder, VnObjectItemsGetMappedKeyValuePair.Reader>(VnObjectItemsGetMappedKeyValuePair.factory);

		public static final class Factory extends org.capnproto.StructFactory<VnObjectItemsGetMappedKeyValuePair.Builder, VnObjectItemsGetMappedKeyValuePair.Reader> {
			public final VnObjectItemsGetMappedKeyValuePair.Reader constructReader(
				org.capnproto.SegmentReader segment, int data, int pointers,
				int dataSize, short pointerCount, int nestingLimit)
			{
				return new VnObjectItemsGetMappedKeyValuePair.Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit);
			}
			public final VnObjectItemsGetMappedKeyValuePair.Builder constructBuilder(
				org.capnproto.SegmentBuilder segment, int data, int pointers,
				int dataSize, short pointerCount)
			{
				return new VnObjectItemsGetMappedKeyValuePair.Builder(segment, data, pointers, dataSize, pointerCount);
			}
			public final org.capnproto.StructSize structSize() {
				return VnObjectItemsGetMappedKeyValuePair.STRUCT_SIZE;
			}
			public final VnObjectItemsGetMappedKeyValuePair.Reader asReader(VnObjectItemsGetMappedKeyValuePair.Builder builder) {
				return builder.asReader();
			}
		}

		public static final class Builder extends org.capnproto.StructBuilder {
			Builder(org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) {
				super(segment, data, pointers, dataSize, pointerCount);
			}
			public final Reader asReader() {
				return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE);
			}

			/**
			 * Slot 0 holds an ExtAttrValue struct; Builder has no hasValue, so to find an unset
			 * value check it on a Reader.
			 */
			public final ExtAttrValueOuter.ExtAttrValue.Builder getValue() {
				return _getPointerField(ExtAttrValueOuter.ExtAttrValue.factory, 0, null, 0);
			}
			public final void setValue(ExtAttrValueOuter.ExtAttrValue.Reader value ) {
				_setPointerField(ExtAttrValueOuter.ExtAttrValue.factory, 0, value);
			}
			public final ExtAttrValueOuter.ExtAttrValue.Builder initValue() {
				return _initPointerField(ExtAttrValueOuter.ExtAttrValue.factory, 0, 0);
			}
			/**
			 * Reads the whole 64-bit data word 0; an unset index reads as 0 and cannot be told
			 * apart from a real index 0, and nothing here checks it against any key map size, so
			 * code resolving it must bound it itself.
			 */
			public final long getKeyMapIndex() {
				return _getLongField(0);
			}
			public final void setKeyMapIndex(long value ) {
				_setLongField(0, value);
			}
		}

		/**
		 * Read side of a pair; it offers hasValue for the pointer slot, while keyMapIndex, a data
		 * field, has no presence test and is always readable.
		 */
		public static final class Reader extends org.capnproto.StructReader {
			Reader(org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) {
				super(segment, data, pointers, dataSize, pointerCount, nestingLimit);
			}
			public boolean hasValue() {
				return !_pointerFieldIsNull(0);
			}
			public ExtAttrValueOuter.ExtAttrValue.Reader getValue() {
				return _getPointerField(ExtAttrValueOuter.ExtAttrValue.factory, 0, null, 0);
			}
			public final long getKeyMapIndex() {
				return _getLongField(0);
			}
		}
  }

  /**
   * A named item: pointer slot 0 holds the name text and slot 1 a list of key/value pairs, and
   * with no data words an item is 16 bytes plus its name and pair list.
   */
  public static class VnObjectItemsGetItem {
		public static final org.capnproto.StructSize STRUCT_SIZE = new org.capnproto.StructSize((short) 0, (short) 2);
		public static final VnObjectItemsGetItem.Factory factory = new VnObjectItemsGetItem.Factory();
		public static final org.capnproto.StructList.Factory<VnObjectItemsGetItem.Builder, VnObjectItemsGetItem.Reader> listFactory = new org.capnproto.StructList.Factory<VnObjectItemsGetItem.Builder, VnObjectItemsGetItem.Reader>(VnObjectItemsGetItem.factory);

		public static final class Factory extends org.capnproto.StructFactory<VnObjectItemsGetItem.Builder, VnObjectItemsGetItem.Reader> {
			public final VnObjectItemsGetItem.Reader constructReader(
				org.capnproto.SegmentReader segment, int data, int pointers,
				int dataSize, short pointerCount, int nestingLimit)
			{
				return new VnObjectItemsGetItem.Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit);
			}
			public final VnObjectItemsGetItem.Builder constructBuilder(
				org.capnproto.SegmentBuilder segment, int data, int pointers,
				int dataSize, short pointerCount)
			{
				return new VnObjectItemsGetItem.Builder(segment, data, pointers, dataSize, pointerCount);
			}
			public final org.capnproto.StructSize structSize() {
				return VnObjectItemsGetItem.STRUCT_SIZE;
			}
			public final VnObjectItemsGetItem.Reader asReader(VnObjectItemsGetItem.Builder builder) {
				return builder.asReader();
			}
		}

		public static final class Builder extends org.capnproto.StructBuilder {
			Builder(org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) {
				super(segment, data, pointers, dataSize, pointerCount);
			}
			public final Reader asReader() {
				return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE);
			}

			public final boolean hasName() {
				return !_pointerFieldIsNull(0);
			}
			public final Text.Builder getName() {
				return _getPointerField(Text.factory, 0, null, 0, 0);
			}
			public final void setName(Text.Reader value ) {
				_setPointerField(Text.factory, 0, value);
			}
			public final void setName( String value ) {
				_setPointerField(Text.factory, 0, new Text.Reader(value));
			}
			public final Text.Builder initName(int size ) {
				return _initPointerField(Text.factory, 0, size);
			}
			public final boolean hasValues() {
				return !_pointerFieldIsNull(1);
			}
			/**
			 * Reads slot 1 as a list whose elements are wrapped by the pair listFactory; a list of
			 * n pairs spans 16n bytes of element data, two words per pair.
			 */
			public final org.capnproto.StructList.Builder<VnObjectItemsGetMappedKeyValuePair.Builder> getValues() {
				return _getPointerField(VnObjectItemsGetMappedKeyValuePair.listFactory, 1, null, 0);
			}
			public final void setValues(org.capnproto.StructList.Reader<VnObjectItemsGetMappedKeyValuePair.Reader> value ) {
				_setPointerField(VnObjectItemsGetMappedKeyValuePair.listFactory, 1, value);
			}
			/**
			 * Allocates a list of size pairs whose elements start zeroed, so each keyMapIndex
			 * reads 0 and each value stays unset until filled.
			 */
			public final org.capnproto.StructList.Builder<VnObjectItemsGetMappedKeyValuePair.Builder> initValues(int size ) {
				return _initPointerField(VnObjectItemsGetMappedKeyValuePair.listFactory, 1, size);
			}
		}

		/**
		 * Read view over an item; check hasName and hasValues before relying on either field,
		 * since the getters do not report absence.
		 */
		public static final class Reader extends org.capnproto.StructReader {
			Reader(org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) {
				super(segment, data, pointers, dataSize, pointerCount, nestingLimit);
			}
			public boolean hasName() {
				return !_pointerFieldIsNull(0);
			}
			public Text.Reader getName() {
				return _getPointerField(Text.factory, 0, null, 0, 0);
			}
			public final boolean hasValues() {
				return !_pointerFieldIsNull(1);
			}
			public final org.capnproto.StructList.Reader<VnObjectItemsGetMappedKeyValuePair.Reader> getValues() {
				return _getPointerField(VnObjectItemsGetMappedKeyValuePair.listFactory, 1, null, 0);
			}
		}
  }

  /**
   * A one-pointer wrapper around an item, so a list of these stores only 8 bytes per element and
   * each item is placed separately when initVal is called.
   */
  public static class VnObjectItemsGetItemPtr {
		public static final org.capnproto.StructSize STRUCT_SIZE = new org.capnproto.StructSize((short) 0, (short) 1);
		public static final VnObjectItemsGetItemPtr.Factory factory = new VnObjectItemsGetItemPtr.Factory();
		public static final org.capnproto.StructList.Factory<VnObjectItemsGetItemPtr.Builder, VnObjectItemsGetItemPtr.Reader> listFactory = new org.capnproto.StructList.Factory<VnObjectItemsGetItemPtr.Builder, VnObjectItemsGetItemPtr.Reader>(VnObjectItemsGetItemPtr.factory);

		public static final class Factory extends org.capnproto.StructFactory<VnObjectItemsGetItemPtr.Builder, VnObjectItemsGetItemPtr.Reader> {
			public final VnObjectItemsGetItemPtr.Reader constructReader(
				org.capnproto.SegmentReader segment, int data, int pointers,
				int dataSize, short pointerCount, int nestingLimit)
			{
				return new VnObjectItemsGetItemPtr.Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit);
			}
			public final VnObjectItemsGetItemPtr.Builder constructBuilder(
				org.capnproto.SegmentBuilder segment, int data, int pointers,
				int dataSize, short pointerCount)
			{
				return new VnObjectItemsGetItemPtr.Builder(segment, data, pointers, dataSize, pointerCount);
			}
			public final org.capnproto.StructSize structSize() {
				return VnObjectItemsGetItemPtr.STRUCT_SIZE;
			}
			public final VnObjectItemsGetItemPtr.Reader asReader(VnObjectItemsGetItemPtr.Builder builder) {
				return builder.asReader();
			}
		}

		public static final class Builder extends org.capnproto.StructBuilder {
			Builder(org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) {
				super(segment, data, pointers, dataSize, pointerCount);
			}
			public final Reader asReader() {
				return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE);
			}

			public final VnObjectItemsGetItem.Builder getVal() {
				return _getPointerField(VnObjectItemsGetItem.factory, 0, null, 0);
			}
			public final void setVal(VnObjectItemsGetItem.Reader value ) {
				_setPointerField(VnObjectItemsGetItem.factory, 0, value);
			}
			/**
			 * Allocates the item for this slot; until then a Reader sees hasVal as false and
			 * getVal returns the library's default item.
			 */
			public final VnObjectItemsGetItem.Builder initVal() {
				return _initPointerField(VnObjectItemsGetItem.factory, 0, 0);
			}
		}

		/**
		 * Read view over one item pointer; callers go through getVal to reach the name and pairs.
		 */
		public static final class Reader extends org.capnproto.StructReader {
			Reader(org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) {
				super(segment, data, pointers, dataSize, pointerCount, nestingLimit);
			}
			public boolean hasVal() {
				return !_pointerFieldIsNull(0);
			}
			public VnObjectItemsGetItem.Reader getVal() {
				return _getPointerField(VnObjectItemsGetItem.factory, 0, null, 0);
			}
		}
  }

	/**
	 * Body of the reply: pointer slot 0 lists item pointers and slot 1 holds the key map, and with
	 * two pointers and no data it takes 16 bytes.
	 */
	public static class VnObjectItemsGetResponsePayload {
		public static final org.capnproto.StructSize STRUCT_SIZE = new org.capnproto.StructSize((short) 0, (short) 2);
		public static final VnObjectItemsGetResponsePayload.Factory factory = new VnObjectItemsGetResponsePayload.Factory();
		public static final org.capnproto.StructList.Factory<VnObjectItemsGetResponsePayload.Builder, VnObjectItemsGetResponsePayload.Reader> listFactory = new org.capnproto.StructList.Factory<VnObjectItemsGetResponsePayload.Builder, VnObjectItemsGetResponsePayload.Reader>(VnObjectItemsGetResponsePayload.factory);

		public static final class Factory extends org.capnproto.StructFactory<VnObjectItemsGetResponsePayload.Builder, VnObjectItemsGetResponsePayload.Reader> {
			public final VnObjectItemsGetResponsePayload.Reader constructReader(
				org.capnproto.SegmentReader segment, int data, int pointers,
				int dataSize, short pointerCount, int nestingLimit)
			{
				return new VnObjectItemsGetResponsePayload.Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit);
			}
			public final VnObjectItemsGetResponsePayload.Builder constructBuilder(
				org.capnproto.SegmentBuilder segment, int data, int pointers,
				int dataSize, short pointerCount)
			{
				return new VnObjectItemsGetResponsePayload.Builder(segment, data, pointers, dataSize, pointerCount);
			}
			public final org.capnproto.StructSize structSize() {
				return VnObjectItemsGetResponsePayload.STRUCT_SIZE;
			}
			public final VnObjectItemsGetResponsePayload.Reader asReader(VnObjectItemsGetResponsePayload.Builder builder) {
				return builder.asReader();
			}
		}

		public static final class Builder extends org.capnproto.StructBuilder {
			Builder(org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) {
				super(segment, data, pointers, dataSize, pointerCount);
			}
			public final Reader asReader() {
				return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE);
			}

			public final boolean hasValues() {
				return !_pointerFieldIsNull(0);
			}
			public final org.capnproto.StructList.Builder<VnObjectItemsGetItemPtr.Builder> getValues() {
				return _getPointerField(VnObjectItemsGetItemPtr.listFactory, 0, null, 0);
			}
			public final void setValues(org.capnproto.StructList.Reader<VnObjectItemsGetItemPtr.Reader> value ) {
				_setPointerField(VnObjectItemsGetItemPtr.listFactory, 0, value);
			}
			/**
			 * To fill n items, call initValues(n) and then initVal on each element; for example n
			 * = 3 gives 24 bytes of list elements plus three separately placed items.
			 */
			public final org.capnproto.StructList.Builder<VnObjectItemsGetItemPtr.Builder> initValues(int size ) {
				return _initPointerField(VnObjectItemsGetItemPtr.listFactory, 0, size);
			}
			/**
			 * Slot 1 is separate from slot 0, so the key map and the item list can be built in
			 * either order.
			 */
			public final VnObjectAttributeMapOuter.VnObjectAttributeMap.Builder getKeyMap() {
				return _getPointerField(VnObjectAttributeMapOuter.VnObjectAttributeMap.factory, 1, null, 0);
			}
			public final void setKeyMap(VnObjectAttributeMapOuter.VnObjectAttributeMap.Reader value ) {
				_setPointerField(VnObjectAttributeMapOuter.VnObjectAttributeMap.factory, 1, value);
			}
			public final VnObjectAttributeMapOuter.VnObjectAttributeMap.Builder initKeyMap() {
				return _initPointerField(VnObjectAttributeMapOuter.VnObjectAttributeMap.factory, 1, 0);
			}
		}

		/**
		 * Read view over the payload; its list getter yields item pointers, each of which must be
		 * followed through getVal.
		 */
		public static final class Reader extends org.capnproto.StructReader {
			Reader(org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) {
				super(segment, data, pointers, dataSize, pointerCount, nestingLimit);
			}
			public final boolean hasValues() {
				return !_pointerFieldIsNull(0);
			}
			public final org.capnproto.StructList.Reader<VnObjectItemsGetItemPtr.Reader> getValues() {
				return _getPointerField(VnObjectItemsGetItemPtr.listFactory, 0, null, 0);
			}
			/**
			 * Reports whether slot 1 was set; getKeyMap on an unset slot returns the library's
			 * default struct instead of failing.
			 */
			public boolean hasKeyMap() {
				return !_pointerFieldIsNull(1);
			}
			public VnObjectAttributeMapOuter.VnObjectAttributeMap.Reader getKeyMap() {
				return _getPointerField(VnObjectAttributeMapOuter.VnObjectAttributeMap.factory, 1, null, 0);
			}
		}
  }

	public static final class Schemas {
		public static final org.capnproto.SegmentReader b_85032dcfe77493da = GeneratedClassSupport
			.decodeRawBytes("");
		public static final org.capnproto.SegmentReader b_d26f89592f5fc95f = GeneratedClassSupport
			.decodeRawBytes("");
		public static final org.capnproto.SegmentReader b_eacf121c1705f7c7 = GeneratedClassSupport
			.decodeRawBytes("");
		public static final org.capnproto.SegmentReader b_f020cf2eadb0357c = GeneratedClassSupport
			.decodeRawBytes("");
		public static final org.capnproto.SegmentReader b_c7b7372efffc3a6c = GeneratedClassSupport
			.decodeRawBytes("");
	}
}
