package io.dalrafen.v3io.common

import java.io.Closeable

/**
 * Runs body with the resource and closes the resource afterwards, whatever body did.
 */
object WithCloseable {
  def apply[C <: Closeable, T](resource: C)(body: C => T): T = {
    try {
      body(resource)
    } finally {
      resource.close()
    }
  }
}
