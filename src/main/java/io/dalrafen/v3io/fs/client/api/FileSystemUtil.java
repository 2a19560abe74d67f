/*
 * Turns a mode string into a umask and offers static path and time helpers. The constructor first
 * tries the symbolic pattern, anchored at the string start; only if that finds nothing must the
 * whole string match the octal pattern, or IllegalArgumentException is thrown. Either parser fills
 * the per-class digit and operator fields, and combineModes folds them against an existing mode of
 * 0 into umaskMode. getUMask returns an octal mode as given but complements a symbolic one, which
 * names granted bits.
 */
package io.dalrafen.v3io.fs.client.api;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Util class for parsing permission modes (symbolic or octal), handling paths and converting times.
 */
public class FileSystemUtil {

	// Permission flags
	protected boolean symbolic = false;

	/**
	 * Per-class digits: 4, 2 and 1 for r, w and x, with 8 as a flag for X; stickyMode is 0 or 1.
	 */
	protected short userMode, groupMode, othersMode, stickyMode;

	/**
	 * Operator per class: '+' ORs into the existing bits, '-' clears them and '=' replaces them; a
	 * class no clause names keeps '+' with digit 0 and so leaves existing bits alone.
	 */
	protected char userType = '+';
	protected char groupType = '+';
	protected char othersType = '+';
	protected char stickyBitType = '+';

	/**
	 * Octal form: an optional '+', a run of leading zeros captured in group 1, then exactly three
	 * octal digits, e.g. "0022".
	 */
	private static Pattern chmodOctalPattern =
			Pattern.compile("^\\s*[+]?(0*)([0-7]{3})\\s*$");
	/**
	 * \G anchors each find where the previous match ended, so clauses must follow each other
	 * directly; group 1 holds the classes, group 2 the operator run, group 3 the letters, group 4
	 * the separator.
	 */
	private static Pattern umaskSymbolicPattern =
			Pattern.compile("\\G\\s*([ugoa]*)([+=-]+)([rwx]*)([,\\s]*)\\s*");
	final short umaskMode;

	public static final String SEPARATOR = "/";
	public static final char SEPARATOR_CHAR = '/';

	public FileSystemUtil(String mode) throws IllegalArgumentException {

		this(mode, umaskSymbolicPattern, chmodOctalPattern);

	}

	public FileSystemUtil(String mode, Pattern umaskSymbolicPattern, Pattern chmodOctalPattern)
			throws IllegalArgumentException {

		Matcher matcher;
		Matcher chmodNumericMatcher = null;

		if ((matcher = umaskSymbolicPattern.matcher(mode)).find()) {
			applyNormalPattern(mode, matcher);
		} else if (!(chmodNumericMatcher = chmodOctalPattern.matcher(mode)).matches()) {
			throw new IllegalArgumentException(mode);
		} else {
			applyOctalPattern(mode, chmodNumericMatcher);
		}

		// Combining against an existing mode of 0 with isDir false turns the parsed clauses into a
		// plain mode, e.g. "u+rwx" gives 0700.
		this.umaskMode = (short) combineModes(0, false);

	}

	private void applyNormalPattern(String modeStr, Matcher matcher) {

		// Are there multiple permissions stored in one chmod?
		boolean commaSeparated = false;

		// The first clause was already matched by the constructor's find; the loop goes on while
		// the last match stops short of the string end.
		for (int i = 0; i < 1 || matcher.end() < modeStr.length(); i++) {
			// A further clause is accepted only after a comma and only if it matches right where
			// the previous one ended, e.g. "u+r g+w" throws because the space is not a comma.
			if (i > 0 && (!commaSeparated || !matcher.find())) {
				throw new IllegalArgumentException(modeStr);
			}

			String str = matcher.group(2);
			// Only the last operator character counts, so "+=" acts as '='.
			char type = str.charAt(str.length() - 1);

			boolean user, group, others, stickyBit;
			user = group = others = stickyBit = false;

			for (char c : matcher.group(1).toCharArray()) {
				switch (c) {
					case 'u':
						user = true;
						break;
					case 'g':
						group = true;
						break;
					case 'o':
						others = true;
						break;
					case 'a':
						break;
					default:
						throw new RuntimeException("Unexpected");
				}
			}
			// No class letter, or only 'a', selects all three classes.
			if (!(user || group || others)) { // same as specifying 'a'
				user = group = others = true;
			}

			short mode = 0;

			// r, w and x add 4, 2 and 1; X sets the 8 flag, which combineModeSegments resolves
			// later; t marks the sticky bit.
			for (char c : matcher.group(3).toCharArray()) {
				switch (c) {
					case 'r':
						mode |= 4;
						break;
					case 'w':
						mode |= 2;
						break;
					case 'x':
						mode |= 1;
						break;
					case 'X':
						mode |= 8;
						break;
					case 't':
						stickyBit = true;
						break;
					default:
						throw new RuntimeException("Unexpected");
				}
			}


			// A later clause naming the same class overwrites its digit and operator instead of
			// merging, so "u+r,u+w" leaves only w for the user.
			if (user) {
				userMode = mode;
				userType = type;
			}

			if (group) {
				groupMode = mode;
				groupType = type;
			}

			// The sticky bit follows the others clause: its digit is 1 only if that clause had
			// 't', and it takes that clause's operator.
			if (others) {
				othersMode = mode;
				othersType = type;
				stickyMode = (short) (stickyBit ? 1 : 0);
				stickyBitType = type;
			}

			// Records whether the separator held a comma, which the next loop pass requires before
			// reading another clause.
			commaSeparated = matcher.group(4).contains(",");
		}

		symbolic = true;
	}

	private void applyOctalPattern(String modeStr, Matcher matcher) {
		// Octal digits set every class outright.
		userType = groupType = othersType = '=';

		// Check if sticky bit is specified
		String sb = matcher.group(1);
		// Group 1 holds only zeros, so a leading run sets stickyMode to 0 with '='; without one
		// the sticky field keeps '+' with 0.
		if (!sb.isEmpty()) {
			stickyMode = Short.valueOf(sb.substring(0, 1));
			stickyBitType = '=';
		}

		String str = matcher.group(2);
		// Each digit is one class, e.g. "0755" gives user 7, group 5 and others 5.
		userMode = Short.valueOf(str.substring(0, 1));
		groupMode = Short.valueOf(str.substring(1, 2));
		othersMode = Short.valueOf(str.substring(2, 3));
	}

	/**
	 * Each segment is combined with its 3-bit slice of existing and shifted back into place:
	 * sticky at 9, user at 6, group at 3, others at 0. The sticky slice is taken without a mask
	 * and never gets X handling.
	 */
	protected int combineModes(int existing, boolean isDir) {
		return
				combineModeSegments(stickyBitType, this.stickyMode, existing >>> 9, false) << 9 |
						combineModeSegments(userType, this.userMode, (existing >>> 6) & 07, isDir) << 6 |
						combineModeSegments(groupType, this.groupMode, (existing >>> 3) & 07, isDir) << 3 |
						combineModeSegments(othersType, this.othersMode, existing & 07, isDir);
	}

	protected int combineModeSegments(char type, int mode, int existing, boolean isDir) {
		boolean capX = false;

		// X is first treated as a plain x request; capX is kept to decide afterwards whether the x
		// survives.
		if ((mode & 8) != 0) { // X
			capX = true;
			mode &= ~8;
			mode |= 1;
		}

		switch (type) {
			case '+':
				mode = mode | existing;
				break;
			case '-':
				// '-' keeps the existing bits that are not named, e.g. mode 2 against existing 7
				// gives 5.
				mode = ~mode & existing;
				break;
			case '=':
				break;
			default:
				throw new RuntimeException("Unexpected");
		}

		// if X is specified add 'x' only if dir or x was already set
		if (capX && !isDir && (mode & 1) != 0 && (existing & 1) == 0) {
			mode &= ~1; // remove x
		}

		return mode;
	}

	public short getUMask() {

		// For "u+rwx" the combined 0700 is complemented within 0777 to 0077; an octal string such
		// as "022" comes back as 022.
		if (symbolic) {
			return (short) (~umaskMode & 0777);
		}

		return umaskMode;

	}

	/**
	 * Does the path appear to contain an absolute path?
	 */
	public static boolean isUriPathAbsolute(String path) {

		// Only a leading "/" counts as absolute; null is treated as relative.
		return (path == null ? false : path.startsWith(SEPARATOR, 0));

	}

	/**
	 * A null path yields the empty path; an absolute one is rebuilt from its file URI path, and a
	 * relative one is kept as its text.
	 */
	public static Path getPathWithoutSchemeAndAuthority(Path path) {

		Path retPath = Paths.get("");

		if (path != null) {
			String pathStr = path.toString();
			retPath = Paths.get(isUriPathAbsolute(pathStr) ? toUri(pathStr) : pathStr);
		}

		return retPath;

	}

	/**
	 * @return Unix epoch time (in milliseconds).
	 */
	public static long unixEpochToJavaEpoch(long time) {

		// Seconds are multiplied by 1000, e.g. 12 becomes 12000 milliseconds.
		return time * 1000;

	}

	public static Path getPathWithoutSchemeAndAuthority(String path) {

		return getPathWithoutSchemeAndAuthority(Paths.get(path));

	}

	public static String getStringPathWithoutSchemeAndAuthority(String path) {

		return (isUriPathAbsolute(path) ? toUri(path) : path);

	}

	/**
	 * Round-trips the path through a file URI and takes the URI's decoded path part; a null path
	 * is returned unchanged.
	 */
	private static String toUri(String path) {

		String result = path;

		if (path != null) {
			Path tmpPath = Paths.get(path);
			if (tmpPath != null) {
				result = tmpPath.toUri().getPath();
			}
		}

		return result;
	}

}
