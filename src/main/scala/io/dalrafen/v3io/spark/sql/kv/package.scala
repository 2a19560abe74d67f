/*
 * Defines the key-value format name, equal to this package's path.
 */
package io.dalrafen.v3io.spark.sql

package object kv {

  /**
    * Package name
    */
  val KeyValueFormat = "io.dalrafen.v3io.spark.sql.kv"

}
