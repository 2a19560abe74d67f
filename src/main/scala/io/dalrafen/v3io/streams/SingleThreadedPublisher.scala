package io.dalrafen.v3io.streams

import org.reactivestreams.{Publisher, Subscriber, Subscription}

import scala.util.control.NonFatal

/**
 * A publisher of one subscriber, fed by push on the caller's thread: push waits for the
 * subscriber and its demand, hands it the iterator's elements, then completes it. A failure of the
 * iterator fails the subscriber and is rethrown; a cancel ends the push.
 */
class SingleThreadedPublisher[T] extends Publisher[T] {

  private var subscriber: Subscriber[_ >: T] = _
  private var demand = 0L
  private var cancelled = false

  override def subscribe(s: Subscriber[_ >: T]): Unit = synchronized {
    subscriber = s
    s.onSubscribe(new Subscription {
      override def request(n: Long): Unit = SingleThreadedPublisher.this.synchronized {
        demand = if (demand + n < 0) Long.MaxValue else demand + n
        SingleThreadedPublisher.this.notifyAll()
      }

      override def cancel(): Unit = SingleThreadedPublisher.this.synchronized {
        cancelled = true
        SingleThreadedPublisher.this.notifyAll()
      }
    })
    notifyAll()
  }

  // Waits for demand; false once the subscriber cancelled.
  private def awaitDemand(): Boolean = synchronized {
    while (!cancelled && demand == 0) {
      wait()
    }
    if (!cancelled) demand -= 1
    !cancelled
  }

  def push(elements: Iterator[T]): Unit = {
    synchronized {
      while (subscriber == null) wait()
    }
    try {
      while (elements.hasNext && awaitDemand()) {
        subscriber.onNext(elements.next())
      }
      if (synchronized(!cancelled)) subscriber.onComplete()
    } catch {
      case NonFatal(t) =>
        subscriber.onError(t)
        throw t
    }
  }
}
