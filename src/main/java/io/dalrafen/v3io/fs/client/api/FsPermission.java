package io.dalrafen.v3io.fs.client.api;

import io.dalrafen.v3io.api.Mode;

import java.util.Collection;

public class FsPermission {
	private FsAction useraction = null;
	private FsAction groupaction = null;
	private FsAction otheraction = null;
	private boolean stickyBit = false;

	public static final int MAX_PERMISSION_LENGTH = 10;

	public FsPermission(FsAction useraction, FsAction groupaction, FsAction otheraction) {
		this(useraction, groupaction, otheraction, false);
	}

	public FsPermission(FsAction useraction, FsAction groupaction, FsAction otheraction, boolean sticky) {
		set(useraction, groupaction, otheraction, sticky);
	}

	/** Construct by the given mode. */
	public FsPermission(short mode) {
		fromShort(mode);
	}

	/** Copy constructor */
	public FsPermission(FsPermission other) {
		this.useraction = other.useraction;
		this.groupaction = other.groupaction;
		this.otheraction = other.otheraction;
		this.stickyBit = other.stickyBit;
	}

	public FsPermission(String unixSymbolicPermission)
	{
		this(new FileSystemUtil(unixSymbolicPermission).getUMask());
	}

	/**
	 * Get the user file system action.
	 */
	public FsAction getUserAction() {
		return useraction;
	}

	/**
	 * Get the group file system action.
	 */
	public FsAction getGroupAction() {
		return groupaction;
	}

	/**
	 * Get the other file system action.
	 */
	public FsAction getOtherAction() {
		return otheraction;
	}

	private void set(FsAction useraction, FsAction groupaction,
			FsAction otheraction, boolean stickyBit) {
		this.useraction = useraction;
		this.groupaction = groupaction;
		this.otheraction = otheraction;
		this.stickyBit = stickyBit;
	}

	/**
	 * The low nine bits hold other, group and user actions, three bits each, and bit 9 is the
	 * sticky bit; higher bits are ignored. For example 01755 gives user 7, group 5, other 5 with
	 * sticky set.
	 */
	public void fromShort(short mode) {
		FsAction[] v = FSACTION_VALUES;
		set(v[(mode >>> 6) & 7], v[(mode >>> 3) & 7], v[mode & 7],
				(((mode >>> 9) & 1) == 1) );
	}

	/**
	 * Relies on FsAction ordinals matching the three-bit value of each action, the same order
	 * fromShort indexes with.
	 */
	public short toShort() {
		int s = (stickyBit ? 1 << 9 : 0);

		s |= (useraction.ordinal() << 6) |
				(groupaction.ordinal() << 3) |
				otheraction.ordinal();
		return (short)s;
	}

	public Collection<Mode> toMode()
	{
		return Mode.modes(this.toShort());
	}

	public short toExtendedShort() {
		return toShort();
	}

	/** {@inheritDoc} */
	public boolean equals(Object obj) {
		if (obj instanceof FsPermission) {
			FsPermission that = (FsPermission)obj;
			return this.useraction == that.useraction
					&& this.groupaction == that.groupaction
					&& this.otheraction == that.otheraction
					&& this.stickyBit == that.stickyBit;
		}
		return false;
	}

	/** {@inheritDoc} */
	public int hashCode() {
		// Equal permissions always yield the same packed short, so this agrees with equals.
		return (int)this.toShort();
	}

	/** {@inheritDoc} */
	public String toString() {
		String str = useraction.SYMBOL + groupaction.SYMBOL + otheraction.SYMBOL;
		// The sticky bit replaces the last symbol: "t" when others may execute, "T" when they may
		// not.
		if(stickyBit) {
			StringBuilder str2 = new StringBuilder(str);
			str2.replace(str2.length() - 1, str2.length(),
					otheraction.implies(FsAction.EXECUTE) ? "t" : "T");
			str = str2.toString();
		}

		return str;
	}

	/**
	 * Apply a umask to this permission and return a new one.
	 *
	 * The bits which are set in the umask are removed from this permission.
	 *
	 * @param umask		The umask to use
	 *
	 * @return 		The effective permission
	 */
	public FsPermission applyUMask(FsPermission umask) {
		// The result never carries the sticky bit, even when this permission has it.
		return new FsPermission(useraction.and(umask.useraction.not()),
				groupaction.and(umask.groupaction.not()),
				otheraction.and(umask.otheraction.not()));
	}

	private static final FsAction[] FSACTION_VALUES = FsAction.values();

	public boolean getStickyBit()
	{
		return stickyBit;
	}

	public boolean getAclBit()
	{
		return false;
	}

	public boolean getEncryptedBit()
	{
		return false;
	}

	/** Returns the default permission. */
	public static FsPermission getDefault() {
		return new FsPermission((short)00777);
	}

	/** Returns the default directory permission. */
	public static FsPermission getDirDefault() {
		return new FsPermission((short)00777);
	}

	/** Returns the default file permission. */
	public static FsPermission getFileDefault() {
		return new FsPermission((short)00666);
	}

	/** Returns the default cache pool permission. */
	public static FsPermission getCachePoolDefault() {
		return new FsPermission((short)00755);
	}

	/**
	 * Create a FsPermission from a Unix symbolic permission string
	 * @param unixSymbolicPermission e.g. "-rw-rw-rw-"
	 */
	public static FsPermission valueOf(String unixSymbolicPermission) {
		if (unixSymbolicPermission == null) {
			return null;
		}
		else if (unixSymbolicPermission.length() !=
				FsPermission.MAX_PERMISSION_LENGTH) {
			throw new IllegalArgumentException(String.format(
					"length != %d(unixSymbolicPermission=%s)",
					FsPermission.MAX_PERMISSION_LENGTH, unixSymbolicPermission));
		}

		// Characters 1 to 9 are read as nine bits, first is highest; '-', 'T' and 'S' give 0 and
		// any other character gives 1. The type character at index 0 is skipped. For example
		// "-rw-r--r--" gives 0644.
		int n = 0;
		for(int i = 1; i < unixSymbolicPermission.length(); i++) {
			n = n << 1;
			char c = unixSymbolicPermission.charAt(i);
			n += (c == '-' || c == 'T' || c == 'S') ? 0: 1;
		}

		// Add sticky bit value if set
		if(unixSymbolicPermission.charAt(9) == 't' ||
				unixSymbolicPermission.charAt(9) == 'T')
			n += 01000;

		return new FsPermission((short)n);
	}

	/**
	 * Always returns null.
	 */
	public FsPermission getMasked() {
		return null;
	}

	public FsPermission getUnmasked() {
		return null;
	}
}
