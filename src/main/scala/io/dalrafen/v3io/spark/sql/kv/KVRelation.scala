/*
 * Exposes a key-value table in a container to Spark SQL as a relation that can be both scanned and
 * inserted into. An insert first stores the DataFrame's column types as the table schema, then
 * streams each partition's rows into the key-value update service and waits for it to finish. The
 * schema comes from the user if one was given; otherwise it is read from the table every time it
 * is asked for. A scan builds a KVRDD with only the requested columns and passes every filter
 * along. The companion builds the relation from the data source options and takes the key column
 * from the "key" option.
 */
package io.dalrafen.v3io.spark.sql.kv

import java.nio.file.Paths

import io.dalrafen.v3io.container._
import io.dalrafen.v3io.file.FileOperationsFactory
import io.dalrafen.v3io.kv.{KeyValueOperations, OverwriteMode, SimpleRow, UpdateEntry}
import io.dalrafen.v3io.spark.sql.kv.rdd.KVRDD
import io.dalrafen.v3io.streams.SingleThreadedPublisher
import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.common.ConfigUtil
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.sources.{BaseRelation, Filter, InsertableRelation, IsNotNull, IsNull, PrunedFilteredScan}
import org.apache.spark.sql.types._
import org.apache.spark.sql.{DataFrame, Row, SQLContext}
import scala.collection.mutable.LinkedHashMap
import scala.concurrent.Await
import scala.concurrent.duration._

private[kv] class KVRelation(containerConfig : ContainerConfig,
                             tablePath: String,
                             keyRef: Option[String],
                             userSchema: Option[StructType],
                             params: Map[String, String] = Map.empty[String, String])
                            (@transient implicit val sqlContext: SQLContext)
  extends BaseRelation
    with InsertableRelation with PrunedFilteredScan with Serializable with Logging {

  logDebug(s"created relation for table $tablePath and user schema $userSchema")

  /**
   * Filters of these two classes are dropped from what unhandledFilters returns, so Spark treats
   * them as evaluated by the scan. Every other filter is returned so Spark applies it again on the
   * rows.
   */
  private val unhandledFiltersClasses = List(classOf[IsNull], classOf[IsNotNull])

  /**
   * Builds the stored schema from the DataFrame's fields and widens the types, so an IntegerType
   * column "age" is stored under LongType's type name. It then writes this schema to the table
   * path through the auxiliary operations.
   */
  private def updateSchema(data : DataFrame) : Unit = {
    val iguazioSchema = new Schema(data.schema.fields.map(field => {

      val name = field.name
      val dataType = field.dataType
      val nullable = field.nullable

      dataType match {
        case IntegerType | ShortType => Field(name = name, `type` = LongType.typeName, nullable = nullable) // Ensure ints are saved as longs
        case FloatType => Field(name = name, `type` = DoubleType.typeName, nullable = nullable) // Ensure floats are saved as doubles
        case _ => Field(name = name, `type` = dataType.typeName, nullable = nullable)
      }
    }))
    DoInContainer(containerConfig.asProperties){
      container =>
        val fileOps = FileOperationsFactory.create(container, containerConfig.asProperties)
        val kvAuxOps = KVAuxiliaryOperationsHelper.get(fileOps, containerConfig.asProperties)

        kvAuxOps.updateSchema(Paths.get(tablePath), iguazioSchema)
    }
  }

  /**
   * Nothing is cached here, so with no user schema each call reads the stored schema from the
   * container. Convertors.convert maps each stored type name back to a Spark type.
   */
  override def schema: StructType = {
    userSchema.getOrElse {

      DoInContainer(containerConfig.asProperties) {
        container =>
          val fileOps = FileOperationsFactory.create(container, containerConfig.asProperties)
          val kvAuxOps = KVAuxiliaryOperationsHelper.get(fileOps, containerConfig.asProperties)
          StructType(kvAuxOps.getSchema(Paths.get(tablePath)).fields.map(field => {

            val name = field.name
            val fieldType = field.`type`
            val nullable = field.nullable

            StructField(name = name, dataType = Convertors.convert(fieldType), nullable = nullable)
          }
          ))
      }
    }
  }

  override def insert(data: DataFrame, overwrite: Boolean): Unit = {
    logDebug(s"$tablePath => calling insert with overwrite = $overwrite")

    updateSchema(data)

    updateKV(data, overwrite)
  }

  /**
   * Maps the flag to an update mode and runs one update per partition on the executors. This is
   * why the relation itself must be serializable.
   */
  private def updateKV(data : DataFrame, overwrite: Boolean): Unit ={
    val mode = if (overwrite) {
      OverwriteMode.OVERWRITE
    } else {
      OverwriteMode.APPEND
    }

    data.rdd.foreachPartition(
      (iterator: Iterator[Row]) => updateKV(mode, iterator))
  }

  private def updateKV(mode: OverwriteMode, iterator: Iterator[Row]) ={
    val collection = Paths.get(tablePath)
    val itemIterator = toKVItems(iterator)
    val updateEntries = itemIterator.map(new UpdateEntry(collection, _, mode))
    // Only the keys present in the loaded configuration are passed on, each read as an Int. An
    // absent key is left out rather than given a default.
    val options = List("v3io.config.kv.update.max-in-flight", "capn-message-size-ratio", "v3io.config.kv.update.result-iterator-buffer-size").collect{
      case str if ConfigUtil.config.hasPath(str) => (str,ConfigUtil.config.getInt(str))
    }.toMap
    val publisher = new SingleThreadedPublisher[UpdateEntry]
    DoInContainer(containerConfig.asProperties) {
      container => {
        val kvOps = KeyValueOperations(container, options)
        // The update is started on the publisher before any entry is pushed, and the thread then
        // blocks with no timeout until every entry of this partition has been applied.
        val updateFuture = kvOps.update(publisher)
        publisher.push(updateEntries)
        Await.result(updateFuture, Duration.Inf)
      }
    }
  }

  override def unhandledFilters(filters: Array[Filter]): Array[Filter] = {
    filters.filterNot(f => unhandledFiltersClasses.contains(f.getClass))
  }

  /**
    * Convert Spark rows to Key-Value items
    *
    * @param iterator an iterator on rows
    * @return a Key-Value items iterator
    */
  def toKVItems(iterator: Iterator[Row]): Iterator[io.dalrafen.v3io.kv.Row] = {
    // The key column defaults to "key" and is also stored as an ordinary value, because values are
    // taken from every schema column. A row whose key is 42 gets primary key "42", while a null
    // key throws and fails the partition.
    val keyField = keyRef.getOrElse("key")
    val keys = schema.fieldNames

    iterator.map(row => {
      val primaryKey = Option(row.getAs[Any](keyField)).getOrElse(throw new IllegalArgumentException("Null keys are not supported!")).toString
      // Values are read by column name in schema order, so a row that lacks a schema column fails
      // here.
      val values: Map[String, Any] = keys.foldLeft[LinkedHashMap[String, Any]](new LinkedHashMap[String, Any]())({
        case (map, value) => map += value -> row.getAs(value)
      }).toMap

      logDebug(s"created item with PK=$primaryKey and ${values.size} fields")

      AdapterRow(schema, SimpleRow(primaryKey, values))
    })
  }

  /**
    * The buildScan method takes an Array[String] that contains the names of all the columns that should be returned.
    * The rows returned from the PrunedFilterScan should only have field for columns in the Array[String] passed to the method.
    */
  override def buildScan(requiredColumns: Array[String], filters: Array[Filter]): RDD[Row] = {
    logTrace(s"calling buildScan with requiredColumns ${requiredColumns.mkString(",")}, filters = ${filters.mkString(",")}")

    // Keeps the order of requiredColumns. A name that is not in the schema makes the StructType
    // lookup throw.
    val fields = requiredColumns.map(req => schema(req))

    val scanSchema = new StructType(fields)
    KVRDD(tablePath, scanSchema, sqlContext, params, filters)
  }
}

private[kv] object KVRelation extends Logging with Serializable {

  /**
   * The container configuration is derived from the SQL context together with the same params,
   * which are also handed on to the scans.
   */
  def apply(sqlContext: SQLContext, tablePath: String, params: Map[String, String], userSchema: Option[StructType]) = {

    val containerConfig = ContainerConfig(sqlContext, params)
    val keyRef = params.get("key")

    new KVRelation(containerConfig, tablePath, keyRef, userSchema, params)(sqlContext)
  }
}
