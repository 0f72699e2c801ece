package com.quavolix.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Cache kept in one JSON file: read when created, written by {@link #save()}. Values are held as
 * their JSON form, so a get returns a copy of what was put.
 */
public class QuavolixFileCache extends AbstractQuavolixCache {

    private final File file;

    public QuavolixFileCache(File file) {
        this.file = file;
        if (file.isFile()) {
            try {
                JSONObject stored = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                if (stored != null) {
                    values.putAll(stored);
                }
            } catch (Exception e) {
                // An unreadable file starts the cache empty.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Object toStored(Object value) {
        return JSON.toJSON(value);
    }

    @Override
    public synchronized void save() {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(JSON.toJSONString(values).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void delete() {
        super.delete();
        file.delete();
    }
}
