/*
 * Streams the rows of one partition of a KV table into Spark by querying the store in batches and
 * passing each response's cookie back to resume the next query. hasNext refills an internal buffer
 * only when it is empty and more data remains, and next takes rows from that buffer, so next
 * throws unless a preceding hasNext returned true. Rows are adapted to the given schema, or
 * returned as key and low-value pairs when there is none.
 */
package io.dalrafen.v3io.spark.sql.kv.rdd

import java.nio.file.Paths
import java.util.NoSuchElementException

import io.dalrafen.v3io.container.{ContainerConfig, Convertors}
import io.dalrafen.v3io.kv.{ASTFilter, KeyValueOperations, Query, QueryLocator}
import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.kv.Filters.And
import io.dalrafen.v3io.meta.client.api.Constants
import io.dalrafen.v3io.spark.sql.kv.{AdapterKVRow, KVRow}
import org.apache.spark.sql.Row
import org.apache.spark.sql.sources.Filter
import org.apache.spark.sql.types.StructType

import scala.annotation.tailrec
import scala.collection.mutable.ListBuffer
import scala.concurrent.Await
import scala.concurrent.duration.Duration

/**
  * Iterator over the rows of one partition of a KV table, fetched from the store in batches
  */
private[kv] case class KVIterator(partition: KVRDD.KVPartition,
                         containerConfig: ContainerConfig,
                         tableRef: String,
                         schema: Option[StructType],
                         kvOps: KeyValueOperations,
                         sparkFilters: Array[Filter])
  extends Iterator[Row] with Logging {

  private val tablePath = Paths.get(tableRef)
  /**
   * Batch size comes from the container config and falls back to 10 rows; a non-numeric value
   * makes toInt throw here at construction.
   */
  private val batchSize = containerConfig.get(ContainerConfig.batchSizeKey).map(_.toInt).getOrElse(10)
  private val collector = new ListBuffer[io.dalrafen.v3io.kv.Row]
  /**
   * Several pushed-down filters are folded left, so f1, f2, f3 become And(And(f1, f2), f3); no
   * filters means an unfiltered query.
   */
  private lazy val convertedFilter: Option[ASTFilter] = {
    val filters = sparkFilters.map(Convertors.sparkFilterToInternalFilter)
    filters match {
      case Array() => None
      case Array(a) => Some(a)
      case _ => Some(filters.reduce[ASTFilter] { case (f1, f2) => And(f1, f2) })
    }
  }
  private lazy val columns: List[String] =
    // Without a schema, only the high and low value attributes are requested.
    schema.map(_.fieldNames.toList).getOrElse(List(Constants.ATTRIBUTE_HIGH_VALUE, Constants.ATTRIBUTE_LOW_VALUE))

  private var requestCookie = Array.empty[Byte]
  /**
   * Cleared once a response carries an empty cookie, after which hasNext stops querying and only
   * drains the buffer.
   */
  private var hasMore: Boolean = true
  private var position = 0

  override def hasNext: Boolean = {

    if (hasMore && collector.isEmpty) {

      collector ++= getNextResult
    }

    collector.nonEmpty
  }

  // Keeps requesting while the store returns an empty batch but still hands back a cookie
  @tailrec
  private def getNextResult: Iterable[io.dalrafen.v3io.kv.Row] = {
    // Blocks with no timeout; the locator confines the query to this partition's index among all
    // partitions.
    val response = Await.result(kvOps.find(this.tablePath, new Query(columns, convertedFilter, QueryLocator(partition.index, partition.partitions, requestCookie), "", batchSize)), Duration.Inf)

    logDebug(s"Response for getNextResult: ${response.result.size} rows retrieved. New cookie = ${response.cookie}")

    requestCookie = response.cookie

    if (response.cookie.isEmpty) {
      hasMore = false
    }

    val newItems = response.result

    // An empty batch with an empty cookie ends the recursion and returns nothing, so hasNext then
    // returns false.
    if (response.cookie.nonEmpty && newItems.isEmpty) {
      getNextResult
    } else {

      newItems
    }
  }

  override def next(): Row = {

    if (collector.isEmpty) {
      throw new NoSuchElementException
    }

    position += 1
    val row = collector.remove(0)

    schema match {
      case Some(actualSchema) => new AdapterKVRow(KVRow(actualSchema, row))
      // Schema-less rows pair the key with the low-value attribute, typed as Any.
      case None               => Row(row.getKey, row.getValue[Any](Constants.ATTRIBUTE_LOW_VALUE))
    }
  }
}

private[kv] object KVIterator {

  def apply(partition: KVRDD.KVPartition,
            containerConfig: ContainerConfig,
            tableRef: String,
            schema: StructType,
            kvOps: KeyValueOperations,
            sparkFilters: Array[Filter]): KVIterator = new KVIterator(partition, containerConfig, tableRef, Some(schema), kvOps, sparkFilters)

  def apply(partition: KVRDD.KVPartition,
            containerConfig: ContainerConfig,
            tableRef: String,
            kvOps: KeyValueOperations,
            sparkFilters: Array[Filter]): KVIterator = new KVIterator(partition, containerConfig, tableRef, None, kvOps, sparkFilters)
}
