/*
 * IOException subclass that several exception classes here extend; auxiliary constructors pass
 * null for an absent message or cause.
 */
package io.dalrafen.v3io.api.exception

import java.io.IOException

class V3IOException(message: String, e: Throwable) extends IOException(message, e) {

  def this() {
    this(null, null)
  }

  def this(message: String) {
    this(message, null)
  }
}
