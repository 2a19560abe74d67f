/*
 * Fills the authorization section of an Rv3ioRequest builder, either from the process's POSIX user
 * and group ids or from a session id.
 */
package io.dalrafen.v3io.daemon.client

import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands.Rv3ioRequest
import io.dalrafen.v3io.util.SystemUtils

private object Rv3ioAuthenticationHelper {

  def fillPosixAuth(rv3ioRequest: Rv3ioRequest.Builder): Unit = {
    // Converts the uid and gid with toInt, which keeps only the low 32 bits if they are wider.
    val posixBuilder = rv3ioRequest.initAuthorization().initPosix()
    posixBuilder.setGid(SystemUtils.gid.toInt)
    posixBuilder.setUid(SystemUtils.uid.toInt)
  }

  def fillSessionAuth(rv3ioRequest: Rv3ioRequest.Builder, sessionId: Int): Unit = {
    val sessionBuilder = rv3ioRequest.initAuthorization().initSession()
    sessionBuilder.setSessionId(sessionId)
  }

}
