// Stand-in for the Firebase 1.0.10 client's Firebase: a reference to one node of a tree kept in this process's
// memory and shared by every Firebase object, with value and child listeners called on the main thread. It also
// answers Firebase's REST read, GET <node URL>.json, on the loopback address and port of the first URL given.
package com.firebase.client;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

public class Firebase {
	/** Guards the listeners and writes; events are posted while holding it, so they arrive in write order. */
	private static final Object LOCK = new Object();
	/** The whole tree. Its maps are never changed in place (a write copies the maps on its path), so reads need no lock. */
	private static volatile Object root;
	private static final List<Reg> regs = new ArrayList<Reg>();
	private static boolean served;

	private final String base;
	private final String[] path;

	public Firebase(String url) {
		URI u = URI.create(url);
		base = u.getScheme() + "://" + u.getRawAuthority();
		path = split(u.getPath());
		synchronized (LOCK) {
			if (!served) {
				served = true;
				serve(u);
			}
		}
	}

	private Firebase(String base, String[] path) {
		this.base = base;
		this.path = path;
	}

	/** The node at path (which may hold '/') below this one. */
	public Firebase child(String path) {
		String[] p = split(path);
		String[] all = Arrays.copyOf(this.path, this.path.length + p.length);
		System.arraycopy(p, 0, all, this.path.length, p.length);
		return new Firebase(base, all);
	}

	public void setValue(Object value) {
		write(convert(value));
	}

	public void removeValue() {
		write(null);
	}

	public ValueEventListener addValueEventListener(ValueEventListener listener) {
		listen(listener);
		return listener;
	}

	public ChildEventListener addChildEventListener(ChildEventListener listener) {
		listen(listener);
		return listener;
	}

	public void removeEventListener(ValueEventListener listener) {
		unlisten(listener);
	}

	public void removeEventListener(ChildEventListener listener) {
		unlisten(listener);
	}

	/** The node's URL, e.g. http://127.0.0.1:48213/games/1234. */
	@Override
	public String toString() {
		return base + "/" + String.join("/", path);
	}

	/** One attached listener and the value its node had when it was last told. */
	private static class Reg {
		final String[] path;
		final Object listener;
		Object last;
		volatile boolean on = true;

		Reg(String[] path, Object listener) {
			this.path = path;
			this.listener = listener;
		}
	}

	private void listen(Object listener) {
		synchronized (LOCK) {
			Reg r = new Reg(path, listener);
			regs.add(r);
			fire(r, null, get(root, path), true);
		}
	}

	private void unlisten(Object listener) {
		synchronized (LOCK) {
			for (Iterator<Reg> i = regs.iterator(); i.hasNext();) {
				Reg r = i.next();
				if (r.listener == listener && Arrays.equals(r.path, path)) {
					r.on = false;
					i.remove();
				}
			}
		}
	}

	private void write(Object value) {
		synchronized (LOCK) {
			if (value == null && get(root, path) == null)
				return;
			root = put(root, path, 0, value);
			for (Reg r : regs)
				fire(r, r.last, get(root, r.path), false);
		}
	}

	/** Posts what changed at r's node from old to now; a value listener is told now also when first attached. */
	@SuppressWarnings("unchecked")
	private static void fire(final Reg r, Object old, final Object now, boolean first) {
		r.last = now;
		if (old == now && !first)
			return;
		if (r.listener instanceof ValueEventListener) {
			final DataSnapshot s = new DataSnapshot(r.path.length == 0 ? null : r.path[r.path.length - 1], now);
			if (first || !Objects.equals(old, now))
				post(r, () -> ((ValueEventListener) r.listener).onDataChange(s));
			return;
		}
		final ChildEventListener l = (ChildEventListener) r.listener;
		Map<String, Object> o = old instanceof Map ? (Map<String, Object>) old : Collections.<String, Object>emptyMap();
		Map<String, Object> n = now instanceof Map ? (Map<String, Object>) now : Collections.<String, Object>emptyMap();
		for (String k : o.keySet()) {
			final DataSnapshot s = new DataSnapshot(k, o.get(k));
			if (!n.containsKey(k))
				post(r, () -> l.onChildRemoved(s));
		}
		String prev = null;
		for (String k : new TreeSet<String>(n.keySet())) {
			final DataSnapshot s = new DataSnapshot(k, n.get(k));
			final String p = prev;
			if (!o.containsKey(k))
				post(r, () -> l.onChildAdded(s, p));
			else if (!o.get(k).equals(n.get(k)))
				post(r, () -> l.onChildChanged(s, p));
			prev = k;
		}
	}

	private static void post(final Reg r, final Runnable event) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (r.on)
				event.run();
		});
	}

	static String[] split(String path) {
		List<String> l = new ArrayList<String>();
		for (String s : path.split("/"))
			if (!s.isEmpty())
				l.add(s);
		return l.toArray(new String[0]);
	}

	static Object get(Object node, String[] path) {
		for (String k : path)
			node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
		return node;
	}

	/** A copy of node with value at path[i..] below it; maps left empty vanish. */
	@SuppressWarnings("unchecked")
	private static Object put(Object node, String[] path, int i, Object value) {
		if (i == path.length)
			return value;
		HashMap<String, Object> m = node instanceof Map ? new HashMap<String, Object>((Map<String, Object>) node)
				: new HashMap<String, Object>();
		Object c = put(m.get(path[i]), path, i + 1, value);
		if (c == null)
			m.remove(path[i]);
		else
			m.put(path[i], c);
		return m.isEmpty() ? null : m;
	}

	/** The value as Firebase gives it back: whole numbers Long, other numbers Double, HashMap, ArrayList; empty is null. */
	private static Object convert(Object v) {
		if (v instanceof Map) {
			Map<?, ?> in = (Map<?, ?>) v;
			if ("timestamp".equals(in.get(".sv")))
				return System.currentTimeMillis();
			HashMap<String, Object> m = new HashMap<String, Object>();
			for (Map.Entry<?, ?> e : in.entrySet()) {
				Object c = convert(e.getValue());
				if (c != null)
					m.put(String.valueOf(e.getKey()), c);
			}
			return m.isEmpty() ? null : m;
		}
		if (v != null && v.getClass().isArray()) {
			List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < Array.getLength(v); i++)
				l.add(Array.get(v, i));
			v = l;
		}
		if (v instanceof List) {
			ArrayList<Object> l = new ArrayList<Object>();
			for (Object o : (List<?>) v)
				l.add(convert(o));
			return l.isEmpty() ? null : l;
		}
		if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte)
			return ((Number) v).longValue();
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		if (v == null || v instanceof String || v instanceof Boolean)
			return v;
		throw new IllegalArgumentException("The Firebase stand-in can't store a " + v.getClass().getName());
	}

	/** Answers GET <node URL>.json with the node's JSON ("null" when absent), if u names a loopback address. */
	private static void serve(URI u) {
		try {
			if (!InetAddress.getByName(u.getHost()).isLoopbackAddress())
				return;
		} catch (Exception e) {
			return;
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(u.getHost(), u.getPort() < 0 ? 80 : u.getPort()), 0);
			s.createContext("/", x -> {
				String p = x.getRequestURI().getPath();
				Object v = get(root, split(p.endsWith(".json") ? p.substring(0, p.length() - 5) : p));
				String json = v == null ? "null" : v instanceof String ? JSONObject.quote((String) v) : JSONObject.wrap(v).toString();
				byte[] b = json.getBytes(StandardCharsets.UTF_8);
				x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				x.sendResponseHeaders(200, b.length);
				x.getResponseBody().write(b);
				x.close();
			});
			// The server's dispatcher thread is a daemon when the thread that starts it is one.
			Thread t = new Thread(s::start);
			t.setDaemon(true);
			t.start();
			t.join();
		} catch (Exception e) {
			throw new IllegalStateException("The Firebase stand-in can't serve " + u, e);
		}
	}
}
