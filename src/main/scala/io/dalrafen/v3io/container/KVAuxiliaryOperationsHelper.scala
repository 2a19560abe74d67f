/*
 * Builds the key-value auxiliary operations for a FileOperations instance from a factory class
 * named in the properties, with a default name. The factory is created through its no-argument
 * constructor, and its create method is then called.
 */
package io.dalrafen.v3io.container

import java.util.Properties

import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.file.FileOperations
import org.apache.commons.lang3.ClassUtils

private[v3io] object KVAuxiliaryOperationsHelper extends Logging{

  def get(fileOps: FileOperations, properties: Properties): KeyValueAuxiliaryOperations = {
    val factoryName = properties.getProperty("v3io.key-value.internal.factory", "io.dalrafen.v3io.container.KeyValueAuxiliaryOperationsFactory")
    try {
      logDebug(s"Creating KVAuxiliaryOperations of type '$factoryName'")
      // The factory is loaded by name and its create(FileOperations) is called reflectively
      val clazz = ClassUtils.getClass(factoryName)
      val instance = clazz.newInstance
      val method = clazz.getDeclaredMethod("create", classOf[FileOperations])
      classOf[KeyValueAuxiliaryOperations].cast(method.invoke(instance, fileOps))
    } catch {
      // Any failure is rethrown wrapped with the factory name, from a missing class or method to a
      // result of the wrong type.
      case e: Exception =>
        throw new IllegalStateException("Unable to initialize KVAuxiliaryOperations " + factoryName, e)
    }
  }
}
