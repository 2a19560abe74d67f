/*
 * Checks FsPermission and FileSystemUtil: mapping octal modes to actions, the sticky bit,
 * permission strings, umasks given in symbolic or octal form, rejected mode strings, the default
 * umask, and stripping scheme and authority from paths.
 */
package io.dalrafen.v3io.fs.client.api

import java.nio.file.Paths

import io.dalrafen.v3io.api.Mode
import io.dalrafen.v3io.file.FileOperations
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

class PermissionTest {

  @Test
  def octalModes(): Unit = {
    // Octal 1754 breaks down as sticky bit 1, user 7 = rwx, group 5 = r-x and other 4 = r--.
    val p = new FsPermission(Integer.parseInt("1754", 8).toShort)
    assertEquals(FsAction.ALL, p.getUserAction)
    assertEquals(FsAction.READ_EXECUTE, p.getGroupAction)
    assertEquals(FsAction.READ, p.getOtherAction)
    assertTrue(p.getStickyBit)
    // The sticky bit with other-execute off prints as T in the last place.
    assertEquals("rwxr-xr-T", p.toString)
    assertEquals(Integer.parseInt("1754", 8), p.toShort.toInt)
    assertEquals(p, new FsPermission(p.toShort))
    // toMode gives a set of Mode flags, and Mode.modes folds them back to 754, which is 492.
    assertEquals(Integer.parseInt("754", 8), Mode.modes(new FsPermission(Integer.parseInt("754", 8).toShort).toMode))
    // valueOf takes the ten-character listing form, a type character followed by nine permission
    // characters.
    assertEquals(new FsPermission(Integer.parseInt("644", 8).toShort), FsPermission.valueOf("-rw-r--r--"))
  }

  @Test
  def symbolicAndOctalModeStrings(): Unit = {
    assertEquals(Integer.parseInt("022", 8), new FileSystemUtil("022").getUMask.toInt)
    // The symbolic form names the allowed bits, and the umask is what they leave out: rwxr-xr-x is
    // 755, so the mask is 022.
    assertEquals(Integer.parseInt("022", 8), new FileSystemUtil("u=rwx,g=rx,o=rx").getUMask.toInt)
    // The string constructor of FsPermission gives the same complement: u=rwx,g=rx,o= allows 750,
    // leaving 027.
    assertEquals(Integer.parseInt("027", 8), new FsPermission("u=rwx,g=rx,o=").toShort.toInt)
  }

  @Test
  def badModeStringsAreRejected(): Unit = {
    // Each of these strings, the non-octal 999 among them, must throw IllegalArgumentException.
    for (bad <- Seq("999", "u+q", "rwx", "u+r g+w")) {
      assertThrows(s"$bad was accepted", classOf[IllegalArgumentException], () => new FileSystemUtil(bad))
    }
    // valueOf refuses three characters where it reads ten.
    assertThrows("short symbolic permission was accepted", classOf[IllegalArgumentException], () => FsPermission.valueOf("rwx"))
  }

  @Test
  def umask(): Unit = {
    val all = FsPermission.getDefault
    // DEFAULT_UMASK takes the default permission to 755, as it does 777 in the flag-set form
    // below.
    assertEquals(Integer.parseInt("755", 8), all.applyUMask(FileOperations.DEFAULT_UMASK).toShort.toInt)
    val modes = Mode.applyUmask(Mode.modes(Integer.parseInt("777", 8)), FileOperations.DEFAULT_UMASK.toShort)
    assertEquals(Integer.parseInt("755", 8), Mode.modes(modes))
    // The masked flag set must lack both group write and other write.
    assertFalse(modes.asScala.exists(m => m == Mode.GROUP_WRITE || m == Mode.OTHER_WRITE))
  }

  @Test
  def pathsLoseSchemeAndAuthority(): Unit = {
    // A path with no scheme comes back unchanged, space included.
    assertEquals(Paths.get("/a/b c"), FileSystemUtil.getPathWithoutSchemeAndAuthority(Paths.get("/a/b c")))
    assertEquals("/x/y", FileSystemUtil.getStringPathWithoutSchemeAndAuthority("/x/y"))
    assertEquals("rel/y", FileSystemUtil.getStringPathWithoutSchemeAndAuthority("rel/y"))
    // null gives the empty path.
    assertEquals(Paths.get(""), FileSystemUtil.getPathWithoutSchemeAndAuthority(null: java.nio.file.Path))
  }
}
