/*
 * Decodes the daemon's replies to key-value calls into rows. Each reader first unwraps the
 * top-level response with the file-system ReaderHelper. Item bodies are not inline: the reply
 * gives a memory handle, offset and length, and the body is fetched with getReadData and parsed as
 * a Cap'n Proto message. The handle is then released in a finally block. Attribute values are
 * turned into plain Scala values along the way, and multi-item reads also return a paging cookie.
 */
package io.dalrafen.v3io.kv

import io.dalrafen.v3io.api.internal.DataReadInfo
import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.daemon.client.api.capnp.{ExtAttrOuter, ExtAttrValueOuter, VnObjectItemsGetResponse}
import io.dalrafen.v3io.daemon.client.api.{V3IODaemonClient, V3IOMsg}
import org.capnproto.{ArrayInputStream, Serialize}

import scala.collection.JavaConverters._

private[kv] object ReaderHelper extends Logging {

  /**
   * Returns the daemon's flag telling whether the item was actually updated.
   */
  def readObjectItemUpdateResponse(msg: V3IOMsg): Boolean = {
    val response = io.dalrafen.v3io.fs.client.ReaderHelper.readRv3ioResponse(msg)
    val readerResponse = response.getObjectItemUpdate
    readerResponse.getItemHasBeenUpdated
  }

  /**
   * Builds a single row named by the caller's key, not by anything in the reply. The finally block
   * releases the memory handle even when reading, parsing or readRow throws.
   */
  def readObjectItemGetResponse(v3ioDaemonClient: V3IODaemonClient, key: String, msg: V3IOMsg): Row = {
    val response = io.dalrafen.v3io.fs.client.ReaderHelper.readRv3ioResponse(msg)
    val readerResponse = response.getObjectItemGet
    try{
      val dataInfo = new DataReadInfo(readerResponse.getMemHandle(), readerResponse.getOffsetInSharedFile(), readerResponse.getLength())
      val bodyBuffer = v3ioDaemonClient.getReadData(dataInfo)
      // Serialize.read parses the fetched bytes as a Cap'n Proto message, and getRoot reads its
      // root as the ExtAttrs attribute list.
      val message  = Serialize.read(new ArrayInputStream(bodyBuffer))
      val payload = message.getRoot(ExtAttrOuter.ExtAttrs.factory)
      readRow(key, payload)
    } finally{
      v3ioDaemonClient.releaseReadMem(readerResponse.getMemHandle)
    }
  }

  /**
   * Returns one page of rows together with the cookie for the next page. For example, if hasMore
   * is false, the rows come back with an empty cookie.
   */
  def readObjectItemsGetResponse(v3ioDaemonClient: V3IODaemonClient, msg: V3IOMsg): FindResponse = {
    val response = io.dalrafen.v3io.fs.client.ReaderHelper.readRv3ioResponse(msg)
    val readerResponse = response.getObjectItemsGet
    val hasMore = readerResponse.getHasMore
    // The cookie is read only when hasMore is set; an empty array marks the last page of results.
    val partCookie = if(hasMore){readerResponse.getPartCookie.getData.toArray()}else{Array[Byte]()}
    logDebug(s"in readObjectItemGetResponse: hasMore=$hasMore, partCookie=$partCookie")
    val payloadOffset = readerResponse.getPayloadOffset
    try{
      val dataInfo = new DataReadInfo(payloadOffset.getMemHandle, payloadOffset.getOffsetInSharedFile, payloadOffset.getLength)
      val bodyBuffer = v3ioDaemonClient.getReadData(dataInfo)
      val message = Serialize.read(new ArrayInputStream(bodyBuffer))
      val payload = message.getRoot(VnObjectItemsGetResponse.VnObjectItemsGetResponsePayload.factory)
      val result = readGetPayload(payload)
      FindResponse(result, partCookie)
    } finally {
      // Releasing here, after readGetPayload has finished, matters because the parsed readers are
      // views over the fetched buffer.
      v3ioDaemonClient.releaseReadMem(payloadOffset.getMemHandle())
    }
  }

  /**
   * Turns each item into a SimpleRow keyed by the item's name. For example, with key-map names
   * ["a","b"], an attribute with index 1 and Qword 5 becomes "b" -> 5.
   */
  def readGetPayload(payload: VnObjectItemsGetResponse.VnObjectItemsGetResponsePayload.Reader): Iterable[SimpleRow] = {
    // flatMap over Option leaves out items that map to None, so the result holds only data rows.
    payload.getValues.asScala.flatMap{
      item =>
        val itemVal = item.getVal
        val name = itemVal.getName.toString()
        name match {
          // the schema item is not a data row
          case ".#schema" => None
          case _ =>
            val attributeValueIterator =  itemVal.getValues().asScala
            val columns = payload.getKeyMap.getNames.getArr
            val mappedColumns = attributeValueIterator.map{
              kvPair =>
                // Each attribute carries an index into the key map that the payload shares across
                // all items, not its own column name.
                columns.get(kvPair.getKeyMapIndex.toInt).getStr.toString -> kvPair.getValue
            }
            val fields = mappedColumns.flatMap{
              case (column, attributeValue) =>
                val value: Option[Any] = {
                  // A NotExists value becomes None, and value.map then drops that column. An
                  // unknown kind throws and fails the whole page.
                  if(attributeValue.isQword) Some(attributeValue.getQword)
                  else if(attributeValue.isUqword) Some(attributeValue.getUqword)
                  else if(attributeValue.isStr) Some(attributeValue.getStr.toString())
                  else if(attributeValue.isBlob) Some(attributeValue.getBlob.toArray())
                  else if(attributeValue.isDfloat) Some(attributeValue.getDfloat)
                  else if(attributeValue.isNotExists) None
                  else if(attributeValue.isBoolean) Some(attributeValue.getBoolean)
                  else throw new IllegalArgumentException(s"Unsupported value ${attributeValue.which()}")
                }
                value.map(column -> _)
            }.toMap
            Some(SimpleRow(name, fields))
        }
    }
  }

  /**
   * Unlike readGetPayload, the column names come straight from each attribute's own key, with no
   * key-map lookup.
   */
  def readRow(rowKey: String, payload: ExtAttrOuter.ExtAttrs.Reader): Row = {
        // Attributes marked as not existing are left out, as in readGetPayload.
        val attributesIterator =  payload.getKeyValuePairs.asScala.filterNot(_.getValue.isNotExists)
        val fields = attributesIterator.map{
            attr => attr.getKey.getName.toString() -> castValue(attr.getValue)
        }
    if(fields.isEmpty){
          SimpleRow(rowKey, Map.empty)
    }

    // A row with no remaining attributes still comes out, with an empty field map.
    SimpleRow(rowKey, fields.toMap)
  }

  /**
   * Maps the value's union kind to its plain value. NotExists gives None rather than being
   * dropped, but readRow filters those out before calling here. Any other kind throws
   * IllegalArgumentException.
   */
  def castValue(value: ExtAttrValueOuter.ExtAttrValue.Reader): Any = {
    if(value.isQword) value.getQword
    else if(value.isUqword) value.getUqword
    else if(value.isStr) value.getStr.toString()
    else if(value.isBlob) value.getBlob.toArray()
    else if(value.isDfloat) value.getDfloat
    else if(value.isNotExists) None
    else if(value.isBoolean) value.getBoolean
    else throw new IllegalArgumentException(s"Unsupported value ${value.which()}")
  }
}
