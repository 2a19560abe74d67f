/*
 * Pages through a directory listing from the container's file system client and exposes it as one
 * lazy stream of FileStatus entries. A page is fetched only when the current buffer runs dry, and
 * each request resumes after the file name last seen.
 */
package io.dalrafen.v3io.file

import java.nio.file.Path

import io.dalrafen.v3io.container.Container
import io.dalrafen.v3io.fs.client.api.{DirContent, FileStatus}

private class ListDirIterator(path: Path, maxFilesInListDir: Long, container: Container) extends Iterator[FileStatus] {

  var dirContentOption = Option.empty[DirContent]
  var lastFile = ""
  var buffer: Iterator[FileStatus] = Iterator.empty
  val fsClient = container.fsClient

  // Loads the next page of the listing, continuing after the last file seen, unless the server reported nothing left
  private def fetch(): Unit = {
    // On the first call the option is empty, so forall is true and a fetch always happens;
    // afterwards it fetches only while the remaining count is positive.
    if (dirContentOption.forall(_.getObjectRemaining > 0)) {
      val dirContent = fsClient.listDir(container.handle, path, lastFile, maxFilesInListDir)
      dirContentOption = Some(dirContent)
      // If the last entry, its path or its file name is null, lastFile keeps its previous value.
      Option(dirContent.getLastFile)
          .flatMap(fileStatus => Option(fileStatus.getPath))
          .flatMap(p => Option(p.getFileName))
          .foreach(fileNamePath => lastFile = fileNamePath.toString)
      buffer = dirContent.getContent.iterator
    }
  }

  override def hasNext(): Boolean = {
    if (!buffer.hasNext) {
      fetch()
      if (!buffer.hasNext) {
        return false
      }
    }
    true
  }

  override def next(): FileStatus = {
    if (!buffer.hasNext) {
      fetch()
    }

    // When no page was loaded, the buffer stays empty and this throws NoSuchElementException.
    buffer.next()
  }

}
