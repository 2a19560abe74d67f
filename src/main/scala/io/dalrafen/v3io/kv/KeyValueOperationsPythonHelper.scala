/*
 * Bridges Python callers to KeyValueOperations by turning Java collections into Scala rows and
 * queries, blocking on each Future, and turning the results back into Java maps and lists. Both
 * update and find share one lazily built container and kvOps. find returns the response cookie
 * alongside the rows and also accepts a cookie as input.
 */
package io.dalrafen.v3io.kv

import java.lang.{Iterable => JavaIterable}
import java.nio.file.Paths
import java.util.Properties
import java.util.{HashMap => JavaHashMap, List => JavaList, Map => JavaMap}

import io.dalrafen.v3io.container.ContainerFactory

import scala.concurrent.Await
import scala.concurrent.duration.Duration
import scala.collection.JavaConverters._

/**
  * For internal use only
  *
  * Exposes key-value functionality for Python usage.
  */
private[kv] class KeyValueOperationsPythonHelper(properties: Properties) {

  def this() = {
    this(new Properties)
  }

  /**
   * Built on first use from the given properties; the no-argument constructor supplies empty
   * Properties.
   */
  private lazy val container = ContainerFactory create properties

  lazy val kvOps = KeyValueOperations(container)

  val keyField = "Key"

  val valuesField = "Values"

  val incrementKey = "__increment"

  def update(collection: String, rows: JavaIterable[JavaMap[String, Object]], mode: String, filter: String): JavaList[Boolean] = {
    val collectionKv = Paths.get(collection)

    // Mapping an iterator is lazy, so each row is converted only as the iterator is consumed.
    val rowsKv = rows.asScala.toIterator.map(row => {
      val key = row.get(keyField).toString

      val values = row.get(valuesField).asInstanceOf[JavaMap[String, Any]].asScala.toMap

      // a value whose only key is the increment key becomes an increment
      val newValues = values.map({
        // Example: Values {"count": {"__increment": 5}} becomes count -> Increment(5L); a nested
        // map with any extra key passes through unchanged.
        case (k, v: JavaMap[_, _]) if v.asScala.keys == Set(incrementKey) =>
          // Going through toString and toLong makes every increment a Long, and a value such as
          // 2.5 throws NumberFormatException.
          k -> Increment(v.get(incrementKey).toString.toLong)

        case (k, v) => k -> v
      })

      SimpleRow(key, newValues)
    })

    val modeKv = OverwriteMode.valueOf(mode)

    // Waits with no timeout; a failed Future rethrows its exception to the caller.
    val r = Await.result(kvOps.update(collectionKv, rowsKv, modeKv, SQLFilter(filter)), Duration.Inf)

    r.successes.asJava
  }

  def find(collection: String, requiredColumns: JavaIterable[String], filter: String, limit: Int, cookie: Array[Byte] = Array.empty): JavaHashMap[String, Object] = {
    val collectionKv = Paths.get(collection)

    val locator = QueryLocator(0, 1, cookie)

    val query = Query(requiredColumns.asScala, SQLFilter(filter), locator, limit)

    val result: FindResponse = Await.result(kvOps.find(collectionKv, query), Duration.Inf)

    val pythonResult = new JavaHashMap[String, Object]

    // Each row becomes a map with Key and Values entries, the same shape update reads.
    pythonResult.put("result", result.result.map(row => {
      val jMap = new JavaHashMap[String, Object]
      jMap.put(keyField, row.getKey)
      jMap.put(valuesField, row.getFields.asJava)
      jMap
    }).toList.asJava)

    pythonResult.put("cookie", result.cookie)

    pythonResult
  }

}
