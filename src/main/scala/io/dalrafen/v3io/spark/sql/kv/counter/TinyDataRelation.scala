package io.dalrafen.v3io.spark.sql.kv.counter

import java.nio.file.Paths

import io.dalrafen.v3io.container._
import io.dalrafen.v3io.kv.tiny.TinyMetaObjects.ValueTinyMetaObject
import io.dalrafen.v3io.kv.tiny.{PairedLong, TinyData, TinyDataUpdateRequest, TinyMetaDataOperations}
import io.dalrafen.v3io.meta.client.api.MetaOperation
import io.dalrafen.v3io.spark.sql.kv.rdd.KVRDD
import io.dalrafen.v3io.spark.sql.kv.CollectionRefOptions
import io.dalrafen.v3io.streams.SingleThreadedPublisher
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.sources.{BaseRelation, Filter, InsertableRelation, PrunedFilteredScan}
import org.apache.spark.sql.types.{LongType, StringType, StructField, StructType}
import org.apache.spark.sql.{DataFrame, Row, SQLContext}

import scala.concurrent.Await
import scala.concurrent.duration.Duration
import scala.util.Try

/**
  * A relation over a collection of counter objects, where each row represents one object
  * with the following schema: key (string), value (long)
  *
  * @param collection Path of v3io collection
  * @param params User's parameters
  * @param appendOnlyNewData whether or not to append only new data
  * @param operation the operation applied to the value of each object on insert
  * @param sqlContext SQL context
  */
private[counter] class TinyDataRelation(
                       collection: String,
                       params: Map[String, String],
                       val appendOnlyNewData: Boolean = false,
                       val operation: MetaOperation = MetaOperation.RESET
                     )(@transient val sqlContext: SQLContext)
  extends BaseRelation with PrunedFilteredScan with InsertableRelation with io.dalrafen.v3io.common.log.Logging with Serializable {

  private val options = new CollectionRefOptions(Paths.get(collection), ContainerConfig(sqlContext, params))

  override def schema: StructType = {
    StructType(List(
      StructField("key", StringType, nullable = false),
      StructField("value", LongType, nullable = false)))
  }

  /**
   * Spark's filters name the columns key and value, which counter objects don't hold as attributes,
   * so none reaches the store; Spark applies them all to the rows, as no filter is declared handled.
   */
  override def buildScan(requiredColumns: Array[String], filters: Array[Filter]): RDD[Row] = {
    val indices = requiredColumns.map(schema.fieldIndex)
    KVRDD(options.collection.toString, None, sqlContext, options.containerConfig.optionsWithOverrides, Array.empty[Filter])
      .map(row => Row.fromSeq(indices.map(row.get)))
  }

  override def insert(data: DataFrame, overwrite: Boolean): Unit = {

    data.rdd.foreachPartition {
      dataPartition =>

        DoInContainer(options.containerConfig.asProperties) {
          container =>

            val kvAuxOps = KeyValueAuxiliaryOperationsFactory.create(container)

            val tinyOps = TinyMetaDataOperations(container, options.containerConfig.optionsWithOverrides)

            val tinyUpdatesIterator: Iterator[TinyDataUpdateRequest] = dataPartition.flatMap {
              row =>
                // Object path is the collection joined with the key column.
                val objectName = Paths.get(collection, row.getString(0))

                // Any Number is accepted and truncated by longValue, so 3.7 is stored as 3.
                val lookupData: Number = Try(row.getAs[Number](1))
                  .getOrElse(
                    throw new IllegalArgumentException(s"value in column 1 => '${row.get(1)}' should be a Number")
                  )

                val tinyData = new TinyData(operation, PairedLong.withLow(lookupData.longValue()))
                val tinyObject = new ValueTinyMetaObject(objectName.toString, tinyData)
                // overwrite=true disables skipping. Otherwise, with appendOnlyNewData, rows whose
                // object already exists are dropped, at one existence lookup per row.
                if (!overwrite && appendOnlyNewData && kvAuxOps.exists(objectName)) {
                  logDebug(s"ignoring updates to $objectName as 'appendOnlyNewData' flag is 'true'")
                  None
                } else {
                  Some(TinyDataUpdateRequest(tinyObject))
                }
            }

            val publisher = new SingleThreadedPublisher[TinyDataUpdateRequest]()
            // The update is started on the publisher before pushing. The iterator is lazy, so row
            // parsing, existence checks and the IllegalArgumentException all happen during the
            // push.
            val updateFuture = tinyOps.updateObjects(publisher)
            publisher.push(tinyUpdatesIterator)

            // Blocks the partition task until every update completes. A failed future rethrows
            // here and fails the task.
            Await.result(updateFuture, Duration.Inf)
        }
    }
  }
}

private[counter] object TinyDataRelation extends Serializable {
  def apply(sqlContext: SQLContext,
            collection: String,
            params: Map[String, String],
            appendOnlyNewData: Boolean = false): TinyDataRelation = {

    val operation = params.get("operation")
      .flatMap {
        search =>
          // Matching is case-insensitive ("reset" selects RESET). A missing or unknown name falls
          // back to RESET without error.
          Try(MetaOperation.valueOf(search.toUpperCase)).toOption
      }.getOrElse(MetaOperation.RESET)

    new TinyDataRelation(collection, params, appendOnlyNewData, operation)(sqlContext)
  }
}
