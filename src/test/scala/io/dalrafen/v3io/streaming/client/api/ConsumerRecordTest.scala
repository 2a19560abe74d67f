/*
 * Checks that ConsumerRecord's serialized form loads back into equal records, whether one record
 * sits alone or several are concatenated in one buffer. It also checks that a null buffer gives an
 * empty list and a truncated record is rejected. Arrival time is built as 1000 plus the sequence
 * id, and a null key or client info stays null through the round trip.
 */
package io.dalrafen.v3io.streaming.client.api

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets.UTF_8

import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

class ConsumerRecordTest {

  /**
   * A null key or client info is passed as a null byte array, not an empty one.
   */
  private def record(seq: Long, payload: String, key: String, clientInfo: String) =
    new ConsumerRecord(seq, 1000L + seq, payload.getBytes(UTF_8), Option(key).map(_.getBytes(UTF_8)).orNull,
      Option(clientInfo).map(_.getBytes(UTF_8)).orNull)

  @Test
  def serializedRecordLoadsBack(): Unit = {
    val original = record(7, "hello", "key-1", "client")
    val loaded = ConsumerRecord.loadConsumerRecords(original.getSerializedRecord).asScala.toList
    assertEquals(1, loaded.size)
    val back = loaded.head
    assertEquals(original, back)
    assertEquals("hello", new String(back.getValue, UTF_8))
    assertEquals("key-1", new String(back.getPartitionKey, UTF_8))
    assertEquals("client", new String(back.getClientInfo, UTF_8))
    assertEquals(7L, back.getSequenceId.longValue)
    assertEquals(1007L, back.getArrivalTimeMs)
    // getSize must equal the length of the serialized bytes.
    assertEquals(original.getSize, original.getSerializedRecord.limit())
  }

  @Test
  def severalRecordsLoadFromOneBuffer(): Unit = {
    val records = List(record(1, "first", null, null), record(2, "second", "k", null), record(3, "", null, "info"))
    val buffers = records.map(_.getSerializedRecord)
    // Serialized records are laid end to end in one buffer, then flipped so the loader reads from
    // the first. It must split them back in the same order.
    val all = ByteBuffer.allocate(buffers.map(_.limit()).sum)
    buffers.foreach(all.put)
    all.flip()
    val loaded = ConsumerRecord.loadConsumerRecords(all).asScala.toList
    assertEquals(records, loaded)
    assertNull(loaded.head.getPartitionKey)
    assertEquals("info", new String(loaded(2).getClientInfo, UTF_8))
    assertTrue(ConsumerRecord.loadConsumerRecords(null).isEmpty)
  }

  @Test(expected = classOf[IllegalArgumentException])
  def truncatedPayloadIsRejected(): Unit = {
    val serialized = record(1, "a longer payload", null, null).getSerializedRecord
    // Dropping the last 10 bytes makes the payload shorter than the record claims. slice gives the
    // loader a buffer that ends at the cut.
    serialized.limit(serialized.limit() - 10)
    ConsumerRecord.loadConsumerRecords(serialized.slice())
  }
}
