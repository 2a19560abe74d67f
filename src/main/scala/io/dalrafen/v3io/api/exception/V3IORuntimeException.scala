/*
 * Unchecked exception extending RuntimeException; auxiliary constructors pass null for an absent
 * message or cause.
 */
package io.dalrafen.v3io.api.exception

class V3IORuntimeException(message: String, e: Throwable) extends RuntimeException(message, e) {
  def this() {
    this(null, null)
  }

  def this(message: String) {
    this(message, null)
  }
}
