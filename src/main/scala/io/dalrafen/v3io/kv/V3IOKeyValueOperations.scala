/*
 * Runs key-value reads and writes for one container by building Cap'n Proto messages, writing them
 * into shared-memory data slices from the daemon client, and sending requests that point at those
 * slices. Every update path ends in updateSingle: a single update calls it directly, while the
 * publisher, iterator and contextful variants feed Akka Streams that run at most maxInFlight
 * updates at once. Unordered stream results are put back into input order by index, except for the
 * contextful variant, which tags each result with its entry's context instead. Find writes the
 * column list and filter into two slices, and findByKey sends one get request for a path built
 * from collection and key. Tunables come from the options map with fixed defaults.
 */
package io.dalrafen.v3io.kv

import java.nio.ByteBuffer
import java.nio.file.{Path, Paths}

import io.dalrafen.v3io.V3IOActorSystem
import io.dalrafen.v3io.api.internal.DataSlice
import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.container.Container
import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands.Rv3ioObjectItemUpdateMode
import io.dalrafen.v3io.daemon.client.api.{V3IODaemonClient, V3IOMsg, capnp}
import io.dalrafen.v3io.daemon.client.api.consts.{ConfigDefault, ConfigProperty}
import io.dalrafen.v3io.daemon.client.ipc.V3IOArrayOutputStream
import io.dalrafen.v3io.fs.client.FSClient
import org.capnproto.{MessageBuilder, Serialize}
import org.reactivestreams.Publisher
import akka.NotUsed
import akka.stream.ActorMaterializer
import akka.stream.scaladsl.{Flow, Sink, Source}

import scala.concurrent.Future

private case class V3IOKeyValueOperations(container: Container, options: Map[String, Any]) extends KeyValueOperations with Logging {
  /**
   * Caps concurrent updateSingle calls in both streaming flows; defaults to 128, and a non-Int
   * option value throws ClassCastException on the cast.
   */
  private val maxInFlight = options.get("v3io.config.kv.update.max-in-flight").map(_.asInstanceOf[Int]).getOrElse(128)
  logDebug(s"maxInFlight = $maxInFlight")
  /**
   * Buffer size handed to the IteratorSubscriber that receives updateWithContext results; defaults
   * to 30.
   */
  private val iteratorSubscriberQueueSize = options.get("v3io.config.kv.update.result-iterator-queue-size").map(_.asInstanceOf[Int]).getOrElse(30)
  private val fsClient: FSClient = container.fsClient
  import io.dalrafen.v3io.fs.client.DaemonClientUtil._
  /**
   * Obtained from the FS client on first use rather than when the instance is built.
   */
  private lazy val daemonClient: V3IODaemonClient = fsClient.getDaemonClient
  /**
   * Multiplier on 1024 bytes for the first Cap'n Proto segment, e.g. factor 4 gives a 4096-byte
   * segment for update payloads and filters.
   */
  private val capnpMsgSizeFactor = options.get(ConfigProperty.CAPNP_MESSAGE_SIZE_FACTOR).map(_.asInstanceOf[Int]).getOrElse(ConfigDefault.CAPNP_MESSAGE_SIZE_FACTOR.toInt)
  /**
   * One materializer on the shared actor system runs every stream this instance starts.
   */
  implicit val actorMaterializer = ActorMaterializer()(V3IOActorSystem.actorSystem)

  override def getSettableExtendedDataRow(key: Path): SettableRow =
    null

  override def update(collection: Path, row: Row, mode: OverwriteMode, filter: Option[Filter]): Future[Boolean] = {
    import V3IOActorSystem.actorSystem._
    val v3ioUpdateMode = translateMode(mode)
    updateSingle(collection, v3ioUpdateMode, filter, row)
  }

  override def update(publisher: Publisher[UpdateEntry]): Future[UpdateResponse] = {
    val source = Source.fromPublisher(publisher)
    update(source)
  }

  override def update(entries: Iterator[UpdateEntry]): Future[UpdateResponse] = {
    val source = Source.fromIterator(() => entries)
    update(source)
  }

  private def update(source: Source[UpdateEntry, NotUsed]): Future[UpdateResponse] = {
    import V3IOActorSystem.actorSystem._
    // Each entry is paired with its sequence number 0, 1, 2 and so on, because mapAsyncUnordered
    // emits results as they complete; the fold gathers all pairs, and one failed update fails the
    // whole returned Future.
    val flowResult = source
      .zipWith(Source.fromIterator(() => Iterator.from(0)))((_, _))
      .mapAsyncUnordered(maxInFlight){case (entry, i) =>
        val v3ioUpdateMode = translateMode(entry.mode)
        updateSingle(entry.collection, v3ioUpdateMode, entry.filter, entry.row).map((_, i))
      }.runFold(Vector.empty[(Boolean, Int)])(_ :+ _)

    // Indexes run from 0 to size-1 exactly once each, so every slot is filled; e.g. pairs
    // (true,2), (false,0), (true,1) give Vector(false, true, true).
    flowResult.map { indexMapping =>
      val array: Array[Boolean] = new Array[Boolean](indexMapping.size)
      indexMapping.foreach{ case (success, i) =>
        array(i) = success
      }
      UpdateResponse(array.toVector)
    }
  }

  /**
   * The stream is started and the iterator returned while updates are still running; results
   * arrive in completion order, so callers match them by context, not position.
   */
  override def updateWithContext[T](entries: Iterator[ContextfulUpdateEntry[T]]): Iterator[UpdateResult[T]] = {
    val source = Source.fromIterator(() => entries)
    val iteratorSubscriber = new IteratorSubscriber[UpdateResult[T]](iteratorSubscriberQueueSize)
    source.via(updatesWithContextFlow[T]).runWith(Sink.fromSubscriber(iteratorSubscriber))
    iteratorSubscriber.iterator
  }

  private def updatesWithContextFlow[T]: Flow[ContextfulUpdateEntry[T], UpdateResult[T], NotUsed] = {
    import V3IOActorSystem.actorSystem._
    Flow[ContextfulUpdateEntry[T]].mapAsyncUnordered(maxInFlight){ entry =>
      val v3ioUpdateMode = translateMode(entry.mode)
      updateSingle(entry.collection, v3ioUpdateMode, entry.filter, entry.row).map{ success =>
        UpdateResult(success, entry.context)
      }
    }
  }

  override def find(collectionName: Path, query: Query): Future[FindResponse] = {
    // The root path "/" is sent as an empty collection name.
    val collectionStr = if (collectionName.toString.equals("/")) {
      ""
    } else {
      collectionName.toString
    }
    logTrace(s"find: collection=$collectionStr, Query=$query")
    val attributes = query.requiredColumns
    val attributesMessage = new MessageBuilder()
    MessageBuilderHelper.buildAttributes(attributesMessage, attributes)
    val filterMessage = createFilterMsg(capnpMsgSizeFactor, query.filter)
    // Both slices stay held while the request is built and sent, since the request refers to the
    // shared data written into them.
    daemonClient.withDataSlice(attributesMessage) { dataSliceWithAttributes =>
      daemonClient.withDataSlice(filterMessage) { dataSliceWithFilters =>
        val attributesSharedFile = writeMessage(attributesMessage, dataSliceWithAttributes)
        val filtersSharedFile = writeMessage(filterMessage, dataSliceWithFilters)
        val request = MessageBuilderHelper.buildObjectItemsGetRequest(container.handle,
          collectionStr,
          attributesSharedFile,
          filtersSharedFile,
          query,
          dataSliceWithAttributes.shmemFileId)
        daemonClient.sendRequest(request, s"find: $collectionStr"){msg: V3IOMsg =>
          ReaderHelper.readObjectItemsGetResponse(daemonClient, msg)}
      }}
  }

  override def findByKey(collectionName: Path, key: String, requiredColumns: Iterable[String]): Future[Row] = {
    logTrace(s"get: collection=$collectionName, Key=$key")
    // create the get item request
    val request = MessageBuilderHelper.buildObjectItemGetRequest(container.handle, Paths.get(collectionName.toString, key).toString, requiredColumns)
    daemonClient.sendRequest(request, s"get: $collectionName"){ msg: V3IOMsg => ReaderHelper.readObjectItemGetResponse(daemonClient, key, msg)}
  }

  /**
   * Builds the filter with a first segment of 1024*factor bytes and recurses once it knows the
   * real size, so the result fits in a single segment.
   */
  private def createFilterMsg(factor: Int, filter: Option[Filter]): MessageBuilder = {
    val filterMessage = new MessageBuilder(1024 * factor)
    val filterBuilder = filterMessage.initRoot(capnp.CollectionFilters.CollectionFilter.factory)
    MessageBuilderHelper.buildTopLevelFilter(filterBuilder, filter)
    if (filterMessage.getSegmentsForOutput.length == 1) {
      filterMessage
    } else {
      // If more than one segment is used the data beyond first segment will be sent over the socket, affecting performance
      val msgActualSize = computeSerializedSizeInBytes(filterMessage).toInt
      // E.g. a 5000-byte message gives ceil(4.88) = 5, a 5120-byte segment.
      val newFactor = math.ceil(msgActualSize.toFloat / 1024).toInt // Floor will provide the size of first segment, but we need to take the entire message
      logWarning(s"KV find message was too long to fit into default segment size (${1024 * capnpMsgSizeFactor}), rebuilding, this may hurt performance. Consider increasing capn-message-size-ratio value to at least $newFactor")
      createFilterMsg(newFactor, filter) // Build the message again after taking the new factor into account (we can't assume that message size is linear with newFactor, so rebuild is safer than altering the buffer)
    }
  }

  /**
   * Maps the API mode to the daemon's update mode; a value outside these four cases throws
   * MatchError.
   */
  private def translateMode(mode: OverwriteMode): Rv3ioObjectItemUpdateMode = {
    mode match {
      case OverwriteMode.OVERWRITE => Rv3ioObjectItemUpdateMode.OVERWRITE_ROW
      case OverwriteMode.APPEND => Rv3ioObjectItemUpdateMode.APPEND_ATTRIBUTES_OR_CREATE_ROW
      case OverwriteMode.APPEND_NEW => Rv3ioObjectItemUpdateMode.APPEND_ONLY_NEW_ROW
      case OverwriteMode.REPLACE => Rv3ioObjectItemUpdateMode.APPEND_OR_REPLACE_ATTRIBUTES
    }
  }

  private def updateSingle(collectionName: Path, mode: Rv3ioObjectItemUpdateMode, filter: Option[Filter],
                   row: Row): Future[Boolean] = {

    // Payload is sized from the configured factor only; unlike the filter, it is not rebuilt when
    // it spills past the first segment.
    val payloadMessage = MessageBuilderHelper.buildUpdatePayload(row.getFields, filter, 1024 * capnpMsgSizeFactor)

    daemonClient.withDataSlice(payloadMessage) { payloadDataSlice =>
      val payloadSharedFile: SharedFile = writeMessage(payloadMessage, payloadDataSlice)

      // create the item update request
      val key = row.getKey
      // The daemon reads the payload from shared memory using the offset and length in the slice
      // plus the slice's file id.
      val request = MessageBuilderHelper.buildItemUpdateRequest(container.handle, collectionName.toString, key, mode, payloadSharedFile.offset,
        payloadSharedFile.length, payloadDataSlice.shmemFileId)

      daemonClient.sendRequest(request, s"update key '$key' in collection '$collectionName'"){ msg: V3IOMsg => ReaderHelper.readObjectItemUpdateResponse(msg)}
    }
  }

  /**
   * Serializes into the slice's buffer and records the slice start index as the offset and the
   * buffer position after the write as the length.
   */
  private def writeMessage(message: MessageBuilder, dataSlice: DataSlice): SharedFile = {
    val attributesByteBuffer: ByteBuffer = dataSlice.byteBuffer
    Serialize.write(new V3IOArrayOutputStream(attributesByteBuffer), message)
    SharedFile(dataSlice.sliceStartIndex, attributesByteBuffer.position())
  }
}
