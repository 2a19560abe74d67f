package io.dalrafen.v3io.example

import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Paths
import java.util.Properties

import io.dalrafen.v3io.container.DoInContainer
import io.dalrafen.v3io.file.{FileOperationsFactory, V3IOInputStream}
import io.dalrafen.v3io.fs.client.api.FsPermission
import org.apache.commons.io.IOUtils

import scala.concurrent.Await
import scala.concurrent.duration._

/**
 * Uses the library against a running daemon (the stand-in, as the README starts it).
 * Arguments: the daemon URL and the shared-memory directory the daemon uses.
 */
object Example {

  def main(args: Array[String]): Unit = {
    val props = new Properties()
    props.setProperty("daemon-url", args.headOption.getOrElse("tcp://127.0.0.1:7070"))
    props.setProperty("shared-memory-dir", args.lift(1).getOrElse("/tmp/v3io/shm/"))
    props.setProperty("write-shared-mem-buff-size-mb", "16")
    try {
      files(props)
    } finally {
      sys.exit(0)
    }
  }

  private def files(props: Properties): Unit = DoInContainer(props) { container =>
    val files = FileOperationsFactory.create(container, props)
    val dir = Paths.get(s"/example-${System.currentTimeMillis}")
    files.mkdirs(dir.resolve("docs"), null)
    println(s"made $dir/docs")

    val out = files.openFileForCreate(dir.resolve("docs/hello.txt"), 1024, false, 1.toShort, 1024L)
    out.write("Hello, ".getBytes(UTF_8))
    out.close()
    val more = files.openFileForAppend(dir.resolve("docs/hello.txt"), 1024)
    more.write("world!".getBytes(UTF_8))
    more.close()
    println("wrote docs/hello.txt and appended to it")

    val in = files.openFileForRead(dir.resolve("docs/hello.txt"), 1024)
    println(s"read back: '${IOUtils.toString(in, UTF_8)}'")
    in.asInstanceOf[V3IOInputStream].seek(7)
    println(s"after a seek to 7: '${IOUtils.toString(in, UTF_8)}'")
    in.close()

    files.listDir(dir.resolve("docs")).foreach(s => println(s"listed ${s.getPath}: ${s.getLen} bytes, ${s.getPermission}"))
    val status = files.awaitFileStatus(dir.resolve("docs/hello.txt"))
    println(s"status: ${status.getLen} bytes, owner ${status.getOwner}, group ${status.getGroup}, directory ${status.isDirectory}")

    files.renameFile(dir.resolve("docs/hello.txt"), dir.resolve("docs/greeting.txt"))
    Await.result(files.setPermission(dir.resolve("docs/greeting.txt"), new FsPermission(Integer.parseInt("600", 8).toShort)), 10.seconds)
    println(s"renamed to greeting.txt with permission ${files.awaitFileStatus(dir.resolve("docs/greeting.txt")).getPermission}")

    files.delete(dir, true)
    println(s"deleted $dir: ${files.listDir(Paths.get("/")).forall(_.getPath.getFileName.toString != dir.getFileName.toString)}")
  }
}
