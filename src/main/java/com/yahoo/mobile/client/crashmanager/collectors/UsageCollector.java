package com.yahoo.mobile.client.crashmanager.collectors;

import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

/** Collects information related to device and application resource usage */
public final class UsageCollector {

    /**
     * Estimates how much memory the application is using.
     *
     * <p>This will count all pages that the application is actively using when combined.</p>
     * @return Number of bytes of memory resident and allocated to this application
     */
    public static long getMemoryUsedBytes() {
        final Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        // Total PSS is reported in kilobytes. For example, 51200 kB becomes 52428800 bytes.
        return memInfo.getTotalPss() * 1024;
    }

    /**
     * Gets how much memory the system is willing to allocate for this application.
     * @return Number of bytes of memory that the system is willing to allocate.
     */
    public static long getMemoryTotalBytes() {
        // This is the heap ceiling for this VM, not the device's physical memory.
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * Determines amount of free disk space on storage.
     * @return Number of bytes available for use
     */
    public static long getDiskFreeBytes() {
        final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Casting to long before multiplying keeps the product from overflowing int. For example,
        // 4096-byte blocks times 1000000 blocks is 4096000000.
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }

    /** Determines amount of total disk space on storage.
     * @return Total number of bytes available on the device.
     */
    public static long getDiskTotalBytes() {
        final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return (long) statFs.getBlockSize() * statFs.getBlockCount();
    }
}
