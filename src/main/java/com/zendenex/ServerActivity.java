/*
 * Starts the DLNA media server and lets the user walk its content tree: each browse asks
 * MyContentDirectoryService to fill a container in ContentTree, then lists that container's child
 * containers followed by its items. path is a stack of container ids from the root "0", pushed on
 * entering a container and popped by back. Tapping an item builds a cast MediaInfo from its first
 * resource and opens BrowserActivity to choose where it plays.
 */
package com.zendenex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.zendenex.mediaserver.ContentTree;
import com.zendenex.mediaserver.MediaServer;
import com.zendenex.mediaserver.MyContentDirectoryService;

import java.util.ArrayList;

import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.container.Container;

/** Media server screen: starts the DLNA media server and browses its content directory. */
public class ServerActivity extends Activity {
	private static View uv, av;
	private FileArrayAdapter adapter;
	private final MyContentDirectoryService cds = new MyContentDirectoryService();
	/**
	 * Ids from the root to the shown container; the last entry is the current one, and back never
	 * pops the root.
	 */
	private final ArrayList<String> path = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_activity);
		uv = findViewById(R.id.ucontainer);
		av = findViewById(R.id.acontainer);
		MediaServer.start(this);
		adapter = new FileArrayAdapter(this);
		ListView lv = (ListView) findViewById(R.id.slist);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(adapter.getItem(position));
			}
		});
		path.add("0");
		browse("0");
	}

	/** Browses a container through the content directory and lists the children it filled. */
	private void browse(String id) {
		// Cleared first, so a failed browse leaves an empty list.
		adapter.clear();
		try {
			// Called for its effect of filling the node's container in ContentTree; its result is
			// not used.
			cds.browse(id, BrowseFlag.DIRECT_CHILDREN, "*", 0, 0, null);
			Container c = ContentTree.getNode(id).getContainer();
			for (Container child : c.getContainers()) {
				adapter.add(child);
			}
			adapter.add(c.getItems());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void open(DIDLObject o) {
		if (o instanceof Container) {
			path.add(o.getId());
			browse(o.getId());
			return;
		}
		Res r = o.getFirstResource();
		MediaMetadata md = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		md.putString(MediaMetadata.KEY_TITLE, o.getTitle());
		// The resource URL becomes the content id, and its protocol info's MIME type becomes the
		// content type.
		MediaInfo info = new MediaInfo.Builder(r.getValue()).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setContentType(r.getProtocolInfo().getContentFormatMimeType().toString())
				.setMetadata(md).build();
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("media", Utils.fromMediaInfo(info));
		intent.putExtra("shouldStart", false);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// With only the root left, back leaves the screen; deeper, it pops and re-browses the
		// parent, e.g. [0, a, b] becomes [0, a] and shows a.
		if (path.size() > 1) {
			path.remove(path.size() - 1);
			browse(path.get(path.size() - 1));
		} else {
			super.onBackPressed();
		}
	}

	public static void urap() {
		CastActivity.hide(uv);
	}

	public static void ursp(String pa) {
		CastActivity.icon(uv, R.id.uplayPauseView, pa);
	}

	public static void rap() {
		CastActivity.hide(av);
	}

	public static void rsp(String pa) {
		CastActivity.icon(av, R.id.aplayPauseView, pa);
	}
}
