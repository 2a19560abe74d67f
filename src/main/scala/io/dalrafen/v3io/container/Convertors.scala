/*
 * Translates Spark type names and Spark data source pushdown filters into the connector's own
 * types. Type names are wrapped as JSON strings and parsed by Spark's DataType. Filters are mapped
 * case by case, recursing through And, Or and Not so nested trees convert bottom-up.
 */
package io.dalrafen.v3io.container

import java.io.Serializable

import io.dalrafen.v3io.kv.{ASTFilter, Filters}
import org.apache.spark.sql.sources._
import org.apache.spark.sql.types.DataType
import org.json4s.JsonAST.JString
import org.json4s.jackson.Serialization

object Convertors {

  private implicit val jsonFormats = org.json4s.DefaultFormats

  /**
   * The name is written as a JSON string literal, so "integer" becomes "\"integer\"", which
   * DataType.fromJson parses into IntegerType. Unrecognised names make fromJson fail.
   */
  def convert(fieldType: String): DataType = {
    DataType.fromJson(Serialization.write(JString(fieldType)))
  }

  /**
   * A filter type missing from this match raises a MatchError, and so does a comparison whose
   * value is not java.io.Serializable. Callers must therefore pass only supported filters.
   */
  def sparkFilterToInternalFilter(sparkFilter: Filter): ASTFilter = sparkFilter match {
    //TODO: add more filter types
    case EqualTo(attribute: String, value: Serializable) =>
      Filters.EqualTo(attribute, value)
    // Null-safe equality maps to the same EqualTo as plain equality, so the two are not
    // distinguished here.
    case EqualNullSafe(attribute: String, value: Serializable) =>
      Filters.EqualTo(attribute, value)
    case GreaterThan(attribute: String, value: Serializable) =>
      Filters.GreaterThan(attribute, value)
    case GreaterThanOrEqual(attribute: String, value: Serializable) =>
      Filters.GreaterThanOrEqual(attribute, value)
    case LessThan(attribute: String, value: Serializable) =>
      Filters.LessThan(attribute, value)
    case LessThanOrEqual(attribute: String, value: Serializable) =>
      Filters.LessThanOrEqual(attribute, value)
    case In(attribute: String, values: Array[Any]) =>
      Filters.In(attribute, values)
    // A null attribute is expressed as the attribute not existing, and IsNotNull as it existing.
    case IsNull(attribute: String) =>
      Filters.Not(Filters.Exists(attribute))
    case IsNotNull(attribute: String) =>
      Filters.Exists(attribute)
    case And(left: Filter, right: Filter) =>
      Filters.And(sparkFilterToInternalFilter(left), sparkFilterToInternalFilter(right))
    case Or(left: Filter, right: Filter) =>
      Filters.Or(sparkFilterToInternalFilter(left), sparkFilterToInternalFilter(right))
    case Not(child: Filter) =>
      Filters.Not(sparkFilterToInternalFilter(child))
    case StringStartsWith(attribute: String, value: String) =>
      Filters.StringStartsWith(attribute, value)
    case StringEndsWith(attribute: String, value: String) =>
      Filters.StringEndsWith(attribute, value)
    case StringContains(attribute: String, value: String) =>
      Filters.StringContains(attribute, value)
  }

}
