/*
 * Runs Spark's v3io.kv and v3io.counter formats end to end on a local session. It writes
 * DataFrames with each SaveMode, reads them back, and checks schema, rows, filters and the
 * separation of tables by container. All writes and reads share the connection options from
 * StandIn.properties(). Each test gets fresh table paths, and rows are sorted by their first
 * column before comparing, since their order across partitions is not fixed.
 */
package io.dalrafen.v3io.spark.sql.kv

import java.nio.file.Paths

import io.dalrafen.v3io.StandIn
import io.dalrafen.v3io.container.DoInContainer
import io.dalrafen.v3io.kv.{KeyValueOperations, OverwriteMode, SimpleRow}
import org.apache.spark.sql.{DataFrame, Row, SaveMode, SparkSession}
import org.junit.Assert._
import org.junit.{AfterClass, Test}

import scala.collection.JavaConverters._
import scala.concurrent.Await
import scala.concurrent.duration._

object DataSourcesTest {
  /**
   * The session is lazy and shared by all tests: it is created on first use, with two local
   * threads, no UI and the driver bound to loopback.
   */
  lazy val spark: SparkSession = SparkSession.builder().master("local[2]").appName("DataSourcesTest")
    .config("spark.ui.enabled", "false").config("spark.driver.host", "127.0.0.1").config("spark.driver.bindAddress", "127.0.0.1").getOrCreate()

  @AfterClass
  def stop(): Unit = spark.stop()
}

class DataSourcesTest {
  import DataSourcesTest.spark
  import spark.implicits._

  /**
   * These options go to every read and write below; the two read settings make even a few rows go
   * through several partitions.
   */
  private val connection = StandIn.properties("read.partitions" -> "3", "read.batch-size" -> "2").asScala.toMap

  private def path(name: String) = s"/spark-$name-${System.nanoTime}"

  private def people(rows: (String, Int, Double, Boolean)*): DataFrame = rows.toDF("name", "age", "score", "active")

  private def write(df: DataFrame, format: String, table: String, mode: SaveMode, more: (String, String)*): Unit =
    df.write.format(format).options(connection ++ more).mode(mode).save(table)

  private def read(format: String, table: String): DataFrame = spark.read.format(format).options(connection).load(table)

  private def sorted(df: DataFrame): List[Row] = df.collect().toList.sortBy(_.getString(0))

  @Test
  def keyValueWriteThenRead(): Unit = {
    val table = path("kv")
    // The key option makes the name column the item key.
    write(people(("ann", 31, 1.5, true), ("bob", 25, 2.0, false), ("cid", 40, 0.5, true)), "v3io.kv", table, SaveMode.Overwrite, "key" -> "name")
    val back = read("v3io.kv", table)
    // Int columns come back as bigint, so age 31 reads as 31L.
    assertEquals(List("name" -> "string", "age" -> "bigint", "score" -> "double", "active" -> "boolean"),
      back.schema.fields.map(f => f.name -> f.dataType.simpleString).toList)
    assertEquals(List(Row("ann", 31L, 1.5, true), Row("bob", 25L, 2.0, false), Row("cid", 40L, 0.5, true)), sorted(back))
    // age > 30 && active keeps ann (31, true) and cid (40, true); bob (25, false) drops out.
    assertEquals(List(Row("ann", 1.5), Row("cid", 0.5)), sorted(back.filter($"age" > 30 && $"active").select("name", "score")))
    // An item without the last columns, a boolean among them, reads them as nulls.
    val sparse = path("sparse")
    write(Seq(("ann", Option(1.5), Option(true))).toDF("name", "score", "active"), "v3io.kv", sparse, SaveMode.Overwrite, "key" -> "name")
    // dee is written through KeyValueOperations directly, not through Spark, so its item has only
    // the name attribute.
    DoInContainer(StandIn.properties())(c => Await.result(KeyValueOperations(c).update(Paths.get(sparse), SimpleRow("dee", Map("name" -> "dee")), OverwriteMode.OVERWRITE), 30.seconds))
    assertEquals(List(Row("ann", 1.5, true), Row("dee", null, null)), sorted(read("v3io.kv", sparse)))
  }

  @Test
  def keyValueSaveModes(): Unit = {
    val table = path("modes")
    // ErrorIfExists succeeds on a new table, and Append then adds cid. Ignore on an existing table
    // writes nothing, so the count stays 3. ErrorIfExists on an existing table throws
    // IllegalArgumentException, and Overwrite replaces every row, leaving only fay.
    write(people(("ann", 1, 1.0, true), ("bob", 2, 2.0, true)), "v3io.kv", table, SaveMode.ErrorIfExists, "key" -> "name")
    write(people(("cid", 3, 3.0, true)), "v3io.kv", table, SaveMode.Append, "key" -> "name")
    assertEquals(List("ann", "bob", "cid"), sorted(read("v3io.kv", table)).map(_.getString(0)))
    write(people(("dan", 4, 4.0, false)), "v3io.kv", table, SaveMode.Ignore, "key" -> "name")
    assertEquals(3, read("v3io.kv", table).count())
    assertThrows(classOf[IllegalArgumentException], () => write(people(("eve", 5, 5.0, true)), "v3io.kv", table, SaveMode.ErrorIfExists, "key" -> "name"))
    write(people(("fay", 6, 6.0, true)), "v3io.kv", table, SaveMode.Overwrite, "key" -> "name")
    assertEquals(List(Row("fay", 6L, 6.0, true)), sorted(read("v3io.kv", table)))
    // The same path in container 7, named by the path's authority: a table apart from the one above.
    val other = s"v3io://7$table"
    // No key option is given here; the frame's first column is called key.
    write(Seq(("gil", 7L)).toDF("key", "n"), "v3io.kv", other, SaveMode.ErrorIfExists)
    assertThrows(classOf[IllegalArgumentException], () => write(Seq(("hal", 8L)).toDF("key", "n"), "v3io.kv", other, SaveMode.ErrorIfExists))
    write(Seq(("ivy", 9L)).toDF("key", "n"), "v3io.kv", other, SaveMode.Overwrite)
    assertEquals(List(Row("ivy", 9L)), sorted(spark.read.format(KeyValueFormat).options(connection + ("container-id" -> "7")).load(table)))
  }

  @Test
  def countersWriteIncrementAndRead(): Unit = {
    val counters = path("counters")
    write(Seq(("a", 1L), ("b", 10L)).toDF("key", "value"), "v3io.counter", counters, SaveMode.ErrorIfExists)
    assertEquals(List(Row("a", 1L), Row("b", 10L)), sorted(read("v3io.counter", counters)))
    // With operation increment, Append adds to existing counters (a: 1 + 5 = 6) and creates new
    // ones (c: 2); b keeps 10.
    write(Seq(("a", 5L), ("c", 2L)).toDF("key", "value"), "v3io.counter", counters, SaveMode.Append, "operation" -> "increment")
    assertEquals(List(Row("a", 6L), Row("b", 10L), Row("c", 2L)), sorted(read("v3io.counter", counters)))
    // Ignore on an existing counter table writes nothing, so a stays 6.
    write(Seq(("a", 100L)).toDF("key", "value"), "v3io.counter", counters, SaveMode.Ignore)
    assertEquals(6L, sorted(read("v3io.counter", counters)).head.getLong(1))
    assertEquals(List(2L, 6L, 10L), read("v3io.counter", counters).select("value").as[Long].collect().toList.sorted)
    assertEquals(List(Row("b", 10L)), sorted(read("v3io.counter", counters).filter($"value" > 6)))
    assertThrows(classOf[IllegalArgumentException], () => write(Seq(("a", 1L)).toDF("key", "value"), "v3io.counter", counters, SaveMode.ErrorIfExists))
    // Overwrite with operation reset drops every old counter, leaving only z = 3, which is read
    // back through the FastCounterDataFormat constant.
    write(Seq(("z", 3L)).toDF("key", "value"), "v3io.counter", counters, SaveMode.Overwrite, "operation" -> "reset")
    assertEquals(List(Row("z", 3L)), sorted(spark.read.format(counter.FastCounterDataFormat).options(connection).load(counters)))
    // The same path in container 7 is a separate counter table, with save modes behaving as they
    // do above.
    val other = s"v3io://7$counters"
    write(Seq(("m", 1L)).toDF("key", "value"), "v3io.counter", other, SaveMode.ErrorIfExists)
    assertThrows(classOf[IllegalArgumentException], () => write(Seq(("m", 1L)).toDF("key", "value"), "v3io.counter", other, SaveMode.ErrorIfExists))
    write(Seq(("n", 2L)).toDF("key", "value"), "v3io.counter", other, SaveMode.Overwrite)
    assertEquals(List(Row("n", 2L)), sorted(read("v3io.counter", other)))
  }
}
