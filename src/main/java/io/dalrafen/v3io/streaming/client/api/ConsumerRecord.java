/*
 * Models one stream record as a header, a payload and a 4-byte footer, and converts between that
 * model and raw bytes. The constructors compute the header size from a 32-byte fixed part plus
 * packed extended attributes. loadConsumerRecords walks a buffer of back-to-back serialized
 * records, calling Header.load, Payload.load and Footer.load in turn. convertFromProducerRecords
 * parses a different producer layout, numbering records from a shared AtomicLong and stamping
 * arrival times at conversion. getSerializedRecord writes the same layout that loadConsumerRecords
 * reads, with partition key and client info carried as header extended attributes.
 */
package io.dalrafen.v3io.streaming.client.api;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Representation of a <tt>Message</tt> in a Record-oriented stream (e.g. a Message in a stream or a Record in
 * a table).
 * <p/>
 * An individual <tt>ConsumerRecord</tt> is made up of three main components:
 * <ul>
 * <li><b>Header</b> containing metadata information (e.g. consumer specific metadata)
 * <li><b>Payload</b> containing the actual data
 * <li><b>Footer</b> summary information relevant to the entire <tt>ConsumerRecord</tt>
 * </ul>
 * The layout of a <tt>ConsumerRecord</tt> is:
 * <pre><blockquote>
 * +----------------------------------------------------------------------------
 * |
 * |  HEADER               PAYLOAD                FOOTER
 * | (headerSizeInBytes   (payloadSizeInBytes    (4 bytes)
 * |  bytes)               bytes)
 * |
 * +----------------------------------------------------------------------------
 * </blockquote></pre>
 */
public class ConsumerRecord implements Record<byte[], byte[]> {

    private static final long serialVersionUID = 13L;

    // 32 bytes for version 1
    private static final short VERSION = 1;
    /**
     * Serialized headers always carry this magic value, because asByteBuffer writes it instead of
     * the header's magicNumber field; Header.load still keeps whatever value the buffer holds.
     */
    private static final short DEFAULT_MAGIC_NUMBER = 0;
    private static final short TIMESTAMP_ATTR_SIZE_BYTES = JAVA_LONG_SIZE_IN_BYTES; // attribute timestampInMs: long
    private static final short MAGIC_ATTR_SIZE_BYTES = JAVA_SHORT_SIZE_IN_BYTES;     // attribute magicNumber: short
    // sequence id + payload size + arrival time (ms) + arrival time (ns) + magic number + header size with version
    private static final short FIXED_HEADER_SIZE_BYTES = SEQUENCE_ID_ATTR_SIZE_BYTES + RECORD_SIZE_ATTR_SIZE_BYTES
            + TIMESTAMP_ATTR_SIZE_BYTES + TIMESTAMP_ATTR_SIZE_BYTES + MAGIC_ATTR_SIZE_BYTES
            + HEADER_SIZE_ATTR_SIZE_BYTES;

    /**
     * The footer is one int holding its own offset inside the record, that is, header size plus
     * payload size; a 37-byte header and a 10-byte payload give 47.
     */
    private static final int FOOTER_SIZE_BYTES = JAVA_INT_SIZE_IN_BYTES;

    private static final Logger log = LoggerFactory.getLogger(ConsumerRecord.class);
    private Header header;
    private final Payload payload;
    private Footer footer;

    /**
     * Builds a record with no extended attributes, so its header is exactly the 32 fixed bytes.
     */
    ConsumerRecord(long sequenceId, long arrivalTimeMs, byte[] payloadData) {
        this(sequenceId, arrivalTimeMs, payloadData, new ArrayList<Header.ExtendedAttribute>());
    }

    /**
     * Either byte array may be null, in which case that extended attribute is left out and the
     * header is smaller.
     */
    public ConsumerRecord(long sequenceId, long arrivalTimeMs, byte[] payloadData, byte[] partitionKey, byte[] clientInfo) {
        this(sequenceId, arrivalTimeMs, payloadData, toList(partitionKey, clientInfo));
    }

    /**
     * The partition key is added before the client info, and this list order is the order in which
     * asByteBuffer later writes the attributes.
     */
    private static List<Header.ExtendedAttribute> toList(byte[] partitionKey, byte[] clientInfo) {
        List<Header.ExtendedAttribute> extendedAttributes = new ArrayList<>();
        if (partitionKey != null)
            extendedAttributes.add(new Header.ExtendedAttribute(Header.ExtendedAttribute.EXTENDED_ATTR_PARTITION_KEY_TYPE, partitionKey));
        if (clientInfo != null)
            extendedAttributes.add(new Header.ExtendedAttribute(Header.ExtendedAttribute.EXTENDED_ATTR_CLIENT_INFO_TYPE, clientInfo));
        return extendedAttributes;
    }

    /**
     * payloadData must be non-null, since its length sets both the header's payload size and the
     * footer offset; the nanosecond arrival time is fixed at 0. Example: a 3-byte partition key
     * gives a 32+5=37-byte header, and a 10-byte payload then gives a footer offset of 47.
     */
    private ConsumerRecord(long sequenceId, long arrivalTimeMs, byte[] payloadData, List<Header.ExtendedAttribute> extendedAttributes) {
        header = new Header(sequenceId, payloadData.length, arrivalTimeMs, 0L, extendedAttributes, VERSION, DEFAULT_MAGIC_NUMBER);
        footer = new Footer(header.getHeaderSizeInBytes() + payloadData.length);
        payload = new Payload(payloadData);
    }

    /**
     * Assembles a record from parts that were already parsed or computed, without checking that
     * the header, payload and footer sizes agree.
     */
    private ConsumerRecord(Header header, Payload payload, Footer footer) {
        this.header = header;
        this.payload = payload;
        this.footer = footer;
    }

    @Override
    public int hashCode() {
        // Hashes the same three parts that equals compares, so equal records hash alike.
        return new HashCodeBuilder().append(header).append(payload).append(footer).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof ConsumerRecord))
            return false;

        ConsumerRecord rhs = (ConsumerRecord) obj;
        // Payloads compare by array content, while the header comparison ignores extended
        // attributes, version and magic number.
        return new EqualsBuilder().append(payload, rhs.payload).append(header, rhs.header).append(footer, rhs.footer).isEquals();
    }

    @Override
    public String toString() {
        // Shows the header, a header/payload/footer size triple such as (37/10/4), and the payload
        // decoded as UTF-8 text.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append(header)
                .append("(" + header.getHeaderSizeInBytes() + "/" + payload.getSize() + "/" + FOOTER_SIZE_BYTES + ")")
                .append("Payload", new String(getValue(), StandardCharsets.UTF_8))
                .toString();
    }

    /**
     * Holds the fixed header fields plus the extended attributes. partitionKey and clientInfo
     * reference the data of the matching attributes, picked out at construction for direct access.
     */
    private static class Header implements Serializable {

        private static final long serialVersionUID = 19L;

        /**
         * 2 bytes
         */
        private final short headerSizeInBytes;
        /**
         * 4 bytes
         */
        private final int payloadSizeInBytes;

        /**
         * 8 bytes
         */
        private final long sequenceId; // Positive value increasing monotonically
        /**
         * 8 bytes
         */
        private final long arrivalTimeMs;
        /**
         * 8 bytes
         */
        private final long arrivalTimeNano;
        /**
         * 2 bytes of metadata plus the data per extended attribute
         */
        private final List<ExtendedAttribute> extendedAttributes;
        private byte[] partitionKey = null;
        private byte[] clientInfo = null;
        /**
         * 4 bits - combined with headerSize in one short value.
         */
        private final short version;
        /**
         * 2 byte
         */
        private final short magicNumber;

        @Override
        public int hashCode() {
            // Only the numeric fields take part, so headers that differ only in extended
            // attributes, version or magic number hash alike and compare equal.
            return new HashCodeBuilder()
                    .append(sequenceId)
                    .append(headerSizeInBytes)
                    .append(payloadSizeInBytes)
                    .append(arrivalTimeMs)
                    .append(arrivalTimeNano)
                    .toHashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Header))
                return false;
            Header rhs = (Header) obj;
            return new EqualsBuilder()
                    .append(sequenceId, rhs.sequenceId)
                    .append(headerSizeInBytes, rhs.headerSizeInBytes)
                    .append(payloadSizeInBytes, rhs.payloadSizeInBytes)
                    .append(arrivalTimeMs, rhs.arrivalTimeMs)
                    .append(arrivalTimeNano, rhs.arrivalTimeNano)
                    .isEquals();
        }

        /**
         * Derives the header size as the 32 fixed bytes plus each attribute's 2-byte metadata and
         * data, cast to short. Sizes of 2048 or more do not survive the 4-bit shift used when
         * serializing and are rejected as negative on reload.
         */
        Header(long sequenceId, int payloadSizeInBytes, long arrivalTimeMs, long arrivalTimeNano, List<ExtendedAttribute> extendedAttributes, short version, short magicNumber) {
            this(sequenceId, (short) (FIXED_HEADER_SIZE_BYTES + sizeOf(extendedAttributes)),
                    payloadSizeInBytes, arrivalTimeMs, arrivalTimeNano, extendedAttributes, version, magicNumber);
        }

        /**
         * Takes the header size as given and scans the attributes to set partitionKey and
         * clientInfo; if two attributes share a type the later one wins, and other types set
         * neither field.
         */
        Header(long sequenceId, short headerSizeInBytes, int payloadSizeInBytes, long arrivalTimeMs, long arrivalTimeNano, List<ExtendedAttribute> extendedAttributes, short version, short magicNumber) {
            this.sequenceId = sequenceId;
            this.headerSizeInBytes = headerSizeInBytes;
            this.payloadSizeInBytes = payloadSizeInBytes;
            this.arrivalTimeMs = arrivalTimeMs;
            this.arrivalTimeNano = arrivalTimeNano;
            this.extendedAttributes = extendedAttributes;
            this.version = version;
            this.magicNumber = magicNumber;
            if (extendedAttributes != null && !extendedAttributes.isEmpty())
                for (ExtendedAttribute extendedAttribute : extendedAttributes)
                    if (extendedAttribute.type == ExtendedAttribute.EXTENDED_ATTR_PARTITION_KEY_TYPE)
                        this.partitionKey = extendedAttribute.data;
                    else if (extendedAttribute.type == ExtendedAttribute.EXTENDED_ATTR_CLIENT_INFO_TYPE)
                        this.clientInfo = extendedAttribute.data;
        }

        long getSequenceId() {
            return sequenceId;
        }

        short getVersion() {
            return version;
        }

        int getHeaderSizeInBytes() {
            return headerSizeInBytes;
        }

        int getPayloadSizeInBytes() {
            return payloadSizeInBytes;
        }

        byte[] getPartitionKey() {
            return partitionKey;
        }

        byte[] getClientInfo() {
            return clientInfo;
        }

        @Override
        public String toString() {
            ToStringBuilder toStringBuilder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
            toStringBuilder.append("SequenceId", sequenceId);
            toStringBuilder.append("Payload size", payloadSizeInBytes);
            toStringBuilder.append("Arrival time (ms)", arrivalTimeMs);
            toStringBuilder.append("Arrival time (ns)", arrivalTimeNano);
            toStringBuilder.append("Version", version);
            toStringBuilder.append("Magic", magicNumber);
            if (extendedAttributes != null)
                for (ExtendedAttribute ea : extendedAttributes)
                    toStringBuilder.append("Ext. attribute", ea);
            return toStringBuilder.toString();
        }

        /**
         * Reads the 32 fixed bytes in the order asByteBuffer writes them, then the extended
         * attributes. The buffer must be positioned at a header start; a buffer that ends early
         * raises BufferUnderflowException from the get calls.
         */
        static Header load(ByteBuffer inputBuffer) {
            short headerSizeWithVersion;
            short headerSizeInBytes;
            short magicNumber;
            int payloadSizeInBytes;
            long sequenceId;
            long arrivalTimestampMs;
            long arrivalTimeNano;
            List<ExtendedAttribute> extendedAttributes;
            short version;
            // The first short packs the header size above the low 4 version bits: 513 gives
            // version 513 & 0xf = 1 and size 513 >> 4 = 32.
            headerSizeWithVersion = inputBuffer.getShort();
            version = (short) (headerSizeWithVersion & 0xf);
            headerSizeInBytes = (short) (headerSizeWithVersion >> 4);
            // The arithmetic shift keeps the sign, so a packed value with its top bit set yields a
            // negative size and is rejected here.
            if (headerSizeInBytes < 0)
                throw new IllegalArgumentException("Header size must be positive.");

            log.trace("Header.load: headerSizeWithVersion = {}; headerSize = {}; version = {}", headerSizeWithVersion, headerSizeInBytes, version);

            magicNumber = inputBuffer.getShort();

            payloadSizeInBytes = inputBuffer.getInt();
            if (payloadSizeInBytes < 0)
                throw new IllegalArgumentException("Payload size must be positive.");
            sequenceId = inputBuffer.getLong();
            arrivalTimestampMs = inputBuffer.getLong();
            arrivalTimeNano = inputBuffer.getLong();

            // Attributes are read from the position just after the fixed fields, up to the
            // declared header size.
            extendedAttributes = readExtendedAttributes(inputBuffer, headerSizeInBytes);

            // The stored header size is recomputed from the kept attributes rather than taken from
            // the wire, so it differs from the declared size when unsupported attributes were
            // skipped or a truncated one was replaced by empty data.
            return new Header(sequenceId, payloadSizeInBytes, arrivalTimestampMs, arrivalTimeNano, extendedAttributes, version, magicNumber);
        }

        /**
         * Consumes headerSize - 32 bytes after the fixed part when the metadata is consistent.
         * Each attribute is a short holding length << 6 | type, followed by length data bytes;
         * only the client-info and partition-key types are kept.
         */
        private static List<ExtendedAttribute> readExtendedAttributes(ByteBuffer inputBuffer, int headerSize) {
            int bytesToRead = headerSize - FIXED_HEADER_SIZE_BYTES;
            int startingPosition = inputBuffer.position();
            List<ExtendedAttribute> extendedAttributes = new ArrayList<>();
            short metadata;
            short extendedAttributeType;
            short extendedAttributeLength;
            log.debug("Header.readExtendedAttributes: inputBuffer.position() = {}; startingPosition = {}; bytesToRead = {}",
                    inputBuffer.position(), startingPosition, bytesToRead);
            if (bytesToRead > 0) {
                // Bytes read are measured from the starting position, so the loop ends once the
                // declared attribute area is consumed.
                while (getBytesRead(inputBuffer, startingPosition) < bytesToRead) {
                    log.debug("Header.readExtendedAttributes: hasMoreData: true");
                    byte[] extendedAttributeData;
                    // Example: metadata 194 gives type 194 & 0x3f = 2 (partition key) and length
                    // 194 >> 6 = 3.
                    metadata = inputBuffer.getShort();
                    extendedAttributeType = (short) (metadata & ExtendedAttribute.ATTRIBUTE_TYPE_MASK);
                    extendedAttributeLength = (short) (metadata >> ExtendedAttribute.ATTRIBUTE_LENGTH_SHIFT);
                    log.debug("Header.readExtendedAttributes: metadata = {}; attributeType = {}; extendedAttributeLength = {}",
                            metadata, extendedAttributeType, extendedAttributeLength);
                    // Computed after the metadata short has been read, so it counts only the data
                    // bytes left in the attribute area.
                    int remainingBytes = bytesToRead - getBytesRead(inputBuffer, startingPosition);
                    if (extendedAttributeLength > 0) {
                        if (remainingBytes >= extendedAttributeLength) {
                            extendedAttributeData = getBytes(inputBuffer, extendedAttributeLength);
                        } else {
                            // Buggy record. Ignore bytes until the end
                            log.error("Extended attribute metadata is corrupted. remainingBytes = {} but extendedAttributeLength = {}", remainingBytes, extendedAttributeLength);
                            // When the declared length overruns the area, the rest of the area is
                            // skipped and the attribute gets empty data; this also ends the loop.
                            int pos = inputBuffer.position() + remainingBytes;
                            inputBuffer.position(pos);
                            extendedAttributeData = new byte[0];
                        }
                    } else {
                        // A zero length, or a negative one from a metadata short with its top bit
                        // set, yields empty data and consumes no data bytes.
                        extendedAttributeData = new byte[0];
                    }
                    log.debug("Header.readExtendedAttributes: extendedAttributeData = {}; new position = {}", new String(extendedAttributeData, StandardCharsets.UTF_8), inputBuffer.position());
                    // Unknown types are dropped only after their bytes have been consumed, so
                    // parsing stays aligned with the next attribute.
                    if (ExtendedAttribute.EXTENDED_ATTR_CLIENT_INFO_TYPE == extendedAttributeType || ExtendedAttribute.EXTENDED_ATTR_PARTITION_KEY_TYPE == extendedAttributeType) {
                        extendedAttributes.add(new ExtendedAttribute(extendedAttributeType, extendedAttributeData));
                    } else {
                        log.warn("Unsupported attribute type: {}. The attribute will be ignored.", extendedAttributeType);
                    }
                }
            }
            log.debug("Header.readExtendedAttributes: {} extended attributes found", extendedAttributes.size());
            return extendedAttributes;
        }

        private static int getBytesRead(ByteBuffer inputBuffer, int startingPosition) {
            return inputBuffer.position() - startingPosition;
        }

        /**
         * Example: size 32 and version 1 give 32 << 4 | 1 = 513; only the low 4 bits of version
         * are kept.
         */
        private short bitwiseMergeHeaderSizeWithVersion(short headerSize, short version) {
            return (short) (headerSize << 4 | ((short) (version & 0xf)));
        }

        /**
         * Serializes the header into a new buffer of exactly headerSizeInBytes, in the order
         * Header.load reads. A header size smaller than the fixed fields plus attributes raises
         * BufferOverflowException.
         */
        ByteBuffer asByteBuffer() {
            ByteBuffer byteBuffer = ByteBuffer.allocate(headerSizeInBytes);
            byteBuffer.putShort(bitwiseMergeHeaderSizeWithVersion(headerSizeInBytes, version));
            byteBuffer.putShort(DEFAULT_MAGIC_NUMBER);
            byteBuffer.putInt(payloadSizeInBytes);
            byteBuffer.putLong(sequenceId);
            byteBuffer.putLong(arrivalTimeMs);
            byteBuffer.putLong(arrivalTimeNano);

            for (ExtendedAttribute ea : extendedAttributes) {
                byteBuffer.putShort(ea.getMetadata());
                byteBuffer.put(ea.data);
            }
            // Flipped so that callers such as getSerializedRecord copy from position 0 through the
            // written bytes.
            byteBuffer.flip();
            return byteBuffer;
        }

        long getArrivalTimeMs() {
            return arrivalTimeMs;
        }

        long getArrivalTimeNano() {
            return arrivalTimeNano;
        }

        /**
         * Sums each attribute's 2-byte metadata plus its data length; a null list counts as 0.
         */
        private static int sizeOf(List<ExtendedAttribute> extendedAttributes) {
            int size = 0;
            if (extendedAttributes != null)
                for (ExtendedAttribute extendedAttribute : extendedAttributes)
                    size += extendedAttribute.getSizeInBytes();
            return size;
        }

        /**
         * Type and data of one optional header field, serialized as a metadata short followed by
         * the data bytes.
         */
        private static class ExtendedAttribute implements Serializable {

            private static final long serialVersionUID = 2711099033259508397L;

            /**
             * The type takes the low 6 bits of the metadata short and the length the bits above,
             * so types must stay below 64 and lengths below 512 to round-trip.
             */
            static final short ATTRIBUTE_TYPE_MASK = 0x3f; // Keep lower 6 bits
            static final short ATTRIBUTE_LENGTH_SHIFT = 6;

            private final short type;
            private final byte[] data;

            static final short EXTENDED_ATTR_CLIENT_INFO_TYPE = 1;
            static final short EXTENDED_ATTR_PARTITION_KEY_TYPE = 2;

            ExtendedAttribute(short type, byte[] data) {
                this.type = type;
                this.data = data;
            }

            /**
             * Example: type 2 with 3 data bytes gives 3 << 6 | 2 = 194.
             */
            private short getMetadata() {
                return (short) (data.length << ATTRIBUTE_LENGTH_SHIFT | type);
            }

            /**
             * 2 metadata bytes plus the data length, with null data counting as 0; 3 data bytes
             * give 5.
             */
            short getSizeInBytes() {
                return (short) (EXTENDED_ATTR_LENGTH_ATTR_SIZE_BYTES + (data != null ? data.length : 0));
            }

            @Override
            public String toString() {
                return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                        .append("Type", type)
                        .append("Data", new String(data, StandardCharsets.UTF_8))
                        .toString();
            }

            @Override
            public int hashCode() {
                return new HashCodeBuilder().append(type).append(data).toHashCode();
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof ExtendedAttribute)) {
                    return false;
                }
                ExtendedAttribute rhs = (ExtendedAttribute) obj;
                return new EqualsBuilder().append(type, rhs.type).append(data, rhs.data).isEquals();
            }
        }
    }

    /**
     * Wraps the payload bytes; equality and hashing use the array content.
     */
    static class Payload implements Serializable {

        private static final long serialVersionUID = 2711099033259508393L;

        private final byte[] data;

        Payload(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        public int getSize() {
            return data == null ? 0 : data.length;
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder().append(data).toHashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Payload)) {
                return false;
            }
            Payload rhs = (Payload) obj;
            return new EqualsBuilder().append(data, rhs.data).isEquals();
        }

        /**
         * Rejects a negative size, or one larger than what remains in the buffer, before
         * allocating. This keeps a corrupt size from reading into the next record or requesting a
         * huge array.
         */
        static Payload load(ByteBuffer inputBuffer, int payloadSizeInBytes) {
            if (payloadSizeInBytes < 0 || payloadSizeInBytes > inputBuffer.remaining()) {
                String errorMsg = String.format("Invalid record! Payload length (%d) is greater than remaining byte buffer length (%d).\n" +
                        "Possible cause:\n" +
                        "\t1. Data correctness\n" +
                        "\t2.Corrupted data in the stream", payloadSizeInBytes, inputBuffer.remaining());
                throw new IllegalArgumentException(errorMsg);
            }
            return new Payload(getBytes(inputBuffer, payloadSizeInBytes));
        }
    }

    /**
     * Holds the offset at which the footer starts within its record, equal to header size plus
     * payload size.
     */
    static class Footer implements Serializable {

        private static final long serialVersionUID = 17L;
        private final int offsetInBytes;

        @Override
        public int hashCode() {
            return new HashCodeBuilder().append(offsetInBytes).toHashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Footer))
                return false;
            Footer rhs = (Footer) obj;
            return new EqualsBuilder().append(offsetInBytes, rhs.offsetInBytes).isEquals();
        }

        Footer(int offsetInBytes) {
            this.offsetInBytes = offsetInBytes;
        }

        @Override
        public String toString() {
            return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                    .append("Size", offsetInBytes)
                    .toString();
        }

        /**
         * Reads one int, with no check that it matches the header and payload sizes just parsed.
         */
        static Footer load(ByteBuffer buffer) {
            int offsetInBytes = buffer.getInt();
            return new Footer(offsetInBytes);
        }
    }

    /**
     * <pre>
     * Converts a {@link ByteBuffer} containing a collection of producer records into a collection
     * of {@link ConsumerRecord}s.
     * </pre>
     *
     * @param inputBuffer the input buffer holding the producer records
     * @param sequenceId  source of the sequence ids assigned to the records
     * @return a collection of {@link ConsumerRecord}s
     */
    static Collection<ConsumerRecord> convertFromProducerRecords(ByteBuffer inputBuffer, AtomicLong sequenceId) {
        Collection<ConsumerRecord> records = new ArrayList<>();

        // Rewinding makes parsing run from byte 0 to the limit whatever the caller's position was;
        // on return the position sits at the limit.
        inputBuffer.rewind();
        log.debug("Loading consumer record from stream of producer records.");
        while (inputBuffer.position() < inputBuffer.limit()) {
            // Each producer record is an int payload size, a short partition id, a short
            // partition-key length, a long payload offset, the key bytes, a short client-info
            // length, the client-info bytes, and then the payload.
            int payloadSizeInBytes = inputBuffer.getInt();

            // Partition id and payload offset are read only to advance the position and for the
            // trace log.
            short partitionId = inputBuffer.getShort();
            short partitionKeyLength = inputBuffer.getShort();
            long payloadOffset = inputBuffer.getLong();

            List<Header.ExtendedAttribute> extendedAttributes = new ArrayList<>();

            // A zero or negative length means the record has no key and no key bytes are read.
            if (partitionKeyLength > 0) {
                byte[] partitionKey = new byte[partitionKeyLength];
                inputBuffer.get(partitionKey, 0, partitionKeyLength);
                extendedAttributes.add(new Header.ExtendedAttribute(Header.ExtendedAttribute.EXTENDED_ATTR_PARTITION_KEY_TYPE, partitionKey));
            }

            short clientInfoLength = inputBuffer.getShort();
            if (clientInfoLength > 0) {
                byte[] clientInfo = new byte[clientInfoLength];
                inputBuffer.get(clientInfo, 0, clientInfoLength);
                extendedAttributes.add(new Header.ExtendedAttribute(Header.ExtendedAttribute.EXTENDED_ATTR_CLIENT_INFO_TYPE, clientInfo));
            }

            // Each record takes the next id from the shared counter, so ids stay unique and
            // increasing across all calls that share the AtomicLong.
            long id = sequenceId.getAndIncrement();
            // Arrival times are taken now, at conversion, and the header size is derived from the
            // attributes just parsed.
            Header header = new Header(id, payloadSizeInBytes, System.currentTimeMillis(), System.nanoTime(), extendedAttributes, VERSION, DEFAULT_MAGIC_NUMBER);
            // The payload is read after the attributes because it follows them in the producer
            // layout.
            Payload payload = Payload.load(inputBuffer, payloadSizeInBytes);
            // This layout has no footer, so the offset is computed as header size plus payload
            // size.
            Footer footer = new Footer(header.getHeaderSizeInBytes() + payloadSizeInBytes);

            log.trace("id={} payloadSizeInBytes={} partitionId={} partitionKey={} payloadOffset={}",
                    id, payloadSizeInBytes, partitionId, extendedAttributes, payloadOffset);

            ConsumerRecord rec = new ConsumerRecord(header, payload, footer);
            log.debug("Record: {}", rec);
            records.add(rec);
        }
        return records;
    }

    /**
     * <pre>
     * Extracts a collection of {@link ConsumerRecord}s from a {@link ByteBuffer} containing a collection
     * of consumer records.
     * </pre>
     *
     * @param inputBuffer the input buffer, may be null
     * @return a collection of {@link ConsumerRecord}s
     */
    public static Collection<ConsumerRecord> loadConsumerRecords(ByteBuffer inputBuffer) {
        // A null buffer yields an empty collection rather than an error.
        Collection<ConsumerRecord> records = new ArrayList<>();
        if (inputBuffer != null) {
            // Parsing always starts at byte 0 and runs to the limit, so the buffer must hold whole
            // serialized records back to back with no trailing bytes.
            inputBuffer.rewind();
            log.trace("loadConsumerRecords: inputBuffer.position={}, inputBuffer.limit={}", inputBuffer.position(), inputBuffer.limit());
            while (inputBuffer.position() < inputBuffer.limit()) {
                // The three loads must run in this order, because each leaves the position where
                // the next part begins.
                Header header = Header.load(inputBuffer);
                Payload payload = Payload.load(inputBuffer, header.getPayloadSizeInBytes());
                Footer footer = Footer.load(inputBuffer);

                ConsumerRecord rec = new ConsumerRecord(header, payload, footer);
                if (log.isTraceEnabled())
                    log.trace("Loading record: {}", rec);
                records.add(rec);
            }
        } else {
            log.trace("loadConsumerRecords: inputBuffer is null! Skipping...");
        }
        log.trace("loadConsumerRecords: [{}] Records. Done!", records.size());
        return records;
    }

    /**
     * Copies length bytes from the current position and advances past them.
     */
    private static byte[] getBytes(ByteBuffer inputBuffer, int length) {
        try {
            byte[] bytes = new byte[length];
            inputBuffer.get(bytes, 0, length);
            return bytes;
        } catch (OutOfMemoryError memoryError) {
            // An OutOfMemoryError is logged and rethrown unchanged.
            log.error("Unable to allocate {} bytes on heap.\n" +
                    "Possible root cause:\n\t" +
                    "1. Corrupted record, i.e. 'extended attribute' size is greater than available heap" +
                    "2. Potential memory leak", length);
            throw memoryError;
        } catch (Exception ex) {
            // Other failures, such as a buffer underflow or a negative length, are wrapped in a
            // RuntimeException that reports capacity, limit and position.
            String errorMsg = String.format("Unable read %d bytes from shared memory.\n" +
                    "\tcapacity=%d\n" +
                    "\tlimit=%d\n" +
                    "\tposition=%d", length, inputBuffer.capacity(), inputBuffer.limit(), inputBuffer.position());
            throw new RuntimeException(errorMsg, ex);
        }
    }

    /**
     * Function returns serialized Record, which could be stored in streaming storage
     *
     * @return serialized Record
     */
    public ByteBuffer getSerializedRecord() {
        // Builds a fresh buffer in the layout loadConsumerRecords expects: header bytes, payload
        // bytes, then the footer offset.
        byte[] recordData = getValue();
        assert header.getPayloadSizeInBytes() == recordData.length : "Declared payload size should equal actual payload size";

        // Example: a 37-byte header and a 10-byte payload give a capacity of 51 and a footer
        // offset of 47.
        int capacity = header.getHeaderSizeInBytes() + recordData.length + FOOTER_SIZE_BYTES;
        int footerOffset = capacity - FOOTER_SIZE_BYTES;
        ByteBuffer byteBuffer = ByteBuffer.allocate(capacity)
                .put(header.asByteBuffer())
                .put(recordData)
                .putInt(footerOffset);
        assert capacity == byteBuffer.limit() : "Calculated capacity should be same as buffer limit";
        // Flipping sets the position to 0 and the limit to the capacity, so the caller can read
        // the whole record.
        byteBuffer.flip();
        return byteBuffer;
    }

    @Override
    public byte[] getPartitionKey() {
        return header.getPartitionKey();
    }

    @Override
    public int getSize() {
        // The total serialized length, the same value getSerializedRecord allocates.
        return header.getHeaderSizeInBytes() + payload.getSize() + FOOTER_SIZE_BYTES;
    }

    @Override
    public byte[] getValue() {
        return payload.getData();
    }

    public byte[] getClientInfo() {
        return header.getClientInfo();
    }

    public Long getSequenceId() {
        return header.getSequenceId();
    }

    public long getArrivalTimeMs() {
        return header.getArrivalTimeMs();
    }

    public long getArrivalTimeNano() {
        return header.getArrivalTimeNano();
    }

    /**
     * Returns the 4-bit version from the header, widened to long.
     */
    public long getVersion() {
        return header.getVersion();
    }
}
