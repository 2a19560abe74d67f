/*
 * Defines Cap'n Proto accessors for an extended attribute held as a key/value pair, and for a
 * struct that carries a list of such pairs. Each struct's Factory is what the library calls to
 * wrap raw message segments in a Reader or Builder view. Builders read and write pointer slots,
 * and Readers only inspect them. ExtAttr uses pointer slot 0 for the key and slot 1 for the value.
 * ExtAttrs keeps its pair list in slot 0, laid out through ExtAttr.listFactory.
 */
package io.dalrafen.v3io.daemon.client.api.capnp;

import io.dalrafen.v3io.daemon.client.api.capnp.ExtAttrKeyOuter.ExtAttrKey;
import io.dalrafen.v3io.daemon.client.api.capnp.ExtAttrValueOuter.ExtAttrValue;
import org.capnproto.GeneratedClassSupport;
import org.capnproto.SegmentBuilder;
import org.capnproto.SegmentReader;
import org.capnproto.StructBuilder;
import org.capnproto.StructFactory;
import org.capnproto.StructList;
import org.capnproto.StructReader;
import org.capnproto.StructSize;

public final class ExtAttrOuter {

  static public class ExtAttr {
    /**
     * Zero data words and two pointers; the slot indexes 0 and 1 used by the accessors below must
     * stay under this pointer count.
     */
    static public final StructSize STRUCT_SIZE = new StructSize((short)0, (short)2);
    static public final Factory factory = new Factory();
    /**
     * Wraps the single-struct factory so that lists of ExtAttr can be read and built; ExtAttrs
     * relies on it for its pair list.
     */
    static public final StructList.Factory<Builder, Reader> listFactory =
      new StructList.Factory<Builder, Reader>(ExtAttr.factory);

    /**
     * The library calls these methods when it follows a pointer to an ExtAttr, so they must build
     * views of exactly this class and report STRUCT_SIZE.
     */
    static final public class Factory extends StructFactory<Builder, Reader> {
      @Override
      final public Reader constructReader(
        SegmentReader segment, int data, int pointers, int dataSize, short pointerCount,
        int nestingLimit) {
        return new Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit);
      }

      @Override
      final public Builder constructBuilder(
        SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) {
        return new Builder(segment, data, pointers, dataSize, pointerCount);
      }

      @Override
      final public StructSize structSize() {
        return STRUCT_SIZE;
      }

      @Override
      final public Reader asReader(Builder builder) {
        return builder.asReader();
      }
    }

    static final public class Builder extends StructBuilder {
      Builder(SegmentBuilder segment, int data, int pointers,
        int dataSize, short pointerCount) {
        super(segment, data, pointers, dataSize, pointerCount);
      }

      final public Reader asReader() {
        // The view is created with Integer.MAX_VALUE as its nesting limit, so reading back a
        // builder's own content has no depth cap.
        return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE);
      }

      final public ExtAttrKey.Builder getKey() {
        // Slot 0 holds the key; getKey, setKey, initKey and Reader.getKey all use this index, so
        // changing it means changing all four together.
        return _getPointerField(ExtAttrKey.factory, 0, null, 0);
      }

      final public void setKey(ExtAttrKey.Reader value) {
        _setPointerField(ExtAttrKey.factory, 0, value);
      }

      final public ExtAttrKey.Builder initKey() {
        // Replaces whatever slot 0 held with a newly allocated key struct and returns a builder
        // for it.
        return _initPointerField(ExtAttrKey.factory, 0, 0);
      }

      final public ExtAttrValue.Builder getValue() {
        // Slot 1 holds the value and is shared by getValue, setValue, initValue and the Reader's
        // getValue in the same way as the key.
        return _getPointerField(ExtAttrValue.factory, 1, null, 0);
      }

      final public void setValue(ExtAttrValue.Reader value) {
        _setPointerField(ExtAttrValue.factory, 1, value);
      }

      final public ExtAttrValue.Builder initValue() {
        return _initPointerField(ExtAttrValue.factory, 1, 0);
      }
    }

    static final public class Reader extends StructReader {
      Reader(
        SegmentReader segment, int data, int pointers, int dataSize, short pointerCount,
        int nestingLimit) {
        super(segment, data, pointers, dataSize, pointerCount, nestingLimit);
      }

      public boolean hasKey() {
        // True only when slot 0 holds a non-null pointer, which lets callers tell an unset key
        // apart from a key that is present.
        return !_pointerFieldIsNull(0);
      }

      public ExtAttrKey.Reader getKey() {
        return _getPointerField(ExtAttrKey.factory, 0, null, 0);
      }

      public boolean hasValue() {
        return !_pointerFieldIsNull(1);
      }

      public ExtAttrValue.Reader getValue() {
        return _getPointerField(ExtAttrValue.factory, 1, null, 0);
      }
    }
  }

  static public class ExtAttrs {
    /**
     * Zero data words and one pointer, which is the list of pairs.
     */
    static public final StructSize STRUCT_SIZE = new StructSize((short)0, (short)1);
    static public final Factory factory = new Factory();
    /**
     * Lets ExtAttrs values themselves be laid out as list elements.
     */
    static public final StructList.Factory<Builder, Reader> listFactory =
      new StructList.Factory<Builder, Reader>(ExtAttrs.factory);

    static final public class Factory extends StructFactory<Builder, Reader> {
      @Override
      final public Reader constructReader(
        SegmentReader segment, int data, int pointers, int dataSize, short pointerCount,
        int nestingLimit) {
        return new Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit);
      }

      @Override
      final public Builder constructBuilder(
        SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) {
        return new Builder(segment, data, pointers, dataSize, pointerCount);
      }

      @Override
      final public StructSize structSize() {
        return STRUCT_SIZE;
      }

      @Override
      final public Reader asReader(Builder builder) {
        return builder.asReader();
      }
    }

    static final public class Builder extends StructBuilder {
      Builder(SegmentBuilder segment, int data, int pointers,
        int dataSize, short pointerCount) {
        super(segment, data, pointers, dataSize, pointerCount);
      }

      final public Reader asReader() {
        return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE);
      }

      final public boolean hasKeyValuePairs() {
        return !_pointerFieldIsNull(0);
      }

      final public StructList.Builder<ExtAttr.Builder> getKeyValuePairs() {
        // Goes through ExtAttr.listFactory, so every element of the returned list is an ExtAttr
        // builder.
        return _getPointerField(ExtAttr.listFactory, 0, null, 0);
      }

      final public void setKeyValuePairs(StructList.Reader<ExtAttr.Reader> value) {
        _setPointerField(ExtAttr.listFactory, 0, value);
      }

      final public StructList.Builder<ExtAttr.Builder> initKeyValuePairs(int n) {
        // Allocates a new list of n ExtAttr elements in slot 0, replacing any earlier list; for
        // example, n of 3 gives three pairs to fill through the returned builder, and n of 0 gives
        // an empty list.
        return _initPointerField(ExtAttr.listFactory, 0, n);
      }
    }

    /**
     * Views created by the Factory receive the caller's nesting limit, which bounds how deep
     * nested pointers are followed while reading.
     */
    static final public class Reader extends StructReader {
      Reader(
        SegmentReader segment, int data, int pointers, int dataSize, short pointerCount,
        int nestingLimit) {
        super(segment, data, pointers, dataSize, pointerCount, nestingLimit);
      }

      final public boolean hasKeyValuePairs() {
        // Lets callers check for a missing list before calling getKeyValuePairs.
        return !_pointerFieldIsNull(0);
      }

      final public StructList.Reader<ExtAttr.Reader> getKeyValuePairs() {
        return _getPointerField(ExtAttr.listFactory, 0, null, 0);
      }
    }
  }

  public static final class Schemas {
    public static final SegmentReader b_f55cb8d1828ee67f = GeneratedClassSupport.decodeRawBytes("");
    public static final SegmentReader b_90458e30043b9cec = GeneratedClassSupport.decodeRawBytes("");
  }

}
