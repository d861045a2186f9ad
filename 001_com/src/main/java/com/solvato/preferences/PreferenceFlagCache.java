package com.solvato.preferences;

import com.solvato.model.pn.PlayerFmod4;

/*
 * Lazily caches the flag values reported by PlayerFmod4.
 */
public class PreferenceFlagCache {

	/**
	 * null means the flag has not been read yet. A filled field is never reset, so changes
	 * reported by PlayerFmod4 after the first read are not seen.
	 */
	private static Boolean cachedValueA = null;
	private static Boolean cachedValueB = null;
	private static Boolean cachedValueC = null;
	private static Boolean cachedValueD = null;
	private static Boolean cachedValueE = null;
	private static Boolean cachedValueF = null;
	private static Boolean cachedValueG = null;
	private static Boolean cachedValueH = null;
	private static Boolean cachedValueI = null;
	private static Boolean cachedValueJ = null;

	/**
	 * All ten getters follow one pattern: the first call reads PlayerFmod4 and boxes the result, and
	 * later calls unbox the cached value.
	 */
	public static boolean getCachedValueA() {
		if (cachedValueA == null) {
			cachedValueA = new Boolean(PlayerFmod4.isFlagA());
		}
		return cachedValueA;
	}

	public static boolean getCachedValueB() {
		if (cachedValueB == null) {
			cachedValueB = new Boolean(PlayerFmod4.isFlagB());
		}
		return cachedValueB;
	}

	public static boolean getCachedValueC() {
		if (cachedValueC == null) {
			cachedValueC = new Boolean(PlayerFmod4.isFlagC());
		}
		return cachedValueC;
	}

	public static boolean getCachedValueD() {
		if (cachedValueD == null) {
			cachedValueD = new Boolean(PlayerFmod4.isFlagD());
		}
		return cachedValueD;
	}

	public static boolean getCachedValueE() {
		if (cachedValueE == null) {
			cachedValueE = new Boolean(PlayerFmod4.isFlagE());
		}
		return cachedValueE;
	}

	public static boolean getCachedValueF() {
		if (cachedValueF == null) {
			cachedValueF = new Boolean(PlayerFmod4.isFlagF());
		}
		return cachedValueF;
	}

	public static boolean getCachedValueG() {
		if (cachedValueG == null) {
			cachedValueG = new Boolean(PlayerFmod4.isFlagG());
		}
		return cachedValueG;
	}

	public static boolean getCachedValueH() {
		if (cachedValueH == null) {
			cachedValueH = new Boolean(PlayerFmod4.isFlagH());
		}
		return cachedValueH;
	}

	public static boolean getCachedValueI() {
		if (cachedValueI == null) {
			cachedValueI = new Boolean(PlayerFmod4.isFlagI());
		}
		return cachedValueI;
	}

	public static boolean getCachedValueJ() {
		if (cachedValueJ == null) {
			cachedValueJ = new Boolean(PlayerFmod4.isFlagJ());
		}
		return cachedValueJ;
	}


}
