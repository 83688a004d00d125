/*
 * Loads log entries on a background thread for the log viewer, filtered and ordered by the
 * arguments it is built with. Logs are read into a static cache shared by every instance and
 * guarded by the class lock. Each load then copies the entries, keeps only one level if asked,
 * narrows them with a case-insensitive search on tag or text, and reverses them for descending
 * order. Starting the loader forces a load, and stopping or resetting cancels it.
 */
package com.lorraria.log.viewer;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.log.LogEntry;
import app.log.LogReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogLoader extends AsyncTaskLoader<List<LogEntry>> {
    public static final int LOADER_ID = -428245310;

    private String searchQuery;
    private int level = 1;
    private boolean descending = false;

    private static boolean cacheStale;
    private static List<LogEntry> cachedEntries;

    /**
     * With no args the fields keep their defaults: no search, level 1 (all entries) and ascending
     * order. A bundle without "level" gives 0, which also keeps all entries.
     */
    public LogLoader(Context context, Bundle args) {
        super(context);

        if (args != null) {
            searchQuery = args.getString("search",null);
            level = args.getInt("level",0);
            descending = args.getBoolean("desc",false);
        }
    }

    /**
     * The shared list is emptied in place before it is dropped, so the next load reads the logs
     * again; lists already returned are separate copies and are not affected.
     */
    public static synchronized void clearCache() {
        if (cachedEntries != null) {
            cachedEntries.clear();
        }

        cachedEntries = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deliverResult(List<LogEntry> data) {
        // Once the loader has been reset, a non-null result is dropped instead of delivered.
        if (isReset()) {
            if (data != null)
                return;
        }

        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public List<LogEntry> loadInBackground() {
        List<LogEntry> list = new ArrayList<>();
        synchronized (LogLoader.class) {
        if (cachedEntries == null || cacheStale) {
            try {
                cachedEntries = LogReader.readLogs();
                cacheStale = false;
            } catch (Exception e) {
                e.printStackTrace();
                // If reading fails, any existing cache is kept; if there is none, an empty list is
                // cached so the filtering below can still run.
                if (cachedEntries == null)
                    cachedEntries = new ArrayList<>();
            }
        }

        // levels above 1 keep only entries of exactly that level
        if (level > 1) {
            for (LogEntry entry : cachedEntries) {
                if (entry.level == level) {
                    list.add(entry);
                }
            }
        } else {
            // The entries are copied so that the search and reversal below never change the shared
            // cache.
            list = new ArrayList<>(cachedEntries);
        }
        }

        // perform search task
        if (!TextUtils.isEmpty(searchQuery)) {
            List<LogEntry> resultList = new ArrayList<>();
            String query = searchQuery.toLowerCase();
            for (LogEntry entry : list) {
                // The tag is checked first, so an entry whose tag and text both match is added
                // only once.
                if (entry.tag.toLowerCase().contains(query)) {
                    resultList.add(entry);
                } else if (entry.text.toLowerCase().contains(query)) {
                    resultList.add(entry);
                }
            }

            list = new ArrayList<>(resultList);
        }

        if (descending) {
            Collections.reverse(list);
        }

        return list;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCanceled(List<LogEntry> data) {
        super.onCanceled(data);

        // release the canceled data
        if (data != null) {
            // Each load returns its own list, so clearing it leaves the shared cache intact.
            data.clear();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void forceLoad() {
        super.forceLoad();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onReset() {
        // ensure the loader is stopped
        onStopLoading();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStopLoading() {
        // attempt to cancel the current load task if possible
        cancelLoad();
    }


}
