/*
 * Immutable row built from a key and field map; getValue returns null, cast to V, for absent
 * fields.
 */
package io.dalrafen.v3io.kv

case class SimpleRow(key: String, fields: Map[String, Any]) extends Row {

    override val getKey: String = key

    override val getFields: Map[String, Any] = fields

    override def getValue[V](fieldName: String): V = fields.get(fieldName).orNull.asInstanceOf[V]
}
