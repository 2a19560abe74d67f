/*
 * Gives callers that pass plain Java maps and boxed longs blocking access to the tiny metadata
 * operations. The config map is copied into Properties, the container is built from them, and
 * tinyOps is built on the container, each lazily on first use. getTinyMetaObject reads one object
 * and flattens it into a map with name, mtime in epoch milliseconds, low and high.
 * updateTinyMetaObject builds a value object and a validation from its arguments and returns the
 * update's Boolean result.
 */
package io.dalrafen.v3io.kv.tiny

import java.nio.file.Paths
import java.util
import java.util.{Collections, Date, Properties}

import io.dalrafen.v3io.container.ContainerFactory
import io.dalrafen.v3io.kv.tiny.TinyMetaObjects.ValueTinyMetaObject
import io.dalrafen.v3io.meta.client.api.MetaOperation

import scala.concurrent.Await
import scala.concurrent.duration.Duration

private[v3io] class TinyMetadataOperationsPythonHelper(config: util.Map[String, String]) {

  def this() = this(Collections.emptyMap())

  private lazy val properties = {
    val p = new Properties()
    p.putAll(config: java.util.Map[_, _])
    p
  }

  private lazy val container = ContainerFactory.create(properties)

  lazy val tinyOps = TinyMetaDataOperations(container)

  def getTinyMetaObject(objectPath: String): util.HashMap[String, Object] = {
    // Duration.Inf blocks until the read completes; a failed future is rethrown here.
    val tinyMetaObject: TinyMetaObject = Await.result(tinyOps.getObject(Paths.get(objectPath)), Duration.Inf)
    val map = new util.HashMap[String, Object]()
    map.put("name", tinyMetaObject.getName)
    map.put("mtime", new java.lang.Long(tinyMetaObject.getModificationTime.getTime))
    map.put("low", new java.lang.Long(tinyMetaObject.getData.getValue.getLow))
    map.put("high", new java.lang.Long(tinyMetaObject.getData.getValue.getHigh))
    map
  }

  def updateTinyMetaObject(name: String,
                           objectHigh: java.lang.Long,
                           objectLow: java.lang.Long,
                           operation: String,
                           modificationTime: java.lang.Long,
                           validationHigh: java.lang.Long,
                           validationLow: java.lang.Long,
                           validationOp: String): Boolean = {
    // operation must exactly match a MetaOperation constant name, or valueOf throws
    // IllegalArgumentException.
    val tinyData = new TinyData(MetaOperation.valueOf(operation), new PairedLong(objectHigh, objectLow))
    val tinyMetaObject = new ValueTinyMetaObject(name, new Date(modificationTime), tinyData)
    // Only the exact triple ("NONE", 0, 0) selects EMPTY_VALIDATION; for example ("NONE", 5, 0)
    // still goes to valueOf.
    val validation = if (validationOp == "NONE" && validationHigh == 0 && validationLow == 0) {
      Validation.EMPTY_VALIDATION
    } else {
      new Validation(Validation.Type.valueOf(validationOp), new PairedLong(validationHigh, validationLow))
    }
    Await.result(tinyOps.updateObject(tinyMetaObject, validation), Duration.Inf)
  }
}

private[v3io] object TinyMetadataOperationsPythonHelper
