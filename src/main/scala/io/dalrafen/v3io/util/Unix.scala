/*
 * Resolves Unix user and group names and numeric IDs: the current user comes from UnixSystem, and
 * other lookups run the id and getent commands through executeCommand. Names looked up by ID are
 * cached per ID in concurrent maps, so repeated calls skip the shell, while ID lookups by name are
 * never cached. A failed command yields the caller's default as text, which each method then reads
 * as a fallback name or as the unknown marker -1.
 */
package io.dalrafen.v3io.util

import com.sun.security.auth.module.UnixSystem
import io.dalrafen.v3io.common.log.Logging

import scala.collection.concurrent
import scala.collection.concurrent.TrieMap

private[util] class Unix extends OperatingSystem with Logging {

  import scala.sys.process._

  lazy val unixSystem = new UnixSystem
  /**
   * On a race, putIfAbsent keeps the first stored name; the caller still returns its own result.
   */
  private val userNameCache: concurrent.Map[Int, String] = TrieMap[Int, String]()
  private val groupNameCache: concurrent.Map[Int, String] = TrieMap[Int, String]()

  override def username: String = unixSystem.getUsername

  override def userName(userId: Int): String = {
    require(userId >= 0, "UID must be positive integer")

    userNameCache.getOrElse(userId, {
      // If the command fails, the UID text (e.g. "1234") becomes the name and is cached like a
      // real one.
      val uName = executeCommand(s"id -un $userId", userId).result
      userNameCache.putIfAbsent(userId, uName)
      uName
    })
  }

  override def groupName(groupId: Int): String = {
    require(groupId >= 0, "GID must be positive integer")

    groupNameCache.getOrElse(groupId, {
      // getent prints the group's entry, name:password:GID:members; on failure the result is the
      // default, the GID itself.
      val gName = executeCommand(s"getent group $groupId", groupId).result.split(":")(0)
      groupNameCache.putIfAbsent(groupId, gName)
      gName
    })
  }

  override def userIdByName(userName: String): Int = {
    // A failed lookup returns "-1", which the match turns into an exception; output such as "1000"
    // parses directly.
    val res = executeCommand(s"id -u $userName", -1).result.toInt
    res match {
      case -1 => throw new IllegalArgumentException(s"user name $userName is unknown")
      case _ => res
    }
  }

  override def groupIdByName(groupName: String): Int = {
    // The third field of the group's entry; a failed lookup gives the default "-1" alone.
    val res = executeCommand(s"getent group $groupName", -1).result.split(":").lift(2).getOrElse("-1").toInt
    res match {
      case -1 => throw new IllegalArgumentException(s"group name $groupName is unknown")
      case _ => res
    }
  }

  // Runs the command; on a non-zero exit code the result is the given default value.
  private def executeCommand(command: String, defaultValue: AnyVal): CommandResult = {
    val out = new StringBuilder
    val err = new StringBuilder

    // Output lines are appended with no separator, which is fine for these single-line commands.
    val processLogger = ProcessLogger(o => out.append(o), e => err.append(e))

    // Blocks until the process exits and yields its exit code.
    val returnCode = command ! processLogger

    val result = if (returnCode != 0) {
      logDebug(s"Unable to evaluate expression [$command] => $err")
      defaultValue.toString
    } else {
      out.toString.trim
    }

    CommandResult(result, err.toString, returnCode)
  }

  def uid: Long = unixSystem.getUid

  def gid: Long = unixSystem.getGid
}
