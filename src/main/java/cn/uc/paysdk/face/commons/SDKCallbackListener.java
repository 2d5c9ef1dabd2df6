package cn.uc.paysdk.face.commons;

/**
 * The SDK result callback
 */
public interface SDKCallbackListener {

	/**
	 * The success path, with its result code. Errors arrive through onErrorResponse.
	 */
	void onSuccessful(int resultCode, Response response);

	void onErrorResponse(SDKError error);
}
