/*
 * Wraps one ByteBuffer region of a shared-memory file, identified by file id, start index and
 * address, and tracks whether its commit has finished. Data goes in through write, setCommitFinish
 * marks the commit done, and waitForCommit blocks until then or until the timeout. Equality and
 * hashing use only file id, start index and capacity.
 */
package io.dalrafen.v3io.api.internal

import java.nio.ByteBuffer
import java.util.concurrent.{TimeUnit, TimeoutException}

import org.apache.commons.lang3.builder.{EqualsBuilder, HashCodeBuilder}

import scala.concurrent.duration.Duration
import scala.concurrent.{Await, Promise}
import scala.util.Try

class DataSlice(val shmemFileId: Long, val byteBuffer: ByteBuffer, val sliceStartIndex: Long, val address: Long) {

  /**
   * Completed once by setCommitFinish; a second call throws IllegalStateException because success
   * fails on an already completed promise.
   */
  private val commitPromise: Promise[Boolean] = Promise()

  private var errorMessage: String = _

  val sliceCapacity: Int = byteBuffer.capacity()

  def sliceLimit: Int = byteBuffer.limit()

  def getErrorMessage: String = errorMessage

  def setErrorMessage(errorMessage: String): Unit = {
    this.errorMessage = errorMessage
  }

  override def toString(): String = {
    s"DataSlice[sliceStartIndex=$sliceStartIndex, " +
      s"shmemFileId=$shmemFileId, " +
      s"address=$address, " +
      s"commitPromise=${commitPromise.isCompleted}, " +
      s"errorMessage='$errorMessage', " +
      s"slice=$byteBuffer]"
  }

  /**
   * Copies src from its start into the slice, then flips it so the returned buffer reads from zero
   * up to the bytes written; src larger than the remaining space throws BufferOverflowException.
   */
  def write(src: ByteBuffer): ByteBuffer = {
    src.rewind()
    byteBuffer.put(src)
    byteBuffer.flip()
    byteBuffer
  }

  def setCommitFinish(): Unit = commitPromise.success(true)

  // Returns false when the commit does not complete within the timeout
  @throws[InterruptedException]
  def waitForCommit(timeout: Long, timeUnit: TimeUnit): Boolean = {
    // Any failure other than a timeout is rethrown by get.
    Try(Await.result(commitPromise.future, Duration(timeout, timeUnit))).recover {
      case _: TimeoutException => false
    }.get
  }

  /**
   * Hashes the same three fields that equals compares, so buffer contents and limit never affect
   * identity.
   */
  override def hashCode(): Int = new HashCodeBuilder().append(shmemFileId).append(sliceStartIndex).append(byteBuffer.capacity).toHashCode

  override def equals(obj: Any): Boolean = if (!obj.isInstanceOf[DataSlice]) false
  else {
    val other = obj.asInstanceOf[DataSlice]
    new EqualsBuilder().append(this.shmemFileId, other.shmemFileId)
      .append(this.sliceStartIndex, other.sliceStartIndex)
      .append(this.byteBuffer.capacity(), other.byteBuffer.capacity).isEquals
  }
}
