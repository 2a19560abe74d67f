package io.dalrafen.v3io.fs.client.api;

import java.nio.file.Path;

/**
 * A {@code FileStatus} object encapsulates the attributes of a file or directory, including its length, creation
 * time, modification time, access time, owner, group, permission and whether the object is a file or a directory.
 */
public class FileStatus {

	/**
	 * equals and hashCode use only the path; the other fields do not take part.
	 */
	private Path path;
	private long length;
	private boolean isDir;
	private long creationTime;
	private long modificationTime;
	private long accessTime;
	private FsPermission permission;
	private String owner;
	private String group;

	/**
	 * Instances are normally created through {@link Builder}.
	 */
	protected FileStatus() {

	}

	/**
	 * The times are given in unix epoch seconds and are stored in milliseconds.
	 */
	@Deprecated
	public FileStatus(Path path, boolean isDir, long length, long creationTime, long modificationTime, long accessTime,
			String owner, String group, FsPermission permission) {

		this.path = path;
		this.isDir = isDir;
		this.length = length;
		// Example: 1,700,000,000 s is stored as 1,700,000,000,000 ms.
		this.creationTime = FileSystemUtil.unixEpochToJavaEpoch(creationTime);
		this.modificationTime = FileSystemUtil.unixEpochToJavaEpoch(modificationTime);
		this.accessTime = FileSystemUtil.unixEpochToJavaEpoch(accessTime);
		this.owner = owner;
		this.group = group;
		this.permission = permission;

	}

	/**
	 * @return the length
	 */
	public long getLen() {

		return length;

	}

	public boolean isDirectory() {

		return isDir;

	}

	/**
	 * @return in milliseconds
	 */
	public long getModificationTime() {

		return modificationTime;

	}

	/**
	 * @return in milliseconds
	 */
	public long getAccessTime() {

		return accessTime;

	}

	/**
	 * @return in milliseconds
	 */
	public long getCreationTime() {

		return creationTime;

	}

	public FsPermission getPermission() {

		return permission;

	}

	public boolean isEncrypted() {

		// Needs a permission; a status built without setPermission has none, and this call then
		// throws NullPointerException.
		return permission.getEncryptedBit();

	}

	public String getOwner() {

		return owner;

	}

	public String getGroup() {

		return group;

	}

	public Path getPath() {

		return path;

	}

	public int compareTo(FileStatus status2) {

		// Orders by path alone, matching equals.
		return getPath().compareTo(status2.getPath());

	}

	@Override
	public boolean equals(Object another) {

		if (another == null) {
			return false;
		}

		if (this == another) {
			return true;
		}

		if (!(another instanceof FileStatus)) {
			return false;
		}

		// Two statuses with the same path are equal even when length, times or owner differ.
		return getPath().equals(((FileStatus)another).getPath());

	}

	@Override
	public int hashCode() {

		return getPath().hashCode();

	}

	@Override
	public String toString() {

		StringBuilder buffer = new StringBuilder();

		buffer.append(getClass().getSimpleName());
		buffer.append("{");
		buffer.append("path=" + path);
		buffer.append("; isDirectory=" + isDir);

		// Length is printed only for files.
		if (!isDirectory()) {
			buffer.append("; length=" + length);
		}

		buffer.append("; creationTime=" + creationTime);
		buffer.append("; modificationTime=" + modificationTime);
		buffer.append("; accessTime=" + accessTime);
		buffer.append("; owner=" + owner);
		buffer.append("; group=" + group);
		buffer.append("; permission=" + permission);
		buffer.append("}");

		return buffer.toString();

	}

	/**
	 * Create a new {@code FileStatus.Builder} instance.
	 *
	 * @return a new {@code FileStatus.Builder} instance.
	 */
	public static Builder newBuilder() {

		return new Builder();

	}

	/**
	 * Create a new {@code FileStatus.Builder} instance.
	 *
	 * @param path		the path (absolute or relative).
	 * @return 			a new {@code FileStatus.Builder} instance.
	 */
	public static Builder newBuilder(Path path) {

		return new Builder().setPath(path);

	}

	public final static class Builder {

		/**
		 * Every setter writes into this one instance and build() returns it, so setters called
		 * after build() change the returned status.
		 */
		private FileStatus fileStatus;

		Builder() {

			this.fileStatus = new FileStatus();

		}

		public FileStatus build() {

			return fileStatus;

		}

		public Builder setPath(Path path) {

			fileStatus.path = path;

			return this;

		}

		public Builder setPermission(FsPermission permission) {

			// A null argument falls back to the file default, so a status whose permission was set
			// never holds null.
			fileStatus.permission = (permission == null ? FsPermission.getFileDefault() : permission);

			return this;

		}

		public Builder setOwner(String owner) {

			// A null argument becomes an empty string; an owner that is never set stays null.
			fileStatus.owner = (owner == null ? "" : owner);

			return this;

		}

		public Builder setGroup(String group) {

			fileStatus.group = (group == null ? "" : group);

			return this;

		}

		public Builder setLength(long length) {

			fileStatus.length = length;

			return this;

		}

		public Builder setIsDir(boolean isDir) {

			fileStatus.isDir = isDir;

			return this;

		}

		/**
		 * Parameter is converted to milliseconds.
		 */
		public Builder setCreationTime(long creationTime) {

			// Example: 5 s is stored as 5000 ms.
			fileStatus.creationTime = FileSystemUtil.unixEpochToJavaEpoch(creationTime);

			return this;

		}

		/**
		 * Parameter is converted to milliseconds.
		 */
		public Builder setModificationTime(long modificationTime) {

			fileStatus.modificationTime = FileSystemUtil.unixEpochToJavaEpoch(modificationTime);

			return this;

		}

		/**
		 * Parameter is converted to milliseconds.
		 */
		public Builder setAccessTime(long accessTime) {

			fileStatus.accessTime = FileSystemUtil.unixEpochToJavaEpoch(accessTime);

			return this;

		}

	}

}
