/*
 * Models the nine POSIX permission bits as enum constants: one per single permission, plus a
 * combined _ALL for each of the owner, group and other units. Each constant holds its octal bit
 * value and the matching PosixFilePermission set. Conversions run between mode collections, int
 * masks and nine-character strings such as "rwxr-x---". Several methods rely on each unit's single
 * permissions being declared before its _ALL, and on the unit being the name text before the first
 * underscore. They fold a complete unit into its _ALL constant.
 */
package io.dalrafen.v3io.api;

import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public enum Mode {
	/**
	 * Bit values come from owner, group and other, which shift the AccessMode digit by 6, 3 or 0.
	 * So OWNER_READ is 4<<6 = 256 (0400) and OWNER_ALL is 7<<6 = 448 (0700).
	 */
	OWNER_READ(owner(AccessMode.READ), EnumSet.of(PosixFilePermission.OWNER_READ)),
	OWNER_WRITE(owner(AccessMode.WRITE), EnumSet.of(PosixFilePermission.OWNER_WRITE)),
	OWNER_EXEC(owner(AccessMode.EXECUTE), EnumSet.of(PosixFilePermission.OWNER_EXECUTE)),
	OWNER_ALL(owner(AccessMode.READ, AccessMode.WRITE, AccessMode.EXECUTE),
			EnumSet.of(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE,
			PosixFilePermission.OWNER_EXECUTE)),
	GROUP_READ(group(AccessMode.READ), EnumSet.of(PosixFilePermission.GROUP_READ)),
	GROUP_WRITE(group(AccessMode.WRITE), EnumSet.of(PosixFilePermission.GROUP_WRITE)),
	GROUP_EXEC(group(AccessMode.EXECUTE), EnumSet.of(PosixFilePermission.GROUP_EXECUTE)),
	GROUP_ALL(group(AccessMode.READ, AccessMode.WRITE, AccessMode.EXECUTE),
			EnumSet.of(PosixFilePermission.GROUP_READ, PosixFilePermission.GROUP_WRITE,
			PosixFilePermission.GROUP_EXECUTE)),
	OTHER_READ(other(AccessMode.READ), EnumSet.of(PosixFilePermission.OTHERS_READ)),
	OTHER_WRITE(other(AccessMode.WRITE), EnumSet.of(PosixFilePermission.OTHERS_WRITE)),
	OTHER_EXEC(other(AccessMode.EXECUTE), EnumSet.of(PosixFilePermission.OTHERS_EXECUTE)),
	OTHER_ALL(other(AccessMode.READ, AccessMode.WRITE, AccessMode.EXECUTE),
			EnumSet.of(PosixFilePermission.OTHERS_READ, PosixFilePermission.OTHERS_WRITE,
			PosixFilePermission.OTHERS_EXECUTE));

	private final int mode;
	private final String rep;
	private final EnumSet<PosixFilePermission> permissions;

	private Mode(int mode, EnumSet<PosixFilePermission> permissions) {
		this.mode = mode;
		this.permissions = permissions;
		// The representation is the nine-character string for just these permissions, so
		// OWNER_READ gives "r--------".
		this.rep = PosixFilePermissions.toString(permissions);
	}

	public int getMode() {
		return mode;
	}

	public String getRepresentation() {
		return rep;
	}

	public Set<PosixFilePermission> asPosixFilePermission() {
		return permissions;
	}

	public static String toRepresentation(Collection<Mode> modes) {
		EnumSet<PosixFilePermission> set = EnumSet.noneOf(PosixFilePermission.class);

		for (Mode mode : modes) {
			set.addAll(mode.asPosixFilePermission());
		}

		return PosixFilePermissions.toString(set);
	}

	/**
	 * Needs exactly nine characters or throws. Any character other than the expected letter at a
	 * position counts as absent. For "rwxr-x---" the owner triplet collapses to OWNER_ALL, and the
	 * result is OWNER_ALL, GROUP_READ, GROUP_EXEC.
	 */
	public static Collection<Mode> fromRepresentation(String rep) {
		EnumSet<Mode> set = EnumSet.noneOf(Mode.class);

		if (rep.length() != 9) {
			throw new IllegalArgumentException("Invalid mode");
		}

		if ('r' == rep.charAt(0)) {
			set.add(OWNER_READ);
		}
		
		if ('w' == rep.charAt(1)) {
			set.add(OWNER_WRITE);
		}
		
		if ('x' == rep.charAt(2)) {
			set.add(OWNER_EXEC);
		}

		if ('r' == rep.charAt(3)) {
			set.add(GROUP_READ);
		}
		
		if ('w' == rep.charAt(4)) {
			set.add(GROUP_WRITE);
		}
		
		if ('x' == rep.charAt(5)) {
			set.add(GROUP_EXEC);
		}

		if ('r' == rep.charAt(6)) {
			set.add(OTHER_READ);
		}
		
		if ('w' == rep.charAt(7)) {
			set.add(OTHER_WRITE);
		}
		
		if ('x' == rep.charAt(8)) {
			set.add(OTHER_EXEC);
		}

		if (rep.substring(0, 3).equals("rwx")) {
			set.add(OWNER_ALL);
			set.removeAll(EnumSet.of(OWNER_READ, OWNER_WRITE, OWNER_EXEC));
		}
		
		if (rep.substring(3, 6).equals("rwx")) {
			set.add(GROUP_ALL);
			set.removeAll(EnumSet.of(GROUP_READ, GROUP_WRITE, GROUP_EXEC));
		}
		
		if (rep.substring(6, 9).equals("rwx")) {
			set.add(OTHER_ALL);
			set.removeAll(EnumSet.of(OTHER_READ, OTHER_WRITE, OTHER_EXEC));
		}

		return set;
	}

	public static int modes(Mode... modes) {
		int result = 0;
		for (Mode mode : modes) {
			result |= mode.mode;
		}

		return result;
	}

	/**
	 * Bits above 511 are ignored. For 0750 (488) the three owner singles are added, then removed
	 * when OWNER_ALL matches, leaving OWNER_ALL, GROUP_READ and GROUP_EXEC.
	 */
	public static Collection<Mode> modes(int mask) {
		Collection<Mode> result = new ArrayList<>();

		for (Mode value : Mode.values()) {
			int attribute = mask & value.mode;

			if (attribute == value.mode && value.name().endsWith("_ALL")) {
				result.removeAll(ofUnit(value));
			}

			if (attribute == value.mode) {
				result.add(value);
			}
		}

		return result;
	}

	/**
	 * Returns every constant in the same unit, including the _ALL constant itself.
	 */
	private static Collection<Mode> ofUnit(Mode value) {
		String unit = unitName(value);
		
		Collection<Mode> result = new ArrayList<>();
		
		for(Mode mode : Mode.values()) {
			if(mode.name().startsWith(unit)) {
				result.add(mode);
			}
		}
		
		return result;
	}

	private static String unitName(Mode value) {
		return value.name().split("_")[0];
	}

	public static int umask(Collection<Mode> notAllowedModes) {
		return umask(notAllowedModes.toArray(new Mode[notAllowedModes.size()]));
	}

	public static int umask(Mode... notAllowedModes) {
		// 511 is 0777 and all mode bits lie within it, so subtracting clears them. GROUP_WRITE and
		// OTHER_WRITE (18) give 493, which is 0755.
		return 511 - modes(notAllowedModes);
	}

	/**
	 * The second collection acts as the allowed modes, not the blocked ones: its bits are ANDed
	 * with the requested bits and turned back into modes.
	 */
	public static Collection<Mode> applyUmask(Collection<Mode> modes, Collection<Mode> umask) {
		int mask = modes(umask);

		return modes(modes(modes) & mask);
	}

	public static Collection<Mode> applyUmask(Collection<Mode> modes, int umask) {
		return applyUmask(modes, umask(umask));
	}

	/**
	 * Turns an umask into the modes it still allows. For umask 022, the blocked modes are
	 * GROUP_WRITE and OTHER_WRITE. The owner singles then fold into OWNER_ALL, giving GROUP_READ,
	 * GROUP_EXEC, OTHER_READ, OTHER_EXEC, OWNER_ALL.
	 */
	public static Collection<Mode> umask(int umask) {
		Collection<Mode> allowedModes = EnumSet.allOf(Mode.class);
		Collection<Mode> disallowedModes = modes(umask);

		for (Mode disallowed : disallowedModes) {

			// A blocked _ALL removes its whole unit. A blocked single also removes its unit's
			// _ALL, because that unit is no longer complete.
			if (disallowed.name().endsWith("_ALL")) {
				allowedModes.removeAll(ofUnit(disallowed));
			} else {
				allowedModes.remove(Mode.valueOf(unitName(disallowed) + "_ALL"));
				allowedModes.remove(disallowed);
			}

		}

		Collection<Mode> result = new ArrayList<>(allowedModes);

		for (Mode allowed : allowedModes) {

			if (allowed.name().endsWith("_ALL")) {
				result.removeAll(ofUnit(allowed));
				result.add(allowed);
			}

		}

		return result;
	}

	public static int modes(Collection<Mode> modes) {
		return modes(modes.toArray(new Mode[modes.size()]));
	}

	/**
	 * The values match one octal permission digit, so READ, WRITE and EXECUTE OR together to 7.
	 */
	public enum AccessMode {
		READ(4), WRITE(2), EXECUTE(1);

		final int mode;

		private AccessMode(int mode) {
			this.mode = mode;
		}

		public int getMode() {
			return mode;
		}

		public static int modes(AccessMode... modes) {
			int result = 0;
			for (AccessMode mode : modes) {
				result |= mode.mode;
			}

			return result;
		}
	}

	private static int owner(AccessMode... modes) {
		return owner(0, modes);
	}

	private static int owner(int base, AccessMode... modes) {
		return base | (AccessMode.modes(modes) << 6);
	}

	private static int group(AccessMode... modes) {
		return group(0, modes);
	}

	private static int group(int base, AccessMode... modes) {
		return base | (AccessMode.modes(modes) << 3);
	}

	private static int other(AccessMode... modes) {
		return other(0, modes);
	}

	private static int other(int base, AccessMode... modes) {
		return base | AccessMode.modes(modes);
	}

	/**
	 * Octal constants for the file type field and special bits of a POSIX st_mode. S_IFMT masks
	 * the type field, so (mode & S_IFMT) == S_IFDIR tests for a directory. The constructor throws
	 * so the holder is never instantiated.
	 */
	public static abstract class FileTypes {

		public static final int S_IFMT = 0170000;
		public static final int S_IFSOCK = 0140000;
		public static final int S_IFLNK = 0120000;
		public static final int S_IFREG = 0100000;
		public static final int S_IFBLK = 0060000;
		public static final int S_IFDIR = 0040000;
		public static final int S_IFCHR = 0020000;
		public static final int S_IFIFO = 0010000;

		public static final int S_ISUID = 0004000;
		public static final int S_ISGID = 0002000;
		public static final int S_ISVTX = 0001000;

		private FileTypes() {
			throw new UnsupportedOperationException("This class should not be initiated");
		}
	}
}
