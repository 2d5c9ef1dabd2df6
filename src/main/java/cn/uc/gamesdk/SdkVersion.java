package cn.uc.gamesdk;

/**
 * The shell's version, set once by UCGameSdk for the core.
 */
public class SdkVersion {

	/**
	 * Null until setVersion runs.
	 */
	private static String version;

	public static void setVersion(String ve) {
		version = ve;
	}
}
