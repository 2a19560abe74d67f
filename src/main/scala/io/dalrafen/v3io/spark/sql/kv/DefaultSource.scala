/*
 * Spark data source for a key-value store that turns the 'paths', 'path' or 'table' option into a
 * URI and builds a KVRelation over its path, with the schema absent, supplied or taken from the
 * written DataFrame. On write, the save mode decides whether the collection is truncated, checked
 * for existence or left alone before the DataFrame is inserted. Truncation and the existence check
 * each run inside a container through key-value auxiliary operations.
 */
package io.dalrafen.v3io.spark.sql.kv

import java.net.URI

import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.container.{Container, DoInContainer, KVAuxiliaryOperationsHelper}
import io.dalrafen.v3io.file.FileOperationsFactory
import org.apache.spark.sql.sources._
import org.apache.spark.sql.types.StructType
import org.apache.spark.sql.{DataFrame, SQLContext, SaveMode}

class DefaultSource extends RelationProvider with SchemaRelationProvider with CreatableRelationProvider with Logging {

  override def createRelation(sqlContext: SQLContext, parameters: Map[String, String]): BaseRelation = {
    val (uri, params) = overrideParamPath(parameters)
    KVRelation(sqlContext, uri.getPath, params, None)
  }

  override def createRelation(sqlContext: SQLContext,
                              parameters: Map[String, String],
                              schema: StructType): BaseRelation = {
    val (uri, params) = overrideParamPath(parameters)
    KVRelation(sqlContext, uri.getPath, params, Some(schema))
  }

  override def createRelation(sqlContext: SQLContext,
                              mode: SaveMode,
                              parameters: Map[String, String],
                              data: DataFrame): BaseRelation = {
    val (uri, params) = overrideParamPath(parameters)
    val relation = KVRelation(sqlContext, uri.getPath, params, Some(data.schema))
    val options = CollectionRefOptions(sqlContext, params)
    mode match {
      case SaveMode.Overwrite =>
        // Overwrite empties the collection first, so rows left from earlier writes are gone even
        // if the new data has different keys.
        truncate(options)
        relation.insert(data, overwrite = true)
      case SaveMode.Append =>
        relation.insert(data, overwrite = false)
      case SaveMode.ErrorIfExists =>
        // Throws before any insert, so an existing collection is never written to in this mode.
        checkIfExists(options)
        relation.insert(data, overwrite = false)
      // Nothing is written, whether or not the collection already exists.
      case SaveMode.Ignore => logDebug("saveMode is SaveMode.Ignore => returning unmodified relation")
    }
    KVRelation(sqlContext, uri.getPath, params, Some(data.schema))
  }

  // The authority part of the path URI, if present, is used as the container id
  private def overrideParamPath(parameters: Map[String, String]): (URI, Map[String, String]) = {
    val uri = new URI(parameters.get("paths") orElse parameters.get("path") orElse parameters.get("table") getOrElse {
      throw new IllegalArgumentException("'path' or 'table' is required")
    })
    // Because it is appended with ++, this entry replaces any 'container-id' the caller passed; a
    // URI with no authority leaves the options unchanged.
    val params = parameters ++ Option(uri.getAuthority).map("container-id" -> _)
    (uri, params)
  }

  private[kv] def truncate(options: CollectionRefOptions): Boolean = {
    // The Boolean returned is whatever the block yields from kvAuxOps.truncate.
    DoInContainer(options.containerConfig.asProperties)({ container: Container =>
      val fileOps = FileOperationsFactory.create(container, options.containerConfig.asProperties)
      val kvAuxOps = KVAuxiliaryOperationsHelper.get(fileOps, options.containerConfig.asProperties)
      kvAuxOps.truncate(options.collection)
    })
  }

  private def checkIfExists(options: CollectionRefOptions) = {
    DoInContainer(options.containerConfig.asProperties)({ container: Container =>
      val fileOps = FileOperationsFactory.create(container, options.containerConfig.asProperties)
      val kvAuxOps = KVAuxiliaryOperationsHelper.get(fileOps, options.containerConfig.asProperties)
      if (kvAuxOps.exists(options.collection)) {
        // The warning is logged just before the exception, so the hint to use Overwrite appears in
        // the log as well.
        logWarning(
          s"""SaveMode is set to ErrorIfExists and Collection
             |${options.collection} already exists and might contain data.
             |Perhaps you meant to set the DataFrame write mode to Overwrite?
             |Example: df.write.format.options.mode(SaveMode.Overwrite).save()"""".stripMargin)
        throw new IllegalArgumentException(s"${options.collection} already exists")
      }
    })

  }

}
