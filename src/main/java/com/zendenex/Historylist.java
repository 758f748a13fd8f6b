package com.zendenex;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

/**
 * Shows the lines the browser appended to its private file, newest first; a tap opens the
 * entry's URL in Ytweb (as a VIEW intent, which Ytweb.onNewIntent opens in a new tab).
 */
public class Historylist extends ListActivity {

	/**
	 * Subclasses override this to show another file from the same directory.
	 */
	protected String fname() {
		return "his.txt";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new CustomListAdapter(this, fname()));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String url = ((String) getListAdapter().getItem(position)).split("<hh>")[1];
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url), this, Ytweb.class);
		// CLEAR_TOP with SINGLE_TOP reuses a running Ytweb, which then gets the intent in
		// onNewIntent.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		finish();
	}
}
