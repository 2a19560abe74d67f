/*
 * Pairs an update's success flag with a context value that the caller supplies.
 */
package io.dalrafen.v3io.kv

case class UpdateResult[T](success: Boolean, context: T)
