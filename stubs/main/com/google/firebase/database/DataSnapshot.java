// Stand-in for Firebase's DataSnapshot: an immutable view of one node of the in-process tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public DataSnapshot child(String path) {
        List<String> p = DatabaseReference.segments(path);
        return new DataSnapshot(p.isEmpty() ? key : p.get(p.size() - 1), DatabaseReference.get(node, p));
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value(node);
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> l = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                l.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return l;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    @SuppressWarnings("unchecked")
    private static Object value(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> m = (Map<String, Object>) node;
        int max = -1;
        for (String k : m.keySet()) {
            Integer i = DatabaseReference.intKey(k);
            max = i == null || i < 0 ? Integer.MAX_VALUE : Math.max(max, i);
        }
        // An empty map gives max -1 and so an empty list here, whereas Firebase keeps no empty
        // nodes and gives null.
        if (max < 2 * m.size()) {
            List<Object> l = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> e : m.entrySet()) {
                l.set(Integer.parseInt(e.getKey()), value(e.getValue()));
            }
            return l;
        }
        HashMap<String, Object> h = new HashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) {
            h.put(e.getKey(), value(e.getValue()));
        }
        return h;
    }
}
