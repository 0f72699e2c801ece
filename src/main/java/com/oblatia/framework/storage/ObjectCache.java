/*
 * Stores one serializable object per name as a file in an object_cache folder under the app's
 * files dir. Objects are written with Java serialization and read back as a list filtered by type.
 */
package com.oblatia.framework.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps serializable objects in files under the app's files dir, one file per name.
 */
public class ObjectCache {
    private static File file(Context context, String name) {
        File dir = new File(context.getFilesDir(), "object_cache");
        // Runs on every access so the folder exists before a stream opens; it simply returns false
        // when the folder already exists.
        dir.mkdirs();
        return new File(dir, name);
    }

    public static boolean save(Context context, Serializable object, String name) {
        // Overwrites any earlier file of the same name; any failure is logged and returned as
        // false.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, name)))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The list saved under name, keeping only items of the given type; null when there is none.
     */
    public static <T> List<T> readList(Context context, String name, Class<T> type) {
        File file = file(context, name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object object = in.readObject();
            // A stored object that is not a List reads as null, the same as a missing or
            // unreadable file.
            if (!(object instanceof List)) {
                return null;
            }
            List<T> list = new ArrayList<>();
            for (Object item : (List<?>) object) {
                // Items of another type are dropped without notice, so the result can be shorter
                // than the stored list.
                if (type.isInstance(item)) {
                    list.add(type.cast(item));
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
