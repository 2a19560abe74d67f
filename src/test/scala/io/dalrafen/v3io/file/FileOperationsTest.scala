/*
 * Exercises FileOperations against the daemon that StandIn starts: opening containers, mkdirs,
 * create, append and read, seeking, a failed block read, thread-safe streams, paged listing,
 * status, delete, rename and ownership. withFiles opens a container and builds FileOperations with
 * a 4096-byte data block size, so small files still cross block boundaries. Each test makes its
 * own top directory named after the class, the test and nanoTime, and the write and read helpers
 * each open, use and close one stream.
 */
package io.dalrafen.v3io.file

import java.io.{FileNotFoundException, IOException}
import java.nio.file.{FileAlreadyExistsException, Files, Paths}

import io.dalrafen.v3io.StandIn
import io.dalrafen.v3io.api.FileAttribute
import io.dalrafen.v3io.container.{Container, ContainerFactory, DoInContainer}
import io.dalrafen.v3io.daemon.client.api.UserContext
import io.dalrafen.v3io.fs.client.api.FsPermission
import org.junit.Assert._
import org.junit.Test

import scala.concurrent.Await
import scala.concurrent.duration._
import scala.util.Random

class FileOperationsTest {

  private val blockSize = 4096

  /**
   * The container gets the plain settings plus any extras. FileOperations gets the same extras
   * with default-data-block-size put in front.
   */
  private def withFiles[T](more: (String, String)*)(body: (FileOperations, Container) => T): T =
    DoInContainer(StandIn.properties(more: _*)) { container =>
      body(FileOperationsFactory.create(container, StandIn.properties(("default-data-block-size" -> blockSize.toString) +: more: _*)), container)
    }

  private def dir(name: String) = Paths.get(s"/${getClass.getSimpleName}-$name-${System.nanoTime}")

  private def write(files: FileOperations, path: java.nio.file.Path, data: Array[Byte], overwrite: Boolean = false): Unit = {
    // overwrite is the third argument. With false, creating an existing file throws
    // FileAlreadyExistsException.
    val out = files.openFileForCreate(path, 1024, overwrite, 1.toShort, 1024L)
    out.write(data)
    out.close()
  }

  private def read(files: FileOperations, path: java.nio.file.Path): Array[Byte] = {
    val in = files.openFileForRead(path, 1024)
    try org.apache.commons.io.IOUtils.toByteArray(in) finally in.close()
  }

  /**
   * Parses the string in base 8, so "750" becomes 488 before it is wrapped.
   */
  private def mode(octal: String) = new FsPermission(Integer.parseInt(octal, 8).toShort)

  @Test
  def containersOpenByIdAliasOrDefault(): Unit = {
    // Opens the default container, then container id 1, then the alias bigdata, which StandIn
    // creates as a data directory.
    for (props <- Seq(StandIn.properties(), StandIn.properties("container-id" -> "1"), StandIn.properties("container-alias" -> "bigdata"))) {
      val container = ContainerFactory.create(props)
      assertTrue(container.handle > 0)
      container.close()
    }
    assertThrows("id and alias were both accepted", classOf[IllegalArgumentException],
      () => ContainerFactory.create(StandIn.properties("container-id" -> "1", "container-alias" -> "bigdata")))
    assertThrows("a missing container opened", classOf[FileNotFoundException],
      () => ContainerFactory.create(StandIn.properties("container-alias" -> "missing")))
    // The daemon client is one per JVM, so settings that ask for a different allocation timeout
    // than the shared client's are refused.
    assertThrows("the shared client took another allocation timeout", classOf[IllegalStateException],
      () => ContainerFactory.create(StandIn.properties("default-allocation-timeout-ms" -> "1")))
  }

  @Test
  def mkdirsMakesMissingParentsWithTheUmask(): Unit = withFiles() { (files, _) =>
    val top = dir("mkdirs")
    assertTrue(files.mkdirs(top, mode("777")))
    // Only the last path part gets the 700 given. The missing parents a and a/b come out as
    // rwxr-xr-x.
    assertTrue(files.mkdirs(top.resolve("a/b/c"), mode("700")))
    assertEquals("rwxr-xr-x", files.awaitFileStatus(top.resolve("a/b")).getPermission.toString)
    assertEquals("rwx------", files.awaitFileStatus(top.resolve("a/b/c")).getPermission.toString)
    // mkdirs on a directory that already exists still returns true.
    assertTrue(files.mkdirs(top.resolve("a/b/c"), null))
    write(files, top.resolve("f"), Array[Byte](1))
    // A file along the path makes mkdirs fail with FileAlreadyExistsException.
    assertThrows("mkdirs under a file", classOf[FileAlreadyExistsException], () => files.mkdirs(top.resolve("f/g"), null))
  }

  @Test
  def createAppendAndReadBack(): Unit = withFiles() { (files, _) =>
    val top = dir("write")
    files.mkdirs(top, null)
    // 3 × 4096 + 100 = 12388 bytes, so the last of four blocks is partial.
    val data = Array.fill[Byte](3 * blockSize + 100)(Random.nextInt.toByte)
    write(files, top.resolve("f"), data)
    assertArrayEquals(data, read(files, top.resolve("f")))
    assertThrows("an existing file was overwritten", classOf[FileAlreadyExistsException], () => write(files, top.resolve("f"), Array[Byte](1)))
    val out = files.openFileForAppend(top.resolve("f"), 1024)
    out.write("tail".getBytes)
    out.close()
    assertArrayEquals(data ++ "tail".getBytes, read(files, top.resolve("f")))
    // With overwrite the old 12392 bytes are gone and only the two new bytes remain.
    write(files, top.resolve("f"), Array[Byte](7, 8), overwrite = true)
    assertArrayEquals(Array[Byte](7, 8), read(files, top.resolve("f")))
  }

  @Test
  def readSeeksAndPrefetches(): Unit = withFiles() { (files, _) =>
    val top = dir("read")
    files.mkdirs(top, null)
    // The byte pattern repeats every 251 bytes, which doesn't divide 4096, so a block read from
    // the wrong offset would hold different bytes.
    val data = Array.tabulate[Byte](10 * blockSize + 7)(i => (i % 251).toByte)
    write(files, top.resolve("f"), data)
    val in = files.openFileForRead(top.resolve("f"), 1024).asInstanceOf[V3IOInputStream]
    assertEquals(data(0), in.read().toByte)
    // After one byte has been read, the stream reports more bytes available.
    assertTrue(in.available() > 0)
    // 7 × 4096 + 3 = 28675. The read below crosses from block 7 into block 8 and still returns a
    // full 4096 bytes.
    in.seek(7L * blockSize + 3)
    val chunk = new Array[Byte](blockSize)
    assertEquals(blockSize, in.read(chunk))
    assertArrayEquals(data.slice(7 * blockSize + 3, 8 * blockSize + 3), chunk)
    in.seek(5)
    assertEquals(data(5), in.read().toByte)
    // Seeking exactly to the length is allowed, and read then returns -1.
    in.seek(data.length)
    assertEquals(-1, in.read())
    in.close()
  }

  @Test
  def readAfterAFailedBlockGoesOnFromTheSamePosition(): Unit = withFiles() { (_, container) =>
    // The flag makes the injected failure happen on the first attempt only.
    var failed = false
    // readAsyncFromFile is overridden so that the read at offset 4096 reports an error through the
    // visitor instead of going to the daemon.
    val files = new V3IOFileOperations(container, StandIn.properties("default-data-block-size" -> blockSize.toString)) {
      override def readAsyncFromFile(fd: Long, offset: Long, length: Long, userContext: UserContext): Unit =
        if (offset == blockSize && !failed) {
          failed = true
          userContext.getVisitor.visitOnMsgError(null, "the daemon failed this read")
        } else super.readAsyncFromFile(fd, offset, length, userContext)
    }
    val top = dir("failed")
    files.mkdirs(top, null)
    val data = Array.tabulate[Byte](4 * blockSize)(i => (i % 251).toByte)
    write(files, top.resolve("f"), data)
    val in = files.openFileForRead(top.resolve("f"), 1024)
    val chunk = new Array[Byte](blockSize)
    assertEquals(blockSize, in.read(chunk))
    // The failed second block surfaces as an IOException from read.
    assertThrows("a failed block was read", classOf[IOException], () => in.read(chunk))
    // The next read retries from offset 4096 instead of skipping past it, so it returns the second
    // block.
    assertEquals(blockSize, in.read(chunk))
    assertArrayEquals(data.slice(blockSize, 2 * blockSize), chunk)
    in.close()
  }

  @Test
  def threadSafeStreams(): Unit = withFiles("use-thread-safe-input-stream" -> "true", "use-thread-safe-output-stream" -> "true") { (files, _) =>
    val top = dir("safe")
    files.mkdirs(top, null)
    val data = Array.fill[Byte](2 * blockSize + 1)(3)
    write(files, top.resolve("f"), data)
    val in = files.openFileForRead(top.resolve("f"), 1024)
    // The thread-safe option changes the stream class that openFileForRead returns.
    assertTrue(in.isInstanceOf[V3IOThreadSafeInputStream])
    assertArrayEquals(data, org.apache.commons.io.IOUtils.toByteArray(in))
    in.close()
  }

  @Test
  def listDirPages(): Unit = withFiles("default-max-files-in-list-dir" -> "3") { (files, _) =>
    val top = dir("list")
    files.mkdirs(top, null)
    (1 to 8).foreach(i => write(files, top.resolve(f"file$i%02d"), Array.fill[Byte](i)(1)))
    files.mkdirs(top.resolve("sub"), null)
    val listed = files.listDir(top)
    // The test expects name order, so "sub" comes after the file names.
    assertEquals((1 to 8).map(i => f"file$i%02d") :+ "sub", listed.map(_.getPath.getFileName.toString).toSeq)
    // listed(4) is file05, 5 bytes long.
    assertEquals(5L, listed(4).getLen)
    assertTrue(listed.last.isDirectory)
    // An empty directory lists as a zero-length result.
    assertEquals(0, files.listDir(top.resolve("sub")).length)
  }

  @Test
  def statusOfFilesAndDirectories(): Unit = withFiles() { (files, _) =>
    val top = dir("status")
    files.mkdirs(top, mode("750"))
    write(files, top.resolve("f"), Array.fill[Byte](42)(1))
    val status = files.awaitFileStatus(top.resolve("f"))
    assertEquals(42L, status.getLen)
    assertFalse(status.isDirectory)
    // The file was created without a mode and shows rwxr-xr-x.
    assertEquals("rwxr-xr-x", status.getPermission.toString)
    assertEquals(System.getProperty("user.name"), status.getOwner)
    // The modification time must be within 60 seconds of the test's clock.
    assertTrue(math.abs(status.getModificationTime - System.currentTimeMillis) < 60000)
    assertTrue(status.getAccessTime > 0)
    // getFileStatus returns a Future. The directory made with 750 shows rwxr-x---.
    val dirStatus = Await.result(files.getFileStatus(top, FileAttribute.MODE), 10.seconds)
    assertTrue(dirStatus.isDirectory)
    assertEquals("rwxr-x---", dirStatus.getPermission.toString)
    assertThrows("status of a missing file", classOf[FileNotFoundException], () => files.awaitFileStatus(top.resolve("missing")))
  }

  @Test
  def deleteFilesAndDirectories(): Unit = withFiles() { (files, _) =>
    val top = dir("delete")
    files.mkdirs(top.resolve("full/deep"), null)
    write(files, top.resolve("full/deep/f"), Array[Byte](1))
    write(files, top.resolve("f"), Array[Byte](1))
    files.mkdirs(top.resolve("empty"), null)
    // Without recursive, a file and an empty directory are both deleted.
    assertTrue(files.delete(top.resolve("f"), false))
    assertTrue(files.delete(top.resolve("empty"), false))
    // A non-empty directory needs recursive, otherwise the delete throws IOException.
    assertThrows("a full directory was deleted without recursive", classOf[IOException], () => files.delete(top.resolve("full"), false))
    assertTrue(files.delete(top.resolve("full"), true))
    // Deleting a path that is already gone returns false rather than throwing.
    assertFalse(files.delete(top.resolve("full"), true))
    assertEquals(0, files.listDir(top).length)
  }

  @Test
  def renameFilesAndTrees(): Unit = withFiles() { (files, _) =>
    val top = dir("rename")
    files.mkdirs(top.resolve("tree/inner"), null)
    files.mkdirs(top.resolve("target"), null)
    write(files, top.resolve("tree/inner/f"), "deep".getBytes)
    write(files, top.resolve("a"), "a".getBytes)
    assertTrue(files.renameFile(top.resolve("a"), top.resolve("b")))
    assertArrayEquals("a".getBytes, read(files, top.resolve("b")))
    // Renaming onto an existing directory moves the file inside it, as target/b.
    assertTrue(files.renameFile(top.resolve("b"), top.resolve("target")))
    assertArrayEquals("a".getBytes, read(files, top.resolve("target/b")))
    assertTrue(files.renameFile(top.resolve("tree"), top.resolve("moved")))
    assertArrayEquals("deep".getBytes, read(files, top.resolve("moved/inner/f")))
    // The old tree path no longer exists, so a recursive delete of it returns false.
    assertFalse(files.delete(top.resolve("tree"), true))
    // A missing source makes renameFile return false.
    assertFalse(files.renameFile(top.resolve("missing"), top.resolve("x")))
  }

  @Test
  def permissionsAndOwners(): Unit = withFiles() { (files, _) =>
    val top = dir("chmod")
    files.mkdirs(top, null)
    write(files, top.resolve("f"), Array[Byte](1))
    // Octal 640 shows as rw-r-----.
    Await.result(files.setPermission(top.resolve("f"), mode("640")), 10.seconds)
    assertEquals("rw-r-----", files.awaitFileStatus(top.resolve("f")).getPermission.toString)
    // setOwner takes a user name and a group name and returns a Future.
    Await.result(files.setOwner(top.resolve("f"), "daemon", "bin"), 10.seconds)
    val status = files.awaitFileStatus(top.resolve("f"))
    assertEquals(("daemon", "bin"), (status.getOwner, status.getGroup))
    // A group that no user shares a name or number with
    Await.result(files.setOwner(top.resolve("f"), null, "users"), 10.seconds)
    // A null user changes the group only.
    assertEquals("users", files.awaitFileStatus(top.resolve("f")).getGroup)
    // The file on disk, under container directory 1 with the leading slash dropped from top, must
    // still carry uid 1 from the earlier setOwner.
    assertEquals(1, Files.getAttribute(StandIn.dataRoot.resolve("1").resolve(top.toString.drop(1)).resolve("f"), "unix:uid"))
  }
}
