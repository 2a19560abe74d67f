/*
 * Lets a key-value update carry a numeric increment, restricted at compile time to Long, Int,
 * Short or Double by an implicit evidence object.
 */
package io.dalrafen.v3io.kv

case class Increment[T: Increment.SupportedIncrement](increment: T)

object Increment {
  /**
   * Only the four implicit case objects below supply evidence, so Increment of other types will
   * not compile.
   */
  trait SupportedIncrement[T]

  implicit case object LongIncrement extends SupportedIncrement[Long]

  implicit case object IntIncrement extends SupportedIncrement[Int]

  implicit case object ShortIncrement extends SupportedIncrement[Short]

  implicit case object DoubleIncrement extends SupportedIncrement[Double]
}
