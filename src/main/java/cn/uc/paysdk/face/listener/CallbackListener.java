package cn.uc.paysdk.face.listener;

/**
 * 带事件码的回调
 * 
 * @param <R> 回调的返回值
 * @param <D> 回调的数据
 */
public interface CallbackListener<R, D> {

	R callback(int code, D data);
}
