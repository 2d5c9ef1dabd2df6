/*
 * A single enum constant holds the debug flag and the game parameters; each setter returns the
 * instance so calls chain.
 */
package cn.uc.gamesdk.network.params;

import cn.uc.gamesdk.open.GameParamInfo;

/**
 * The common parameters that the SDK's requests carry.
 */
public enum ParamsProvider {
	INSTANCE;

	private boolean debugMode;
	private GameParamInfo gameParams;

	public ParamsProvider setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
		return this;
	}

	public ParamsProvider setGameParams(GameParamInfo gameParams) {
		this.gameParams = gameParams;
		return this;
	}
}
