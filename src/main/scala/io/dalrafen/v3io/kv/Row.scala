package io.dalrafen.v3io.kv

/**
  * An interface for a row in a K/V database
  */
trait Row {

    def getKey: String

    def getFields: Map[String, Any]

    /**
     * V is erased, so the cast is unchecked; a wrong type fails where the value is used.
     */
    def getValue[V](fieldName: String): V
}
