/*
 * Describes a request for a file's attributes as a Cap'n Proto struct of one data word and one
 * pointer, with the path text at pointer 0 and a 64-bit attributes value at word 0. Factory gives
 * the runtime typed Reader and Builder views of that memory. Builder writes the two fields
 * independently, in any order.
 */
package io.dalrafen.v3io.daemon.client.api.capnp;

import org.capnproto.GeneratedClassSupport;
import org.capnproto.SegmentBuilder;
import org.capnproto.SegmentReader;
import org.capnproto.StructBuilder;
import org.capnproto.StructFactory;
import org.capnproto.StructList;
import org.capnproto.StructReader;
import org.capnproto.StructSize;
import org.capnproto.Text;

public final class FileAttrGetRequest {

	public static class FileSystemAttrGetRequest {

		/**
		 * One data word for attributes and one pointer for the path.
		 */
		public static final StructSize STRUCT_SIZE = new StructSize((short) 1,
				(short) 1);

		public static final class Factory extends
				StructFactory<FileSystemAttrGetRequest.Builder, FileSystemAttrGetRequest.Reader> {
			@Override
			public final FileSystemAttrGetRequest.Reader constructReader(
					SegmentReader segment, int data, int pointers,
					int dataSize, short pointerCount, int nestingLimit) {
				return new FileSystemAttrGetRequest.Reader(segment, data, pointers, dataSize,
						pointerCount, nestingLimit);
			}

			@Override
			public final FileSystemAttrGetRequest.Builder constructBuilder(SegmentBuilder segment,
					int data, int pointers, int dataSize, short pointerCount) {
				return new FileSystemAttrGetRequest.Builder(segment, data, pointers, dataSize,
						pointerCount);
			}

			@Override
			public final StructSize structSize() {
				return FileSystemAttrGetRequest.STRUCT_SIZE;
			}

			@Override
			public final FileSystemAttrGetRequest.Reader asReader(FileSystemAttrGetRequest.Builder builder) {
				return builder.asReader();
			}
		}

		public static final Factory factory = new Factory();
		/**
		 * Supplies element views when this request appears in a Cap'n Proto list.
		 */
		public static final StructList.Factory<Builder, Reader> listFactory = new StructList.Factory<Builder, Reader>(
				factory);

		public static final class Reader extends StructReader {
			Reader(SegmentReader segment, int data, int pointers, int dataSize,
					short pointerCount, int nestingLimit) {
				super(segment, data, pointers, dataSize, pointerCount,
						nestingLimit);
			}

			public boolean hasPath() {
				// False when the path pointer was never set, as in a newly allocated request.
				return !_pointerFieldIsNull(0);
			}

			public Text.Reader getPath() {
				return _getPointerField(Text.factory, 0, null, 0, 0);
			}

			public final long getAttributes() {
				// Reads word 0 as a long. A struct with no data section, or one whose attributes
				// were never set, yields 0.
				return _getLongField(0);
			} 
		}

		public static final class Builder extends StructBuilder {
			Builder(SegmentBuilder segment, int data, int pointers,
					int dataSize, short pointerCount) {
				super(segment, data, pointers, dataSize, pointerCount);
			}

			public final Reader asReader() {
				// Views the same memory, so later setter calls are visible through the returned
				// reader.
				return new Reader(segment, data, pointers, dataSize, pointerCount,
						Integer.MAX_VALUE);
			}

			public final boolean hasPath() {
				return !_pointerFieldIsNull(0);
			}

			public final Text.Builder getPath() {
				return _getPointerField(Text.factory, 0, null, 0, 0);
			}

			public final void setPath(Text.Reader value) {
				_setPointerField(Text.factory, 0, value);
			}

			public final void setPath(String value) {
				// The string is wrapped as a Text.Reader and stored through the same path as the
				// Text overload.
				_setPointerField(Text.factory, 0, new Text.Reader(value));
			}

			public final Text.Builder initPath(int size) {
				// Allocates text of size bytes at pointer 0 and returns it for the caller to fill.
				return _initPointerField(Text.factory, 0, size);
			}

			public final long getAttributes() {
				return _getLongField(0);
			}

			public final void setAttributes(long value) {
				// Stores the attributes long as given; no bit in it is checked here.
				_setLongField(0, value);
			} 
		}
	}

	public static final class Schemas {
		public static final SegmentReader b_becc03537387dd90 = GeneratedClassSupport
				.decodeRawBytes("");
	}
}
