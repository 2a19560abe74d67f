/*
 * Builds Cap'n Proto messages for key-value operations: single-item gets, scans over a collection,
 * item updates, and the update payload together with its filter. Each request builder wraps its
 * command in the common request envelope from the client-side helper, using the container handle.
 * The scan and update requests do not carry attribute lists, filters or update payloads inline.
 * Instead they set offset and length fields into a shared file named by sharedFileId, while
 * buildAttributes and buildUpdatePayload build standalone root messages for those payload kinds.
 * Filters are encoded either as SQL text or as an AST that buildFilter, buildLeafFilter and
 * buildBooleanNestedFilter build recursively.
 */
package io.dalrafen.v3io.kv

import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands.CollectionAttributeKeysList
import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands.Rv3ioObjectItemUpdateMode
import io.dalrafen.v3io.daemon.client.api.capnp._
import io.dalrafen.v3io.fs.client.DaemonClientUtil
import io.dalrafen.v3io.fs.client.{MessageBuilderHelper => ClientMessageBuilderHelper}
import io.dalrafen.v3io.kv.Filters._
import org.capnproto.Text
import org.capnproto.MessageBuilder
import org.capnproto.Void

private[kv] object MessageBuilderHelper extends Logging {

    /**
     * 256 << 10 = 262144 bytes (256 KiB), used as the payload size of a single-item get.
     */
    private val SINGLE_ROW_BUFFER_SIZE = 256L << 10L
    /**
     * 1024 << 10 = 1048576 bytes (1 MiB), used as the payload buffer size of a scan.
     */
    private val PAYLOAD_BUFFER_SIZE = 1024L << 10L

    /**
     * Builds a get for one object by key; an empty attrs requests every attribute instead of a
     * named subset.
     */
    def buildObjectItemGetRequest(containerHandle: Long, key: String, attrs: Iterable[String]): MessageBuilder = {
        val message = new MessageBuilder
        val request = ClientMessageBuilderHelper.buildRv3ioRequest(message, containerHandle)
        val objectItemGetRequest = request.initObjectItemGet
        // The list is sized from attrs.size and filled by position. For attrs = ("a", "b"), slot 0
        // gets "a" and slot 1 gets "b".
        if (attrs.nonEmpty) {
            val listBuilder = objectItemGetRequest.initKeys(attrs.size)
            attrs.iterator.zipWithIndex.foreach {
                case (next, i) =>
                    listBuilder.get(i).setName(next)
            }
        } else {
            objectItemGetRequest.setAllKeys(Void.VOID)
        }
        objectItemGetRequest.setObjectName(key)
        objectItemGetRequest.setPayloadSize(SINGLE_ROW_BUFFER_SIZE)
        message
    }

    /**
     * Builds a scan request. The query supplies the key to resume after, the object limit and the
     * partitioning, and the attributes and filter are referenced by offset and length into the
     * shared file.
     */
    def buildObjectItemsGetRequest(containerHandle: Long, name: String, attributesSharedFile: SharedFile, filtersSharedFile: SharedFile, query: Query, sharedFileId: Long): MessageBuilder = {
        val message = new MessageBuilder
        val request = ClientMessageBuilderHelper.buildRv3ioRequest(message, containerHandle)
        val getRequest = request.initObjectItemsGet
        getRequest.setName(name)
        getRequest.setStartAfterKey(query.startScanAfter)
        getRequest.setEndKey("")
        getRequest.setMaxObjects(query.limit)
        getRequest.setPayloadBufferSize(PAYLOAD_BUFFER_SIZE) // 1MB
        getRequest.setSharedFileId(sharedFileId)
        // Partition count and slice index come from the query locator and are narrowed to Short,
        // so values outside the Short range wrap.
        val parallelExecution = getRequest.initParallelExecution()
        parallelExecution.setPartNum(query.locator.partitions.toShort)
        parallelExecution.setPartIndex(query.locator.slice.toShort)
        val cookie = query.locator.cookie
        // An empty cookie selects the none branch of the union; otherwise the cookie bytes are
        // copied into the part cookie after sizing its data field.
        if (cookie.length == 0) {
            parallelExecution.setNone(Void.VOID)
        } else {
            val cookieBuilder = parallelExecution.initPartCookie
            cookieBuilder.initData(cookie.length)
            cookieBuilder.setData(cookie)
        }
        // These only point at the attribute list and filter bytes; the SharedFile values must
        // describe where those bytes actually lie.
        val attributesOffset = getRequest.initAttributes.initAttributesKeysOffset
        attributesOffset.setOffsetInSharedFile(attributesSharedFile.offset)
        attributesOffset.setLength(attributesSharedFile.length)
        val filterOffset = getRequest.initFilterOffset
        filterOffset.setOffsetInSharedFile(filtersSharedFile.offset)
        filterOffset.setLength(filtersSharedFile.length)
        message
    }

    /**
     * Writes a filter into a collection-filter union. SQL filters are stored as raw text, AST
     * filters are built recursively, and no filter still writes an explicit nil AST root rather
     * than leaving the field unset.
     */
    private[kv] def buildTopLevelFilter(collectionFilter: CollectionFilters.CollectionFilter.Builder, filter: Option[Filter]): Unit = {
        filter match {
            case Some(SQLFilter(sql)) =>
                collectionFilter.initSqlText(sql.length)
                collectionFilter.setSqlText(sql)
            case Some(astFilter: ASTFilter) =>
                buildFilter(collectionFilter.initAstRoot(), astFilter)
            case None =>
                val astRoot = collectionFilter.initAstRoot()
                astRoot.setNil(Void.VOID)
        }
    }

    /**
     * Initialises the message root as an attribute-key list sized to requiredColumns.size and sets
     * each name at its iteration index; an empty collection yields a zero-length list.
     */
    private[kv] def buildAttributes(message: MessageBuilder, requiredColumns: Iterable[String]): Unit = {
        val structBuilder = message.initRoot(CollectionAttributeKeysList.factory)
        val stringListBuilder = structBuilder.initAttributes(requiredColumns.size)
        requiredColumns.iterator.zipWithIndex.foreach {
            case (next, i) =>
                val capnpString = stringListBuilder.get(i)
                capnpString.setStr(new Text.Reader(next))
        }
    }

    /**
     * Builds the update payload (filter plus key-value pairs) with messageSize passed as the
     * builder's first segment size. If the result spills over into more than one segment, it
     * rebuilds from scratch with a larger first segment, recursing in tail position until a build
     * fits in one segment.
     */
    @scala.annotation.tailrec
    private[kv] def buildUpdatePayload(kvPairs: Map[String, Any], filter: Option[Filter], messageSize: Int): MessageBuilder = {
        val message = new MessageBuilder(messageSize)

        val payloadBuilder = message.initRoot(VnObjectItemUpdateRequestOuter.VnObjectItemUpdateRequestPayload.factory)

        val filterBuilder = payloadBuilder.initFilter
        // The filter is written first; with no filter, buildTopLevelFilter still sets a nil AST
        // root.
        buildTopLevelFilter(filterBuilder, filter)

        val kvPairsBuilder = payloadBuilder.initAttributes
        val kvPairListBuilder = kvPairsBuilder.initKeyValuePairs(kvPairs.size)
        // Pairs are written in the map's iteration order, and each value's runtime type selects
        // the union branch of its value builder.
        kvPairs.iterator.zipWithIndex.foreach {
            case ((key, value), i) =>
                val kvPairBuilder = kvPairListBuilder.get(i)
                val keyBuilder = kvPairBuilder.initKey()
                keyBuilder.initName(key.length)
                keyBuilder.setName(key)
                val valueBuilder = kvPairBuilder.initValue()
                value match {
                    // Integral increments (Long, Int, Short) are widened to a qword increment and
                    // Double to a float increment. Any other increment type, Float included,
                    // throws IllegalArgumentException.
                    case value: Increment[_] =>
                        value.increment match {
                            case l: Long => valueBuilder.setQwordIncrement(l)
                            case l: Int => valueBuilder.setQwordIncrement(l)
                            case l: Short => valueBuilder.setQwordIncrement(l)
                            case d: Double => valueBuilder.setFloatIncrement(d)
                            case _ =>
                                throw new IllegalArgumentException(s"Increment(${value.increment.getClass.getName}) " +
                                    s"is not a supported value type.")
                        }
                    // Int and Short are widened to qword, and Float is widened to dfloat alongside
                    // Double.
                    case v: Long => valueBuilder.setQword(v)
                    case v: Int => valueBuilder.setQword(v)
                    case v: Short => valueBuilder.setQword(v)
                    case v: Double => valueBuilder.setDfloat(v)
                    case v: Float => valueBuilder.setDfloat(v)
                    case v: Boolean => valueBuilder.setBoolean(v)
                    case v: String =>
                        valueBuilder.initStr(v.length)
                        valueBuilder.setStr(v)
                    case v: Array[Byte] =>
                        valueBuilder.initBlob(v.length)
                        valueBuilder.setBlob(v)
                    // A null value is encoded as the not-exists branch instead of a typed value.
                    case null =>
                        valueBuilder.setNotExists(Void.VOID)
                    case _ =>
                        throw new IllegalArgumentException(s"${value.getClass.getName} is not a supported value type.")
                }
        }

        // One segment means the payload fit in the first segment and can be returned as is.
        if (message.getSegmentsForOutput.length == 1) {
            message
        } else {
            // The message spilled over into more segments; rebuild it with a larger first segment
            val msgActualSize = DaemonClientUtil.computeSerializedSizeInBytes(message).toInt
            // Rounds the actual serialized size up to whole KiB. For example, 3000 bytes gives
            // ceil(2.93) = 3, so the retry uses 1024 * 3 = 3072.
            val factor = Math.ceil(msgActualSize.toFloat / 1024).toInt
            logWarning(s"KV update message was too long to fit into default segment size " +
                s"($messageSize), rebuilding, this may hurt performance. Consider increasing " +
                s"capn-message-size-ratio value to at least $factor")
            buildUpdatePayload(kvPairs, filter, 1024 * factor)
        }
    }

    /**
     * Builds an item update for one key in the named collection. The mode is passed through
     * unchanged, and the payload itself is referenced only by offset and length in the shared
     * file.
     */
    private[kv] def buildItemUpdateRequest(containerHandle: Long, name: String, key: String, mode: Rv3ioObjectItemUpdateMode,
                               payloadSharedFileOffset: Long, payloadSharedFileLength: Long,
                               sharedFileId: Long): MessageBuilder = {
        val message = new MessageBuilder
        val requestBuilder = ClientMessageBuilderHelper.buildRv3ioRequest(message, containerHandle)
        val updateRequest = requestBuilder.initObjectItemUpdate
        updateRequest.initName(name.length)
        updateRequest.setName(name)
        updateRequest.initKey(key.length)
        updateRequest.setKey(key)
        updateRequest.setMode(mode)
        updateRequest.setSharedFileId(sharedFileId)

        val attributesOffset = updateRequest.initRequestPayloadOffset()
        attributesOffset.setOffsetInSharedFile(payloadSharedFileOffset)
        attributesOffset.setLength(payloadSharedFileLength)

        message
    }

    /**
     * Fills a binary operator with the attribute on the left and a constant on the right, choosing
     * the attribute type from the constant's Scala type. For example, GreaterThan("age", 30) gives
     * an INT64 attribute "age" and a constant 30. Short, Int and Long all map to INT64, and Float
     * or any other type throws IllegalArgumentException.
     */
    private def buildLeafFilter(column: String, value: Any, operator: CollectionFilters.CollectionFilterAstOperator.Builder): Unit = {
        val left = operator.initLeft()
        val attrLeaf = left.initAttrLeaf()
        attrLeaf.setName(column)

        val right = operator.initRight()
        val constLeaf = right.initConstLeaf()

        value match {
            case strVal: String =>
                attrLeaf.setType(CollectionFilters.CollectionFilterAttributeType.STRING)
                constLeaf.setStr(strVal)
            case shortVal: Short =>
                attrLeaf.setType(CollectionFilters.CollectionFilterAttributeType.INT64)
                constLeaf.setInt64val(shortVal)
            case intVal: Int =>
                attrLeaf.setType(CollectionFilters.CollectionFilterAttributeType.INT64)
                constLeaf.setInt64val(intVal)
            case longVal: Long =>
                attrLeaf.setType(CollectionFilters.CollectionFilterAttributeType.INT64)
                constLeaf.setInt64val(longVal)
            case doubleVal: Double =>
                attrLeaf.setType(CollectionFilters.CollectionFilterAttributeType.DOUBLE)
                constLeaf.setDoubleVal(doubleVal)
            case boolVal: Boolean =>
                attrLeaf.setType(CollectionFilters.CollectionFilterAttributeType.BOOLEAN)
                constLeaf.setBoolean(boolVal)
            case _ =>
                throw new IllegalArgumentException(s"Unsupported primitive type ${value.getClass.getName}")
        }
    }

    /**
     * Both operands are full AST filters, so each side recurses through buildFilter and nesting
     * depth follows the filter tree.
     */
    private def buildBooleanNestedFilter(left: ASTFilter, right: ASTFilter, operator: CollectionFilters.CollectionFilterAstOperator.Builder): Unit = {
        val leftBuilder = operator.initLeft()
        buildFilter(leftBuilder, left)
        val rightBuilder = operator.initRight()
        buildFilter(rightBuilder, right)
    }

    /**
     * Allocates an operator node, sets its operation code and fills its operands. Comparison and
     * string operators share buildLeafFilter, And and Or recurse on both sides, and the unary Not
     * and Exists put their operand on the left with nil on the right.
     */
    private def buildFilter(builder: CollectionFilters.CollectionFilterAstNode.Builder, filter: ASTFilter): Unit = {
        val operator = builder.initOper()
        filter match {
            case EqualTo(column, value) =>
                operator.setOp(CollectionFilters.CollectionFilterOperator.EQUAL_TO)
                buildLeafFilter(column, value, operator)
            case GreaterThan(column, value) =>
                operator.setOp(CollectionFilters.CollectionFilterOperator.GREATER_THAN)
                buildLeafFilter(column, value, operator)
            case GreaterThanOrEqual(column, value) =>
                operator.setOp(CollectionFilters.CollectionFilterOperator.GREATER_THAN_OR_EQUAL)
                buildLeafFilter(column, value, operator)
            case LessThan(column, value) =>
                operator.setOp(CollectionFilters.CollectionFilterOperator.LESS_THAN)
                buildLeafFilter(column, value, operator)
            case LessThanOrEqual(column, value) =>
                operator.setOp(CollectionFilters.CollectionFilterOperator.LESS_THAN_OR_EQUAL)
                buildLeafFilter(column, value, operator)
            // In uses a string array as the right-hand constant, converting every value with
            // toString whatever its type, and it sets no attribute type on the left leaf.
            case In(attr, values) =>
                operator.setOp(CollectionFilters.CollectionFilterOperator.IN)
                val left = operator.initLeft()
                val attrLeaf = left.initAttrLeaf()
                attrLeaf.setName(attr)

                val right = operator.initRight()
                val constLeaf = right.initConstLeaf()
                val strArrayBuilder = constLeaf.initLst().initArr(values.size)
                values.iterator.zipWithIndex.foreach {
                    case (next, i) =>
                        val capnpText: StringWrapperOuter.StringWrapper.Builder = strArrayBuilder.get(i)
                        capnpText.setStr(new Text.Reader(next.toString))
                }

            case And(left, right) =>
                operator.setOp(CollectionFilters.CollectionFilterOperator.AND)
                buildBooleanNestedFilter(left, right, operator)
            case Or(left, right) =>
                operator.setOp(CollectionFilters.CollectionFilterOperator.OR)
                buildBooleanNestedFilter(left, right, operator)
            // The negated filter becomes the left operand; the right operand is set to nil because
            // the operator takes only one input.
            case Not(innerFilter) =>
                operator.setOp(CollectionFilters.CollectionFilterOperator.NOT)
                val left = operator.initLeft()
                buildFilter(left, innerFilter)

                val right = operator.initRight()
                right.setNil(Void.VOID)
            // Only the attribute name is written; the right operand is nil since existence needs
            // no constant.
            case Exists(attr) =>
                operator.setOp(CollectionFilters.CollectionFilterOperator.EXISTS)
                val left = operator.initLeft()
                val attrLeaf = left.initAttrLeaf()
                attrLeaf.setName(attr)

                val right = operator.initRight()
                right.setNil(Void.VOID)

            // String operators reuse the typed leaf builder, so the attribute type follows the
            // constant's Scala type, such as STRING for a String value.
            case StringStartsWith(column, value) =>
                operator.setOp(CollectionFilters.CollectionFilterOperator.STRING_STARTS_WITH)
                buildLeafFilter(column, value, operator)

            case StringEndsWith(column, value) =>
                operator.setOp(CollectionFilters.CollectionFilterOperator.STRING_ENDS_WITH)
                buildLeafFilter(column, value, operator)

            case StringContains(column, value) =>
                operator.setOp(CollectionFilters.CollectionFilterOperator.STRING_CONTAINS)
                buildLeafFilter(column, value, operator)
        }
    }

}
