package com.zendenex.parser;

/**
* A content directory entry: id, title and the media URI.
**/
public class ContentDirectoryItem {

	/**
	 * Fields are stored as given; null values are kept and nothing is checked.
	 */
	public String mId;
	public String mTitle;
	public String mUri;

	public ContentDirectoryItem(String id, String title, String uri) {
		mId = id;
		mTitle = title;
		mUri = uri;
	}
}
