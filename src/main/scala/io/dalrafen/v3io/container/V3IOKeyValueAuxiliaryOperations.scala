/*
 * Keeps a collection's schema as JSON in a file named ".#schema" inside the collection's
 * directory, with all file access going through the injected file operations. getSchema checks the
 * file's status first and returns an empty schema when the path is missing or is a directory.
 * Otherwise readAndParseSchema reads and parses the file. updateSchema creates the collection
 * directory before it writes the serialized schema.
 */
package io.dalrafen.v3io.container

import java.io.{FileNotFoundException, PrintStream}
import java.nio.file.Path

import io.dalrafen.v3io.common.WithCloseable
import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.file.FileOperations
import io.dalrafen.v3io.fs.client.api.FsPermission
import org.json4s.jackson.Serialization

import scala.io.Source
import scala.util.{Failure, Success, Try}

class V3IOKeyValueAuxiliaryOperations(fileOperations: FileOperations) extends KeyValueAuxiliaryOperations with Logging {

  private implicit def jsonFormats = org.json4s.DefaultFormats

  override def getSchema(collection: Path): Schema = {
    logDebug(s"calling getSchema for $collection")
    val schemaPath = collection.resolve(".#schema")
    Try(fileOperations.awaitFileStatus(schemaPath)) match {
      case Success(fileStatus) if (fileStatus.isDirectory) => Schema(Seq.empty)
      case Success(_) => readAndParseSchema(schemaPath)
      // Only a missing file means "no schema"; any other status failure is rethrown to the caller.
      case Failure(exception) if (exception.isInstanceOf[FileNotFoundException]) => Schema(Seq.empty)
      case Failure(exception) => throw exception
    }
  }

  def readAndParseSchema(schemaPath: Path): Schema = {
    import org.json4s._
    import org.json4s.jackson.JsonMethods._

    def is(schemaPath: Path) = {
      fileOperations.openFileForRead(schemaPath, -1)
    }

    def json(schemaPath: Path) = {
      // The file's lines are joined with no separator before parsing.
      WithCloseable(is(schemaPath))(in => parse(Source.fromInputStream(in).getLines.mkString))
    }

    // Extraction uses the default json4s formats declared on the class.
    json(schemaPath).extract[Schema]
  }

  override def updateSchema(collection: Path, schema: Schema): Unit = {
    val schemaPath = collection.resolve(".#schema")
    logDebug(s"Updating schema at $schemaPath")
    // Creating the directory first lets an update on a new collection succeed.
    fileOperations.mkdirs(collection, FsPermission.getDefault)
    val os = fileOperations.openFileForCreate(schemaPath, 65536, true, 1.toShort, 65536L)
    val ps = new PrintStream(os)
    try {
      ps.print(Serialization.write(schema))
    } finally {
      // Closing the PrintStream also closes the stream it wraps, which releases the created file.
      ps.close()
    }
  }

  override def exists(collection: Path): Boolean = {
    try {
      fileOperations.awaitFileStatus(collection)
      true
    } catch {
      // Only FileNotFoundException gives false; other errors from the status call propagate.
      case e: FileNotFoundException => false
    }
  }

  override def truncate(collection: Path): Boolean = {
    fileOperations.delete(collection, true)
  }
}
