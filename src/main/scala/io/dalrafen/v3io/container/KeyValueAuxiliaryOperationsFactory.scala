/*
 * Builds V3IO auxiliary key-value operations from existing file operations, or from a container by
 * first creating file operations for it. The class only forwards to the companion object, giving
 * callers an instance to hold.
 */
package io.dalrafen.v3io.container

import java.util.Properties

import io.dalrafen.v3io.file.{FileOperations, FileOperationsFactory}
import org.json4s.DefaultFormats

// Instance wrapper delegating to the companion object
class KeyValueAuxiliaryOperationsFactory {
  def create(fileOperations: FileOperations): KeyValueAuxiliaryOperations = KeyValueAuxiliaryOperationsFactory.create(fileOperations)

  def create(container: Container): KeyValueAuxiliaryOperations = KeyValueAuxiliaryOperationsFactory.create(container)
}

object KeyValueAuxiliaryOperationsFactory {
  private implicit val jsonFormats = DefaultFormats

  def create(fileOperations: FileOperations): KeyValueAuxiliaryOperations = new V3IOKeyValueAuxiliaryOperations(fileOperations)

  /**
   * An empty Properties passes no options to the file operations factory.
   */
  def create(container: Container): KeyValueAuxiliaryOperations = new V3IOKeyValueAuxiliaryOperations(FileOperationsFactory.create(container, new Properties()))
}
