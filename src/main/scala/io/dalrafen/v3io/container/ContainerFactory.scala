/*
 * Creates ContainerImpl instances from Properties, using either a supplied FSClient or one that
 * FSClientHelper builds from those same properties.
 */
package io.dalrafen.v3io.container

import java.util.Properties

import io.dalrafen.v3io.fs.client.FSClient

object ContainerFactory {
  def create(containerConfig: Properties): Container = {
    val client = FSClientHelper.getFsClient(containerConfig)
    create(client, containerConfig)
  }

  def create(client: FSClient, containerConfig: Properties): Container = {
    new ContainerImpl(client, containerConfig)
  }
}
