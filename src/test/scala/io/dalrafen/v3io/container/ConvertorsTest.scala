/*
 * Checks Convertors. Spark source filters become the library's Filters trees node by node, and
 * type names become Spark DataTypes.
 */
package io.dalrafen.v3io.container

import io.dalrafen.v3io.kv.Filters
import org.apache.spark.sql.sources._
import org.apache.spark.sql.types.{IntegerType, LongType, StringType}
import org.junit.Assert._
import org.junit.Test

class ConvertorsTest {

  @Test
  def nestedFiltersConvert(): Unit = {
    // IsNull maps to Not(Exists), IsNotNull to Exists and EqualNullSafe to plain EqualTo, as the
    // assertions below expect.
    val spark = Or(And(EqualTo("a", 1), Not(GreaterThanOrEqual("b", 2L))), And(IsNull("c"), StringStartsWith("d", "x")))
    val expected = Filters.Or(
      Filters.And(Filters.EqualTo("a", 1), Filters.Not(Filters.GreaterThanOrEqual("b", 2L))),
      Filters.And(Filters.Not(Filters.Exists("c")), Filters.StringStartsWith("d", "x")))
    assertEquals(expected, Convertors.sparkFilterToInternalFilter(spark))
    assertEquals(Filters.Exists("c"), Convertors.sparkFilterToInternalFilter(IsNotNull("c")))
    assertEquals(Filters.EqualTo("e", "v"), Convertors.sparkFilterToInternalFilter(EqualNullSafe("e", "v")))
  }

  /**
   * AlwaysTrue has no counterpart. Even nested inside And, it fails with a MatchError instead of
   * being dropped.
   */
  @Test(expected = classOf[MatchError])
  def unsupportedNestedFilterFails(): Unit = {
    Convertors.sparkFilterToInternalFilter(And(EqualTo("a", 1), AlwaysTrue))
  }

  @Test
  def typeNamesConvert(): Unit = {
    assertEquals(LongType, Convertors.convert("long"))
    assertEquals(IntegerType, Convertors.convert("integer"))
    assertEquals(StringType, Convertors.convert("string"))
  }
}
