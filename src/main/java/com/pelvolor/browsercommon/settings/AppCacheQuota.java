/*
 * Sizes an AppCache budget from the free and total bytes reported by StorageInfo and answers
 * WebView quota callbacks against it. The constructor fixes maxQuota once and seeds allocatedQuota
 * from the current cache size. requestQuota grows allocatedQuota, while syncQuota only reads it,
 * and both reply through the QuotaUpdater.
 */
package com.pelvolor.browsercommon.settings;

import android.webkit.WebStorage;

/**
 * AppCache 应用缓存的配额相关类
 * 
 */
public final class AppCacheQuota
{
	private StorageInfo storage;
	private final long maxQuota;
	private long allocatedQuota;

	public AppCacheQuota(StorageInfo paramStorageInfo, CacheSizeSource cacheSizeSource)
	{
		long quota = 0L;
		this.storage = paramStorageInfo;
		long totalBytes = this.storage.getTotalBytes();
		long availableBytes = this.storage.getAvailableBytes();
		if (availableBytes > 0L && totalBytes > 0L && availableBytes <= totalBytes)
		{
			// The divisor doubles for each decimal digit of free megabytes. With 500 MB free,
			// floor(log10 500) = 2 and 2<<2 = 8. With 1000 MB total, size is min(62.5 MB, 500 MB),
			// which rounds up to 63 MB. With less than 1 MB free, size stays under 1 MB and quota
			// remains 0.
			long divisor = 2 << (int) Math.floor(Math.log10(availableBytes / 1048576L));
			long size = (long) Math.min(Math.floor(availableBytes / divisor), Math.floor(totalBytes / 2L));
			// 向上取整到1M的整数倍
			if (size >= 1048576L)
				quota = ((size % 1048576L == 0L ? 0 : 1) + size / 1048576L) * 1048576L;
		}
		this.maxQuota = quota;
		// Starts at a quarter of maxQuota, or at the existing cache file size if that is larger.
		this.allocatedQuota = Math.max(this.maxQuota / 4L, cacheSizeSource.getSize());
	}

	/**
	 * 获得允许分配的配额大小
	 * @return 允许分配的配额大小
	 */
	public final long getAllocatedQuota()
	{
		return this.allocatedQuota;
	}

	/**
	 * 同步并更新AppCache的最大配额
	 * @param oldQuota 先前配额
	 * @param requiredQuota 新的配额
	 * @param usedQuota 已使用的配额
	 * @param quotaUpdater 配额更新器
	 */
	public final void syncQuota(long oldQuota, long requiredQuota, long usedQuota, WebStorage.QuotaUpdater quotaUpdater)
	{
		// Room left after what is used and what requestQuota has already granted; allocatedQuota
		// itself is not changed here.
		long unusedQuota = this.maxQuota - usedQuota - this.allocatedQuota;
		if (unusedQuota <= 0L)
		{
			//若未分配空间不够，则使用用过的限额
            quotaUpdater.updateQuota(oldQuota);
        }
		else
	    {
			long newQuota = 0L;
	     	// A first request (no earlier quota) is granted whole or refused with 0, never partly
	     	// granted.
	     	if (oldQuota == 0L)
	     	{
	    		//如果不能分配那么多，则不能分配
	    		if (unusedQuota < requiredQuota)
	    			newQuota = 0L;
	    		else
	    			newQuota = requiredQuota;
	        }
	    	else
	        {
	    		//否则，则在已用限额基础上额外扩充1M
	     	    newQuota = oldQuota + Math.min(1048576L, unusedQuota);
	        }
	     	quotaUpdater.updateQuota(newQuota);
	    }
	}

	/**
	 * 请求指定大小的配额
	 * @param requiredQuota 需要的配额大小
	 * @param usedQuota 已经使用的配额大小
	 * @param quotaUpdater 配额更新器
	 */
	public final void requestQuota(long requiredQuota, long usedQuota, WebStorage.QuotaUpdater quotaUpdater)
	{
		long unusedQuota = this.maxQuota - usedQuota - this.allocatedQuota;
		// Each grant reserves an extra 512 KB. For example, a 2 MB request raises allocatedQuota
		// by 2.5 MB, and the updater then receives the running total, not the size of this one
		// request.
		if (unusedQuota < requiredQuota + 524288L)
			quotaUpdater.updateQuota(0L);
		else
	    {
	    	this.allocatedQuota += (requiredQuota + 524288L);
	    	quotaUpdater.updateQuota(this.allocatedQuota);
	    }
	}
}
