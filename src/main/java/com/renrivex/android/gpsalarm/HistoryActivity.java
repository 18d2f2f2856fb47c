/*
 * Screen listing past alarm history entries, newest first, taken from the shared HistoryList; any
 * error while building it is shown in a dialog with the stack trace.
 */
package com.renrivex.android.gpsalarm;

import android.os.Bundle;
import android.widget.ListView;

import java.util.LinkedList;

/**
 * ヒストリー画面を表示するクラス
 *
 */
public class HistoryActivity extends BaseActivity {

	private LinkedList<HistoryList.History>	mHistories = null;
	private AdapterHistoryList		mAdapter = null;
	private ListView				mListView = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.history_activity);
            setViews();

        } catch (Exception e) {
            mCommonDialog.showOk(getTitle().toString(), Utility.toStringStackTrace(e));
        }
    }
    
    private void setViews() {

    	mListView = (ListView)findViewById(R.id.IDListViewHistory);
    	
    	HistoryList.getInstance();
    	
    	LinkedList<HistoryList.History> histories = HistoryList.getHistories();
    	// The adapter gets a copy, so entries added to HistoryList later do not change this list
    	// while the screen is open.
    	mHistories = new LinkedList<HistoryList.History>(histories);
    	
    	mAdapter = new AdapterHistoryList(this, R.layout.list_row_history, mHistories);
		mListView.setAdapter(mAdapter);
        
		// An empty history still shows the empty list, plus a short toast saying there is none.
		if(mHistories.size() == 0) {
			mCommonDialog.showToastShort(getString(R.string.activity_history_msg_nohistory));
		}
    }

}
