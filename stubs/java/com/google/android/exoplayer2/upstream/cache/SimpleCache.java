// Stand-in for ExoPlayer 2 (not served): a file cache in one directory, one file per complete
// resource, named by the SHA-1 of its cache key. CacheDataSource adds files; the evictor keeps the
// directory within its budget after each addition.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SimpleCache {

    private static final String SUFFIX = ".exo";

    private final File cacheDir;
    private final LeastRecentlyUsedCacheEvictor evictor;

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        cacheDir.mkdirs();
    }

    /** The cached file for the key, marked as used, or null. */
    synchronized File get(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    synchronized File createTempFile() throws IOException {
        cacheDir.mkdirs();
        return File.createTempFile("part", ".tmp", cacheDir);
    }

    synchronized void commit(String key, File tempFile) throws IOException {
        File file = fileFor(key);
        if (!tempFile.renameTo(file)) {
            tempFile.delete();
            throw new IOException("Could not store " + file);
        }
        file.setLastModified(System.currentTimeMillis());
        File[] files = cacheDir.listFiles((dir, name) -> name.endsWith(SUFFIX));
        evictor.evict(files == null ? new File[0] : files, file);
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheDir, name + SUFFIX);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
