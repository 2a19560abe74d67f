package io.dalrafen.v3io.kv

/**
 * Sealed, so every Filter subtype lives in this file and a match over Filter can be checked for
 * missing cases.
 */
abstract sealed trait Filter

// This is our internal representation of a filter expression
abstract sealed trait ASTFilter extends Filter

/**
 * Holds raw expression text. It is not an ASTFilter, so it cannot be nested inside And, Or or Not.
 */
case class SQLFilter(val sql: String) extends Filter

/**
 * Nodes form a binary tree, e.g. And(EqualTo("a", 1), Not(Exists("b"))).
 */
object Filters {

  /**
   * Equality test on one attribute.
   */
  final case class EqualTo(attribute: String, value: java.io.Serializable) extends ASTFilter

  /** Greater than. */
  final case class GreaterThan(attribute: String, value: java.io.Serializable) extends ASTFilter

  /** Greater than or equal to. */
  final case class GreaterThanOrEqual(attribute: String, value: java.io.Serializable) extends ASTFilter

  /** Less than. */
  final case class LessThan(attribute: String, value: java.io.Serializable) extends ASTFilter

  /** Less than or equal to. */
  final case class LessThanOrEqual(attribute: String, value: java.io.Serializable) extends ASTFilter

  /** String starts with. */
  final case class StringStartsWith(attribute: String, value: String) extends ASTFilter

  /** String ends with. */
  final case class StringEndsWith(attribute: String, value: String) extends ASTFilter

  /** String contains. */
  final case class StringContains(attribute: String, value: String) extends ASTFilter

  /** Evaluates to `true` iff the attribute evaluates to one of the values in the set. */
  final case class In(attribute: String, values: Iterable[Any]) extends ASTFilter

  /** Evaluates to `true` iff the condition evaluates to `false`. */
  final case class Not(filter: ASTFilter) extends ASTFilter

  /** Check if the attribute exists */
  final case class Exists(attribute: String) extends ASTFilter

  /** Evaluates to `true` iff both `left` and `right` evaluate to `true`. */
  final case class And(left: ASTFilter, right: ASTFilter) extends ASTFilter

  /** Evaluates to `true` iff at least one of `left` or `right` evaluates to `true`. */
  final case class Or(left: ASTFilter, right: ASTFilter) extends ASTFilter

}
