/*
 * A closed family of file attribute change requests: each case class holds the new mode, user ID
 * or group ID value and names the FileAttribute it targets.
 */
package io.dalrafen.v3io.fs.client.api

import io.dalrafen.v3io.api.{FileAttribute, Mode}

/**
 * Sealed, so matches over these three setters can be checked for completeness.
 */
sealed trait FileAttributesSetter {

  def fileAttribute: FileAttribute

}

case class ModeSetter(modes: Seq[Mode]) extends FileAttributesSetter {

  override val fileAttribute = FileAttribute.MODE

}

case class UIDSetter(uid: Int) extends FileAttributesSetter {

  override val fileAttribute = FileAttribute.USER_ID

}

case class GIDSetter(gid: Int) extends FileAttributesSetter {

  override val fileAttribute = FileAttribute.GROUP_ID

}
