/*
 * Defines the counter format name, equal to its package path.
 */
package io.dalrafen.v3io.spark.sql.kv

package object counter {
  val FastCounterDataFormat = "io.dalrafen.v3io.spark.sql.kv.counter"
}
