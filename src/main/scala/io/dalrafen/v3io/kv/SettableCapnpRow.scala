/*
 * A row with a fixed key that can only be built inside the kv package and implements the settable
 * row contract. Reads go through an immutable field map, which getFields hands back as is and
 * getValue looks up by name.
 */
package io.dalrafen.v3io.kv

private[kv] final class SettableCapnpRow(val key: String) extends SettableRow {

    private val fields: Map[String, Any] = Map.empty

    override def getKey: String = key

    /**
     * A missing field yields null cast to V; a caller binding V to a primitive such as Int gets
     * that type's default, 0, after unboxing.
     */
    override def getValue[V](fieldName: String): V = fields.get(fieldName).orNull.asInstanceOf[V]

    override def setInteger(fieldName: String, value: Int): Unit = {

    }

    override def setShort(fieldName: String, value: Short): Unit = {

    }

    override def setByte(fieldName: String, value: Byte): Unit = {

    }

    override def setLong(fieldName: String, value: Long): Unit = {

    }

    override def setString(fieldName: String, value: String): Unit = {

    }

    override def setBoolean(fieldName: String, value: Boolean): Unit = {

    }

    override def setDouble(fieldName: String, value: Double): Unit = {

    }

    override def getFields: Map[String, Any] = fields
}
