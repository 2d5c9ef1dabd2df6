package cn.uc.paysdk.face;

/**
 * The commands between the shell and its plugins
 */
public enum Commands {
	InitSdk, JsPay, Pay, ExitSdk, CheckAndDownload, ActivityCallback;

	/**
	 * Maps a jarApi name of entry.xml to its command.
	 * 
	 * @return the command, or null for a null or unknown name
	 */
	public static Commands getCommand(String name) {
		if (name == null) {
			return null;
		}
		for (Commands command : values()) {
			// Case and surrounding spaces are ignored, so " jspay " maps to JsPay.
			if (command.name().equalsIgnoreCase(name.trim())) {
				return command;
			}
		}
		return null;
	}
}
