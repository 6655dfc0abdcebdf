// Stand-in for Firebase's DatabaseReference: reads, writes and listeners on the in-process tree; callbacks are posted to the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    static final Object LOCK = new Object();
    static final List<Reg> REGS = new ArrayList<>();
    static Object root;

    private static final Comparator<String> ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        return x != null ? (y != null ? x.compareTo(y) : -1) : (y != null ? 1 : a.compareTo(b));
    };
    private static final Gson GSON = new Gson();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long pushSeq = new Random().nextLong() >>> 1;

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /**
     * Takes any characters in a segment, unlike Firebase, which throws on keys with '.', '#', '$',
     * '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(segments(pathString));
        return new DatabaseReference(p);
    }

    public DatabaseReference push() {
        long t = System.currentTimeMillis(), n;
        synchronized (LOCK) {
            n = pushSeq++;
        }
        char[] c = new char[20];
        for (int i = 7; i >= 0; i--, t >>>= 6) {
            c[i] = PUSH_CHARS.charAt((int) (t & 63));
        }
        for (int i = 19; i >= 8; i--, n >>>= 6) {
            c[i] = PUSH_CHARS.charAt((int) (n & 63));
        }
        return child(new String(c));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        write(Collections.singletonMap("", value), listener);
    }

    /**
     * Entries are written one after another in map order, so one key that is an ancestor of
     * another is allowed, where Firebase rejects such an update.
     */
    public void updateChildren(Map<String, Object> update) {
        write(update, null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        add(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot s;
        synchronized (LOCK) {
            s = new DataSnapshot(getKey(), get(root, path));
        }
        post(() -> listener.onDataChange(s));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        add(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        remove(listener);
    }

    private void add(Object listener) {
        synchronized (LOCK) {
            Reg r = new Reg(path, listener);
            REGS.add(r);
            if (listener instanceof ValueEventListener) {
                DataSnapshot s = new DataSnapshot(getKey(), get(root, path));
                deliver(r, () -> ((ValueEventListener) listener).onDataChange(s));
            } else {
                fire(r, null, root);
            }
        }
    }

    private void remove(Object listener) {
        synchronized (LOCK) {
            REGS.removeIf(r -> r.listener == listener && r.path.equals(path));
        }
    }

    private void write(Map<String, ?> values, CompletionListener listener) {
        synchronized (LOCK) {
            Object old = root;
            for (Map.Entry<String, ?> e : values.entrySet()) {
                // Gson serializes the object's fields, private ones included, and ignores getters
                // and Firebase annotations, unlike Firebase, which maps public getters and fields.
                root = set(root, child(e.getKey()).path, 0, node(GSON.toJsonTree(e.getValue())));
            }
            for (Reg r : REGS) {
                fire(r, old, root);
            }
            if (listener != null) {
                post(() -> listener.onComplete(null, this));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void fire(Reg r, Object old, Object now) {
        Object a = get(old, r.path), b = get(now, r.path);
        if (Objects.equals(a, b)) {
            return;
        }
        if (r.listener instanceof ValueEventListener) {
            DataSnapshot s = new DataSnapshot(r.path.isEmpty() ? null : r.path.get(r.path.size() - 1), b);
            deliver(r, () -> ((ValueEventListener) r.listener).onDataChange(s));
            return;
        }
        // Only added, changed and removed are reported here; onChildMoved is never called, unlike
        // Firebase, which calls it when a child's sort position changes.
        ChildEventListener l = (ChildEventListener) r.listener;
        TreeMap<String, Object> ma = a instanceof TreeMap ? (TreeMap<String, Object>) a : new TreeMap<>();
        TreeMap<String, Object> mb = b instanceof TreeMap ? (TreeMap<String, Object>) b : new TreeMap<>();
        for (Map.Entry<String, Object> e : ma.entrySet()) {
            if (!mb.containsKey(e.getKey())) {
                DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                deliver(r, () -> l.onChildRemoved(s));
            }
        }
        for (Map.Entry<String, Object> e : mb.entrySet()) {
            Object was = ma.get(e.getKey());
            if (!e.getValue().equals(was)) {
                DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                String prev = mb.lowerKey(e.getKey());
                deliver(r, () -> {
                    if (was == null) {
                        l.onChildAdded(s, prev);
                    } else {
                        l.onChildChanged(s, prev);
                    }
                });
            }
        }
    }

    private static void deliver(Reg r, Runnable callback) {
        post(() -> {
            boolean live;
            synchronized (LOCK) {
                live = REGS.contains(r);
            }
            if (live) {
                callback.run();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static List<String> segments(String pathString) {
        List<String> p = new ArrayList<>();
        for (String s : pathString.split("/")) {
            if (!s.isEmpty()) {
                p.add(s);
            }
        }
        return p;
    }

    static Integer intKey(String key) {
        try {
            Integer i = Integer.valueOf(key);
            return i.toString().equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Object get(Object node, List<String> path) {
        for (String s : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object set(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> m = node instanceof TreeMap ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<>(ORDER);
        Object c = set(m.get(path.get(i)), path, i + 1, value);
        if (c == null) {
            m.remove(path.get(i));
        } else {
            m.put(path.get(i), c);
        }
        return m.isEmpty() ? null : m;
    }

    static Object node(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (!p.isNumber()) {
                return p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
            }
            BigDecimal d = p.getAsBigDecimal();
            try {
                return d.longValueExact();
            } catch (ArithmeticException x) {
                return d.doubleValue();
            }
        }
        TreeMap<String, Object> m = new TreeMap<>(ORDER);
        if (e.isJsonArray()) {
            int i = 0;
            for (JsonElement c : e.getAsJsonArray()) {
                m.put(String.valueOf(i++), node(c));
            }
        } else {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                m.put(c.getKey(), node(c.getValue()));
            }
        }
        m.values().removeIf(Objects::isNull);
        return m.isEmpty() ? null : m;
    }

    static final class Reg {
        final List<String> path;
        final Object listener;

        Reg(List<String> path, Object listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
