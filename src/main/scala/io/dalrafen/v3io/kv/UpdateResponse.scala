/*
 * The result of a batch update, with one success flag per request.
 */
package io.dalrafen.v3io.kv

case class UpdateResponse(successes: Vector[Boolean])
