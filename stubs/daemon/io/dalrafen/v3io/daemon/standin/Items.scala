/*
 * Part of the daemon stand-in (see DaemonStandIn): key-value items and counters. An item is a
 * file in its collection's directory holding its attributes as an ExtAttrs message, so file
 * operations list, stat and delete items like any file. A counter is an item whose value is kept
 * in its __tiny_high and __tiny_low attributes.
 */
package io.dalrafen.v3io.daemon.standin

import java.nio.ByteBuffer
import java.nio.file.{Files, LinkOption, Path}

import io.dalrafen.v3io.daemon.client.api.capnp.ExtAttrValueOuter.ExtAttrValue
import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands._
import io.dalrafen.v3io.daemon.client.api.capnp._
import io.dalrafen.v3io.daemon.client.api.consts.V3IOResultCode._
import io.dalrafen.v3io.meta.client.api.Constants
import org.capnproto.{MessageBuilder, Serialize}

import scala.collection.JavaConverters._

/** Adds to a stored number, or starts from zero. */
case class Increment(by: Any)

object Items {

  private val lock = new Object

  def read(file: Path): Option[Map[String, Any]] =
    if (!Files.isRegularFile(file) || file.getFileName.toString.startsWith(".#")) None
    else try {
      val attrs = Serialize.read(ByteBuffer.wrap(Files.readAllBytes(file))).getRoot(ExtAttrOuter.ExtAttrs.factory)
      Some(attrs.getKeyValuePairs.asScala.map(kv => kv.getKey.getName.toString -> value(kv.getValue)).toMap)
    } catch {
      case _: Exception => None // not an item
    }

  /** An item's attributes as the ExtAttrs message that item files and item get answers hold. */
  def extAttrs(attrs: Map[String, Any]): MessageBuilder = {
    val message = new MessageBuilder
    val list = message.initRoot(ExtAttrOuter.ExtAttrs.factory).initKeyValuePairs(attrs.size)
    attrs.toSeq.sortBy(_._1).zipWithIndex.foreach { case ((name, v), i) =>
      list.get(i).initKey().setName(name)
      set(list.get(i).initValue(), v)
    }
    message
  }

  def write(file: Path, attrs: Map[String, Any], session: Session): Unit = {
    Files.createDirectories(file.getParent)
    Files.write(file, session.bytesOf(extAttrs(attrs)))
  }

  def value(v: ExtAttrValue.Reader): Any = v.which match {
    case ExtAttrValue.Which.QWORD => v.getQword
    case ExtAttrValue.Which.UQWORD => v.getUqword
    case ExtAttrValue.Which.BLOB => v.getBlob.toArray
    case ExtAttrValue.Which.STR => v.getStr.toString
    case ExtAttrValue.Which.DFLOAT => v.getDfloat
    case ExtAttrValue.Which.BOOLEAN => v.getBoolean
    case ExtAttrValue.Which.QWORD_INCREMENT => Increment(v.getQwordIncrement)
    case ExtAttrValue.Which.FLOAT_INCREMENT => Increment(v.getFloatIncrement)
    case ExtAttrValue.Which.NOT_EXISTS => None
    case other => throw DaemonError(EINVAL, s"attribute values of type $other are not supported")
  }

  def set(b: ExtAttrValue.Builder, v: Any): Unit = v match {
    case l: Long => b.setQword(l)
    case d: Double => b.setDfloat(d)
    case s: String => b.setStr(s)
    case z: Boolean => b.setBoolean(z)
    case bytes: Array[Byte] => b.setBlob(bytes)
  }
}

class Items(session: Session) {
  import Items._

  private def item(request: Rv3ioRequest.Reader, collection: String, key: String): Path = {
    val file = session.path(request, s"$collection/$key")
    if (Files.isDirectory(file)) throw DaemonError(-21, s"$file is a directory")
    file
  }

  def update(request: Rv3ioRequest.Reader, answer: Rv3ioResponse.Builder): Unit = lock.synchronized {
    val update = request.getObjectItemUpdate
    val where = update.getRequestPayloadOffset
    val payload = Serialize.read(session.written(where.getOffsetInSharedFile, where.getLength))
      .getRoot(VnObjectItemUpdateRequestOuter.VnObjectItemUpdateRequestPayload.factory)
    val file = item(request, update.getName.toString, update.getKey.toString)
    val stored = read(file)
    val condition = Condition(payload.getFilter)
    val applies = update.getMode match {
      case Rv3ioObjectItemUpdateMode.APPEND_ONLY_NEW_ROW => stored.isEmpty
      case Rv3ioObjectItemUpdateMode.APPEND_OR_REPLACE_ATTRIBUTES => stored.isDefined
      case _ => true
    }
    val updated = applies && condition(stored.getOrElse(Map.empty))
    if (updated) {
      val base = if (update.getMode == Rv3ioObjectItemUpdateMode.OVERWRITE_ROW) Map.empty[String, Any] else stored.getOrElse(Map.empty)
      val attrs = payload.getAttributes.getKeyValuePairs.asScala.foldLeft(base) { (attrs, kv) =>
        val name = kv.getKey.getName.toString
        value(kv.getValue) match {
          case None => attrs - name
          case Increment(by: Long) => attrs + (name -> (attrs.get(name) match {
            case Some(d: Double) => d + by
            case Some(l: Long) => l + by
            case _ => by
          }))
          case Increment(by: Double) => attrs + (name -> (attrs.get(name) match {
            case Some(n: Long) => n + by
            case Some(d: Double) => d + by
            case _ => by
          }))
          case v => attrs + (name -> v)
        }
      }
      write(file, attrs, session)
    }
    answer.initObjectItemUpdate().setItemHasBeenUpdated(updated)
  }

  def get(request: Rv3ioRequest.Reader, answer: Rv3ioResponse.Builder): Unit = lock.synchronized {
    val get = request.getObjectItemGet
    val file = session.path(request, get.getObjectName.toString)
    val attrs = read(file).getOrElse(throw DaemonError(ENOENT, s"no item ${get.getObjectName}"))
    val asked = if (get.isAllKeys) attrs else {
      val keys = get.getKeys.asScala.map(_.getName.toString).toSet
      attrs.filterKeys(keys)
    }
    region(answer.initObjectItemGet(), extAttrs(asked))
  }

  private def region(answer: Rv3ioMemRegion.Builder, message: MessageBuilder): Unit = {
    val (handle, offset, length) = session.put(message)
    answer.setMemHandle(handle)
    answer.setOffsetInSharedFile(offset)
    answer.setLength(length)
  }

  def scan(request: Rv3ioRequest.Reader, answer: Rv3ioResponse.Builder): Unit = lock.synchronized {
    val scan = request.getObjectItemsGet
    def message(where: Rv3ioSharedMemOffset.Reader) = Serialize.read(session.written(where.getOffsetInSharedFile, where.getLength))
    val columns = message(scan.getAttributes.getAttributesKeysOffset).getRoot(CollectionAttributeKeysList.factory)
      .getAttributes.asScala.map(_.getStr.toString).toList
    val condition = Condition(message(scan.getFilterOffset).getRoot(CollectionFilters.CollectionFilter.factory))
    val parallel = scan.getParallelExecution
    val parts = math.max(1, parallel.getPartNum.toInt)
    val after = if (parallel.isPartCookie) new String(parallel.getPartCookie.getData.toArray, "UTF-8") else scan.getStartAfterKey.toString
    val end = scan.getEndKey.toString
    val dir = session.path(request, scan.getName.toString)
    val names = if (!Files.isDirectory(dir)) Vector.empty else
      Files.list(dir).iterator().asScala.map(_.getFileName.toString)
        .filter(n => n > after && (end.isEmpty || n <= end) && (n.hashCode & Int.MaxValue) % parts == parallel.getPartIndex)
        .toVector.sorted
    val matching = names.iterator.flatMap(n => read(dir.resolve(n)).filter(condition).map(n -> _))
    val max = if (scan.getMaxObjects > 0) scan.getMaxObjects.toInt else Int.MaxValue
    var page = Vector.empty[(String, Map[String, Any])]
    while (page.size < max && matching.hasNext) page :+= matching.next()
    val hasMore = matching.hasNext

    val keyMap = columns.toVector
    val payload = new MessageBuilder
    val root = payload.initRoot(VnObjectItemsGetResponse.VnObjectItemsGetResponsePayload.factory)
    val names1 = root.initKeyMap().initNames().initArr(keyMap.size)
    keyMap.zipWithIndex.foreach { case (n, i) => names1.get(i).setStr(n) }
    val items = root.initValues(page.size)
    page.zipWithIndex.foreach { case ((name, attrs), i) =>
      val item = items.get(i).initVal()
      item.setName(name)
      val present = keyMap.zipWithIndex.filter { case (k, _) => attrs.contains(k) }
      val values = item.initValues(present.size)
      present.zipWithIndex.foreach { case ((k, index), j) =>
        values.get(j).setKeyMapIndex(index)
        set(values.get(j).initValue(), attrs(k))
      }
    }
    val answered = answer.initObjectItemsGet()
    answered.setHasMore(hasMore)
    if (hasMore) answered.initPartCookie().setData(page.last._1.getBytes("UTF-8"))
    region(answered.initPayloadOffset(), payload)
  }

  def counter(request: Rv3ioRequest.Reader, answer: Rv3ioResponse.Builder): Unit = lock.synchronized {
    val set = request.getObjectSet
    val file = session.path(request, set.getName.toString)
    val stored = read(file)
    val attrs = stored.getOrElse(Map.empty)
    def half(name: String) = attrs.get(name).collect { case l: Long => l }.getOrElse(0L)
    val (high, low) = (half(Constants.ATTRIBUTE_HIGH_VALUE), half(Constants.ATTRIBUTE_LOW_VALUE))
    def masked(value: V3ioTinyData.TinyData.Reader, mask: V3ioTinyData.TinyData.Reader) = (value.getHigh & mask.getHigh, value.getLow & mask.getLow)
    val (vm, vv) = (set.getValidationMask, set.getValidationValue)
    val stored1 = (high & vm.getHigh, low & vm.getLow)
    val wanted = masked(vv, vm)
    val order = Ordering.Tuple2[Long, Long].compare(stored1, wanted)
    val valid = set.getValidationOperationType match {
      case Rv3ioValidationOperationType.VALIDATE_EQ => order == 0
      case Rv3ioValidationOperationType.VALIDATE_NEQ => order != 0
      case Rv3ioValidationOperationType.VALIDATE_LT => order < 0
      case Rv3ioValidationOperationType.VALIDATE_LT_OR_EQ => order <= 0
      case Rv3ioValidationOperationType.VALIDATE_GT => order > 0
      case Rv3ioValidationOperationType.VALIDATE_GT_OR_EQ => order >= 0
      case other => throw DaemonError(EINVAL, s"validation $other is not supported")
    }
    if (!valid && stored.isEmpty) throw DaemonError(ENOENT, s"no counter ${set.getName}")
    val (dm, dv) = (set.getDataMask, set.getDataValue)
    val (dh, dl) = masked(dv, dm)
    val (newHigh, newLow) = if (!valid) (high, low) else set.getSetOperationType match {
      case Rv3ioSetOperationType.OPERATION_RESET => (dh, dl)
      case Rv3ioSetOperationType.OPERATION_UPDATE => ((high & ~dm.getHigh) | dh, (low & ~dm.getLow) | dl)
      case Rv3ioSetOperationType.OPERATION_INC => (high + dh, low + dl)
      case Rv3ioSetOperationType.OPERATION_DEC => (high - dh, low - dl)
      case other => throw DaemonError(EINVAL, s"operation $other is not supported")
    }
    if (valid) write(file, attrs + (Constants.ATTRIBUTE_HIGH_VALUE -> newHigh) + (Constants.ATTRIBUTE_LOW_VALUE -> newLow), session)
    val answered = answer.initObjectSet()
    answered.setObjectSet(valid)
    val mtime = Files.getLastModifiedTime(file, LinkOption.NOFOLLOW_LINKS).toInstant
    val spec = answered.initMtime()
    spec.setTvSec(mtime.getEpochSecond)
    spec.setTvNsec(mtime.getNano)
    val post = answered.initPostSetData()
    post.setHigh(newHigh)
    post.setLow(newLow)
  }
}
