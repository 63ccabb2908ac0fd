/*
 * Waits about 1.5 seconds on a background thread, then tells the pull-to-refresh list that its
 * refresh has finished, so the spinner closes after a fixed delay; no data is loaded and the empty
 * result string is ignored.
 */
package com.talsadex.livo.ui.task;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.meltelin.un.tool.util.UNLog;

public class UpdateDataTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = UpdateDataTask.class.getSimpleName();
    private PullToRefreshExpandableListView mPullRefreshListView;

    public UpdateDataTask(PullToRefreshExpandableListView pullRefreshListView) {
        this.mPullRefreshListView = pullRefreshListView;
    }

    @Override
    protected String doInBackground(Void... params) {
        UNLog.debug_print(0, TAG, "UpdateDataTask doInBackground");
        try {
            // An interrupted sleep is swallowed, so the task still finishes normally and clears
            // the refresh indicator.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
        }

        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        // Call onRefreshComplete when the list has been refreshed.
        mPullRefreshListView.onRefreshComplete();
    }
}
