/*
 * Defines the message layouts the client and the daemon exchange: one request and one response
 * struct, each a fixed header plus a tagged union whose variant body sits in pointer slot 2, and
 * the structs those bodies point to. Every struct has a Factory, a Builder that writes fields at
 * fixed offsets in a message segment, and a Reader that reads them back. Enum fields and union
 * tags travel as 16-bit numbers equal to the Java ordinals and are decoded by explicit switches. A
 * request is built by setting its header and then one variant; an answer is read by checking
 * which() before the matching getter.
 */
package io.dalrafen.v3io.daemon.client.api.capnp;

import org.capnproto.PrimitiveList;
import org.capnproto.SegmentBuilder;
import org.capnproto.SegmentReader;
import org.capnproto.StructBuilder;
import org.capnproto.StructFactory;
import org.capnproto.StructList;
import org.capnproto.StructReader;
import org.capnproto.StructSize;
import org.capnproto.Text;

/**
 * Requests to the daemon and its answers.
 */
public final class Rv3ioCommands {

    /**
     * How an item update treats the item and its attributes.
     */
    public enum Rv3ioObjectItemUpdateMode {
        /**
         * Ordinals 0 to 3 are what setMode in Rv3ioObjectItemUpdateRequest writes and what
         * getMode's switch decodes, so inserting a constant ahead of an existing one changes the
         * number sent for every mode after it. OVERWRITE_ROW, as 0, is also what an update request
         * reads as when setMode was never called, since unset data fields are zero.
         */
        OVERWRITE_ROW,
        APPEND_ATTRIBUTES_OR_CREATE_ROW,
        APPEND_ONLY_NEW_ROW,
        APPEND_OR_REPLACE_ATTRIBUTES,
        /**
         * Reader-side value for any stored number outside 0 to 3; passing it to setMode writes its
         * own ordinal 4, which getMode decodes back to _NOT_IN_SCHEMA.
         */
        _NOT_IN_SCHEMA
    }

    /**
     * What an object set does with the masked data: replace the value, replace the masked halves, add or subtract.
     */
    public enum Rv3ioSetOperationType {
        /**
         * Ordinals 0 to 3 are the numbers setSetOperationType stores in bytes 0 and 1 of
         * Rv3ioObjectSetRequest's data word; a set request on which the type is never written
         * reads back as OPERATION_RESET.
         */
        OPERATION_RESET,
        OPERATION_UPDATE,
        OPERATION_INC,
        OPERATION_DEC,
        /**
         * Stands for any stored number this schema does not know, 4 or above, or a negative short.
         */
        _NOT_IN_SCHEMA
    }

    /**
     * How an object set compares the masked stored value with the masked validation value. VALIDATE_EQ comes
     * first, so a request that leaves the type at its default with zero masks always passes.
     */
    public enum Rv3ioValidationOperationType {
        /**
         * Numbers 0 to 5 follow declaration order; setValidationOperationType stores the ordinal
         * in bytes 2 and 3 of the set request's data word, and getValidationOperationType maps it
         * back through its switch.
         */
        VALIDATE_EQ,
        VALIDATE_NEQ,
        VALIDATE_LT,
        VALIDATE_LT_OR_EQ,
        VALIDATE_GT,
        VALIDATE_GT_OR_EQ,
        /**
         * Returned for stored values 6 and up; writing it stores 6, which again decodes as
         * _NOT_IN_SCHEMA.
         */
        _NOT_IN_SCHEMA
    }

    /**
     * A request to the daemon: one operation of the union, with its transaction, container and caller.
     */
    public static class Rv3ioRequest {
        /**
         * Three 8-byte data words and three pointers. Data bytes 0 to 7 hold transactionId, 8 to
         * 15 containerHandle, and 16 to 17 the union tag, because short index 8 times 2 bytes is
         * byte 16; bytes 18 to 23 are unused. Pointer 0 is authorization, pointer 1 handlesToFree
         * and pointer 2 the body of whichever variant the tag names.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 3, (short) 3);
        public static final Factory factory = new Factory();

        /**
         * The library calls constructReader or constructBuilder with a segment and offsets when it
         * follows a pointer of this type, and structSize tells it how many data words and pointers
         * to allocate on init. Every struct in this class has a Factory of the same shape; only
         * the Builder and Reader it names differ.
         */
        public static final class Factory extends StructFactory<Builder, Reader> {
            @Override public final Reader constructReader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { return new Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit); }

            @Override public final Builder constructBuilder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { return new Builder(segment, data, pointers, dataSize, pointerCount); }

            @Override public final StructSize structSize() { return STRUCT_SIZE; }

            @Override public final Reader asReader(Builder builder) { return builder.asReader(); }
        }

        /**
         * The tag values are the ordinals, 0 for NONE through 20 for OBJECT_GET, and which() maps
         * numbers back case by case, so the enum order and the switch must change together. A
         * freshly built request has tag 0 and reads as NONE until a variant is set or initialized.
         * The numbering differs from Rv3ioResponse.Which, where for example FILE_OPEN is 4 rather
         * than 5, so tags are never compared across the two.
         */
        public enum Which {
            NONE,
            HELLO,
            SESSION_ACQUIRE,
            CONTAINER_OPEN,
            CONTAINER_CLOSE,
            FILE_OPEN,
            FILE_READ,
            FILE_WRITE,
            FILE_CLOSE,
            FS_DIR_CREATE,
            FS_DIR_DELETE,
            FS_FILE_DELETE,
            FS_DIR_READ,
            FS_ATTR_GET,
            FS_ATTR_SET,
            STREAM_CREATE,
            OBJECT_ITEM_GET,
            OBJECT_ITEMS_GET,
            OBJECT_ITEM_UPDATE,
            OBJECT_SET,
            OBJECT_GET,
            _NOT_IN_SCHEMA
        }

        /**
         * Builders are reached only through the factory, from a message root or a parent's init
         * call, since the constructor is package-private.
         */
        public static final class Builder extends StructBuilder {
            Builder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { super(segment, data, pointers, dataSize, pointerCount); }

            /**
             * Views the request being built through the same segment and offsets, with
             * Integer.MAX_VALUE as nesting limit so no depth cap applies to reading back one's own
             * message.
             */
            public final Reader asReader() { return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE); }
            /**
             * The transaction id sits in data word 0, the same place Rv3ioResponse keeps its
             * transactionId, where getTransactionId reads it back.
             */
            public final void setTransactionId(long value) { _setLongField(0, value); }
            /**
             * A 64-bit handle in data word 1 of the header, outside the union, so it is present
             * for every variant; its type matches Rv3ioContainerOpenResponse.getContainerHandle.
             */
            public final void setContainerHandle(long value) { _setLongField(1, value); }
            /**
             * Authorization lives in pointer 0, outside the union, so it stays in place whichever
             * operation is chosen; initAuthorization returns an empty Rv3ioAuthorization to fill
             * with initPosix or initSession.
             */
            public final void setAuthorization(Rv3ioAuthorization.Reader value) { _setPointerField(Rv3ioAuthorization.factory, 0, value); }
            public final Rv3ioAuthorization.Builder initAuthorization() { return _initPointerField(Rv3ioAuthorization.factory, 0, 0); }
            public final PrimitiveList.Long.Builder getHandlesToFree() { return _getPointerField(PrimitiveList.Long.factory, 1, null, 0); }
            /**
             * Allocates a list of size 64-bit values in pointer 1, the same type as the memHandle
             * fields of read answers and as Rv3ioResponse's freeFails. With size 2, entries 0 and
             * 1 are written through set(index, value) on the returned builder.
             */
            public final PrimitiveList.Long.Builder initHandlesToFree(int size) { return _initPointerField(PrimitiveList.Long.factory, 1, size); }
            /**
             * Writes only the tag, value 0; NONE carries no body, and nothing is written to
             * pointer 2.
             */
            public final void setNone(org.capnproto.Void value) { _setShortField(8, (short) Which.NONE.ordinal()); }
            /**
             * Every set and init pair below follows one order: first the 16-bit tag at data short
             * 8, then the body into pointer 2. All variants share that one pointer, so a later
             * variant call rewrites the tag and points slot 2 at its own body, and the request
             * carries only the last one chosen.
             */
            public final void setHello(Rv3ioHelloRequest.Reader value) { _setShortField(8, (short) Which.HELLO.ordinal()); _setPointerField(Rv3ioHelloRequest.factory, 2, value); }
            /**
             * init allocates a zeroed body in pointer 2 and returns its builder to fill, while set
             * takes a finished Reader; with init, fields never set afterwards read as zero, so
             * writeShmemBytes would be 0.
             */
            public final Rv3ioHelloRequest.Builder initHello() { _setShortField(8, (short) Which.HELLO.ordinal()); return _initPointerField(Rv3ioHelloRequest.factory, 2, 0); }
            public final void setSessionAcquire(Rv3ioSessionAcquireRequest.Reader value) { _setShortField(8, (short) Which.SESSION_ACQUIRE.ordinal()); _setPointerField(Rv3ioSessionAcquireRequest.factory, 2, value); }
            /**
             * The session acquire body holds the interface type and two texts; see
             * Rv3ioSessionAcquireRequest for its layout.
             */
            public final Rv3ioSessionAcquireRequest.Builder initSessionAcquire() { _setShortField(8, (short) Which.SESSION_ACQUIRE.ordinal()); return _initPointerField(Rv3ioSessionAcquireRequest.factory, 2, 0); }
            public final void setContainerOpen(Rv3ioContainerOpenRequest.Reader value) { _setShortField(8, (short) Which.CONTAINER_OPEN.ordinal()); _setPointerField(Rv3ioContainerOpenRequest.factory, 2, value); }
            /**
             * Whether the body names the container by id or by alias is chosen afterwards on the
             * returned builder, through setContainerId or setContainerAlias.
             */
            public final Rv3ioContainerOpenRequest.Builder initContainerOpen() { _setShortField(8, (short) Which.CONTAINER_OPEN.ordinal()); return _initPointerField(Rv3ioContainerOpenRequest.factory, 2, 0); }
            /**
             * Takes no body: only tag 4 is written, so anything the operation needs must come from
             * header fields such as containerHandle.
             */
            public final void setContainerClose(org.capnproto.Void value) { _setShortField(8, (short) Which.CONTAINER_CLOSE.ordinal()); }
            public final void setFileOpen(Rv3ioFileOpenRequest.Reader value) { _setShortField(8, (short) Which.FILE_OPEN.ordinal()); _setPointerField(Rv3ioFileOpenRequest.factory, 2, value); }
            /**
             * The body names the file by path; the answer's Rv3ioFileOpenResponse returns the
             * handle that read, write and close bodies then carry.
             */
            public final Rv3ioFileOpenRequest.Builder initFileOpen() { _setShortField(8, (short) Which.FILE_OPEN.ordinal()); return _initPointerField(Rv3ioFileOpenRequest.factory, 2, 0); }
            public final void setFileRead(Rv3ioFileReadRequest.Reader value) { _setShortField(8, (short) Which.FILE_READ.ordinal()); _setPointerField(Rv3ioFileReadRequest.factory, 2, value); }
            /**
             * The read body is three numbers only; the data comes back located by
             * Rv3ioFileReadResponse, not inside this request.
             */
            public final Rv3ioFileReadRequest.Builder initFileRead() { _setShortField(8, (short) Which.FILE_READ.ordinal()); return _initPointerField(Rv3ioFileReadRequest.factory, 2, 0); }
            public final void setFileWrite(Rv3ioFileWriteRequest.Reader value) { _setShortField(8, (short) Which.FILE_WRITE.ordinal()); _setPointerField(Rv3ioFileWriteRequest.factory, 2, value); }
            /**
             * The write body holds no payload bytes, only handles, offsets and a count; see
             * Rv3ioFileWriteRequest.
             */
            public final Rv3ioFileWriteRequest.Builder initFileWrite() { _setShortField(8, (short) Which.FILE_WRITE.ordinal()); return _initPointerField(Rv3ioFileWriteRequest.factory, 2, 0); }
            public final void setFileClose(Rv3ioFileCloseRequest.Reader value) { _setShortField(8, (short) Which.FILE_CLOSE.ordinal()); _setPointerField(Rv3ioFileCloseRequest.factory, 2, value); }
            public final Rv3ioFileCloseRequest.Builder initFileClose() { _setShortField(8, (short) Which.FILE_CLOSE.ordinal()); return _initPointerField(Rv3ioFileCloseRequest.factory, 2, 0); }
            public final void setFsDirCreate(Rv3ioDirCreateRequest.Reader value) { _setShortField(8, (short) Which.FS_DIR_CREATE.ordinal()); _setPointerField(Rv3ioDirCreateRequest.factory, 2, value); }
            public final Rv3ioDirCreateRequest.Builder initFsDirCreate() { _setShortField(8, (short) Which.FS_DIR_CREATE.ordinal()); return _initPointerField(Rv3ioDirCreateRequest.factory, 2, 0); }
            /**
             * Directory delete and file delete share the Rv3ioPathRequest body, so only the tag,
             * 10 here and 11 for file delete, tells them apart; filling the right path through the
             * wrong init method asks for the other operation.
             */
            public final void setFsDirDelete(Rv3ioPathRequest.Reader value) { _setShortField(8, (short) Which.FS_DIR_DELETE.ordinal()); _setPointerField(Rv3ioPathRequest.factory, 2, value); }
            public final Rv3ioPathRequest.Builder initFsDirDelete() { _setShortField(8, (short) Which.FS_DIR_DELETE.ordinal()); return _initPointerField(Rv3ioPathRequest.factory, 2, 0); }
            /**
             * Same body type as initFsDirDelete; only tag 11 makes this a file delete.
             */
            public final void setFsFileDelete(Rv3ioPathRequest.Reader value) { _setShortField(8, (short) Which.FS_FILE_DELETE.ordinal()); _setPointerField(Rv3ioPathRequest.factory, 2, value); }
            public final Rv3ioPathRequest.Builder initFsFileDelete() { _setShortField(8, (short) Which.FS_FILE_DELETE.ordinal()); return _initPointerField(Rv3ioPathRequest.factory, 2, 0); }
            public final void setFsDirRead(Rv3ioDirReadRequest.Reader value) { _setShortField(8, (short) Which.FS_DIR_READ.ordinal()); _setPointerField(Rv3ioDirReadRequest.factory, 2, value); }
            public final Rv3ioDirReadRequest.Builder initFsDirRead() { _setShortField(8, (short) Which.FS_DIR_READ.ordinal()); return _initPointerField(Rv3ioDirReadRequest.factory, 2, 0); }
            /**
             * The body type comes from FileAttrGetRequest, while the answer's attributes come back
             * as Rv3ioResponse's FS_ATTR_GET variant, a FileSystemAttrGetResponse.
             */
            public final void setFsAttrGet(FileAttrGetRequest.FileSystemAttrGetRequest.Reader value) { _setShortField(8, (short) Which.FS_ATTR_GET.ordinal()); _setPointerField(FileAttrGetRequest.FileSystemAttrGetRequest.factory, 2, value); }
            public final FileAttrGetRequest.FileSystemAttrGetRequest.Builder initFsAttrGet() { _setShortField(8, (short) Which.FS_ATTR_GET.ordinal()); return _initPointerField(FileAttrGetRequest.FileSystemAttrGetRequest.factory, 2, 0); }
            /**
             * Tag 14; the body pairs a path with a list of attributes to write.
             */
            public final void setFsAttrSet(Rv3ioAttrSetRequest.Reader value) { _setShortField(8, (short) Which.FS_ATTR_SET.ordinal()); _setPointerField(Rv3ioAttrSetRequest.factory, 2, value); }
            public final Rv3ioAttrSetRequest.Builder initFsAttrSet() { _setShortField(8, (short) Which.FS_ATTR_SET.ordinal()); return _initPointerField(Rv3ioAttrSetRequest.factory, 2, 0); }
            /**
             * Tag 15; the body packs two shorts and a long into two data words, see
             * Rv3ioStreamCreateRequest.
             */
            public final void setStreamCreate(Rv3ioStreamCreateRequest.Reader value) { _setShortField(8, (short) Which.STREAM_CREATE.ordinal()); _setPointerField(Rv3ioStreamCreateRequest.factory, 2, value); }
            public final Rv3ioStreamCreateRequest.Builder initStreamCreate() { _setShortField(8, (short) Which.STREAM_CREATE.ordinal()); return _initPointerField(Rv3ioStreamCreateRequest.factory, 2, 0); }
            /**
             * Tag 16; whether the request names its keys or asks for all of them is chosen on the
             * returned body through initKeys or setAllKeys.
             */
            public final void setObjectItemGet(Rv3ioObjectItemGetRequest.Reader value) { _setShortField(8, (short) Which.OBJECT_ITEM_GET.ordinal()); _setPointerField(Rv3ioObjectItemGetRequest.factory, 2, value); }
            public final Rv3ioObjectItemGetRequest.Builder initObjectItemGet() { _setShortField(8, (short) Which.OBJECT_ITEM_GET.ordinal()); return _initPointerField(Rv3ioObjectItemGetRequest.factory, 2, 0); }
            /**
             * Tag 17; the body is the largest here, with six pointers, and can carry a parallel
             * execution part with a cookie.
             */
            public final void setObjectItemsGet(Rv3ioObjectItemsGetRequest.Reader value) { _setShortField(8, (short) Which.OBJECT_ITEMS_GET.ordinal()); _setPointerField(Rv3ioObjectItemsGetRequest.factory, 2, value); }
            public final Rv3ioObjectItemsGetRequest.Builder initObjectItemsGet() { _setShortField(8, (short) Which.OBJECT_ITEMS_GET.ordinal()); return _initPointerField(Rv3ioObjectItemsGetRequest.factory, 2, 0); }
            /**
             * Tag 18; the item payload is not in the body but located by its requestPayloadOffset.
             */
            public final void setObjectItemUpdate(Rv3ioObjectItemUpdateRequest.Reader value) { _setShortField(8, (short) Which.OBJECT_ITEM_UPDATE.ordinal()); _setPointerField(Rv3ioObjectItemUpdateRequest.factory, 2, value); }
            public final Rv3ioObjectItemUpdateRequest.Builder initObjectItemUpdate() { _setShortField(8, (short) Which.OBJECT_ITEM_UPDATE.ordinal()); return _initPointerField(Rv3ioObjectItemUpdateRequest.factory, 2, 0); }
            /**
             * Tag 19; the body carries both a validation check and the data to apply, each as a
             * mask and a value.
             */
            public final void setObjectSet(Rv3ioObjectSetRequest.Reader value) { _setShortField(8, (short) Which.OBJECT_SET.ordinal()); _setPointerField(Rv3ioObjectSetRequest.factory, 2, value); }
            public final Rv3ioObjectSetRequest.Builder initObjectSet() { _setShortField(8, (short) Which.OBJECT_SET.ordinal()); return _initPointerField(Rv3ioObjectSetRequest.factory, 2, 0); }
            /**
             * Tag 20, the highest request tag; which() decodes any larger number as
             * _NOT_IN_SCHEMA.
             */
            public final void setObjectGet(Rv3ioObjectGetRequest.Reader value) { _setShortField(8, (short) Which.OBJECT_GET.ordinal()); _setPointerField(Rv3ioObjectGetRequest.factory, 2, value); }
            public final Rv3ioObjectGetRequest.Builder initObjectGet() { _setShortField(8, (short) Which.OBJECT_GET.ordinal()); return _initPointerField(Rv3ioObjectGetRequest.factory, 2, 0); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * Decodes data short 8, bytes 16 and 17, case by case, so tag 7 yields FILE_WRITE and
             * any value of 21 or more, or a negative short, yields _NOT_IN_SCHEMA rather than an
             * exception. A received struct whose data section ends before byte 16 reads tag 0,
             * NONE, because absent data fields read as zero.
             */
            public final Which which() {
                switch (_getShortField(8)) {
                    case 0: return Which.NONE;
                    case 1: return Which.HELLO;
                    case 2: return Which.SESSION_ACQUIRE;
                    case 3: return Which.CONTAINER_OPEN;
                    case 4: return Which.CONTAINER_CLOSE;
                    case 5: return Which.FILE_OPEN;
                    case 6: return Which.FILE_READ;
                    case 7: return Which.FILE_WRITE;
                    case 8: return Which.FILE_CLOSE;
                    case 9: return Which.FS_DIR_CREATE;
                    case 10: return Which.FS_DIR_DELETE;
                    case 11: return Which.FS_FILE_DELETE;
                    case 12: return Which.FS_DIR_READ;
                    case 13: return Which.FS_ATTR_GET;
                    case 14: return Which.FS_ATTR_SET;
                    case 15: return Which.STREAM_CREATE;
                    case 16: return Which.OBJECT_ITEM_GET;
                    case 17: return Which.OBJECT_ITEMS_GET;
                    case 18: return Which.OBJECT_ITEM_UPDATE;
                    case 19: return Which.OBJECT_SET;
                    case 20: return Which.OBJECT_GET;
                    default: return Which._NOT_IN_SCHEMA;
                }
            }
            /**
             * Read from data word 0; an answer is matched to its request by comparing this with
             * Rv3ioResponse.getTransactionId, which sits at the same offset.
             */
            public final long getTransactionId() { return _getLongField(0); }
            public final long getContainerHandle() { return _getLongField(1); }
            /**
             * Reads pointer 0 whatever the tag is; the authorization's own which() then tells
             * POSIX ids from a session id.
             */
            public final Rv3ioAuthorization.Reader getAuthorization() { return _getPointerField(Rv3ioAuthorization.factory, 0, null, 0); }
            /**
             * Reads pointer 1 as a list of longs; the list's size() gives the count of handles
             * sent.
             */
            public final PrimitiveList.Long.Reader getHandlesToFree() { return _getPointerField(PrimitiveList.Long.factory, 1, null, 0); }
            /**
             * Each isX method decodes the tag again through which(); when testing many variants,
             * calling which() once and switching on it reads the tag only once.
             */
            public final boolean isNone() { return which() == Which.NONE; }
            public final boolean isHello() { return which() == Which.HELLO; }
            /**
             * The getters below read pointer 2 with their own layout and never consult the tag, so
             * a caller checks which() or the isX method first; getHello on a FILE_READ request
             * would interpret the read body's words as a hello body.
             */
            public final Rv3ioHelloRequest.Reader getHello() { return _getPointerField(Rv3ioHelloRequest.factory, 2, null, 0); }
            public final boolean isSessionAcquire() { return which() == Which.SESSION_ACQUIRE; }
            public final Rv3ioSessionAcquireRequest.Reader getSessionAcquire() { return _getPointerField(Rv3ioSessionAcquireRequest.factory, 2, null, 0); }
            public final boolean isContainerOpen() { return which() == Which.CONTAINER_OPEN; }
            public final Rv3ioContainerOpenRequest.Reader getContainerOpen() { return _getPointerField(Rv3ioContainerOpenRequest.factory, 2, null, 0); }
            /**
             * There is no getContainerClose, since that variant has no body to read.
             */
            public final boolean isContainerClose() { return which() == Which.CONTAINER_CLOSE; }
            public final boolean isFileOpen() { return which() == Which.FILE_OPEN; }
            public final Rv3ioFileOpenRequest.Reader getFileOpen() { return _getPointerField(Rv3ioFileOpenRequest.factory, 2, null, 0); }
            public final boolean isFileRead() { return which() == Which.FILE_READ; }
            public final Rv3ioFileReadRequest.Reader getFileRead() { return _getPointerField(Rv3ioFileReadRequest.factory, 2, null, 0); }
            public final boolean isFileWrite() { return which() == Which.FILE_WRITE; }
            public final Rv3ioFileWriteRequest.Reader getFileWrite() { return _getPointerField(Rv3ioFileWriteRequest.factory, 2, null, 0); }
            public final boolean isFileClose() { return which() == Which.FILE_CLOSE; }
            public final Rv3ioFileCloseRequest.Reader getFileClose() { return _getPointerField(Rv3ioFileCloseRequest.factory, 2, null, 0); }
            public final boolean isFsDirCreate() { return which() == Which.FS_DIR_CREATE; }
            public final Rv3ioDirCreateRequest.Reader getFsDirCreate() { return _getPointerField(Rv3ioDirCreateRequest.factory, 2, null, 0); }
            public final boolean isFsDirDelete() { return which() == Which.FS_DIR_DELETE; }
            /**
             * Returns the same Rv3ioPathRequest from the same pointer as getFsFileDelete; only
             * isFsDirDelete or which() tells which deletion the path is for.
             */
            public final Rv3ioPathRequest.Reader getFsDirDelete() { return _getPointerField(Rv3ioPathRequest.factory, 2, null, 0); }
            public final boolean isFsFileDelete() { return which() == Which.FS_FILE_DELETE; }
            public final Rv3ioPathRequest.Reader getFsFileDelete() { return _getPointerField(Rv3ioPathRequest.factory, 2, null, 0); }
            public final boolean isFsDirRead() { return which() == Which.FS_DIR_READ; }
            public final Rv3ioDirReadRequest.Reader getFsDirRead() { return _getPointerField(Rv3ioDirReadRequest.factory, 2, null, 0); }
            public final boolean isFsAttrGet() { return which() == Which.FS_ATTR_GET; }
            /**
             * The body's type is the one FileAttrGetRequest defines.
             */
            public final FileAttrGetRequest.FileSystemAttrGetRequest.Reader getFsAttrGet() { return _getPointerField(FileAttrGetRequest.FileSystemAttrGetRequest.factory, 2, null, 0); }
            public final boolean isFsAttrSet() { return which() == Which.FS_ATTR_SET; }
            public final Rv3ioAttrSetRequest.Reader getFsAttrSet() { return _getPointerField(Rv3ioAttrSetRequest.factory, 2, null, 0); }
            public final boolean isStreamCreate() { return which() == Which.STREAM_CREATE; }
            public final Rv3ioStreamCreateRequest.Reader getStreamCreate() { return _getPointerField(Rv3ioStreamCreateRequest.factory, 2, null, 0); }
            public final boolean isObjectItemGet() { return which() == Which.OBJECT_ITEM_GET; }
            public final Rv3ioObjectItemGetRequest.Reader getObjectItemGet() { return _getPointerField(Rv3ioObjectItemGetRequest.factory, 2, null, 0); }
            public final boolean isObjectItemsGet() { return which() == Which.OBJECT_ITEMS_GET; }
            public final Rv3ioObjectItemsGetRequest.Reader getObjectItemsGet() { return _getPointerField(Rv3ioObjectItemsGetRequest.factory, 2, null, 0); }
            public final boolean isObjectItemUpdate() { return which() == Which.OBJECT_ITEM_UPDATE; }
            /**
             * The update body's mode decodes through Rv3ioObjectItemUpdateRequest.Reader.getMode.
             */
            public final Rv3ioObjectItemUpdateRequest.Reader getObjectItemUpdate() { return _getPointerField(Rv3ioObjectItemUpdateRequest.factory, 2, null, 0); }
            public final boolean isObjectSet() { return which() == Which.OBJECT_SET; }
            public final Rv3ioObjectSetRequest.Reader getObjectSet() { return _getPointerField(Rv3ioObjectSetRequest.factory, 2, null, 0); }
            public final boolean isObjectGet() { return which() == Which.OBJECT_GET; }
            /**
             * No Rv3ioResponse variant answers OBJECT_GET, so this request's answer carries only
             * the response header fields.
             */
            public final Rv3ioObjectGetRequest.Reader getObjectGet() { return _getPointerField(Rv3ioObjectGetRequest.factory, 2, null, 0); }
        }
    }

    public static class Rv3ioAuthorization {
        /**
         * One data word and one pointer: the tag in bytes 0 and 1, and in pointer 0 the body of
         * the chosen variant, POSIX ids or a session id.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 1);
        public static final Factory factory = new Factory();

        public static final class Factory extends StructFactory<Builder, Reader> {
            @Override public final Reader constructReader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { return new Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit); }

            @Override public final Builder constructBuilder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { return new Builder(segment, data, pointers, dataSize, pointerCount); }

            @Override public final StructSize structSize() { return STRUCT_SIZE; }

            @Override public final Reader asReader(Builder builder) { return builder.asReader(); }
        }

        /**
         * POSIX is 0, so an authorization whose tag was never written reads as POSIX; SESSION is
         * 1.
         */
        public enum Which {
            POSIX,
            SESSION,
            _NOT_IN_SCHEMA
        }

        public static final class Builder extends StructBuilder {
            Builder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { super(segment, data, pointers, dataSize, pointerCount); }

            public final Reader asReader() { return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE); }
            /**
             * Both variants write pointer 0, so choosing one replaces the tag and the body
             * reference left by the other.
             */
            public final void setPosix(Rv3ioPosixAuthorization.Reader value) { _setShortField(0, (short) Which.POSIX.ordinal()); _setPointerField(Rv3ioPosixAuthorization.factory, 0, value); }
            public final Rv3ioPosixAuthorization.Builder initPosix() { _setShortField(0, (short) Which.POSIX.ordinal()); return _initPointerField(Rv3ioPosixAuthorization.factory, 0, 0); }
            public final void setSession(Rv3ioSessionId.Reader value) { _setShortField(0, (short) Which.SESSION.ordinal()); _setPointerField(Rv3ioSessionId.factory, 0, value); }
            /**
             * Returns an empty Rv3ioSessionId to fill with setSessionId; the same struct type is
             * what Rv3ioSessionAcquireResponse returns, so an acquired id can go in through
             * setSession.
             */
            public final Rv3ioSessionId.Builder initSession() { _setShortField(0, (short) Which.SESSION.ordinal()); return _initPointerField(Rv3ioSessionId.factory, 0, 0); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * Decodes bytes 0 and 1; any number other than 0 or 1 gives _NOT_IN_SCHEMA.
             */
            public final Which which() {
                switch (_getShortField(0)) {
                    case 0: return Which.POSIX;
                    case 1: return Which.SESSION;
                    default: return Which._NOT_IN_SCHEMA;
                }
            }
            public final boolean isPosix() { return which() == Which.POSIX; }
            /**
             * Reads pointer 0 as POSIX ids without checking the tag; getSession reads the same
             * pointer with the session layout, so isPosix or isSession comes first.
             */
            public final Rv3ioPosixAuthorization.Reader getPosix() { return _getPointerField(Rv3ioPosixAuthorization.factory, 0, null, 0); }
            public final boolean isSession() { return which() == Which.SESSION; }
            public final Rv3ioSessionId.Reader getSession() { return _getPointerField(Rv3ioSessionId.factory, 0, null, 0); }
        }
    }

    public static class Rv3ioPosixAuthorization {
        /**
         * One data word holding two 32-bit ints, uid in bytes 0 to 3 (int index 0) and gid in
         * bytes 4 to 7 (int index 1), and no pointers.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 0);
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
            /**
             * Int offsets count 4-byte units, so index 0 and index 1 share the single data word
             * without overlap.
             */
            public final void setUid(int value) { _setIntField(0, value); }
            public final void setGid(int value) { _setIntField(1, value); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final int getUid() { return _getIntField(0); }
            public final int getGid() { return _getIntField(1); }
        }
    }

    public static class Rv3ioSessionId {
        /**
         * One data word of which the 32-bit session id uses bytes 0 to 3, leaving bytes 4 to 7
         * unused; no pointers.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 0);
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
            public final void setSessionId(int value) { _setIntField(0, value); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final int getSessionId() { return _getIntField(0); }
        }
    }

    public static class Rv3ioHelloRequest {
        /**
         * One long in data word 0 and no pointers.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 0);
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
            /**
             * Stored as given in data word 0; a hello whose value is never set sends 0.
             */
            public final void setWriteShmemBytes(long value) { _setLongField(0, value); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getWriteShmemBytes() { return _getLongField(0); }
        }
    }

    public static class Rv3ioSessionAcquireRequest {
        /**
         * One data word whose first 16 bits hold the interface type, and two pointers holding the
         * userName and label texts.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 2);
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
            /**
             * Stores the enum ordinal in bytes 0 and 1; InterfaceType has NONE as 0, so a request
             * on which this is never called also reads as NONE.
             */
            public final void setInterfaceType(InterfaceTypeOuter.InterfaceType value) { _setShortField(0, (short) value.ordinal()); }
            public final void setUserName(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
            /**
             * Label and user name are separate texts in pointers 1 and 0; each can be set or left
             * unset on its own.
             */
            public final void setLabel(String value) { _setPointerField(Text.factory, 1, new Text.Reader(value)); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * Only 0 decodes to a known type; every other number, including 1, the ordinal that
             * writing _NOT_IN_SCHEMA stores, becomes _NOT_IN_SCHEMA.
             */
            public final InterfaceTypeOuter.InterfaceType getInterfaceType() {
                switch (_getShortField(0)) {
                    case 0: return InterfaceTypeOuter.InterfaceType.NONE;
                    default: return InterfaceTypeOuter.InterfaceType._NOT_IN_SCHEMA;
                }
            }
            public final Text.Reader getUserName() { return _getPointerField(Text.factory, 0, null, 0, 0); }
            public final Text.Reader getLabel() { return _getPointerField(Text.factory, 1, null, 0, 0); }
        }
    }

    public static class Rv3ioContainerOpenRequest {
        /**
         * Tag in data bytes 0 and 1, and one pointer shared by id and alias, both stored as text.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 1);
        public static final Factory factory = new Factory();

        public static final class Factory extends StructFactory<Builder, Reader> {
            @Override public final Reader constructReader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { return new Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit); }

            @Override public final Builder constructBuilder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { return new Builder(segment, data, pointers, dataSize, pointerCount); }

            @Override public final StructSize structSize() { return STRUCT_SIZE; }

            @Override public final Reader asReader(Builder builder) { return builder.asReader(); }
        }

        /**
         * CONTAINER_ID is 0, so a container open body whose tag was never written reads as naming
         * the container by id.
         */
        public enum Which {
            CONTAINER_ID,
            CONTAINER_ALIAS,
            _NOT_IN_SCHEMA
        }

        public static final class Builder extends StructBuilder {
            Builder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { super(segment, data, pointers, dataSize, pointerCount); }

            public final Reader asReader() { return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE); }
            /**
             * Id and alias both go to pointer 0 and differ only by tag, 0 or 1; whichever is
             * called last decides both the tag and the text sent.
             */
            public final void setContainerId(String value) { _setShortField(0, (short) Which.CONTAINER_ID.ordinal()); _setPointerField(Text.factory, 0, new Text.Reader(value)); }
            public final void setContainerAlias(String value) { _setShortField(0, (short) Which.CONTAINER_ALIAS.ordinal()); _setPointerField(Text.factory, 0, new Text.Reader(value)); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * Decodes bytes 0 and 1; numbers other than 0 and 1 give _NOT_IN_SCHEMA.
             */
            public final Which which() {
                switch (_getShortField(0)) {
                    case 0: return Which.CONTAINER_ID;
                    case 1: return Which.CONTAINER_ALIAS;
                    default: return Which._NOT_IN_SCHEMA;
                }
            }
            public final boolean isContainerId() { return which() == Which.CONTAINER_ID; }
            /**
             * Reads pointer 0 regardless of the tag, and getContainerAlias returns the very same
             * text, so only which() says whether the text is an id or an alias.
             */
            public final Text.Reader getContainerId() { return _getPointerField(Text.factory, 0, null, 0, 0); }
            public final boolean isContainerAlias() { return which() == Which.CONTAINER_ALIAS; }
            public final Text.Reader getContainerAlias() { return _getPointerField(Text.factory, 0, null, 0, 0); }
        }
    }

    public static class Rv3ioFileOpenRequest {
        /**
         * Two longs, mode in bytes 0 to 7 and oflags in bytes 8 to 15, and the path text in
         * pointer 0.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 2, (short) 1);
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
            /**
             * Both mode and oflags take full 64-bit values, stored as given with no masking.
             */
            public final void setMode(long value) { _setLongField(0, value); }
            public final void setOflags(long value) { _setLongField(1, value); }
            public final void setPath(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getMode() { return _getLongField(0); }
            public final long getOflags() { return _getLongField(1); }
            public final Text.Reader getPath() { return _getPointerField(Text.factory, 0, null, 0, 0); }
        }
    }

    public static class Rv3ioFileReadRequest {
        /**
         * Three longs and no pointers: fileHandle in bytes 0 to 7, offset in 8 to 15 and
         * bytesCount in 16 to 23.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 3, (short) 0);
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
            /**
             * Takes the value Rv3ioFileOpenResponse.getFileHandle returned, which has the same
             * 64-bit type; file write and close bodies carry it the same way.
             */
            public final void setFileHandle(long value) { _setLongField(0, value); }
            public final void setOffset(long value) { _setLongField(1, value); }
            /**
             * Reading 4096 bytes from offset 8192 means setOffset(8192) and setBytesCount(4096);
             * the answer's bytesRead is reported in its own field.
             */
            public final void setBytesCount(long value) { _setLongField(2, value); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getFileHandle() { return _getLongField(0); }
            public final long getOffset() { return _getLongField(1); }
            public final long getBytesCount() { return _getLongField(2); }
        }
    }

    public static class Rv3ioFileWriteRequest {
        /**
         * Five longs and no pointers, so the request carries no payload bytes: fileHandle in bytes
         * 0 to 7, offset 8 to 15, offsetInSharedFile 16 to 23, bytesCount 24 to 31 and
         * sharedFileId 32 to 39.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 5, (short) 0);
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
            public final void setFileHandle(long value) { _setLongField(0, value); }
            /**
             * offset is the position in the target file, while offsetInSharedFile and sharedFileId
             * locate where the bytes to write are; mixing the two offsets up writes the wrong data
             * or to the wrong place.
             */
            public final void setOffset(long value) { _setLongField(1, value); }
            public final void setOffsetInSharedFile(long value) { _setLongField(2, value); }
            public final void setBytesCount(long value) { _setLongField(3, value); }
            public final void setSharedFileId(long value) { _setLongField(4, value); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getFileHandle() { return _getLongField(0); }
            public final long getOffset() { return _getLongField(1); }
            public final long getOffsetInSharedFile() { return _getLongField(2); }
            public final long getBytesCount() { return _getLongField(3); }
            public final long getSharedFileId() { return _getLongField(4); }
        }
    }

    public static class Rv3ioFileCloseRequest {
        /**
         * One long, the file handle, in data word 0, and no pointers.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 0);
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
            public final void setFileHandle(long value) { _setLongField(0, value); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getFileHandle() { return _getLongField(0); }
        }
    }

    public static class Rv3ioDirCreateRequest {
        /**
         * mode in data word 0 and path text in pointer 0, the same shape as the file open body
         * without oflags.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 1);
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
            public final void setMode(long value) { _setLongField(0, value); }
            public final void setPath(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getMode() { return _getLongField(0); }
            public final Text.Reader getPath() { return _getPointerField(Text.factory, 0, null, 0, 0); }
        }
    }

    public static class Rv3ioPathRequest {
        /**
         * No data words; the path text in pointer 0 is the whole body, shared by the directory
         * delete and file delete variants.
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
            public final void setPath(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final Text.Reader getPath() { return _getPointerField(Text.factory, 0, null, 0, 0); }
        }
    }

    public static class Rv3ioDirReadRequest {
        /**
         * maxObjects in data word 0; path in pointer 0 and marker in pointer 1.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 2);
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
            /**
             * A 64-bit count stored as given; the answer's header reports remainingObjects and
             * numItems in fields of its own.
             */
            public final void setMaxObjects(long value) { _setLongField(0, value); }
            public final void setPath(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
            /**
             * A second text, independent of path; the two are set separately and either can be
             * left unset.
             */
            public final void setMarker(String value) { _setPointerField(Text.factory, 1, new Text.Reader(value)); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getMaxObjects() { return _getLongField(0); }
            public final Text.Reader getPath() { return _getPointerField(Text.factory, 0, null, 0, 0); }
            public final Text.Reader getMarker() { return _getPointerField(Text.factory, 1, null, 0, 0); }
        }
    }

    public static class Rv3ioAttrSetRequest {
        /**
         * No data and two pointers: path text in slot 0 and a list of
         * V3ioFileAttribute.FileAttribute in slot 1, the same element type the attribute-get
         * answer returns.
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
            public final void setPath(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
            public final StructList.Builder<V3ioFileAttribute.FileAttribute.Builder> getAttrlist() { return _getPointerField(V3ioFileAttribute.FileAttribute.listFactory, 1, null, 0); }
            /**
             * Allocates size elements in pointer 1; each attribute is then written through get(i)
             * on the returned list, from 0 to size minus 1.
             */
            public final StructList.Builder<V3ioFileAttribute.FileAttribute.Builder> initAttrlist(int size) { return _initPointerField(V3ioFileAttribute.FileAttribute.listFactory, 1, size); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final Text.Reader getPath() { return _getPointerField(Text.factory, 0, null, 0, 0); }
            public final StructList.Reader<V3ioFileAttribute.FileAttribute.Reader> getAttrlist() { return _getPointerField(V3ioFileAttribute.FileAttribute.listFactory, 1, null, 0); }
        }
    }

    public static class Rv3ioStreamCreateRequest {
        /**
         * Two data words laid out as shardCount in bytes 0 and 1 (short index 0), shardSizeMB in
         * bytes 2 and 3 (short index 1), bytes 4 to 7 unused, and mode in bytes 8 to 15; one
         * pointer for the path.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 2, (short) 1);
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
            /**
             * A signed 16-bit value, so only counts from -32768 to 32767 can be stored;
             * shardSizeMB has the same range.
             */
            public final void setShardCount(short value) { _setShortField(0, value); }
            public final void setShardSizeMB(short value) { _setShortField(1, value); }
            /**
             * Long index 1 is the second data word; index 0 would overlap the two shorts in bytes
             * 0 to 3.
             */
            public final void setMode(long value) { _setLongField(1, value); }
            public final void setPath(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * Returned as a signed short, so a count above 32767 written by another party would
             * read back negative.
             */
            public final short getShardCount() { return _getShortField(0); }
            public final short getShardSizeMB() { return _getShortField(1); }
            public final long getMode() { return _getLongField(1); }
            public final Text.Reader getPath() { return _getPointerField(Text.factory, 0, null, 0, 0); }
        }
    }

    public static class Rv3ioObjectItemGetRequest {
        /**
         * payloadSize in bytes 0 to 7, the tag in bytes 8 and 9 (short index 4 times 2 bytes),
         * objectName in pointer 0 and the key list in pointer 1.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 2, (short) 2);
        public static final Factory factory = new Factory();

        public static final class Factory extends StructFactory<Builder, Reader> {
            @Override public final Reader constructReader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { return new Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit); }

            @Override public final Builder constructBuilder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { return new Builder(segment, data, pointers, dataSize, pointerCount); }

            @Override public final StructSize structSize() { return STRUCT_SIZE; }

            @Override public final Reader asReader(Builder builder) { return builder.asReader(); }
        }

        /**
         * KEYS is 0, so a request on which neither initKeys nor setAllKeys is called reads as
         * KEYS.
         */
        public enum Which {
            KEYS,
            ALL_KEYS,
            _NOT_IN_SCHEMA
        }

        public static final class Builder extends StructBuilder {
            Builder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { super(segment, data, pointers, dataSize, pointerCount); }

            public final Reader asReader() { return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE); }
            public final void setPayloadSize(long value) { _setLongField(0, value); }
            public final void setObjectName(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
            /**
             * Reaches the list in pointer 1 without writing the tag; initKeys is the call that
             * both sets KEYS and allocates.
             */
            public final StructList.Builder<ExtAttrKeyOuter.ExtAttrKey.Builder> getKeys() { return _getPointerField(ExtAttrKeyOuter.ExtAttrKey.listFactory, 1, null, 0); }
            /**
             * Writes the KEYS tag before allocating size ExtAttrKey entries in pointer 1; for two
             * names, initKeys(2) followed by setName on get(0) and get(1).
             */
            public final StructList.Builder<ExtAttrKeyOuter.ExtAttrKey.Builder> initKeys(int size) { _setShortField(4, (short) Which.KEYS.ordinal()); return _initPointerField(ExtAttrKeyOuter.ExtAttrKey.listFactory, 1, size); }
            /**
             * Writes only tag 1; asking for all keys needs no list.
             */
            public final void setAllKeys(org.capnproto.Void value) { _setShortField(4, (short) Which.ALL_KEYS.ordinal()); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * Decodes bytes 8 and 9; any number other than 0 or 1 gives _NOT_IN_SCHEMA.
             */
            public final Which which() {
                switch (_getShortField(4)) {
                    case 0: return Which.KEYS;
                    case 1: return Which.ALL_KEYS;
                    default: return Which._NOT_IN_SCHEMA;
                }
            }
            /**
             * Read from data word 0, independent of which key mode the tag names.
             */
            public final long getPayloadSize() { return _getLongField(0); }
            public final Text.Reader getObjectName() { return _getPointerField(Text.factory, 0, null, 0, 0); }
            public final boolean isKeys() { return which() == Which.KEYS; }
            /**
             * Reads pointer 1 without checking the tag; isKeys comes first, since an ALL_KEYS
             * request has no key list to rely on.
             */
            public final StructList.Reader<ExtAttrKeyOuter.ExtAttrKey.Reader> getKeys() { return _getPointerField(ExtAttrKeyOuter.ExtAttrKey.listFactory, 1, null, 0); }
            public final boolean isAllKeys() { return which() == Which.ALL_KEYS; }
        }
    }

    public static class Rv3ioObjectItemsGetRequest {
        /**
         * Three longs, maxObjects, payloadBufferSize and sharedFileId in bytes 0 to 23, and six
         * pointers: name, startAfterKey, endKey, parallelExecution, attributes and filterOffset,
         * in slots 0 to 5 in that order.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 3, (short) 6);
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
            /**
             * Each of the three longs takes its own data word; payloadBufferSize and sharedFileId
             * are stored as given.
             */
            public final void setMaxObjects(long value) { _setLongField(0, value); }
            public final void setPayloadBufferSize(long value) { _setLongField(1, value); }
            public final void setSharedFileId(long value) { _setLongField(2, value); }
            public final void setName(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
            /**
             * Allocates text of size bytes in slot 0 to fill in place, where setName takes a ready
             * String.
             */
            public final Text.Builder initName(int size) { return _initPointerField(Text.factory, 0, size); }
            /**
             * startAfterKey and endKey are independent texts in pointers 1 and 2, each set or left
             * unset on its own.
             */
            public final void setStartAfterKey(String value) { _setPointerField(Text.factory, 1, new Text.Reader(value)); }
            public final void setEndKey(String value) { _setPointerField(Text.factory, 2, new Text.Reader(value)); }
            /**
             * Pointer 3; initParallelExecution returns a body whose tag starts as NONE, and
             * calling initPartCookie on it switches the tag to PART_COOKIE.
             */
            public final void setParallelExecution(Rv3ioParallelExecution.Reader value) { _setPointerField(Rv3ioParallelExecution.factory, 3, value); }
            public final Rv3ioParallelExecution.Builder initParallelExecution() { return _initPointerField(Rv3ioParallelExecution.factory, 3, 0); }
            /**
             * The attributes are not a list in this message but an Rv3ioObjectItemsGetAttributes
             * struct whose only field is a shared memory location.
             */
            public final void setAttributes(Rv3ioObjectItemsGetAttributes.Reader value) { _setPointerField(Rv3ioObjectItemsGetAttributes.factory, 4, value); }
            public final Rv3ioObjectItemsGetAttributes.Builder initAttributes() { return _initPointerField(Rv3ioObjectItemsGetAttributes.factory, 4, 0); }
            /**
             * The filter is given as an Rv3ioSharedMemOffset, a location and a length, rather than
             * as text in this message.
             */
            public final void setFilterOffset(Rv3ioSharedMemOffset.Reader value) { _setPointerField(Rv3ioSharedMemOffset.factory, 5, value); }
            public final Rv3ioSharedMemOffset.Builder initFilterOffset() { return _initPointerField(Rv3ioSharedMemOffset.factory, 5, 0); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getMaxObjects() { return _getLongField(0); }
            public final long getPayloadBufferSize() { return _getLongField(1); }
            public final long getSharedFileId() { return _getLongField(2); }
            public final Text.Reader getName() { return _getPointerField(Text.factory, 0, null, 0, 0); }
            public final Text.Reader getStartAfterKey() { return _getPointerField(Text.factory, 1, null, 0, 0); }
            public final Text.Reader getEndKey() { return _getPointerField(Text.factory, 2, null, 0, 0); }
            /**
             * Reads pointer 3; the returned body's which() tells whether the part starts fresh or
             * carries a cookie.
             */
            public final Rv3ioParallelExecution.Reader getParallelExecution() { return _getPointerField(Rv3ioParallelExecution.factory, 3, null, 0); }
            public final Rv3ioObjectItemsGetAttributes.Reader getAttributes() { return _getPointerField(Rv3ioObjectItemsGetAttributes.factory, 4, null, 0); }
            public final Rv3ioSharedMemOffset.Reader getFilterOffset() { return _getPointerField(Rv3ioSharedMemOffset.factory, 5, null, 0); }
        }
    }

    /**
     * Which share of a collection a scan reads: part partIndex of partNum, from the start or from a cookie.
     */
    public static class Rv3ioParallelExecution {
        /**
         * One data word: partNum in bytes 0 and 1, partIndex in 2 and 3, the tag in 4 and 5 (short
         * index 2); pointer 0 holds the cookie when the tag is PART_COOKIE.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 1);
        public static final Factory factory = new Factory();

        public static final class Factory extends StructFactory<Builder, Reader> {
            @Override public final Reader constructReader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { return new Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit); }

            @Override public final Builder constructBuilder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { return new Builder(segment, data, pointers, dataSize, pointerCount); }

            @Override public final StructSize structSize() { return STRUCT_SIZE; }

            @Override public final Reader asReader(Builder builder) { return builder.asReader(); }
        }

        /**
         * NONE is 0, so a fresh body reads as having no cookie until setPartCookie or
         * initPartCookie writes tag 1.
         */
        public enum Which {
            NONE,
            PART_COOKIE,
            _NOT_IN_SCHEMA
        }

        public static final class Builder extends StructBuilder {
            Builder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { super(segment, data, pointers, dataSize, pointerCount); }

            public final Reader asReader() { return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE); }
            /**
             * partNum and partIndex are signed 16-bit values stored side by side as given, each
             * from -32768 to 32767.
             */
            public final void setPartNum(short value) { _setShortField(0, value); }
            public final void setPartIndex(short value) { _setShortField(1, value); }
            /**
             * Writes only tag 0 and leaves pointer 0 as it was.
             */
            public final void setNone(org.capnproto.Void value) { _setShortField(2, (short) Which.NONE.ordinal()); }
            /**
             * The cookie type is the one Rv3ioObjectItemsGetResponse returns as partCookie, so an
             * answer's cookie can be set here to carry that part on.
             */
            public final void setPartCookie(VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.Reader value) { _setShortField(2, (short) Which.PART_COOKIE.ordinal()); _setPointerField(VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.factory, 0, value); }
            public final VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.Builder initPartCookie() { _setShortField(2, (short) Which.PART_COOKIE.ordinal()); return _initPointerField(VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.factory, 0, 0); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * Decodes bytes 4 and 5; any number other than 0 or 1 gives _NOT_IN_SCHEMA.
             */
            public final Which which() {
                switch (_getShortField(2)) {
                    case 0: return Which.NONE;
                    case 1: return Which.PART_COOKIE;
                    default: return Which._NOT_IN_SCHEMA;
                }
            }
            public final short getPartNum() { return _getShortField(0); }
            public final short getPartIndex() { return _getShortField(1); }
            public final boolean isNone() { return which() == Which.NONE; }
            public final boolean isPartCookie() { return which() == Which.PART_COOKIE; }
            /**
             * Reads pointer 0 without checking the tag; isPartCookie comes first.
             */
            public final VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.Reader getPartCookie() { return _getPointerField(VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.factory, 0, null, 0); }
        }
    }

    public static class Rv3ioObjectItemsGetAttributes {
        /**
         * No data and one pointer: the attribute keys are not in the message but located by an
         * Rv3ioSharedMemOffset in slot 0.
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
            public final void setAttributesKeysOffset(Rv3ioSharedMemOffset.Reader value) { _setPointerField(Rv3ioSharedMemOffset.factory, 0, value); }
            public final Rv3ioSharedMemOffset.Builder initAttributesKeysOffset() { return _initPointerField(Rv3ioSharedMemOffset.factory, 0, 0); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final Rv3ioSharedMemOffset.Reader getAttributesKeysOffset() { return _getPointerField(Rv3ioSharedMemOffset.factory, 0, null, 0); }
        }
    }

    /**
     * Where a message that the client wrote lies in its write buffer.
     */
    public static class Rv3ioSharedMemOffset {
        /**
         * offsetInSharedFile in bytes 0 to 7 and length in bytes 8 to 15, no pointers; with offset
         * 4096 and length 100 the region spans bytes 4096 to 4195.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 2, (short) 0);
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
            public final void setOffsetInSharedFile(long value) { _setLongField(0, value); }
            public final void setLength(long value) { _setLongField(1, value); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getOffsetInSharedFile() { return _getLongField(0); }
            public final long getLength() { return _getLongField(1); }
        }
    }

    public static class Rv3ioObjectItemUpdateRequest {
        /**
         * sharedFileId in bytes 0 to 7, mode in bytes 8 and 9 (short index 4), and three pointers:
         * name in 0, key in 1 and requestPayloadOffset in 2.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 2, (short) 3);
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
            /**
             * Stored as given in data word 0; it names the shared file that requestPayloadOffset's
             * offset refers to.
             */
            public final void setSharedFileId(long value) { _setLongField(0, value); }
            /**
             * Written as a 16-bit ordinal in bytes 8 and 9, next to sharedFileId in the data
             * section.
             */
            public final void setMode(Rv3ioObjectItemUpdateMode value) { _setShortField(4, (short) value.ordinal()); }
            public final void setName(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
            /**
             * initName and initKey allocate text of the given byte size to fill in place; setName
             * and setKey take a ready String instead.
             */
            public final Text.Builder initName(int size) { return _initPointerField(Text.factory, 0, size); }
            public final void setKey(String value) { _setPointerField(Text.factory, 1, new Text.Reader(value)); }
            public final Text.Builder initKey(int size) { return _initPointerField(Text.factory, 1, size); }
            /**
             * The item's payload lies outside the message, located by the offset and length in
             * this struct in pointer 2.
             */
            public final void setRequestPayloadOffset(Rv3ioSharedMemOffset.Reader value) { _setPointerField(Rv3ioSharedMemOffset.factory, 2, value); }
            public final Rv3ioSharedMemOffset.Builder initRequestPayloadOffset() { return _initPointerField(Rv3ioSharedMemOffset.factory, 2, 0); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getSharedFileId() { return _getLongField(0); }
            /**
             * Decodes bytes 8 and 9 case by case; numbers outside 0 to 3 give _NOT_IN_SCHEMA
             * rather than an exception.
             */
            public final Rv3ioObjectItemUpdateMode getMode() {
                switch (_getShortField(4)) {
                    case 0: return Rv3ioObjectItemUpdateMode.OVERWRITE_ROW;
                    case 1: return Rv3ioObjectItemUpdateMode.APPEND_ATTRIBUTES_OR_CREATE_ROW;
                    case 2: return Rv3ioObjectItemUpdateMode.APPEND_ONLY_NEW_ROW;
                    case 3: return Rv3ioObjectItemUpdateMode.APPEND_OR_REPLACE_ATTRIBUTES;
                    default: return Rv3ioObjectItemUpdateMode._NOT_IN_SCHEMA;
                }
            }
            public final Text.Reader getName() { return _getPointerField(Text.factory, 0, null, 0, 0); }
            public final Text.Reader getKey() { return _getPointerField(Text.factory, 1, null, 0, 0); }
            public final Rv3ioSharedMemOffset.Reader getRequestPayloadOffset() { return _getPointerField(Rv3ioSharedMemOffset.factory, 2, null, 0); }
        }
    }

    public static class Rv3ioObjectSetRequest {
        /**
         * One data word with setOperationType in bytes 0 and 1 and validationOperationType in
         * bytes 2 and 3; six pointers: name, validationMTime, validationMask, validationValue,
         * dataMask and dataValue, in slots 0 to 5.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 6);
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
            /**
             * Both operation types share the single data word as two 16-bit ordinals; each is
             * written independently.
             */
            public final void setSetOperationType(Rv3ioSetOperationType value) { _setShortField(0, (short) value.ordinal()); }
            public final void setValidationOperationType(Rv3ioValidationOperationType value) { _setShortField(1, (short) value.ordinal()); }
            public final void setName(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
            public final Text.Builder initName(int size) { return _initPointerField(Text.factory, 0, size); }
            /**
             * A V3ioTimeSpec in pointer 1, kept apart from the mask and value check in pointers 2
             * and 3.
             */
            public final void setValidationMTime(V3ioTimeSpec.TimeSpec.Reader value) { _setPointerField(V3ioTimeSpec.TimeSpec.factory, 1, value); }
            public final V3ioTimeSpec.TimeSpec.Builder initValidationMTime() { return _initPointerField(V3ioTimeSpec.TimeSpec.factory, 1, 0); }
            /**
             * Mask and value travel as separate V3ioTinyData structs in pointers 2 and 3, and the
             * data pair likewise in 4 and 5; each of the four is set on its own.
             */
            public final void setValidationMask(V3ioTinyData.TinyData.Reader value) { _setPointerField(V3ioTinyData.TinyData.factory, 2, value); }
            public final V3ioTinyData.TinyData.Builder initValidationMask() { return _initPointerField(V3ioTinyData.TinyData.factory, 2, 0); }
            public final void setValidationValue(V3ioTinyData.TinyData.Reader value) { _setPointerField(V3ioTinyData.TinyData.factory, 3, value); }
            public final V3ioTinyData.TinyData.Builder initValidationValue() { return _initPointerField(V3ioTinyData.TinyData.factory, 3, 0); }
            public final void setDataMask(V3ioTinyData.TinyData.Reader value) { _setPointerField(V3ioTinyData.TinyData.factory, 4, value); }
            public final V3ioTinyData.TinyData.Builder initDataMask() { return _initPointerField(V3ioTinyData.TinyData.factory, 4, 0); }
            public final void setDataValue(V3ioTinyData.TinyData.Reader value) { _setPointerField(V3ioTinyData.TinyData.factory, 5, value); }
            public final V3ioTinyData.TinyData.Builder initDataValue() { return _initPointerField(V3ioTinyData.TinyData.factory, 5, 0); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * Decodes bytes 0 and 1; numbers outside 0 to 3 give _NOT_IN_SCHEMA.
             */
            public final Rv3ioSetOperationType getSetOperationType() {
                switch (_getShortField(0)) {
                    case 0: return Rv3ioSetOperationType.OPERATION_RESET;
                    case 1: return Rv3ioSetOperationType.OPERATION_UPDATE;
                    case 2: return Rv3ioSetOperationType.OPERATION_INC;
                    case 3: return Rv3ioSetOperationType.OPERATION_DEC;
                    default: return Rv3ioSetOperationType._NOT_IN_SCHEMA;
                }
            }
            /**
             * Decodes bytes 2 and 3; numbers outside 0 to 5 give _NOT_IN_SCHEMA.
             */
            public final Rv3ioValidationOperationType getValidationOperationType() {
                switch (_getShortField(1)) {
                    case 0: return Rv3ioValidationOperationType.VALIDATE_EQ;
                    case 1: return Rv3ioValidationOperationType.VALIDATE_NEQ;
                    case 2: return Rv3ioValidationOperationType.VALIDATE_LT;
                    case 3: return Rv3ioValidationOperationType.VALIDATE_LT_OR_EQ;
                    case 4: return Rv3ioValidationOperationType.VALIDATE_GT;
                    case 5: return Rv3ioValidationOperationType.VALIDATE_GT_OR_EQ;
                    default: return Rv3ioValidationOperationType._NOT_IN_SCHEMA;
                }
            }
            public final Text.Reader getName() { return _getPointerField(Text.factory, 0, null, 0, 0); }
            public final V3ioTimeSpec.TimeSpec.Reader getValidationMTime() { return _getPointerField(V3ioTimeSpec.TimeSpec.factory, 1, null, 0); }
            public final V3ioTinyData.TinyData.Reader getValidationMask() { return _getPointerField(V3ioTinyData.TinyData.factory, 2, null, 0); }
            public final V3ioTinyData.TinyData.Reader getValidationValue() { return _getPointerField(V3ioTinyData.TinyData.factory, 3, null, 0); }
            public final V3ioTinyData.TinyData.Reader getDataMask() { return _getPointerField(V3ioTinyData.TinyData.factory, 4, null, 0); }
            public final V3ioTinyData.TinyData.Reader getDataValue() { return _getPointerField(V3ioTinyData.TinyData.factory, 5, null, 0); }
        }
    }

    public static class Rv3ioObjectGetRequest {
        /**
         * No data and one pointer; the name text is the whole body.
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
            public final void setName(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
            public final Text.Builder initName(int size) { return _initPointerField(Text.factory, 0, size); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final Text.Reader getName() { return _getPointerField(Text.factory, 0, null, 0, 0); }
        }
    }

    /**
     * The daemon's answer: a result code (0 or a negated errno), an error message, the read-buffer handles it could not free,
     * and the operation's own answer.
     */
    public static class Rv3ioResponse {
        /**
         * transactionId in bytes 0 to 7, result in 8 to 15 and the tag in 16 and 17; pointers
         * errMsg in 0, freeFails in 1 and the variant body in 2. This layout lines up slot for
         * slot with Rv3ioRequest's header, though the fields differ in meaning.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 3, (short) 3);
        public static final Factory factory = new Factory();

        public static final class Factory extends StructFactory<Builder, Reader> {
            @Override public final Reader constructReader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { return new Reader(segment, data, pointers, dataSize, pointerCount, nestingLimit); }

            @Override public final Builder constructBuilder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { return new Builder(segment, data, pointers, dataSize, pointerCount); }

            @Override public final StructSize structSize() { return STRUCT_SIZE; }

            @Override public final Reader asReader(Builder builder) { return builder.asReader(); }
        }

        /**
         * Thirteen numbered variants, 0 to 12. There is no variant for CONTAINER_CLOSE,
         * FILE_CLOSE, FS_DIR_CREATE, FS_DIR_DELETE, FS_FILE_DELETE, FS_ATTR_SET, STREAM_CREATE or
         * OBJECT_GET requests, so an answer to one of those reports through the header fields
         * only.
         */
        public enum Which {
            NONE,
            HELLO,
            SESSION_ACQUIRE,
            CONTAINER_OPEN,
            FILE_OPEN,
            FILE_READ,
            FILE_WRITE,
            FS_ATTR_GET,
            FS_READ_DIR,
            OBJECT_ITEM_GET,
            OBJECT_ITEMS_GET,
            OBJECT_ITEM_UPDATE,
            OBJECT_SET,
            _NOT_IN_SCHEMA
        }

        public static final class Builder extends StructBuilder {
            Builder(SegmentBuilder segment, int data, int pointers, int dataSize, short pointerCount) { super(segment, data, pointers, dataSize, pointerCount); }

            public final Reader asReader() { return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE); }
            public final void setTransactionId(long value) { _setLongField(0, value); }
            /**
             * A signed 64-bit field in data word 1, so a negative result keeps its sign when read
             * back with getResult.
             */
            public final void setResult(long value) { _setLongField(1, value); }
            public final void setErrMsg(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
            public final PrimitiveList.Long.Builder getFreeFails() { return _getPointerField(PrimitiveList.Long.factory, 1, null, 0); }
            /**
             * Allocates size longs in pointer 1; a reader takes the list's size() as the count of
             * handles listed.
             */
            public final PrimitiveList.Long.Builder initFreeFails(int size) { return _initPointerField(PrimitiveList.Long.factory, 1, size); }
            public final void setNone(org.capnproto.Void value) { _setShortField(8, (short) Which.NONE.ordinal()); }
            public final void setHello(Rv3ioHelloResponse.Reader value) { _setShortField(8, (short) Which.HELLO.ordinal()); _setPointerField(Rv3ioHelloResponse.factory, 2, value); }
            public final Rv3ioHelloResponse.Builder initHello() { _setShortField(8, (short) Which.HELLO.ordinal()); return _initPointerField(Rv3ioHelloResponse.factory, 2, 0); }
            public final void setSessionAcquire(Rv3ioSessionAcquireResponse.Reader value) { _setShortField(8, (short) Which.SESSION_ACQUIRE.ordinal()); _setPointerField(Rv3ioSessionAcquireResponse.factory, 2, value); }
            public final Rv3ioSessionAcquireResponse.Builder initSessionAcquire() { _setShortField(8, (short) Which.SESSION_ACQUIRE.ordinal()); return _initPointerField(Rv3ioSessionAcquireResponse.factory, 2, 0); }
            public final void setContainerOpen(Rv3ioContainerOpenResponse.Reader value) { _setShortField(8, (short) Which.CONTAINER_OPEN.ordinal()); _setPointerField(Rv3ioContainerOpenResponse.factory, 2, value); }
            public final Rv3ioContainerOpenResponse.Builder initContainerOpen() { _setShortField(8, (short) Which.CONTAINER_OPEN.ordinal()); return _initPointerField(Rv3ioContainerOpenResponse.factory, 2, 0); }
            public final void setFileOpen(Rv3ioFileOpenResponse.Reader value) { _setShortField(8, (short) Which.FILE_OPEN.ordinal()); _setPointerField(Rv3ioFileOpenResponse.factory, 2, value); }
            public final Rv3ioFileOpenResponse.Builder initFileOpen() { _setShortField(8, (short) Which.FILE_OPEN.ordinal()); return _initPointerField(Rv3ioFileOpenResponse.factory, 2, 0); }
            public final void setFileRead(Rv3ioFileReadResponse.Reader value) { _setShortField(8, (short) Which.FILE_READ.ordinal()); _setPointerField(Rv3ioFileReadResponse.factory, 2, value); }
            public final Rv3ioFileReadResponse.Builder initFileRead() { _setShortField(8, (short) Which.FILE_READ.ordinal()); return _initPointerField(Rv3ioFileReadResponse.factory, 2, 0); }
            public final void setFileWrite(Rv3ioFileWriteResponse.Reader value) { _setShortField(8, (short) Which.FILE_WRITE.ordinal()); _setPointerField(Rv3ioFileWriteResponse.factory, 2, value); }
            public final Rv3ioFileWriteResponse.Builder initFileWrite() { _setShortField(8, (short) Which.FILE_WRITE.ordinal()); return _initPointerField(Rv3ioFileWriteResponse.factory, 2, 0); }
            public final void setFsAttrGet(FileAttrGetResponse.FileSystemAttrGetResponse.Reader value) { _setShortField(8, (short) Which.FS_ATTR_GET.ordinal()); _setPointerField(FileAttrGetResponse.FileSystemAttrGetResponse.factory, 2, value); }
            public final FileAttrGetResponse.FileSystemAttrGetResponse.Builder initFsAttrGet() { _setShortField(8, (short) Which.FS_ATTR_GET.ordinal()); return _initPointerField(FileAttrGetResponse.FileSystemAttrGetResponse.factory, 2, 0); }
            /**
             * Only the Rv3ioDirReadResponseHeader travels in the union; Rv3ioDirReadResponseBody,
             * the type with the entry list, is not a variant here.
             */
            public final void setFsReadDir(Rv3ioDirReadResponseHeader.Reader value) { _setShortField(8, (short) Which.FS_READ_DIR.ordinal()); _setPointerField(Rv3ioDirReadResponseHeader.factory, 2, value); }
            public final Rv3ioDirReadResponseHeader.Builder initFsReadDir() { _setShortField(8, (short) Which.FS_READ_DIR.ordinal()); return _initPointerField(Rv3ioDirReadResponseHeader.factory, 2, 0); }
            /**
             * The item answer is only an Rv3ioMemRegion: its data is located by offset and length
             * rather than carried inside this message.
             */
            public final void setObjectItemGet(Rv3ioMemRegion.Reader value) { _setShortField(8, (short) Which.OBJECT_ITEM_GET.ordinal()); _setPointerField(Rv3ioMemRegion.factory, 2, value); }
            public final Rv3ioMemRegion.Builder initObjectItemGet() { _setShortField(8, (short) Which.OBJECT_ITEM_GET.ordinal()); return _initPointerField(Rv3ioMemRegion.factory, 2, 0); }
            public final void setObjectItemsGet(Rv3ioObjectItemsGetResponse.Reader value) { _setShortField(8, (short) Which.OBJECT_ITEMS_GET.ordinal()); _setPointerField(Rv3ioObjectItemsGetResponse.factory, 2, value); }
            public final Rv3ioObjectItemsGetResponse.Builder initObjectItemsGet() { _setShortField(8, (short) Which.OBJECT_ITEMS_GET.ordinal()); return _initPointerField(Rv3ioObjectItemsGetResponse.factory, 2, 0); }
            public final void setObjectItemUpdate(Rv3ioObjectItemUpdateResponse.Reader value) { _setShortField(8, (short) Which.OBJECT_ITEM_UPDATE.ordinal()); _setPointerField(Rv3ioObjectItemUpdateResponse.factory, 2, value); }
            public final Rv3ioObjectItemUpdateResponse.Builder initObjectItemUpdate() { _setShortField(8, (short) Which.OBJECT_ITEM_UPDATE.ordinal()); return _initPointerField(Rv3ioObjectItemUpdateResponse.factory, 2, 0); }
            public final void setObjectSet(Rv3ioObjectSetResponse.Reader value) { _setShortField(8, (short) Which.OBJECT_SET.ordinal()); _setPointerField(Rv3ioObjectSetResponse.factory, 2, value); }
            public final Rv3ioObjectSetResponse.Builder initObjectSet() { _setShortField(8, (short) Which.OBJECT_SET.ordinal()); return _initPointerField(Rv3ioObjectSetResponse.factory, 2, 0); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * Decodes bytes 16 and 17 case by case; 12 is OBJECT_SET and anything above, or a
             * negative short, yields _NOT_IN_SCHEMA.
             */
            public final Which which() {
                switch (_getShortField(8)) {
                    case 0: return Which.NONE;
                    case 1: return Which.HELLO;
                    case 2: return Which.SESSION_ACQUIRE;
                    case 3: return Which.CONTAINER_OPEN;
                    case 4: return Which.FILE_OPEN;
                    case 5: return Which.FILE_READ;
                    case 6: return Which.FILE_WRITE;
                    case 7: return Which.FS_ATTR_GET;
                    case 8: return Which.FS_READ_DIR;
                    case 9: return Which.OBJECT_ITEM_GET;
                    case 10: return Which.OBJECT_ITEMS_GET;
                    case 11: return Which.OBJECT_ITEM_UPDATE;
                    case 12: return Which.OBJECT_SET;
                    default: return Which._NOT_IN_SCHEMA;
                }
            }
            public final long getTransactionId() { return _getLongField(0); }
            /**
             * Read from data word 1 regardless of the tag, so it is present even when which() is
             * NONE.
             */
            public final long getResult() { return _getLongField(1); }
            /**
             * Reads pointer 0, outside the union, independent of which variant the answer carries.
             */
            public final Text.Reader getErrMsg() { return _getPointerField(Text.factory, 0, null, 0, 0); }
            /**
             * Reads pointer 1 as a list of longs, the same type a request sends in handlesToFree.
             */
            public final PrimitiveList.Long.Reader getFreeFails() { return _getPointerField(PrimitiveList.Long.factory, 1, null, 0); }
            public final boolean isNone() { return which() == Which.NONE; }
            public final boolean isHello() { return which() == Which.HELLO; }
            /**
             * The getters below read pointer 2 without checking the tag, so which() or the isX
             * method comes first; reading a FILE_READ answer through getHello would misread its
             * words.
             */
            public final Rv3ioHelloResponse.Reader getHello() { return _getPointerField(Rv3ioHelloResponse.factory, 2, null, 0); }
            public final boolean isSessionAcquire() { return which() == Which.SESSION_ACQUIRE; }
            public final Rv3ioSessionAcquireResponse.Reader getSessionAcquire() { return _getPointerField(Rv3ioSessionAcquireResponse.factory, 2, null, 0); }
            public final boolean isContainerOpen() { return which() == Which.CONTAINER_OPEN; }
            public final Rv3ioContainerOpenResponse.Reader getContainerOpen() { return _getPointerField(Rv3ioContainerOpenResponse.factory, 2, null, 0); }
            public final boolean isFileOpen() { return which() == Which.FILE_OPEN; }
            public final Rv3ioFileOpenResponse.Reader getFileOpen() { return _getPointerField(Rv3ioFileOpenResponse.factory, 2, null, 0); }
            public final boolean isFileRead() { return which() == Which.FILE_READ; }
            public final Rv3ioFileReadResponse.Reader getFileRead() { return _getPointerField(Rv3ioFileReadResponse.factory, 2, null, 0); }
            public final boolean isFileWrite() { return which() == Which.FILE_WRITE; }
            public final Rv3ioFileWriteResponse.Reader getFileWrite() { return _getPointerField(Rv3ioFileWriteResponse.factory, 2, null, 0); }
            public final boolean isFsAttrGet() { return which() == Which.FS_ATTR_GET; }
            public final FileAttrGetResponse.FileSystemAttrGetResponse.Reader getFsAttrGet() { return _getPointerField(FileAttrGetResponse.FileSystemAttrGetResponse.factory, 2, null, 0); }
            public final boolean isFsReadDir() { return which() == Which.FS_READ_DIR; }
            public final Rv3ioDirReadResponseHeader.Reader getFsReadDir() { return _getPointerField(Rv3ioDirReadResponseHeader.factory, 2, null, 0); }
            public final boolean isObjectItemGet() { return which() == Which.OBJECT_ITEM_GET; }
            public final Rv3ioMemRegion.Reader getObjectItemGet() { return _getPointerField(Rv3ioMemRegion.factory, 2, null, 0); }
            public final boolean isObjectItemsGet() { return which() == Which.OBJECT_ITEMS_GET; }
            public final Rv3ioObjectItemsGetResponse.Reader getObjectItemsGet() { return _getPointerField(Rv3ioObjectItemsGetResponse.factory, 2, null, 0); }
            public final boolean isObjectItemUpdate() { return which() == Which.OBJECT_ITEM_UPDATE; }
            public final Rv3ioObjectItemUpdateResponse.Reader getObjectItemUpdate() { return _getPointerField(Rv3ioObjectItemUpdateResponse.factory, 2, null, 0); }
            public final boolean isObjectSet() { return which() == Which.OBJECT_SET; }
            public final Rv3ioObjectSetResponse.Reader getObjectSet() { return _getPointerField(Rv3ioObjectSetResponse.factory, 2, null, 0); }
        }
    }

    public static class Rv3ioHelloResponse {
        /**
         * No data and two pointers, each an Rv3ioShmemBuffer: the read buffer in slot 0 and the
         * write buffer in slot 1.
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
            public final void setReadBuffer(Rv3ioShmemBuffer.Reader value) { _setPointerField(Rv3ioShmemBuffer.factory, 0, value); }
            public final Rv3ioShmemBuffer.Builder initReadBuffer() { return _initPointerField(Rv3ioShmemBuffer.factory, 0, 0); }
            public final void setWriteBuffer(Rv3ioShmemBuffer.Reader value) { _setPointerField(Rv3ioShmemBuffer.factory, 1, value); }
            public final Rv3ioShmemBuffer.Builder initWriteBuffer() { return _initPointerField(Rv3ioShmemBuffer.factory, 1, 0); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final Rv3ioShmemBuffer.Reader getReadBuffer() { return _getPointerField(Rv3ioShmemBuffer.factory, 0, null, 0); }
            public final Rv3ioShmemBuffer.Reader getWriteBuffer() { return _getPointerField(Rv3ioShmemBuffer.factory, 1, null, 0); }
        }
    }

    /**
     * A region of a memory-mapped file that client and daemon share.
     */
    public static class Rv3ioShmemBuffer {
        /**
         * sharedFileId, offset and length in bytes 0 to 23 and the shared file's path text in
         * pointer 0.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 3, (short) 1);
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
            public final void setSharedFileId(long value) { _setLongField(0, value); }
            public final void setOffset(long value) { _setLongField(1, value); }
            public final void setLength(long value) { _setLongField(2, value); }
            public final void setSharedFilePath(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getSharedFileId() { return _getLongField(0); }
            public final long getOffset() { return _getLongField(1); }
            public final long getLength() { return _getLongField(2); }
            public final Text.Reader getSharedFilePath() { return _getPointerField(Text.factory, 0, null, 0, 0); }
        }
    }

    public static class Rv3ioSessionAcquireResponse {
        /**
         * The id is wrapped in an Rv3ioSessionId struct in pointer 0 rather than stored as an int
         * field, so the same struct type fits Rv3ioAuthorization.setSession.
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
            public final void setSessionId(Rv3ioSessionId.Reader value) { _setPointerField(Rv3ioSessionId.factory, 0, value); }
            public final Rv3ioSessionId.Builder initSessionId() { return _initPointerField(Rv3ioSessionId.factory, 0, 0); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final Rv3ioSessionId.Reader getSessionId() { return _getPointerField(Rv3ioSessionId.factory, 0, null, 0); }
        }
    }

    public static class Rv3ioContainerOpenResponse {
        /**
         * The 64-bit handle in data word 0; its type matches the containerHandle field of the
         * request header.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 0);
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
            public final void setContainerHandle(long value) { _setLongField(0, value); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getContainerHandle() { return _getLongField(0); }
        }
    }

    public static class Rv3ioFileOpenResponse {
        /**
         * The handle in data word 0 has the same type as the fileHandle field of file read, write
         * and close bodies.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 0);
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
            public final void setFileHandle(long value) { _setLongField(0, value); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getFileHandle() { return _getLongField(0); }
        }
    }

    public static class Rv3ioFileReadResponse {
        /**
         * memHandle in bytes 0 to 7, offsetInSharedFile in 8 to 15 and bytesRead in 16 to 23; the
         * data itself is located by the offset, not carried in this struct.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 3, (short) 0);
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
            public final void setMemHandle(long value) { _setLongField(0, value); }
            public final void setOffsetInSharedFile(long value) { _setLongField(1, value); }
            public final void setBytesRead(long value) { _setLongField(2, value); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getMemHandle() { return _getLongField(0); }
            public final long getOffsetInSharedFile() { return _getLongField(1); }
            /**
             * A separate field from the request's bytesCount, so the length of data returned is
             * read here rather than assumed from the request.
             */
            public final long getBytesRead() { return _getLongField(2); }
        }
    }

    public static class Rv3ioFileWriteResponse {
        /**
         * One long, bytesWritten, in data word 0 and no pointers.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 0);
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
            public final void setBytesWritten(long value) { _setLongField(0, value); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getBytesWritten() { return _getLongField(0); }
        }
    }

    public static class Rv3ioDirReadResponseHeader {
        /**
         * Five longs and no pointers: remainingObjects in bytes 0 to 7, memHandle 8 to 15,
         * offsetInSharedFile 16 to 23, bytesRead 24 to 31 and numItems 32 to 39.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 5, (short) 0);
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
            public final void setRemainingObjects(long value) { _setLongField(0, value); }
            public final void setMemHandle(long value) { _setLongField(1, value); }
            public final void setOffsetInSharedFile(long value) { _setLongField(2, value); }
            public final void setBytesRead(long value) { _setLongField(3, value); }
            public final void setNumItems(long value) { _setLongField(4, value); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getRemainingObjects() { return _getLongField(0); }
            public final long getMemHandle() { return _getLongField(1); }
            public final long getOffsetInSharedFile() { return _getLongField(2); }
            public final long getBytesRead() { return _getLongField(3); }
            public final long getNumItems() { return _getLongField(4); }
        }
    }

    public static class Rv3ioDirReadResponseBody {
        /**
         * No data and one pointer: the list of Rv3ioObjectEntry structs in slot 0.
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
            public final StructList.Builder<Rv3ioObjectEntry.Builder> getObjects() { return _getPointerField(Rv3ioObjectEntry.listFactory, 0, null, 0); }
            /**
             * Allocates size entries through Rv3ioObjectEntry.listFactory; each is written through
             * get(i).
             */
            public final StructList.Builder<Rv3ioObjectEntry.Builder> initObjects(int size) { return _initPointerField(Rv3ioObjectEntry.listFactory, 0, size); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final StructList.Reader<Rv3ioObjectEntry.Reader> getObjects() { return _getPointerField(Rv3ioObjectEntry.listFactory, 0, null, 0); }
        }
    }

    public static class Rv3ioObjectEntry {
        /**
         * Six data words: five longs, mode, size, ctime, mtime and atime, in bytes 0 to 39, then
         * two ints sharing the sixth word, uid at bytes 40 to 43 and gid at bytes 44 to 47; the
         * name text in pointer 0.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 6, (short) 1);
        public static final Factory factory = new Factory();
        /**
         * Wraps factory so that directory entries can form the list in Rv3ioDirReadResponseBody.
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

            public final Reader asReader() { return new Reader(segment, data, pointers, dataSize, pointerCount, Integer.MAX_VALUE); }
            public final void setMode(long value) { _setLongField(0, value); }
            public final void setSize(long value) { _setLongField(1, value); }
            public final void setCtime(long value) { _setLongField(2, value); }
            public final void setMtime(long value) { _setLongField(3, value); }
            public final void setAtime(long value) { _setLongField(4, value); }
            /**
             * Int offsets count 4-byte units, so index 10 lands just past the five longs (5 times
             * 8 is 40 bytes, 10 ints); moving a long to index 5 would overlap uid and gid.
             */
            public final void setUid(int value) { _setIntField(10, value); }
            public final void setGid(int value) { _setIntField(11, value); }
            public final void setName(String value) { _setPointerField(Text.factory, 0, new Text.Reader(value)); }
            public final Text.Builder initName(int size) { return _initPointerField(Text.factory, 0, size); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getMode() { return _getLongField(0); }
            public final long getSize() { return _getLongField(1); }
            public final long getCtime() { return _getLongField(2); }
            public final long getMtime() { return _getLongField(3); }
            public final long getAtime() { return _getLongField(4); }
            /**
             * Reads bytes 40 to 43 as a signed 32-bit int; getGid reads bytes 44 to 47.
             */
            public final int getUid() { return _getIntField(10); }
            public final int getGid() { return _getIntField(11); }
            public final Text.Reader getName() { return _getPointerField(Text.factory, 0, null, 0, 0); }
        }
    }

    /**
     * Where an answer's body lies in the read buffer; memHandle frees it.
     */
    public static class Rv3ioMemRegion {
        /**
         * memHandle in bytes 0 to 7, offsetInSharedFile in 8 to 15 and length in 16 to 23, with no
         * pointers.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 3, (short) 0);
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
            public final void setMemHandle(long value) { _setLongField(0, value); }
            public final void setOffsetInSharedFile(long value) { _setLongField(1, value); }
            public final void setLength(long value) { _setLongField(2, value); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final long getMemHandle() { return _getLongField(0); }
            public final long getOffsetInSharedFile() { return _getLongField(1); }
            public final long getLength() { return _getLongField(2); }
        }
    }

    public static class Rv3ioObjectItemsGetResponse {
        /**
         * hasMore is bit 0 of data word 0; the pointers are partCookie in 0 and payloadOffset in
         * 1.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 2);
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
            /**
             * Boolean offsets count bits, so index 0 is the lowest bit of byte 0 and the remaining
             * 63 bits of the word stay unused.
             */
            public final void setHasMore(boolean value) { _setBooleanField(0, value); }
            public final void setPartCookie(VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.Reader value) { _setPointerField(VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.factory, 0, value); }
            public final VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.Builder initPartCookie() { return _initPointerField(VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.factory, 0, 0); }
            /**
             * The payload is located through an Rv3ioMemRegion in pointer 1, not carried inside
             * the message.
             */
            public final void setPayloadOffset(Rv3ioMemRegion.Reader value) { _setPointerField(Rv3ioMemRegion.factory, 1, value); }
            public final Rv3ioMemRegion.Builder initPayloadOffset() { return _initPointerField(Rv3ioMemRegion.factory, 1, 0); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * Reads bit 0; an answer that never set it reads false, the same as no more items.
             */
            public final boolean getHasMore() { return _getBooleanField(0); }
            public final VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.Reader getPartCookie() { return _getPointerField(VnObjectItemsScanCookieOuter.VnObjectItemsScanCookie.factory, 0, null, 0); }
            public final Rv3ioMemRegion.Reader getPayloadOffset() { return _getPointerField(Rv3ioMemRegion.factory, 1, null, 0); }
        }
    }

    public static class Rv3ioObjectItemUpdateResponse {
        /**
         * One data word whose bit 0 holds itemHasBeenUpdated; no pointers.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 0);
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
            public final void setItemHasBeenUpdated(boolean value) { _setBooleanField(0, value); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * Reads false when the flag was never set.
             */
            public final boolean getItemHasBeenUpdated() { return _getBooleanField(0); }
        }
    }

    public static class Rv3ioObjectSetResponse {
        /**
         * objectSet in bit 0 of the data word, mtime in pointer 0 and postSetData in pointer 1.
         */
        public static final StructSize STRUCT_SIZE = new StructSize((short) 1, (short) 2);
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
            public final void setObjectSet(boolean value) { _setBooleanField(0, value); }
            public final void setMtime(V3ioTimeSpec.TimeSpec.Reader value) { _setPointerField(V3ioTimeSpec.TimeSpec.factory, 0, value); }
            public final V3ioTimeSpec.TimeSpec.Builder initMtime() { return _initPointerField(V3ioTimeSpec.TimeSpec.factory, 0, 0); }
            public final void setPostSetData(V3ioTinyData.TinyData.Reader value) { _setPointerField(V3ioTinyData.TinyData.factory, 1, value); }
            public final V3ioTinyData.TinyData.Builder initPostSetData() { return _initPointerField(V3ioTinyData.TinyData.factory, 1, 0); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            /**
             * Bit 0 of the data word; reads false when never set.
             */
            public final boolean getObjectSet() { return _getBooleanField(0); }
            public final V3ioTimeSpec.TimeSpec.Reader getMtime() { return _getPointerField(V3ioTimeSpec.TimeSpec.factory, 0, null, 0); }
            public final V3ioTinyData.TinyData.Reader getPostSetData() { return _getPointerField(V3ioTinyData.TinyData.factory, 1, null, 0); }
        }
    }

    public static class CollectionAttributeKeysList {
        /**
         * No data and one pointer: a list of StringWrapper structs in slot 0.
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
            public final StructList.Builder<StringWrapperOuter.StringWrapper.Builder> getAttributes() { return _getPointerField(StringWrapperOuter.StringWrapper.listFactory, 0, null, 0); }
            /**
             * Allocates size StringWrapper elements in pointer 0; for three names,
             * initAttributes(3) and then fill get(0), get(1) and get(2).
             */
            public final StructList.Builder<StringWrapperOuter.StringWrapper.Builder> initAttributes(int size) { return _initPointerField(StringWrapperOuter.StringWrapper.listFactory, 0, size); }
        }

        public static final class Reader extends StructReader {
            Reader(SegmentReader segment, int data, int pointers, int dataSize, short pointerCount, int nestingLimit) { super(segment, data, pointers, dataSize, pointerCount, nestingLimit); }
            public final StructList.Reader<StringWrapperOuter.StringWrapper.Reader> getAttributes() { return _getPointerField(StringWrapperOuter.StringWrapper.listFactory, 0, null, 0); }
        }
    }
}
