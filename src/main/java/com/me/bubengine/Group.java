package com.me.bubengine;

public enum Group {
	RED,
	GREEN,
	BLUE,
	CYAN,
	MAGENTA,
	YELLOW,
	SPECIAL1,
	NONE
	;
	
	private static final Group[] VALUE_ARR = Group.values();
	public static Group value(int index) {
		return VALUE_ARR[index];
	}
	public static int count() {
		return VALUE_ARR.length;
	}
	public int getBits() {
		return this == NONE ? 0 : 1 << ordinal();
	}
}
