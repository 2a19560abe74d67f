/*
 * Runs TinyMetaDataOperations against the container that DoInContainer opens from
 * StandIn.properties(). The tests cover counter reset, increment, decrement and update,
 * conditional updates with Validation, and batched updates from an iterator and from a publisher.
 * A final test drives the same counters through TinyMetadataOperationsPythonHelper, which takes
 * operations as strings. Every test works on a fresh name, so the counter values it expects depend
 * only on its own steps.
 */
package io.dalrafen.v3io.kv.tiny

import java.io.FileNotFoundException
import java.nio.file.Paths

import io.dalrafen.v3io.StandIn
import io.dalrafen.v3io.container.DoInContainer
import io.dalrafen.v3io.kv.tiny.TinyMetaObjects.ValueTinyMetaObject
import io.dalrafen.v3io.meta.client.api.MetaOperation
import io.dalrafen.v3io.streams.SingleThreadedPublisher
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._
import scala.concurrent.duration._
import scala.concurrent.{Await, Future}

class TinyMetaDataOperationsTest {

  /**
   * Every future is bounded by 30 seconds, so a reply that never comes fails the test instead of
   * hanging it.
   */
  private def await[T](f: Future[T]): T = Await.result(f, 30.seconds)

  /**
   * The nanoTime prefix gives each call a new directory, so tests and repeated runs never see each
   * other's counters.
   */
  private def name(n: String) = s"/counters-${System.nanoTime}/$n"

  private def set(name: String, op: MetaOperation, high: Long, low: Long) =
    new ValueTinyMetaObject(name, new TinyData(op, new PairedLong(high, low)))

  @Test
  def countersAreSetAndRead(): Unit = DoInContainer(StandIn.properties()) { container =>
    val tiny = TinyMetaDataOperations(container)
    val c = name("c")
    assertThrows("a missing counter was read", classOf[FileNotFoundException], () => await(tiny.getObject(Paths.get(c))))
    // Trace of the expected value: RESET sets low to 10, +5 gives 15 and -3 gives 12. The UPDATE
    // with (7, 0) must then leave (7, 12), setting high and keeping low.
    assertTrue(await(tiny.updateObject(set(c, MetaOperation.RESET, 0, 10))))
    assertTrue(await(tiny.updateObject(set(c, MetaOperation.INCREMENT, 0, 5))))
    assertTrue(await(tiny.updateObject(set(c, MetaOperation.DECREMENT, 0, 3))))
    assertTrue(await(tiny.updateObject(set(c, MetaOperation.UPDATE, 7, 0))))
    val read = await(tiny.getObject(Paths.get(c)))
    assertEquals(new PairedLong(7, 12), read.getData.getValue)
    assertEquals(c, read.getName)
    assertTrue(math.abs(read.getModificationTime.getTime - System.currentTimeMillis) < 60000)

    // Six increments of 1 take low from 12 to 18, and each request yields its own true.
    val batch = (1 to 6).iterator.map(_ => TinyDataUpdateRequest(set(c, MetaOperation.INCREMENT, 0, 1)))
    assertEquals(Vector.fill(6)(true), await(tiny.updateObjects(batch)))
    val publisher = new SingleThreadedPublisher[TinyDataUpdateRequest]
    // The future from a publisher completes only after the pushed requests are handled, one result
    // each. The push of +2 here brings low to 20.
    val published = tiny.updateObjects(publisher)
    publisher.push(Iterator(TinyDataUpdateRequest(set(c, MetaOperation.INCREMENT, 0, 2))))
    assertEquals(Vector(true), await(published))
    assertEquals(20L, await(tiny.getObject(Paths.get(c))).getData.getValue.getLow)
  }

  @Test
  def validationsPassOrLeaveTheCounter(): Unit = DoInContainer(StandIn.properties()) { container =>
    val tiny = TinyMetaDataOperations(container)
    val c = name("v")
    await(tiny.updateObject(set(c, MetaOperation.RESET, 0, 10)))
    // The counter is 10, so LESS_THAN 10 and EQUALS 9 both fail, and a failed validation must
    // leave the value at 10. GREATER_THAN_OR_EQUALS 10 then passes (11), and NOT_EQUALS 10 passes
    // (12).
    assertFalse(await(tiny.updateObject(set(c, MetaOperation.INCREMENT, 0, 1), new Validation(Validation.Type.LESS_THAN, PairedLong.withLow(10)))))
    assertFalse(await(tiny.updateObject(set(c, MetaOperation.RESET, 0, 1), new Validation(Validation.Type.EQUALS, PairedLong.withLow(9)))))
    assertEquals(10L, await(tiny.getObject(Paths.get(c))).getData.getValue.getLow)
    assertTrue(await(tiny.updateObject(set(c, MetaOperation.INCREMENT, 0, 1), new Validation(Validation.Type.GREATER_THAN_OR_EQUALS, PairedLong.withLow(10)))))
    assertTrue(await(tiny.updateObject(set(c, MetaOperation.INCREMENT, 0, 1), new Validation(Validation.Type.NOT_EQUALS, PairedLong.withLow(10)))))
    assertEquals(12L, await(tiny.getObject(Paths.get(c))).getData.getValue.getLow)
  }

  @Test
  def pythonHelper(): Unit = {
    val helper = new TinyMetadataOperationsPythonHelper(StandIn.properties().asScala.toMap.asJava)
    val c = name("py")
    assertTrue(helper.updateTinyMetaObject(c, 0L, 3L, "RESET", 0L, 0L, 0L, "NONE"))
    // The same INCREMENT by 2 guarded by EQUALS 3 passes once, taking 3 to 5, then fails because
    // the counter is no longer 3.
    assertTrue(helper.updateTinyMetaObject(c, 0L, 2L, "INCREMENT", 0L, 0L, 3L, "EQUALS"))
    assertFalse(helper.updateTinyMetaObject(c, 0L, 2L, "INCREMENT", 0L, 0L, 3L, "EQUALS"))
    val read = helper.getTinyMetaObject(c)
    // The helper returns a map with keys name, low, high and mtime, where mtime is a boxed Long.
    assertEquals((c, 5L, 0L), (read.get("name"), read.get("low"), read.get("high")))
    assertTrue(read.get("mtime").asInstanceOf[java.lang.Long] > 0)
  }
}
