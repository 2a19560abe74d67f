/*
 * Maps file attributes to single-bit flags and converts between attribute sets and an int mask:
 * attributes ORs the flags into a mask, and fromAttribute reads a mask back into the matching
 * constants.
 */
package io.dalrafen.v3io.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public enum FileAttribute {
	SIZE(1), MODE(1<<1), ACCESS_TIME(1<<2), MODIFY_TIME(1<<3), CREATE_TIME(1<<4),
	USER_ID(1<<10), GROUP_ID(1<<11);

	public static final Collection<FileAttribute> ALL = EnumSet.allOf(FileAttribute.class);
	public static final String IGUAZIO_GROUP = "iguazio";

	private final int attribute;

	FileAttribute(int attribute) {
		this.attribute = attribute;
	}

	public int getAttribute() {
		return attribute;
	}
	
	public static int attributes(FileAttribute... attributes) {
		int result = 0;
		for (FileAttribute attribute : attributes) {
			result |= attribute.getAttribute();
		}

		return result;
	}

	public static int attributes(Collection<FileAttribute> collection) {
		return attributes(collection.toArray(new FileAttribute[collection.size()]));
	}

	/**
	 * Each constant whose bit is set in the mask is returned, in declaration order, and unknown
	 * bits are ignored. Mask 3 gives SIZE then MODE. A mask that matches no constant, such as 0 or
	 * 1<<5, throws.
	 */
	public static Collection<FileAttribute> fromAttribute(int mask) {
		List<FileAttribute> result = new ArrayList<>();

		for (FileAttribute fileAttribute : FileAttribute.values()) {
			int attribute = fileAttribute.getAttribute();

			if ((attribute & mask) == attribute) {
				result.add(fileAttribute);
			}
		}

		if(result.isEmpty()) {
			throw new IllegalArgumentException("No FileAttribute found matching " + mask);
		}

		return result;
	}
}
