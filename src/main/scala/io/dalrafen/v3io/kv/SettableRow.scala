/*
 * Extends the read-only Row contract with one named-field setter each for Int, Short, Byte, Long,
 * String, Boolean and Double, visible only inside the kv package.
 */
package io.dalrafen.v3io.kv

private[kv] trait SettableRow extends Row {

    def setInteger(fieldName: String, value: Int): Unit

    def setShort(fieldName: String, value: Short): Unit

    def setByte(fieldName: String, value: Byte): Unit

    def setLong(fieldName: String, value: Long): Unit

    def setString(fieldName: String, value: String): Unit

    def setBoolean(fieldName: String, value: Boolean): Unit

    def setDouble(fieldName: String, value: Double): Unit
}
