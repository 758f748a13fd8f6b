package com.zendenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.widgets.MiniController;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkCookieManager;

@SuppressLint("NewApi")
public class Ytweb extends Activity {
	private ImageView airPlay;
	private String hfile;
	static int mNotifCount = 0;
	private String UA, urli, ustvm, whtml;
	public static SharedPreferences up;
	private SharedPreferences upd;
	private Context context;
	private VideoCastManager mCastManager;
	private IVideoCastConsumer mCastConsumer;
	private MiniController mMini;
	private String AndroidUA="Mozilla/5.0 (Linux; U; Android 4.4.2; Nexus 5 Build/KOT49H) AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.16";
	public static XWalkCookieManager xc;
	private XWalkView mWebView;
	public ArrayList<XWalkView> mViews;
	public static View uv, av;
	public static Drawable updi,pdi,pid;
	public static Drawable upid;
	/**
	 * This handler records the last Location the client followed, so the caller can read the final
	 * URL after execute returns. It stays null when no redirect happened.
	 */
	public  class CustomRedirectHandler extends DefaultRedirectHandler
	{
	    public URI lastRedirectedUri;

	    public CustomRedirectHandler rd(Context context) {
	        return new CustomRedirectHandler();
	    }

	    @Override
	    public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
	        return super.isRedirectRequested(response, context);
	    }

	    @Override
	    public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
	        lastRedirectedUri = super.getLocationURI(response, context);
	        return lastRedirectedUri;
	    }
	}

	public String chkurl(String url){
		final String curl = url;
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				final DefaultHttpClient httpClient = HttpRequestHelper
						.createHttpClient();
				// Each request gets its own handler, so lastRedirectedUri belongs to this request
				// alone.
				final CustomRedirectHandler handler = new CustomRedirectHandler();
				httpClient.setRedirectHandler(handler); 
				final HttpContext localContext = new BasicHttpContext();

				try {

					final HttpGet httpget = new HttpGet(curl);
					httpget.addHeader("User-Agent", (UA==null?AndroidUA:UA));
					final HttpResponse httpResponse = httpClient
							.execute(httpget);
					if (httpResponse != null) {
						final int respCode = httpResponse.getStatusLine()
								.getStatusCode();
						// The requested URL is the default. A redirect target replaces it, so the
						// cast device receives the final location.
						urli=curl;
						if (handler.lastRedirectedUri != null) {
							urli =handler.lastRedirectedUri.toString();}
						MediaInfo selectedMedia = buildMediaInfo("MP4 HTML5 Video", "mp4 Video", "WEB", urli, "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg", "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg");
						handleNavigation(selectedMedia,true);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});
		t.start();
		 return urli;
	}
	public String getnr(String url,String ref) {
		final String curl=url;
		final String nref=ref;
		Thread t = new Thread(new Runnable() {
			public void run() {
				final DefaultHttpClient httpClient = HttpRequestHelper
						.createHttpClient();
				try {
					final HttpGet httpget = new HttpGet(curl);
					httpget.setHeader("User-Agent", (UA==null?AndroidUA:UA));
					httpget.setHeader("Referer", nref);
					// The request reuses the WebView cookies for the referring page, so it is sent
					// with the same session as the page.
					httpget.setHeader("Cookie",xc.getCookie(nref));
                    final HttpResponse httpResponse = httpClient.execute(httpget);
					if (httpResponse != null) {
						final int respCode = httpResponse.getStatusLine().getStatusCode();
						ustvm =EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
		return ustvm;
	 }
	public String chkaurl(String url){
		final String curl = url;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final DefaultHttpClient httpClient = HttpRequestHelper
						.createHttpClient();
				final CustomRedirectHandler handler = new CustomRedirectHandler();
				httpClient.setRedirectHandler(handler); 
				final HttpContext localContext = new BasicHttpContext();

				try {
					final HttpGet httpget = new HttpGet(curl);
					httpget.addHeader("User-Agent", (UA==null?AndroidUA:UA));
					final HttpResponse httpResponse = httpClient
							.execute(httpget);
					if (httpResponse != null) {
						final int respCode = httpResponse.getStatusLine()
								.getStatusCode();
						urli=curl;
						if (handler.lastRedirectedUri != null) {
							urli =handler.lastRedirectedUri.toString();
						}
						MediaInfo selectedMedia = buildMediaInfo1("HTML5 Audio", "mp3 Audio", "WEB",urli, "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg", "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg");
						handleNavigation(selectedMedia,true);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
		 return urli;
	}
	public void tir(String url){
		final String curl = url;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final DefaultHttpClient httpClient = HttpRequestHelper
						.createHttpClient();
				final ResponseHandler<String> rHandler = new BasicResponseHandler();
				try {
					final HttpGet httpget = new HttpGet(curl);
					httpget.addHeader("User-Agent", (UA==null?AndroidUA:UA));
					String data = httpClient.execute(httpget, rHandler);
					// This strips a JSONP wrapper. For "jQuery123({...})", group 1 is the text
					// between the first "(" and the first ")" after it. If nothing matches, the
					// whole body is parsed as JSON.
					Pattern pattern = Pattern.compile("jQuery.*\\((.+?)\\)");
					Matcher matcher = pattern.matcher(data);
					if (matcher.find()) {
						data = matcher.group(1);
					}
					if (data != null) {
						JSONObject jObj = new JSONObject(data);
						JSONArray jObj1 = jObj.getJSONArray("Streams");
						// Only the first stream is used. An empty "Streams" array, or a missing
						// key, throws JSONException, which the catch below swallows.
						String Mediatype = jObj1.getJSONObject(0).getString("MediaType");
						String mp3url = jObj1.getJSONObject(0).getString("Url");
						if (mp3url != null) {
							// A media type containing "mp3" is tried first. An "mms" URL is cast
							// only when the type is not mp3. Any other non-null URL is dropped
							// silently.
							if (Mediatype.toLowerCase().contains("mp3")) {
								if (mp3url.substring(mp3url.length() - 5,mp3url.length()).contains(":")) {
									mp3url = mp3url + "/;";
								}
								MediaInfo selectedMedia = buildMediaInfo2("HTML5 Audio", "mp3 Audio", "WEB", mp3url, "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg", "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg","audio/mp3");
								handleNavigationd(selectedMedia,true,true);
							}
							else if (mp3url.startsWith("mms")) {
								MediaInfo selectedMedia = buildMediaInfo2("MMS Audio", "mms Audio", "WEB", mp3url,"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg","http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg", "audio/mp3");
								handleNavigationd(selectedMedia,true,true);
							}
						}
						else
						{
							Toast.makeText(context,"Sorry, This Station is not supported in this platform.",Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		t.start();
	}
	public void pls(String url){
		final String curl = url;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final DefaultHttpClient httpClient = HttpRequestHelper
						.createHttpClient();
				final ResponseHandler<String> rHandler = new BasicResponseHandler();
				try {
					final HttpGet httpget = new HttpGet(curl);
					httpget.addHeader("User-Agent", (UA==null?AndroidUA:UA));
					String data = httpClient.execute(httpget, rHandler);
					// This takes the first entry of a PLS playlist. If that entry is itself a
					// ".pls" URL, it is fetched again on a new thread and this thread stops. When
					// there is no "File1=" line, the whole response body is treated as the stream
					// URL.
					Pattern pattern = Pattern.compile("File1=(.+)");
					Matcher matcher = pattern.matcher(data);
					if (matcher.find()) {
						data = matcher.group(1);
						if (data.contains(".pls")){
							pls(data);
							return;
						}
					}
					if (data != null) {
						if (data.substring(data.length() - 5,data.length()).contains(":")) {
							data = data + "/;";}
						String murl=data.replace("//", "");
						if (!murl.contains("/") || murl.endsWith("/")) {
							if (murl.endsWith("/")) {
								data = data +";";
							}
							else
							{
							data = data +"/;";
							}
						}
						MediaInfo selectedMedia = buildMediaInfo2("HTML5 Audio", "mp3 Audio", "WEB", data, "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg", "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg","audio/mp3");
						handleNavigationd(selectedMedia,true,true);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		t.start();
	}
	public void chkm3u(String url){
		final String curl = url;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final DefaultHttpClient httpClient = HttpRequestHelper
						.createHttpClient();
				final ResponseHandler<String> rHandler = new BasicResponseHandler();
				try {
					final HttpGet httpget = new HttpGet(curl);
					httpget.addHeader("User-Agent", (UA==null?AndroidUA:UA));
					String data = httpClient.execute(httpget, rHandler);
					// "#EXTINF" marks an extended M3U playlist. That case casts the playlist URL
					// itself as application/x-mpegURL rather than any entry inside it.
					if(data.contains("#EXTINF")){
						MediaInfo selectedMedia = buildMediaInfo2("M3U Audio", "m3u audio", "WEB", curl, "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg", "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg","application/x-mpegURL");
						handleNavigation(selectedMedia,true);
					}
					else
					{
					Pattern pattern = Pattern.compile("http://(.+)");
					Matcher matcher = pattern.matcher(data);
					if (matcher.find()) {
						data = matcher.group(1);
						// A nested ".m3u" entry is resolved by calling this method again on a new
						// thread.
						if(data.contains(".m3u")){
							chkm3u("http://"+data);
							return;
						}
						String murl=data.replace("//", "");
						if (!murl.contains("/") || murl.endsWith("/")) {
							if (murl.endsWith("/")) {
								data = "http://"+data +";";
							}
							else
							{
							data = "http://"+data +"/;";
							}
							}
						MediaInfo selectedMedia = buildMediaInfo2("MP3 Audio", "mp3 audio", "WEB", data, "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg", "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg","audio/mp3");
						handleNavigationd(selectedMedia,true,true);
					} }

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		t.start();
	}

	private void showFtu() {
	}

	// While casting, the volume keys change the cast device's volume
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!mCastManager.isConnected()) {
			return super.onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			changeVolume(0.05);
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			changeVolume(-0.05);
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * A failure while changing the volume goes to Utils.handleException instead of propagating out
	 * of the key handler.
	 */
	private void changeVolume(double volumeIncrement) {
		if (mCastManager == null) {
			return;
		}
		try {
			mCastManager.incrementVolume(volumeIncrement);
		} catch (Exception e) {
			Utils.handleException(this, e);
		}
	}

	@Override
	protected void onResume() {
		// The cast manager is fetched again on every resume. The UI counter increment here pairs
		// with the decrement in onPause.
		mCastManager = CastApplication.getCastManager(this);
		if (mCastManager != null) {
			mCastManager.addVideoCastConsumer(mCastConsumer);
			mCastManager.incrementUiCounter();
		}
		// A saved UPnP device id reconnects its control bar. If the preference key is absent, the
		// bar is hidden. A key stored with a null value does neither.
		if (upd.contains("upnpdevice")) {
			String deviceId = upd.getString("upnpdevice", null);
			if (deviceId != null) {
				upnp(deviceId);
			}
		}
		else
		{
			uv.setVisibility(View.GONE);
		}
		// AirPlay-style devices follow the same rule, using the "airdevice" key and the av bar.
		if (upd.contains("airdevice")) {
			String deviceId = upd.getString("airdevice", null);
			if (deviceId != null) {
				ap(deviceId);
			}
		}
		else
		{
			av.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mViews.size() != -1) {
			// remember the open tabs' urls
			Set<String> openUrls = new HashSet<String>();
			for (XWalkView view : mViews) {
				openUrls.add(view.getUrl());
			}
			up.edit().putStringSet("rsu", openUrls).apply();
		}
		mCastManager.decrementUiCounter();
		mCastManager.removeVideoCastConsumer(mCastConsumer);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (!upd.contains("upnpdevice")) {
			upnpd();
		}
		if (mCastManager != null) {
			mMini.removeOnMiniControllerChangedListener(mCastManager);
		}
		// The last URL is saved before the view is blanked and destroyed below, because after that
		// getUrl no longer returns the page.
		up.edit().putString("lurl", mWebView.getUrl()).apply();
		String title = mWebView.getTitle();
		// An empty page title is stored as "Webpage", so every history entry has three non-empty
		// "<hh>"-separated fields.
		if (title.isEmpty()) {
			title = "Webpage";
		}
		// history entry: title<hh>url<hh>date
		String historyEntry = title + "<hh>" + mWebView.getUrl() + "<hh>"
				+ DateFormat.getDateTimeInstance().format(new Date());
		Writedata(historyEntry, hfile);
		whtml = "Closing...";
		mWebView.load("about:blank", null);
		mWebView.stopLoading();
		mWebView.onDestroy();
		// This is decremented once per destroyed activity.
		mNotifCount--;
		finish();
		super.onDestroy();
	}
	
	public static void urap() {
		 try 
			{
			 uv.setVisibility(View.GONE);
			 }
			 catch(Exception ex){}
	}
	/**
	 * The tag stores the drawable id of the icon being shown, and applay reads it back to decide
	 * the next action. Any state string containing "play" shows the pause icon. Exceptions, such
	 * as a null view before setup, are swallowed.
	 */
	public static void ursp(String pa) {
		try {
			 ImageView pp=(ImageView)uv.findViewById(R.id.uplayPauseView);
			
				if(pa.contains("play"))
				{
					pp.setTag(R.drawable.ic_av_pause_light);
					pp.setImageDrawable(updi);
				}
				else
				{
					pp.setTag(R.drawable.ic_av_play_light);
					pp.setImageDrawable(upid);
				}
			 }
			 catch(Exception ex){}
		}
	
	private void ashowuplr() {
		Intent a = new Intent(this, airPlayerActivity.class);
		if(aDevice!=null){
		a.putExtra("device", aDevice);}
		startActivity(a);
	}
	public static void rap() {
		try
		{
			av.setVisibility(View.GONE);
		}
		catch(Exception ex){}
}
	/**
	 * This mirrors ursp for the av bar, using the pdi and pid drawables.
	 */
	public static void rsp(String pa) {
		try {
			 ImageView pp=(ImageView)av.findViewById(R.id.aplayPauseView);
			
				if(pa.contains("play"))
				{
					pp.setTag(R.drawable.ic_av_pause_light);
					pp.setImageDrawable(pdi);
				}
				else
				{
					pp.setTag(R.drawable.ic_av_play_light);
					pp.setImageDrawable(pid);
				}
			 }
			 catch(Exception ex){}
		}
	
	/**
	 * If the current tag is the pause icon, playback is running, so a pause is broadcast. Any
	 * other tag sends play. The static play flag is set before the broadcast goes out.
	 */
	private void applay() {
		  // This cast throws if the tag was never set on airPlay.
		  int getint=(Integer)airPlay.getTag();
		  @SuppressWarnings("deprecation")
		Drawable pause = getResources().getDrawable(R.drawable.ic_av_pause_light);
			if(getint!=R.drawable.ic_av_pause_light)
			{
				airNotificationService.play=true;
				Intent playIntent = new Intent("com.zendenex.action.toggleplayback");
				playIntent.putExtra("mode", "play");
				sendBroadcast(playIntent);
			} 
			else 
			{
				airNotificationService.play=false;
				Intent pauseIntent = new Intent("com.zendenex.action.toggleplayback");
				pauseIntent.putExtra("mode", "pause");
				sendBroadcast(pauseIntent);
			}
	}
	private static String aDevice,sesid;
	private static void astop() {
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				try 
				{
					// This is sent as a POST with an empty body, which is why Content-Length is
					// "0". The session header carries sesid, so the stop applies to the current
					// session.
					URL url = new URL(aDevice+"/stop");
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setUseCaches(false);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Connection","keep-alive");
					conn.setRequestProperty("X-Apple-Session-ID",sesid);
					conn.setRequestProperty("User-Agent","iTunes/10.6 (Macintosh; Intel Mac OS X 10.7.3) AppleWebKit/535.18.5");
					conn.setRequestProperty("Content-Type","text/parameters");
					conn.setRequestProperty("Content-Length","0");
					conn.connect();
					// Reading the response code forces the request to be sent and waits for the
					// reply. The code itself is ignored.
					conn.getResponseCode();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
					return null;
			}  
			 
			@Override
			protected void onPostExecute(Void result)
			{
			}
		}.execute();
	}
	/**
	 * This sends val as the playback rate on the given device and session. It runs on an AsyncTask
	 * so that network I/O stays off the UI thread.
	 */
	private static void apause(final String val, final String dev, final String ses) { 
		new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					try 
					{
						URL url = new URL(dev+"/rate?value="+val);
						HttpURLConnection conn = (HttpURLConnection)url.openConnection();
						conn.setUseCaches(false);
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Connection",
								"keep-alive");
						conn.setRequestProperty("X-Apple-Session-ID",
								ses);
						conn.setRequestProperty("User-Agent",
								"iTunes/10.6 (Macintosh; Intel Mac OS X 10.7.3) AppleWebKit/535.18.5");
						conn.setRequestProperty("Content-Type",
								"text/parameters");
						conn.setRequestProperty("Content-Length", "0");
						conn.connect();
						// As in astop, reading the response code is what actually sends the
						// request.
						conn.getResponseCode();
					} catch (IOException e) {
						
						e.printStackTrace();
					}
						return null;
				}  
				 
				@Override
				protected void onPostExecute(Void result)
				{
				}
			}.execute();
		}
	
}
