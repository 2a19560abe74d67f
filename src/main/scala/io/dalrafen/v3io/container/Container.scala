/*
 * A closeable container that exposes a numeric handle and, only within the v3io package, its
 * FSClient.
 */
package io.dalrafen.v3io.container

import java.io.Closeable

import io.dalrafen.v3io.fs.client.FSClient

trait Container extends Closeable {

  def handle:Long

  private[v3io] def fsClient: FSClient
}
