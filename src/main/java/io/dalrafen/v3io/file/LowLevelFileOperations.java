/*
 * Extends FileOperations with descriptor-based file access. It can open a file to a long
 * descriptor, read asynchronously, and write synchronously or asynchronously at an offset with a
 * UserContext. It also decodes read results from a message and supplies and takes back read and
 * write buffers.
 */
package io.dalrafen.v3io.file;

import io.dalrafen.v3io.api.Mode;
import io.dalrafen.v3io.api.OFlag;
import io.dalrafen.v3io.api.exception.V3IOOutOfMemoryException;
import io.dalrafen.v3io.api.internal.DataReadInfo;
import io.dalrafen.v3io.api.internal.DataSlice;
import io.dalrafen.v3io.daemon.client.api.UserContext;
import io.dalrafen.v3io.daemon.client.api.V3IOMsg;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;

/*
    Internal interface exposing low-level file operations in addition to the high-level ones.
*/
interface LowLevelFileOperations extends FileOperations {

  long openFile(Path path, Collection<Mode> mode, Collection<OFlag> oflag) throws IOException;

  void readAsyncFromFile(long fd, long offset, long length, UserContext userContext) throws IOException;
  void closeFile(long fd) throws IOException;

  /**
   * Decodes the read result carried by a response message; the read visitor calls this and treats
   * a null result as a failure.
   */
  DataReadInfo getDataReadInfo(V3IOMsg msg) throws IOException;

  void releaseReadBuffer(long address) throws IOException;

  int writeToFile(long fd, long offset, DataSlice dataSlice) throws IOException;

  DataSlice getWriteBuffer(int size) throws V3IOOutOfMemoryException;

  void writeAsyncToFile(long fd, long offset, DataSlice dataSlice, UserContext userContext) throws IOException;

  void recycleWriteBuffer(DataSlice slice);
}
