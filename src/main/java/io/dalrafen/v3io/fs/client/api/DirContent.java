/*
 * Holds one page of a directory listing as FileStatus entries, plus its paging state: how many
 * objects remain, the daemon memory handle the page came from, and a marker naming the last entry
 * added. ReaderHelper.readDirReadResponse creates it with the starting name as marker and feeds it
 * each object entry through addObject.
 */
package io.dalrafen.v3io.fs.client.api;

import io.dalrafen.v3io.api.Mode;
import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands;
import io.dalrafen.v3io.util.SystemUtils;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirContent {

	/**
	 * Shared instance with a null marker, a remaining count of -1 and a memory handle of 0.
	 */
	public static final DirContent EMPTY_DIR_CONTENT = new DirContent(null, -1, 0L);

	private long objectRemaining;
	private String marker;
	private List<FileStatus> objects;
	private long memoryHandle;

	public DirContent(String marker, long objectRemaining, long memoryHandle)
	{
		this(marker, objectRemaining, memoryHandle, Collections.emptyList());
	}

	public DirContent(String marker, long objectRemaining, long memoryHandle, List<FileStatus> objects)
	{
		this.marker = marker;
		this.objectRemaining = objectRemaining;
		// The list is copied into a new ArrayList, so addObject can append even when the given
		// list is the immutable empty one from the shorter constructor.
		this.objects = new ArrayList<>(objects);
		this.memoryHandle = memoryHandle;
	}

	public long getMemHandle()
	{
		return memoryHandle;
	}

	public long getObjectRemaining()
	{
		return objectRemaining;
	}

	public long getObjectsNum()
	{
		return objects.size();
	}

	public void addObject(Rv3ioCommands.Rv3ioObjectEntry.Reader obj, Path path)
	{
		String name = obj.getName().toString();

		// Self and parent entries are skipped entirely and leave the marker unchanged.
		if (".".equals(name) || "..".equals(name)) {
			return;
		}

		long mode = obj.getMode();

		// Entry names are relative to the listed directory, so each is resolved against it, e.g.
		// directory /a and name b give /a/b.
		FileStatus.Builder builder = FileStatus.newBuilder(path.resolve(name));
		// file type bits (0xf000) equal to the directory type (0x4000)
		builder.setIsDir((mode & Mode.FileTypes.S_IFMT) == Mode.FileTypes.S_IFDIR);
		builder.setLength(obj.getSize());
		// Entry times arrive in seconds; the builder stores milliseconds.
		builder.setCreationTime(obj.getCtime());
		builder.setModificationTime(obj.getMtime());
		builder.setAccessTime(obj.getAtime());
		builder.setOwner(SystemUtils.userName(obj.getUid()));
		builder.setGroup(SystemUtils.groupName(obj.getGid()));
		builder.setPermission(new FsPermission((short) mode));

		objects.add(builder.build());
		// The marker always names the most recently added entry, so after a page it holds that
		// page's last kept name.
		marker = name;
	}

	public FileStatus[] getContent()
	{
		return objects.toArray(new FileStatus[objects.size()]);
	}

	public String getNewMarker()
	{
		return marker;
	}

	public FileStatus getLastFile() {
		return objects.isEmpty() ? null : objects.get(objects.size() - 1);
	}

	@Override
	public String toString() {
		return "DirContent [objectRemaining=" + objectRemaining +
				", newMarker=" + marker +
				", objects=" + objects +
				"]";
	}
}
