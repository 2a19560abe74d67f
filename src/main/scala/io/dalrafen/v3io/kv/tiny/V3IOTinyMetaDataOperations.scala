/*
 * Reads and writes tiny key-value metadata objects by sending request messages through the
 * container's daemon client and decoding each reply. A single update goes straight to the daemon.
 * Batches from a reactive-streams publisher or an iterator become an Akka stream that runs a
 * configured number of updates at once and collects their Boolean results. The stream materializer
 * is built from the shared actor system when the instance is created.
 */
package io.dalrafen.v3io.kv.tiny

import java.nio.file.Path
import java.util.Date

import io.dalrafen.v3io.V3IOActorSystem
import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.container.Container
import io.dalrafen.v3io.daemon.client.api._
import io.dalrafen.v3io.fs.client.ReaderHelper
import io.dalrafen.v3io.meta.client.api.MetaOperation
import org.reactivestreams.Publisher
import akka.NotUsed
import akka.stream.ActorMaterializer
import akka.stream.scaladsl.Source

import scala.concurrent.Future
import scala.concurrent.duration._

private[tiny] case class V3IOTinyMetaDataOperations(container: Container, config: Map[String, String]) extends TinyMetaDataOperations with Logging {

    /**
     * Lazy, so the daemon client is fetched on the first request rather than at construction.
     */
    lazy private val daemonClient = {
        container.fsClient.getDaemonClient
    }

    private val defaultMaxInFlightUpdates = 4

    /**
     * A non-numeric setting throws at construction; an absent one falls back to 4.
     */
    private val maxInFlightUpdates = config.get("v3io.config.kv.update.max-in-flight").map(_.toInt).getOrElse(defaultMaxInFlightUpdates)

    implicit val actorMaterializer = ActorMaterializer()(V3IOActorSystem.actorSystem)

    override def getObject(objectPath: Path): Future[TinyMetaObject] = {
        val nameAsString = objectPath.toString
        val message = MessageBuilderHelper.buildObjectGetTinyMetadata(container.handle, nameAsString)
        daemonClient.sendRequest(message, s"getObject: $objectPath")(readTinyMetaObjectGetResponse(nameAsString))
    }

    override def updateObject(metaObject: TinyMetaObject, validation: Validation): Future[Boolean] = {
        val message = MessageBuilderHelper.buildObjectSetRequest(container.handle, metaObject, validation)
        daemonClient.sendRequest(message, s"updateObject: $metaObject")(readTinyMetaObjectUpdateResponse)
    }

    override def updateObjects(publisher: Publisher[TinyDataUpdateRequest]): Future[Vector[Boolean]] = {
        val source = Source.fromPublisher(publisher)
        updateObjects(source)
    }

    override def updateObjects(tinyDataRequestIterator: Iterator[TinyDataUpdateRequest]): Future[Vector[Boolean]] = {
        val source = Source.fromIterator(() => tinyDataRequestIterator)
        updateObjects(source)
    }

    private def updateObjects(source: Source[TinyDataUpdateRequest, NotUsed]): Future[Vector[Boolean]] = {
        // At most maxInFlightUpdates update futures are pending at a time. Results arrive in
        // completion order, so a result's position need not match its request's position.
        val flow = source.mapAsyncUnordered(maxInFlightUpdates){ request =>
            val TinyDataUpdateRequest(metaObject, validation) = request
            updateObject(metaObject, validation)
        }

        // A failed update future fails the stream, and the returned future fails with it.
        flow.runFold(Vector.empty[Boolean]) { (acc, success) =>
            acc :+ success
        }
    }

    private def readTinyMetaObjectGetResponse(objectName: String)(msg: V3IOMsg): TinyMetaObject = {
        val response = ReaderHelper.readRv3ioResponse(msg)
        val setResponse = response.getObjectSet

        // For example, tvSec 2 and tvNsec 500000000 give 2.5 seconds, which is 2500 ms; any
        // fraction of a millisecond is dropped.
        val date = new Date((setResponse.getMtime.getTvSec.seconds + setResponse.getMtime.getTvNsec.nanoseconds).toMillis)

        // The value read back is wrapped as a RESET operation carrying the post-set high and low
        // words.
        val data = new TinyData(MetaOperation.RESET, new PairedLong(setResponse.getPostSetData.getHigh, setResponse.getPostSetData.getLow))

        new TinyMetaObjects.ValueTinyMetaObject(objectName, date, data)
    }

    private def readTinyMetaObjectUpdateResponse(msg: V3IOMsg): Boolean = {
        val response = ReaderHelper.readRv3ioResponse(msg)
        val setResponse = response.getObjectSet
        setResponse.getObjectSet
    }
}
