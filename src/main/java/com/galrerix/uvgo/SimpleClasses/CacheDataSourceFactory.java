/*
 * Builds ExoPlayer data sources that read media through a disk cache and fall back to HTTP for
 * data not yet cached. The constructor prepares one network-capable upstream factory per instance,
 * and each createDataSource call wraps a new upstream source around the single process-wide
 * SimpleCache. Cache reads go through FileDataSource, and network bytes are written back through
 * CacheDataSink.
 */
package com.galrerix.uvgo.SimpleClasses;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.galrerix.uvgo.R;

import java.io.File;

public class CacheDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final DefaultDataSourceFactory defaultDatasourceFactory;
    private final long maxFileSize, maxCacheSize;
    // One folder takes one SimpleCache per process, so every data source of every factory shares it.
    private static SimpleCache simpleCache;

    public CacheDataSourceFactory(Context context,long maxCacheSize, long maxFileSize) {
        super();
        this.context = context;
        this.maxCacheSize = maxCacheSize;
        this.maxFileSize = maxFileSize;
        // The same bandwidth meter is given to both the default factory and its HTTP factory, so
        // they report transfers to one meter.
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        defaultDatasourceFactory = new DefaultDataSourceFactory(this.context,
                bandwidthMeter,
                new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    @Override
    public DataSource createDataSource() {
        // A new evictor is built on every call, but only the one passed to the first SimpleCache
        // is used, so the size cap comes from whichever call creates the cache first.
        LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
        // Locking on the class keeps two threads from both seeing null and creating two caches on
        // the same folder.
        synchronized (CacheDataSourceFactory.class) {
            if (simpleCache == null) {
                simpleCache = new SimpleCache(new File(context.getCacheDir(), "media"), evictor);
            }
        }
        // maxFileSize splits cached streams into fragments of at most that many bytes; the flags
        // make reads wait while the cache is locked and bypass the cache after a cache error; the
        // trailing null means no event listener.
        return new CacheDataSource(simpleCache, defaultDatasourceFactory.createDataSource(),
                new FileDataSource(), new CacheDataSink(simpleCache, maxFileSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }
}
