/*
 * Presents a key-value item as a Spark row whose width and positions follow the given schema. Two
 * maps built at construction link the item's own field names to schema positions and back.
 */
package io.dalrafen.v3io.spark.sql.kv

import io.dalrafen.v3io.kv.Row
import io.dalrafen.v3io.kv.SimpleRow
import org.apache.spark.sql.types.StructType
import org.apache.spark.sql.{Row => SparkRow}

private[kv] class KVRow(private[this] val metaSchema: StructType, private[this] val value: Row) extends SparkRow {

  /**
   * A field name the schema lacks makes fieldIndex throw here, at construction.
   */
  private val indexMap: Map[String, Int] = value.getFields.keySet.map(key => {
    key -> metaSchema.fieldIndex(key)
  }).toMap

  private val reverseIndexMap: Map[Int, String] = indexMap.map(x => x._2 -> x._1)

  def key : String = value.getKey

  private def values : Map[String, Any] = value.getFields

  /**
   * Counts every field of the schema; those the item lacks read as null.
   */
  override def length: Int = metaSchema.length

  override def get(i: Int): Any = {
    // With schema (a, b) and only b stored, get(0) is null and get(1) is b's value.
    reverseIndexMap.get(i).map(values).orNull
  }

  override def copy(): SparkRow = {
    new KVRow(metaSchema, new SimpleRow(key, value.getFields))
  }

  override def schema: StructType = metaSchema

  override def fieldIndex(name: String): Int = {
    // Only stored fields resolve, so a schema field absent from the item throws.
    indexMap.get(name) match {
      case Some(index) => index
      case _ => throw new IllegalArgumentException(s"field $name doesn't exist")
    }
  }
}

private[kv] object KVRow extends Serializable {
  def apply(schema: StructType, item: Row): KVRow = new KVRow(schema, item)
}
