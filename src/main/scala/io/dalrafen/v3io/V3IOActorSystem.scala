/*
 * Creates one shared, implicit Akka actor system, reading its config from the file named by the
 * v3io.config.file system property, or from the bundled reference.conf when that property is
 * unset.
 */
package io.dalrafen.v3io

import io.dalrafen.v3io.common.WithStackTraceOnError
import io.dalrafen.v3io.common.log.Logging

import java.io.File

import akka.actor.ActorSystem
import com.typesafe.config.ConfigFactory

private [v3io] object V3IOActorSystem extends Logging {

  implicit val actorSystem = {
    WithStackTraceOnError("An error occurred while creating actor system") {
      val config = sys.props.get("v3io.config.file") match {
        case Some(configFileName) =>
          val configFile = new File(configFileName)
          // This file is parsed on its own, so reference.conf defaults are not merged in.
          ConfigFactory.parseFile(configFile)
        case None =>
          ConfigFactory.load("reference.conf")
      }
      ActorSystem("iguazio-v3io-java-client", config)
    }
  }

}
