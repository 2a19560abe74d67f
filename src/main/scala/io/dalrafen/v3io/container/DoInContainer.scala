/*
 * Runs a block against a freshly created container and takes care of closing it.
 */
package io.dalrafen.v3io.container

import java.util.Properties

import io.dalrafen.v3io.fs.client.FSClient

import scala.util.control.NonFatal

object DoInContainer {

  def apply[T](props: Properties)(body: Container => T): T = {
    val container = ContainerFactory.create(props)
    // finally closes the container whether body returns or throws.
    try {
      body(container)
    } finally {
      container.close()
    }
  }

  def apply[T](fsClient: FSClient, props: Properties)(body: Container => T): T = {
    val container = ContainerFactory.create(fsClient, props)
    try {
      body(container)
    } finally {
      container.close()
    }
  }

  /**
   * Unlike apply, this closes the container only when body throws. On success the container is
   * handed to ContainerIterator along with the iterator instead of being closed here.
   */
  def iterator[T](props: Properties)(body: Container => Iterator[T]): Iterator[T] = {
    val container = ContainerFactory.create(props)
    val iter = try {
      body(container)
    } catch {
      case NonFatal(t) =>
        container.close()
        throw t
    }

    new ContainerIterator(container, iter)
  }
}
