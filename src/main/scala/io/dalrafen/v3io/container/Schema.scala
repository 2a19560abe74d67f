/*
 * Models a collection schema of typed, nullable fields and a named row of field values that
 * converts to pairs or a map.
 */
package io.dalrafen.v3io.container

case class Field(name: String, `type`: String, nullable: Boolean) // TODO: how to support byte array type ?

case class ValueField(name: String, value: Any)

case class Schema(fields: Seq[Field])

object Schema {
  val empty = Schema(Seq.empty)
}

case class RowItem(name: String, fields: ValueField*) {
  def this(name: String, fieldsList: Iterable[ValueField]) = {
    this(name, fieldsList.toSeq: _*)
  }

  /**
   * Duplicate field names keep only the last value.
   */
  def asMap: Map[String, Any] = asSeq.toMap

  def asSeq: Seq[(String, Any)] = fields map { field => (field.name, field.value) }
}
