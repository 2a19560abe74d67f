package io.dalrafen.v3io.common

import io.dalrafen.v3io.common.log.Logging

import scala.util.control.NonFatal

/**
 * Runs body; a failure is logged with the given message and its stack trace, then rethrown.
 */
object WithStackTraceOnError extends Logging {
  def apply[T](message: String)(body: => T): T = {
    try {
      body
    } catch {
      case NonFatal(t) =>
        logError(message, t)
        throw t
    }
  }
}
