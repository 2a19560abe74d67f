/*
 * Spark data source that reads and writes a key-value collection through TinyDataRelation. Both
 * entry points take the collection URI from the options and build the relation from its path, with
 * the URI authority added as "container-id". Writing opens a container, checks or truncates the
 * collection according to the save mode, and closes the container. Only then does it insert the
 * DataFrame through the relation. Reading builds a relation without opening a container.
 */
package io.dalrafen.v3io.spark.sql.kv.counter

import java.net.URI

import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.container.{ContainerFactory, KVAuxiliaryOperationsHelper, KeyValueAuxiliaryOperationsFactory}
import io.dalrafen.v3io.file.FileOperationsFactory
import io.dalrafen.v3io.spark.sql.kv.CollectionRefOptions
import org.apache.spark.sql.sources.{BaseRelation, CreatableRelationProvider, DataSourceRegister, RelationProvider}
import org.apache.spark.sql.{Dataset, Row, SQLContext, SaveMode}

class DefaultSource extends RelationProvider with CreatableRelationProvider with DataSourceRegister with Logging {

  override val shortName: String = "v3io.counter"

  /**
   * Read path: the relation gets only the URI path, and the container travels in params.
   */
  override def createRelation(sqlContext: SQLContext, parameters: Map[String, String]): BaseRelation = {
    val(uri, params) = overrideParamPath(parameters)
    TinyDataRelation(sqlContext, uri.getPath, params)
  }

  override def createRelation(sqlContext: SQLContext, mode: SaveMode, parameters: Map[String, String], data: Dataset[Row]): BaseRelation = {
    val(uri, params) = overrideParamPath(parameters)
    // Collection and container settings are built from the caller's parameters as given, not from
    // params.
    val options = CollectionRefOptions(sqlContext, parameters)
    val container = ContainerFactory.create(options.containerConfig.asProperties)

    // Overwrite truncates the collection before inserting, and it is the only mode that passes
    // overwrite as true. Ignore returns no relation when the collection exists, so nothing is
    // written. The container is closed once the mode is handled, whatever the outcome.
    val (rel, overwrite) = try mode match {
      case SaveMode.Overwrite => {
        val fileOps = FileOperationsFactory.create(container, options.containerConfig.asProperties)
        val kvAuxOps = KVAuxiliaryOperationsHelper.get(fileOps, options.containerConfig.asProperties)
        kvAuxOps.truncate(options.collection)

        (Some(TinyDataRelation(sqlContext, uri.getPath, params, false)), true)
      }
      case SaveMode.Append => (Some(TinyDataRelation(sqlContext, uri.getPath, params, false)), false)
      case SaveMode.Ignore => {
        val kvAuxOps = KeyValueAuxiliaryOperationsFactory.create(container)
        if (kvAuxOps.exists(options.collection)) {
          (None, false)
        } else {
          (Some(TinyDataRelation(sqlContext, uri.getPath, params, true)), false)
        }
      }
      case SaveMode.ErrorIfExists =>
        {
          val kvAuxOps = KeyValueAuxiliaryOperationsFactory.create(container)
          if (kvAuxOps.exists(options.collection)) {
            logWarning(s"""SaveMode is set to ErrorIfExists and Collection
               |${options.collection} already exists and might contain data.
               |Perhaps you meant to set the DataFrame write mode to Overwrite?
               |Example: df.write.format.options.mode(SaveMode.Overwrite).save()"
               |Collection will only add new items without affecting existing data.""".stripMargin)
            // The exception still passes through the finally below, so the container is closed
            // before it reaches the caller.
            throw new IllegalArgumentException(s"${options.collection} already exists")
          } else {
            (Some(TinyDataRelation(sqlContext, uri.getPath, params, true)), false)
          }
        }
    } finally container.close()

    // The insert runs after the container above has already been closed.
    rel.foreach(_.insert(data, overwrite))
    // When Ignore skipped the write, a fresh relation is still returned so Spark gets a
    // BaseRelation.
    rel.getOrElse(TinyDataRelation(sqlContext, uri.getPath, params, false))
  }

  // Resolves the collection URI from "paths", "path" or "table" and adds its authority as "container-id"
  private def overrideParamPath(parameters: Map[String, String]): (URI, Map[String, String]) = {
    // Precedence is paths, then path, then table, so if both path and table are set, path wins.
    val uriString = parameters.get("paths")
      .orElse(parameters.get("path"))
      .orElse(parameters.get("table"))
      .getOrElse(throw new IllegalArgumentException("'path' or 'table' is required"))

    val uri = new URI(uriString)
    val params = parameters ++ Option(uri.getAuthority).map("container-id" -> _)

    (uri, params)
  }
}
