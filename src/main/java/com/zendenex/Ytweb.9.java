package com.zendenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.text.DateFormat;
import java.util.Date;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

@SuppressLint("NewApi")
public class Ytweb extends Activity {
    private String lmurl;
    private Context context;
    private AutoCompleteTextView urladd;
    private XWalkView mWebView;
    private TextView ud;
    private String AndroidUA = "Mozilla/5.0 (Linux; U; Android 4.4.2; Nexus 5 Build/KOT49H) AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.16";
    private String iPadUA = "Mozilla/5.0 (iPad; CPU OS 7_0 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A465 Safari/9537.53";
    private String hfile,UA;

    /**
     * Resolves the link with nvr before passing it on. The title is forwarded unchanged.
     */
    public void getnv(String link, String title){
        String hh = nvr(link);
        nv(hh, title);
    }

    /**
     * The title is accepted but not used.
     */
    public void getgd(String link, String title){
        gd(link);
    }

    public void getss(String link, String title){
        String hh = ss(link);
        ssf(hh, title);
    }

    /**
     * Passes the link to mos unchanged.
     */
    public void getmos(String link){
        String hh = link;
        mos(hh);
    }
	//---------------------------Append a line to a private file-----------------------------
	private void Writedata(String data, String file) {
		File financeProFile = context.getFileStreamPath(file);
		// Both branches open the file the same way. MODE_APPEND creates a missing file, so whether
		// the file exists does not change the result.
		if (!financeProFile.exists()) {
			FileOutputStream fOut = null;
			try {
				fOut = context.openFileOutput(file,
						Context.MODE_APPEND);

				try {
					OutputStreamWriter osw = new OutputStreamWriter(fOut);
					osw.write(data + "\r\n");
					osw.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		} else {
			FileOutputStream fOut = null;

			try {
				fOut = context.openFileOutput(file,
						Context.MODE_APPEND);
				try {
					OutputStreamWriter osw = new OutputStreamWriter(fOut);
					osw.write(data + "\r\n");
					osw.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
	/**
	 * Redirect handler for the Apache HTTP client that records the target of the most recent
	 * redirect for callers to read afterwards.
	 */
	public class CustomRedirectHandler extends DefaultRedirectHandler {
	    public URI lastRedirectedUri;

	    /**
	     * Ignores its argument and the current instance, and returns a new handler whose
	     * lastRedirectedUri starts out null.
	     */
	    public CustomRedirectHandler rd(Context mContext)
	    {
	        CustomRedirectHandler customRedirectHandler = new CustomRedirectHandler();
	        return customRedirectHandler;
	    }

	    @Override
	    public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
	        // Leaves the redirect decision to the default handler.
	        boolean isRedirect=super.isRedirectRequested(response, context);
	        return isRedirect;
	    }

		/**
		 * Called for each redirect hop, so lastRedirectedUri ends up holding the final hop's
		 * target. If the superclass throws ProtocolException, the field keeps its previous value.
		 */
		@Override
		public URI getLocationURI(HttpResponse response, HttpContext context)
				throws ProtocolException {
			// remember where the last redirect pointed
			lastRedirectedUri= super.getLocationURI(response, context);
			
			return lastRedirectedUri;
		}
	}
	/**
	 * Watches page loads in the XWalkView. It switches user agents for certain sites, logs and
	 * casts direct media URLs, and keeps the address fields and history file current.
	 */
	class ResourceClient extends XWalkResourceClient {

		public ResourceClient(XWalkView view) {
			super(view);
		}

		@Override
		public void onLoadStarted(XWalkView view, String url) {
			// some sites need a specific user agent; switch to it and reload
			if (url.contains("veetle")) {
				// The user agent is compared by reference. Only an assignment from iPadUA matches,
				// which is enough to stop a second reload once the switch has happened.
				if(UA!=iPadUA){
				UA = iPadUA;
				setUA(UA);
				// The page reloads with the cache bypassed so the server sees the new user agent.
				// The reload fires onLoadStarted again, and the guard above keeps it from looping.
				view.reload(view.RELOAD_IGNORE_CACHE);
				}
			}
			// Both user-agent checks run for the same URL. A URL matching both switches twice and
			// reloads twice, ending on AndroidUA.
			if (url.contains("youtube.com/watch")) {
				if(UA!=AndroidUA){
				UA = AndroidUA;
				setUA(UA);
				view.reload(view.RELOAD_IGNORE_CACHE);
				}
			}
			// The first load after the activity starts has no previous URL, so every media check
			// runs; after that the same checks run only when the new URL differs from the last one
			// seen.
			if(lmurl==null){
			if (url.contains(".m3u8")) {

				MediaInfo selectedMedia = buildMediaInfo2("M3U8 Video",
						"m3u8 video", "WEB", url,
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"application/x-mpegURL");

				// Log lines use "<hh>" as a field separator: label, URL, then the local date-time.
				// Any reader of the history file splits on that token.
				String hhd = "Live Video<hh>" + url + "<hh>"
						+ DateFormat.getDateTimeInstance().format(new Date());
				Writedata(hhd, hfile);
				// Streaming types go through handleNavigationd with an extra flag, while file
				// types further down use handleNavigation.
				handleNavigationd(selectedMedia, true, true);

			}
			if (url.startsWith("rtsp")) {

				MediaInfo selectedMedia = buildMediaInfo2("RTSP Video",
						"rtsp video", "WEB", url,
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"application/x-mpegURL");

				String hhd = "RTSP Live Video<hh>" + url + "<hh>"
						+ DateFormat.getDateTimeInstance().format(new Date());
				Writedata(hhd, hfile);
				handleNavigationd(selectedMedia, true, true);

			}
			if (url.startsWith("mms")) {
				url = url.replace("mms://", "mmsh://");
				MediaInfo selectedMedia = buildMediaInfo2("MMS Video",
						"mms video", "WEB", url,
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"application/x-mpegURL");

				String hhd = "MMS Live Video<hh>" + url + "<hh>"
						+ DateFormat.getDateTimeInstance().format(new Date());
				Writedata(hhd, hfile);
				handleNavigationd(selectedMedia, true, true);

			}

			if (url.startsWith("rtmp")) {

				MediaInfo selectedMedia = buildMediaInfo2("RTMP Video",
						"rtmp video", "WEB", url,
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"application/x-mpegURL");

				String hhd = "RTMP Live Video<hh>" + url + "<hh>"
						+ DateFormat.getDateTimeInstance().format(new Date());
				Writedata(hhd, hfile);
				handleNavigationd(selectedMedia, true, true);
			}
			// ".m3u8" contains ".m3u", so playlists are excluded here to keep HLS URLs from also
			// being treated as audio playlists.
			if (url.contains(".m3u") && !url.contains(".m3u8")) {
				String hhd = "Live Audio<hh>" + url + "<hh>"
						+ DateFormat.getDateTimeInstance().format(new Date());
				Writedata(hhd, hfile);
				chkm3u(url);

			}
			// The checks are independent ifs, not else-ifs, so a URL containing several extensions
			// is logged and handed off once for each match.
			if (url.contains(".mp4")) {

				MediaInfo selectedMedia = buildMediaInfo2("MP4 Video",
						"mp4 video", "WEB", url,
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"video/mp4");
				String hhd = "MP4 Video<hh>" + url + "<hh>"
						+ DateFormat.getDateTimeInstance().format(new Date());
				Writedata(hhd, hfile);
				handleNavigation(selectedMedia, true);

			}
			// MKV URLs are built, logged and cast with the same "MP4 Video" labels and the
			// "video/mp4" content type as MP4.
			if (url.contains(".mkv")) {

				MediaInfo selectedMedia = buildMediaInfo2("MP4 Video",
						"mp4 video", "WEB", url,
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"video/mp4");
				String hhd = "MP4 Video<hh>" + url + "<hh>"
						+ DateFormat.getDateTimeInstance().format(new Date());
				Writedata(hhd, hfile);
				handleNavigation(selectedMedia, true);

			}
			if (url.contains(".flv")) {

				MediaInfo selectedMedia = buildMediaInfo2("FLV Video",
						"flv video", "WEB", url,
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"video/mp4");
				String hhd = "FLV Video<hh>" + url + "<hh>"
						+ DateFormat.getDateTimeInstance().format(new Date());
				Writedata(hhd, hfile);
				handleNavigation(selectedMedia, true);

			}
			if (url.contains(".avi")) {

				MediaInfo selectedMedia = buildMediaInfo2("AVI Video",
						"avi video", "WEB", url,
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"video/mp4");
				String hhd = "AVI Video<hh>" + url + "<hh>"
						+ DateFormat.getDateTimeInstance().format(new Date());
				Writedata(hhd, hfile);
				handleNavigation(selectedMedia, true);

			}
			if (url.contains(".webm")) {

				MediaInfo selectedMedia = buildMediaInfo2("WEBM Video",
						"webm video", "WEB", url,
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"video/webm");
				String hhd = "WEBM Video<hh>" + url + "<hh>"
						+ DateFormat.getDateTimeInstance().format(new Date());
				Writedata(hhd, hfile);
				handleNavigation(selectedMedia, true);

			}
			if (url.contains(".mp3")) {

				MediaInfo selectedMedia = buildMediaInfo2("MP3 Audio",
						"mp3 audio", "WEB", url,
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
						"audio/mp3");
				String hhd = "MP3 Audio<hh>" + url + "<hh>"
						+ DateFormat.getDateTimeInstance().format(new Date());
				Writedata(hhd, hfile);
				handleNavigation(selectedMedia, true);

			}
			
			// Runs the script from rxpsrcl1() in the page for every load on this path, after the
			// media checks.
			if(!url.contains(".jpg") || 
				!url.contains(".gif") ||
				!url.contains(".gif") ||
				!url.contains(".m3u8") ||
				!url.contains(".webm") ||
				!url.contains(".mp3") ||
				!url.contains(".avi") ||
				!url.contains(".flv") ||
				!url.contains(".mp4") ||
				!url.contains(".m3u8") ||
				!url.contains(".m3u") ||
				!url.contains("mms://") ||
				!url.contains("mmsh://") ||
				!url.contains("rtsp://") ||
				!url.contains("rtmp://"))
			{
				view.evaluateJavascript(rxpsrcl1(), null);
			}
			}
			else{
			// This is a reference comparison, so an equal string held in a different object still
			// counts as a new URL and runs the checks again.
			if(url!=lmurl){
				if (url.contains(".m3u8")) {

					MediaInfo selectedMedia = buildMediaInfo2("M3U8 Video",
							"m3u8 video", "WEB", url,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"application/x-mpegURL");

					String hhd = "Live Video<hh>" + url + "<hh>"
							+ DateFormat.getDateTimeInstance().format(new Date());
					Writedata(hhd, hfile);
					handleNavigationd(selectedMedia, true, true);

				}
				if (url.startsWith("rtsp")) {

					MediaInfo selectedMedia = buildMediaInfo2("RTSP Video",
							"rtsp video", "WEB", url,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"application/x-mpegURL");

					String hhd = "RTSP Live Video<hh>" + url + "<hh>"
							+ DateFormat.getDateTimeInstance().format(new Date());
					Writedata(hhd, hfile);
					handleNavigationd(selectedMedia, true, true);

				}
				if (url.startsWith("mms")) {
					url = url.replace("mms://", "mmsh://");
					MediaInfo selectedMedia = buildMediaInfo2("MMS Video",
							"mms video", "WEB", url,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"application/x-mpegURL");

					String hhd = "MMS Live Video<hh>" + url + "<hh>"
							+ DateFormat.getDateTimeInstance().format(new Date());
					Writedata(hhd, hfile);
					handleNavigationd(selectedMedia, true, true);

				}
				if (url.startsWith("rtmp")) {

					MediaInfo selectedMedia = buildMediaInfo2("RTMP Video",
							"rtmp video", "WEB", url,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"application/x-mpegURL");

					String hhd = "RTMP Live Video<hh>" + url + "<hh>"
							+ DateFormat.getDateTimeInstance().format(new Date());
					Writedata(hhd, hfile);
					handleNavigationd(selectedMedia, true, true);
					
				}
				if (url.contains(".m3u") && !url.contains(".m3u8")) {
					String hhd = "Live Audio<hh>" + url + "<hh>"
							+ DateFormat.getDateTimeInstance().format(new Date());
					Writedata(hhd, hfile);
					chkm3u(url);

				}
				if (url.contains(".mp4")) {

					MediaInfo selectedMedia = buildMediaInfo2("MP4 Video",
							"mp4 video", "WEB", url,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"video/mp4");
					String hhd = "MP4 Video<hh>" + url + "<hh>"
							+ DateFormat.getDateTimeInstance().format(new Date());
					Writedata(hhd, hfile);
					handleNavigation(selectedMedia, true);

				}
				if (url.contains(".mkv")) {

					MediaInfo selectedMedia = buildMediaInfo2("MP4 Video",
							"mp4 video", "WEB", url,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"video/mp4");
					String hhd = "MP4 Video<hh>" + url + "<hh>"
							+ DateFormat.getDateTimeInstance().format(new Date());
					Writedata(hhd, hfile);
					handleNavigation(selectedMedia, true);

				}
				if (url.contains(".flv")) {

					MediaInfo selectedMedia = buildMediaInfo2("FLV Video",
							"flv video", "WEB", url,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"video/mp4");
					String hhd = "FLV Video<hh>" + url + "<hh>"
							+ DateFormat.getDateTimeInstance().format(new Date());
					Writedata(hhd, hfile);
					handleNavigation(selectedMedia, true);

				}
				if (url.contains(".avi")) {

					MediaInfo selectedMedia = buildMediaInfo2("AVI Video",
							"avi video", "WEB", url,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"video/mp4");
					String hhd = "AVI Video<hh>" + url + "<hh>"
							+ DateFormat.getDateTimeInstance().format(new Date());
					Writedata(hhd, hfile);
					handleNavigation(selectedMedia, true);

				}
				if (url.contains(".webm")) {

					MediaInfo selectedMedia = buildMediaInfo2("WEBM Video",
							"webm video", "WEB", url,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"video/webm");
					String hhd = "WEBM Video<hh>" + url + "<hh>"
							+ DateFormat.getDateTimeInstance().format(new Date());
					Writedata(hhd, hfile);
					handleNavigation(selectedMedia, true);

				}
				if (url.contains(".mp3")) {

					MediaInfo selectedMedia = buildMediaInfo2("MP3 Audio",
							"mp3 audio", "WEB", url,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"audio/mp3");
					String hhd = "MP3 Audio<hh>" + url + "<hh>"
							+ DateFormat.getDateTimeInstance().format(new Date());
					Writedata(hhd, hfile);
					handleNavigation(selectedMedia, true);

				}
				
				if(!url.contains(".jpg") || 
					!url.contains(".gif") ||
					!url.contains(".gif") ||
					!url.contains(".m3u8") ||
					!url.contains(".webm") ||
					!url.contains(".mp3") ||
					!url.contains(".avi") ||
					!url.contains(".flv") ||
					!url.contains(".mp4") ||
					!url.contains(".m3u8") ||
					!url.contains(".m3u") ||
					!url.contains("mms://") ||
					!url.contains("mmsh://") ||
					!url.contains("rtsp://") ||
					!url.contains("rtmp://"))
				{
					view.evaluateJavascript(rxpsrcl1(), null);
				}

			}
			}
			// Recorded for every load, including ones that matched no media type, so the next
			// onLoadStarted compares against the most recent URL rather than the last media URL.
			lmurl=url;
			// Both address widgets show the original URL of the navigation rather than the URL
			// after redirects.
			urladd.setText(view.getOriginalUrl());
			ud.setText(view.getOriginalUrl());
			super.onLoadStarted(view, url);
		}

		@Override
		public void onLoadFinished(XWalkView view, String url) {
			super.onLoadFinished(view, url);
			urladd.setText(view.getOriginalUrl());
			ud.setText(view.getOriginalUrl());
			urladd.setText(mWebView.getUrl());
			ud.setText(mWebView.getUrl());
			String ut;
			// Falls back to "Webpage" when the title is empty, and also when getTitle() throws or
			// returns null, since calling isEmpty on null throws inside the try.
			try{
				ut=mWebView.getTitle();
				if(ut.isEmpty()){
					ut="Webpage";
				}
			}catch(Exception e){
				ut = "Webpage";
			}

			// Every finished page is added to the same history file as the media entries, so one
			// file mixes pages and streams.
			String hhd = ut + "<hh>" + mWebView.getUrl() + "<hh>"
							+ DateFormat.getDateTimeInstance().format(new Date());
			Writedata(hhd, hfile);
		}
	}
	
}
