/*
 * Checks how ContainerConfig merges the Spark session's v3io.config.* settings with the options of
 * one read or write. By default the options win for keys both sources set. With user-override set
 * to false, the session's values win.
 */
package io.dalrafen.v3io.container

import org.apache.spark.sql.SparkSession
import org.junit.Assert._
import org.junit.{AfterClass, Test}

object ContainerConfigTest {
  /**
   * The session carries daemon-url and container-id under the v3io.config prefix. Ports 1 and 2
   * only tell the two sources apart.
   */
  lazy val spark: SparkSession = SparkSession.builder().master("local[1]").appName("ContainerConfigTest")
    .config("spark.ui.enabled", "false").config("spark.driver.host", "127.0.0.1").config("spark.driver.bindAddress", "127.0.0.1")
    .config("v3io.config.daemon-url", "tcp://127.0.0.1:1")
    .config("v3io.config.container-id", "5")
    .getOrCreate()

  @AfterClass
  def stop(): Unit = spark.stop()
}

class ContainerConfigTest {
  import ContainerConfigTest.spark

  private val options = Map("daemon-url" -> "tcp://127.0.0.1:2", "read.partitions" -> "3")

  @Test
  def callerOptionsWinWhenOverrideIsAllowed(): Unit = {
    val config = ContainerConfig(spark.sqlContext, options)
    assertEquals(Some("tcp://127.0.0.1:2"), config.get("daemon-url"))
    // No option sets container-id, so the session's 5 fills it in.
    assertEquals(Some("5"), config.get("container-id"))
    assertEquals(Some("3"), config.get(ContainerConfig.readPartitions))
    assertEquals("tcp://127.0.0.1:2", config.asProperties.getProperty("daemon-url"))
  }

  @Test
  def clusterSettingsWinWhenOverrideIsRefused(): Unit = {
    val config = ContainerConfig(spark.sqlContext, options + ("user-override" -> "false"))
    assertEquals(Some("tcp://127.0.0.1:1"), config.get("daemon-url"))
    // read.partitions still comes from the options when override is refused, because the session
    // never set it.
    assertEquals(Some("3"), config.get(ContainerConfig.readPartitions))
    // Neither source sets container-alias, so the lookup gives None.
    assertEquals(None, config.get("container-alias"))
  }
}
