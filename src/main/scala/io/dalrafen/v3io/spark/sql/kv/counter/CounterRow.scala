/*
 * A two-column Spark row of key then counter value; any index other than 0 or 1 throws a
 * MatchError.
 */
package io.dalrafen.v3io.spark.sql.kv.counter

import org.apache.spark.sql.Row

case class CounterRow(key: String, value: Long) extends Row {
  override def length: Int = 2

  override def get(i: Int): Any = {
    i match {
      case 0 => key
      case 1 => value
    }
  }

  override def copy(): Row = {
    new CounterRow(key, value)
  }
}
