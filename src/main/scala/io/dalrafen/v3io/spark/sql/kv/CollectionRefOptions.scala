package io.dalrafen.v3io.spark.sql.kv

import java.net.URI
import java.nio.file.{Path, Paths}

import io.dalrafen.v3io.container.ContainerConfig
import org.apache.spark.sql.SQLContext

/**
 * collection is transient, so it is null after deserialization. Only containerConfig travels with
 * the object.
 */
private[kv] class CollectionRefOptions(@transient val collection: Path, val containerConfig: ContainerConfig) extends Serializable

private[kv] object CollectionRefOptions extends Serializable {
  def apply(sqlContext: SQLContext, params: Map[String, String]): CollectionRefOptions = {
    // "paths" wins over "path", which wins over "table", as in the sources' overrideParamPath.
    // "paths" is used as one path and is not split. The collection is the URI's path, in the
    // container that the URI's authority names, if it has one.
    val option = params.get("paths").orElse(params.get("path")).orElse(params.get("table"))
    option match {
      case Some(value) => {
        val uri = new URI(value)
        val collection = Paths.get(uri.getPath)
        new CollectionRefOptions(collection, ContainerConfig(sqlContext, params ++ Option(uri.getAuthority).map("container-id" -> _)))
      }
      case None => throw new IllegalArgumentException("'path' or 'table' is required")
    }
  }
}
