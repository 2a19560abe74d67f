package io.dalrafen.v3io.spark.sql.kv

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
    // "table" wins over "path", which wins over "paths". "paths" is used as one path and is not
    // split.
    val option = params.get("table").orElse(params.get("path")).orElse(params.get("paths"))
    option match {
      case Some(value) => {
        val collection = Paths.get(value)
        new CollectionRefOptions(collection, ContainerConfig(sqlContext, params))
      }
      case None => throw new IllegalArgumentException("'path' or 'table' is required")
    }
  }
}
