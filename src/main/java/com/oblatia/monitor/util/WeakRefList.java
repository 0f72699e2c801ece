/*
 * An identity-based set of weakly held objects kept in insertion order, so being listed here does
 * not keep an object alive. contains prunes cleared references as it scans, and add uses contains
 * to skip duplicates.
 */
package com.oblatia.monitor.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class WeakRefList<T> {
    private ArrayList<WeakReference<T>> refs = new ArrayList<>();

    public void add(T obj) {
        if (!contains(obj)) {
            refs.add(new WeakReference<>(obj));
        }
    }

    public boolean contains(T obj) {
        for (Iterator<WeakReference<T>> iterator = refs.iterator(); iterator.hasNext(); ) {
            WeakReference<T> ref = iterator.next();
            // Pruning stops at the first match, so cleared entries after it stay until a later
            // scan.
            if (ref.get() == null) {
                iterator.remove();
            } else {
                if (ref.get() == obj) {
                    return true;
                }
            }
        }
        return false;
    }

    public T remove(T obj) {
        int index = -1;
        for (int i = 0, size = refs.size(); i < size; i++) {
            T stored = refs.get(i).get();
            // Compares by identity, not equals; remove does not prune cleared entries.
            if (stored != null && stored == obj) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            return refs.remove(index).get();
        }
        return null;
    }

    public void forEach(Visitor<T> visitor) {
        for (int i = 0, size = refs.size(); i < size; i++) {
            T obj = refs.get(i).get();
            // Cleared entries and a null visitor are skipped silently.
            if (obj != null && visitor != null) {
                visitor.visit(obj);
            }
        }
    }

    public interface Visitor<TYPE> {
        public void visit(TYPE obj);
    }
}
