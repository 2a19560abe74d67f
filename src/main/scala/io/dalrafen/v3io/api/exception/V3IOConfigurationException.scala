/*
 * V3IOException subtype; its auxiliary constructors pass null for an absent message or cause.
 */
package io.dalrafen.v3io.api.exception

class V3IOConfigurationException(message: String, e: Throwable) extends V3IOException(message, e) {
  def this() {
    this(null, null)
  }

  def this(message: String) {
    this(message, null)
  }
}
