/*
 * Groups a slice, a partition count and cookie bytes; case-class equality compares the cookie
 * array by reference.
 */
package io.dalrafen.v3io.kv

case class QueryLocator(slice: Int, partitions: Int, cookie: Array[Byte])
