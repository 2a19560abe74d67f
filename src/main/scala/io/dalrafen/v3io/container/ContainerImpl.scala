/*
 * Opens a storage container through an FSClient as soon as the object is built, picking it by a
 * numeric id or an alias taken from the configuration properties, and keeps the returned handle.
 * Construction logs whichever key was given, then computes the handle; close later hands that same
 * handle back to the client.
 */
package io.dalrafen.v3io.container

import java.util.Properties

import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.fs.client.FSClient

private class ContainerImpl(val fsClient: FSClient,
                            val containerConfig: Properties) extends Container with Logging {
  /**
   * A non-numeric value makes toInt throw NumberFormatException, so construction fails before any
   * container is opened.
   */
  private val containerIdOption: Option[Int] = Option(containerConfig.getProperty("container-id")).map(_.toInt)
  private val containerAliasOption: Option[String] = Option(containerConfig.getProperty("container-alias"))

  containerIdOption.foreach { containerId =>
    logDebug(s"Opening container with ID $containerId")
  }
  containerAliasOption.foreach { containerAlias =>
    logDebug(s"Opening container with alias $containerAlias")
  }

  /**
   * This is a strict val, so the open call runs inside the constructor and any failure escapes
   * from the constructor.
   */
  override val handle: Long = {
    (containerIdOption, containerAliasOption) match {
      // Neither id nor alias configured: open container 1
      case (None, None) =>
        fsClient.openContainer(1)
      case (Some(id), Some(alias)) =>
        // Giving both keys is an error rather than letting one of them win.
        throw new IllegalArgumentException(s"Container open with both id ($id) and alias ($alias) is not allowed.")
      case (Some(id), None) =>
        fsClient.openContainer(id)
      case (None, Some(alias)) =>
        fsClient.openContainerByAlias(alias)
    }
  }

  override def close(): Unit = {
    // Releases the handle obtained at construction.
    fsClient.closeContainer(handle)
  }

}
