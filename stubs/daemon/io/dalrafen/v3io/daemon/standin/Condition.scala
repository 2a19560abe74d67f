/*
 * Part of the daemon stand-in (see DaemonStandIn): the conditions of item updates and scans,
 * given as a filter tree or as SQL text such as "a >= 3 AND (b == 'x' OR NOT exists(c))".
 */
package io.dalrafen.v3io.daemon.standin

import io.dalrafen.v3io.daemon.client.api.capnp.CollectionFilters._
import io.dalrafen.v3io.daemon.client.api.consts.V3IOResultCode.EINVAL

import scala.collection.JavaConverters._

object Condition {

  type Test = Map[String, Any] => Boolean

  def apply(filter: CollectionFilter.Reader): Test =
    if (filter.isSqlText) sql(filter.getSqlText.toString) else ast(filter.getAstRoot)

  /** How a stored value compares with a constant; None when they can't be compared. */
  def compare(stored: Any, constant: Any): Option[Int] = (stored, constant) match {
    case (a: Long, b: Long) => Some(a.compare(b))
    case (a: Number, b: Number) => Some(a.doubleValue.compare(b.doubleValue))
    case (a: String, b: String) => Some(a.compare(b))
    case (a: Boolean, b: Boolean) => Some(a.compare(b))
    case (a: String, b: Boolean) => Some(a.compareToIgnoreCase(b.toString)) // booleans that were stored as text
    case _ => None
  }

  private def comparison(op: String, attr: String, constant: Any): Test = attrs => attrs.get(attr) match {
    case None => false
    case Some(stored) => (op, compare(stored, constant)) match {
      case ("==", c) => c.contains(0)
      case ("!=", c) => !c.contains(0)
      case ("<", Some(c)) => c < 0
      case ("<=", Some(c)) => c <= 0
      case (">", Some(c)) => c > 0
      case (">=", Some(c)) => c >= 0
      case _ => false
    }
  }

  private def ast(node: CollectionFilterAstNode.Reader): Test = node.which match {
    case CollectionFilterAstNode.Which.NIL => _ => true
    case CollectionFilterAstNode.Which.OPER =>
      val oper = node.getOper
      lazy val attr = oper.getLeft.getAttrLeaf.getName.toString
      lazy val constant = oper.getRight.getConstLeaf
      lazy val value: Any = constant.which match {
        case CollectionFilterAstConst.Which.STR => constant.getStr.toString
        case CollectionFilterAstConst.Which.INT64VAL => constant.getInt64val
        case CollectionFilterAstConst.Which.UINT64VAL => constant.getUint64val
        case CollectionFilterAstConst.Which.DOUBLE_VAL => constant.getDoubleVal
        case CollectionFilterAstConst.Which.BOOLEAN => constant.getBoolean
        case other => throw DaemonError(EINVAL, s"constants of type $other are not supported")
      }
      def text(test: (String, String) => Boolean): Test = attrs => attrs.get(attr).exists(v => test(v.toString, value.toString))
      oper.getOp match {
        case CollectionFilterOperator.EQUAL_TO => comparison("==", attr, value)
        case CollectionFilterOperator.LESS_THAN => comparison("<", attr, value)
        case CollectionFilterOperator.LESS_THAN_OR_EQUAL => comparison("<=", attr, value)
        case CollectionFilterOperator.GREATER_THAN => comparison(">", attr, value)
        case CollectionFilterOperator.GREATER_THAN_OR_EQUAL => comparison(">=", attr, value)
        case CollectionFilterOperator.STRING_STARTS_WITH => text(_ startsWith _)
        case CollectionFilterOperator.STRING_ENDS_WITH => text(_ endsWith _)
        case CollectionFilterOperator.STRING_CONTAINS => text(_ contains _)
        case CollectionFilterOperator.IN =>
          val values = constant.getLst.getArr.asScala.map(_.getStr.toString).toSet
          attrs => attrs.get(attr).exists(v => values.contains(v.toString))
        case CollectionFilterOperator.EXISTS => _.contains(attr)
        case CollectionFilterOperator.NOT =>
          val inner = ast(oper.getLeft)
          attrs => !inner(attrs)
        case CollectionFilterOperator.AND =>
          val (l, r) = (ast(oper.getLeft), ast(oper.getRight))
          attrs => l(attrs) && r(attrs)
        case CollectionFilterOperator.OR =>
          val (l, r) = (ast(oper.getLeft), ast(oper.getRight))
          attrs => l(attrs) || r(attrs)
        case other => throw DaemonError(EINVAL, s"operator $other is not supported")
      }
    case other => throw DaemonError(EINVAL, s"a filter can't start with $other")
  }

  private val token = """\s*(==|!=|<=|>=|<|>|\(|\)|'[^']*'|"[^"]*"|-?\d+(?:\.\d+)?(?:[eE][-+]?\d+)?|[A-Za-z_][A-Za-z0-9_.]*)""".r

  /** Parses SQL text; empty text is no condition, and text it can't parse answers EINVAL. */
  def sql(text: String): Test = {
    var rest = text
    var tokens = Vector.empty[String]
    while (rest.trim.nonEmpty) {
      token.findPrefixMatchOf(rest) match {
        case Some(m) => tokens :+= m.group(1); rest = rest.substring(m.end)
        case None => throw DaemonError(EINVAL, s"can't parse filter: $text")
      }
    }
    if (tokens.isEmpty) return _ => true
    var pos = 0
    def peek = if (pos < tokens.size) tokens(pos) else ""
    def next() = { pos += 1; tokens(pos - 1) }
    def fail = throw DaemonError(EINVAL, s"can't parse filter: $text")
    def expect(t: String) = if (pos < tokens.size && next() == t) () else fail
    def keyword(k: String) = peek.equalsIgnoreCase(k)
    def literal(t: String): Any =
      if (t.startsWith("'") || t.startsWith("\"")) t.substring(1, t.length - 1)
      else if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) t.toBoolean
      else if (t.matches("-?\\d+")) t.toLong
      else if (t.headOption.exists(c => c.isDigit || c == '-')) t.toDouble
      else fail
    def or(): Test = {
      var left = and()
      while (keyword("OR")) { next(); val (l, r) = (left, and()); left = a => l(a) || r(a) }
      left
    }
    def and(): Test = {
      var left = not()
      while (keyword("AND")) { next(); val (l, r) = (left, not()); left = a => l(a) && r(a) }
      left
    }
    def not(): Test =
      if (keyword("NOT")) { next(); val inner = not(); a => !inner(a) }
      else if (peek == "(") { next(); val inner = or(); expect(")"); inner }
      else if (keyword("exists") && tokens.lift(pos + 1).contains("(")) {
        next(); next(); val attr = next(); expect(")"); _.contains(attr)
      } else {
        val attr = next()
        if (!attr.head.isLetter && attr.head != '_') fail
        val op = next()
        if (!Set("==", "!=", "<", "<=", ">", ">=").contains(op) || pos >= tokens.size) fail
        comparison(op, attr, literal(next()))
      }
    val test = try or() catch { case _: IndexOutOfBoundsException => fail }
    if (pos != tokens.size) fail
    test
  }
}
