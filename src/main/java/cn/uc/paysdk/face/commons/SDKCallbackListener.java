package cn.uc.paysdk.face.commons;

/**
 * SDK结果回调
 */
public interface SDKCallbackListener {

	void onSuccessful(int resultCode, Response response);

	void onErrorResponse(SDKError error);
}
