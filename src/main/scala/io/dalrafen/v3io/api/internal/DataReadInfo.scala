/*
 * Carries a fixed memory handle, shared-memory offset and byte count, plus a ByteBuffer that stays
 * null until setDataBuffer attaches one.
 */
package io.dalrafen.v3io.api.internal

import java.nio.ByteBuffer

class DataReadInfo(val memoryHandle: Long, val shmemOffset: Long, val bytesCount: Long) {

  private var dataBuffer: ByteBuffer = _

  def getDataBuffer: ByteBuffer = dataBuffer

  def setDataBuffer(dataBuffer: ByteBuffer): Unit = {
    this.dataBuffer = dataBuffer
  }

  override def toString(): String = {
    s"DataReadInfo[dataBuffer=$dataBuffer, memoryHandle=$memoryHandle, shmemOffset=$shmemOffset, bytesCount=$bytesCount]"
  }
}
