package com.zendenex;

/**
* Wrapper for video id.
**/ 
public class VideoId extends YouTubeId {

  /**
   * Wrap video id.
   **/
  public VideoId(String pId) {
    // Passes the id unchanged to YouTubeId.
    super(pId);
  }

}
