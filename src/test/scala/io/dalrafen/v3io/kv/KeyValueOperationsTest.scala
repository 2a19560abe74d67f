/*
 * Exercises KeyValueOperations against the daemon that StandIn starts. It covers single updates
 * and findByKey, each OverwriteMode, conditional updates with increments and removals, batches
 * from iterators and from a publisher, updates that carry context, paged and partitioned queries,
 * each filter family, schema helpers and the Python helper. withKv opens one container per test,
 * and every table path carries nanoTime so tests never share rows. keys runs one whole-table query
 * of up to 100 rows and returns the sorted keys.
 */
package io.dalrafen.v3io.kv

import java.nio.file.{Files, Path, Paths}

import io.dalrafen.v3io.StandIn
import io.dalrafen.v3io.container._
import io.dalrafen.v3io.file.FileOperationsFactory
import io.dalrafen.v3io.kv.Filters._
import io.dalrafen.v3io.streams.SingleThreadedPublisher
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._
import scala.concurrent.duration._
import scala.concurrent.{Await, Future}
import scala.util.Try

class KeyValueOperationsTest {

  private def await[T](f: Future[T]): T = Await.result(f, 30.seconds)

  private def withKv[T](body: (KeyValueOperations, Container) => T): T =
    DoInContainer(StandIn.properties())(c => body(KeyValueOperations(c), c))

  private def table(name: String): Path = Paths.get(s"/kv-$name-${System.nanoTime}")

  private def row(key: String, fields: (String, Any)*) = SimpleRow(key, fields.toMap)

  private def fields(kv: KeyValueOperations, t: Path, key: String) = await(kv.findByKey(t, key, Nil)).getFields

  private def keys(kv: KeyValueOperations, t: Path, filter: ASTFilter) =
    // Slice 0 of 1 with an empty cookie reads the table from its start.
    await(kv.find(t, Query(Nil, filter, QueryLocator(0, 1, Array.empty), 100))).result.map(_.getKey).toList.sorted

  @Test
  def updateOneRowAndFindByKey(): Unit = withKv { (kv, _) =>
    val t = table("one")
    assertTrue(await(kv.update(t, row("k", "n" -> 1L, "s" -> "x", "d" -> 0.5, "b" -> true, "bytes" -> Array[Byte](1, 2)), OverwriteMode.OVERWRITE)))
    val found = await(kv.findByKey(t, "k", Seq("n", "s", "bytes")))
    assertEquals("k", found.getKey)
    // The byte array is removed before comparing because arrays in a Map compare by reference. d
    // and b are absent because only three columns were asked for.
    assertEquals(Map("n" -> 1L, "s" -> "x"), found.getFields - "bytes")
    assertArrayEquals(Array[Byte](1, 2), found.getValue[Array[Byte]]("bytes"))
    // Nil asks for every field.
    assertEquals(Map("n" -> 1L, "s" -> "x", "d" -> 0.5, "b" -> true), fields(kv, t, "k") - "bytes")
  }

  @Test
  def eachUpdateMode(): Unit = withKv { (kv, _) =>
    val t = table("modes")
    assertTrue(await(kv.update(t, row("k", "a" -> 1L, "b" -> 2L), OverwriteMode.OVERWRITE)))
    // APPEND keeps a and b and adds c.
    assertTrue(await(kv.update(t, row("k", "c" -> 3L), OverwriteMode.APPEND)))
    assertEquals(Map("a" -> 1L, "b" -> 2L, "c" -> 3L), fields(kv, t, "k"))
    // OVERWRITE drops the old fields, leaving only z.
    assertTrue(await(kv.update(t, row("k", "z" -> 9L), OverwriteMode.OVERWRITE)))
    assertEquals(Map("z" -> 9L), fields(kv, t, "k"))
    // APPEND_NEW fails on an existing key and succeeds on a new one.
    assertFalse(await(kv.update(t, row("k", "y" -> 1L), OverwriteMode.APPEND_NEW)))
    assertTrue(await(kv.update(t, row("new", "y" -> 1L), OverwriteMode.APPEND_NEW)))
    assertTrue(await(kv.update(t, row("k", "z" -> 10L, "w" -> "v"), OverwriteMode.REPLACE)))
    assertEquals(Map("z" -> 10L, "w" -> "v"), fields(kv, t, "k"))
    // REPLACE needs the row to exist, so a missing key gives false.
    assertFalse(await(kv.update(t, row("missing", "z" -> 1L), OverwriteMode.REPLACE)))
    // APPEND creates a row that is missing.
    assertTrue(await(kv.update(t, row("created", "z" -> 1L), OverwriteMode.APPEND)))
    // new has y, while k and created have z.
    assertEquals(List("created", "k", "new"), keys(kv, t, Or(Exists("y"), Exists("z"))))
  }

  @Test
  def conditionsIncrementsAndRemovals(): Unit = withKv { (kv, _) =>
    val t = table("cond")
    await(kv.update(t, row("k", "n" -> 5L, "d" -> 1.0, "gone" -> "x"), OverwriteMode.OVERWRITE))
    // Neither condition holds for n = 5, so the row stays as it was and both updates answer false.
    assertFalse(await(kv.update(t, row("k", "n" -> 6L), OverwriteMode.APPEND, EqualTo("n", 4L))))
    assertFalse(await(kv.update(t, row("k", "n" -> 6L), OverwriteMode.APPEND, SQLFilter("n > 5"))))
    assertEquals(5L, fields(kv, t, "k")("n"))
    // Increment(3) on 5 gives 8 and Increment(0.5) on 1.0 gives 1.5. Increment(2L) on the missing
    // c starts it at 2, and null removes gone, which the condition required to exist.
    assertTrue(await(kv.update(t, row("k", "n" -> Increment(3), "d" -> Increment(0.5), "c" -> Increment(2L), "gone" -> null),
      OverwriteMode.APPEND, SQLFilter("n == 5 AND exists(gone)"))))
    assertEquals(Map("n" -> 8L, "d" -> 1.5, "c" -> 2L), fields(kv, t, "k"))
  }

  @Test
  def batchUpdatesAnswerInInputOrder(): Unit = withKv { (kv, _) =>
    val t = table("batch")
    await(kv.update(t, row("exists", "a" -> 1L), OverwriteMode.OVERWRITE))
    val entries = (1 to 30).map(i => UpdateEntry(t, row(s"k$i", "i" -> i.toLong), OverwriteMode.APPEND)) :+
      UpdateEntry(t, row("exists", "a" -> 2L), OverwriteMode.APPEND_NEW)
    // The answers follow input order: 30 trues for the new keys, then false for APPEND_NEW on
    // "exists".
    assertEquals(Vector.fill(30)(true) :+ false, await(kv.update(entries.iterator)).successes)

    val publisher = new SingleThreadedPublisher[UpdateEntry]
    // The update must start before push, because push blocks until a subscriber has arrived and
    // asked for elements.
    val published = kv.update(publisher)
    publisher.push(Iterator(UpdateEntry(t, row("p1", "a" -> 1L), OverwriteMode.APPEND_NEW), UpdateEntry(t, row("exists", "a" -> 3L), OverwriteMode.APPEND_NEW)))
    assertEquals(Vector(true, false), await(published).successes)
    assertEquals(Map("i" -> 7L), fields(kv, t, "k7"))
  }

  @Test
  def updatesWithContext(): Unit = withKv { (kv, _) =>
    val t = table("context")
    // i % 20 maps the 40 entries onto 20 keys, two entries each. With APPEND_NEW only one write
    // per key can succeed, giving 20 successes.
    val entries = (1 to 40).map(i => ContextfulUpdateEntry(t, row(s"k${i % 20}", "i" -> i.toLong), OverwriteMode.APPEND_NEW, context = i))
    val results = kv.updateWithContext(entries.iterator).toList
    // Results carry each entry's context back. They are compared as sets, so their order doesn't
    // matter.
    assertEquals((1 to 40).toSet, results.map(_.context).toSet)
    assertEquals(20, results.count(_.success))
  }

  @Test
  def findWithColumnsFilterPartitionsAndPages(): Unit = withKv { (kv, _) =>
    val t = table("find")
    await(kv.update((1 to 25).map(i => UpdateEntry(t, row(f"k$i%02d", "i" -> i.toLong, "s" -> s"v$i", "odd" -> (i % 2 == 1)), OverwriteMode.OVERWRITE)).iterator))
    val partitions = 3
    // Each of three slices is read page by page, passing back the cookie, until the cookie comes
    // back empty.
    val seen = for (slice <- 0 until partitions) yield {
      var cookie = Array.empty[Byte]
      var rows = Vector.empty[Row]
      do {
        val answer = await(kv.find(t, Query(Seq("i"), GreaterThan("i", 2L), QueryLocator(slice, partitions, cookie), 4)))
        // No page may exceed the limit of 4 rows.
        assertTrue(answer.result.size <= 4)
        rows ++= answer.result
        cookie = answer.cookie
      } while (cookie.nonEmpty)
      rows
    }
    val all = seen.flatten
    assertTrue(seen.count(_.nonEmpty) > 1)
    // GreaterThan 2 leaves k03 to k25, 23 rows, each found exactly once across the slices.
    assertEquals((3 to 25).map(i => f"k$i%02d").toList, all.map(_.getKey).toList.sorted)
    // Only the requested column i comes back.
    assertEquals(Map("i" -> 3L), all.find(_.getKey == "k03").get.getFields)
    // odd and (i < 5 or s is v25) selects i = 1, 3 and 25.
    val sql = await(kv.find(t, Query(Seq("s"), SQLFilter("odd == true AND (i < 5 OR s == 'v25')"), QueryLocator(0, 1, Array.empty), 100)))
    assertEquals(List("k01", "k03", "k25"), sql.result.map(_.getKey).toList.sorted)
  }

  @Test
  def filterOperatorFamilies(): Unit = withKv { (kv, _) =>
    val t = table("filters")
    await(kv.update(Iterator(
      UpdateEntry(t, row("a", "n" -> 1L, "s" -> "apple", "d" -> 0.5), OverwriteMode.OVERWRITE),
      UpdateEntry(t, row("b", "n" -> 2L, "s" -> "banana", "x" -> true), OverwriteMode.OVERWRITE),
      UpdateEntry(t, row("c", "n" -> 3L, "s" -> "cherry", "d" -> 2.5), OverwriteMode.OVERWRITE))))
    // An Int filter value of 2 still matches the stored Longs 2 and 3.
    assertEquals(List("b", "c"), keys(kv, t, GreaterThanOrEqual("n", 2)))
    assertEquals(List("a"), keys(kv, t, LessThan("d", 1.0)))
    assertEquals(List("b"), keys(kv, t, EqualTo("x", true)))
    assertEquals(List("b"), keys(kv, t, StringStartsWith("s", "ban")))
    assertEquals(List("b"), keys(kv, t, StringEndsWith("s", "na")))
    assertEquals(List("c"), keys(kv, t, StringContains("s", "err")))
    assertEquals(List("a", "c"), keys(kv, t, In("s", Seq("apple", "cherry"))))
    // Only b lacks d.
    assertEquals(List("b"), keys(kv, t, Not(Exists("d"))))
    // a and c have d; a has n = 1 and c is cherry.
    assertEquals(List("a", "c"), keys(kv, t, And(Exists("d"), Or(LessThanOrEqual("n", 1), EqualTo("s", "cherry")))))
    // A filter that doesn't parse fails the Future with an IOException whose message holds EINVAL.
    val e = assertThrows("a filter that doesn't parse was accepted", classOf[java.io.IOException],
      () => await(kv.find(t, Query(Nil, SQLFilter("n >>> 1"), QueryLocator(0, 1, Array.empty), 10))))
    assertTrue(e.getMessage, e.getMessage.contains("EINVAL"))
  }

  @Test
  def auxiliaryOperations(): Unit = withKv { (kv, container) =>
    val t = table("aux")
    val aux = KeyValueAuxiliaryOperationsFactory.create(container)
    assertFalse(aux.exists(t))
    // A table that doesn't exist yet answers with Schema.empty.
    assertEquals(Schema.empty, aux.getSchema(t))
    val schema = Schema(Seq(Field("key", "string", nullable = false), Field("n", "long", nullable = true)))
    aux.updateSchema(t, schema)
    await(kv.update(t, row("k", "n" -> 1L), OverwriteMode.OVERWRITE))
    // This helper is built from FileOperations and the settings, and must read back the schema
    // written through aux.
    val helped = KVAuxiliaryOperationsHelper.get(FileOperationsFactory.create(container, StandIn.properties()), StandIn.properties())
    assertEquals(schema, helped.getSchema(t))
    // The schema lives as .#schema in the table's directory under container 1. toRealPath resolves
    // links so the path can equal the targets read from /proc.
    val schemaFile = StandIn.dataRoot.resolve("1").resolve(t.toString.drop(1)).resolve(".#schema").toRealPath()
    // Lists this process's open descriptors on Linux to check that getSchema closed the schema
    // file.
    val fds = Files.list(Paths.get("/proc/self/fd"))
    try assertFalse("the schema file was left open", fds.iterator.asScala.exists(fd => Try(Files.readSymbolicLink(fd)).toOption.contains(schemaFile)))
    finally fds.close()
    assertTrue(helped.exists(t))
    assertEquals(List("k"), keys(kv, t, Exists("n")))
    // truncate answers true, and afterwards the table no longer exists.
    assertTrue(helped.truncate(t))
    assertFalse(aux.exists(t))
    // The factory setting names a class to build, and an unknown name gives IllegalStateException.
    assertThrows("an unknown factory was used", classOf[IllegalStateException],
      () => KVAuxiliaryOperationsHelper.get(null, StandIn.properties("v3io.key-value.internal.factory" -> "no.such.Factory")))
  }

  @Test
  def pythonHelper(): Unit = {
    val helper = new KeyValueOperationsPythonHelper(StandIn.properties())
    val t = table("python").toString
    def pyRow(key: String, values: (String, AnyRef)*) = Map[String, AnyRef]("Key" -> key, "Values" -> values.toMap.asJava).asJava
    // The __increment key turns a value into an increment by 4.
    val increment = Map[String, AnyRef]("__increment" -> Long.box(4)).asJava
    assertEquals(List(true, true), helper.update(t, List(pyRow("a", "n" -> Long.box(1)), pyRow("b", "n" -> Long.box(2))).asJava, "OVERWRITE", "").asScala.toList)
    // n < 2 holds only for a, whose n is 1. a becomes 5, b stays 2, so the answers are true then
    // false.
    assertEquals(List(true, false), helper.update(t, List(pyRow("a", "n" -> increment), pyRow("b", "n" -> increment)).asJava, "APPEND", "n < 2").asScala.toList)
    val found = helper.find(t, List("n").asJava, "n > 1", 10)
    val rows = found.get("result").asInstanceOf[java.util.List[java.util.Map[String, AnyRef]]].asScala
    assertEquals(Set("a" -> 5L, "b" -> 2L), rows.map(r => r.get("Key") -> r.get("Values").asInstanceOf[java.util.Map[String, Any]].get("n")).toSet)
    // Both rows fit in one page of 10, so the cookie comes back empty.
    assertEquals(0, found.get("cookie").asInstanceOf[Array[Byte]].length)
  }
}
