package cn.uc.paysdk.face.listener;

/**
 * A callback with an event code
 * 
 * @param <R> the callback's result
 * @param <D> the callback's data
 */
public interface CallbackListener<R, D> {

	/**
	 * Receives an event code with its data and returns a result to the caller.
	 */
	R callback(int code, D data);
}
