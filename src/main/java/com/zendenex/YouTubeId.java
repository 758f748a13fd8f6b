package com.zendenex;

/**
* Holds a YouTube video id.
**/
public class YouTubeId {

	protected String mId;

	/**
	 * The id is stored as given; nothing here checks or changes it.
	 */
	public YouTubeId(String pId) {
		mId = pId;
	}
}
