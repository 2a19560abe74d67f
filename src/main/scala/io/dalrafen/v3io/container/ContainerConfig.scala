/*
 * Builds a two-level key/value configuration from Hadoop settings, Spark settings and per-call
 * options, and answers lookups by key. The companion's apply decides which level wins: by default
 * the per-call options override the merged Hadoop and Spark settings, and setting user-override to
 * false reverses that. Each lookup tries the bare key first and then the key under the v3io.config
 * prefix.
 */
package io.dalrafen.v3io.container

import java.util.Properties

import scala.collection.JavaConverters._
import org.apache.spark.SparkConf
import org.apache.spark.sql.SQLContext

object ContainerConfig extends Serializable {

  private val v3ioConfigPrefix = "v3io.config"
  private def v3ioConfig(key: String) = s"$v3ioConfigPrefix.$key"

  val daemonUrlKey = "daemon-url"
  val userOverrideKey = "user-override"
  val batchSizeKey = "read.batch-size"
  val readPartitions = "read.partitions"

  def apply(sqlContext: SQLContext, options: Map[String, String]): ContainerConfig = {
    val sparkContext = sqlContext.sparkContext

    val sparkContextConf = Option(sparkContext.getConf).getOrElse(new SparkConf(false))

    val hadoopConf: Map[String, String] = Option(sparkContext.hadoopConfiguration).map(_.iterator().asScala).
      getOrElse(Iterator.empty).map{entry =>
      entry.getKey -> entry.getValue
    }.toMap

    def confs = {
      // On a duplicate key the Spark entry replaces the Hadoop entry, since ++ keeps the
      // right-hand value.
      hadoopConf ++ sparkContextConf.getAll.toMap
    }

    // The flag comes from the per-call options first, then from v3io.config.user-override in the
    // Spark conf, with true as the default. toBoolean throws on any text other than true or false,
    // ignoring case.
    val allowOverride = options.getOrElse(userOverrideKey, sparkContextConf.get(v3ioConfig(userOverrideKey), "true")).toBoolean

    val (config, overrideConfig) = if (allowOverride) {
      (confs, options)
    } else {
      (options, confs)
    }

    new ContainerConfig(config, overrideConfig)
  }
}

class ContainerConfig(options: Map[String, String],
                      overrideOptions: Map[String, String]) extends Serializable {

  private def matcherGet(options: Map[String, String], key: String) = {
    options.get(key).orElse(options.get(ContainerConfig.v3ioConfig(key)))
  }

  def get(key: String): Option[String] = {
    // The override map is fully checked, bare key and then prefixed key, before the base map. For
    // example, if the base has "x" and the override has "v3io.config.x", the override value wins.
    matcherGet(overrideOptions, key).orElse(matcherGet(options, key))
  }

  /**
   * On equal keys the override value wins, but a bare key and its prefixed form stay as separate
   * entries.
   */
  lazy val optionsWithOverrides = options ++ overrideOptions

  lazy val asProperties = {
    val p = new Properties()
    p.putAll(optionsWithOverrides.asJava: java.util.Map[_, _])
    p
  }
}
