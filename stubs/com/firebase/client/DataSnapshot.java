// Stand-in for the Firebase 1.0.10 client's DataSnapshot: a node's key and its value at one moment.
package com.firebase.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
	private final String name;
	/** Never changed once stored (the tree copies on write), so it is shared, not copied. */
	private final Object value;

	DataSnapshot(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	/** The node's key, null for the root. */
	public String getName() {
		return name;
	}

	/** A copy the caller may change: HashMap, ArrayList, Long, Double, Boolean or String; null when absent. */
	public Object getValue() {
		return copy(value);
	}

	public DataSnapshot child(String path) {
		String[] p = Firebase.split(path);
		return new DataSnapshot(p.length == 0 ? name : p[p.length - 1], Firebase.get(value, p));
	}

	private static Object copy(Object v) {
		if (v instanceof Map) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				m.put((String) e.getKey(), copy(e.getValue()));
			return m;
		}
		if (v instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object o : (List<?>) v)
				l.add(copy(o));
			return l;
		}
		return v;
	}
}
