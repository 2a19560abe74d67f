/*
 * Reads rows of a key-value table as a Spark RDD with no parent RDDs, split into a configured
 * number of partitions. For each partition task, a container is opened from the container
 * properties and a KVIterator is built over that partition, the schema and the pushed-down
 * filters. The companion object turns the SQL context and option map into a ContainerConfig before
 * building the RDD.
 */
package io.dalrafen.v3io.spark.sql.kv.rdd

import io.dalrafen.v3io.container.{ContainerConfig, DoInContainer}
import io.dalrafen.v3io.kv.KeyValueOperations
import io.dalrafen.v3io.spark.sql.kv.rdd.KVRDD.KVPartition
import org.apache.spark.annotation.DeveloperApi
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.sources.Filter
import org.apache.spark.sql.types.StructType
import org.apache.spark.sql.{Row, SQLContext}
import org.apache.spark.{Partition, SparkContext, TaskContext}
import io.dalrafen.v3io.common.ConfigUtil
import io.dalrafen.v3io.container.ContainerConfig._

import com.typesafe.config.Config

/**
 * The SparkContext is transient so it is not serialized with the RDD to tasks.
 */
private[kv] class KVRDD(
                         tableRef: String,
                         schema: Option[StructType],
                         containerConfig: ContainerConfig,
                         sparkFilters: Array[Filter],
                         @transient sparkContext: SparkContext) extends RDD[Row](sparkContext, Seq.empty) {

  // Falls back to 64 partitions when the read-partitions option is not set
  private val numPartitions = containerConfig.get(readPartitions).map(_.toInt).getOrElse(64)

  private implicit val config: Config = ConfigUtil.config

  @DeveloperApi
  override def compute(split: Partition, context: TaskContext): Iterator[Row] = {

    logTrace(s"handling partition ${split.index} in context $context")

    split match {
      case partition: KVPartition =>
        // Each task opens its own container from the config's properties and reads through
        // KeyValueOperations on it.
        DoInContainer.iterator(containerConfig.asProperties){ container =>
          val kvOps = KeyValueOperations(container)
          new KVIterator(partition, containerConfig, tableRef, schema, kvOps, sparkFilters)
        }
      // A partition of any other type yields no rows instead of failing.
      case _ =>
        Iterator.empty
    }
  }

  /**
   * With the default of 64, this yields partitions 0 through 63, each also carrying the total of
   * 64.
   */
  override protected def getPartitions: Array[Partition] = {
    (0 until numPartitions).map(KVPartition(_, numPartitions)).toArray
  }

}

private[kv] object KVRDD extends Serializable {
  /**
   * Takes the schema as an Option, so a read can run without a given schema.
   */
  def apply(tableRef: String, schema: Option[StructType], sqlContext: SQLContext, params: Map[String, String], filters: Array[Filter]): KVRDD =
    new KVRDD(tableRef, schema, ContainerConfig(sqlContext, params), filters, sqlContext.sparkContext)

  /**
   * Wraps the given schema in Some.
   */
  def apply(tableRef: String, schema: StructType, sqlContext: SQLContext, params: Map[String, String], filters: Array[Filter]): KVRDD =
    new KVRDD(tableRef, Some(schema), ContainerConfig(sqlContext, params), filters, sqlContext.sparkContext)

  case class KVPartition(index: Int, partitions: Int) extends Partition
}
