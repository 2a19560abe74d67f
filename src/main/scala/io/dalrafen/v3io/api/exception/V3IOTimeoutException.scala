/*
 * V3IORuntimeException subtype with only the two-argument constructor, so message and cause must
 * both be given.
 */
package io.dalrafen.v3io.api.exception

class V3IOTimeoutException(message: String, cause: Throwable) extends V3IORuntimeException(message, cause)
