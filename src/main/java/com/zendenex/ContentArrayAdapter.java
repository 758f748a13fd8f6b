/*
 * Turns each string item into a list row with a title, an image loaded through ImageLoader and an
 * optional subtitle. Rows are recycled through a holder kept in the view's tag, so findViewById
 * runs only when a row is first inflated. Each drawn row gets a slide-in animation whose direction
 * depends on the position drawn just before it.
 */
package com.zendenex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenex.image.ImageLoader;

@SuppressLint("NewApi")
public class ContentArrayAdapter extends ArrayAdapter<String> {
    /**
     * Position of the previously drawn row; getView compares against it to pick the slide
     * direction, so the first rows of a fresh adapter compare against 0.
     */
    private int mLastPosition;
	private Context context;
    private String ac,acu;
	public ImageLoader imageLoader;
	
	public ContentArrayAdapter(Context context) {
		super(context, R.layout.list_item);
		this.context = context;
		
		imageLoader = new ImageLoader(this.context.getApplicationContext());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View listItem = convertView;
		FViewHolder holder ;
		if (listItem == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listItem = inflater.inflate(R.layout.list_item, parent, false);

			holder = new FViewHolder();
			holder.cTitle = (TextView) listItem.findViewById(R.id.title);
			holder.cSubtitle = (TextView) listItem.findViewById(R.id.subtitle);
			holder.cIco = (ImageView) listItem.findViewById(R.id.image);
			
			listItem.setTag(holder);

		} else {
			holder = (FViewHolder) listItem.getTag();
		}
		// Items are stored as "title::imageUrl::subtitle"
		String tt = getItem(position);
		String [] tx = tt.split("::");

		
		
		holder.cTitle.setText(tx[0]);
		imageLoader.DisplayImage(tx[1], holder.cIco,40);
		try{
		holder.cSubtitle.setText(tx[2]);}catch(Exception e){
			holder.cSubtitle.setText(" ");
		}
		// Moving to a higher position than last time, as when scrolling down, slides in from the
		// bottom; a lower or equal position slides in from the top.
		Animation aM = AnimationUtils.loadAnimation(getContext(), (position > mLastPosition) ? R.anim.abc_slide_in_bottom : R.anim.abc_slide_in_top);
		listItem.startAnimation(aM);
		
		mLastPosition = position;
		return listItem;
	}


	

	private static class FViewHolder {

		ImageView cIco;
		TextView cTitle;
		TextView cSubtitle;
	
	}
	}
