/*
 * Echo methods, one per Java and Scala numeric type plus String and Object, each returning a
 * sentence naming the value and its runtime class, and a Result whose getters return fixed values.
 */
package io.dalrafen.v3io.api.python

import io.dalrafen.v3io.api.python.Py4jPythonHelper.Result

private[v3io] object Py4jPythonHelper {

  /**
   * Every getter returns a constant regardless of any state.
   */
  class Result {
    def getString: String = "string"

    def getInteger: Int = 101

    def getLong: Long = 101
  }
}

private[v3io] class Py4jPythonHelper {

  // The Unit companion object marks a call without a message
  private def internalSend[T](input: T = Unit): String = input match {
    // Matches the Unit object that the default argument supplies, so only the no-argument send
    // reaches this case.
    case Unit =>
      "Empty message received"
    case _ =>
      // Generic T boxes primitives, so sendScalaInteger(5) yields "Message '5' (Integer)
      // received", the same as sendJavaInteger.
      val clazz = input.getClass.getSimpleName
      s"Message '$input' ($clazz) received"
  }

  def send: String = internalSend()

  def sendJavaInteger(input: Integer): String = internalSend(input)

  def sendScalaInteger(input: Int): String = internalSend(input)

  def sendJavaLong(input: java.lang.Long): String = internalSend(input)

  def sendScalaLong(input: Long): String = internalSend(input)

  def sendJavaDouble(input: java.lang.Double): String = internalSend(input)

  def sendScalaDouble(input: Double): String = internalSend(input)

  def sendJavaFloat(input: java.lang.Float): String = internalSend(input)

  def sendScalaFloat(input: Float): String = internalSend(input)

  def sendString(input: String): String = internalSend(input)

  def sendObject(input: Object): String = internalSend(input)

  def returnResult: Result = {
    new Result
  }
}
