package io.dalrafen.v3io.spark.sql.kv

import org.apache.spark.sql.Row
import org.apache.spark.sql.types.{BooleanType, DataType, StructType}

import scala.collection.breakOut

private[kv] case class AdapterKVRow(kvRow: KVRow) extends Row {

  /**
   * Boolean fields come back from the KV row as strings and are parsed on read.
   */
  private val unsupportedTypes = Set[DataType](BooleanType)

  // Field index -> type, for fields whose values must be converted from their string form
  private val requiresAdaptation: Map[Int, DataType] = schema.fields.collect{
    case field if unsupportedTypes.contains(field.dataType) =>
      schema.fieldIndex(field.name) -> field.dataType
  }(breakOut)

  override def length: Int = kvRow.length

  override def get(i: Int): Any = requiresAdaptation.get(i) match {
    // Boolean.valueOf(String) is true only for "true", ignoring case. Any other text, such as "1",
    // gives false. A missing value stays null.
    case Some(BooleanType) => if (kvRow.get(i) == null) null else java.lang.Boolean.valueOf(stringValue(i))
    case None => kvRow.get(i)
  }

  override def copy(): Row = kvRow.copy()

  override def schema: StructType = kvRow.schema

  override def fieldIndex(name: String): Int = kvRow.fieldIndex(name)

  private def stringValue(i: Int): String = kvRow.get(i).toString
}
