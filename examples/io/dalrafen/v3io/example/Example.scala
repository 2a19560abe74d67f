/*
 * Runs the library's client APIs one after another against a running daemon, using the URL and
 * shared-memory directory given as arguments: files, key-value rows, tiny counters, the reflective
 * Python entry classes and then the Spark data sources. main builds one Properties object and
 * passes it to every step. The first three steps each open their own container through
 * DoInContainer. The Spark step passes the same settings as data-source options. Every step puts
 * the current time in milliseconds into its paths, and the first exception stops the sequence.
 */
package io.dalrafen.v3io.example

import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Paths
import java.util.Properties

import io.dalrafen.v3io.container.DoInContainer
import io.dalrafen.v3io.file.{FileOperationsFactory, V3IOInputStream}
import io.dalrafen.v3io.fs.client.api.FsPermission
import io.dalrafen.v3io.kv._
import io.dalrafen.v3io.kv.tiny.TinyMetaObjects.ValueTinyMetaObject
import io.dalrafen.v3io.kv.tiny.{PairedLong, TinyData, TinyMetaDataOperations, Validation}
import io.dalrafen.v3io.meta.client.api.MetaOperation
import org.apache.commons.io.IOUtils
import org.apache.spark.sql.{SaveMode, SparkSession}

import scala.collection.JavaConverters._
import scala.concurrent.Await
import scala.concurrent.duration._

/**
 * Uses the library against a running daemon (the stand-in, as the README starts it).
 * Arguments: the daemon URL and the shared-memory directory the daemon uses.
 */
object Example {

  def main(args: Array[String]): Unit = {
    val props = new Properties()
    // With no arguments the URL falls back to loopback port 7070. args.lift(1) gives None instead
    // of throwing when only one argument is given, so the directory falls back on its own.
    props.setProperty("daemon-url", args.headOption.getOrElse("tcp://127.0.0.1:7070"))
    props.setProperty("shared-memory-dir", args.lift(1).getOrElse("/tmp/v3io/shm/"))
    props.setProperty("write-shared-mem-buff-size-mb", "16")
    // The client's actor system keeps the JVM alive, so the example ends it.
    val code = try {
      // Steps run in this order and share only props. files removes its directory at the end,
      // while the tables and counters of the later steps stay in place.
      files(props)
      keyValues(props)
      counters(props)
      python(props)
      spark(props)
      0
    } catch {
      // Only Exception is caught. The stack trace is printed, the remaining steps are skipped and
      // the exit status becomes 1.
      case e: Exception =>
        e.printStackTrace()
        1
    }
    sys.exit(code)
  }

  /**
   * Takes one file through create, append, read with seek, listing, status, rename, chmod and
   * recursive delete, all inside a fresh top-level directory.
   */
  private def files(props: Properties): Unit = DoInContainer(props) { container =>
    val files = FileOperationsFactory.create(container, props)
    val dir = Paths.get(s"/example-${System.currentTimeMillis}")
    files.mkdirs(dir.resolve("docs"), null)
    println(s"made $dir/docs")

    // The third argument, false, refuses an existing file, and FileOperationsTest expects
    // FileAlreadyExistsException in that case. The directory is new, so the create succeeds.
    val out = files.openFileForCreate(dir.resolve("docs/hello.txt"), 1024, false, 1.toShort, 1024L)
    out.write("Hello, ".getBytes(UTF_8))
    out.close()
    // Append writes after the 7 bytes of "Hello, ", so the file ends up holding "Hello, world!",
    // 13 bytes.
    val more = files.openFileForAppend(dir.resolve("docs/hello.txt"), 1024)
    more.write("world!".getBytes(UTF_8))
    more.close()
    println("wrote docs/hello.txt and appended to it")

    val in = files.openFileForRead(dir.resolve("docs/hello.txt"), 1024)
    println(s"read back: '${IOUtils.toString(in, UTF_8)}'")
    // seek is reached through V3IOInputStream, hence the cast. Moving back to offset 7 lets the
    // already drained stream be read again, which gives "world!".
    in.asInstanceOf[V3IOInputStream].seek(7)
    println(s"after a seek to 7: '${IOUtils.toString(in, UTF_8)}'")
    in.close()

    files.listDir(dir.resolve("docs")).foreach(s => println(s"listed ${s.getPath}: ${s.getLen} bytes, ${s.getPermission}"))
    // awaitFileStatus blocks for the status. getFileStatus returns a Future instead.
    val status = files.awaitFileStatus(dir.resolve("docs/hello.txt"))
    println(s"status: ${status.getLen} bytes, owner ${status.getOwner}, group ${status.getGroup}, directory ${status.isDirectory}")

    files.renameFile(dir.resolve("docs/hello.txt"), dir.resolve("docs/greeting.txt"))
    // setPermission returns a Future, awaited for up to 10 seconds. "600" parsed in base 8 is 384,
    // which the status prints as rw-------.
    Await.result(files.setPermission(dir.resolve("docs/greeting.txt"), new FsPermission(Integer.parseInt("600", 8).toShort)), 10.seconds)
    println(s"renamed to greeting.txt with permission ${files.awaitFileStatus(dir.resolve("docs/greeting.txt")).getPermission}")

    // true makes the delete recursive. FileOperationsTest expects an IOException for a non-empty
    // directory without it.
    files.delete(dir, true)
    // Prints true when no entry at the container root still has the directory's name. forall over
    // an empty listing is also true.
    println(s"deleted $dir: ${files.listDir(Paths.get("/")).forall(_.getPath.getFileName.toString != dir.getFileName.toString)}")
  }

  private def keyValues(props: Properties): Unit = DoInContainer(props) { container =>
    val kv = KeyValueOperations(container)
    val table = Paths.get(s"/example-table-${System.currentTimeMillis}")
    val rows = Seq(SimpleRow("alice", Map("age" -> 31L, "city" -> "Oslo")), SimpleRow("bob", Map("age" -> 25L, "city" -> "Rome")))
    // An iterator update answers with successes, one Boolean per row in input order. OVERWRITE
    // replaces each whole row.
    println(s"updated rows: ${Await.result(kv.update(table, rows.iterator, OverwriteMode.OVERWRITE), 10.seconds).successes}")
    // APPEND with an SQLFilter applies only when the stored row matches. bob's city is Rome, so
    // Increment(1L) adds to the stored age: 25 becomes 26.
    Await.result(kv.update(table, SimpleRow("bob", Map("age" -> Increment(1L))), OverwriteMode.APPEND, SQLFilter("city == 'Rome'")), 10.seconds)
    // Slice 0 of 1 covers the whole table, the empty cookie starts at the beginning, and at most
    // 10 rows come back. GreaterThan is strict, so bob at 26 is left out and only alice (31) is
    // found.
    val found = Await.result(kv.find(table, Query(Seq("age", "city"), Filters.GreaterThan("age", 26L), QueryLocator(0, 1, Array.empty), 10)), 10.seconds)
    found.result.foreach(row => println(s"found ${row.getKey}: ${row.getFields}"))
    // Asking for "age" alone returns just that field, bob's 26.
    println(s"bob by key: ${Await.result(kv.findByKey(table, "bob", Seq("age")), 10.seconds).getFields}")
  }

  private def counters(props: Properties): Unit = DoInContainer(props) { container =>
    val tiny = TinyMetaDataOperations(container)
    val name = s"/example-counters-${System.currentTimeMillis}/visits"
    // RESET sets the counter to 10, held in the low half of a PairedLong.
    Await.result(tiny.updateObject(new ValueTinyMetaObject(name, new TinyData(MetaOperation.RESET, PairedLong.withLow(10)))), 10.seconds)
    // The Validation makes the increment conditional on the stored value equalling 10. RESET has
    // just set 10, so 5 is added, giving 15.
    val added = Await.result(tiny.updateObject(new ValueTinyMetaObject(name, new TinyData(MetaOperation.INCREMENT, PairedLong.withLow(5))),
      new Validation(Validation.Type.EQUALS, PairedLong.withLow(10))), 10.seconds)
    // getObject takes a Path where updateObject took the string name. getLow reads back the low
    // half.
    println(s"counter incremented: $added, value ${Await.result(tiny.getObject(Paths.get(name)), 10.seconds).getData.getValue.getLow}")
  }

  // The entry classes as py4j calls them: by reflection, with Java collections.
  private def python(props: Properties): Unit = {
    def make(className: String, arg: AnyRef): AnyRef =
      // Picks the first public constructor with exactly one parameter. get throws
      // NoSuchElementException when there is none.
      Class.forName(className).getConstructors.find(_.getParameterCount == 1).get.newInstance(arg).asInstanceOf[AnyRef]
    def call(target: AnyRef, method: String, args: AnyRef*): AnyRef =
      // Matches on name and argument count only, so among overloads of equal arity the first one
      // that getMethods returns is called.
      target.getClass.getMethods.find(m => m.getName == method && m.getParameterCount == args.size).get.invoke(target, args: _*)
    val kv = make("io.dalrafen.v3io.kv.KeyValueOperationsPythonHelper", props)
    val table = s"/example-python-${System.currentTimeMillis}"
    // One row in the shape the helper reads: a Java map with Key and Values, where Values is
    // itself a Java map with boxed numbers.
    val rows = List(Map[String, AnyRef]("Key" -> "k1", "Values" -> Map[String, AnyRef]("n" -> Long.box(1)).asJava).asJava).asJava
    // The mode goes by name. The last argument is the condition string, empty here, as in
    // KeyValueOperationsTest.
    println(s"python update: ${call(kv, "update", table, rows, "OVERWRITE", "")}")
    // This find overload takes five arguments: table, columns, filter, limit and a starting
    // cookie, empty here. The answer is a Java map whose "result" entry holds the rows.
    println(s"python find: ${call(kv, "find", table, List("n").asJava, "n == 1", Int.box(10), Array.emptyByteArray).asInstanceOf[java.util.Map[_, _]].get("result")}")
    // This helper's constructor takes the settings as a Java Map, not as Properties.
    val tiny = make("io.dalrafen.v3io.kv.tiny.TinyMetadataOperationsPythonHelper", props.asScala.toMap.asJava)
    // Eight arguments, boxed Longs or strings as py4j would send them. The operation goes by name
    // as "RESET".
    call(tiny, "updateTinyMetaObject", s"$table/counter", Long.box(0), Long.box(42), "RESET", Long.box(0), Long.box(0), Long.box(0), "NONE")
    println(s"python counter: ${call(tiny, "getTinyMetaObject", s"$table/counter")}")
  }

  private def spark(props: Properties): Unit = {
    // A local session with two worker threads and no web UI, with the driver bound to loopback.
    val spark = SparkSession.builder().master("local[2]").appName("example").config("spark.ui.enabled", "false").config("spark.driver.host", "127.0.0.1").config("spark.driver.bindAddress", "127.0.0.1").getOrCreate()
    import spark.implicits._
    // The connection settings become data-source options. read.partitions is the key that
    // ContainerConfigTest reads as ContainerConfig.readPartitions.
    val options = props.asScala.toMap + ("read.partitions" -> "2")
    val table = s"/example-spark-${System.currentTimeMillis}"
    // The key option makes the name column each row's key.
    Seq(("alice", 31, 1.5, true), ("bob", 25, 2.5, false)).toDF("name", "age", "score", "member")
      .write.format("v3io.kv").options(options).option("key", "name").mode(SaveMode.Overwrite).save(table)
    val people = spark.read.format("v3io.kv").options(options).load(table)
    println("v3io.kv table:")
    people.orderBy("name").show()
    println("members older than 30:")
    // alice is the only member older than 30, so she is the one row shown.
    people.filter($"age" > 30 && $"member").select("name", "score").show()

    val counters = s"$table-counters"
    // The first counter write in Append mode sets visits to 10 and likes to 3.
    Seq(("visits", 10L), ("likes", 3L)).toDF("key", "value").write.format("v3io.counter").options(options).mode(SaveMode.Append).save(counters)
    // This write differs from the previous one only by setting the operation option to increment,
    // for visits with 5.
    Seq(("visits", 5L)).toDF("key", "value").write.format("v3io.counter").options(options).option("operation", "increment")
      .mode(SaveMode.Append).save(counters)
    println("v3io.counter counters:")
    spark.read.format("v3io.counter").options(options).load(counters).orderBy("key").show()
    spark.stop()
  }
}
