/*
 * Registers the key-value source under the short format name v3io.kv.
 */
package io.dalrafen.v3io.spark.sql.kv

import org.apache.spark.sql.sources.DataSourceRegister

class DefaultSource15 extends DefaultSource with DataSourceRegister {

  override def shortName(): String = "v3io.kv"

}
