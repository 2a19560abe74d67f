package io.dalrafen.v3io.common

import com.typesafe.config.{Config, ConfigFactory}

/**
 * The application's settings: application.conf, reference.conf and -D system properties, as
 * typesafe config loads them.
 */
object ConfigUtil {
  lazy val config: Config = ConfigFactory.load()
}
