/*
 * Declares the asynchronous API for reading and conditionally updating tiny metadata objects,
 * singly or in batches taken from an iterator or a reactive-streams publisher.
 */
package io.dalrafen.v3io.kv.tiny

import java.nio.file.Path

import io.dalrafen.v3io.container.Container
import org.reactivestreams.Publisher

import scala.collection.Iterator
import scala.collection.immutable.Vector
import scala.concurrent.Future

trait TinyMetaDataOperations {
  def getObject(objectPath: Path): Future[TinyMetaObject]

  def updateObject(metaObject: TinyMetaObject, validation: Validation = Validation.EMPTY_VALIDATION): Future[Boolean]

  def updateObjects(tinyDataRequestIterator: Iterator[TinyDataUpdateRequest]): Future[Vector[Boolean]]

  def updateObjects(publisher: Publisher[TinyDataUpdateRequest]): Future[Vector[Boolean]]
}

object TinyMetaDataOperations {
  /**
   * Always returns a V3IOTinyMetaDataOperations over the given container, and config defaults to
   * empty.
   */
  def apply(container: Container, config: Map[String, String] = Map.empty): TinyMetaDataOperations = new V3IOTinyMetaDataOperations(container, config)
}

/**
 * Validation defaults to EMPTY_VALIDATION, which matches the default of updateObject.
 */
case class TinyDataUpdateRequest(metaObject: TinyMetaObject, validation: Validation = Validation.EMPTY_VALIDATION)
