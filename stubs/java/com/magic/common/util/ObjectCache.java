// Stand-in for the maker's com.magic.common library (not served): Serializable objects stored one file
// per key in the app's files dir ("object_cache/"); read and removed by the callers.
package com.magic.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class ObjectCache {

    private final File dir;

    private ObjectCache(Context context) {
        dir = new File(context.getFilesDir(), "object_cache");
    }

    public static ObjectCache getInstance(Context context) {
        return new ObjectCache(context);
    }

    /** The object stored under key, or null when there is none or it cannot be read. */
    public Object get(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public void remove(String key) {
        new File(dir, key).delete();
    }
}
