/*
 * Turns a Reactive Streams publisher into a blocking Scala Iterator. The subscriber callbacks put
 * elements, completion or failure into a bounded blocking queue, and the iterator takes from that
 * queue on the consumer's thread. Demand starts at queueSize, and each element taken requests one
 * more, so the queue holds at most queueSize elements plus one final signal.
 */
package io.dalrafen.v3io.kv

import java.util.NoSuchElementException
import java.util.concurrent.ArrayBlockingQueue

import org.reactivestreams.{Subscriber, Subscription}

private class IteratorSubscriber[A](queueSize: Int) extends Subscriber[A] {
  private var subscription: Subscription = _
  private val maxQueueSize = queueSize + 1 // + 1 for the End or Error message
  private val blockingQueue = new ArrayBlockingQueue[IteratorSubscriber.Control[A]](maxQueueSize)

  override def onSubscribe(s: Subscription): Unit = {
    subscription = s
    subscription.request(queueSize)
  }

  override def onNext(a: A): Unit = blockingQueue.put(IteratorSubscriber.Elem(a))

  override def onError(t: Throwable): Unit = blockingQueue.put(IteratorSubscriber.Error(t))

  override def onComplete(): Unit = blockingQueue.put(IteratorSubscriber.End)

  val iterator: Iterator[A] = {
    new Iterator[A] {
      private var nextElem: Option[IteratorSubscriber.Control[A]] = None

      override def hasNext: Boolean = {
        val elem = nextElem.getOrElse {
          val e = blockingQueue.take()
          if (e.isInstanceOf[IteratorSubscriber.Elem[A]]) {
            // One more unit of demand replaces the slot just freed; End and Error ask for none.
            subscription.request(1)
          }
          // Caching the taken signal means repeated hasNext calls don't consume more, and a cached
          // Error is rethrown each time.
          nextElem = Some(e)
          e
        }

        elem match {
          case IteratorSubscriber.End => false
          case IteratorSubscriber.Error(t) => throw t
          case IteratorSubscriber.Elem(_) => true
        }
      }

      override def next(): A = {
        if (hasNext) {
          // hasNext returned true, so the cached signal is an Elem.
          val res = nextElem.get.asInstanceOf[IteratorSubscriber.Elem[A]].a
          nextElem = None
          res
        } else {
          throw new NoSuchElementException()
        }
      }
    }
  }

}

object IteratorSubscriber {

  private sealed trait Control[+A]
  private final case class Elem[A](a: A) extends Control[A]
  private final case class Error(t: Throwable) extends Control[Nothing]
  private case object End extends Control[Nothing]
}
