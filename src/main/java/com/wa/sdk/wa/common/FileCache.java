/*
 * Disk cache of serialized objects, one file per object in a single directory. An access-ordered
 * LinkedHashMap maps file name to absolute path, so its first entry is the least recently used.
 * create makes the directory, and the constructor reloads files already there that pass
 * CacheFileFilter. putObject writes the file, records it, trims down toward maxSize (20 by
 * default) and notifies the listener, while getOldestObject and removeOldest work on the head of
 * the map. putObject and loadExistingFiles hold the map's lock for their whole run.
 */
package com.wa.sdk.wa.common;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.core.CacheFileFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileCache {
    private static final FilenameFilter cacheFilter = new CacheFileFilter();
    /**
     * Access order is on, so a get on an existing key moves that entry to the tail.
     */
    private final Map entries;
    private final File cacheDir;
    private int maxSize;
    /**
     * Mirrors entries.size(), refreshed after every add or remove.
     */
    private int entryCount;
    private CacheListener listener;

    private FileCache(File cacheDir) {
        entries = Collections.synchronizedMap(new LinkedHashMap(32, 0.75F, true));
        maxSize = 20;
        entryCount = 0;
        listener = null;
        this.cacheDir = cacheDir;
        loadExistingFiles();
    }

    /**
     * Returns null when the directory cannot be created or is not writable; a failed mkdirs is
     * caught by the isDirectory check.
     */
    public static FileCache create(File dir) {
        if (!dir.exists())
            dir.mkdirs();
        if (dir.isDirectory() && dir.canWrite())
            return new FileCache(dir);
        else
            return null;
    }

    public void loadExistingFiles() {
        if (null == cacheDir || !cacheDir.exists() || !cacheDir.isDirectory()) {
            return;
        }
        synchronized (entries) {
            // listFiles gives no guaranteed order, so after a reload the head of the map is
            // whatever file came first.
            File files[] = cacheDir.listFiles(cacheFilter);
            if (null != files) {
                int i = 0;
                while (i < files.length) {
                    File file = files[i];
                    addEntry(file.getName(), file.getAbsolutePath());
                    i++;
                }
            }
        }
    }

    public void putObject(Object obj) {
        synchronized (entries) {
            String fileName = buildFileName(obj);
            // A duplicate name writes nothing, but the get still marks that entry most recently
            // used.
            if (entries.get(fileName) != null)
                return;
            try {
                String absolutePath = (new File(cacheDir, fileName)).getAbsolutePath();
                // A non-Serializable object yields false: no entry, no eviction, no listener call.
                if (writeToFile(obj, absolutePath)) {
                    addEntry(fileName, absolutePath);
                    // Trimming runs after the add, so the new entry counts against maxSize; being
                    // newest, it is removed last.
                    evictExcess();
                    if (listener != null)
                        listener.onCacheChanged(entryCount, maxSize);
                    LogUtil.i("WA_INTERFACE_1.1.4", (new StringBuilder()).append("Add an object to cache: ").append(absolutePath).toString());
                }
            } catch (IOException e) {
                LogUtil.e("WA_INTERFACE_1.1.4", (new StringBuilder()).append("Error in put object to file : ").append(LogUtil.getStackTrace(e)).toString());
            }
        }
    }

    public Object getOldestObject() {
        if (entries.isEmpty())
            return null;
        // Reading the head does not reorder the map, and loadObject never touches it, so peeking
        // keeps this entry oldest.
        Map.Entry entry = (Map.Entry) entries.entrySet().iterator().next();
        return loadObject((String) entry.getValue());
    }

    /**
     * Returns null on any read or deserialization error after logging it, and also when the file
     * holds a null.
     */
    public Object loadObject(String filePath) {
        Object obj;
        try {
            obj = readFromFile(filePath);
        } catch (IOException | ClassNotFoundException e) {
            LogUtil.e("WA_INTERFACE_1.1.4", (new StringBuilder()).append("Read object from file error: ").append(filePath).append("\n").append(LogUtil.getStackTrace(e)).toString());
            obj = null;
        }
        return obj;
    }

    public void removeOldest(boolean needDelete) {
        if (entries.isEmpty())
            return;
        Map.Entry entry = (Map.Entry) entries.entrySet().iterator().next();
        // With needDelete false only the map entry goes; the file stays and is listed again the
        // next time existing files are loaded.
        removeEntry((String) entry.getKey(), needDelete);
    }

    /**
     * No immediate trim; the new limit applies at the next successful putObject.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    private static String buildFileName(Object obj) {
        return (new StringBuilder()).append("Cache_").append(obj.getClass().getSimpleName()).append("@").append(obj.hashCode()).append(".cache").toString();
    }

    // Removes at most four of the least recently used entries while the cache exceeds its limit
    private void evictExcess() {
        // Example: maxSize dropped from 20 to 10, then a put makes 21 entries; this loop removes
        // four, leaving 17, and later puts keep trimming.
        for (int i = 0; i < 4 && entryCount > maxSize; i++) {
            Map.Entry entry = (Map.Entry) entries.entrySet().iterator().next();
            File file = new File((String) entry.getValue());
            entries.remove(entry.getKey());
            // The delete result is not checked; the entry is gone from the map either way.
            file.delete();
            entryCount = entries.size();
            LogUtil.d("WA_INTERFACE_1.1.4", (new StringBuilder()).append("flushCache - Removed cache file, ").append(file).toString());
        }

    }

    private void addEntry(String key, String value) {
        entries.put(key, value);
        entryCount = entries.size();
    }

    private void removeEntry(String fileName, boolean needDelete) {
        if (entries.containsKey(fileName)) {
            String filePath = (String) entries.get(fileName);
            entries.remove(fileName);
            if (needDelete) {
                File file = new File(filePath);
                if (file.exists())
                    file.delete();
            }
            entryCount = entries.size();
        }
    }

    private boolean writeToFile(Object obj, String saveFile) throws IOException {
        boolean write;
        write = false;
        // Returns false before any file is created.
        if (!(obj instanceof Serializable))
            return write;
        ObjectOutputStream objectstream = null;
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(saveFile);
            objectstream = new ObjectOutputStream(outputStream);
            objectstream.writeObject(obj);
            write = true;
        } finally {
            // Closing the ObjectOutputStream also closes the file stream, so the second close does
            // nothing.
            if (null != objectstream)
                objectstream.close();
            if (null != outputStream)
                outputStream.close();
        }
        return write;
    }

    private Object readFromFile(String saveFile) throws IOException, ClassNotFoundException {
        FileInputStream inputStream = null;
        ObjectInputStream objectstream = null;
        try {
            inputStream = new FileInputStream(new File(saveFile));
            objectstream = new ObjectInputStream(inputStream);
            // The object read is returned only after the finally block has closed both streams.
            return objectstream.readObject();
        } finally {
            if (null != objectstream)
                objectstream.close();
            if (null != inputStream)
                inputStream.close();
        }
    }
}
