package com.lorraria.log.viewer;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.log.LogEntry;

import java.util.List;

/**
 * The log viewer: a plain list of the log entries that LogLoader reads, newest first.
 */
public class LogsActivity extends Activity implements LoaderManager.LoaderCallbacks<List<LogEntry>> {
    private ArrayAdapter<LogEntry> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        setContentView(list);

        Bundle args = new Bundle();
        args.putBoolean("desc", true);
        // Each opening reads the log afresh rather than the entries an earlier opening loaded.
        LogLoader.clearCache();
        getLoaderManager().initLoader(LogLoader.LOADER_ID, args, this);
    }

    @Override
    public Loader<List<LogEntry>> onCreateLoader(int id, Bundle args) {
        return new LogLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<List<LogEntry>> loader, List<LogEntry> entries) {
        adapter.clear();
        adapter.addAll(entries);
    }

    @Override
    public void onLoaderReset(Loader<List<LogEntry>> loader) {
        adapter.clear();
    }
}
