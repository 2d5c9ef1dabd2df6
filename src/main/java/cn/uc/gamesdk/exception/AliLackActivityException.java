/*
 * A checked exception that carries only a message.
 */
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {

	public AliLackActivityException(String msg) {
		super(msg);
	}
}
