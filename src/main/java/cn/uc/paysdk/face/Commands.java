package cn.uc.paysdk.face;

/**
 * 壳层与插件之间的命令
 */
public enum Commands {
	InitSdk, JsPay, Pay, ExitSdk, CheckAndDownload, ActivityCallback;

	/**
	 * 根据entry.xml中jarApi的name获取命令
	 * 
	 * @return 对应的命令，名称为空或未知时返回null
	 */
	public static Commands getCommand(String name) {
		if (name == null) {
			return null;
		}
		for (Commands command : values()) {
			if (command.name().equalsIgnoreCase(name.trim())) {
				return command;
			}
		}
		return null;
	}
}
