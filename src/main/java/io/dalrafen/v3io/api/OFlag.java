/*
 * Holds file open flags as bit values and ORs a list or collection of them into one int.
 */
package io.dalrafen.v3io.api;

import java.util.Collection;

public enum OFlag {
	READ_ONLY(0),WRITE_ONLY(1),READ_WRITE(2), CREATE(1<<6), CHECK_EXIST(1<<7), CHECK_NO_TTY(1<<8),
	TRUNCATE(1<<9), APPEND(1<<10), NON_BLOCKING(1<<11), SYNC(1<<12), ASYNC(1<<13), DIRECT(1<<14);

	private final int flag;
	private OFlag(int flag) {
		this.flag = flag;
	}
	public int getFlag() {
		return flag;
	}
	
	/**
	 * READ_ONLY is 0 and adds nothing. CREATE with READ_WRITE gives 64|2 = 66.
	 */
	public static int flag(OFlag...flags) {
		int result = 0;
		for(OFlag flag : flags) {
			result |= flag.getFlag();
		}

		return result;
	}
	
	public static int flag(Collection<OFlag> collection) {
		return flag(collection.toArray(new OFlag[collection.size()]));
	}
}
