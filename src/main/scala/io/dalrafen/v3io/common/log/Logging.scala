package io.dalrafen.v3io.common.log

import org.slf4j.{Logger, LoggerFactory}

/**
 * Mixes a logger named after the concrete class into Scala classes. The logger is transient and
 * made on first use, so relations and other serializable holders can travel to executors.
 */
trait Logging {

  @transient private lazy val log: Logger = LoggerFactory.getLogger(getClass.getName.stripSuffix("$"))

  protected def logTrace(msg: => String): Unit = if (log.isTraceEnabled) log.trace(msg)

  protected def logDebug(msg: => String): Unit = if (log.isDebugEnabled) log.debug(msg)

  protected def logInfo(msg: => String): Unit = if (log.isInfoEnabled) log.info(msg)

  protected def logWarning(msg: => String): Unit = if (log.isWarnEnabled) log.warn(msg)

  protected def logError(msg: => String): Unit = log.error(msg)

  protected def logError(msg: => String, t: Throwable): Unit = log.error(msg, t)
}
