package io.dalrafen.v3io.util

/**
 * The current user's ids, and names and ids of other users and groups.
 */
object SystemUtils {

  private lazy val os = new Unix

  def uid: Long = os.uid

  def gid: Long = os.gid

  def userName(userId: Int): String = os.userName(userId)

  def groupName(groupId: Int): String = os.groupName(groupId)

  def userIdByName(userName: String): Int = os.userIdByName(userName)

  def groupIdByName(groupName: String): Int = os.groupIdByName(groupName)
}
