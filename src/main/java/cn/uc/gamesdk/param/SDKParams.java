package cn.uc.gamesdk.param;

import java.util.HashMap;
import java.util.Map;

/**
 * Call parameters, key to value.
 */
public class SDKParams {

	/**
	 * Copies share the value objects; only the map itself is new.
	 */
	private final Map<String, Object> values = new HashMap<String, Object>();

	/**
	 * A copy of src; an empty instance when src is null.
	 */
	public SDKParams(SDKParams src) {
		if (src != null) {
			values.putAll(src.values);
		}
	}

	/**
	 * The value under key, or defValue when it is absent, null or not of defValue's class.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, T defValue) {
		Object v = values.get(key);
		// With a null defValue, any stored value is returned unchecked, so the caller's cast can
		// fail later.
		if (v == null || (defValue != null && !defValue.getClass().isInstance(v))) {
			return defValue;
		}
		return (T) v;
	}

	public SDKParams put(String key, Object value) {
		values.put(key, value);
		return this;
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}
}
