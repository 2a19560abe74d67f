/*
 * Checks that the fs, kv and tiny message builders put every argument into the right field. Each
 * message is serialized, read back with Cap'n Proto, and its fields are compared with what went
 * in. The helpers chain in one direction: serialized writes the bytes, roundTrip reads them, and
 * request takes the Rv3ioRequest root. answer goes the other way: it builds an Rv3ioResponse and
 * wraps it in a V3IOMsg, so the kv and fs ReaderHelper methods can be fed fixed answers.
 */
package io.dalrafen.v3io.kv

import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.nio.file.Paths

import io.dalrafen.v3io.api.internal.DataSlice
import io.dalrafen.v3io.api.{FileAttribute, Mode, OFlag}
import io.dalrafen.v3io.daemon.client.api.capnp.CollectionFilters.{CollectionFilterAttributeType, CollectionFilterOperator}
import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands.{Rv3ioObjectItemUpdateMode, Rv3ioRequest, Rv3ioResponse, Rv3ioSetOperationType, Rv3ioValidationOperationType}
import io.dalrafen.v3io.daemon.client.api.capnp.{VnObjectItemUpdateRequestOuter, ExtAttrValueOuter}
import io.dalrafen.v3io.daemon.client.api.{NamedUserContext, UserContext, V3IOMsg}
import io.dalrafen.v3io.daemon.client.ipc.V3IOArrayOutputStream
import io.dalrafen.v3io.fs.client.{DaemonClientUtil, MessageBuilderHelper => FsMessages}
import io.dalrafen.v3io.fs.client.api.{GIDSetter, ModeSetter}
import io.dalrafen.v3io.kv.tiny.TinyMetaObjects.ValueTinyMetaObject
import io.dalrafen.v3io.kv.tiny.{PairedLong, TinyData, Validation, MessageBuilderHelper => TinyMessages}
import io.dalrafen.v3io.meta.client.api.MetaOperation
import org.capnproto.{MessageBuilder, MessageReader, Serialize}
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

class MessagesTest {

  /**
   * The buffer is sized by DaemonClientUtil.computeSerializedSizeInBytes, not by a fixed guess, so
   * it holds exactly the bytes Serialize.write produces.
   */
  private def serialized(message: MessageBuilder): ByteBuffer = {
    val buffer = ByteBuffer.allocate(DaemonClientUtil.computeSerializedSizeInBytes(message).toInt)
    Serialize.write(new V3IOArrayOutputStream(buffer), message)
    // flip sets the limit to the written length and the position to zero; without it
    // Serialize.read would start at the end and find nothing.
    buffer.flip()
    buffer
  }

  /**
   * Reading back from the written bytes means each assertion sees only what survived encoding, not
   * the builder's in-memory state.
   */
  private def roundTrip(message: MessageBuilder): MessageReader = Serialize.read(serialized(message))

  private def request(message: MessageBuilder): Rv3ioRequest.Reader = roundTrip(message).getRoot(Rv3ioRequest.factory)

  /**
   * The response is serialized once. getResponseBuffer hands out a fresh duplicate on every call,
   * so the same message can be read more than once, as failed is below. The other members do
   * nothing, and getRequestBuffer gives null.
   */
  private def answer(build: Rv3ioResponse.Builder => Unit): V3IOMsg = {
    val message = new MessageBuilder
    build(message.initRoot(Rv3ioResponse.factory))
    val buffer = serialized(message)
    new V3IOMsg {
      override def getRequestBuffer: ByteBuffer = null
      // A duplicate shares the bytes but has its own position and limit, so one reader advancing
      // it leaves the next reader at the start.
      override def getResponseBuffer: ByteBuffer = buffer.duplicate()
      override def recycleMsg(): Unit = ()
      override def waitForResponse(): Unit = ()
      override def getUserContext: UserContext = new NamedUserContext("test")
    }
  }

  @Test
  def fileRequestsKeepTheirFields(): Unit = {
    // A numeric container id comes back as the text "5" with container handle -1, while the string
    // form sets isContainerAlias.
    val open = request(FsMessages.buildOpenContainerRequest(5))
    assertEquals(Rv3ioRequest.Which.CONTAINER_OPEN, open.which)
    assertEquals(-1L, open.getContainerHandle)
    assertEquals("5", open.getContainerOpen.getContainerId.toString)
    assertTrue(request(FsMessages.buildOpenContainerRequest("bigdata")).getContainerOpen.isContainerAlias)

    val fileOpen = request(FsMessages.buildOpenFileRequest(3, "/a/b", Seq(Mode.OWNER_ALL), Seq(OFlag.CREATE, OFlag.READ_WRITE))).getFileOpen
    assertEquals("/a/b", fileOpen.getPath.toString)
    // Mode.modes and OFlag.flag fold the sequences into one bit set, which the request holds as a
    // long.
    assertEquals(Mode.modes(Mode.OWNER_ALL).toLong, fileOpen.getMode)
    assertEquals(OFlag.flag(OFlag.CREATE, OFlag.READ_WRITE).toLong, fileOpen.getOflags)

    // wrap(array, 0, 40).slice() leaves a 40-byte view of the 100-byte array. So the request must
    // carry byte count 40, shared file id 9 and offset in shared file 4096, next to file handle 11
    // and offset 1000.
    val slice = new DataSlice(9, ByteBuffer.wrap(new Array[Byte](100), 0, 40).slice(), 4096, 0)
    val write = request(FsMessages.buildFileWriteRequest(3, 11, 1000, slice))
    assertEquals(3L, write.getContainerHandle)
    val fw = write.getFileWrite
    assertEquals((11L, 1000L, 4096L, 40L, 9L), (fw.getFileHandle, fw.getOffset, fw.getOffsetInSharedFile, fw.getBytesCount, fw.getSharedFileId))

    // Setters keep their order in the attribute list: the ModeSetter comes first (isMode true) and
    // the GIDSetter second, with gid 44 at index 1.
    val attrs = request(FsMessages.buildSetFileAttributesRequest(3, "/a", Seq(ModeSetter(Seq(Mode.OWNER_READ)), GIDSetter(44)))).getFsAttrSet
    assertEquals(List(true, false), attrs.getAttrlist.asScala.map(_.isMode).toList)
    assertEquals(44, attrs.getAttrlist.get(1).getGid)

    val attrGet = request(FsMessages.buildGetFileAttributesRequest(3, "/a", Seq(FileAttribute.SIZE))).getFsAttrGet
    assertEquals(FileAttribute.attributes(FileAttribute.SIZE).toLong, attrGet.getAttributes)
    val dirRead = request(FsMessages.buildDirReadRequest(3, "/d", "m", 7)).getFsDirRead
    assertEquals(("/d", "m", 7L), (dirRead.getPath.toString, dirRead.getMarker.toString, dirRead.getMaxObjects))
    assertEquals(Rv3ioRequest.Which.CONTAINER_CLOSE, request(FsMessages.buildCloseContainerRequest(3)).which)
    assertEquals(123L, request(FsMessages.buildHelloRequest(123)).getHello.getWriteShmemBytes)
  }

  @Test
  def keyValueRequestsKeepTheirFields(): Unit = {
    // The last numbers give the payload's place in shared memory: 64 is its offset in the shared
    // file and 200 its length.
    val update = request(MessageBuilderHelper.buildItemUpdateRequest(3, "/t", "k1", Rv3ioObjectItemUpdateMode.APPEND_ONLY_NEW_ROW, 64, 200, 9)).getObjectItemUpdate
    assertEquals(("/t", "k1", Rv3ioObjectItemUpdateMode.APPEND_ONLY_NEW_ROW), (update.getName.toString, update.getKey.toString, update.getMode))
    assertEquals((64L, 200L), (update.getRequestPayloadOffset.getOffsetInSharedFile, update.getRequestPayloadOffset.getLength))

    // The tree must keep its shape: an AND node whose left side is GREATER_THAN on attribute leaf
    // "n", typed INT64, against constant 3, and whose right side is IN with a list constant of "a"
    // and "b".
    val filter = Filters.And(Filters.GreaterThan("n", 3), Filters.In("s", Seq("a", "b")))
    // One field per value kind, each traced below: Int 5 becomes a qword, 1.5 a dfloat, "x" a str,
    // true a boolean, Increment(2L) a QWORD_INCREMENT, and null becomes notExists.
    val fields = Map[String, Any]("n" -> 5, "d" -> 1.5, "s" -> "x", "b" -> true, "i" -> Increment(2L), "gone" -> null)
    // The payload is not an Rv3ioRequest, so it is read through roundTrip with its own root
    // factory instead of request.
    val payload = roundTrip(MessageBuilderHelper.buildUpdatePayload(fields, Some(filter), 1024))
      .getRoot(VnObjectItemUpdateRequestOuter.VnObjectItemUpdateRequestPayload.factory)
    val values = payload.getAttributes.getKeyValuePairs.asScala.map(kv => kv.getKey.getName.toString -> kv.getValue).toMap
    assertEquals(5L, values("n").getQword)
    assertEquals(1.5, values("d").getDfloat, 0)
    assertEquals("x", values("s").getStr.toString)
    assertTrue(values("b").getBoolean)
    assertEquals(ExtAttrValueOuter.ExtAttrValue.Which.QWORD_INCREMENT, values("i").which)
    assertTrue(values("gone").isNotExists)
    val root = payload.getFilter.getAstRoot.getOper
    assertEquals(CollectionFilterOperator.AND, root.getOp)
    val gt = root.getLeft.getOper
    assertEquals((CollectionFilterOperator.GREATER_THAN, "n", CollectionFilterAttributeType.INT64, 3L),
      (gt.getOp, gt.getLeft.getAttrLeaf.getName.toString, gt.getLeft.getAttrLeaf.getType, gt.getRight.getConstLeaf.getInt64val))
    assertEquals(List("a", "b"), root.getRight.getOper.getRight.getConstLeaf.getLst.getArr.asScala.map(_.getStr.toString).toList)
    // An SQLFilter travels as sqlText, not as an AST.
    val sql = roundTrip(MessageBuilderHelper.buildUpdatePayload(Map("a" -> 1), Some(SQLFilter("a == 1")), 1024))
      .getRoot(VnObjectItemUpdateRequestOuter.VnObjectItemUpdateRequestPayload.factory)
    assertEquals("a == 1", sql.getFilter.getSqlText.toString)

    // QueryLocator(2, 8, cookie) must come back as part index 2, part count 8 and the same cookie
    // bytes. The query's 50 becomes maxObjects, and the second SharedFile(16, 20) becomes the
    // filter offset.
    val query = Query(Seq("a"), None, QueryLocator(2, 8, Array[Byte](1, 2, 3)), "", 50)
    val scan = request(MessageBuilderHelper.buildObjectItemsGetRequest(3, "/t", SharedFile(0, 10), SharedFile(16, 20), query, 9)).getObjectItemsGet
    val parallel = scan.getParallelExecution
    assertEquals((2: Short, 8: Short), (parallel.getPartIndex, parallel.getPartNum))
    assertArrayEquals(Array[Byte](1, 2, 3), parallel.getPartCookie.getData.toArray)
    assertEquals((16L, 20L, 50L), (scan.getFilterOffset.getOffsetInSharedFile, scan.getFilterOffset.getLength, scan.getMaxObjects))
    // An empty attribute list (Nil) asks for all keys.
    assertTrue(request(MessageBuilderHelper.buildObjectItemGetRequest(3, "/t/k", Nil)).getObjectItemGet.isAllKeys)
  }

  @Test
  def counterRequestsKeepTheirFields(): Unit = {
    // A counter op adding 4 to the low word, with high left at zero.
    val counter = new ValueTinyMetaObject("/c/x", new TinyData(MetaOperation.INCREMENT, PairedLong.withLow(4)))
    // EMPTY_VALIDATION still encodes VALIDATE_EQ, but with an all-zero validation mask. The data
    // mask is all ones in the low word (-1) and zero in the high word, and the data value low is
    // 4.
    val plain = request(TinyMessages.buildObjectSetRequest(3, counter, Validation.EMPTY_VALIDATION)).getObjectSet
    assertEquals(Rv3ioSetOperationType.OPERATION_INC, plain.getSetOperationType)
    assertEquals(Rv3ioValidationOperationType.VALIDATE_EQ, plain.getValidationOperationType)
    assertEquals((0L, 0L), (plain.getValidationMask.getHigh, plain.getValidationMask.getLow))
    assertEquals((0L, -1L, 4L), (plain.getDataMask.getHigh, plain.getDataMask.getLow, plain.getDataValue.getLow))

    // A LESS_THAN 10 validation becomes VALIDATE_LT, with an all-ones low mask and validation
    // value 10.
    val checked = request(TinyMessages.buildObjectSetRequest(3, counter, new Validation(Validation.Type.LESS_THAN, PairedLong.withLow(10)))).getObjectSet
    assertEquals(Rv3ioValidationOperationType.VALIDATE_LT, checked.getValidationOperationType)
    assertEquals((-1L, 10L), (checked.getValidationMask.getLow, checked.getValidationValue.getLow))

    // Reading tiny metadata is encoded as an object-set request that uses VALIDATE_NEQ, not as a
    // separate get command.
    val read = request(TinyMessages.buildObjectGetTinyMetadata(3, "/c/x")).getObjectSet
    assertEquals(Rv3ioValidationOperationType.VALIDATE_NEQ, read.getValidationOperationType)
    assertEquals("/c/x", read.getName.toString)
  }

  @Test
  def answersAreRead(): Unit = {
    // The kv reader answers with the itemHasBeenUpdated flag of the update response.
    assertTrue(ReaderHelper.readObjectItemUpdateResponse(answer(_.initObjectItemUpdate().setItemHasBeenUpdated(true))))
    // The error answer carries result -2 and a message. The fs extractRv3ioResponse still returns
    // the response so errMsg can be read, while the kv reader must turn it into
    // FileNotFoundException.
    val failed = answer { r => r.setResult(-2); r.setErrMsg("no such item") }
    assertEquals("no such item", io.dalrafen.v3io.fs.client.ReaderHelper.extractRv3ioResponse(failed).getErrMsg.toString)
    assertThrows("ENOENT was read as an answer", classOf[FileNotFoundException], () => ReaderHelper.readObjectItemUpdateResponse(failed))
    // A free-fails list of two entries with only index 1 set; the reader must keep the position,
    // returning 77 at index 1.
    val freeFails = answer(_.initFreeFails(2).set(1, 77L))
    assertEquals(77L, io.dalrafen.v3io.fs.client.ReaderHelper.extractRv3ioResponse(freeFails).getFreeFails.get(1))
  }
}
