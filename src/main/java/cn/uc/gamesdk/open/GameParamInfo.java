package cn.uc.gamesdk.open;

/**
 * The game's parameters, given under "gameParams".
 */
public class GameParamInfo {
}
