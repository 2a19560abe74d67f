/*
 * Checks the echo answers of Py4jPythonHelper. Each send method reports the value it got and the
 * simple name of its boxed Java class, and returnResult gives an object with fixed fields.
 */
package io.dalrafen.v3io.api.python

import org.junit.Assert._
import org.junit.Test

class Py4jPythonHelperTest {

  @Test
  def messagesAndResult(): Unit = {
    val helper = new Py4jPythonHelper
    assertEquals("Empty message received", helper.send)
    assertEquals("Message '5' (Long) received", helper.sendScalaLong(5L))
    // The Scala and Java variants of one type both report the Java class name, Long for 5L.
    assertEquals("Message '5' (Long) received", helper.sendJavaLong(5L))
    assertEquals("Message '7' (Integer) received", helper.sendScalaInteger(7))
    assertEquals("Message '1.5' (Double) received", helper.sendJavaDouble(1.5))
    assertEquals("Message '2.5' (Float) received", helper.sendScalaFloat(2.5f))
    assertEquals("Message 'text' (String) received", helper.sendString("text"))
    // The list prints through its toString as [1] and reports ArrayList as its class.
    assertEquals("Message '[1]' (ArrayList) received", helper.sendObject(new java.util.ArrayList[Int](java.util.Arrays.asList(1))))
    val result = helper.returnResult
    assertEquals("string", result.getString)
    assertEquals(101, result.getInteger)
    assertEquals(101L, result.getLong)
  }
}
