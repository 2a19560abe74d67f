/*
 * Wraps an iterator so its container is closed when iteration ends: either when hasNext first
 * returns false, or when next throws a non-fatal error, which is then rethrown.
 */
package io.dalrafen.v3io.container

import scala.util.control.NonFatal

private class ContainerIterator[T](container: Container,
                           iter: Iterator[T]) extends Iterator[T] {

  /**
   * Cleared when the container is closed, so close is not repeated and later calls report no more
   * elements.
   */
  var isContainerOpen = true

  override def hasNext: Boolean = {
    if(isContainerOpen) {
      val res = iter.hasNext
      if (!res) {
        container.close
        isContainerOpen = false
      }
      res
    } else {
      false
    }
  }

  override def next(): T = {
    if(isContainerOpen) {
      try {
        iter.next()
      } catch {
        case NonFatal(t) =>
          container.close
          isContainerOpen = false
          throw t
      }
    } else {
      throw new NoSuchElementException(s"Cannot get next when container is already closed.")
    }
  }

}
