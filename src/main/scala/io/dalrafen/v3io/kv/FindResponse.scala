/*
 * Pairs the rows a find returns with a byte-array cookie.
 */
package io.dalrafen.v3io.kv

case class FindResponse(
                         result: Iterable[Row],
                         cookie: Array[Byte])
