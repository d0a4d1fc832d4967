/*
 * Keeps a disk cache for web content along with hit statistics for each entry. An OkHttp
 * DiskLruCache, opened once by initDiskLruCache, holds the entries. Hit counts and last-hit times
 * collect in in-memory maps and are merged into one JSON file per cache key under a stats folder.
 * recordCacheHit feeds the counters and, on every hundredth hit of a key, hands a flush of all
 * keys to one background thread. Deleting a cache entry, or finding it evicted, also deletes its
 * stats file, and flushes and cleanup return early until initDiskLruCache has set up the cache and
 * stats folder.
 */
package com.ralvenor.tzlibrary.webview;

import android.content.Context;
import android.util.Log;

import com.ralvenor.tzlibrary.utils.CacheUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

public class CacheManager {

    /**
     * Private, so read only by isCacheEnabled; switching it off through setCacheEnabled also drops
     * the cache reference.
     */
    private static boolean cacheEnabled = true;

    /**
     * Null until initDiskLruCache succeeds, after a failed init, and after caching is switched
     * off; the methods here check it before use.
     */
    public static DiskLruCache diskLruCache;

    private static File statsDir;

    private CacheManager() {}

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class LazyHolder {
        private static final CacheManager INSTANCE = new CacheManager();
    }

    public static CacheManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 统计计数：AtomicInteger 保证原子性
     */
    private final ConcurrentHashMap<String, AtomicInteger> hitCounts = new ConcurrentHashMap<>();

    /**
     * 最后命中时间记录
     */
    private final ConcurrentHashMap<String, String> lastHitTimes = new ConcurrentHashMap<>();

    /**
     * 细粒度文件写入锁：每个文件独立一把锁
     */
    private static final ConcurrentHashMap<String, Object> fileLocks = new ConcurrentHashMap<>();

    /**
     * 缓存数据更新命中计数后期缓存主要是为了不阻塞主线程
     */
    private static final ExecutorService hitUpdateExecutor =
            Executors.newSingleThreadExecutor();

    /**
     * 初始化缓存：使用独立的缓存目录（TZ）
     */
    public synchronized void initDiskLruCache(Context context) {
        // Synchronized, so two threads cannot both see null and open the cache twice; later calls
        // do nothing once it is open.
        if (diskLruCache == null) {
            try {
                File cacheDir = new File(context.getExternalFilesDir(null), "TZ");

                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                    Log.d("CacheManager", "缓存目录已创建: " + cacheDir.getAbsolutePath());
                }

                // App version 1 with two values per entry; the limit 1073741824 is 1024 × 1024 ×
                // 1024 bytes (1 GiB), beyond which DiskLruCache evicts least-recently-used
                // entries.
                diskLruCache = DiskLruCache.create(
                        FileSystem.SYSTEM,
                        cacheDir,
                        1,
                        2,
                        1073741824
                );

                Log.d("CacheManager", "DiskLruCache 初始化成功");

                statsDir = new File(cacheDir, "stats");
                if (!statsDir.exists()) {
                    statsDir.mkdirs();
                    Log.d("CacheManager", "统计目录已创建: " + statsDir.getAbsolutePath());
                }

                // Must come after the cache is opened, because cleanup checks each stats file
                // against it.
                cleanOrphanStatsFiles();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("CacheManager", "DiskLruCache 初始化失败: " + e.getMessage());
                // Leaving the field null lets a later call try again.
                diskLruCache = null;
            }
        }
    }


    /**
     * 清理孤儿统计文件
     */
    public void cleanOrphanStatsFiles() {
        if (statsDir == null || !statsDir.exists() || diskLruCache == null) {
            return;
        }

        // Does one cache lookup per stats file on its own thread, so init returns without waiting
        // for it.
        new Thread(() -> {
            try {
                File[] statFiles = statsDir.listFiles();
                if (statFiles == null || statFiles.length == 0) {
                    return;
                }

                int deletedCount = 0;
                for (File statFile : statFiles) {
                    // Skips other files in the folder, such as a leftover name.json.tmp from an
                    // interrupted write.
                    if (!statFile.getName().endsWith(".json")) {
                        continue;
                    }

                    // Turns abc.json into abc, the key used by both the cache and the in-memory
                    // maps.
                    String cacheKey = statFile.getName().replace(".json", "");

                    try {
                        // A null snapshot means the entry was evicted or removed, so its stats are
                        // orphaned; a non-null snapshot must be closed to release the entry.
                        DiskLruCache.Snapshot snapshot = diskLruCache.get(cacheKey);
                        if (snapshot == null) {
                            if (statFile.delete()) {
                                deletedCount++;
                                hitCounts.remove(cacheKey);
                                lastHitTimes.remove(cacheKey);
                                Log.d("CacheManager", "已删除孤儿统计文件: " + cacheKey);
                            }
                        } else {
                            snapshot.close();
                        }
                    } catch (Exception e) {
                        Log.e("CacheManager", "检查缓存文件失败: " + cacheKey + ", " + e.getMessage());
                    }
                }

                if (deletedCount > 0) {
                    Log.d("CacheManager", "清理孤儿统计文件完成，共删除: " + deletedCount + " 个");
                }

            } catch (Exception e) {
                Log.e("CacheManager", "清理孤儿统计文件失败: " + e.getMessage());
            }
        }, "CleanOrphanStatsThread").start();
    }

    public synchronized void deleteAllCache() {
        try {
            if (diskLruCache != null) {
                // evictAll removes every entry but leaves the cache open for further use.
                diskLruCache.evictAll();
            }

            if (statsDir != null && statsDir.exists()) {
                File[] statFiles = statsDir.listFiles();
                if (statFiles != null) {
                    for (File statFile : statFiles) {
                        statFile.delete();
                    }
                }
                Log.d("CacheManager", "已删除所有统计文件");
            }

            hitCounts.clear();
            lastHitTimes.clear();
            Log.d("CacheManager", "已清空内存统计");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定URL的缓存
     */
    public boolean deleteCacheByUrl(String url) {
        try {
            if (diskLruCache != null && url != null) {
                // CacheUtils.getCacheKey gives the key that names both the cache entry and its
                // stats file.
                String cacheKey = CacheUtils.getCacheKey(url);
                boolean removed = diskLruCache.remove(cacheKey);

                // Stats are cleared only when an entry existed; a URL that was never cached
                // returns false and changes nothing.
                if (removed) {
                    File statFile = new File(statsDir, cacheKey + ".json");
                    if (statFile.exists()) {
                        statFile.delete();
                        Log.d("CacheManager", "已删除统计文件: " + cacheKey);
                    }
                    hitCounts.remove(cacheKey);
                    lastHitTimes.remove(cacheKey);
                }

                return removed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
        // With the reference gone, the stats and removal methods return early until
        // initDiskLruCache opens the cache again.
        if (!enabled) {
            diskLruCache = null;
        }
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }


    /**
     * 记录缓存命中：增量递加
     */
    public void recordCacheHit(String cacheKey) {
        // The get-then-putIfAbsent sequence creates the counter without a lock; if another thread
        // won the race, its counter is used so no hit is lost.
        AtomicInteger count = hitCounts.get(cacheKey);
        if (count == null) {
            count = new AtomicInteger(0);
            AtomicInteger old = hitCounts.putIfAbsent(cacheKey, count);
            if (old != null) {
                count = old;
            }
        }

        int current = count.incrementAndGet();
        String currentTime = getCurrentTime();
        // Only the latest time is kept; the flush writes it together with the merged total.
        lastHitTimes.put(cacheKey, currentTime);

        // 每 100 次检查是否需要批量写入
        if (current % 100 == 0) {
            flushAllHitCountsAsync();
        }
    }

    /**
     * 异步批量写入所有命中计数
     */
    public void flushAllHitCountsAsync() {
        // The single-thread executor runs flushes one at a time, in the order submitted, off the
        // caller's thread.
        hitUpdateExecutor.submit(() -> {
            try {
                flushAllHitCounts();
            } catch (Exception e) {
                Log.e("CacheManager", "批量写入失败: " + e.getMessage());
            }
        });
    }

    /**
     * 细粒度锁定 + 写入前检查缓存存在性
     */
    private void flushSingleHitCountSync(String cacheKey) {
        if (statsDir == null || diskLruCache == null) {
            return;
        }

        AtomicInteger count = hitCounts.get(cacheKey);
        String lastHitTime = lastHitTimes.get(cacheKey);

        if (count == null || count.get() == 0) {
            return;
        }

        // 写入前先检查缓存是否已被删除
        DiskLruCache.Snapshot snapshot = null;
        try {
            // Checking the cache first keeps a stats file from being recreated for an entry that
            // was evicted since the last flush.
            snapshot = diskLruCache.get(cacheKey);
            if (snapshot == null) {
                // 缓存已被淘汰/删除，删除对应的统计文件
                File statFile = new File(statsDir, cacheKey + ".json");
                if (statFile.exists()) {
                    statFile.delete();
                    Log.d("CacheManager", "缓存已淘汰，删除对应统计文件: " + cacheKey);
                }
                hitCounts.remove(cacheKey);
                lastHitTimes.remove(cacheKey);
                return;
            }
            snapshot.close();
        } catch (Exception e) {
            Log.e("CacheManager", "检查缓存存在性失败: " + cacheKey + ", " + e.getMessage());
            // On a lookup error the counter is left unchanged, so those hits are tried again at
            // the next flush.
            return;
        }

        File statFile = new File(statsDir, cacheKey + ".json");
        String lockKey = statFile.getAbsolutePath();

        // One monitor per stats file path; putIfAbsent makes racing threads share the same object.
        Object fileLock = fileLocks.get(lockKey);
        if (fileLock == null) {
            fileLock = new Object();
            Object old = fileLocks.putIfAbsent(lockKey, fileLock);
            if (old != null) {
                fileLock = old;
            }
        }

        synchronized (fileLock) {
            try {
                int existingCount = 0;
                if (statFile.exists()) {
                    JSONObject oldJson = readJsonFromFile(statFile);
                    if (oldJson != null) {
                        existingCount = oldJson.optInt("hit_count", 0);
                    }
                }

                // Reading and resetting in one atomic step keeps hits recorded during the write in
                // the counter for the next flush. Example: the file holds 250 and the counter
                // holds 100, so 350 is written and the counter restarts at 0.
                int sessionCount = count.getAndSet(0);
                int newCount = existingCount + sessionCount;

                JSONObject json = new JSONObject();
                json.put("hit_count", newCount);
                json.put("last_hit_time", lastHitTime != null ? lastHitTime : getCurrentTime());

                writeJsonToFileWithRetry(statFile, json);

                Log.d("CacheManager", "统计写入成功: " + cacheKey + ", hit_count=" + newCount);

            } catch (Exception e) {
                Log.e("CacheManager", "写入统计失败: " + cacheKey + ", " + e.getMessage());
            }
        }
    }

    /**
     * 写入所有待写入的命中计数
     */
    public void flushAllHitCounts() {
        // Iterating a ConcurrentHashMap key set does not throw when flushSingleHitCountSync
        // removes keys during the loop.
        for (String cacheKey : hitCounts.keySet()) {
            AtomicInteger count = hitCounts.get(cacheKey);
            if (count != null && count.get() > 0) {
                flushSingleHitCountSync(cacheKey);
            }
        }
        Log.d("CacheManager", "批量写入完成");
    }

    /**
     * 写入JSON到文件：先写临时文件，读回校验后再替换
     */
    private void writeJsonToFileWithRetry(File file, JSONObject json) {
        BufferedSink sink = null;
        BufferedSource source = null;
        File tempFile = new File(file.getParentFile(), file.getName() + ".tmp");

        String jsonString = json.toString();

        try {
            // 1. 写入临时文件
            sink = Okio.buffer(Okio.sink(tempFile));
            sink.writeUtf8(jsonString);
            sink.close();
            sink = null;

            // 2. 读回验证
            source = Okio.buffer(Okio.source(tempFile));
            String readBack = source.readUtf8();
            source.close();
            source = null;

            // 3. 校验内容一致
            if (!jsonString.equals(readBack)) {
                Log.w("CacheManager", "临时文件验证失败，丢弃: " + file.getName());
                tempFile.delete();
                return;
            }

            // 4. 删除旧文件，重命名临时文件
            if (file.exists()) {
                file.delete();
            }

            // If the rename fails after the old file was deleted, the key has no stats file and
            // its next flush starts counting from zero.
            if (!tempFile.renameTo(file)) {
                Log.e("CacheManager", "重命名失败，丢弃统计文件: " + file.getName());
                tempFile.delete();
                return;
            }

            Log.d("CacheManager", "统计文件写入成功: " + file.getName());

        } catch (Exception e) {
            Log.e("CacheManager", "写入统计文件失败: " + file.getName() + ", " + e.getMessage());
            // After an exception both files are removed, so the stored total for this key restarts
            // from the next counter value.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            if (file.exists()) {
                file.delete();
            }
        } finally {
            if (sink != null) {
                try { sink.close(); } catch (Exception e) {}
            }
            if (source != null) {
                try { source.close(); } catch (Exception e) {}
            }
        }
    }

    /**
     * 读取 JSON 文件
     */
    private JSONObject readJsonFromFile(File file) {
        BufferedSource source = null;
        try {
            // Returns null for a missing, unreadable or malformed file, which the caller treats as
            // an existing count of zero.
            source = Okio.buffer(Okio.source(file));
            String jsonStr = source.readUtf8();
            source.close();
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            Log.e("CacheManager", "读取文件失败: " + file.getName() + ", " + e.getMessage());
        } finally {
            if (source != null) {
                try { source.close(); } catch (Exception e) {}
            }
        }
        return null;
    }

    public static String getCurrentTime() {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe, between the recording thread and the flush thread.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }
}
