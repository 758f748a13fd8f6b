package com.zendenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

@SuppressLint("NewApi")
public class Ytweb extends Activity{
 	
	private XWalkView mWebView;
	private String hfile;
	private ClipDrawable mProgressDrawable;
	private List<String> abl;
	private List<String> gkbl;
	private String sty;
	private Context context;
	private Button go;	
	ArrayList<String> result;
	ArrayList<String> vidtit;

	class ResourceClient extends XWalkResourceClient {
	
	@Override
	public void onProgressChanged(XWalkView view, int progressInPercent) {
	super.onProgressChanged(view, progressInPercent);
	// At 0 percent the bar is reset and hidden. A value of exactly 1 falls through every branch
	// and leaves the bar as it was.
	if (progressInPercent == 0) {
	mProgressDrawable.setLevel(0);
	if (mProgressDrawable.isVisible())
	mProgressDrawable.setVisible(false, true);
	}
	if (progressInPercent > 1) {
	if (!mProgressDrawable.isVisible())
	mProgressDrawable.setVisible(true, true);
	// ClipDrawable levels run from 0 to 10000, so the percentage is scaled by 100; for example, 45
	// percent becomes level 4500.
	mProgressDrawable.setLevel(progressInPercent  *  100);
	}
	// This runs after the greater-than-1 branch above, so at 100 the level is first set to 10000
	// and then reset to 0 and hidden.
	if (progressInPercent == 100) {
	mProgressDrawable.setLevel(0);
	if (mProgressDrawable.isVisible())
	mProgressDrawable.setVisible(false, true);
	String url = mWebView.getUrl();
	// On the listed video hosts the injected script is skipped. Every other page gets the script
	// from vload() once loading reaches 100 percent.
	if (url.contains("youtube") || url.contains("drive.google") || url.contains("docs.google") || url.contains("dailymotion") || url.contains("vimeo")) {
	} else {
	mWebView.evaluateJavascript(vload(), null);
	}	
	}
	}
	
	@Override
	public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
					
	if (url.contains("radiotime.com/listen.stream")) {
		tir(url);
			WebResourceResponse wr = null;
			wr = new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("[blocked]".getBytes()));
			return wr;
	}
		
	if (url.contains("ustvnow.com")) {
		if (url.startsWith("http://m.ustvnow.com/iphone/1/live/viewlive")) {
		WebResourceResponse wr = null;
			return wr;
		} else {

				WebResourceResponse wr = null;
			return wr;
			
		}
	}
	
	if (url.contains("market://")) {
		WebResourceResponse wr = null;
			wr = new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("[blocked]".getBytes()));
			return wr;
	}

	if (url.contains("go.mobstrks.com")) {
		WebResourceResponse wr = null;
			wr = new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("[blocked]".getBytes()));
			return wr;
	}

///////rsss
					
	if (sty.contains("xml") || sty.contains("feed") || sty.contains("rss")) {
		
	if (url.contains("xml") || url.contains("feed") || url.contains("rss")) {
	// URLs with an explicit .xml extension are rendered without a MIME check. Others need
	// getMimeType() to report an xml type first.
	if (url.contains(".xml")) {
				
						String rsp = rssload(url);

				WebResourceResponse wr = null;
			
				String rt = rsp; 

					wr = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(rt.getBytes()));
					return wr;	

	} else {	

					String mims = getMimeType(url);
		
			if (!mims.contains("xml")) {				
				
				return null;	
				
			} else {
			
					String rsp = rssload(url);

				WebResourceResponse wr = null;
			
				String rt = rsp; 

					wr = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(rt.getBytes()));
					return wr;
			}			
	}
		
	}
	return null;	
	}
	
///////rsss end
	
	if (go.getTag().equals(R.drawable.adb)) {
	WebResourceResponse wr = null;
			return wr;
	
	} else {
					
	try {
		
		 String surc = url;
		 // The scheme is stripped so the prefix checks below match both http and https forms of
		 // the same host path.
		 surc = surc.replace("https://", "").replace("http://", "");
		 
		 
		if (surc.startsWith("s0.2mdn.net/ads")) {
	
		// Blocked scripts get an empty text/plain body, so the script fails to run without a load
		// error. Other blocked resources get a hidden placeholder div instead.
		if (url.contains(".js")) {

		return new WebResourceResponse("text/plain", "UTF-8", null);
			
		} else {

					final String ab = "<div id=\"adblock\" style=\"display:none !important;height:0px !important;width:0px !important;\"></div>" +
				  "<script type=\"text/javascript\">" +
				  "function delete_row(e) { e.parentNode.parentNode.parentNode.removeChild(e.parentNode.parentNode); } var iid = document.getElementById('adblock'); </script>";
			
		WebResourceResponse wr = null;
			wr = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(ab.getBytes()));
			return wr;
		}
		}
		
		if (surc.startsWith("pagead2.googlesyndication.com/pagead")) {
		
		if (url.contains(".js")) {

		return new WebResourceResponse("text/plain", "UTF-8", null);
			
		} else {

					final String ab = "<div id=\"adblock\" style=\"display:none !important;height:0px !important;width:0px !important;\"></div>" +
				  "<script type=\"text/javascript\">" +
				  "function delete_row(e) { e.parentNode.parentNode.parentNode.removeChild(e.parentNode.parentNode); } var iid = document.getElementById('adblock'); </script>";
			
		WebResourceResponse wr = null;
			wr = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(ab.getBytes()));
			return wr;
		}
		}
		
		if (surc.startsWith("stats.tubemogul.com/stats")) {
		
		if (url.contains(".js")) {

		return new WebResourceResponse("text/plain", "UTF-8", null);
			
		} else {

					final String ab = "<div id=\"adblock\" style=\"display:none !important;height:0px !important;width:0px !important;\"></div>" +
				  "<script type=\"text/javascript\">" +
				  "function delete_row(e) { e.parentNode.parentNode.parentNode.removeChild(e.parentNode.parentNode); } var iid = document.getElementById('adblock'); </script>";
			
		WebResourceResponse wr = null;
			wr = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(ab.getBytes()));
			return wr;
		}
		}
		
		if (sty.contains("ustvnow.com")) {
			WebResourceResponse wr = null;
			return wr;
		}
	
	// new URL() throws on a malformed url. The catch below then logs the error and returns null,
	// so the request loads unfiltered.
	URL uri = new URL(url);
	String hos = uri.getHost();
			
	if (gkbl != null) {
	for (String keyword: gkbl) {
	// gkbl entries are matched as substrings anywhere in the full url, while abl entries below
	// must equal the host exactly.
	if (url.contains(keyword)) {
	if (url.contains(".js")) {
	return new WebResourceResponse("text/plain", "UTF-8", null);
	} else {

	final String ab = "<div id=\"adblock\" style=\"display:none !important;height:0px !important;width:0px !important;\"></div>" +
	"<script type=\"text/javascript\">" +
	"function delete_row(e) { e.parentNode.parentNode.parentNode.removeChild(e.parentNode.parentNode); } var iid = document.getElementById('adblock'); </script>";
	WebResourceResponse wr = null;
			wr = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(ab.getBytes()));
			return wr;
	}
	}
	}
	}
	
	if (abl != null) {
	for (String blockedHost: abl) {
				
	// This check does not depend on blockedHost, so it repeats for each abl entry. It only has an
	// effect while abl is non-null and non-empty.
	if (sty.contains("starsports")) {
		
		if (hos.contains("aka-cdn-ns.adtech.de")) {
			WebResourceResponse wr = null;
			return wr;}
	}
		
	if (hos.contentEquals(blockedHost)) {
	if (url.contains(".js")) {
	return new WebResourceResponse("text/plain", "UTF-8", null);
	} else {
	final String ab = "<div id=\"adblock\" style=\"display:none !important;height:0px !important;width:0px !important;\"></div>" +
	"<script type=\"text/javascript\">" +
	"function delete_row(e) { e.parentNode.parentNode.parentNode.removeChild(e.parentNode.parentNode); } var iid = document.getElementById('adblock'); </script>";
	WebResourceResponse wr = null;
			wr = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(ab.getBytes()));
			return wr;
	}
	}
	}
	}		
	} catch (Exception e) {
	e.printStackTrace();
	}
			
	return null;		
	}	
	}


	@Override
	public void onReceivedLoadError(XWalkView view, int errorCode,
	String description, String failingUrl) {
	super.onReceivedLoadError(view, errorCode, description, failingUrl);
	}


	@Override
	public boolean shouldOverrideUrlLoading(XWalkView view, String url) {

	if (url.startsWith("html5aud://")) {
	url = url.replace("html5aud://", "");

	if (url != null || !url.isEmpty()) {

	chkaurl(url);

	}
	}					
	
/// js interface callback----------------
	
	if (url.startsWith("jsi://")) {
	url = url.replace("jsi://", "");

	if (url != null || !url.isEmpty()) {
	
	if (url.contains("nowvideo")) {
	getnv(url, "nowvid");
	} else if (url.contains("novamov")) {
	getnv(url, "nova");
	} else if (url.contains("sockshare")) {
	getss(url, "sock");	
	} else if (url.contains("putlocker")) {
	getss(url, "put");	
	} else if (url.contains("video.google.com") ) {
	getgd(url, "gdoc");	
	}
		
	}
	}
/// js interface callback end----------------
	
	if (url.contains("shoutcast.com/player")) {
					// The greedy (.+) captures everything up to the last '&' in the url. For
					// example, "stationid=12&a=1&b=2" captures "12&a=1".
					Pattern pattern = Pattern.compile("stationid=(.+)&");
	Matcher matcher = pattern.matcher(url);

	if (matcher.find()) {
	String rg = matcher.group(1);

	url = "http://yp.shoutcast.com/sbin/tunein-station.pls?id=" + rg;

	pls(url);
	}
				
	}

		
	
	
	boolean adv = false;

	// A url counts as an ad when it contains an ad-like fragment. The fragment ".add" is excluded
	// because otherwise ".add..." would also match ".ad".
	if (url.contains(".ad") || url.contains(".ads") || url.contains("ad.") || url.contains("ads.")) {
	 if (url.contains(".add")) {
		adv = false;
	 } else {
		 adv =  true;
	 }		
	}
		
	// Each path segment that contains a dot is compared with the blocked host list. This means a
	// blocked domain embedded later in the path also marks the url as an ad. A null abl would
	// throw here.
	String[] upa = url.replace("http://", "").replace("https://", "").split("/");

	if (upa.length > 0) {
	for (int i = 0; i < upa.length; i++) {
		
	if (upa[i].contains(".")) {
		if (abl.contains(upa[i])) {
		adv = true;			
		}
	}
	}

	}


	if (url.contains("market://")) {
	adv = true;
	}	

	if (url.contains("go.mobstrks.com")) {
	adv = true;
	}
		
	// Results from the previous page are cleared on every navigation. result and vidtit are
	// cleared together, so they always keep equal length.
	if (result != null) {
	if (result.size() > 0) {
	result.clear();
	vidtit.clear();	
	}
	}
		
		
	if (url.contains(".mp4")) {

			MediaInfo selectedMedia = buildMediaInfo("MP4 Video",
					"mp4 Video",
					"WEB", url,
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg");
			handleNavigation(selectedMedia, true);
		
			}	
		
			
			
	// Because the else-if chain starts at .mp3, an .mp4 url that is not .mp3 still goes through
	// the ad, adf.ly and .pls checks after being cast.
	if (url.contains(".mp3")) {

			MediaInfo selectedMedia = buildMediaInfo1("MP3 Audio",
					"mp3 Audio",
					"WEB", url,
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg");
			handleNavigation(selectedMedia, true);
			}		
			
			
			
	else if (!adv) {

	// check if adf.ly url
	if (url.contains("http://adf.ly/")) {
	Pattern pattern = Pattern.compile("/http://(.+)");
	Matcher matcher = pattern.matcher(url);

	if (matcher.find()) {
	url = matcher.group(1);	

	if (!url.startsWith("http") || !url.startsWith("https")) {
	url = "http://" + url;
	}

	}

		} else if (url.contains(".pls")) {
	pls(url);

	}
	}
		
		
		
	// This always falls back to the superclass result. Rewriting url only changes which url is
	// passed to it.
	return super.shouldOverrideUrlLoading(view, url);
	}
	}
	
	class UIClient extends XWalkUIClient {	

	public UIClient(XWalkView xwalkView) {
	super(xwalkView);
	}

	@Override
	public void onJavascriptCloseWindow(XWalkView view) {
	super.onJavascriptCloseWindow(view);
	}

	@Override
	public boolean onJavascriptModalDialog(XWalkView view,
	JavascriptMessageType type, String url, String message,
	String defaultValue, XWalkJavascriptResult result) {
	return super.onJavascriptModalDialog(view, type, url, message,
	defaultValue, result);
	}
		
	@Override
	public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
	if (!enterFullscreen) {
	(Ytweb.this).getWindow().getDecorView().refreshDrawableState();
	}
	super.onFullscreenToggled(view, enterFullscreen);
	}

	@Override
	public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
	super.openFileChooser(view, uploadFile, acceptType, capture);
	}

	@Override
	public void onScaleChanged(XWalkView view,
	float oldScale, float newScale) {
	super.onScaleChanged(view, oldScale, newScale);
	}
	}
	
		public class myDownload implements DownloadListener {  
	
	@Override
	public void onDownloadStart(final String url, String userAgent,  
	final String contentDisposition, final String mimetype,  
	long contentLength) {  
	
	// The order of these checks matters: ".m3u8" must be tested before ".m3u", because every
	// ".m3u8" url also contains ".m3u".
	if (url.contains(".pls")) {

	pls(url);		

	} else if (url.contains(".m3u8")) {

			MediaInfo selectedMedia = buildMediaInfo2("M3U8 Video",
					"m3u8 video",
					"WEB", url,
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					 "application/x-mpegURL");
			handleNavigationd(selectedMedia, true, true);		
			
	} else if (url.contains(".m3u") && !url.contains(".m3u8")) {

	chkm3u(url);		

	} else if (url.contains(".mp4")) {

			MediaInfo selectedMedia = buildMediaInfo2("MP4 Video",
					"mp4 video",
					"WEB", url,
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					 "video/mp4");
			handleNavigation(selectedMedia, true);		
		
	} else if (url.contains(".mkv")) {

			// .mkv files are cast with the same labels and the video/mp4 type as .mp4.
			MediaInfo selectedMedia = buildMediaInfo2("MP4 Video",
					"mp4 video",
					"WEB", url,
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					 "video/mp4");
			handleNavigation(selectedMedia, true);		
		
	} else if (url.contains(".webm")) {

			MediaInfo selectedMedia = buildMediaInfo2("WEBM Video",
					"webm video",
					"WEB", url,
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					 "video/webm");
			handleNavigation(selectedMedia, true);		
	
	} else if (url.contains(".mp3")) {

			MediaInfo selectedMedia = buildMediaInfo2("MP3 Audio",
					"mp3 audio",
					"WEB", url,
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					 "audio/mp3");
			handleNavigation(selectedMedia, true);		
			
	} else if (url.contains(".flv")) {

			MediaInfo selectedMedia = buildMediaInfo2("FLV Video",
					"flv video",
					"WEB", url,
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					 "video/mp4");
					
					// History entries are joined with "<hh>" as "title<hh>url<hh>timestamp". Only
					// the FLV, AVI and M4V branches record one.
					final String uhd = "FLV Video" + "<hh>" + url + "<hh>" + DateFormat.getDateTimeInstance().format(new Date());
						
			Writedata(uhd, hfile); 
					
	handleNavigation(selectedMedia, true);
	
	} else if (url.contains(".avi")) {

			MediaInfo selectedMedia = buildMediaInfo2("AVI Video",
					"avi video",
					"WEB", url,
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					 "video/mp4");
					
					final String uhd = "AVI Video" + "<hh>" + url + "<hh>" + DateFormat.getDateTimeInstance().format(new Date());
						
			Writedata(uhd, hfile);
					
	handleNavigation(selectedMedia, true);
			
		
	} else if (url.contains(".m4v")) {

			MediaInfo selectedMedia = buildMediaInfo2("M4V Video",
					"m4v video",
					"WEB", url,
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					 "video/mp4");
					
					final String uhd = "M4V Video" + "<hh>" + url + "<hh>" + DateFormat.getDateTimeInstance().format(new Date());
						
			Writedata(uhd, hfile);
					
			handleNavigation(selectedMedia, true);
			
	} else {
		
	try {
		
	// Calling run() executes the request on the calling thread rather than starting a new thread.
	// That is why the catch blocks below see exceptions thrown by DownloadManager.
	Thread t = new Thread(new Runnable() {
	@Override
	public void run() {

	DownloadManager download = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);  
	Uri uri = Uri.parse(url);  
	DownloadManager.Request request = new DownloadManager.Request(uri);  
	request.allowScanningByMediaScanner();  
	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  
	String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);  
	// The file name is guessed from the url, the Content-Disposition header and the MIME type,
	// then saved to the public Downloads folder.
	request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);  
	download.enqueue(request);  
	}
	});
	t.run();
	
	} catch (NullPointerException e) {
	Toast.makeText(context, "Error Downloading File", Toast.LENGTH_SHORT).show();
	} catch (IllegalArgumentException e) {
	Toast.makeText(context, "Error Downloading File", Toast.LENGTH_SHORT).show();
	} catch (SecurityException e) {

	}
	}
	}

	}
		
	public class myJavascriptInterface {

 Context mContext;
   /** Instantiate the interface and set the context */
	myJavascriptInterface(Context c) {
	mContext = c;
	}

 @JavascriptInterface
	public void showm(final String data) {
	
	mWebView.performHapticFeedback(0);
	
	// The data must contain "<yy>". Without it, parts has length 1 and reading parts[1] throws.
	// The literal prefix "none" marks a missing image or link, and the dialog is skipped when both
	// are missing.
	final String [] parts = data.split("<yy>");
	final String imgurl = parts[0];
	final String ahref = parts[1];
					
	if (imgurl.startsWith("none")) {

	if (!ahref.startsWith("none")) {

	showlcdia(null, ahref);

	}
	} else {		

	if (!ahref.startsWith("none")) {

	showlcdia(imgurl, ahref);

	} else {

	showlcdia(imgurl, null);

	}	

	}

	}

	@JavascriptInterface
	public void getnv(String data, String h) {

	final String vloud = nvr(data);
	nv(vloud, h);

	}

 @JavascriptInterface
	public void getss(String data, String h) {
	final String vloud = ss(data);
	ssf(vloud, h);
	}

	@JavascriptInterface
	public void getgd(String data, String h) {
	gd(data);
	}
	
	@JavascriptInterface
	public void getmos(String data) {

	mos(data);
	}
	
	}
	
	/**
	 * This offers the same bridge methods as myJavascriptInterface except showm, so pages given
	 * this interface cannot open the link dialog.
	 */
	public class myJavascriptInterface1 {

 Context mContext;
   /** Instantiate the interface and set the context */
 myJavascriptInterface1(Context c) {
	mContext = c;
	}

	@JavascriptInterface
	public void getnv(String data, String h) {

	final String vloud = nvr(data);
	nv(vloud, h);

	}

	@JavascriptInterface
	public void getss(String data, String h) {
	final String vloud = ss(data);
	ssf(vloud, h);
	}

 @JavascriptInterface
	public void getgd(String data, String h) {
	gd(data);
	}
	
	@JavascriptInterface
	public void getmos(String data) {
		mos(data);
	}

	}
	
	}
