package io.dalrafen.v3io.util

/**
 * Looks up users and groups of the machine this client runs on.
 */
private[util] trait OperatingSystem {

  def username: String

  def userName(userId: Int): String

  def groupName(groupId: Int): String

  def userIdByName(userName: String): Int

  def groupIdByName(groupName: String): Int
}

/**
 * What a command printed on its standard output, or the caller's default when it failed.
 */
private[util] case class CommandResult(result: String, error: String, returnCode: Int)
