/*
 * Backs a list with lines read from a file in the app's private storage, reversed so the last line
 * written shows first. Each line holds fields joined by "<hh>". getView uses a three-field history
 * layout when the file name is "his.txt" and a two-field layout otherwise. Both layouts take a
 * host name from the second field and load a site icon for it through ImageLoader. A missing file
 * yields zero rows.
 */
package com.zendenex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenex.image.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomListAdapter extends BaseAdapter {
	private Context context;
	private String filename;

	private LayoutInflater layoutInflater;
	public ImageLoader imageLoader;
	private int iconSize;
	private List<String> entries;
	/**
	 * Row built by the latest getView call; getView returns it.
	 */
	private View LItem;

	/**
	 * 
	 * @param context
	 *            Context
	 * @param fname
	 *            name of the stored list file to show
	 */

	public CustomListAdapter(Context context, String fname) {

		this.context = context;
		filename = fname;
		entries = readFile(context, filename);
		// Size passed to ImageLoader for every site icon.
		iconSize=90;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(this.context.getApplicationContext());

	}

	/**
	 * Returns null instead of an empty list when the file does not exist, and getCount turns that
	 * into zero rows. If reading fails partway, the lines already read are kept in file order,
	 * because the reverse is skipped.
	 */
	private List<String> readFile(Context mcon, String fName) {
		FileInputStream fIn = null;
		List<String> hList = new ArrayList<String>();
		String aDataRow = "";
		File f1 = mcon.getFileStreamPath(fName);
		if (!f1.exists()) {
			hList = null;
		} else {
			try {

				fIn = mcon.openFileInput(fName);
				BufferedReader r = new BufferedReader(new InputStreamReader(fIn));
				while ((aDataRow = r.readLine()) != null) {

					hList.add(aDataRow);
				}
				// Newest entries first
				Collections.reverse(hList);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					fIn.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return hList;
	}

	@Override
	public int getCount() {
		int sz= 0;
		if (entries != null) {
			 sz= entries.size();
		}
		return sz;
	}

	@Override
	public Object getItem(int position) {
		// Callers must only use positions below getCount; when the file was missing entries is null
		// and getCount returns 0.
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if ("his.txt".equals(this.filename)) {
			View listItem = convertView;
			String[] bl = entries.get(position).split("<hh>");
			ViewHolder holder;

			if (listItem == null) {
				// With a null parent, layout parameters from the XML root are not applied to the
				// inflated row.
				listItem = layoutInflater.inflate(R.layout.list_layout, null);
				holder = new ViewHolder();

				holder.pTitle = (TextView) listItem.findViewById(R.id.ttxt);
				holder.pDes = (TextView) listItem.findViewById(R.id.turl);
				holder.pDate = (TextView) listItem.findViewById(R.id.ttm);

				holder.fIco = (ImageView) listItem.findViewById(R.id.simg);

				listItem.setTag(holder);

			} else {
				holder = (ViewHolder) listItem.getTag();
			}

			holder.pTitle.setText(bl[0]);
			holder.pDes.setText(bl[1]);

			holder.pDate.setText(bl[2]);

			// Get Domain from URL
			String domain;
			try {
				// For a string without a protocol such as "a.com/x", new URL throws. The fallback
				// then masks "//" as "**" so the first remaining slash ends the host, restores
				// "//", and strips an http or https prefix, which gives "a.com".
				domain = new URL(bl[1]).getHost();
			} catch (Exception e) {
				String u1 = bl[1].replace("//", "**");
				int slash = u1.indexOf("/");
				String u2 = (slash >= 0 ? u1.substring(0, slash) : u1).replace("**", "//");
				domain = u2.replace("http://", "").replace("https://", "");
			}
			// get the new url with icon
			String fic = "http://grabicon.com/icon?domain=" + domain + "&origin=lite-browser.example";
			// set the image to the list item
			imageLoader.DisplayImage(fic, holder.fIco, iconSize);
			LItem = listItem;
		} else {

			View listItem = convertView;
			String[] bl = entries.get(position).split("<hh>");
			FViewHolder holder;
			if (listItem == null) {
				// Files other than the history file use the two-field layout, which has no date
				// view.
				listItem = layoutInflater.inflate(R.layout.flist_layout, null);
				holder = new FViewHolder();
				holder.pTitle = (TextView) listItem.findViewById(R.id.fttxt);
				holder.pDes = (TextView) listItem.findViewById(R.id.fturl);

				holder.fIco = (ImageView) listItem.findViewById(R.id.fimg);

				listItem.setTag(holder);
			} else {
				holder = (FViewHolder) listItem.getTag();
			}

			holder.pTitle.setText(bl[0]);
			holder.pDes.setText(bl[1]);

			// Get Domain from URL
			String domain;
			try {
				// Same host extraction and fallback as the history branch above.
				domain = new URL(bl[1]).getHost();
			} catch (Exception e) {
				String u1 = bl[1].replace("//", "**");
				int slash = u1.indexOf("/");
				String u2 = (slash >= 0 ? u1.substring(0, slash) : u1).replace("**", "//");
				domain = u2.replace("http://", "").replace("https://", "");
			}
			// get the new url with icon
			String fic = "http://grabicon.com/icon?domain=" + domain + "&origin=lite-browser.example";
			// set the image to the list item
			imageLoader.DisplayImage(fic, holder.fIco, iconSize);
			LItem = listItem;
		}
		return LItem;
	}

	private static class ViewHolder {
		TextView pTitle;
		TextView pDes;
		ImageView fIco;
		TextView pDate;

	}

	private static class FViewHolder {
		TextView pTitle;
		TextView pDes;
		ImageView fIco;

	}
}
