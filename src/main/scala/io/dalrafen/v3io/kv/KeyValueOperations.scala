/*
 * Defines key-value operations on a container: batch and single-row updates, lookups by query and
 * by key. The batch update overloads turn a shared collection, mode and filter into one
 * UpdateEntry per row and hand them to the abstract iterator-based update. Implementations
 * therefore supply only the entry-based and single-row forms. The companion's apply builds a
 * V3IOKeyValueOperations from a container and an options map.
 */
package io.dalrafen.v3io.kv

import java.nio.file.Path

import io.dalrafen.v3io.container.Container
import org.reactivestreams.Publisher

import scala.concurrent.Future

trait KeyValueOperations {

  def getSettableExtendedDataRow(key: Path): SettableRow

  def update(entries: Iterator[UpdateEntry]): Future[UpdateResponse]

  def update(entries: Publisher[UpdateEntry]): Future[UpdateResponse]

  def update(collection: Path, rows: Iterator[Row], mode: OverwriteMode, filter: Option[Filter]): Future[UpdateResponse] = {
    // Iterator.map is lazy, so entries are built only as update consumes them, and the caller's
    // rows iterator is used up by that.
    val entries = rows.map {
      row => UpdateEntry(collection = collection, row = row, mode = mode, filter = filter)
    }

    update(entries)
  }

  def update(collection: Path, rows: Iterator[Row], mode: OverwriteMode, filter: Filter): Future[UpdateResponse] = {
    val entries = rows.map {
      // Wrapping the filter in Some makes this equal to the Option overload with a filter present.
      row => UpdateEntry(collection = collection, row = row, mode = mode, filter = Some(filter))
    }

    update(entries)
  }

  def update(collection: Path, rows: Iterator[Row], mode: OverwriteMode): Future[UpdateResponse] = {
    val entries = rows.map{
      row => UpdateEntry(collection = collection, row = row, mode = mode, filter = None)
    }

    update(entries)
  }

  def update(collection: Path, row: Row, mode: OverwriteMode, filter: Option[Filter]): Future[Boolean]

  /**
   * Delegates to the abstract single-row update with no filter.
   */
  def update(collection: Path, row: Row, mode: OverwriteMode): Future[Boolean] = update(collection = collection, row = row, mode = mode, filter = None)

  def update(collection: Path, row: Row, mode: OverwriteMode, filter: Filter): Future[Boolean] = update(collection = collection, row = row, mode = mode, filter = Some(filter))

  /**
   * Unlike the other updates, this returns its results as an Iterator rather than a Future.
   */
  def updateWithContext[T](entries: Iterator[ContextfulUpdateEntry[T]]): Iterator[UpdateResult[T]]

  def find(collection: Path, query: Query): Future[FindResponse]

  def findByKey(collectionName: Path, key: String, requiredColumns: Iterable[String]): Future[Row]
}

object KeyValueOperations {
  def apply(container: Container, options: Map[String, Any] = Map.empty): KeyValueOperations = new V3IOKeyValueOperations(container, options)
}

case class UpdateEntry(collection: Path, row: Row, mode: OverwriteMode, filter: Option[Filter] = None)

object UpdateEntry {
  def apply(collection: Path, row: Row, mode: OverwriteMode, filter: Filter): UpdateEntry = new UpdateEntry(collection, row, mode, Some(filter))
}

/**
 * Filter has a default but context does not and comes after it, so callers that leave out filter
 * must pass context by name.
 */
case class ContextfulUpdateEntry[T](collection: Path, row: Row, mode: OverwriteMode, filter: Option[Filter] = None, context: T)

object ContextfulUpdateEntry {
  /**
   * Lets callers pass a bare Filter; it is wrapped in Some, as in UpdateEntry's companion.
   */
  def apply[T](collection: Path, row: Row, mode: OverwriteMode, filter: Filter, context: T): ContextfulUpdateEntry[T] = new ContextfulUpdateEntry(collection, row, mode, Some(filter), context)
}
