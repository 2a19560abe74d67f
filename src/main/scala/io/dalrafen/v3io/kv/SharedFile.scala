/*
 * Package-private pair of a Long offset and length, compared by value.
 */
package io.dalrafen.v3io.kv

private[kv] case class SharedFile(offset: Long, length: Long)
