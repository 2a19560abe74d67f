/*
 * Abstract schema reading and replacing, truncation and existence checks, each keyed by a
 * collection path.
 */
package io.dalrafen.v3io.container

import java.nio.file.Path

trait KeyValueAuxiliaryOperations extends Serializable {
  def getSchema(collection: Path): Schema

  def updateSchema(collection: Path, schema: Schema): Unit

  def truncate(collection: Path): Boolean

  def exists(collection: Path): Boolean
}
