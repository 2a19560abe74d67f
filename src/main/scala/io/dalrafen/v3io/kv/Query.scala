/*
 * Describes a K/V query: the columns to return, an optional filter, a locator, a scan start key
 * and a row limit. The companion overloads let callers pass an AST or SQL filter directly,
 * wrapping it in Some, and fill startScanAfter with an empty string when omitted.
 */
package io.dalrafen.v3io.kv

case class Query(requiredColumns: Iterable[String],
                 filter: Option[Filter] = None,
                 locator: QueryLocator,
                 startScanAfter: String = "",
                 limit: Int)

object Query {

    def apply(requiredColumns: Iterable[String],
              filter: ASTFilter,
              locator: QueryLocator,
              startScanAfter: String,
              limit: Int): Query = Query(requiredColumns, Some(filter), locator, startScanAfter, limit)

    def apply(requiredColumns: Iterable[String],
              filter: ASTFilter,
              locator: QueryLocator,
              limit: Int): Query = Query(requiredColumns, Some(filter), locator, "", limit)

    def apply(requiredColumns: Iterable[String],
              filter: SQLFilter,
              locator: QueryLocator,
              startScanAfter: String,
              limit: Int): Query = Query(requiredColumns, Some(filter), locator, startScanAfter, limit)

    def apply(requiredColumns: Iterable[String],
              filter: SQLFilter,
              locator: QueryLocator,
              limit: Int): Query = Query(requiredColumns, Some(filter), locator, "", limit)

    /**
     * Unlike the other overloads, takes an already optional AST filter, so passing None builds a
     * query with no filter.
     */
    def apply(requiredColumns: Iterable[String],
              filter: Option[ASTFilter],
              locator: QueryLocator,
              limit: Int): Query = Query(requiredColumns, filter, locator, "", limit)
}
