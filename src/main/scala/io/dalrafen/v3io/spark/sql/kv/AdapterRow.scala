/*
 * Wraps a kv Row so that fields typed Boolean in the Spark schema are handed out as strings, while
 * the key and all other fields pass through unchanged.
 */
package io.dalrafen.v3io.spark.sql.kv

import io.dalrafen.v3io.kv.Row
import org.apache.spark.sql.types.{BooleanType, DataType, StructType}

private[kv] class AdapterRow(schema: StructType, row: Row) extends Row {

  private val unsupportedTypes = Set[DataType](BooleanType)

  // Field name -> type, for fields whose values must be written in string form
  private val requiresAdaptation: Map[String, DataType] = schema.fields.filter(field => unsupportedTypes.contains(field.dataType)).map(field => field.name -> field.dataType).toMap

  override def getKey: String = row.getKey

  /**
   * Only BooleanType is matched, which is the only type requiresAdaptation can hold; true becomes
   * "true".
   */
  private def adaptValue(dataType: DataType, value: Any): String = dataType match {
    case BooleanType => value.asInstanceOf[Boolean].toString
  }

  /**
   * The adapted map is rebuilt on every call rather than cached.
   */
  override def getFields: Map[String, Any] = row.getFields.map{case (key, value) =>
    requiresAdaptation.get(key) match {
      case Some(dataType) => key -> adaptValue(dataType, value)
      case None => key -> value
    }
  }

  /**
   * Each lookup rebuilds the whole map; an unknown name throws NoSuchElementException.
   */
  override def getValue[V](fieldName: String): V = getFields.apply(fieldName).asInstanceOf[V]
}

private[kv] object AdapterRow {
  def apply(schema: StructType, row: Row): AdapterRow = new AdapterRow(schema, row)
}
