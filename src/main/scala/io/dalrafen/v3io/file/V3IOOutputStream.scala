package io.dalrafen.v3io.file

import java.io.{FileNotFoundException, IOException, OutputStream}
import java.nio.file.{FileAlreadyExistsException, Path}
import java.util.concurrent.atomic.AtomicBoolean
import java.util.{Collection, Collections, EnumSet, Properties}

import io.dalrafen.v3io.api.exception.{V3IOException, V3IOOutOfMemoryException}
import io.dalrafen.v3io.api.internal.DataSlice
import io.dalrafen.v3io.api.{FileAttribute, Mode, OFlag}
import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.daemon.client.api.consts.{ConfigDefault, ConfigProperty}
import io.dalrafen.v3io.fs.client.api.FileStatus
import io.dalrafen.v3io.util.Timers

class V3IOOutputStream private[file](
                                      val lowLevelFileOperations: LowLevelFileOperations,
                                      val fileName: Path,
                                      val config: Properties
                                    )  extends OutputStream with Logging {

    val isOpen = new AtomicBoolean(false)

    private val maximalWriteRequestSizeInBytes =
        // Non-numeric values make toInt throw while the stream is being built.
        config.getProperty(ConfigProperty.MAXIMUM_WRITE_SIZE_BYTES, ConfigDefault.MAXIMUM_WRITE_SIZE_BYTES).toInt

    protected var file: Long = 0
    protected var writeDataInfo: DataSlice = _

    protected var fileFlushedOffset: Long = 0
    protected def getFileFlushedOffset = fileFlushedOffset
    protected def setFileFlushedOffset(fileFlushedOffset: Long): Unit = this.fileFlushedOffset = fileFlushedOffset

    protected def getWriteDataInfo: DataSlice = writeDataInfo
    protected def setWriteDataInfo(writeDataInfo: DataSlice) = this.writeDataInfo = writeDataInfo

    protected var initialPos: Long = 0

    @throws[IOException]
    private def open(oflags: Collection[OFlag], mode: Collection[Mode]): Boolean = {
      if (isOpen.get) {
        logWarning(s"Stream ${System.identityHashCode(this)} is already open!")
      }
      logDebug(s"V3IOOutputStream(${System.identityHashCode(this)}) for file [$fileName].open($oflags)")
      file = lowLevelFileOperations.openFile(fileName, mode, oflags)
      // Zero or negative means the open failed; the stream is then not marked open.
      if (file <= 0) {
        return false
      }

      fileFlushedOffset = 0

      if (isOpen.getAndSet(true)) throw new IllegalStateException("V3IOOutputStream " + System.identityHashCode(this) + " is already opened!")
      true
    }

    @throws[IOException]
    def create(overwrite: Boolean): Unit = {
      val timer = Timers.out_create.start
      // check if file already exists
      try {
        val fs = lowLevelFileOperations.awaitFileStatus(fileName, EnumSet.of(FileAttribute.MODE))
        // if we are here, file already exists
        if (!overwrite) {
          throw new FileAlreadyExistsException(s"File [$fileName] already exists")
        }
        // Reached only when overwriting, since without overwrite any existing path already threw.
        if (fs.isDirectory) throw new FileAlreadyExistsException(s"Cannot overwrite directory with a file [$fileName]")
      } catch {
        // if file doesn't exist, it is ok, we just create it
        case _: FileNotFoundException =>
      }

      val oflags = EnumSet.of(OFlag.READ_WRITE, OFlag.CREATE)
      val mode = EnumSet.of(Mode.OWNER_ALL, Mode.GROUP_READ, Mode.GROUP_EXEC, Mode.OTHER_READ, Mode.OTHER_EXEC)
      if (overwrite) oflags.add(OFlag.TRUNCATE)
      else oflags.add(OFlag.CHECK_EXIST)
      val success = open(oflags, mode)
      timer.end
      if (!success) {
        throw new IOException(s"openFile [$fileName] for create failed!")
      }
    }

    @throws[IOException]
    def append(): Unit = {
      val timer = Timers.out_append.start
      //TODO should be done atomically with open (i.e. on server side)
      val oflags = EnumSet.of(OFlag.READ_WRITE, OFlag.CHECK_EXIST)
      initialPos = 0
      try {
        val existingStatus: FileStatus = lowLevelFileOperations.awaitFileStatus(fileName, FileAttribute.MODE, FileAttribute.SIZE)
        // A directory or missing file leaves the start offset at 0.
        if (existingStatus != null && !existingStatus.isDirectory) initialPos = existingStatus.getLen
      } catch {
        case _: FileNotFoundException =>
      }

      val ret = open(oflags, Collections.emptyList())
      timer.end
      if (!ret) {
        throw new IOException(s"openFile [$fileName] for append failed!")
      }

      // Set after open because open resets the offset to 0; appends then write from the existing
      // length.
      fileFlushedOffset = initialPos
    }

    @throws[StreamNotOpenException]
    protected def verifyOpen(): Unit = if (!isOpen.get) throw new StreamNotOpenException

    /**
      * Flushes this output stream and forces any buffered output bytes to be written out to the stream.
      * Currently only flushes user-space buffers, without waiting for OS buffer to be flushed to persistent store
      *
      * @see          java.io.FileDescriptor#sync
      * @throws IOException if an I/O error occurs.
      */
    @throws[IOException]
    override def flush(): Unit = {
      val timer = Timers.out_write.start
      var bufferLimit = 0
      try {
        verifyOpen()
        val writeBuffer = getWriteBuffer(maximalWriteRequestSizeInBytes)
        // Flip turns the buffer from filling to draining, so its limit becomes the count of bytes
        // written into it since the last flush.
        writeBuffer.byteBuffer.flip //Prepare for flush
        bufferLimit = writeDataInfo.byteBuffer.limit
        lowLevelFileOperations.writeToFile(file, fileFlushedOffset, writeDataInfo)
        // The next flush writes right after these bytes, so data lands in the file in the order it
        // was written.
        fileFlushedOffset += bufferLimit
        // Dropping the slice makes the next write or flush ask for a fresh buffer instead of
        // reusing the one just handed to writeToFile.
        writeDataInfo = null
        waitForFlush()
      } finally {
        timer.end
        logDebug(s"[$fileName] flush($bufferLimit bytes)")
      }
    }

    @throws[IOException]
    override def write(b: Int): Unit = {
      val arr = new Array[Byte](1)
      // Only the low 8 bits are kept, as OutputStream requires.
      arr(0) = b.asInstanceOf[Byte]
      write(arr, 0, 1)
    }

    /** Check array args, then send the data with the other write
      *
      * @param b an array of bytes to write.
      * @param off the index of the first byte to write.
      * @param len the number of bytes to write.
      * @throws IOException if an I/O error occurs.
      */
    @throws[IOException]
    override def write(b: Array[Byte], off: Int, len: Int): Unit = {
      var curOff = off
      var curLen = len
      verifyOpen()
      // The sum check below zero catches an int overflow of off plus len.
      if (curOff < 0 || curOff > b.length || curLen < 0 || (curOff + curLen) > b.length || (curOff + curLen) < 0) throw new IndexOutOfBoundsException("in write() - arrayLength: " + b.length + ",offset: " + curOff + ", length: " + curLen)

      if (curLen == 0) return

      while (curLen > 0) { //there is data to write

        // The requested size matters only when no buffer is held. With the 2097152 default, 100
        // bytes asks for 4096 and 5000000 bytes asks for 2097152, and the rest loops.
        val bytesToAllocate = Math.min(Math.max(curLen, 4096), maximalWriteRequestSizeInBytes)
        val buffer = getWriteBuffer(bytesToAllocate).byteBuffer
        val bufferRemaining = buffer.remaining

        // Strictly greater: when the data exactly fills the buffer, the else branch fills and
        // flushes it, so a full buffer is never left waiting.
        if (bufferRemaining > curLen) { //Can fit all the remaining data in current bufferInfo
          buffer.put(b, curOff, curLen)
          curLen = 0
        }
        else { //only some of the data can be added (or exact amount)
          buffer.put(b, curOff, bufferRemaining)
          curOff += bufferRemaining
          curLen -= bufferRemaining
          // Goes through doFlush so a subclass can change how a full buffer is sent without
          // changing flush.
          doFlush()
        }
      }
    }

  @throws[V3IOOutOfMemoryException]
  protected def getWriteBuffer(numBytes: Int): DataSlice = {
    if (writeDataInfo == null) {
      val timer = Timers.out_get_buffer.start()
      try {
        writeDataInfo = lowLevelFileOperations.getWriteBuffer(numBytes)
      }
      finally {
        timer.end()
      }
    }
    writeDataInfo
  }

    /** Terminate the write
      *
      * @throws IOException if an I/O error occurs.
      */
    @throws[IOException]
    override def close(): Unit = {
      val timer = Timers.out_close.start()
      // After the first close the handle is -1, so a second close skips flush and closeFile. The
      // file is closed even when the flush fails.
      if (file > 0) {
        try flush()
        finally {
          lowLevelFileOperations.closeFile(file)
          file = -1
        }
      }
      logDebug(s"[$fileName] close() --> bytesWritten = ${fileFlushedOffset - initialPos}")
      writeDataInfo = null
      fileFlushedOffset = -1
      isOpen.set(false)
      timer.end()
    }

    @throws[IOException]
    protected def doFlush(): Unit = flush()
  /** Waits for pending operations (if any) before returning from flush() */
  @throws[V3IOException]
  protected def waitForFlush(): Unit = {
  }
  }
