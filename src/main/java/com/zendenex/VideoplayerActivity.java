/*
 * Plays a video full screen in a VideoView, taking the address either straight from a cast
 * MediaInfo bundle or, when a mode extra is present, from a stream URL scraped from a hosting page
 * by a background AsyncTask. onCreate chooses the path. Each scraping method stores its result in
 * the shared streamUrl field, and its onPostExecute hands that result to the same player setup
 * with the shared prepared and error listeners. The prepared listener and onConfigurationChanged
 * size the view through the videoWidth and videoHeight fields. Completion, errors, onStop and
 * onDestroy end playback, and some of these paths also destroy the Transcoder process when one is
 * set.
 */
package com.zendenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.cast.MediaInfo;
import com.google.sample.castcompanionlibrary.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VideoplayerActivity extends Activity {
	private VideoView videoView;
	private MediaController mediaController;
	private ProgressDialog progressDialog;
	private MediaInfo mSelectedMedia;
	private ProgressBar progressBar;  
	private TextView statusText;
	/**
	 * Id of the video a background task works on. Each scraping method sets it before starting its
	 * task and builds its request URLs from it, and extractYouTubeId also writes it.
	 */
	private String ytid;
	/**
	 * Playable address that a task's doInBackground writes and its onPostExecute reads; AsyncTask
	 * makes the background write visible there. If it is still null at that point, the unavailable
	 * dialog is shown.
	 */
	private String streamUrl;
    private AsyncTask async;
    
	/**
	 * Current laid-out size of the video in pixels. It is 0 until the player is prepared and is
	 * overwritten by each sizing pass, so a later pass starts from the previous result rather than
	 * from the native size.
	 */
	private int videoWidth = 0;
    private int videoHeight = 0;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which would otherwise throw.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video);
		videoView = (VideoView) findViewById(R.id.videoView);
        // The view starts centred at full parent size; onPrepared later replaces the width and
        // height with the computed ones.
        final RelativeLayout.LayoutParams lVidViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lVidViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(lVidViewLayoutParams);
		progressBar = ( ProgressBar ) findViewById( R.id.statprog );
		statusText = ( TextView ) findViewById( R.id.stattex );
		mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait Loading...");
		Bundle b = getIntent().getExtras();
		   if (b != null) {
	            // The cast bundle is read only when the intent carries some extras, and
	            // Utils.toMediaInfo rebuilds it from the media key.
	            mSelectedMedia = Utils.toMediaInfo(getIntent().getBundleExtra("media"));
			} 
		String Vlink = null;
		// Without a media bundle, mSelectedMedia is null and this lookup throws. The trace is
		// printed and Vlink stays null, so control falls through to the mode check or to the
		// no-video dialog.
		try {
			Vlink = mSelectedMedia.getContentId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String mode = getIntent().getStringExtra("mode");
		// A mode extra takes priority over a media link: "ss" hands the VL extra to ss, and any
		// other mode value hands it to nv. Both report back through their onPostExecute.
		if (mode != null) {
			progressDialog.show();
			if (mode.equals("ss")) ss(getIntent().getStringExtra("VL"));
			else nv(getIntent().getStringExtra("VL"));
		} else if (Vlink != null) {
			Uri uri =Uri.parse(Vlink); 
            // On the direct-link path, a spinner and status text overlay the view until onPrepared
            // or the first rendered frame hides them.
            statusText.setText( "Preparing Video.." );
            progressBar.setVisibility( View.VISIBLE );  
            statusText.setVisibility( View.VISIBLE );
			videoView.setMediaController(mediaController);
			videoView.setVideoURI(uri);
			videoView.requestFocus();
			videoView.start();
			// On this path, completion also destroys the shared Transcoder process, if one is set,
			// before closing the activity.
			videoView.setOnCompletionListener(new OnCompletionListener() {
                @Override
				public void onCompletion(MediaPlayer pMp) {
					if (Transcoder.ffmpegProcess!=null) {
						Transcoder.ffmpegProcess.destroy();
					}
					finish();
				}

			});
			videoView.setOnPreparedListener(mOnPreparedListener);
			videoView.setOnErrorListener(mOnErrorListener);
            // VideoView.setOnInfoListener exists only from API 17 onward, hence the version check;
            // the NewApi suppression on onCreate covers this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            	videoView.setOnInfoListener(onInfoToPlayStateListener);
		} else {
			// With neither a mode nor a link, the dialog's OK button has no listener, so the
			// activity stays open behind it.
			if(progressDialog.isShowing()){progressDialog.dismiss();}
			new AlertDialog.Builder(this).setTitle("No Video").setMessage("Sorry, This video is not working or the link is not valid. Please try again, or verify the link.").setPositiveButton(android.R.string.ok, null).setCancelable(false).create().show();
		}
	}
	
   /**
    * When the device switches to landscape or portrait, this pauses playback, reruns the sizing
    * rule from onPrepared against the new display metrics, applies the result and resumes. The two
    * branches are identical. Because videoWidth and videoHeight already hold the previous result,
    * the rule scales that size, not the native one; before preparation both are 0, so the fill
    * case applies. Any other orientation value leaves the view untouched.
    */
   @Override
	public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	videoView.pause();
            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            // Smaller videos fill the screen, larger ones are scaled down to fit it
            if(videoWidth <= getBaseContext().getResources().getDisplayMetrics().widthPixels && videoHeight <= getBaseContext().getResources().getDisplayMetrics().heightPixels) {
                // A video exactly the size of the screen fails this test and keeps its size.
                if(videoWidth < getBaseContext().getResources().getDisplayMetrics().widthPixels || videoHeight < getBaseContext().getResources().getDisplayMetrics().heightPixels) {
                    // On a landscape display, the fill case takes the screen size as is. For
                    // example, 1280x720 on a 1920x1080 screen becomes 1920x1080, with no regard
                    // for the video's own proportion.
                    if(getBaseContext().getResources().getDisplayMetrics().heightPixels < getBaseContext().getResources().getDisplayMetrics().widthPixels) {
                        videoHeight = (int) Math.ceil((float) getBaseContext().getResources().getDisplayMetrics().heightPixels);
                        videoWidth = (int) Math.ceil((float) getBaseContext().getResources().getDisplayMetrics().widthPixels);
                    } else {
                        // On a portrait display, the video takes the full width with a height of
                        // width / 1.7777. For example, a width of 1080 gives ceil(1080 / 1.7777) =
                        // 608.
                        videoWidth = (int) Math.ceil((float) getBaseContext().getResources().getDisplayMetrics().widthPixels);
                        videoHeight = (int) Math.ceil(videoWidth / 1.7777);
                    }
                }
            } else {
            	// Here at least one side exceeds the screen, so at least one ratio is above 1.
            	// Dividing both sides by the larger ratio keeps the proportion and makes that side
            	// just fit. For example, 3840x2160 on 1920x1080 gives two ratios of 2; the width
            	// branch runs and the result is 1920x1080.
            	float widthRatio = (float) videoWidth / (float) getBaseContext().getResources().getDisplayMetrics().widthPixels;
                float heightRatio = (float) videoHeight / (float) getBaseContext().getResources().getDisplayMetrics().heightPixels;
                if(heightRatio > 1 || widthRatio > 1) {
                    if(heightRatio > widthRatio) {
                        videoHeight = (int) Math.ceil(videoHeight / heightRatio);
                        videoWidth = (int) Math.ceil(videoWidth / heightRatio);
                    } else {
                        videoHeight = (int) Math.ceil(videoHeight / widthRatio);
                        videoWidth = (int) Math.ceil(videoWidth / widthRatio);
                    }
                }
            }
            lp.height = videoHeight;
            lp.width = videoWidth;
            videoView.setLayoutParams(lp);
            videoView.start();
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	videoView.pause();
	        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            // Smaller videos fill the screen, larger ones are scaled down to fit it
            if(videoWidth <= getBaseContext().getResources().getDisplayMetrics().widthPixels && videoHeight <= getBaseContext().getResources().getDisplayMetrics().heightPixels) {
                if(videoWidth < getBaseContext().getResources().getDisplayMetrics().widthPixels || videoHeight < getBaseContext().getResources().getDisplayMetrics().heightPixels) {
                    if(getBaseContext().getResources().getDisplayMetrics().heightPixels < getBaseContext().getResources().getDisplayMetrics().widthPixels) {
                        videoHeight = (int) Math.ceil((float) getBaseContext().getResources().getDisplayMetrics().heightPixels);
                        videoWidth = (int) Math.ceil((float) getBaseContext().getResources().getDisplayMetrics().widthPixels);
                    } else {
                        videoWidth = (int) Math.ceil((float) getBaseContext().getResources().getDisplayMetrics().widthPixels);
                        videoHeight = (int) Math.ceil(videoWidth / 1.7777);
                    }
                }
            } else {
            	// Example in portrait: 2000x1000 on a 1080x1920 screen gives widthRatio of about
            	// 1.85 and heightRatio of about 0.52, so both sides are divided by 1.85, giving
            	// about 1080x540.
            	float widthRatio = (float) videoWidth / (float) getBaseContext().getResources().getDisplayMetrics().widthPixels;
                float heightRatio = (float) videoHeight / (float) getBaseContext().getResources().getDisplayMetrics().heightPixels;
                if(heightRatio > 1 || widthRatio > 1) {
                    if(heightRatio > widthRatio) {
                        videoHeight = (int) Math.ceil(videoHeight / heightRatio);
                        videoWidth = (int) Math.ceil(videoWidth / heightRatio);
                    } else {
                        videoHeight = (int) Math.ceil(videoHeight / widthRatio);
                        videoWidth = (int) Math.ceil(videoWidth / widthRatio);
                    }
                }
            }
	        lp.height = videoHeight;
	        lp.width = videoWidth;
	        videoView.setLayoutParams(lp);
	        videoView.start();
        }
		
	}
	
	/**
	 * Runs once the player knows the stream's dimensions. It records the native size, fits it to
	 * the display with the same rule as onConfigurationChanged, applies the result to the view's
	 * layout parameters and hides the loading overlay.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer pMp) {
            videoWidth = pMp.getVideoWidth();
            videoHeight = pMp.getVideoHeight();
            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            // Smaller videos fill the screen, larger ones are scaled down to fit it
            if(videoWidth <= getBaseContext().getResources().getDisplayMetrics().widthPixels && videoHeight <= getBaseContext().getResources().getDisplayMetrics().heightPixels) {
                if(videoWidth < getBaseContext().getResources().getDisplayMetrics().widthPixels || videoHeight < getBaseContext().getResources().getDisplayMetrics().heightPixels) {
                    if(getBaseContext().getResources().getDisplayMetrics().heightPixels < getBaseContext().getResources().getDisplayMetrics().widthPixels) {
                        videoHeight = (int) Math.ceil((float) getBaseContext().getResources().getDisplayMetrics().heightPixels);
                        videoWidth = (int) Math.ceil((float) getBaseContext().getResources().getDisplayMetrics().widthPixels);
                    } else {
                        videoWidth = (int) Math.ceil((float) getBaseContext().getResources().getDisplayMetrics().widthPixels);
                        videoHeight = (int) Math.ceil(videoWidth / 1.7777);
                    }
                }
            } else {
                float heightRatio = (float) videoHeight / (float) getBaseContext().getResources().getDisplayMetrics().heightPixels;
                float widthRatio = (float) videoWidth / (float) getBaseContext().getResources().getDisplayMetrics().widthPixels;
                if(heightRatio > 1 || widthRatio > 1) {
                    if(heightRatio > widthRatio) {
                        videoHeight = (int) Math.ceil(videoHeight / heightRatio);
                        videoWidth = (int) Math.ceil(videoWidth / heightRatio);
                    } else {
                        videoHeight = (int) Math.ceil(videoHeight / widthRatio);
                        videoWidth = (int) Math.ceil(videoWidth / widthRatio);
                    }
                }
            }
            lp.height = videoHeight;
            lp.width = videoWidth;
            videoView.setLayoutParams(lp);	
            // Hiding the overlay here also covers devices below API 17, where the info listener is
            // never attached.
            progressBar.setVisibility( View.GONE );
            statusText.setVisibility( View.GONE );
        } 
    };
    
    /**
     * Keeps the overlay in step with playback: it is hidden at the first rendered frame and at
     * buffer end, and shown with a buffering message at buffer start. Returning false reports
     * every event as not handled.
     */
    private final MediaPlayer.OnInfoListener onInfoToPlayStateListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo( MediaPlayer mp, int what, int extra ) {
            if ( MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what ) {
                progressBar.setVisibility( View.GONE );
                statusText.setVisibility( View.GONE );
            }
            if ( MediaPlayer.MEDIA_INFO_BUFFERING_START == what ) {
              Log.d( "MP-Cast2TV","Buffering start");
              statusText.setText( "Buffering Video.." );
              progressBar.setVisibility(View.VISIBLE );
              statusText.setVisibility( View.VISIBLE );
            }
            if ( MediaPlayer.MEDIA_INFO_BUFFERING_END == what ) {
              Log.d( "MP-Cast2TV", "Buffering end");
              progressBar.setVisibility( View.GONE );
              statusText.setVisibility( View.GONE );
            }
            return false;
        }
    };
    
    /**
     * Dismisses the wait dialog, shows the play error, destroys the Transcoder process and
     * finishes. Returning true marks the error as handled, so the player does not go on to call
     * the completion listener.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if(progressDialog.isShowing()){progressDialog.dismiss();}
           	showError("play");
			if (Transcoder.ffmpegProcess!=null) {
				Transcoder.ffmpegProcess.destroy();
			}
           	finish();
            return true;
        }
    };
	
    /**
     * Stores the id and starts a task whose onPostExecute plays streamUrl with the same setup as
     * the other modes, or shows the unavailable dialog when streamUrl is null.
     */
    protected void yt(String videoId) {
		this.ytid = videoId;
		async = new AsyncTask<Void,Void,Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				return null;				
			}

			@Override
			protected void onPostExecute(Void result) {
                if (VideoplayerActivity.this.streamUrl!=null) {			
					if(progressDialog.isShowing()){
						progressDialog.setMessage("Preparing Video...");
						}
					Uri uri =Uri.parse(VideoplayerActivity.this.streamUrl);
				videoView.setMediaController(mediaController);
				videoView.setVideoURI(uri);
				videoView.requestFocus();
				videoView.start();
				// On the scraped paths, completion only finishes the activity and leaves the
				// Transcoder process to onStop and onDestroy.
				videoView.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer pMp) {
						finish();
					}

				});
				videoView.setOnPreparedListener(mOnPreparedListener);
				videoView.setOnErrorListener(mOnErrorListener);
				} else showError(null);
		
			}
		}.execute();
	}
   
    /**
     * Resolves a stream with two requests on one client. The sequence page supplies the
     * best-available-quality label. The embed page, requested with a video-page Referer and a
     * desktop browser User-Agent, holds one stream URL per quality. The label is matched by
     * substring in the order 1080, 720, hq, sd, ld, and a missing label is treated as sd.
     */
    protected void dm(String videoId) {
		ytid = videoId;
		async = new AsyncTask<Void, Void, Void>() { 
			@Override
			protected Void doInBackground(Void... params) {
				HttpClient hClient = new DefaultHttpClient();
				HttpGet hGet = new HttpGet("http://www.dailymotion.com/sequence/"+ytid); 
				ResponseHandler<String> rHandler = new BasicResponseHandler();			
				String data;
		    	try {
					data = hClient.execute(hGet,rHandler);
								String dmq = null;
								String vidata;
								Pattern pattern = Pattern.compile("\"bestAvailableQuality\":\"(.+?)\"");
								Matcher matcher = pattern.matcher(data);
									if (matcher.find()) {
										dmq = matcher.group(1);
									}
								HttpGet hGet1 = new HttpGet("http://www.dailymotion.com/embed/video/"+ytid);
								hGet1.setHeader("Referer", "http://www.dailymotion.com/video/"+ytid);
								hGet1.setHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-GB; rv:1.9.0.3) Gecko/2008092417 Firefox/3.0.3");
								vidata = hClient.execute(hGet1,rHandler);
								if (dmq==null) {
									dmq="sd";
								}
								// Pick the stream matching the best available quality
								if (dmq.contains("1080")) {
									matcher = Pattern.compile("\"stream_h264_hd1080_url\":\"(.+?)\"").matcher(vidata);
										if (matcher.find()) {
											streamUrl = matcher.group(1);
								  }
								} else if (dmq.contains("720")) {
									matcher = Pattern.compile("\"stream_h264_hd_url\":\"(.+?)\"").matcher(vidata);
										if (matcher.find()) {
											streamUrl = matcher.group(1);
								  }
								} else if (dmq.contains("hq")) {
									matcher = Pattern.compile("\"stream_h264_hq_url\":\"(.+?)\"").matcher(vidata);
										if (matcher.find()) {
											streamUrl = matcher.group(1);
								  }
							} else if (dmq.contains("sd")) {
								matcher = Pattern.compile("\"stream_h264_url\":\"(.+?)\"").matcher(vidata);
									if (matcher.find()) {
										streamUrl = matcher.group(1);
							  }								
							} else if (dmq.contains("ld")) {
								matcher = Pattern.compile("\"stream_h264_ld_url\":\"(.+?)\"").matcher(vidata);
									if (matcher.find()) {
										streamUrl = matcher.group(1);
							  }																
							} 
							// Fall back to the standard stream
							if (streamUrl==null) {
						// This fallback also covers a label that matches none of the five keys,
						// and a chosen key that is absent from the embed page.
						matcher = Pattern.compile("\"stream_h264_url\":\"(.+?)\"").matcher(vidata);
							if (matcher.find()) {
								streamUrl = matcher.group(1);
							}
							}
				} catch (ClientProtocolException e1) {e1.printStackTrace();
				} catch (IOException e1) {e1.printStackTrace();}	
			// Network failures are only printed, leaving streamUrl null so that onPostExecute
			// shows the unavailable dialog.
			return null;
		}
	
			@Override
			protected void onPostExecute(Void result) {
				if (streamUrl!=null) {			
					if(progressDialog.isShowing()){
						progressDialog.setMessage("Preparing Video...");
						}
					// The page escapes slashes as \/ inside its JSON strings, so they are turned
					// back into / before the URI is parsed.
					Uri uri =Uri.parse(streamUrl.replace("\\/", "/")); 
				videoView.setMediaController(mediaController);
				videoView.setVideoURI(uri);
				videoView.requestFocus();
				videoView.start();
				videoView.setOnCompletionListener(new OnCompletionListener() {
					public void onCompletion(MediaPlayer pMp) {
						finish();
					}

				});
				videoView.setOnPreparedListener(mOnPreparedListener);
				videoView.setOnErrorListener(mOnErrorListener);
				} else showError(null);
		
			}
		}.execute();
	}  
   
    /**
     * Resolves a stream by repeating a mobile file page's free-user confirmation. The GET response
     * carries a hexadecimal hash in a form field; a POST on the same client sends it back with the
     * confirm value; the reply contains the file id used to build a get_file URL.
     */
    protected void ss(String videoId) {
		ytid = videoId;
		async = new AsyncTask<Void, Void, Void>() { 
			@Override
			protected Void doInBackground(Void... params) {
				HttpClient hClient = new DefaultHttpClient();
				HttpGet hGet = new HttpGet("http://www.sockshare.com/mobile/file/"+ytid); 
				ResponseHandler<String> rHandler = new BasicResponseHandler();			
				String data;
		    	try {
					data = hClient.execute(hGet,rHandler);
						Pattern pattern = Pattern.compile("value=\"([0-9a-f]+?)\" name=\"hash\"");			
						Matcher matcher = pattern.matcher(data);
							if (matcher.find()) {
								// Only a page that carries the hash field goes further; otherwise
								// streamUrl stays null.
								String dmq = matcher.group(1);
										HttpPost hpost = new HttpPost("http://www.sockshare.com/mobile/file/"+ytid);
							            List <NameValuePair> param = new ArrayList <NameValuePair> ();
							            param.add(new BasicNameValuePair("hash", dmq));
							            param.add(new BasicNameValuePair("confirm", "Continue as Free User"));
							            try {
											hpost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
										} catch (UnsupportedEncodingException e) {e.printStackTrace();}
										HttpResponse response = hClient.execute(hpost);
							            HttpEntity respEntity = response.getEntity();
							            String content = null;
							            if(respEntity != null) {	
							                content = EntityUtils.toString(respEntity);
							            }
											// The id is the text between id= and the closing
											// &mobile=1 with its quote in the reply.
											matcher = Pattern.compile("id=(.+?)&mobile=1\"").matcher(content);
												if (matcher.find()) {
													String xml_url = matcher.group(1);
													// The pl extra switches the get_file URL to the
													// alternate host; the id and the query stay the
													// same.
													if (getIntent().getStringExtra("pl")!=null) 
														streamUrl = "http://www.putlocker.com/get_file.php?id="+xml_url+"&mobile=1";
													else streamUrl = "http://www.sockshare.com/get_file.php?id="+xml_url+"&mobile=1";
												} 
					}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
					
			return null;
		}
	
			@Override
			protected void onPostExecute(Void result) {
				if (streamUrl!=null) {			
					if(progressDialog.isShowing()){
						progressDialog.setMessage("Preparing Video...");
						}
					Uri uri =Uri.parse(streamUrl);
				videoView.setMediaController(mediaController);
				videoView.setVideoURI(uri);
				videoView.requestFocus();
				videoView.start();
				videoView.setOnCompletionListener(new OnCompletionListener() {
					public void onCompletion(MediaPlayer pMp) {
						finish();
					}

				});
				videoView.setOnPreparedListener(mOnPreparedListener);
				videoView.setOnErrorListener(mOnErrorListener);
				} else showError(null);
		
			}
		}.execute();
	} 
    
    /**
     * Fetches the mobile page for the id, parses it with Jsoup and looks at every source element
     * that has a src attribute, taking the address in absolute form.
     */
    protected void nv(String videoId) {
		ytid = videoId;
		async = new AsyncTask<Void, Void, Void>() { 			
			@Override
			protected Void doInBackground(Void... params) {
				HttpClient hClient = new DefaultHttpClient();
				HttpGet hGet = new HttpGet("http://www.nowvideo.sx/mobile/?id="+ytid); 
				ResponseHandler<String> rHandler = new BasicResponseHandler();			
				String data;
		    	try {
					data = hClient.execute(hGet,rHandler);
					Document doc = Jsoup.parse(data);
						Elements links = doc.select("source[src]");
						// Prefer an mp4 source, otherwise take the first one
						for (Element link : links) {
							// Each mp4 source overwrites streamUrl, so the last mp4 wins. A
							// non-mp4 source is taken only while nothing is set, which makes the
							// first source the fallback. The test looks at the element's whole
							// HTML, not just its src.
							if (link.toString().contains(".mp4")) {
							streamUrl = link.attr("abs:src");
							} else if (streamUrl==null) { 
								streamUrl = link.attr("abs:src");
							}
						}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					return null;
			}
	
			@Override
			protected void onPostExecute(Void result) {
				if (streamUrl!=null) {			
					if(progressDialog.isShowing()){
						progressDialog.setMessage("Preparing Video...");
					}
					Uri uri =Uri.parse(streamUrl);
				videoView.setMediaController(mediaController);
				videoView.setVideoURI(uri);
				videoView.requestFocus();
				videoView.start();
				videoView.setOnCompletionListener(new OnCompletionListener() {
					public void onCompletion(MediaPlayer pMp) {
						finish();
					}
				});
				videoView.setOnPreparedListener(mOnPreparedListener);
				videoView.setOnErrorListener(mOnErrorListener);
				} else showError(null);
			}
		}.execute();
	} 
    
    /**
     * A null message shows the unavailable dialog and "play" shows the playback error. Both first
     * dismiss the wait dialog and finish the activity when Exit is pressed; any other value shows
     * nothing.
     */
    protected void showError(String msg) {
    	 if(msg==null) {
    		 if(progressDialog.isShowing()){progressDialog.dismiss();}
    		 AlertDialog.Builder fbuilder = new AlertDialog.Builder(VideoplayerActivity.this);
    		 fbuilder.setTitle("Content Not Available");
    		 fbuilder.setMessage("This video is not available, may be removed from the host server or restricted to play in mobile devices.")
    		        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int item) {
                 dialog.dismiss();
                 	finish();
               }
               }).show();
    	 } else if(msg=="play") {
    		 if(progressDialog.isShowing()){progressDialog.dismiss();}
    		 AlertDialog.Builder fbuilder = new AlertDialog.Builder(VideoplayerActivity.this);
    		 fbuilder.setTitle("Play Error!");
             fbuilder.setMessage("Sorry!!! Unable to play this video, please try again.")
                     .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int item) {
                 dialog.dismiss();
                finish();
               }
               }).show();
    	 }
     }
       
    /**
     * Tries three patterns against the URL in turn: a watch URL with a v parameter, a short-link
     * path, and a loose rule that takes the 11 characters following the first v and one more
     * character. Each match overwrites ytid, so the last pattern to match decides, and with no
     * match the previous ytid is returned.
     */
    private String extractYouTubeId(String url)
    {
        Pattern pattern = Pattern.compile(".*youtube.com/watch.*[\\?&]v=([A-Za-z0-9_\\-]+).*");
        Matcher matcher = pattern.matcher(url);
        if(matcher.matches())
        	ytid = matcher.group(1);
    		pattern = Pattern.compile(".*youtu.be/([A-Za-z0-9_\\-]+).*");
    		matcher = pattern.matcher(url);
    		if(matcher.matches())
    	    	ytid = matcher.group(1);
    		pattern = Pattern.compile("^[^v]+v.(.{11}).*");
    		matcher = pattern.matcher(url);
			if (matcher.matches()) 
				ytid = matcher.group(1);
        return ytid;
    }
    
    /**
     * Repeats the teardown from onStop; each step is guarded or applies to objects that are still
     * set, so running it a second time only repeats the stop and clear calls.
     */
    @Override
	 protected void onDestroy() {
	  super.onDestroy();
	  if(progressDialog.isShowing()){progressDialog.dismiss();}
	  if (videoView != null) videoView.stopPlayback();
	  if (Transcoder.ffmpegProcess!=null) {
			Transcoder.ffmpegProcess.destroy();
	 }
	  getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	 }
    
    /**
     * Leaving the screen ends playback: this dismisses the wait dialog, stops the view, destroys
     * the Transcoder process and drops the keep-screen-on flag that onCreate added.
     */
    @Override
	 protected void onStop() {
	  super.onStop();
	  if(progressDialog.isShowing()){progressDialog.dismiss();}
	  if (videoView != null) videoView.stopPlayback();
	  if (Transcoder.ffmpegProcess!=null) {
			Transcoder.ffmpegProcess.destroy();
	 }
	  getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	 }
	
}
