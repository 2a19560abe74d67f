/*
 * Holds the Cap'n Proto accessors for a collection filter, which is either SQL text or the root of
 * an expression tree whose nodes are operators, constants, attributes or nil. Each struct type
 * pairs a Factory, a Builder that writes fields in place inside a message segment, and a Reader
 * that reads them under a nesting limit. A Builder's asReader() views the same storage with no
 * depth limit. Union members share storage and are chosen by a 16-bit discriminant at data offset
 * 0. Setters write that discriminant before the payload, and union getters assert that which() was
 * checked first. Enum fields cross the wire as shorts that switch statements map back onto enum
 * constants.
 */
package io.dalrafen.v3io.daemon.client.api.capnp;

public final class CollectionFilters {

  /**
   * Wire values are the ordinals: setOp writes value.ordinal() and getOp maps 0 through 12 back in
   * this same order. Inserting or reordering constants therefore changes the meaning of stored
   * filters. _NOT_IN_SCHEMA has ordinal 13, and getOp returns it for 13 and for any other number
   * outside 0..12.
   */
  public enum CollectionFilterOperator {
    STRING_CONTAINS,
    STRING_ENDS_WITH,
    STRING_STARTS_WITH,
    NOT,
    OR,
    AND,
    EXISTS,
    IN,
    LESS_THAN_OR_EQUAL,
    LESS_THAN,
    GREATER_THAN_OR_EQUAL,
    GREATER_THAN,
    EQUAL_TO,
    _NOT_IN_SCHEMA
  }

  /**
   * Stored the same way as the operator enum: setType writes the ordinal and getType maps 0
   * through 5 back in this order. Any other short, including 6 from _NOT_IN_SCHEMA itself, reads
   * back as _NOT_IN_SCHEMA, so the constant order must stay fixed.
   */
  public enum CollectionFilterAttributeType {
    STRING,
    INT64,
    UINT64,
    TIMESTAMP,
    DOUBLE,
    BOOLEAN,
    _NOT_IN_SCHEMA
  }

  /**
   * Top-level filter value, a two-way union: either a SQL_TEXT string or an AST_ROOT node that
   * heads an expression tree.
   */
  public static class CollectionFilter {
    /**
     * One data word whose first 16 bits hold the union discriminant, and one pointer slot that
     * SQL_TEXT and AST_ROOT both use, so only one of them can be held at a time.
     */
    public static final  org.capnproto.StructSize STRUCT_SIZE =
    new org.capnproto.StructSize((short)1, (short)1);
    /**
     * Shared instance passed to pointer accessors and lists so the library can build Readers and
     * Builders at a given location.
     */
    public static final  Factory factory = new Factory();
    /**
     * Lets a message hold a list of filters, each element laid out with STRUCT_SIZE.
     */
    public static final  org.capnproto.StructList.Factory<Builder,Reader> listFactory =
    new org.capnproto.StructList.Factory<Builder,Reader>(factory);

    public static final class Factory extends
    org.capnproto.StructFactory<Builder, Reader> {
      public Factory() {}
      /**
       * Forwards nestingLimit unchanged so that reads of nested structs below this one count
       * against the same depth budget.
       */
      public final Reader constructReader(
        org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount,
        int nestingLimit)
      {
        return new Reader(segment, data, pointers, dataSize, pointerCount,
          nestingLimit);
      }
      public final Builder constructBuilder(
        org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount)
      {
        return new Builder(segment, data, pointers, dataSize, pointerCount);
      }
      /**
       * Tells the library how much data and how many pointer slots to allocate when it creates a
       * new instance of this struct.
       */
      public final org.capnproto.StructSize structSize()
      {
        return STRUCT_SIZE;
      }
      public final Reader asReader(Builder builder) {
        return builder.asReader();
      }
    }

    public static final  class Builder extends org.capnproto.StructBuilder {

      Builder(org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount)
      {
        super(segment,data,pointers,dataSize,pointerCount);
      }

      /**
       * Reads the discriminant short at data offset 0. A zeroed struct has discriminant 0 and so
       * reads as SQL_TEXT.
       */
      public Which which()
      {
        switch (this._getShortField(0)) {
          case 0: return Which.SQL_TEXT;
          case 1: return Which.AST_ROOT;
          // Any discriminant other than 0 or 1 falls here, so callers must handle _NOT_IN_SCHEMA
          // rather than assume one of the two members.
          default: return Which._NOT_IN_SCHEMA;
        }
      }

      /**
       * Integer.MAX_VALUE lifts the nesting limit for this local view of data that is still being
       * built.
       */
      public final Reader asReader() {
        return new Reader(segment, data, pointers, dataSize, pointerCount,
            Integer.MAX_VALUE);
      }

      public final boolean isSqlText()
      {
        return which() == Which.SQL_TEXT;
      }
      /**
       * Checks the discriminant first because pointer slot 0 may instead hold an AST root; a
       * non-null pointer alone does not mean text is present.
       */
      public final boolean hasSqlText()
      {
        if (which() != Which.SQL_TEXT)
          return false;
        return !this._pointerFieldIsNull(0);
      }
      /**
       * Reads pointer slot 0 as Text regardless of which(), so isSqlText() should be confirmed
       * before calling.
       */
      public final org.capnproto.Text.Builder getSqlText()
      {
        return this._getPointerField(org.capnproto.Text.factory, 0, null, 0, 0);
      }
      /**
       * The discriminant is switched to SQL_TEXT before the shared slot is overwritten, so any AST
       * root previously stored there is replaced.
       */
      public final void setSqlText(org.capnproto.Text.Reader value)
      {
        this._setShortField(0, (short)Which.SQL_TEXT.ordinal()); 
        this._setPointerField(org.capnproto.Text.factory, 0, value);
      }
        /**
         * Convenience overload that wraps the Java string in a Text.Reader and stores it through
         * the same shared slot.
         */
        public final void setSqlText(java.lang.String s) {
            this._setShortField(0, (short)Which.SQL_TEXT.ordinal());
            this._setPointerField(org.capnproto.Text.factory, 0, new org.capnproto.Text.Reader(s));
        }

      /**
       * Sets the discriminant and allocates a text buffer of the given size in slot 0, returning a
       * Builder the caller fills in.
       */
      public final org.capnproto.Text.Builder initSqlText(int size)
      {
        this._setShortField(0, (short)Which.SQL_TEXT.ordinal());
        return this._initPointerField(org.capnproto.Text.factory, 0, size);
      }

      public final boolean isAstRoot()
      {
        return which() == Which.AST_ROOT;
      }
      /**
       * The assert only runs when assertions are enabled; otherwise this returns a node Builder
       * over slot 0 even if the union holds text.
       */
      public final CollectionFilterAstNode.Builder getAstRoot()
      {
        assert which() == Which.AST_ROOT:
          "Must check which() before get()ing a union member.";
        return this._getPointerField(CollectionFilterAstNode.factory, 0, null, 0);
      }
      /**
       * Points slot 0 at the given node and marks the union as AST_ROOT, displacing any SQL text.
       */
      public final void setAstRoot(CollectionFilterAstNode.Reader value)
      {
        this._setShortField(0, (short)Which.AST_ROOT.ordinal()); 
        this._setPointerField(CollectionFilterAstNode.factory, 0, value);
      }
      /**
       * Allocates a fresh node in slot 0 and returns its Builder, the usual start for building an
       * expression tree top-down.
       */
      public final CollectionFilterAstNode.Builder initAstRoot()
      {
        this._setShortField(0, (short)Which.AST_ROOT.ordinal());
        return this._initPointerField(CollectionFilterAstNode.factory, 0, 0);
      }

    }

    /**
     * Read-only view of a filter; its nestingLimit bounds how deep recursive reads through AST
     * nodes may go.
     */
    public static final  class Reader extends org.capnproto.StructReader {
      Reader(org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit)
      {
        super(segment, data, pointers, dataSize, pointerCount, nestingLimit);
      }

      /**
       * Same mapping as the Builder: 0 is SQL_TEXT, 1 is AST_ROOT, anything else is
       * _NOT_IN_SCHEMA.
       */
      public CollectionFilter.Which which()
      {
        switch (this._getShortField(0)) {
          case 0: return CollectionFilter.Which.SQL_TEXT;
          case 1: return CollectionFilter.Which.AST_ROOT;
          default: return CollectionFilter.Which._NOT_IN_SCHEMA;
        }
      }

      public final boolean isSqlText()
      {
        return which() == CollectionFilter.Which.SQL_TEXT;
      }

      /**
       * Returns false whenever the union is not SQL_TEXT, even if slot 0 is occupied by an AST
       * root.
       */
      public boolean hasSqlText()
      {
        if (which() != CollectionFilter.Which.SQL_TEXT)
          return false;
        return !this._pointerFieldIsNull(0);
      }
      public org.capnproto.Text.Reader getSqlText()
      {
        return this._getPointerField(org.capnproto.Text.factory, 0, null, 0, 0);
      }

      public final boolean isAstRoot()
      {
        return which() == CollectionFilter.Which.AST_ROOT;
      }
      /**
       * Tests pointer slot 0 alone; because SQL text lives in the same slot, pair this with
       * isAstRoot() to know the pointer is a node.
       */
      public boolean hasAstRoot()
      {
        return !this._pointerFieldIsNull(0);
      }
      /**
       * Guarded by the which() assert; the returned node may itself be an operator whose children
       * are read the same way.
       */
      public CollectionFilterAstNode.Reader getAstRoot()
      {
        assert which() == CollectionFilter.Which.AST_ROOT:
          "Must check which() before get()ing a union member.";
        return this._getPointerField(CollectionFilterAstNode.factory, 0, null, 0);
      }

    }

    /**
     * Constant order matches the discriminant numbers written by the setters through ordinal():
     * SQL_TEXT is 0 and AST_ROOT is 1.
     */
    public enum Which
    {
      SQL_TEXT, 
      AST_ROOT, 
      _NOT_IN_SCHEMA
    }
  }

  /**
   * One node of the filter expression tree, a four-way union: an operator with children, a
   * constant leaf, an attribute leaf, or NIL with no payload.
   */
  public static class CollectionFilterAstNode {
    /**
     * One data word for the discriminant and one pointer slot shared by OPER, CONST_LEAF and
     * ATTR_LEAF; NIL uses no slot.
     */
    public static final  org.capnproto.StructSize STRUCT_SIZE =
    new org.capnproto.StructSize((short)1, (short)1);
    public static final  Factory factory = new Factory();
    public static final  org.capnproto.StructList.Factory<Builder,Reader> listFactory =
    new org.capnproto.StructList.Factory<Builder,Reader>(factory);

    public static final class Factory extends
    org.capnproto.StructFactory<Builder, Reader> {
      public Factory() {}
      public final Reader constructReader(
        org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount,
        int nestingLimit)
      {
        return new Reader(segment, data, pointers, dataSize, pointerCount,
          nestingLimit);
      }
      public final Builder constructBuilder(
        org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount)
      {
        return new Builder(segment, data, pointers, dataSize, pointerCount);
      }
      public final org.capnproto.StructSize structSize()
      {
        return STRUCT_SIZE;
      }
      public final Reader asReader(Builder builder) {
        return builder.asReader();
      }
    }

    public static final  class Builder extends org.capnproto.StructBuilder {

      Builder(org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount)
      {
        super(segment,data,pointers,dataSize,pointerCount);
      }

      /**
       * Discriminants 0 to 3 map to OPER, CONST_LEAF, ATTR_LEAF and NIL in that order; a zeroed
       * node therefore reads as OPER.
       */
      public Which which()
      {
        switch (this._getShortField(0)) {
          case 0: return Which.OPER;
          case 1: return Which.CONST_LEAF;
          case 2: return Which.ATTR_LEAF;
          case 3: return Which.NIL;
          default: return Which._NOT_IN_SCHEMA;
        }
      }

      public final Reader asReader() {
        return new Reader(segment, data, pointers, dataSize, pointerCount,
            Integer.MAX_VALUE);
      }

      public final boolean isOper()
      {
        return which() == Which.OPER;
      }
      /**
       * Reads slot 0 as an operator struct; the assert is the only guard against slot 0 holding a
       * constant or attribute.
       */
      public final CollectionFilterAstOperator.Builder getOper()
      {
        assert which() == Which.OPER:
          "Must check which() before get()ing a union member.";
        return this._getPointerField(CollectionFilterAstOperator.factory, 0, null, 0);
      }
      /**
       * Marks the node as OPER and points slot 0 at the given operator, replacing whatever leaf
       * was there.
       */
      public final void setOper(CollectionFilterAstOperator.Reader value)
      {
        this._setShortField(0, (short)Which.OPER.ordinal()); 
        this._setPointerField(CollectionFilterAstOperator.factory, 0, value);
      }
      /**
       * Allocates a new operator in slot 0; its left and right children are then built through the
       * returned Builder, which is how the tree grows downward.
       */
      public final CollectionFilterAstOperator.Builder initOper()
      {
        this._setShortField(0, (short)Which.OPER.ordinal());
        return this._initPointerField(CollectionFilterAstOperator.factory, 0, 0);
      }

      public final boolean isConstLeaf()
      {
        return which() == Which.CONST_LEAF;
      }
      public final CollectionFilterAstConst.Builder getConstLeaf()
      {
        assert which() == Which.CONST_LEAF:
          "Must check which() before get()ing a union member.";
        return this._getPointerField(CollectionFilterAstConst.factory, 0, null, 0);
      }
      public final void setConstLeaf(CollectionFilterAstConst.Reader value)
      {
        this._setShortField(0, (short)Which.CONST_LEAF.ordinal()); 
        this._setPointerField(CollectionFilterAstConst.factory, 0, value);
      }
      /**
       * Allocates a constant in the shared slot; the caller then picks one of the constant's own
       * union members.
       */
      public final CollectionFilterAstConst.Builder initConstLeaf()
      {
        this._setShortField(0, (short)Which.CONST_LEAF.ordinal());
        return this._initPointerField(CollectionFilterAstConst.factory, 0, 0);
      }

      public final boolean isAttrLeaf()
      {
        return which() == Which.ATTR_LEAF;
      }
      public final CollectionFilterAstAttribute.Builder getAttrLeaf()
      {
        assert which() == Which.ATTR_LEAF:
          "Must check which() before get()ing a union member.";
        return this._getPointerField(CollectionFilterAstAttribute.factory, 0, null, 0);
      }
      public final void setAttrLeaf(CollectionFilterAstAttribute.Reader value)
      {
        this._setShortField(0, (short)Which.ATTR_LEAF.ordinal()); 
        this._setPointerField(CollectionFilterAstAttribute.factory, 0, value);
      }
      /**
       * Allocates an attribute leaf in slot 0, whose name and type are filled in through the
       * returned Builder.
       */
      public final CollectionFilterAstAttribute.Builder initAttrLeaf()
      {
        this._setShortField(0, (short)Which.ATTR_LEAF.ordinal());
        return this._initPointerField(CollectionFilterAstAttribute.factory, 0, 0);
      }

      public final boolean isNil()
      {
        return which() == Which.NIL;
      }
      /**
       * NIL carries no data, so this returns the shared Void value once the assert passes.
       */
      public final org.capnproto.Void getNil()
      {
        assert which() == Which.NIL:
          "Must check which() before get()ing a union member.";
        return org.capnproto.Void.VOID;
      }
      /**
       * Only the discriminant is written; the Void argument carries nothing to store.
       */
      public final void setNil( org.capnproto.Void value)
      {
        this._setShortField(0, (short)Which.NIL.ordinal()); 
      }

    }

    /**
     * Read-only node view; recursing into operator children uses the nesting limit given here.
     */
    public static final  class Reader extends org.capnproto.StructReader {
      Reader(org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit)
      {
        super(segment, data, pointers, dataSize, pointerCount, nestingLimit);
      }

      /**
       * Same discriminant mapping as the Builder, with values above 3 reported as _NOT_IN_SCHEMA.
       */
      public CollectionFilterAstNode.Which which()
      {
        switch (this._getShortField(0)) {
          case 0: return CollectionFilterAstNode.Which.OPER;
          case 1: return CollectionFilterAstNode.Which.CONST_LEAF;
          case 2: return CollectionFilterAstNode.Which.ATTR_LEAF;
          case 3: return CollectionFilterAstNode.Which.NIL;
          default: return CollectionFilterAstNode.Which._NOT_IN_SCHEMA;
        }
      }

      public final boolean isOper()
      {
        return which() == CollectionFilterAstNode.Which.OPER;
      }

      /**
       * Looks at slot 0 only, which every pointer member of this union shares, so combine it with
       * isOper().
       */
      public boolean hasOper()
      {
        return !this._pointerFieldIsNull(0);
      }
      public CollectionFilterAstOperator.Reader getOper()
      {
        assert which() == CollectionFilterAstNode.Which.OPER:
          "Must check which() before get()ing a union member.";
        return this._getPointerField(CollectionFilterAstOperator.factory, 0, null, 0);
      }

      public final boolean isConstLeaf()
      {
        return which() == CollectionFilterAstNode.Which.CONST_LEAF;
      }

      /**
       * Shares slot 0 with the other pointer members; isConstLeaf() tells which kind of struct the
       * pointer refers to.
       */
      public boolean hasConstLeaf()
      {
        return !this._pointerFieldIsNull(0);
      }
      public CollectionFilterAstConst.Reader getConstLeaf()
      {
        assert which() == CollectionFilterAstNode.Which.CONST_LEAF:
          "Must check which() before get()ing a union member.";
        return this._getPointerField(CollectionFilterAstConst.factory, 0, null, 0);
      }

      public final boolean isAttrLeaf()
      {
        return which() == CollectionFilterAstNode.Which.ATTR_LEAF;
      }

      /**
       * Shares slot 0 with the operator and constant members, so a true result does not by itself
       * mean an attribute is stored.
       */
      public boolean hasAttrLeaf()
      {
        return !this._pointerFieldIsNull(0);
      }
      /**
       * Reads slot 0 as an attribute struct after the which() assert.
       */
      public CollectionFilterAstAttribute.Reader getAttrLeaf()
      {
        assert which() == CollectionFilterAstNode.Which.ATTR_LEAF:
          "Must check which() before get()ing a union member.";
        return this._getPointerField(CollectionFilterAstAttribute.factory, 0, null, 0);
      }

      public final boolean isNil()
      {
        return which() == CollectionFilterAstNode.Which.NIL;
      }
      public final org.capnproto.Void getNil()
      {
        assert which() == CollectionFilterAstNode.Which.NIL:
          "Must check which() before get()ing a union member.";
        return org.capnproto.Void.VOID;
      }
    }

    /**
     * Order fixes the discriminant values: OPER 0, CONST_LEAF 1, ATTR_LEAF 2, NIL 3.
     */
    public enum Which
    {
      OPER, 
      CONST_LEAF, 
      ATTR_LEAF, 
      NIL, 
      _NOT_IN_SCHEMA
    }
  }

  /**
   * An operator node: an op code plus two child nodes in separate pointer slots, with no union, so
   * both children can be present together.
   */
  public static class CollectionFilterAstOperator {
    /**
     * One data word holding the op short at offset 0, and two pointer slots: 0 for the left child
     * and 1 for the right.
     */
    public static final  org.capnproto.StructSize STRUCT_SIZE =
    new org.capnproto.StructSize((short)1, (short)2);
    public static final  Factory factory = new Factory();
    public static final  org.capnproto.StructList.Factory<Builder,Reader> listFactory =
    new org.capnproto.StructList.Factory<Builder,Reader>(factory);

    public static final class Factory extends
    org.capnproto.StructFactory<Builder, Reader> {
      public Factory() {}
      public final Reader constructReader(
        org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount,
        int nestingLimit)
      {
        return new Reader(segment, data, pointers, dataSize, pointerCount,
          nestingLimit);
      }
      public final Builder constructBuilder(
        org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount)
      {
        return new Builder(segment, data, pointers, dataSize, pointerCount);
      }
      public final org.capnproto.StructSize structSize()
      {
        return STRUCT_SIZE;
      }
      public final Reader asReader(Builder builder) {
        return builder.asReader();
      }
    }

    public static final  class Builder extends org.capnproto.StructBuilder {

      Builder(org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount)
      {
        super(segment,data,pointers,dataSize,pointerCount);
      }

      public final Reader asReader() {
        return new Reader(segment, data, pointers, dataSize, pointerCount,
            Integer.MAX_VALUE);
      }

      /**
       * Maps the short at offset 0 to an operator; for example a stored 5 reads as AND and 12 as
       * EQUAL_TO. A zeroed operator reads as STRING_CONTAINS.
       */
      public final CollectionFilterOperator getOp()
      {
        switch (this._getShortField(0)) {
          case 0: return CollectionFilterOperator.STRING_CONTAINS;
          case 1: return CollectionFilterOperator.STRING_ENDS_WITH;
          case 2: return CollectionFilterOperator.STRING_STARTS_WITH;
          case 3: return CollectionFilterOperator.NOT;
          case 4: return CollectionFilterOperator.OR;
          case 5: return CollectionFilterOperator.AND;
          case 6: return CollectionFilterOperator.EXISTS;
          case 7: return CollectionFilterOperator.IN;
          case 8: return CollectionFilterOperator.LESS_THAN_OR_EQUAL;
          case 9: return CollectionFilterOperator.LESS_THAN;
          case 10: return CollectionFilterOperator.GREATER_THAN_OR_EQUAL;
          case 11: return CollectionFilterOperator.GREATER_THAN;
          case 12: return CollectionFilterOperator.EQUAL_TO;
          default: return CollectionFilterOperator._NOT_IN_SCHEMA;
        }
      }
      /**
       * Writes the enum ordinal, so setOp(AND) stores 5 and getOp maps that 5 back to AND. Passing
       * _NOT_IN_SCHEMA stores 13, which reads back as _NOT_IN_SCHEMA.
       */
      public final void setOp(CollectionFilterOperator value)
      {
        this._setShortField(0, (short) value.ordinal());
      }

      /**
       * Returns a Builder over the child in pointer slot 0, independent of the right child in slot
       * 1.
       */
      public final CollectionFilterAstNode.Builder getLeft()
      {
        return this._getPointerField(CollectionFilterAstNode.factory, 0, null, 0);
      }
      /**
       * Points slot 0 at the given node; the right child in slot 1 is untouched.
       */
      public final void setLeft(CollectionFilterAstNode.Reader value)
      {
        this._setPointerField(CollectionFilterAstNode.factory, 0, value);
      }
      /**
       * Allocates a new child node in slot 0 and returns its Builder for further nesting.
       */
      public final CollectionFilterAstNode.Builder initLeft()
      {
        return this._initPointerField(CollectionFilterAstNode.factory, 0, 0);
      }

      /**
       * Right child lives in slot 1, so setting it never disturbs the left child.
       */
      public final CollectionFilterAstNode.Builder getRight()
      {
        return this._getPointerField(CollectionFilterAstNode.factory, 1, null, 0);
      }
      public final void setRight(CollectionFilterAstNode.Reader value)
      {
        this._setPointerField(CollectionFilterAstNode.factory, 1, value);
      }
      /**
       * Allocates a new right child in slot 1 and returns its Builder.
       */
      public final CollectionFilterAstNode.Builder initRight()
      {
        return this._initPointerField(CollectionFilterAstNode.factory, 1, 0);
      }

    }

    /**
     * Read-only operator view whose child reads descend through the same nesting budget.
     */
    public static final  class Reader extends org.capnproto.StructReader {
      Reader(org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit)
      {
        super(segment, data, pointers, dataSize, pointerCount, nestingLimit);
      }

      /**
       * Same short-to-operator table as the Builder, values 0 through 12, everything else
       * _NOT_IN_SCHEMA.
       */
      public final CollectionFilterOperator getOp()
      {
        switch (this._getShortField(0)) {
          case 0: return CollectionFilterOperator.STRING_CONTAINS;
          case 1: return CollectionFilterOperator.STRING_ENDS_WITH;
          case 2: return CollectionFilterOperator.STRING_STARTS_WITH;
          case 3: return CollectionFilterOperator.NOT;
          case 4: return CollectionFilterOperator.OR;
          case 5: return CollectionFilterOperator.AND;
          case 6: return CollectionFilterOperator.EXISTS;
          case 7: return CollectionFilterOperator.IN;
          case 8: return CollectionFilterOperator.LESS_THAN_OR_EQUAL;
          case 9: return CollectionFilterOperator.LESS_THAN;
          case 10: return CollectionFilterOperator.GREATER_THAN_OR_EQUAL;
          case 11: return CollectionFilterOperator.GREATER_THAN;
          case 12: return CollectionFilterOperator.EQUAL_TO;
          default: return CollectionFilterOperator._NOT_IN_SCHEMA;
        }
      }

      /**
       * True when pointer slot 0 is set; use it to tell whether a left child was stored at all.
       */
      public boolean hasLeft()
      {
        return !this._pointerFieldIsNull(0);
      }
      public CollectionFilterAstNode.Reader getLeft()
      {
        return this._getPointerField(CollectionFilterAstNode.factory, 0, null, 0);
      }

      /**
       * True when pointer slot 1 is set, independently of the left child.
       */
      public boolean hasRight()
      {
        return !this._pointerFieldIsNull(1);
      }
      /**
       * Reads the node in slot 1; it may be any union member, so check its which() before reading
       * further.
       */
      public CollectionFilterAstNode.Reader getRight()
      {
        return this._getPointerField(CollectionFilterAstNode.factory, 1, null, 0);
      }

    }
  }

  /**
   * Attribute leaf: a name stored as text in pointer slot 0 plus a type short at data offset 0,
   * with no union.
   */
  public static class CollectionFilterAstAttribute {
    /**
     * One data word holding the type short and one pointer slot holding the name.
     */
    public static final  org.capnproto.StructSize STRUCT_SIZE =
    new org.capnproto.StructSize((short)1, (short)1);
    public static final  Factory factory = new Factory();
    public static final  org.capnproto.StructList.Factory<Builder,Reader> listFactory =
    new org.capnproto.StructList.Factory<Builder,Reader>(factory);

    public static final class Factory extends
    org.capnproto.StructFactory<Builder, Reader> {
      public Factory() {}
      public final Reader constructReader(
        org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount,
        int nestingLimit)
      {
        return new Reader(segment, data, pointers, dataSize, pointerCount,
          nestingLimit);
      }
      public final Builder constructBuilder(
        org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount)
      {
        return new Builder(segment, data, pointers, dataSize, pointerCount);
      }
      public final org.capnproto.StructSize structSize()
      {
        return STRUCT_SIZE;
      }
      public final Reader asReader(Builder builder) {
        return builder.asReader();
      }
    }

    public static final  class Builder extends org.capnproto.StructBuilder {

      Builder(org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount)
      {
        super(segment,data,pointers,dataSize,pointerCount);
      }

      public final Reader asReader() {
        return new Reader(segment, data, pointers, dataSize, pointerCount,
            Integer.MAX_VALUE);
      }

      /**
       * Reports whether the name pointer is set; with no union here, slot 0 can only be the name.
       */
      public final boolean hasName()
      {
        return !this._pointerFieldIsNull(0);
      }
      public final org.capnproto.Text.Builder getName()
      {
        return this._getPointerField(org.capnproto.Text.factory, 0, null, 0, 0);
      }
      /**
       * Points slot 0 at the given text and replaces any earlier name.
       */
      public final void setName(org.capnproto.Text.Reader value)
      {
        this._setPointerField(org.capnproto.Text.factory, 0, value);
      }
        public final void setName(java.lang.String s) {
            this._setPointerField(org.capnproto.Text.factory, 0, new org.capnproto.Text.Reader(s));
        }

      /**
       * Allocates a text buffer of the given size for the name and returns a Builder to write it.
       */
      public final org.capnproto.Text.Builder initName(int size)
      {
        return this._initPointerField(org.capnproto.Text.factory, 0, size);
      }

      /**
       * A stored 0, which is also the value in a zeroed struct, reads as STRING; values 6 and
       * above read as _NOT_IN_SCHEMA.
       */
      public final CollectionFilterAttributeType getType()
      {
        switch (this._getShortField(0)) {
          case 0: return CollectionFilterAttributeType.STRING;
          case 1: return CollectionFilterAttributeType.INT64;
          case 2: return CollectionFilterAttributeType.UINT64;
          case 3: return CollectionFilterAttributeType.TIMESTAMP;
          case 4: return CollectionFilterAttributeType.DOUBLE;
          case 5: return CollectionFilterAttributeType.BOOLEAN;
          default: return CollectionFilterAttributeType._NOT_IN_SCHEMA;
        }
      }
      /**
       * Writes value.ordinal(), for example DOUBLE stores 4, which getType maps back to DOUBLE.
       */
      public final void setType(CollectionFilterAttributeType value)
      {
        this._setShortField(0, (short) value.ordinal());
      }

    }

    /**
     * Read-only attribute view with the same field layout as the Builder.
     */
    public static final  class Reader extends org.capnproto.StructReader {
      Reader(org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit)
      {
        super(segment, data, pointers, dataSize, pointerCount, nestingLimit);
      }

      public boolean hasName()
      {
        return !this._pointerFieldIsNull(0);
      }
      public org.capnproto.Text.Reader getName()
      {
        return this._getPointerField(org.capnproto.Text.factory, 0, null, 0, 0);
      }

      /**
       * Same table as the Builder's getType, so both views agree on every stored short.
       */
      public final CollectionFilterAttributeType getType()
      {
        switch (this._getShortField(0)) {
          case 0: return CollectionFilterAttributeType.STRING;
          case 1: return CollectionFilterAttributeType.INT64;
          case 2: return CollectionFilterAttributeType.UINT64;
          case 3: return CollectionFilterAttributeType.TIMESTAMP;
          case 4: return CollectionFilterAttributeType.DOUBLE;
          case 5: return CollectionFilterAttributeType.BOOLEAN;
          default: return CollectionFilterAttributeType._NOT_IN_SCHEMA;
        }
      }

    }
  }

  /**
   * Constant leaf, a seven-way union: STR, LST and TIMESTAMP are pointer members sharing slot 0,
   * while INT64VAL, UINT64VAL, DOUBLE_VAL and BOOLEAN share the second data word.
   */
  public static class CollectionFilterAstConst {
    /**
     * Two data words: word 0 holds the discriminant in its first 16 bits and word 1 holds the
     * numeric or boolean payload. The single pointer slot holds text, list or timestamp.
     */
    public static final  org.capnproto.StructSize STRUCT_SIZE =
    new org.capnproto.StructSize((short)2, (short)1);
    public static final  Factory factory = new Factory();
    public static final  org.capnproto.StructList.Factory<Builder,Reader> listFactory =
    new org.capnproto.StructList.Factory<Builder,Reader>(factory);

    public static final class Factory extends
    org.capnproto.StructFactory<Builder, Reader> {
      public Factory() {}
      public final Reader constructReader(
        org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount,
        int nestingLimit)
      {
        return new Reader(segment, data, pointers, dataSize, pointerCount,
          nestingLimit);
      }
      public final Builder constructBuilder(
        org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount)
      {
        return new Builder(segment, data, pointers, dataSize, pointerCount);
      }
      public final org.capnproto.StructSize structSize()
      {
        return STRUCT_SIZE;
      }
      public final Reader asReader(Builder builder) {
        return builder.asReader();
      }
    }

    public static final  class Builder extends org.capnproto.StructBuilder {

      Builder(org.capnproto.SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount)
      {
        super(segment,data,pointers,dataSize,pointerCount);
      }

      /**
       * Discriminants 0 to 6 map to STR, LST, INT64VAL, UINT64VAL, TIMESTAMP, DOUBLE_VAL and
       * BOOLEAN; a zeroed constant reads as STR.
       */
      public Which which()
      {
        switch (this._getShortField(0)) {
          case 0: return Which.STR;
          case 1: return Which.LST;
          case 2: return Which.INT64VAL;
          case 3: return Which.UINT64VAL;
          case 4: return Which.TIMESTAMP;
          case 5: return Which.DOUBLE_VAL;
          case 6: return Which.BOOLEAN;
          default: return Which._NOT_IN_SCHEMA;
        }
      }

      public final Reader asReader() {
        return new Reader(segment, data, pointers, dataSize, pointerCount,
            Integer.MAX_VALUE);
      }

      public final boolean isStr()
      {
        return which() == Which.STR;
      }
      /**
       * Returns false unless the union is STR, since the shared slot may hold a list or timestamp
       * instead.
       */
      public final boolean hasStr()
      {
        if (which() != Which.STR)
          return false;
        return !this._pointerFieldIsNull(0);
      }
      /**
       * Reads slot 0 as Text without checking the discriminant, so isStr() should be confirmed
       * first.
       */
      public final org.capnproto.Text.Builder getStr()
      {
        return this._getPointerField(org.capnproto.Text.factory, 0, null, 0, 0);
      }
      /**
       * Sets the discriminant to STR, then replaces slot 0, discarding any list or timestamp held
       * there.
       */
      public final void setStr(org.capnproto.Text.Reader value)
      {
        this._setShortField(0, (short)Which.STR.ordinal()); 
        this._setPointerField(org.capnproto.Text.factory, 0, value);
      }
        public final void setStr(java.lang.String s) {
            this._setShortField(0, (short)Which.STR.ordinal());
            this._setPointerField(org.capnproto.Text.factory, 0, new org.capnproto.Text.Reader(s));
        }

      /**
       * Marks the union as STR and allocates a text buffer of the given size in slot 0.
       */
      public final org.capnproto.Text.Builder initStr(int size)
      {
        this._setShortField(0, (short)Which.STR.ordinal());
        return this._initPointerField(org.capnproto.Text.factory, 0, size);
      }

      public final boolean isLst()
      {
        return which() == Which.LST;
      }
      /**
       * Reads slot 0 as a list of string wrappers; the assert guards against slot 0 holding text
       * or a timestamp.
       */
      public final StringWrapperOuter.StringWrapperList.Builder getLst()
      {
        assert which() == Which.LST:
          "Must check which() before get()ing a union member.";
        return this._getPointerField(StringWrapperOuter.StringWrapperList.factory, 0, null, 0);
      }
      /**
       * Marks the union as LST and points the shared slot at the given list.
       */
      public final void setLst(StringWrapperOuter.StringWrapperList.Reader value)
      {
        this._setShortField(0, (short)Which.LST.ordinal()); 
        this._setPointerField(StringWrapperOuter.StringWrapperList.factory, 0, value);
      }
      public final StringWrapperOuter.StringWrapperList.Builder initLst()
      {
        this._setShortField(0, (short)Which.LST.ordinal());
        return this._initPointerField(StringWrapperOuter.StringWrapperList.factory, 0, 0);
      }

      public final boolean isInt64val()
      {
        return which() == Which.INT64VAL;
      }
      /**
       * Long offset 1 is counted in 64-bit units, so it is the whole second data word, the same
       * word the unsigned, double and boolean members use.
       */
      public final long getInt64val()
      {
        assert which() == Which.INT64VAL:
          "Must check which() before get()ing a union member.";
        return this._getLongField(1);
      }
      /**
       * Switches the discriminant and overwrites data word 1, which replaces any unsigned, double
       * or boolean value held there.
       */
      public final void setInt64val(long value)
      {
        this._setShortField(0, (short)Which.INT64VAL.ordinal()); 
        this._setLongField(1, value);
      }

      public final boolean isUint64val()
      {
        return which() == Which.UINT64VAL;
      }
      /**
       * The unsigned value is returned in a signed Java long. For example, 2^63 reads as
       * Long.MIN_VALUE, so use Long.toUnsignedString or Long.compareUnsigned to interpret it.
       */
      public final long getUint64val()
      {
        assert which() == Which.UINT64VAL:
          "Must check which() before get()ing a union member.";
        return this._getLongField(1);
      }
      /**
       * Stores the raw 64 bits in word 1; pass values above Long.MAX_VALUE as their
       * two's-complement long, for example 2^63 as Long.MIN_VALUE.
       */
      public final void setUint64val(long value)
      {
        this._setShortField(0, (short)Which.UINT64VAL.ordinal()); 
        this._setLongField(1, value);
      }

      public final boolean isTimestamp()
      {
        return which() == Which.TIMESTAMP;
      }
      /**
       * Reads the timestamp struct from the shared pointer slot after the which() assert.
       */
      public final V3ioTimestamp.Timestamp.Builder getTimestamp()
      {
        assert which() == Which.TIMESTAMP:
          "Must check which() before get()ing a union member.";
        return this._getPointerField(V3ioTimestamp.Timestamp.factory, 0, null, 0);
      }
      public final void setTimestamp(V3ioTimestamp.Timestamp.Reader value)
      {
        this._setShortField(0, (short)Which.TIMESTAMP.ordinal()); 
        this._setPointerField(V3ioTimestamp.Timestamp.factory, 0, value);
      }
      /**
       * Marks the union as TIMESTAMP and allocates a fresh timestamp struct in slot 0.
       */
      public final V3ioTimestamp.Timestamp.Builder initTimestamp()
      {
        this._setShortField(0, (short)Which.TIMESTAMP.ordinal());
        return this._initPointerField(V3ioTimestamp.Timestamp.factory, 0, 0);
      }

      public final boolean isDoubleVal()
      {
        return which() == Which.DOUBLE_VAL;
      }
      /**
       * Double offset 1 is the same second data word as the long members; without the discriminant
       * check, a stored integer would be reinterpreted as the bits of a double.
       */
      public final double getDoubleVal()
      {
        assert which() == Which.DOUBLE_VAL:
          "Must check which() before get()ing a union member.";
        return this._getDoubleField(1);
      }
      /**
       * Switches the discriminant and writes the IEEE 754 bits of the value into word 1.
       */
      public final void setDoubleVal(double value)
      {
        this._setShortField(0, (short)Which.DOUBLE_VAL.ordinal()); 
        this._setDoubleField(1, value);
      }

      public final boolean isBoolean()
      {
        return which() == Which.BOOLEAN;
      }
      /**
       * Bit 64 is bit 0 of data word 1, the lowest bit of the word the numeric members share.
       */
      public final boolean getBoolean()
      {
        assert which() == Which.BOOLEAN:
          "Must check which() before get()ing a union member.";
        return this._getBooleanField(64);
      }
      /**
       * Sets the discriminant to BOOLEAN, then writes only bit 64. The other bits of word 1 keep
       * whatever a previous numeric member left there.
       */
      public final void setBoolean(boolean value)
      {
        this._setShortField(0, (short)Which.BOOLEAN.ordinal()); 
        this._setBooleanField(64, value);
      }

    }

    /**
     * Read-only constant view with the same layout; the union getters here also rely on which()
     * being checked first.
     */
    public static final  class Reader extends org.capnproto.StructReader {
      Reader(org.capnproto.SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit)
      {
        super(segment, data, pointers, dataSize, pointerCount, nestingLimit);
      }

      /**
       * Same discriminant table as the Builder, with values above 6 reported as _NOT_IN_SCHEMA.
       */
      public CollectionFilterAstConst.Which which()
      {
        switch (this._getShortField(0)) {
          case 0: return CollectionFilterAstConst.Which.STR;
          case 1: return CollectionFilterAstConst.Which.LST;
          case 2: return CollectionFilterAstConst.Which.INT64VAL;
          case 3: return CollectionFilterAstConst.Which.UINT64VAL;
          case 4: return CollectionFilterAstConst.Which.TIMESTAMP;
          case 5: return CollectionFilterAstConst.Which.DOUBLE_VAL;
          case 6: return CollectionFilterAstConst.Which.BOOLEAN;
          default: return CollectionFilterAstConst.Which._NOT_IN_SCHEMA;
        }
      }

      public final boolean isStr()
      {
        return which() == CollectionFilterAstConst.Which.STR;
      }

      /**
       * Requires the STR discriminant as well as a non-null slot 0, so a stored list or timestamp
       * does not count as text.
       */
      public boolean hasStr()
      {
        if (which() != CollectionFilterAstConst.Which.STR)
          return false;
        return !this._pointerFieldIsNull(0);
      }
      /**
       * Reads slot 0 as Text without checking which(); call isStr() or hasStr() first.
       */
      public org.capnproto.Text.Reader getStr()
      {
        return this._getPointerField(org.capnproto.Text.factory, 0, null, 0, 0);
      }

      public final boolean isLst()
      {
        return which() == CollectionFilterAstConst.Which.LST;
      }

      /**
       * Checks only the shared pointer slot, so it is also true when the slot holds text or a
       * timestamp; pair it with isLst().
       */
      public boolean hasLst()
      {
        return !this._pointerFieldIsNull(0);
      }
      public StringWrapperOuter.StringWrapperList.Reader getLst()
      {
        assert which() == CollectionFilterAstConst.Which.LST:
          "Must check which() before get()ing a union member.";
        return this._getPointerField(StringWrapperOuter.StringWrapperList.factory, 0, null, 0);
      }

      public final boolean isInt64val()
      {
        return which() == CollectionFilterAstConst.Which.INT64VAL;
      }
      public final long getInt64val()
      {
        assert which() == CollectionFilterAstConst.Which.INT64VAL:
          "Must check which() before get()ing a union member.";
        // Reads the whole of data word 1 as a signed 64-bit integer.
        return this._getLongField(1);
      }

      public final boolean isUint64val()
      {
        return which() == CollectionFilterAstConst.Which.UINT64VAL;
      }
      public final long getUint64val()
      {
        assert which() == CollectionFilterAstConst.Which.UINT64VAL:
          "Must check which() before get()ing a union member.";
        // Same word and bits as getInt64val; only the discriminant tells the two apart, and the
        // value must be treated as unsigned.
        return this._getLongField(1);
      }

      public final boolean isTimestamp()
      {
        return which() == CollectionFilterAstConst.Which.TIMESTAMP;
      }

      /**
       * Shares slot 0 with STR and LST, so a true result needs isTimestamp() to confirm what the
       * pointer holds.
       */
      public boolean hasTimestamp()
      {
        return !this._pointerFieldIsNull(0);
      }
      public V3ioTimestamp.Timestamp.Reader getTimestamp()
      {
        assert which() == CollectionFilterAstConst.Which.TIMESTAMP:
          "Must check which() before get()ing a union member.";
        return this._getPointerField(V3ioTimestamp.Timestamp.factory, 0, null, 0);
      }

      public final boolean isDoubleVal()
      {
        return which() == CollectionFilterAstConst.Which.DOUBLE_VAL;
      }
      public final double getDoubleVal()
      {
        assert which() == CollectionFilterAstConst.Which.DOUBLE_VAL:
          "Must check which() before get()ing a union member.";
        // Reads data word 1 as a double, valid only when the discriminant is DOUBLE_VAL.
        return this._getDoubleField(1);
      }

      public final boolean isBoolean()
      {
        return which() == CollectionFilterAstConst.Which.BOOLEAN;
      }
      public final boolean getBoolean()
      {
        assert which() == CollectionFilterAstConst.Which.BOOLEAN:
          "Must check which() before get()ing a union member.";
        // Reads bit 0 of data word 1, the same location setBoolean writes.
        return this._getBooleanField(64);
      }
    }

    /**
     * Order fixes the discriminants written through ordinal(): STR 0, LST 1, INT64VAL 2, UINT64VAL
     * 3, TIMESTAMP 4, DOUBLE_VAL 5, BOOLEAN 6.
     */
    public enum Which
    {
      STR, 
      LST, 
      INT64VAL, 
      UINT64VAL, 
      TIMESTAMP, 
      DOUBLE_VAL, 
      BOOLEAN, 
      _NOT_IN_SCHEMA
    }
  }

  public static final class Schemas {
    public static final org.capnproto.SegmentReader b_835695671e750e05 =
    org.capnproto.GeneratedClassSupport.decodeRawBytes("");

    public static final org.capnproto.SegmentReader b_f8b2eeac2092ac80 =
    org.capnproto.GeneratedClassSupport.decodeRawBytes("");

    public static final org.capnproto.SegmentReader b_ba7a11e1fdb86568 =
    org.capnproto.GeneratedClassSupport.decodeRawBytes("");

    public static final org.capnproto.SegmentReader b_d0d103abe8ea6703 =
    org.capnproto.GeneratedClassSupport.decodeRawBytes("");

    public static final org.capnproto.SegmentReader b_f3bf1cabb3ef03d4 =
    org.capnproto.GeneratedClassSupport.decodeRawBytes("");

    public static final org.capnproto.SegmentReader b_c087cf267d43b6b9 =
    org.capnproto.GeneratedClassSupport.decodeRawBytes("");

    public static final org.capnproto.SegmentReader b_b9375902bb62b704 =
    org.capnproto.GeneratedClassSupport.decodeRawBytes("");
  }
}
