/*
 * Delivers an event number and its String data to each attached receiver's matching handlers by
 * reflection, synchronously.
 */
package cn.uc.gamesdk.even;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.uc.gamesdk.log.SdkLog;

/**
 * Calls every attached receiver's {@link Subscribe} methods for an event, on the publishing thread.
 */
public class EventPublisher {

	private static final String TAG = EventPublisher.class.getSimpleName();
	private static final EventPublisher INSTANCE = new EventPublisher();

	/**
	 * Copy-on-write, so a receiver may attach or detach, even from inside a handler, while publish
	 * iterates; the loop sees the list as it was when publishing began.
	 */
	private final List<BaseReceiver> attached = new CopyOnWriteArrayList<BaseReceiver>();

	public static EventPublisher instance() {
		return INSTANCE;
	}

	void attach(BaseReceiver r) {
		attached.add(r);
	}

	void detach(BaseReceiver r) {
		attached.remove(r);
	}

	public void publish(int event, String data) {
		for (BaseReceiver r : attached) {
			// Walks from the receiver's own class up to, but not into, BaseReceiver, so handlers
			// declared in intermediate subclasses also run; private handlers are found too, hence
			// setAccessible.
			for (Class<?> c = r.getClass(); c != BaseReceiver.class; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					Subscribe s = m.getAnnotation(Subscribe.class);
					if (s == null || s.event() != event || m.getParameterTypes().length != 1
							|| !m.getParameterTypes()[0].isAssignableFrom(String.class)) {
						continue;
					}
					try {
						m.setAccessible(true);
						m.invoke(r, data);
					} catch (Exception e) {
						SdkLog.getInstance().e(TAG, "publish", "event " + event, e, 1);
					}
				}
			}
		}
	}
}
