/*
 * Runs a tabbed browser activity on Crosswalk views that also sends web media to Cast, UPnP and
 * AirPlay receivers. loadUrl creates or reuses an XWalkView, and showView swaps it into the
 * container and registers it in mViews. ResourceClient watches each request and navigation, hands
 * media URLs to BrowserActivity through the buildMediaInfo and handleNavigation helpers, and
 * blocks ad requests using lists read from raw resources and a private file. History and
 * favourites are appended as "<hh>"-separated lines by Writedata and read back by loadSuggestions
 * for the address bar. Open tab URLs are saved under "rsu" in onPause so a later start can reopen
 * them. Static fields such as uv, av, sa, ctx and up are public so code outside an instance can
 * reach the current views and preferences, and the static urap, ursp, rap and rsp update the
 * remote-control bars through them.
 */
package com.zendenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.media.MediaRouter;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.utils.LogUtils;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.google.sample.castcompanionlibrary.widgets.MiniController;
import com.zendenex.image.ImageLoader;
import com.zendenex.mediaserver.SeekCallback;
import com.zendenex.parser.DisplayUtils;
import com.zendenex.parser.ContentDirectoryItem;
import com.zendenex.parser.DIDLWriter;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.avtransport.callback.GetPositionInfo;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.AudioItem;
import org.teleal.cling.support.model.item.ImageItem;
import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.VideoItem;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkCookieManager;
import org.xwalk.core.internal.XWalkViewInternal;

import uk.me.lewisdeane.ldialogs.BaseDialog;
import uk.me.lewisdeane.ldialogs.CustomDialog;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

@SuppressLint("NewApi")
public class Ytweb extends Activity {

	//Fields
	static int mNotifCount=0;
	/**
	 * Cached keyword list read by gkps from c2tvhost.txt in the app's files directory. Once set,
	 * gkps returns it without reading the file again. It holds the single entry "error" when the
	 * file is missing or could not be read, and onCreate logs that case.
	 */
	public static String[] gxp;
	//Download Start Listener
	public static myDownload downloadListener;
	/**
	 * Tab counter button. showView rewrites its label from mViews.size(), and a tap opens or
	 * closes the tab list that tabMenu builds.
	 */
	static Button notifCount;
	private RelativeLayout.LayoutParams	params;
	private MenuItem mediaRouteMenuItem;
	private VideoCastManager mCastManager;
	/**
	 * Default shared preferences, the same object as upd. Keys used in this class are homeu
	 * (homepage), lurl (last URL), rsu (set of open tab URLs), upnpdevice and airdevice (saved
	 * receiver ids).
	 */
	public static SharedPreferences up;

	//UPNP
	public SimpleAdapter aAdapter;
	private mediareceiver upnprecr;
	/**
	 * Link action dialog built by showLinkMenu. It is kept in a field so that a dialog still on
	 * screen is dismissed before the next long-press opens another one.
	 */
	private CustomListDialog cld;
	private View upnpview;
	/**
	 * Static handle on the UPnP control bar, set in onCreate. urap and ursp are static, so they
	 * can only reach the bar through this field.
	 */
	public static View uv;
	private IntentFilter iufilter;
	private ImageView upnpPlay,upnpNext,upnpPrev,upnpStop,upnpDeviceIcon;
	private AndroidUpnpService upnpService;
	private Service service;
	private Device sDevice;
	/**
	 * Pause and play drawables that ursp puts on the UPnP play button. Both are loaded in
	 * onCreate, and the instance that was created last owns them.
	 */
	public static Drawable updi;
	public static Drawable upid;
	/**
	 * Base URL of the AirPlay receiver, stored by connectAirPlay. The stop, rate and scrub
	 * requests are built by appending a path such as "/scrub" to it, so it must not end with a
	 * slash.
	 */
	private static String aDevice;

	//AIRPLAY
	public DisplayUtils mViewSelecter;
	/**
	 * Pause and play drawables that rsp puts on the AirPlay play button, loaded in onCreate like
	 * updi and upid.
	 */
	public static Drawable pdi;
	public static Drawable pid;
	private ImageView airPlay,airStop,airPrev,airNext,airDeviceIcon;
	public AutoCompleteTextView autoComplete;
	/**
	 * Latest task started by fetchWebSuggestions, mos, castNowVideo or castSockshare. Only the
	 * reference is replaced, and earlier tasks are not cancelled, so they still run to the end.
	 */
	private AsyncTask async;
	public static View av;
	private View airview;

	/**
	 * Cast callbacks. onResume adds them and onPause removes them, so they are active only while
	 * the activity is in the foreground.
	 */
	private IVideoCastConsumer mCastConsumer;
	private String videoId = "";
	private MiniController mMini;
	private ProgressDialog searchProgress;
	/**
	 * rxp1, adsbk, rxprcl1 and ry are text caches filled on first use by rxps1, vload, rxpsrcl1
	 * and rys. Because they are static they outlive the activity, so each raw resource is read
	 * once per process.
	 */
	private static String rxp1;
	private static String adsbk;
	private static String rxprcl1;
	private static String ry;
	/**
	 * Stream URL found by castSockshare. It is reset to null at each call and read in
	 * onPostExecute, which casts only a non-null value.
	 */
	private String ssl;
	/**
	 * Random UUID made by connectAirPlay. airPlayStop and airPlaySeekTo send it as the
	 * X-Apple-Session-ID header, so all requests after one connect share a session.
	 */
	private static String sessionId;

	private Dialog d;
	private AlertDialog.Builder builder;
	/**
	 * Popup menu entries of the form "label::id". menuAdapter splits each one at "::", shows the
	 * label and tags the row with the id.
	 */
	private String[] popUpMenu;
	/**
	 * sa and ctx are static references to the most recently created instance. onCreate sets them,
	 * and a later instance replaces them.
	 */
	public static Activity sa;
	private static final String TAG = LogUtils.makeLogTag(Ytweb.class);
	/**
	 * kdata holds the raw reply of the last suggestion request. hfile is the history file name set
	 * in onCreate, used by Writedata and loadSuggestions.
	 */
	private String kdata,hfile;
	private String gvh,kfile;
	private AlertDialog fbuilder;
	//Menu and PopUp Menu
	private PopupWindow tabWindowMenu;
	private PopupWindow popupWindowMenu;
	/**
	 * Favourites file name, "fav.txt". Writedata appends "title<hh>url" lines to it and
	 * loadSuggestions reads them back.
	 */
	private String ffile;
	/**
	 * Bottom bar that holds the settings button. loadUrl and the user-agent dialog look the button
	 * up through this view, so it must be found before either one runs.
	 */
	private View buttonBar;
	private ImageLoader imageLoader;
	/**
	 * Final URL after redirects, written by the worker threads in chkurl and chkaurl.
	 */
	private String urli;
	private String DUA;
	/**
	 * Parallel lists of embed links and their titles, with index i of each describing the same
	 * link. loadUrl replaces both on every load and shouldOverrideUrlLoading clears them.
	 */
	ArrayList<String> result,vidtit;
	/**
	 * Autocomplete rows. Each row is a map with a "txt" key (the text shown) and an "img" key (a
	 * drawable id as a decimal string), matching the from-keys of the SimpleAdapter in
	 * fetchWebSuggestions.
	 */
	private List<HashMap<String, String>> suggest;
	//Search Text
	private AutoCompleteTextView urladd;
	/**
	 * Static context set in onCreate alongside sa.
	 */
	public static Context ctx;
	private String mimeType = null;
	//Address Text View ( When Address is not Focused )
	private TextView addressView;
	private Button closeButton,go;
	/**
	 * URL passed to the previous onLoadStarted call. It is null until the first load starts, and
	 * that case selects the first branch there. It is an activity field, so all tabs share it.
	 */
	private String lastLoadUrl;
	private String[] abbl,gkb;
	/**
	 * Ad hosts from raw resource rx, one per line that does not start with "!".
	 * shouldInterceptLoadRequest compares a request's host with each entry for exact equality, and
	 * shouldOverrideUrlLoading compares each dotted path segment with them.
	 */
	private List<String> blockedHosts;
	private ImageButton homeButton;
	private SharedPreferences upd;
	/**
	 * Keywords from gkps with duplicates removed. A request URL that contains any of them anywhere
	 * is blocked while ad-block is on.
	 */
	private List<String> gkbl;
	private Activity ac;
	private String adbl;
	private String nvl;
	/**
	 * Last URL given to loadUrl, after link unwrapping, or taken from an incoming intent.
	 * shouldInterceptLoadRequest reads it to apply the feed rules and the page-specific rules.
	 */
	private String currentUrl;
	/**
	 * Body of the last fetchWithReferer response. That method waits for its worker thread before
	 * it returns the body.
	 */
	private String fetchedBody;
	private String whtml;
	private String ytl;
	/**
	 * Receiver duration and position in whole seconds, parsed from the last /scrub reply in
	 * airPlaySeekBy. When parsing fails they keep their previous values, starting at 0.
	 */
	private int airDuration = 0;
	private int airPosition = 0;
	//Android Default UserAgent
	private String AndroidUA = "Mozilla/5.0 (Linux; U; Android 4.4.2; Nexus 5 Build/KOT49H) AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.16";
	/**
	 * User-agent strings offered by the settings dialog. loadUrl compares UA with each one using
	 * contentEquals to pick the settings button label.
	 */
	private String AndroidtUA = "Mozilla/5.0 (Linux; U; Android 4.4.2; Nexus 7 Build/KOT49H) AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Safari/537.16";
	private String iPhoneUA = "Mozilla/5.0 (iPhone; CPU iPhone OS 7_0 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A465 Safari/9537.53";
	private String iPadUA = "Mozilla/5.0 (iPad; CPU OS 7_0 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A465 Safari/9537.53";
	private String DesktopUA = "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:26.0) Gecko/20100101 Firefox/26.0";
	/**
	 * Current agent string. loadUrl and the tab-closing paths may set it to "default", and setUA
	 * then replaces that with the resolved Crosswalk default agent.
	 */
	private String UA;
	/**
	 * Cookie manager created in onCreate and newWebView. fetchWithReferer copies the cookies
	 * stored for the referer URL from it into its request.
	 */
	public static XWalkCookieManager xc;
	/**
	 * Cache for rxps. Once filled, the raw resource is not read again for the life of the process.
	 */
	public static String[] rxp;
	private String ytid;
	/**
	 * Open tabs in the order the tab list shows them. showView appends a view only if it is not
	 * already present, and closing code removes views by index.
	 */
	public ArrayList<XWalkView> mViews;
	/**
	 * Tab currently on screen. showView sets it as its last step, after it has installed the
	 * clients and the JavaScript bridge.
	 */
	private XWalkView mWebView;
	/**
	 * Time of the last accepted back press in milliseconds. A second press within 1000 ms counts
	 * as a double tap.
	 */
	long lastPress;
	boolean loadingFinished = true;
	boolean redirect = false;
	private final int PAGE_STARTED = 0x1;
	private final int PAGE_REDIRECTED = 0x2;
	private Context context;
	private View mCustomView;
	private FrameLayout mCustomViewContainer;
	private RelativeLayout mContentView;
	/**
	 * Clip drawable used as the progress bar. Its level runs from 0 to 10000, so onProgressChanged
	 * multiplies the percentage by 100.
	 */
	private ClipDrawable mProgressDrawable;
	private RelativeLayout webContainer;
	private int webViewPreviousState;


	//Listeners
	// Menu Items
	private AdapterView.OnItemClickListener dMenuOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(
				AdapterView<?> arg0, View v, int pos, long arg3) {
			popupWindowMenu.dismiss();
			// The header view added by popupWindowMenu takes list position 0, so menu entry N is
			// at position N. This matches the id after "::" in popUpMenu, and position 0 falls
			// through the switch.
			switch (pos) {
			case 1:
				// Forward moves one step through the Crosswalk navigation history and then copies
				// the resulting URL into both address views.
				if (mWebView.getNavigationHistory().canGoForward()) {
					mWebView.stopLoading();
					mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.FORWARD, 1);
					final String historyUrl = mWebView.getUrl();
					urladd.setText(historyUrl);
					addressView.setText(historyUrl);
					break;
				} else {
					Toast.makeText(context, "Current tab has no forward history, continue browsing.", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Intent h = new Intent(Ytweb.this,Historylist.class);
				startActivity(h);
				break;
			case 3:
				// Favourites are stored as "title<hh>url". loadSuggestions later keeps only the
				// part after the first "<hh>".
				final String lfa = mWebView.getTitle()
				+ "<hh>" + mWebView.getUrl();
				Writedata(lfa, ffile);
				Toast.makeText(context, "Current tab " + mWebView.getUrl()
						+ " added to web bookmarks.", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Intent f = new Intent(Ytweb.this,Favlist.class);
				startActivity(f);
				break;
			case 5:
				sethome();
				break;
			case 6:
				Intent shareIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						mWebView.getTitle() + " Shared Via YTweb");
				String shareBody = mWebView.getUrl();
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						shareBody);
				startActivity(shareIntent);
				break;
			case 7:
				Intent i = new Intent(Ytweb.this, CastPreference.class);
				startActivity(i);
				break;
			}
		}
	};

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Views are told apart by resource id, so one listener serves the settings, close,
			// refresh, back and share buttons.
			switch (view.getId()) {
			case R.id.settings:{
				// Labels and agent values are parallel lists, so row i of the dialog picks
				// UAL.get(i) to show and UALv.get(i) to apply. The last pair is "Default" in both
				// lists, which is how the handler recognises it.
				final ArrayList<String> UAL = new ArrayList<String>();
				UAL.add("Android Phone");
				UAL.add("Android Tablet");
				UAL.add("iPhone mode");
				UAL.add("iPad mode");
				UAL.add("Desktop mode");
				UAL.add("Default");
				final ArrayList<String> UALv = new ArrayList<String>();
				UALv.add(AndroidUA);
				UALv.add(AndroidtUA);
				UALv.add(iPhoneUA);
				UALv.add(iPadUA);
				UALv.add(DesktopUA);
				UALv.add("Default");

				// The dialog builder takes a String array, so both lists are converted. UAv stays
				// a CharSequence array and is turned back to a String when a row is picked.
				final String[] dUA = UAL.toArray(new String[UAL.size()]);
				final CharSequence[] UAv = UALv.toArray(new CharSequence[UALv.size()]);
				CustomListDialog.Builder builder = new CustomListDialog.Builder(Ytweb.this,"Select a UserAgent", dUA);
				builder.darkTheme(false);
				builder.typeface(Typeface.SANS_SERIF);
				builder.titleAlignment(BaseDialog.Alignment.CENTER);
				builder.itemAlignment(BaseDialog.Alignment.LEFT);

				builder.titleColor("#673ab7"); // int color or string color code
				builder.itemColor(R.color.black); // int color

				builder.titleTextSize(18);
				builder.itemTextSize(14);

				builder.rightToLeft(false);
				// The animation style is written into the window attributes of the built dialog
				// before show(), so the first appearance already uses the bottom-right entry
				// animation.
				final CustomListDialog customListDialog = builder.build();
				WindowManager.LayoutParams lp1 = customListDialog.getWindow().getAttributes();
				lp1.windowAnimations = R.style.DialogAnimationBottomRightIn;
				customListDialog.getWindow().setAttributes(lp1);
				customListDialog.show();

				customListDialog.setListClickListener(new CustomListDialog.ListClickListener() {
					@Override
					public void onListItemSelected(int i, String[] strings, String s) {
						// i is the tapped row and indexes both arrays. For example, row 4 gives
						// DesktopUA as the agent and "Desktop mode" as the label.
						String wua = UAv[i].toString();
						String wual = dUA[i].toString();
						if(wua!="Default"){
							urladd.setText(mWebView.getUrl());
							addressView.setText(mWebView.getUrl());
							// The settings button label is changed to show the chosen mode. It is
							// looked up through buttonBar, so buttonBar must already be inflated.
							Button se = (Button) buttonBar.findViewById(R.id.settings);
							se.setText(wual);
							// The current URL is reloaded through loadUrl with the new agent. The final
							// false marks that no new tab is wanted, in contrast to the true
							// passed when reopening after the last tab closes.
							loadUrl(wua,mWebView.getUrl(),false);
						}else{
							urladd.setText(mWebView.getUrl());
							addressView.setText(mWebView.getUrl());
							((Button) buttonBar.findViewById(R.id.settings)).setText("Default mode");
							// The "Default" entry passes a null agent to loadUrl. The other entries
							// pass the literal agent string.
							loadUrl(null,mWebView.getUrl(),false);
						}
					}
				});
				break;
			}
			// Close or Exit button. With one tab it finishes the activity. Otherwise it destroys
			// the current tab, removes it from mViews and shows another tab, or opens the homepage
			// in a new tab when none are left.
			case R.id.fav:
				
				// upnpd runs only when no UPnP device id is saved under "upnpdevice".
				if(mNotifCount==1){
					if(!upd.contains("upnpdevice"))
						upnpd();
					finish();
				}else{
					// The view is untagged and destroyed before it is removed, so the removed
					// instance cannot be shown again. i is its position before removal.
					int i = mViews.indexOf(mWebView);
					mViews.get(i).setTag(null);
					mViews.get(i).onDestroy();
					mViews.remove(i);
					// When the list becomes empty, the homepage opens in a new tab with the
					// default agent. showView then counts one tab and the button reads "Exit"
					// again.
					if (mViews.isEmpty()) {
						Toast.makeText(context, "Tab Closed, Opening New Tab", Toast.LENGTH_SHORT).show();
						UA="default";
						String newui = up.getString("homeu", "http://google.com");
						loadUrl(UA,newui,true);
		            } else {
		            	// The index after the closed tab is clamped to the new end. For example,
		            	// closing index 2 of three tabs gives nextView 3, which is clamped to 1,
		            	// the new last tab.
		            	int nextView = i+1;
		            	if(nextView >= mViews.size()){
		            		nextView=mViews.size() - 1;
		            	}
		            	Toast.makeText(context, "Tab Closed", Toast.LENGTH_SHORT).show();
			            showView(mViews.get(nextView));
		            }
				}
				
				break; 
			// The reload bypasses the cache. Both address views are set first so the bar shows the
			// URL while the page reloads.
			case R.id.refesh:
				urladd.setText(mWebView.getUrl());
				addressView.setText(mWebView.getUrl());
				mWebView.reload(XWalkView.RELOAD_IGNORE_CACHE);
				break;
			// Same rules as onBackPressed but without saving lurl or history. With history, a
			// press more than 1000 ms after the last one goes back one page, and a faster second
			// press exits on the last tab or closes the current one.
			case R.id.bak:
				long currentTime = System.currentTimeMillis();
				if(mWebView.getNavigationHistory().canGoBack()){
					if (currentTime - lastPress > 1000) {
						if(mNotifCount==1)
						Toast.makeText(context, "Double tap back key to exit", Toast.LENGTH_SHORT).show();
					    lastPress = currentTime;
					    mWebView.stopLoading();
						mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
						final String historyUrl = mWebView.getUrl();
						urladd.setText(historyUrl);
						addressView.setText(historyUrl);
					}else{
						if(mNotifCount==1){
							if(!upd.contains("upnpdevice"))
								upnpd();
							finish();
							Toast.makeText(context, "YTWeb Exited", Toast.LENGTH_SHORT).show();
						}else{
							int i = mViews.indexOf(mWebView);
							mViews.get(i).setTag(null);
							mViews.get(i).onDestroy();
							mViews.remove(i);
							if (mViews.isEmpty()) {
								Toast.makeText(context, "Tab Closed, Opening New Tab", Toast.LENGTH_SHORT).show();
								UA="default";
								String newui = up.getString("homeu", "http://google.com");
								loadUrl(UA,newui,true);
				            } else {
				            	int nextView = i+1;
				            	if(nextView >= mViews.size()){
				            		nextView=mViews.size() - 1;
				            	}
				            	Toast.makeText(context, "Tab Closed", Toast.LENGTH_SHORT).show();
					            showView(mViews.get(nextView));
				            }
						}
						
					}
				}else{
					// Without history, a slow press on the last tab only shows a hint and records
					// the time, so a second press within 1000 ms exits. With several tabs, the
					// current tab closes at once.
					if (currentTime - lastPress > 1000) {
						if(mNotifCount==1){
							Toast.makeText(context, "Your Browsing session has no history. Continue browsing or Double tap back key to exit", Toast.LENGTH_SHORT).show();
							lastPress = currentTime;	
						}else{
							int i = mViews.indexOf(mWebView);
							mViews.get(i).setTag(null);
							mViews.get(i).onDestroy();
							mViews.remove(i);
							if (mViews.isEmpty()) {
								Toast.makeText(context, "Tab Closed, Opening New Tab", Toast.LENGTH_SHORT).show();
								UA="default";
								String newui = up.getString("homeu", "http://google.com");
								loadUrl(UA,newui,true);
				            } else {
				            	int nextView = i+1;
				            	if(nextView >= mViews.size()){
				            		nextView=mViews.size() - 1;
				            	}
				            	Toast.makeText(context, "Tab Closed", Toast.LENGTH_SHORT).show();
					            showView(mViews.get(nextView));
				            }
						}	
					}else{
						if(mNotifCount==1){
							if(!upd.contains("upnpdevice"))
								upnpd();
							up.edit().remove("rsu").apply();
							finish();
							Toast.makeText(context, "YTWeb Exited", Toast.LENGTH_SHORT).show();
						}else{
							int i = mViews.indexOf(mWebView);
							mViews.get(i).setTag(null);
							mViews.get(i).onDestroy();
							mViews.remove(i);
							if (mViews.isEmpty()) {
								Toast.makeText(context, "Tab Closed, Opening New Tab", Toast.LENGTH_SHORT).show();
								UA="default";
								String newui = up.getString("homeu", "http://google.com");
								loadUrl(UA,newui,true);
				            } else {
				            	int nextView = i+1;
				            	if(nextView >= mViews.size()){
				            		nextView=mViews.size() - 1;
				            	}
				            	Toast.makeText(context, "Tab Closed", Toast.LENGTH_SHORT).show();
					            showView(mViews.get(nextView));
				            }
						}
					}
				}
				break;
			case R.id.share:
				Intent shareIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						mWebView.getTitle() + " Shared Via YTweb");
				String shareBody = mWebView.getUrl();
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						shareBody);
				startActivity(shareIntent);
				break;
			}
		}
	};

	//AIRPLAY

	private View.OnClickListener airPlayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// AirPlay bar buttons. The device icon opens the player screen, play/pause toggles by
			// tag, and the arrows seek 20 seconds through airPlaySeekBy.
			switch (view.getId()) {
			case R.id.adiconView:
				showAirPlayer();
				break;
			case R.id.aplayPauseView:
				airPlayToggle();
				break;
			case R.id.aforView:
				// AirPlay seeking moves by 20 in either direction. airPlaySeekBy takes a signed step, so
				// the back button passes -20.
				airPlaySeekBy(20);
				break;
			case R.id.astopView:
				// Stop is sent only as a broadcast with this action string. No HTTP request is
				// made from this handler.
				Intent rintent = new Intent("com.zendenex.action.stop");
			    sendBroadcast(rintent);
				break;
			case R.id.apreView:
				airPlaySeekBy(-20);
				break;
			}
		}
	};

	//UPNP

	private View.OnClickListener upnpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// UPnP bar buttons. The device icon opens the player screen, play/pause toggles by
			// tag, and stop is broadcast.
			switch (view.getId()) {
			case R.id.udiconView:
				showUpnpPlayer();
				break;
			case R.id.uplayPauseView:
				upnpToggle();
				break;
			case R.id.uforView:
				// Seeking first asks the renderer for its position through GetPositionInfo and
				// then seeks 30 seconds from there. "0" is the AVTransport instance id used by
				// every UPnP call in this class.
				executeInfoAction(upnpService, service, "0", 30);
				break;
			case R.id.ustopView:
				// The UPnP stop uses its own action, "com.zendenex.action.ustop", kept distinct
				// from the AirPlay stop action.
				Intent rintent = new Intent("com.zendenex.action.ustop");
			    sendBroadcast(rintent);
				break;
			case R.id.upreView:
				executeInfoAction(upnpService, service, "0", -30);
				break;
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and the static ctx and sa all point at this activity. Methods that build dialogs
        // and toasts use context rather than this.
        context = this;
        ctx = context;
        sa = this;
        // upd and up are the same default preferences. Both names are used below for the same
        // keys.
        upd = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        up = upd;
        // The Cast library checks Google Play services here, before the cast manager is fetched
        // from the application.
        VideoCastManager.checkGooglePlaySevices(this);
        mCastManager = CastApplication.getCastManager(this);
        // The no-title feature must be requested before setContentView, which is why it comes
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview);
        // The progress indicator is the clip drawable used as the background of the pb view, not a
        // ProgressBar widget.
        mProgressDrawable = (ClipDrawable) findViewById(R.id.pb).getBackground();
        // File names for Writedata and loadSuggestions, inside the app's private files area.
        hfile = "his.txt";
        ffile = "fav.txt";
        kfile = "keyword.txt";

        // rxps caches its array in the static rxp, so an activity created again reuses the parsed
        // list without reading the resource.
        if (blockedHosts == null || blockedHosts.size() < 1) {
            abbl = rxps();
            blockedHosts = Arrays.asList(abbl);
        }
        if (gkbl==null || gkbl.size()<1){
            // The keywords pass through a HashSet to drop duplicates, so their order afterwards
            // follows the set's iteration order and not the file's.
            gkb= gkps();
            gkbl= new ArrayList<>();
            gkbl.addAll(Arrays.asList(gkb));
            // Remove duplicate entries
            Set<String> hs = new HashSet<>();
            hs.addAll(gkbl);
            gkbl.clear();
            gkbl.addAll(hs);
        }



        // The listener is static and created once, so every XWalkView made by newWebView shares
        // the same instance.
        if (downloadListener == null) {
            //Setting Download File Listener
            downloadListener = new myDownload();
        }
        // rxps returns {"error"} when it has no stream, so a one-element list that contains
        // "error" means no host rules were loaded.
        if (blockedHosts.size() < 2 && blockedHosts.contains("error")) {
            // No Rules found
            Log.i("AdBlock", "Error in reading source");
        }
        if (gkbl.size()<2 && gkbl.contains("error")){
            Log.i("AdBlock","Error in reading gk source");
        }
        // rys reads through context, which was set at the start of onCreate.
        if (ry == null)
            ry = rys();
        // Progress dialog shown by detect's "Yes" button and dismissed by showEmbedLinks.
        searchProgress = new ProgressDialog(this);
        searchProgress.setMessage("Please Wait. Searching");
        urladd = (AutoCompleteTextView) findViewById(R.id.urlbar);
        addressView= (TextView)findViewById(R.id.urlbard);
        //UPnP Control Connection
        upnpview = findViewById(R.id.ucontainer);
        uv = upnpview;
        updi = getResources().getDrawable(R.drawable.ic_av_pause_light);
        upid = getResources().getDrawable(R.drawable.ic_av_play_light);
        upnpDeviceIcon = (ImageView) findViewById(R.id.udiconView);
        upnpPlay = (ImageView) findViewById(R.id.uplayPauseView);
        // The tag holds the drawable id that upnpToggle reads to choose the next command. Starting
        // with the pause id makes the first tap send "pause".
        upnpPlay.setTag(R.drawable.ic_av_pause_light);
        upnpStop = (ImageView) findViewById(R.id.ustopView);
        upnpPrev = (ImageView) findViewById(R.id.upreView);
        upnpNext = (ImageView) findViewById(R.id.uforView);
        upnpStop.setOnClickListener(upnpClickListener);
        upnpPlay.setOnClickListener(upnpClickListener);
        upnpPrev.setOnClickListener(upnpClickListener);
        upnpNext.setOnClickListener(upnpClickListener);
        upnpDeviceIcon.setOnClickListener(upnpClickListener);
        //AirPlay Controls
        airview = findViewById(R.id.acontainer);
        av = airview;
        pdi = getResources().getDrawable(R.drawable.ic_av_pause_light);
        pid = getResources().getDrawable(R.drawable.ic_av_play_light);
        airDeviceIcon = (ImageView) findViewById(R.id.adiconView);
        airPlay = (ImageView) findViewById(R.id.aplayPauseView);
        // Same tag scheme as the UPnP button. airPlayToggle reads this tag to decide between play
        // and pause.
        airPlay.setTag(R.drawable.ic_av_pause_light);
        airStop = (ImageView) findViewById(R.id.astopView);
        airPrev = (ImageView) findViewById(R.id.apreView);
        airNext = (ImageView) findViewById(R.id.aforView);
        airStop.setOnClickListener(airPlayClickListener);
        airPlay.setOnClickListener(airPlayClickListener);
        airPrev.setOnClickListener(airPlayClickListener);
        airNext.setOnClickListener(airPlayClickListener);
        airDeviceIcon.setOnClickListener(airPlayClickListener);

        // params makes each tab view fill the container. Every XWalkView added by loadUrl and
        // showView uses it.
        webContainer = (RelativeLayout) findViewById(R.id.wv);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);


        // The tab list is created only once per instance, so a second onCreate on the same object
        // keeps its tabs.
        if (mViews == null)
            mViews = new ArrayList<XWalkView>();
        xc = new XWalkCookieManager();
        // Reconnect to the last used UPnP / AirPlay devices
        if (upd.contains("upnpdevice")) {
            String did = upd.getString("upnpdevice", null);
            if (did != null)
                connectUpnp(did);
        }
        if (upd.contains("airdevice")) {
            String did = upd.getString("airdevice", null);
            if (did != null)
                connectAirPlay(did);
        }
        // The mini controller is registered with the cast manager here and removed in onDestroy.
        mMini = (MiniController) findViewById(R.id.miniController1);
        mCastManager.addMiniController(mMini);
        mCastConsumer = new VideoCastConsumerImpl() {
            @Override
            public void onFailed(int resourceId, int statusCode) {
            }

            @Override
            public void onConnectionSuspended(int cause) {
                Utils.showToast(Ytweb.this, R.string.connection_temp_lost);
            }

            @Override
            public void onConnectivityRecovered() {
                Utils.showToast(Ytweb.this, R.string.connection_recovered);
            }

            @Override
            public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
                // The first-time flag is set before the delayed post, so a second detection during
                // the 1000 ms delay does not schedule another call.
                if (!CastPreference.isFtuShown(Ytweb.this)) {
                    CastPreference.setFtuShown(Ytweb.this);

                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            showFtu();
                        }
                    };
                    handler.postDelayed(r, 1000);
                }
            }
        };

        // The second argument asks for a reconnect without showing the reconnect dialog. Any
        // earlier Cast session is restored before the UI finishes setting up.
        mCastManager.reconnectSessionIfPossible(this, false);
        // loadUrl looks up the settings button through buttonBar, so no page may load before this
        // line.
        buttonBar = findViewById(R.id.bbar);
        Button bk = (Button) findViewById(R.id.bak);
        Button rf = (Button) findViewById(R.id.refesh);
        closeButton = (Button) findViewById(R.id.fav);
        Button ua = (Button) findViewById(R.id.settings);
        go = (Button) findViewById(R.id.gobutton);
        // The tag holds the drawable id that stands for the current ad-block state. A click swaps
        // the tag and label, then reloads the typed address through loadUrl() so the new state takes
        // effect on that page.
        go.setTag(R.drawable.adbd);
        ImageButton more = (ImageButton) findViewById(R.id.more);
        homeButton= (ImageButton)findViewById(R.id.appicon);
        bk.setOnClickListener(buttonClickListener);
        rf.setOnClickListener(buttonClickListener);
        closeButton.setOnClickListener(buttonClickListener);
        ua.setOnClickListener(buttonClickListener);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag adbd means blocking is off. shouldInterceptLoadRequest skips every ad rule
                // while the tag equals adbd, and a click that leaves the tag at adbd sets the
                // label "Ad-Block:Off".
                if (go.getTag().equals(R.drawable.adbd)){
                    go.setTag(R.drawable.adb);
                    go.setText("Ad-Block:On");
                    go.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.adbd,0,0);
                }else{
                    go.setTag(R.drawable.adbd);
                    go.setText("Ad-Block:Off");
                    go.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.adb,0,0);
                }
                // The typed text is reloaded as it stands, without the scheme repair the editor
                // action applies.
                String cu = urladd.getText().toString();
                loadUrl(UA,cu,false);
                urladd.setVisibility(View.GONE);
                addressView.setText(cu);
                addressView.setVisibility(View.VISIBLE);
            }
        });
        // The address bar has two views. addressView shows the address when it is not being edited, and
        // urladd is the editable field. A tap on addressView swaps them and focuses the field.
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressView.setVisibility(View.GONE);
                urladd.setVisibility(View.VISIBLE);
                (urladd).requestFocus();
            }
        });
        // Selecting all on focus lets the next keystroke replace the whole address.
        urladd.setSelectAllOnFocus(true);
        urladd.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        autoComplete=urladd;
        urladd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    // The dropdown needs at least two typed characters. loadSuggestions applies
                    // the same two-character limit before it asks the web service.
                    autoComplete.setThreshold(2);

                    // loadSuggestions() runs only when start is greater than before, so some edits, such as
                    // deleting text, do not fetch new suggestions.
                    if (start > before) {
                        String st = s.toString();
                        loadSuggestions(st);
                    }
                    // The adapter set here is the one the last finished fetch built.
                    // fetchWebSuggestions replaces it when its task ends, so the rows can lag one
                    // keystroke behind until then.
                    autoComplete.setAdapter(aAdapter);//setting the adapter data into the AutoCompleteTextView

                    autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Each adapter item is one of the HashMaps from suggest, and its "txt"
                            // entry holds the text that was shown.
                            HashMap<?, ?> hm = (HashMap<?, ?>) parent.getAdapter().getItem(position);
                            CharSequence st = (CharSequence) hm.get("txt");//getting the hashmap value which clicked from the list of hasmap added into the list
                            if (st != "Loading...."
                                    && st != "No Search history/suggestion found, try some other key word") {
                                urladd.setText(st);
                                // performCompletion closes the dropdown. onEditorAction with
                                // IME_ACTION_GO then runs the same listener as the keyboard's Go
                                // key, which normalises and loads the text.
                                urladd.performCompletion();
                                urladd.onEditorAction(EditorInfo.IME_ACTION_GO);
                            } else {
                                // there is no valid suggestion showing
                                autoComplete.clearListSelection();
                                Toast.makeText(Ytweb.this, "This is not a valid keyword!!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Address Bar Custom Listener
        urladd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the keyboard hides, the editable field gives way to addressView,
                // and the typed text is copied across even if nothing was loaded.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    urladd.setVisibility(View.GONE);
                    addressView.setText(urladd.getText().toString());
                    addressView.setVisibility(View.VISIBLE);
                }
            }
        });

        //Address Bar Action Listener
        urladd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // The listener accepts the IME Go action or a hardware Enter key-down. The key-up
                // of the same press returns false and is not handled twice.
                if ((actionId == EditorInfo.IME_ACTION_GO) || ((event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String cu = urladd.getText().toString();
                    boolean period=cu.contains(".");
                    boolean hasSpace=cu.contains(" ");
                    boolean schemeUrl=cu.startsWith("chrome://") || cu.startsWith("rtmp");
                    if (!hasSpace && (period || schemeUrl)) {
                        boolean brokenHttp = cu.contains("http//");
                        boolean brokenHttps=cu.contains("https//");
                        boolean hasHttp=cu.contains("http://");
                        boolean hasHttps=cu.contains("https://");
                        boolean knownScheme=cu.startsWith("chrome://") || cu.startsWith("rtmp") || cu.startsWith("rtsp") || cu.startsWith("mms");
                        if (!(brokenHttp || brokenHttps || hasHttp || hasHttps) && !knownScheme) {
                            cu = "http://" + cu;
                        } else {
                            cu = cu.replaceAll("http//", "http://");
                            cu = cu.replaceAll("https//", "https://");
                        }

                    } else {
                        // Not an address: search for it
                        cu = cu.replaceAll(" ", "+");
                        // Only spaces are replaced. Other characters go into the query string
                        // unencoded.
                        cu = "https://www.google.com/search?output=search&q=" + cu;
                    }
                    // Clearing focus runs the focus listener, which hides the keyboard and the
                    // editable field.
                    urladd.clearFocus();
                    loadUrl(UA,cu,false);
                    urladd.setVisibility(View.GONE);
                    addressView.setText(cu);
                    addressView.setVisibility(View.VISIBLE);
                    handled = true;
                }
                return handled;
            }
        });
        // The number after "::" equals the list position the click listener sees, because the
        // header added in popupWindowMenu occupies position 0.
        List<String> menuList = new ArrayList<>();
        menuList.add("Forward::1");
        menuList.add("History::2");
        menuList.add("Add to Favorites::3");
        menuList.add("Favorites list::4");
        menuList.add("Set Homepage::5");
        menuList.add("Share this page::6");
        menuList.add("Settings::7");
        popUpMenu = new String[menuList.size()];
        menuList.toArray(popUpMenu);

        // The menu popup is built once and reused. Its entries are fixed, unlike the tab popup,
        // which is rebuilt on each open.
        popupWindowMenu = popupWindowMenu();
        // Anchor menu popup window on image button
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show menu popup window as drop down
                popupWindowMenu.showAsDropDown(v, 0,-(v.getHeight()));
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cu=up.getString("homeu","http://google.com");
                urladd.setText(cu);
                addressView.setText(cu);
                loadUrl(UA,cu,false);
                Toast.makeText(context,"Opening Home Page.",Toast.LENGTH_SHORT).show();
            }
        });
        notifCount = (Button) findViewById(R.id.notif_count);
        notifCount.setText(String.valueOf(mNotifCount));
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the list is showing closes it. Otherwise a new popup is built
                // so the titles match the current tabs.
                if (tabWindowMenu != null) {
                    if (tabWindowMenu.isShowing()) {
                        tabWindowMenu.dismiss();
                        tabWindowMenu = null;
                    }else {
                        tabWindowMenu=null;
                        tabWindowMenu = tabMenu();
                        tabWindowMenu.showAsDropDown(v, 0, 0);
                    }
                } else {
                    tabWindowMenu = tabMenu();
                    tabWindowMenu.showAsDropDown(v, 0, 0);
                }
            }
        });
        // With no intent, saved tabs under "rsu" are reopened, then the last URL, then the
        // homepage. With an intent, onNewIntent handles it exactly as it would handle a later
        // intent.
        if (getIntent()==null) {
            Set<String> rsu = up.getStringSet("rsu", new HashSet<String>());
            if (rsu.size() > 0) {
                List<String> rsl = new ArrayList<>();
                rsl.addAll(rsu);
                Collections.reverse(rsl);
                for (String s : rsu) {
                    urladd.setText(s);
                    addressView.setText(s);
                    loadUrl(UA, s, true);
                }
            } else {
                String lurl = upd.getString("lurl", null);
                if (lurl != null) {
                    currentUrl = lurl;
                } else {
                    currentUrl = up.getString("homeu", "http://google.com");
                }
                urladd.setText(currentUrl);
                addressView.setText(currentUrl);
                loadUrl(UA, currentUrl, false);}
        }else {onNewIntent(getIntent());}
        // The first window raises the tab count from 0 to 1. Otherwise the count is the one the
        // tabs opened above set, and a sole tab still offers Exit.
        if (mNotifCount == 0) {
            mNotifCount++;
            notifCount.setText(String.valueOf(mNotifCount));
            closeButton.setText("Exit");
        }else{closeButton.setText(mNotifCount == 1 ? "Exit" : "Close Tab");}
    }

    /**
     * Makes a tab view. Each new view shares the static download listener and the process-wide
     * cookie manager.
     */
    private XWalkView newWebView() {
        XWalkView cView = new XWalkView(this, this);
        cView.setScrollContainer(true);
        cView.setDownloadListener(downloadListener);
        if (xc == null)
            xc = new XWalkCookieManager();
        // Cookies are switched on for the shared manager each time a view is made, if they are not
        // already on.
        if (!xc.acceptCookie())
            xc.setAcceptCookie(true);
        // Remote debugging follows the app's debuggable flag, so it is on only in debuggable
        // builds.
        XWalkPreferences.setValue("remote-debugging",
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // XWalkPreferences values are global to Crosswalk, so setting them for each new view
        // re-applies the same settings to every tab.
        XWalkPreferences.setValue("javascript-can-open-window", true);
        XWalkPreferences.setValue("support-multiple-windows", true);
        return cView;
    }

    @Override
    protected void onNewIntent(Intent intent) {

       // A URI without a MIME type reaches the data branch below. A typed intent is handled first
       // even when it also carries data.
       Uri data = intent.getData();
        // Typed intents are either text shares (text/plain) or this activity's own "open in new
        // tab" intents, which showLinkMenu sends with type text/html and the link as data.
        if (intent.getType() != null){
            if (intent.getType().equals("text/plain")) {
                String sharedText = intent.getStringExtra(android.content.Intent.EXTRA_TEXT);
                if (sharedText!=null){
                    currentUrl = sharedText;
                    // showView recomputes the count from mViews after loadUrl, so this increment
                    // only holds until the new tab is shown.
                    mNotifCount++;
                    notifCount.setText(String.valueOf(mNotifCount));
                }else{
                    try {
                        // Log.d throws when the message is null, so a share that has neither
                        // EXTRA_TEXT nor data falls into the catch.
                        Log.d("intent recd", intent.getDataString());
                        currentUrl = intent.getDataString();
                        mNotifCount++;
                        notifCount.setText(String.valueOf(mNotifCount));
                    } catch (Exception e) {
                        // With several tabs open, an empty share returns without opening anything.
                        // With one tab, the homepage is loaded instead.
                        if (mNotifCount!=1){
                            Toast.makeText(context, "No Data Received.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(context, "No Data Received.", Toast.LENGTH_SHORT).show();
                        currentUrl = up.getString("homeu", "http://google.com");
                    }
                }}else  {
                // Other types, such as text/html, take the data string directly as the URL.
                try {
                    Toast.makeText(context, "New Window Received.", Toast.LENGTH_SHORT).show();
                    currentUrl = intent.getDataString();
                    mNotifCount++;
                    notifCount.setText(String.valueOf(mNotifCount));
                } catch (Exception e) {
                    Toast.makeText(context, "No Data Received.", Toast.LENGTH_SHORT).show();
                    currentUrl = up.getString("homeu", "http://google.com");
                }
            }

            urladd.setText(currentUrl);
            addressView.setText(currentUrl);
            // Typed intents and data URIs open in a new tab (the third argument to loadUrl is true).
            // The fallback of last URL or homepage reuses the current view (false).
            loadUrl(UA, currentUrl, true);}else if (data != null){
                        // An intent with data but no type opens the data URI as a new tab.
                        currentUrl=data.toString();
                        urladd.setText(currentUrl);
                        addressView.setText(currentUrl);
                        loadUrl(UA,currentUrl,true);}else {
            // Without data or a type, saved tabs are reopened one new tab each. If none were
            // saved, the last URL or the homepage loads into the current view.
            Set<String> rsu = up.getStringSet("rsu", new HashSet<String>());
            if (rsu.size() > 0) {
                List<String> rsl = new ArrayList<>();
                rsl.addAll(rsu);
                // The list is reversed before the loop, but a HashSet keeps no order, so the
                // reopened order does not have to match the order the tabs were opened in.
                Collections.reverse(rsl);
                for (String s : rsl) {
                    urladd.setText(s);
                    addressView.setText(s);
                    loadUrl(UA, s, true);
                }
            } else {
                String lurl = upd.getString("lurl", null);
                if (lurl != null) {
                    currentUrl = lurl;
                } else {
                    currentUrl = up.getString("homeu", "http://google.com");
                }
                urladd.setText(currentUrl);
                addressView.setText(currentUrl);
                loadUrl(UA, currentUrl, false);
            }
        }
    }
    private PopupWindow popupWindowMenu() {

        // initialize a pop up window type
        int wd;
        // The width is half the screen width in portrait and a third in landscape. For example, a
        // screen 1080 pixels wide in portrait gives 540.
        if (DisplayUtils.screenSize(this).x<DisplayUtils.screenSize(this).y)
            wd=DisplayUtils.screenSize(this).x/2;
        else wd=DisplayUtils.screenSize(this).x/3;
        PopupWindow popupWindow = new PopupWindow(this);

        // Alpha 75 out of 255 makes the default popup background mostly see-through. The white
        // list view drawn on top covers it.
        popupWindow.getBackground().setAlpha(75);
        // the drop down list is a list view
        ListView listViewMenu = new ListView(this);

        // set our adapter and pass our pop up window contents
        listViewMenu.addHeaderView(menuHeader());
        listViewMenu.setAdapter(menuAdapter(popUpMenu));

        // set the item click listener
        listViewMenu.setOnItemClickListener(dMenuOnItemClickListener);
        listViewMenu.setBackgroundColor(Color.WHITE);
        listViewMenu.setDivider(new ColorDrawable(Color.WHITE));

        // some other visual settings
        popupWindow.setFocusable(true);
        popupWindow.setWidth(wd);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // set the list view as pop up window content
        popupWindow.setContentView(listViewMenu);
        popupWindow.setAnimationStyle(R.style.DialogAnimationTopRightIn);
        return popupWindow;

    }
    private PopupWindow tabMenu() {

        // initialize a pop up window type
        int wd;
        // The tab list is wider than the menu: the width divided by 1.5 in portrait and by 2.5 in
        // landscape. For example, 1080 pixels in portrait gives 720.
        if (DisplayUtils.screenSize(this).x<DisplayUtils.screenSize(this).y)
            wd=((int)(DisplayUtils.screenSize(this).x/1.5));
        else wd=((int)(DisplayUtils.screenSize(this).x/2.5));
        ArrayList<String> titles=new ArrayList<>();

        for (XWalkView wv:mViews){
            String title = wv.getTitle();
            // A tab whose page has no title yet, null or empty, is listed as "Web Page".
            if (title==null||title.isEmpty())
                title="Web Page";
            titles.add(title);
        }
        // Titles are collected in mViews order, so adapter position i in tabAdapter always refers
        // to mViews.get(i).
        String[] tlist= new String[titles.size()];
        titles.toArray(tlist);
        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));


        // the drop down list is a list view
        ListView listViewMenu = new ListView(this);

        // set our adapter and pass our pop up window contents
        listViewMenu.addHeaderView(tabMenuHeader());
        listViewMenu.setAdapter(tabAdapter(tlist));
        listViewMenu.setDividerHeight(30);
        listViewMenu.setDivider(new ColorDrawable(R.color.t1p));
        listViewMenu.setBackgroundColor(Color.LTGRAY);

        // some other visual settings
        popupWindow.setFocusable(true);
        popupWindow.setWidth(wd);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // set the list view as pop up window content
        popupWindow.setContentView(listViewMenu);

        popupWindow.setAnimationStyle(R.style.ltr);

        return popupWindow;

    }

    /**
     * Builds the tab list header with add-tab, close-all, history, favourites and add-favourite
     * actions. Each action dismisses the popup and sets it to null first, so the next open builds
     * a new one.
     */
    private View tabMenuHeader() {
        ViewGroup footerContainer = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ch_fsplayer, null);
        TextView tit = (TextView) footerContainer.findViewById(R.id.add_tab);
        tit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabWindowMenu != null) {
                    tabWindowMenu.dismiss();
                    tabWindowMenu = null;
                }
                loadUrl(UA, up.getString("homeu", "http://google.com"), true);
            }
        });
        TextView cla = (TextView) footerContainer.findViewById(R.id.cl_tab);
        cla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every view is destroyed and the list emptied before loadUrl opens the homepage
                // as a new tab. showView then finds only that tab, so the counter shows 1.
                for (XWalkView x : mViews) {
                    x.setTag(null);
                    x.onDestroy();
                }
                mViews.clear();
                if (tabWindowMenu != null) {
                    tabWindowMenu.dismiss();
                    tabWindowMenu = null;
                }
                loadUrl(UA, up.getString("homeu", "http://google.com"), true);

            }
        });
        TextView his = (TextView) footerContainer.findViewById(R.id.his_tab);
        his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabWindowMenu != null) {
                    tabWindowMenu.dismiss();
                    tabWindowMenu = null;
                }
                Intent h = new Intent(Ytweb.this, Historylist.class);
                startActivity(h);
            }
        });
        TextView fav = (TextView) footerContainer.findViewById(R.id.fav_tab);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabWindowMenu != null) {
                    tabWindowMenu.dismiss();
                    tabWindowMenu = null;
                }
                Intent f = new Intent(Ytweb.this, Favlist.class);
                startActivity(f);
            }
        });
        TextView afav = (TextView) footerContainer.findViewById(R.id.add_fav);
        afav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabWindowMenu != null) {
                    tabWindowMenu.dismiss();
                    tabWindowMenu = null;
                }
                // Same "title<hh>url" favourite format as the menu's "Add to Favorites" entry.
                String lfa = mWebView.getTitle() + "<hh>" + mWebView.getUrl();
                Writedata(lfa, ffile);
                Toast.makeText(context, "Current tab " + mWebView.getUrl() + " added to web bookmarks.", Toast.LENGTH_SHORT).show();
            }
        });
        return footerContainer;
    }

    /**
     * Builds the menu header. Home loads the homepage into the current tab, refresh reloads
     * without cache, and the third item only closes the menu.
     */
    private View menuHeader() {
        ViewGroup footerContainer = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ddmh, null);
        TextView tit = (TextView) footerContainer.findViewById(R.id.home_head);
        tit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowMenu.dismiss();
                loadUrl(UA, up.getString("homeu", "http://google.com"), false);
            }
        });
        TextView cla = (TextView) footerContainer.findViewById(R.id.ref_head);
        cla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowMenu.dismiss();
                mWebView.reload(XWalkView.RELOAD_IGNORE_CACHE);
            }
        });
        TextView his = (TextView) footerContainer.findViewById(R.id.more_head);
        his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowMenu.dismiss();

            }
        });
        return footerContainer;
    }

    /**
     * Shows a dialog to change the homepage. Pressing Enter in the field and the Save button apply
     * the same scheme repair and store the result under "homeu".
     */
    private void sethome() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this, "Set New Homepage URL", "Save");
       
        builder.content("Enter new homepage url");
        builder.negativeText("Cancel");
        builder.darkTheme(false);
        builder.typeface(Typeface.SANS_SERIF);
        builder.titleTextSize(18);
        builder.contentTextSize(15);
        builder.buttonTextSize(13);
        builder.titleAlignment(BaseDialog.Alignment.CENTER);
        builder.titleColor("#673ab7");
        builder.contentColor(R.color.black);
        builder.positiveColor("#FFFFFF");
        builder.negativeColor("#000000");
        builder.positiveBackground(R.color.apptheme_primary);
        builder.rightToLeft(false);
        final CustomDialog customDialog = builder.build();
        final EditText input = new EditText(Ytweb.this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // A key listener is used because a plain EditText has no Go action here. Enter saves
        // without the Save button being pressed.
        input.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String value = input.getText().toString().trim();
                // Only the Enter key saves the homepage
                if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // An empty entry shows an error and returns false, so the key still reaches
                    // the field.
                    if (value.length() == 0) {

                        showMessage("Please Enter a URL", "Error!!!");
                        return false;

                    }
                    String cu = value;
                    boolean period = cu.contains(".");
                    // Prefix a scheme unless one is given, repairing a missing colon
                    if (cu.contains("http//") || cu.contains("https//") || cu.contains("http://") || cu.contains("https://")
                            || cu.startsWith("chrome://") || cu.startsWith("rtmp") || cu.startsWith("rtsp") || cu.startsWith("mms")) {
                        cu = cu.replaceAll("http//", "http://").replaceAll("https//", "https://");
                    } else {
                        cu = "http://" + cu;
                    }
                    if (!period) {

                        showMessage("Please Enter a valid url", "Error!!!");
                    }

                    // apply writes asynchronously. The next read of "homeu" in this process
                    // already sees the new value.
                    SharedPreferences.Editor hud = up.edit().putString("homeu", cu);
                    hud.apply();
                    Toast.makeText(context, "Homepage URL updated to " + cu, Toast.LENGTH_SHORT).show();
                    customDialog.dismiss();
                    return true;
                }
                // Keys other than Enter return false so that normal typing still reaches the
                // field.
                return false;

            }
        });
        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        lp.windowAnimations = R.style.DialogAnimationTopRightIn;
        customDialog.getWindow().setAttributes(lp);
        customDialog.setCustomView(input);
        customDialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                // Same checks and saving as the Enter path above, triggered by the Save button.
                String value = input.getText().toString().trim();
                if (value.length() == 0) {

                    showMessage("Please Enter a URL", "Error!!!");

                } else {
                    String cu = value;
                    boolean period = cu.contains(".");
                    if (cu.contains("http//") || cu.contains("https//") || cu.contains("http://") || cu.contains("https://")
                            || cu.startsWith("chrome://") || cu.startsWith("rtmp") || cu.startsWith("rtsp") || cu.startsWith("mms")) {
                        cu = cu.replaceAll("http//", "http://").replaceAll("https//", "https://");
                    } else {
                        cu = "http://" + cu;
                    }

                    if (!period) {

                        showMessage("Please Enter a valid url", "Error!!!");
                    }

                    SharedPreferences.Editor hud = up.edit().putString("homeu", cu);
                    hud.apply();
                    Toast.makeText(context, "Homepage URL updated to " + cu, Toast.LENGTH_SHORT).show();
                    customDialog.dismiss();
                }
            }

            @Override
            public void onCancelClick() {

                customDialog.dismiss();
            }

            @Override
            public void onNeutralClick() {
               
            }
        });
       

        customDialog.show();

    }

    /**
     * Shows a single-button message dialog in the same style as the homepage dialog. Only OK
     * dismisses it, and the cancel and neutral callbacks do nothing.
     */
    private void showMessage(String Message, String tit) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this, tit, "OK");
        builder.content(Message);
        builder.darkTheme(false);
        builder.typeface(Typeface.SANS_SERIF);
        builder.titleTextSize(18);
        builder.contentTextSize(15);
        builder.buttonTextSize(13);
        builder.titleAlignment(BaseDialog.Alignment.CENTER);
        builder.titleColor("#673ab7");
        builder.contentColor(R.color.black);
        builder.positiveColor("#FFFFFF");
        builder.negativeColor("#000000");
        builder.positiveBackground(R.color.apptheme_primary);
        builder.rightToLeft(false);
        final CustomDialog customDialog = builder.build();
        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        lp.windowAnimations = R.style.DialogAnimationTopRightIn;
        customDialog.getWindow().setAttributes(lp);
        customDialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
               
                customDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                

            }

            @Override
            public void onNeutralClick() {
               
            }
        });
       

        customDialog.show();

    }

    private void showhistory() {
        
      
    }

    /**
     * Builds a new TextView for each row and does not reuse convertView. The row text is the part
     * before "::", and the tag is the part after it.
     */
    private ArrayAdapter<String> menuAdapter(String[] mArray) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mArray) {
            public View getView(int position, View convertView, ViewGroup parent) {
                String item = getItem(position);
                // An entry without "::" would make itemArr[1] throw, so every popUpMenu entry must
                // carry an id.
                String[] itemArr = item.split("::");
                String text = itemArr[0];
                String id = itemArr[1];
                TextView listItem = new TextView(Ytweb.this);

                listItem.setText(text);
                listItem.setTag(id);
                listItem.setTextSize(18);
                listItem.setPadding(30, 30, 15, 30);
                listItem.setTextColor(Color.DKGRAY);

                return listItem;
            }
        };
        return adapter;

    }

    /**
     * Each row has a title that switches to the tab and a close icon that destroys it, both
     * addressing mViews by the row's adapter position.
     */
    private ArrayAdapter<String> tabAdapter(String[] mArray) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mArray) {
            public View getView(final int position, View convertView, ViewGroup parent) {
                String item = getItem(position);
                // The position is copied into a final local so both click listeners can capture
                // it.
                final int i = position;
                ViewGroup webThumbContainer = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.select_webview_item, null);
                TextView tit = (TextView) webThumbContainer.findViewById(R.id.selectwebviewitem_title);
                tit.setText(item);
                tit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tabWindowMenu != null) {
                            tabWindowMenu.dismiss();
                            tabWindowMenu = null;
                        }
                        // The popup is dismissed before the switch so it is not left showing over
                        // the new tab.
                        showView(mViews.get(i));

                    }
                });
                ImageView webImage = (ImageView) webThumbContainer.findViewById(R.id.close);
                webImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing from the list follows the same steps as the close button: untag,
                        // destroy, remove, then show the next tab or open the homepage.
                        mViews.get(i).setTag(null);
                        mViews.get(i).onDestroy();
                        mViews.remove(i);
                        if (mViews.isEmpty()) {
                            tabWindowMenu.dismiss();
                            tabWindowMenu = null;
                            UA = "default";
                            loadUrl(UA, up.getString("homeu", "http://google.com"), true);
                        } else {

                            int nextView = i + 1;
                            if (nextView >= mViews.size()) {
                                nextView = mViews.size() - 1;
                            }
                            showView(mViews.get(nextView));
                        }
                        if (tabWindowMenu != null) {
                            tabWindowMenu.dismiss();
                            tabWindowMenu = null;
                        }
                    }
                });

                return webThumbContainer;
            }
        };
        return adapter;

    }


    /**
     * A dialog that cannot be cancelled and whose only button disconnects the Cast session, so
     * leaving the dialog always ends casting.
     */
    protected void showCastDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        if (title != null) {
            builder.setTitle("Now Showing: " + title);
        } else {
            builder.setTitle("Now Showing: Picture from web");
        }
        builder.setPositiveButton("Stop & Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                mCastManager.disconnect();
            }
        }).show();
    }

    public void connectUpnp(String deviceid) {
        try {
            // Reads the UPnP service held by CastActivity, then looks up the device by its UDN
            // string. Any failure, such as a bad id, an unknown device or a device that is not a
            // RemoteDevice, is swallowed by the catch; upnpview, already visible by then, is hidden
            // again when the registry has no such device.
            upnpService = CastActivity.upnpConnection.getUpnpService();
            upnpview.setVisibility(View.VISIBLE);
            UDN deviceUDN = UDN.valueOf(deviceid);
            Device device = upnpService.getRegistry().getDevice(deviceUDN, true);
            sDevice = device;
            // service is the AVTransport service of the chosen renderer. executeInfoAction and the
            // transport helpers send their actions to it.
            service = sDevice.findService(new UDAServiceType("AVTransport"));
            RemoteDevice remotedevice = (RemoteDevice) sDevice;

            // A new ImageLoader is made on each connect and loads the device icon into
            // upnpDeviceIcon.
            imageLoader = new ImageLoader(this);
            if (sDevice.hasIcons()) {

                // Only the first icon is used. It is resolved against the device's base URL with
                // normalizeURI and loaded into upnpDeviceIcon at size 48.
                Icon icon = sDevice.getIcons()[0];
                URL uurl = remotedevice.normalizeURI(icon.getUri());
                String iu = uurl.toString();
                imageLoader.DisplayImage(iu, upnpDeviceIcon, 48);
            }
        } catch (Exception v) {
            if (upnpService != null && sDevice == null)
                upnpview.setVisibility(View.GONE);
        }
    }

    public void upnpd() {

    }



    /**
     * Only records the device URL and a new session id and shows the AirPlay bar. No request is
     * sent here, and every call, including the one in each onResume, starts a new session id.
     */
    public void connectAirPlay(String deviceid) {
        try {
            aDevice = deviceid;
            sessionId = UUID.randomUUID().toString();
            airview.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            
        }
    }

    /**
     * Chooses among three menus. An image together with a link gets ten actions. An image alone,
     * or a link with an image extension, gets six. A plain link gets four. When both arguments are
     * null nothing is shown.
     */
    public void showLinkMenu(final String imgurl, final String ahref) {
        boolean image = false;
        if (imgurl != null) {
            image = true;
        }
        boolean href = false;
        if (ahref != null) {
            href = true;
        }
        if (imgurl == null && ahref != null) {
            if (ahref.contains(".jpg") || ahref.contains(".jpeg") || ahref.contains(".gif")
                    || ahref.contains(".png") || ahref.contains(".bmp") || ahref.contains(".webp")) {
                image = true;
            }
        }
        // Any dialog still open from an earlier long-press is closed before a new one is built.
        if (cld != null) {
            if (cld.isShowing()) {
                cld.dismiss();
            }

        }
        // The first menu needs both values. Every other image case uses the single non-null URL as
        // ifurl.
        if (image) {
            if (href && imgurl != null) {
                ArrayList<String> UAL = new ArrayList<String>();

                UAL.add("Cast Image to");
                UAL.add("Open Image in New Tab");
                UAL.add("Open Link in New Tab");
                UAL.add("Save/Download Image");
                UAL.add("Copy Link url");
                UAL.add("Copy Image url");
                UAL.add("Share Link url");
                UAL.add("Share Image url");
                UAL.add("Add Link to Favourites");
                UAL.add("Add Image Link to Favourites");
                String[] dUA = UAL.toArray(new String[UAL.size()]);
                CustomListDialog.Builder builder = new CustomListDialog.Builder(this,
                        "Select an action for this Link", dUA);
                builder.darkTheme(false);
                builder.typeface(Typeface.SANS_SERIF);
                builder.titleAlignment(BaseDialog.Alignment.CENTER);
                builder.itemAlignment(BaseDialog.Alignment.LEFT);
                builder.titleColor("#673ab7");

                builder.itemColor(R.color.black);

                builder.titleTextSize(18);
                builder.itemTextSize(14);
                builder.rightToLeft(false); // Enables right to left positioning for languages that are written right to left.
                cld = builder.build();
                WindowManager.LayoutParams layoutParams = cld.getWindow().getAttributes();
                layoutParams.windowAnimations = R.style.DialogAnimationMiddle;
                cld.getWindow().setAttributes(layoutParams);
                if (cld != null) {
                    if (cld.isShowing()) {
                        cld.dismiss();
                    }
                }
                cld.show();

                cld.setListClickListener(new CustomListDialog.ListClickListener() {
                    @Override
                    public void onListItemSelected(int which, String[] items, String text) {
                        switch (which) {
                            case 0: {

                                    // The image is cast as "image/jpg", which buildMediaInfo2
                                    // turns into photo metadata before BrowserActivity starts with
                                    // autoplay on.
                                    MediaInfo selectedMedia = buildMediaInfo2("Web Image"
                                            , "Image from Web", "WEB", imgurl,
                                            "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
                                            "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
                                            "image/jpg");

                                    handleNavigation(selectedMedia,true);

                                break;
                            }
                            case 1: {
                                // onCreate forwards its intent to onNewIntent, so whichever Ytweb
                                // instance receives this intent ends in onNewIntent. Type
                                // text/html is not text/plain, so the data string becomes the URL
                                // of a new tab.
                                Intent intent = new Intent(context, Ytweb.class);
                                intent.setDataAndType(Uri.parse(imgurl), "text/html");
                                startActivity(intent);
                                break;
                            }
                            case 2: {
                                Intent intent = new Intent(context, Ytweb.class);
                                intent.setDataAndType(Uri.parse(ahref), "text/html");
                                startActivity(intent);
                                break;
                            }
                            case 3: {

                                try {
                                    new Thread(new Runnable() {
                                        @SuppressLint("InlinedApi")
                                        @Override
                                        public void run() {

                                            DownloadManager download = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                            Uri nice = Uri.parse(imgurl);
                                            DownloadManager.Request request = new DownloadManager.Request(nice);
                                            // The file name is guessed from the URL alone, with no
                                            // content disposition or MIME type, and the file goes
                                            // to the public Downloads directory with a
                                            // notification on completion.
                                            String fileName = URLUtil.guessFileName(imgurl, null, null);
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                                            download.enqueue(request);
                                        }
                                    }).run();
                                } catch (NullPointerException | IllegalArgumentException e) {
                                    Toast.makeText(context, "Error Downloading File", Toast.LENGTH_SHORT).show();
                                } catch (SecurityException e) {

                                }

                                break;
                            }
                            case 4: {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                // The clip label "label" is not shown to the user. Only the text
                                // goes to the clipboard.
                                ClipData clip = ClipData.newPlainText("label", ahref);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(context, "Link copied to clipboard.", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            case 5: {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("label", imgurl);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(context, "Image link copied to clipboard.", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            case 6: {
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "WebPage Shared Via YTweb");
                                String shareBody = ahref;
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                startActivity(shareIntent);
                                break;
                            }
                            case 7: {
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "WebImage Shared Via YTweb");
                                String shareBody = imgurl;
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                startActivity(shareIntent);
                                break;
                            }
                            case 8: {
                                // The "WebPage" prefix and the "<hh>" separator must match the
                                // format loadSuggestions reads back from the favourites file.
                                String lfa = "WebPage<hh>" + ahref;
                                Writedata(lfa, ffile);
                                break;
                            }
                            case 9: {
                                String ifa = "WebImage<hh>" + imgurl;
                                Writedata(ifa, ffile);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });

            } else {
                // When the image URL is missing, the link itself is treated as the image, which is
                // the extension case found above.
                String iurl;
                if (imgurl == null) {
                    iurl = ahref;
                } else {
                    iurl = imgurl;
                }
                final String ifurl = iurl;
                // A null URL would make every action fail, so no menu is shown in that case.
                if (ifurl != null) {
                    ArrayList<String> UAL = new ArrayList<String>();

                    UAL.add("Cast Image to");
                    UAL.add("Open Image in New Tab");
                    UAL.add("Copy Image url");
                    UAL.add("Share Image url");
                    UAL.add("Add Image url to Favourites");
                    UAL.add("Save/Download Image");

                    String[] dUA = UAL.toArray(new String[UAL.size()]);
                    CustomListDialog.Builder builder = new CustomListDialog.Builder(this,
                            "Select an action for this Link", dUA);
                    builder.darkTheme(false);
                    builder.typeface(Typeface.SANS_SERIF);
                    builder.titleAlignment(BaseDialog.Alignment.CENTER);
                    builder.itemAlignment(BaseDialog.Alignment.LEFT);
                    builder.titleColor("#673ab7");
                    builder.itemColor(R.color.black);
                    builder.titleTextSize(18);
                    builder.itemTextSize(14);
                    builder.rightToLeft(false); // Enables right to left positioning for languages that are written right to left.
                    cld = builder.build();
                    WindowManager.LayoutParams layoutParams = cld.getWindow().getAttributes();
                    layoutParams.windowAnimations = R.style.DialogAnimationMiddle;
                    cld.getWindow().setAttributes(layoutParams);
                    if (cld != null) {
                        if (cld.isShowing()) {
                            cld.dismiss();
                        }
                    }
                    cld.show();

                    cld.setListClickListener(new CustomListDialog.ListClickListener() {
                        @Override
                        public void onListItemSelected(int which, String[] items, String text) {
                            switch (which) {
                                case 0: {
                                    MediaInfo selectedMedia = buildMediaInfo2("Web Image"
                                            , "Image from Web", "WEB", ifurl,
                                            "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
                                            "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
                                            "image/jpg");

                                    handleNavigation(selectedMedia,true);
                                    break;
                                }
                                case 1: {
                                    Intent intent = new Intent(context, Ytweb.class);
                                    intent.setDataAndType(Uri.parse(ifurl), "text/html");
                                    startActivity(intent);
                                    break;
                                }
                                case 2: {
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("label", ifurl);
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(context, "Image link copied to clipboard.", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                case 3: {
                                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "WebImage Shared Via YTweb");
                                    String shareBody = ifurl;
                                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                    startActivity(shareIntent);
                                    break;
                                }
                                case 4: {
                                    // The entry is written in the "WebImage<hh><url>" format that
                                    // loadSuggestions parses.
                                    String ifa = "WebImage<hh>" + ifurl;
                                    Writedata(ifa, ffile);
                                    break;
                                }
                                case 5: {

                                    try {
                                        new Thread(new Runnable() {
                                            @SuppressLint("InlinedApi")
                                            @Override
                                            public void run() {

                                                DownloadManager download = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                                Uri nice = Uri.parse(ifurl);
                                                DownloadManager.Request request = new DownloadManager.Request(nice);
                                                String fileName = URLUtil.guessFileName(ifurl, null, null);
                                                request.allowScanningByMediaScanner();
                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                                                download.enqueue(request);
                                            }
                                        }).run();
                                    } catch (NullPointerException | IllegalArgumentException e) {
                                        Toast.makeText(context, "Error Downloading File", Toast.LENGTH_SHORT).show();
                                    } catch (SecurityException e) {

                                    }

                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        } else if (href) {
            // Only the link menu unwraps shortened links. The image menus use the link as given.
            String u = ahref;
            if (u.contains("http://adf.ly/")) {
                Pattern pattern = Pattern.compile("/http://(.+)");
                Matcher matcher = pattern.matcher(u);
                if (matcher.find()) {
                    u = matcher.group(1);
                    if (!u.startsWith("http") || !u.startsWith("https")) {
                        u = "http://" + u;
                    }
                }
            }
            final String rahref = u;
            ArrayList<String> UAL = new ArrayList<String>();

            UAL.add("Open in New tab");
            UAL.add("Copy link");
            UAL.add("Share link");
            UAL.add("Add link to Favourites");

            String[] dUA = UAL.toArray(new String[UAL.size()]);
            CustomListDialog.Builder builder = new CustomListDialog.Builder(this,
                    "Select an action for this Link", dUA);
            builder.darkTheme(false);
            builder.typeface(Typeface.SANS_SERIF);
            builder.titleAlignment(BaseDialog.Alignment.CENTER);
            builder.itemAlignment(BaseDialog.Alignment.LEFT);
            builder.titleColor("#673ab7");
            builder.itemColor(R.color.black);
            builder.titleTextSize(18);
            builder.itemTextSize(14);
            builder.rightToLeft(false); // Enables right to left positioning for languages that are written right to left.
            cld = builder.build();
            WindowManager.LayoutParams layoutParams = cld.getWindow().getAttributes();
            layoutParams.windowAnimations = R.style.DialogAnimationMiddle;
            cld.getWindow().setAttributes(layoutParams);
            if (cld != null) {
                if (cld.isShowing()) {
                    cld.dismiss();
                }
            }
            cld.show();

            cld.setListClickListener(new CustomListDialog.ListClickListener() {
                @Override
                public void onListItemSelected(int which, String[] items, String text) {
                    switch (which) {

                        case 0: {
                            Intent intent = new Intent(context, Ytweb.class);
                            intent.setDataAndType(Uri.parse(rahref), "text/html");
                            startActivity(intent);
                            break;
                        }
                        case 1: {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("label", rahref);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(context, "Link copied to clipboard.", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case 2: {
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "WebPage Shared Via YTweb");
                            String shareBody = rahref;
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                            startActivity(shareIntent);
                            break;
                        }
                        case 3: {
                            String lfa = "WebPage<hh>" + rahref;
                            Writedata(lfa, ffile);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });

        }
    }

    /**
     * This rebuilds the autocomplete suggestions for a keyword from the favourites file (ffile),
     * then the history file (hfile), and then web suggestions through fetchWebSuggestions. A file that does not
     * exist is skipped.
     */
    private void loadSuggestions(String KW) {

        final String kw = KW.trim();
        // Building a new list each call drops the suggestions for the previous keyword. Favourites
        // are read first, then history, and fetchWebSuggestions appends web suggestions afterwards, so local
        // entries always come first in the list.
        suggest = new ArrayList<HashMap<String, String>>();
        File kFile;
        Context context = getBaseContext();
        // kFile is the history file and fFile the favourites file. Both are looked up with
        // getFileStreamPath so that exists() can be checked before opening.
        kFile = context.getFileStreamPath(hfile);
        File fFile = context.getFileStreamPath(ffile);
        if (fFile.exists()) {

            FileInputStream fis = null;
            try {

                fis = context.openFileInput(ffile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Only element 1 of the "<hh>" split is kept, which is the URL in both
                    // "title<hh>url" and "title<hh>url<hh>date" lines. A line without "<hh>"
                    // throws, and the catch stops reading that file at that line.
                    line = line.split("<hh>")[1];
                    // Matching ignores case, in three tiers: equal, prefix, then substring. Each
                    // line is tested once, so results keep file order rather than being grouped by
                    // tier.
                    if (line.toLowerCase(Locale.US).contentEquals(kw.toLowerCase(Locale.US))) {

                        HashMap<String, String> hashItem = new HashMap<String, String>();
                        hashItem.put("txt", line);
                        hashItem.put("img", Integer
                                .toString(android.R.drawable.star_on));
                        // HashMap equality compares entries, so the same URL with the same icon is
                        // added once even when the file holds it many times.
                        if (!suggest.contains(hashItem)) {
                            suggest.add(hashItem);
                        }
                    } else if (line.toLowerCase(Locale.US).startsWith(
                            kw.toLowerCase(Locale.US))) {
                        if (!(suggest.contains(line))) {

                            HashMap<String, String> hashItem = new HashMap<String, String>();
                            hashItem.put("txt", line);
                            hashItem.put("img", Integer
                                    .toString(android.R.drawable.star_on));
                            if (!suggest.contains(hashItem)) {
                                suggest.add(hashItem);
                            }
                        }

                    } else if (line.toLowerCase(Locale.US)
                            .contains(kw.toLowerCase(Locale.US))) {

                        if (!(suggest.contains(line))) {

                            HashMap<String, String> hashItem = new HashMap<String, String>();
                            hashItem.put("txt", line);
                            hashItem.put("img", Integer
                                    .toString(android.R.drawable.star_on));
                            if (!suggest.contains(hashItem)) {
                                suggest.add(hashItem);
                            }
                        }

                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }

            }

        }
        // History lines are matched the same way but get the history icon. A URL that is both a
        // favourite and in history therefore appears twice, once with each icon.
        if (kFile.exists()) {

            FileInputStream fis = null;
            try {

                fis = context.openFileInput(hfile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

                String line;
                while ((line = reader.readLine()) != null) {

                    line = line.split("<hh>")[1];
                    if (line.toLowerCase(Locale.US).contentEquals(kw.toLowerCase(Locale.US))) {
                        HashMap<String, String> hashItem = new HashMap<String, String>();
                        hashItem.put("txt", line);
                        // Icons are stored as decimal strings of resource ids because
                        // SimpleAdapter parses such a string back into a resource for R.id.img.
                        hashItem.put("img", Integer.toString(R.drawable.ic_history));
                        if (!suggest.contains(hashItem)) {
                            suggest.add(hashItem);
                        }
                    } else if (line.toLowerCase(Locale.US).startsWith(kw.toLowerCase(Locale.US))) {
                        if (!(suggest.contains(line))) {
                            HashMap<String, String> hashItem = new HashMap<String, String>();
                            hashItem.put("txt", line);
                            hashItem.put("img", Integer.toString(R.drawable.ic_history));
                            if (!suggest.contains(hashItem)) {
                                suggest.add(hashItem);
                            }
                        }

                    } else if (line.toLowerCase(Locale.US).contains(kw.toLowerCase(Locale.US))) {
                        if (!(suggest.contains(line))) {
                            HashMap<String, String> hashItem = new HashMap<String, String>();
                            hashItem.put("txt", line);
                            hashItem.put("img", Integer.toString(R.drawable.ic_history));
                            if (!suggest.contains(hashItem)) {
                                suggest.add(hashItem);
                            }
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        // Web suggestions need at least two characters after trimming. Shorter keywords only show
        // local matches.
        if (kw.length() >= 2) {
            fetchWebSuggestions(kw);
        }
    }

    protected void fetchWebSuggestions(String kw) {

        // Uri.encode percent-encodes spaces and reserved characters so the keyword can be placed
        // directly in the query string.
        final String qkey = Uri.encode(kw);
        final List<HashMap<String, String>> list = suggest;

        // Each call starts a new task and keeps only the latest one in async. A task started
        // earlier still finishes and sets its own adapter, over the list loadSuggestions built for its keyword.
        async = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    HttpClient hClient = null;
                    HttpGet hGet = null;
                    ResponseHandler<String> rHandler = null;
                    String keyword = qkey;
                    if (keyword != null) {
                        hClient = new DefaultHttpClient();
                        // The reply is a JSON array whose element 1 is the list of suggestion
                        // strings. For example, ["cat",["cats","cat food"]] yields two rows.
                        hGet = new HttpGet("https://www.google.com/complete/search?client=chrome&q=" + keyword);
                        rHandler = new BasicResponseHandler();
                        kdata = hClient.execute(hGet, rHandler);
                        if (kdata != null) {
                            // Any failure in the request or the parsing is caught below, and the
                            // rows appended up to that point stay in the list.
                            JSONArray jArray = new JSONArray(kdata);
                            for (int i = 0; i < jArray.getJSONArray(1).length(); i++) {
                                String SuggestKey = jArray.getJSONArray(1).getString(i);
                                HashMap<String, String> hashItem = new HashMap<String, String>();
                                hashItem.put("txt", SuggestKey);
                                // Suggestions that look like URLs get the web icon, and plain
                                // search terms get the search icon.
                                if (SuggestKey.contains("http://") || SuggestKey.contains("https://")) {
                                    hashItem.put("img", Integer.toString(R.drawable.web_b));
                                } else {
                                    hashItem.put("img", Integer.toString(R.drawable.ic_menu_search_holo_light));
                                }

                                // This runs on the background thread and appends to the list loadSuggestions
                                // built for this keyword. The adapter is only created in
                                // onPostExecute, on the UI thread, after all appends are done.
                                list.add(hashItem);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                String[] from = {"img", "txt"};
                // SimpleAdapter binds "img" to R.id.img and "txt" to R.id.txt, reading the rows
                // from the same list object that loadSuggestions filled.
                aAdapter = new SimpleAdapter(
                        getApplicationContext(), list,
                        R.layout.autocomplete_layout, from,
                        new int[]{R.id.img, R.id.txt});
                // The new adapter is set and its suggestions shown once per fetch, even when the
                // fetch failed.
                autoComplete.setAdapter(aAdapter);
                if (autoComplete.hasFocus()) autoComplete.showDropDown();
            }
        }.execute();

    }

	/**
	 * Resolves redirects for a video URL on a worker thread and then casts the final URL as MP4
	 * through handleNavigation from that thread.
	 */
	public String chkurl(String url){
		final String curl = url;
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				final DefaultHttpClient httpClient = HttpRequestHelper
						.createHttpClient();
				// The custom handler records each redirect target, so the last hop can be read
				// after execute returns.
				final CustomRedirectHandler handler = new CustomRedirectHandler();
				httpClient.setRedirectHandler(handler); 
				final HttpContext localContext = new BasicHttpContext();

				try {

					final HttpGet httpget = new HttpGet(curl);
					// When UA is null, the Android phone agent is sent so the server sees the same
					// kind of client as the page.
					httpget.addHeader("User-Agent", (UA==null?AndroidUA:UA));
					final HttpResponse httpResponse = httpClient
							.execute(httpget);
					if (httpResponse != null) {
						final int respCode = httpResponse.getStatusLine()
								.getStatusCode();
						urli=curl;
						// Without a redirect, the original URL is cast unchanged.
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
	/**
	 * Unlike chkurl, this method waits for its worker with join, so the returned body belongs to
	 * this request. If the request fails, the body kept from an earlier call is returned.
	 */
	public String fetchWithReferer(String url,String ref) {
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
					// Cookies stored for the referer URL are sent with the request, along with the
					// referer itself.
					httpget.setHeader("Cookie",xc.getCookie(nref));
                    final HttpResponse httpResponse = httpClient.execute(httpget);
					if (httpResponse != null) {
						final int respCode = httpResponse.getStatusLine().getStatusCode();
						// The whole entity is read into a string with EntityUtils, which also
						// consumes and releases the response.
						fetchedBody =EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return fetchedBody;
	 }
	/**
	 * Audio variant of chkurl. It follows redirects the same way and casts the result with
	 * buildMediaInfo1, whose content type is audio/mp3.
	 */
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
						// The audio metadata comes from buildMediaInfo1, which still uses a movie
						// metadata type but sets audio/mp3 as the content type.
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
	/**
	 * Fetches a JSONP reply, takes the text inside the first parentheses after "jQuery", and casts
	 * the first entry of its "Streams" array. For example, 'jQuery1({"Streams":[...]})' leaves the
	 * JSON object.
	 */
	public void castTuneIn(String url){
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
					// The lazy group stops at the first ")" after the opening parenthesis.
					Pattern pattern = Pattern.compile("jQuery.*\\((.+?)\\)");
					Matcher matcher = pattern.matcher(data);
					if (matcher.find()) {
						data = matcher.group(1);
					}
					if (data != null) {
						JSONObject jObj = new JSONObject(data);
						JSONArray jObj1 = jObj.getJSONArray("Streams");
						// Only the first stream is used. Its "MediaType" decides whether it is
						// cast as MP3, and an "mms" URL is also accepted.
						String Mediatype = jObj1.getJSONObject(0).getString("MediaType");
						String mp3url = jObj1.getJSONObject(0).getString("Url");
						if (mp3url != null) {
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
	/**
	 * Reads a .pls playlist, takes the text after the first "File1=" and, if that points to
	 * another .pls, recurses on it. Otherwise it casts the entry as MP3 with the timer flag set.
	 */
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
					// "(.+)" stops at the line end, so only the first entry's URL is captured.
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
					// The playlist URL, not the reply, is what gets cast in this branch, so the
					// receiver reads the playlist itself.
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
							} else data = "http://"+data;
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
			// Each press moves the Cast volume by 0.05, that is 5% of its 0 to 1 range, and
			// returning true keeps the phone's own volume unchanged.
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
	 * Exceptions from the cast manager, such as having no connection, go to the library's handler
	 * instead of being thrown.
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
		// The cast manager is fetched again in case the application replaced it. The UI counter
		// raised here is lowered in onPause.
		mCastManager = CastApplication.getCastManager(this);
		if (mCastManager != null) {
			mCastManager.addVideoCastConsumer(mCastConsumer);
			mCastManager.incrementUiCounter();
		}
		// Each bar is shown again by connectUpnp or connectAirPlay when a device id is saved, and
		// hidden when none is.
		if (upd.contains("upnpdevice")) {
			String deviceId = upd.getString("upnpdevice", null);
			if (deviceId != null) {
				connectUpnp(deviceId);
			}
		}
		else
		{
			uv.setVisibility(View.GONE);
		}
		if (upd.contains("airdevice")) {
			String deviceId = upd.getString("airdevice", null);
			if (deviceId != null) {
				connectAirPlay(deviceId);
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
			// A HashSet drops duplicate URLs, so two tabs on the same page come back as one tab on
			// the next start.
			up.edit().putStringSet("rsu", openUrls).apply();
		}
		// These calls mirror onResume, so the counter and the consumer registration stay balanced
		// across pause and resume.
		mCastManager.decrementUiCounter();
		mCastManager.removeVideoCastConsumer(mCastConsumer);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// onDestroy saves the current tab as "lurl" and adds it to history before releasing the
		// view.
		if (!upd.contains("upnpdevice")) {
			upnpd();
		}
		if (mCastManager != null) {
			mMini.removeOnMiniControllerChangedListener(mCastManager);
			mCastManager.removeMiniController(mMini);
		}
		// "lurl" is what onCreate and onNewIntent load when no tab set is saved.
		up.edit().putString("lurl", mWebView.getUrl()).apply();
		String title = mWebView.getTitle();
		if (title.isEmpty()) {
			title = "Webpage";
		}
		// history entry: title<hh>url<hh>date
		String historyEntry = title + "<hh>" + mWebView.getUrl() + "<hh>"
				+ DateFormat.getDateTimeInstance().format(new Date());
		Writedata(historyEntry, hfile);
		whtml = "Closing...";
		// The page is replaced with about:blank and stopped before onDestroy, so a playing page is
		// silenced first.
		mWebView.load("about:blank", null);
		mWebView.stopLoading();
		mWebView.onDestroy();
		// mNotifCount is static, so this decrement carries over into the next instance's onCreate
		// check.
		mNotifCount--;
		finish();
		super.onDestroy();
	}
	
	/**
	 * Static so that code without a Ytweb reference can hide the UPnP bar. A null uv before any
	 * onCreate is absorbed by the catch.
	 */
	public static void urap() {
		 try 
			{
			 uv.setVisibility(View.GONE);
			 }
			 catch(Exception ex){}
	}
	/**
	 * The tag stores the drawable id of the icon being shown, and upnpToggle reads it back to decide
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
	
	/**
	 * The AirPlay player screen gets the device URL as the "device" extra when one is known.
	 */
	private void showAirPlayer() {
		Intent a = new Intent(this, airPlayerActivity.class);
		if(aDevice!=null){
		a.putExtra("device", aDevice);}
		startActivity(a);
	}
	/**
	 * Static counterpart of urap for the AirPlay bar. A null av is absorbed the same way.
	 */
	public static void rap() {
		try
		{
			av.setVisibility(View.GONE);
		}
		catch(Exception ex){}
}
	/**
	 * AirPlay counterpart of ursp. A state containing "play" shows the pause icon and tag, and any
	 * other state shows play.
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
	
	private void airPlayToggle() {
		  // The tag, not the image, decides the command. Any id other than the pause drawable
		  // means paused, so "play" is broadcast and the static flag is set to true.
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
	/**
	 * Sends an empty POST to the receiver's /stop on a background task. Failures are only printed.
	 */
	private static void airPlayStop() {
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				try 
				{
					// This is sent as a POST with an empty body, which is why Content-Length is
					// "0". The session header carries sessionId, so the stop applies to the current
					// session.
					URL url = new URL(aDevice+"/stop");
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setUseCaches(false);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Connection","keep-alive");
					conn.setRequestProperty("X-Apple-Session-ID",sessionId);
					conn.setRequestProperty("User-Agent","iTunes/10.6 (Macintosh; Intel Mac OS X 10.7.3) AppleWebKit/535.18.5");
					conn.setRequestProperty("Content-Type","text/parameters");
					conn.setRequestProperty("Content-Length","0");
					conn.connect();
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
	 * Like airPlayStop, but the device and the session are passed in, and val is placed in the
	 * /rate query string.
	 */
	private static void postRate(final String val, final String dev, final String ses) { 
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
						// As in airPlayStop, reading the response code is what actually sends the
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
	
	/**
	 * Reads the receiver's position with GET /scrub on a background task, then in onPostExecute
	 * works out the target and posts it through airPlaySeekTo.
	 */
	private void airPlaySeekBy(final int tg) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				DefaultHttpClient httpClient = HttpRequestHelper
						.createHttpClient();
				ResponseHandler<String> rHandler = new BasicResponseHandler();
				HttpGet httpGet;
				try {

					httpGet = new HttpGet(aDevice + "/scrub");
					httpGet.addHeader("User-Agent",
							"iTunes/10.6 (Macintosh; Intel Mac OS X 10.7.3) AppleWebKit/535.18.5");
					httpGet.addHeader("Content-Length", "0");

					String data = httpClient
							.execute(httpGet, rHandler);
					// The reply is read as text lines such as "duration: 120" and "position: 30".
					// NumberFormat parses the number for the default locale and intValue drops any
					// fraction.
					Pattern dur = Pattern.compile("duration:(.+)");
					Matcher matcher = dur.matcher(data);
					if (matcher.find()) {
						try {
							airDuration = NumberFormat.getInstance()
									.parse(matcher.group(1).trim()).intValue();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Pattern cpos = Pattern.compile("position:(.+)");
					matcher = cpos.matcher(data);
					if (matcher.find()) {
						try {
							airPosition = NumberFormat.getInstance()
									.parse(matcher.group(1).trim()).intValue();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The target is position plus tg, no lower than 0, and past the duration it
				// becomes duration minus 20. For example, position 100 with duration 110 and +20
				// gives 120, so 90 is sent. Position 10 with -20 gives 0.
				int tv = tg;
				if (airPosition != 0) {
					if (airPosition + tg < 0) {
						tv = 0;
					} else {
						tv = airPosition + tg;
					}
				}
				if (tv > airDuration) {
					tv = airDuration - 20;
					airPlaySeekTo(Integer.toString(tv));
				} else {
					airPlaySeekTo(Integer.toString(tv));
				}
			}
		}.execute();
	}

	/**
	 * POSTs /scrub?position=val with the session header. val is a whole number of seconds as text.
	 */
	private void airPlaySeekTo(final String val) {

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				HttpURLConnection urlConnection;
				try {
					URL url = new URL(aDevice + "/scrub" + "?position=" + val);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setUseCaches(false);
					urlConnection.setDoOutput(true);
					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty("Connection", "keep-alive");
					urlConnection.setRequestProperty("X-Apple-Session-ID", sessionId);
					urlConnection.setRequestProperty("User-Agent",
							"iTunes/10.6 (Macintosh; Intel Mac OS X 10.7.3) AppleWebKit/535.18.5");
					urlConnection.setRequestProperty("Content-Type",
							"text/parameters");
					urlConnection.setRequestProperty("Content-Length", "0");
					urlConnection.connect();
					urlConnection.getResponseCode();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;

			}

			@Override
			protected void onPostExecute(Void result) {

			}

		}.execute();

	}
	/**
	 * The player screen gets the device UDN string as "device" when a device has been connected.
	 */
	private void showUpnpPlayer() 
	{
		Intent i = new Intent(this, upnpPlayerActivity.class);
		if(sDevice!=null){i.putExtra("device",sDevice.getIdentity().getUdn().toString() );}startActivity(i);
		
	}
	
	private void upnpToggle() 
	{int drawableId = (Integer) upnpPlay.getTag();
        getResources().getDrawable(R.drawable.ic_av_pause_light);
		if(drawableId != R.drawable.ic_av_pause_light)
		{
			UNotificationService.play=true;
			Intent pintent=new Intent("com.zendenex.action.utoggleplayback");
			pintent.putExtra("mode", "play");
			sendBroadcast(pintent);}
		
		else
		{
			UNotificationService.play=false;
			Intent pintent=new Intent("com.zendenex.action.utoggleplayback");
			pintent.putExtra("mode", "pause");
			sendBroadcast(pintent);}
	}
	/**
	 * Sends SetAVTransportURI to the renderer and, on success, chains a Play when playUri is true.
	 * play() and setUri() differ only in that flag.
	 */
	private void setUri(final AndroidUpnpService upnpService, final Service player, final String uri, final boolean playUri, final String instanceId) {
        Action action = player.getAction("SetAVTransportURI");
        ActionInvocation setURI = new ActionInvocation(action);
        setURI.setInput("InstanceID", new UnsignedIntegerFourBytes(instanceId));
        setURI.setInput("CurrentURI", uri);
        // The "dummy.mp4" URI that executeStopAction sets is sent without metadata. Every other
        // URI carries the DIDL-Lite text from metaData.
        if (uri != "dummy.mp4"){
        setURI.setInput("CurrentURIMetaData", metaData(uri));
        }
        ActionCallback setUriCallback = new ActionCallback(setURI) {
            @Override
            public void success(ActionInvocation invocation) {
                if (playUri) {
                	executePlayAction(upnpService, player, instanceId);
                }
            }
			@Override
			public void failure(ActionInvocation arg0, UpnpResponse arg1,
					String arg2) {
		
			} 
        };
        // The control point runs the action away from this thread. The result arrives through
        // success or failure.
        upnpService.getControlPoint().execute(setUriCallback);
    }

	/**
	 * Describes the URI as a single item titled "Play to DLNA" with id "0", typed by the mimeType
	 * field.
	 */
	private String metaData(String uri) {
		return getvideo(new ContentDirectoryItem("0", "Play to DLNA", uri), uri, mimeType)
				.toString();
	}

	/**
	 * Wraps one item in a DIDLContent and serialises it with DIDLWriter. Any generator failure
	 * becomes an unchecked RuntimeException.
	 */
	@SuppressWarnings("rawtypes")
	public static String getvideo(ContentDirectoryItem contentdirectoryitem, String uri, String mime) {
		DIDLContent didlcontent = new DIDLContent();
		didlcontent.addItem(getItem(contentdirectoryitem, uri, mime));
		try {
			DIDLWriter didlparser = new DIDLWriter();
			return didlparser.generate(didlcontent);
		} catch (Exception exception) {
			throw new RuntimeException("could not generate didl xml", exception);
		}
	}

	/**
	 * The MIME type is checked first. The URI extension counts only for audio (".mp3") and images
	 * (".jpg"), and anything else is described as MP4 video. For example, mime
	 * "application/x-mpegURL" with ".../a.mp3" gives MP3 protocol info.
	 */
	@SuppressWarnings("rawtypes")
	private static Item getItem(ContentDirectoryItem contentdirectoryitem, String uri, String mime) {
		org.teleal.cling.support.model.item.Item item;
		Res res = new Res();
		if (mime.contains("video")) {
			// for video
			res.setProtocolInfo(new ProtocolInfo(
					"http-get:*:video/mp4:DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01500000000000000000000000000000"));
		} else if (mime.contains("audio") || uri.contains(".mp3")) {
			// for audio
			res.setProtocolInfo(new ProtocolInfo(
					"http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01500000000000000000000000000000"));
		} else if (mime.contains("image") || uri.contains(".jpg")) {
			// for image
			res.setProtocolInfo(new ProtocolInfo(
					"http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_CI=0"));
		} else {
			// for video (default)
			res.setProtocolInfo(new ProtocolInfo(
					"http-get:*:video/mp4:DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01500000000000000000000000000000"));
		}
		res.setValue(uri);

		// The item id is "f-" plus the directory item id, with parent "0" and creator "Cast2TV".
		// metaData passes id "0", so its items are "f-0".
		String s = "f-" + contentdirectoryitem.mId;
		String s1 = contentdirectoryitem.mTitle;
		Res ares[] = new Res[1];
		ares[0] = res;
		// The item class uses the same conditions in the same order as the protocol info above, so
		// the two always describe the same media kind.
		if (mime.contains("video")) {
			item = new VideoItem(s, "0", s1, "Cast2TV", ares);// for video
		} else if (mime.contains("audio") || uri.contains(".mp3")) {
			item = new AudioItem(s, "0", s1, "Cast2TV", ares);// for audio
		} else if (mime.contains("image") || uri.contains(".jpg")) {
			item = new ImageItem(s, "0", s1, "Cast2TV", ares);// for image
		} else {
			item = new VideoItem(s, "0", s1, "Cast2TV", ares);// for video
		}

		return item;
	}
	/**
	 * Reads the renderer's position and seeks reqd seconds from it. A negative reqd seeks back.
	 */
	private void executeInfoAction(final AndroidUpnpService upnpService,
            final Service player, final String instanceId, final int reqd)
	    {
			GetPositionInfo gp = new GetPositionInfo(player) {

				@Override
				public void received(ActionInvocation arg0, PositionInfo arg1) {
					
					// The target is elapsed plus reqd seconds. Past the end it becomes duration
					// minus 30, and below zero it becomes 0. For example, elapsed 50, duration 60
					// and +30 gives 80, so 30. Elapsed 10 and -30 gives 0.
					final int totald = (int) arg1.getTrackDurationSeconds();
					int ct = (int) arg1.getTrackElapsedSeconds();
					int tc = ct + reqd;
					if (tc>totald){tc=totald-30;}
					if (tc<0){tc=0;}
					// The target seconds are formatted by ModelUtil as an hours:minutes:seconds
					// string for the Seek action.
					String s = ModelUtil.toTimeString((new Long(Math.round(tc)).intValue()));
					executeSeekAction(upnpService, player, instanceId, s);
				}

				@Override
				public void failure(ActionInvocation arg0, UpnpResponse arg1,
						String arg2) {
					System.out.println("failed "+ arg0.toString());
				}

			};
			upnpService.getControlPoint().execute(gp);
    	    }
	/**
	 * Plays at normal speed ("1") on the given instance. The result callbacks do nothing.
	 */
	private void executePlayAction(final AndroidUpnpService upnpService, final Service player, final String instanceId) {
        Action action = player.getAction("Play");
        ActionInvocation play = new ActionInvocation(action);
        play.setInput("InstanceID", new UnsignedIntegerFourBytes(instanceId));
        play.setInput("Speed", "1");
        ActionCallback playCallback = new ActionCallback(play) {
            @Override
            public void success(ActionInvocation invocation) {
            }
			@Override
			public void failure(ActionInvocation arg0, UpnpResponse arg1,
					String arg2) {
				
			}
        };
        upnpService.getControlPoint().execute(playCallback);
	}
	
	/**
	 * The seek goes through SeekCallback with the service and the time string.
	 */
	private void executeSeekAction(final AndroidUpnpService upnpService, final Service player, final String instanceId, String tgt) 
	{
        upnpService.getControlPoint().execute(new SeekCallback(player, tgt));
	}
	/**
	 * Pauses the given transport instance. Success and failure are both ignored.
	 */
	private void executePauseAction(final AndroidUpnpService upnpService, final Service player, final String instanceId) {
        Action action = player.getAction("Pause");
        ActionInvocation pause = new ActionInvocation(action);
        pause.setInput("InstanceID", new UnsignedIntegerFourBytes(instanceId));

        ActionCallback pauseCallback = new ActionCallback(pause) {
            @Override
            public void success(ActionInvocation invocation) {
            }
 			@Override
 			public void failure(ActionInvocation arg0, UpnpResponse arg1,
 					String arg2) {
 				
 			}
        };
        upnpService.getControlPoint().execute(pauseCallback);
    }
    
    private void executeStopAction(final AndroidUpnpService upnpService, final Service player, final String instanceId) {
        Action action = player.getAction("Stop");
        ActionInvocation stop = new ActionInvocation(action);
        stop.setInput("InstanceID", new UnsignedIntegerFourBytes(instanceId));

        // A successful Stop is followed by setUri with "dummy.mp4" and playUri false, which sets
        // that URI without starting playback.
        ActionCallback stopCallback = new ActionCallback(stop) {
            @Override
            public void success(ActionInvocation invocation) {
            	
               	setUri(upnpService, player, "dummy.mp4", false, instanceId);
            }
			@Override
			public void failure(ActionInvocation arg0, UpnpResponse arg1,
					String arg2) {
			
			}
        };
        upnpService.getControlPoint().execute(stopCallback);
    }
	/**
	 * These public entry points use the activity's upnpService, so connectUpnp must have set it
	 * before they are called.
	 */
	public void setUri(Service player, String uri, String instanceId) {
        setUri(upnpService, player, uri, false, instanceId);
    }

    public void play(Service player, String uri, String instanceId) {
        setUri(upnpService, player, uri, true, instanceId);
    }

    public void stop(Service player, String instanceId) {
        executeStopAction(upnpService, player, instanceId);
    }

    public void pause(Service player, String instanceId) {
      executePauseAction(upnpService, player, instanceId);
    }

	/**
	 * Loads Url into the current tab, or into a new XWalkView when nw is true or no tab exists
	 * yet. A null UsAg selects the default agent and the "Default mode" label.
	 */
	private void loadUrl(String UsAg, String Url, boolean nw) {
		currentUrl = Url;
		// Only currentUrl is unwrapped. Url keeps its original value, and everything below uses
		// currentUrl.
		if (Url.contains("http://adf.ly/")) {
			Pattern pattern = Pattern.compile("/http://(.+)");
			Matcher matcher = pattern.matcher(Url);
			if (matcher.find()) {
				String s = matcher.group(1);
				if (!s.startsWith("http") || !s.startsWith("https"))
					currentUrl="http://" + s;
			}
		}
		Button se = (Button) buttonBar.findViewById(R.id.settings);
		// result and vidtit are emptied and then replaced with new lists, so any code still
		// holding the old lists sees them empty.
		if (result == null || result.size() == 0) {
		} else {
			result.clear();
			vidtit.clear();
		}
		result = new ArrayList<String>();
		vidtit = new ArrayList<String>();
		// A non-null agent changes the settings label only when it equals one of the five known
		// strings. "default" or any other string leaves the label as it was.
		if (UsAg != null) {
			UA = UsAg;
			if (UA.contentEquals(AndroidUA)) {
				se.setText("Android Phone");
			} else if (UA.contentEquals(AndroidtUA)) {
				se.setText("Android Tablet");
			} else if (UA.contentEquals(iPhoneUA)) {
				se.setText("iPhone mode");
			} else if (UA.contentEquals(iPadUA)) {
				se.setText("iPad mode");
			} else if (UA.contentEquals(DesktopUA)) {
				se.setText("Desktop mode");
			}
		} else {
			se.setText("Default mode");
			UA = "default";
		}
		// These checks run after the agent choice, so they override it. For example, a URL
		// containing "youtube.com/watch" loads with AndroidUA even in desktop mode.
		if(currentUrl.contains("veetle")){
			UA = iPadUA;
			se.setText("iPad mode");
			}
            if(currentUrl.contains("youtube.com/watch")){
            UA = AndroidUA;
            se.setText("Android Phone");
            
		}
		// With nw false the current tab is reused. A new view is made only when no tab exists yet.
		if (!nw) {
			if (mWebView != null) {
				// setUA runs before load so the request goes out with the chosen agent. The agent
				// is set through a static XWalkViewInternal call, so it applies to every tab.
				setUA(UA);
				urladd.setText(currentUrl);
				urladd.clearFocus();
				
				addressView.setText(currentUrl);
				mNotifCount = webContainer.indexOfChild(mWebView);

				mWebView.load(currentUrl, null);
				showView(mWebView);
			} else {
				// The first tab of an instance is created here. showView then sets mWebView and
				// adds the view to mViews.
				XWalkView wView = newWebView();
				webContainer.addView(wView, params);
				setUA(UA);
				urladd.setText(currentUrl);
				urladd.clearFocus();
				
				addressView.setText(currentUrl);
				mNotifCount = webContainer.indexOfChild(wView);
				wView.load(currentUrl, null);
				showView(wView);
			}
		} else {
			// A new tab is added to the container and then shown. showView detaches the previous
			// tab from the layout but keeps it in mViews.
			XWalkView wView = newWebView();
			webContainer.addView(wView, params);
			setUA(UA);
			
			urladd.setText(currentUrl);
			urladd.clearFocus();
			
			addressView.setText(currentUrl);
			mNotifCount = webContainer.indexOfChild(wView);
			wView.load(currentUrl, null);
			showView(wView);
		}
		if (mNotifCount == 1) {
			closeButton.setText("Exit");
		} else {
			closeButton.setText("Close Tab");
		}
	}

	/**
	 * Applies an agent to Crosswalk and stores it in UA. "default" is resolved to a real string
	 * first, so UA never keeps "default" after this call.
	 */
	private void setUA(String uA2) {
		if (uA2 == "default") {
			// The default agent has everything from "Cros" to "Safari" replaced by "Safari". For
			// example, "A Crosswalk/10 Mobile Safari/537" becomes "A Safari/537".
			uA2 = XWalkViewInternal.getdUA().replaceAll("Cros(.*)Safari","Safari");
			XWalkViewInternal.setUA(uA2);
		} else {
			XWalkViewInternal.setUA(uA2);
		}
		// Storing the resolved string lets later contentEquals checks in loadUrl match the known
		// agents.
		UA = uA2;
	}

	/**
	 * Only one tab view is attached at a time. The previous view is hidden and the container
	 * emptied before newView is added.
	 */
	private void showView(XWalkView newView) {
		if (mWebView != null && mWebView != newView) {
			ViewGroup layout = (ViewGroup) findViewById(R.id.wv);
			((ViewGroup) layout.getParent()).removeView(mWebView);
			mWebView.setVisibility(View.INVISIBLE);

			newView.setVisibility(View.VISIBLE);
			layout.removeAllViews();
			layout.addView(newView, params);

			urladd.setText(newView.getUrl());
			addressView.setText(newView.getUrl());
			
		}
		// Each view is added once, so showing an existing tab does not change the count.
		if (!mViews.contains(newView)) {
			mViews.add(newView);
		}
		String viewCount = String.format("%d", mViews.size());
		notifCount.setText(viewCount);
		// mNotifCount becomes the tab count, so the "Exit" or "Close Tab" label and the back-key
		// logic follow mViews.size().
		mNotifCount = Integer.parseInt(viewCount);
		if (mNotifCount == 1) {
			closeButton.setText("Exit");
		} else {
			closeButton.setText("Close Tab");
		}

		newView.requestFocus();
		// New clients and the bridge are installed each time a tab is shown, so the shown tab's
		// callbacks refer to the current activity.
		newView.setResourceClient(new ResourceClient(newView));
		newView.setUIClient(new UIClient(newView));
		newView.addJavascriptInterface(new myJavascriptInterface(this),
	            "jsinterface");
		// mWebView is updated last, so the check at the top of the method still sees the tab being
		// replaced.
		mWebView = newView;
	}

	/**
	 * Back key handler. Unlike the back button, it saves "lurl" and a history line before closing
	 * a tab or exiting.
	 */
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		if (mWebView.getNavigationHistory().canGoBack()) {
			if (currentTime - lastPress > 1000) {
				if (mNotifCount == 1) {
					Toast.makeText(context, "Double tap back key to exit", Toast.LENGTH_SHORT).show();
				}
				lastPress = currentTime;
				mWebView.stopLoading();
				mWebView.getNavigationHistory().navigate(
						XWalkNavigationHistory.Direction.BACKWARD, 1);
				String historyUrl = mWebView.getUrl();
				urladd.setText(historyUrl);
				
				addressView.setText(historyUrl);
			} 
			else if (mNotifCount == 1) {
				if(!upd.contains("upnpdevice"))
				{upnpd();}
				SharedPreferences.Editor lurl = up.edit().putString(
						"lurl", mWebView.getUrl());
				lurl.apply();
				
				String ut = mWebView.getTitle();
				if(ut.isEmpty()){ut="Webpage";}
				String uhd = ut+"<hh>"+mWebView.getUrl()+"<hh>"+DateFormat.getDateTimeInstance().format(new Date());
				Writedata(uhd,hfile);
				finish();Toast.makeText(context, "YTWeb Exited", Toast.LENGTH_SHORT).show();
			} else {
				
				SharedPreferences.Editor lurl = up.edit().putString(
						"lurl", mWebView.getUrl());
				lurl.apply();
				
				String ut = mWebView.getTitle();
				if(ut.isEmpty()){ut="Webpage";}
				String uhd = ut+"<hh>"+mWebView.getUrl()+"<hh>"+DateFormat.getDateTimeInstance().format(new Date());
				Writedata(uhd,hfile);
				int i = mViews.indexOf(mWebView);
				mViews.get(i).setTag(null);
				mViews.get(i).onDestroy();
				mViews.remove(i);
				if (mViews.isEmpty()) {
					Toast.makeText(context, "Tab Closed, Opening New Tab", Toast.LENGTH_SHORT).show();
					UA = "default";
					loadUrl(
							UA,
							up.getString("homeu",
									"http://google.com"),
							true);
				} else {
					++i;
					if (i >= mViews.size()) {
						i = mViews.size() - 1;
					}
					Toast.makeText(context, "Tab Closed", Toast.LENGTH_SHORT).show();
					showView(mViews.get(i));
				}
			}
		} 
		else {
			// Without history, a slow press warns on the last tab and closes the tab otherwise. A
			// fast second press exits on the last tab.
			if (currentTime - lastPress > 1000) {
				if (mNotifCount == 1) {
					Toast.makeText(
							context,
							"Your Browsing session has no history." +
							" Continue browsing or Double tap back key to exit",
							Toast.LENGTH_SHORT).show();
					lastPress = currentTime;
				} else {
					int i = mViews.indexOf(mWebView);
					mViews.get(i).setTag(null);
					mViews.get(i).onDestroy();
					mViews.remove(i);
					if (mViews.isEmpty()) {
						Toast.makeText(context, "Tab Closed, Opening New Tab", Toast.LENGTH_SHORT).show();
						UA = "default";
						loadUrl(
								UA,
								up.getString("homeu",
										"http://google.com"),
								true);
					} else {
						++i;
						if (i >= mViews.size()) {
							i = mViews.size() - 1;
						}
						Toast.makeText(context, "Tab Closed", Toast.LENGTH_SHORT).show();
						showView(mViews.get(i));
					}
				}
			} 
			else if (mNotifCount == 1) {
				if(!upd.contains("upnpdevice"))
				{upnpd();}
				finish();Toast.makeText(context, "YTWeb Exited", Toast.LENGTH_SHORT).show();
			}
			else {
				int i = mViews.indexOf(mWebView);
				mViews.get(i).setTag(null);
				mViews.get(i).onDestroy();
				mViews.remove(i);
				if (mViews.isEmpty()) {
					Toast.makeText(context, "Tab Closed, Opening New Tab", Toast.LENGTH_SHORT).show();
					UA = "default";
					loadUrl(
							UA,
							up.getString("homeu",
									"http://google.com"),
							true);
				} else {
					++i;
					if (i >= mViews.size()) {
						i = mViews.size() - 1;
					}
					Toast.makeText(context, "Tab Closed", Toast.LENGTH_SHORT).show();
					showView(mViews.get(i));
				}
			}
		}
	}
    
	/**
	 * Makes a GET request, not a HEAD, and returns the last Content-Type header. On any failure it
	 * guesses from the URL's file name. "text/plain" is returned when nothing is found.
	 */
	public  String getMimeType(String urli) {
	    try{
	    	String mimet = null;
		    DefaultHttpClient mHttpClient = HttpRequestHelper.createHttpClient();
		    HttpGet mHttpRequest = new HttpGet(
		              urli);
		    HttpResponse mHttpResponse = mHttpClient.execute(mHttpRequest);
		    Header[] headers = mHttpResponse.getHeaders("Content-Type");
		    // When several Content-Type headers arrive, the last one wins.
		    for (Header h : headers){
		    	mimet = h.getValue();
		    }
		    	
		    	if(mimet == null){
		    		mimet = "text/plain";
		    	}
		    	
		    	if(mimet != null){
		    	  return mimet;
		    	  }else{
		    	   return "text/plain";
		    	  }
		    
		    }catch(Exception e){
		    	String mimet = null;
		    	try{
		    		// The guess uses only the URL's file extension, so a URL without one yields
		    		// null and then "text/plain".
		    		mimet = URLConnection.guessContentTypeFromName(urli);
		    	}catch(Exception e1){
		    		mimet = "text/plain";
		    	}
		    	if(mimet == null){
		    		mimet = "text/plain";
		    	}
		    	if(mimet != null){
			    	  return mimet;
			    	}else{
			    	   return "text/plain";
			    	}

		    }
		}
	 
	    private String youTubeId(String kw){
			
	    	String ytid = null;
	    	Pattern PATTERNS[] = {
		            Pattern.compile(".*[\\?&]v=([A-Za-z0-9_\\-]+).*"),
		            Pattern.compile(".*youtube.com/watch.*[\\?&]v=([A-Za-z0-9_\\-]+).*"),
                    Pattern.compile(".*youtu.be/([A-Za-z0-9_\\-]+).*"),
		            Pattern.compile("^[^v]+v/.(.{11}).*"),
		            Pattern.compile("^.*/embed/(.{11}).*"),
		            Pattern.compile("^.*/watch?v=/(.{11}).*")
		    };
		 	  // matches() needs the whole string to match, so the ".*" at both ends of the
		 	  // patterns lets the id appear anywhere.
		 	  for (Pattern pattern : PATTERNS) {
		 		       Matcher matcher = pattern.matcher(kw);
		 		       if (matcher.matches()) {
		 		           ytid = matcher.group(1);
		 		       }
		 		   }
            return ytid;
		  }
	    
		/**
		 * Offers embed detection. "Yes" only shows the progress dialog and does not guard against
		 * searchProgress being null. context must be set before this is called.
		 */
		protected AlertDialog detect(){
			 
			AlertDialog.Builder fbuilder = new AlertDialog.Builder(context);    
			fbuilder.setTitle("YTWeb");
			fbuilder
			.setMessage("Detect Embed Video?")
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int item) {
					if(!searchProgress.isShowing()){
					searchProgress.show();
				  }
				}
			})
			.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item){
					dialog.dismiss();
				}
			}
			);
			return fbuilder.show();
		  }
		
		/**
		 * Asks first, and lists the links through showEmbedLinks only on "Yes". result and title
		 * must be parallel lists.
		 */
		protected AlertDialog detectd(final ArrayList<String> result,final ArrayList<String> title){
			 
			AlertDialog.Builder fbuilder = new AlertDialog.Builder(context);    
			fbuilder.setTitle("YTWeb");
			fbuilder
			.setMessage("Detect Embed Video?")
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int item) {
				 showEmbedLinks(result,title);
					}
			})
			.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item){
					dialog.dismiss();
				}
			}
			);
			return fbuilder.show();
		  }
		
		
		/**
		 * Ends any search indicator and lists the found embed links by title. The action depends
		 * on a marker in the tapped title.
		 */
		private void showEmbedLinks(final ArrayList<String> result1,final ArrayList<String> title){
			    
				// Clearing the animation and resetting the icon stops the home button's searching
				// effect.
				if(homeButton.getAnimation() != null){
					homeButton.setAnimation(null);
					homeButton.setBackgroundResource(R.drawable.web);
				}
				
				if(searchProgress.isShowing()){
					searchProgress.dismiss();
				}
				// result1 and title are parallel, so the tapped index chooses both the title to
				// classify and the link to act on.
				final CharSequence[] items1 = result1.toArray(new CharSequence[result1.size()]);
				final CharSequence [] items2 =  title.toArray(new CharSequence[title.size()]);
				builder = new AlertDialog.Builder(context);
			    builder.setTitle("Embed Video: "+items1.length+" links found");
			    builder.setItems(items2, new DialogInterface.OnClickListener() {
			    	
			    public void onClick(DialogInterface dialog, int item) {
			    	//MP4 videos
			    	if(items2[item].toString().contains("MP4 Link")){
			    	 // The first marker found wins. A title containing "MP4 Link" is cast
			    	 // directly, with no redirect check.
			    	 String Vlink = items1[item].toString();
			    	 MediaInfo selectedMedia = buildMediaInfo("MP4 Video", "mp4 Video", "WEB", Vlink, "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg", "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg");
					 handleNavigation(selectedMedia, true);
			    	}else if(items2[item].toString().contains("YouTube Link")){//Youtube Videos
			    	 String Vlink = items1[item].toString();
			    	 yt(Vlink);
		    		}else if(items2[item].toString().contains("Dailymotion Link")){//Dailymotion videos
				     String Vlink = items1[item].toString();
				     dm(Vlink);
				    }else if(items2[item].toString().contains("sockshare Link")){//sockshare Videos
					     String Vlink = items1[item].toString();
					     // Hosts playable by VideoplayerActivity get the link as "VL" and a mode
					     // code. The putlocker entry also sets "pl".
					     Intent intent = new Intent(context,VideoplayerActivity.class);
				 		 intent.putExtra("VL", Vlink);
				 		 intent.putExtra("mode", "ss");
				 		 startActivity(intent);
			    	}else if(items2[item].toString().contains("putlocker Link")){//putlocker Videos
					     String Vlink = items1[item].toString();
					     Intent intent = new Intent(context,VideoplayerActivity.class);
				 		 intent.putExtra("VL", Vlink);
				 		 intent.putExtra("mode", "ss");
				 		 intent.putExtra("pl", "PL");
				 		 startActivity(intent);
			    	}else if(items2[item].toString().contains("nowvideo Link")){//nowvideo Videos
					     String Vlink = items1[item].toString();
					     Intent intent = new Intent(context,VideoplayerActivity.class);
				 		 intent.putExtra("VL", Vlink);
				 		 intent.putExtra("mode", "nv");
				 		 startActivity(intent);
			    	}
			    	else if(items2[item].toString().contains("FLV Link")){///FLV videos
			    	  Uri uri = Uri.parse(items1[item].toString());
                      Intent i = new Intent(Intent.ACTION_VIEW);
                      i.setDataAndType(uri, "video/*");
                      startActivity(i);
			    	}
			    	
			    }

				
				
			}).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			        dialog.cancel();
			    }
			}).show();
		  }
			
		  /**
		   * Reads raw resource rcl once into the static cache, dropping empty lines and lines that
		   * start with "//". onLoadStarted runs the result as JavaScript.
		   */
		  public String rxpsrcl1() {
		     if (rxprcl1 == null) {
		        InputStream is = getResources().openRawResource(R.raw.rcl);
		        if (is != null) {
		           StringBuilder sb = new StringBuilder();
                   String line;
		           try {
		              BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		              while ((line = reader.readLine()) != null) {
		                 // The kept lines are joined with "\n", so a script statement may span
		                 // several lines.
		                 if (line.length() > 0 && !line.startsWith("//")) {
		                    sb.append(line).append("\n");
		                  }
		                }
		            } catch (IOException e) {
		          } finally {
		                  try { is.close(); }
                          catch (IOException e) { }
                  }
                 rxprcl1 = sb.toString();
               } else {
                           rxprcl1 = "error";
                }
              }
	          return rxprcl1;
           }
		  
		  /**
		   * Parses raw resource rx into the static host array. A null stream leaves {"error"}.
		   */
		  public String[] rxps() {
			     if (rxp == null) {
			        InputStream is = getResources().openRawResource(R.raw.rx);
			        if (is != null) {
			           StringBuilder sb = new StringBuilder();
	                   String line;
			           try {
			              BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			              while ((line = reader.readLine()) != null) {
			                 // Lines starting with "!" are skipped. The rest are joined with
			                 // "<yy>" and split again, so lines "!x", "a.com" and "b.net" give
			                 // {"a.com","b.net"}. The trailing "<yy>" adds no empty entry because
			                 // split drops trailing empty strings.
			                 if(!line.startsWith("!")){
			                    sb.append(line+"<yy>");
                              }
			                }
			            } catch (IOException e) {
			          } finally {
			                  try { is.close(); }
	                          catch (IOException e) { }
	                  }
			          rxp = sb.toString().split("<yy>");
	               } else {
	            	   rxp = new String[] {"error"};
	                }
	              }
		          return rxp;
	           }
		  
		  /**
		   * Same format as rxps but read from c2tvhost.txt in the app's files directory. A missing
		   * or unreadable file gives {"error"}.
		   */
		  public String[] gkps() {
			  // context must already be set, which is why onCreate assigns it before calling gkps.
			  File flfile = new File(context.getFilesDir()+"/c2tvhost.txt");
			     if (gxp == null) {
			    	if(flfile.exists()){
			       try {
			        InputStream is = new FileInputStream(flfile);
			        if (is != null) {
			           StringBuilder sb = new StringBuilder();
	                   String line;
			           try {
			              BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			              while ((line = reader.readLine()) != null) {
			                 if(!line.startsWith("!")){
			                    sb.append(line+"<yy>");
                             }
			                }
			            } catch (IOException e) {
			          } finally {
			                  try { is.close(); }
	                         catch (IOException e) { }
	                  }
			          gxp = sb.toString().split("<yy>");
	               } else {
		 			      gxp = new String[] {"error"};
		               }
			       } catch (Exception e) {
			          e.printStackTrace();
			    	  gxp = new String[] {"error"};
			    } } else {
					      gxp = new String[] {"error"};
		                }
	              }
		          return gxp;
	           }
		 
		  /**
		   * Reads raw resource adblk once into the static rxp1, with the same filtering as
		   * rxpsrcl1.
		   */
		  public String rxps1() {
		     if (rxp1 == null) {
		        InputStream is = getResources().openRawResource(R.raw.adblk);
		        if (is != null) {
		           StringBuilder sb = new StringBuilder();
                   String line;
		           try {
		              BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		              while ((line = reader.readLine()) != null) {
		                 if (line.length() > 0 && !line.startsWith("//")) {
		                    sb.append(line).append("\n");
		                  }
		                }
		            } catch (IOException e) {
		          } finally {
		                  try { is.close(); }
                          catch (IOException e) { }
                  }
                  rxp1 = sb.toString();
               } else {
                  rxp1 = "error";
                }
              }
	          return rxp1;
           }
		  
		  /**
		   * Reads raw resource vidsc once into the static adsbk. onProgressChanged runs it as
		   * JavaScript when a page finishes loading.
		   */
		  public String vload() {
		     if (adsbk == null) {
		        InputStream is = getResources().openRawResource(R.raw.vidsc);
		        if (is != null) {
		           StringBuilder sb = new StringBuilder();
                   String line;
		           try {
		              BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		              while ((line = reader.readLine()) != null) {
		                 if (line.length() > 0 && !line.startsWith("//")) {
		                    sb.append(line).append("\n");
		                 }
		                }
		            } catch (IOException e) {
		          } finally {
		                  try { is.close(); }
                          catch (IOException e) { }
                  }
                  adsbk = sb.toString();
               } else {
                  adsbk = "error";
                }
              }
	          return adsbk;
           }
		  
		  /**
		   * Reads raw resource vel into adbl. Unlike the other loaders it caches in an instance
		   * field, so each activity reads the resource once.
		   */
		  public String veload() {
			     if (adbl == null) {
			        InputStream is = getResources().openRawResource(R.raw.vel);
			        if (is != null) {
			           StringBuilder sb = new StringBuilder();
	                   String line;
			           try {
			              BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			              while ((line = reader.readLine()) != null) {
			                 if (line.length() > 0 && !line.startsWith("//")) {
			                    sb.append(line).append("\n");
			                 }
			                }
			            } catch (IOException e) {
			          } finally {
			                  try { is.close(); }
	                          catch (IOException e) { }
	                  }
	                  adbl = sb.toString();
	               } else {
	                  adbl = "error";
	                }
	              }
		          return adbl;
	           }
		  
		  /**
		   * Reads raw resource adsweep once into the static ry, keeping every line including "//"
		   * lines and empty ones.
		   */
		  public  String rys() {
		        if (ry == null) {
		            InputStream is = context.getResources().openRawResource(R.raw.adsweep);
		            if (is != null) {
		                StringBuilder sb = new StringBuilder();
		                String line;
		                try {
		                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		                    while ((line = reader.readLine()) != null) 
		                        sb.append(line).append("\n");
		                } catch (IOException e) {
		                } finally {
		                    try { is.close(); }
		                    catch (IOException e) { }
		                }
		                ry = sb.toString();
		            } else {
		                ry = "error";
		            }
		        }
		        return ry;
		    }
		  
		  /**
		   * Downloads a feed, turns each <item> into an HTML list entry and places them into the
		   * rss raw template. shouldInterceptLoadRequest serves the result in place of the feed.
		   */
		  public  String rssload(String url) {
                String urlres="";
                int i = 0;
                String rssh = null;
                String uptit = "";
			try{
				DefaultHttpClient mHttpClient = HttpRequestHelper.createHttpClient();
			    HttpGet mHttpRequest = new HttpGet(url); 
			    HttpResponse mHttpResponse = mHttpClient.execute(mHttpRequest);
			    ByteArrayOutputStream lBOS = new ByteArrayOutputStream();
			    mHttpResponse.getEntity().writeTo(lBOS);
			    String data = new String(lBOS.toString("UTF-8"));
			    // Jsoup's HTML parser treats <link> and <img> as empty elements, so their text
			    // usually ends up in the next sibling node. That is why the code below falls back
			    // to nextSibling.
			    Document doc = Jsoup.parse(data);
			    //upper title retrieval
			    try{
			    // A feed without a <title> throws on first(), and the page is then headed "RSS/XML
			    // feed".
			    uptit = doc.select("title").first().text();
			    }catch(Exception e){
			    	uptit = "RSS/XML feed";
			    }
			    Elements el = doc.select("item");
			    for(Element l: el){
			    		String title = Html.fromHtml(l.select("title").text()).toString();
			    		String link = l.select("link").text();
			    		//if link is empty
			    		if(link.isEmpty()){
			    		// With the HTML parser the item's URL is the text node after <link>. When
			    		// that is empty too, the <guid> text is used.
			    		link = l.select("link").first().nextSibling().toString().trim();
			    		if(link.isEmpty()){
			    			link = l.select("guid").text();
			    			}
			    		}
			    		//if link contains feedburner
			    		if(link.contains("feedburner")){
			    	    // Jsoup selectors write a namespace colon as "|", so this selects
			    	    // feedburner:origLink.
			    	    link = Html.fromHtml(l.select("feedburner|origLink").text()).toString();
			    		}
			    		String pdate = l.select("pubDate").text();
			    		String description = Html.fromHtml(l.select("description").text()).toString();
                        //media thumbnails
			    		String tni = "";
                        try{
                        	String turl = l.select("media|thumbnail").attr("url");
                        	if(!turl.isEmpty()){
                        		// The URL is HTML-escaped before it is placed in the src
                        		// attribute, so quotes in it cannot end the attribute.
                        		tni = "<img src=\""+TextUtils.htmlEncode(turl)+"\" width=\"100px\" height=\"73px\">";
                        	}else{
                        		//retrieve enclosure image url if available
                        		String turl1 = l.select("enclosure").attr("type");
                        		if(!turl1.isEmpty()){
                        			if(turl1.contains("image")){
                        				turl1 = l.select("enclosure").attr("url");
                        				if(!turl1.isEmpty()){
                        				tni = "<img src=\""+TextUtils.htmlEncode(turl1)+"\" width=\"100px\" height=\"73px\">";
                        				}
                        			}
                        			
                        		}else{
                        			try{
                        			 turl1 = Html.fromHtml(l.select("img").first().nextSibling().toString().trim()).toString();
                        			 if(!turl1.isEmpty()){
                        				 if(!turl1.startsWith("http")){
                        					  turl1 = "http://"+turl1; 
                        				 }
                        				 tni = "<img src=\""+TextUtils.htmlEncode(turl1)+"\" width=\"100px\" height=\"73px\">";
						             } else{
								        //extracting html description content
							            turl1 = Jsoup.parse(l.select("description").text()).select("img").first().attr("src");
							            if(!turl1.isEmpty()){ 
            	                          tni = "<img src=\""+TextUtils.htmlEncode(turl1)+"\" width=\"100px\" height=\"73px\">";
             						    } 
	 				                 }
	 		                         }catch(Exception e){
                        		 	}
                        		}
                        	}
                        	//iterating through description for img
                        	if(tni.isEmpty()){  
                        	   try{
     			         	   String turl2 = Jsoup.parse(l.select("description").text()).select("img").first().attr("src");
     			         	   if(!turl2.isEmpty()){
     				             tni = "<img src=\""+TextUtils.htmlEncode(turl2)+"\" width=\"100px\" height=\"73px\">";
     				            }else{
     				            	try{
      			                   turl2 = Html.fromHtml(l.select("img").first().nextSibling().toString().trim()).toString();
      			                   if(!turl2.isEmpty()){
      				                  if(!turl2.startsWith("http")){
      					                 turl2 = "http://"+turl2; 
      				                  }
      				                  tni = "<img src=\""+TextUtils.htmlEncode(turl2)+"\" width=\"100px\" height=\"73px\">";
				                   }
     				            	}catch(Exception e){
     				            	}
     				            }
     			         	}catch(Exception e){}
                        	}
                        }catch(Exception e){
                        	// If the thumbnail search throws before tni is set, the two
                        	// description-based lookups are tried again here.
                        	if(tni.isEmpty()){
                        		try{
                	         	   String turl = Jsoup.parse(l.select("description").text()).select("img").first().attr("src");
                	         	   if(!turl.isEmpty()){
                		             tni = "<img src=\""+TextUtils.htmlEncode(turl)+"\" width=\"100px\" height=\"73px\">";
                		            }else{
	                     			      turl = Html.fromHtml(l.select("img").first().nextSibling().toString().trim()).toString();
	                     			      if(!turl.isEmpty()){
	                     				     if(!turl.startsWith("http")){
	                     					     turl = "http://"+turl; 
	                     				      }
	                     				   tni = "<img src=\""+TextUtils.htmlEncode(turl)+"\" width=\"100px\" height=\"73px\">";
            					            }
                		            }
                	         	}catch(Exception e1){
                	         		
                	         	}
                        	}
                        }
                        //media player video/audio link extraction
                        String mpl = "";
                        // A media:player URL, or a video or audio enclosure, becomes a "Click here
                        // to Play" link next to the entry.
                        try{
                       		String lel = l.select("media|player").attr("url");
                       		if(!lel.isEmpty()){
                       			mpl = "<a href =\""+TextUtils.htmlEncode(lel)+"\"><span style=\"color:blue;\">Click here to Play</span></a>";
                       		}else{
                       		String lel1 = l.select("enclosure").attr("type");
                       			if(!lel1.isEmpty()){
                       				if(lel1.contains("video")||lel1.contains("audio")){
                       					lel1 = l.select("enclosure").attr("url");	
                       						if(!lel1.isEmpty()){
                       							mpl = "<a href =\""+TextUtils.htmlEncode(lel1)+"\"><span style=\"color:blue;\">Click here to Play</span></a>";
                       						}
                       				}
                       			}
                       		}	
                        }catch(Exception e){
                        }       
                       // Every text field is HTML-escaped before it is inserted. tni and mpl are
                       // markup built above and go in as they are.
                       String htmlp = "<li class=\"list\"><div class=\"liin\"><div class=\"intxt\"><a href=\""+TextUtils.htmlEncode(link)+"\" "
                        		+"target=\"_blank\"><div style=\"padding:0 10px 0 0; margin-top: 0; text-align:center; display: block; float: left; clear:both;\">"
                        		+"<span>"+tni+"</span></div><h3>"+TextUtils.htmlEncode(title)+"</h3><p style=\"font-size: 11px;\" class=\"ui-li-desc\">"
                        		+"<span>"+TextUtils.htmlEncode(pdate)+"</span></p><p style=\"font-size: 11px;\" class=\"ui-li-desc\">"
                        		+TextUtils.htmlEncode(description)+"</p>"
                        		+"</a>"
                        		+ mpl
                        		+"</div><span class=\"liicon\">&nbsp;</span></div></li>";
			    		// Entries are appended in feed order.
			    		urlres += htmlp;
				       
				       }
			    }
			    catch (Exception e) {
					// A failure stops the item loop, but the entries built so far stay in urlres
					// and are still placed in the template.
					e.printStackTrace();
				} 
			   
			   //load rss file
			 if(i == 0){
				   // The template's lines are copied and empty lines are dropped, so blank lines
				   // in the template vanish from the output.
				   InputStream is = getResources().openRawResource(R.raw.rss);
                   if (is != null) {
                      StringBuilder sb = new StringBuilder();
                      String line;
                      try {
                         BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                          while ((line = reader.readLine()) != null) {
                                if (line.length() > 0) {
                                	// The feed title goes right after the opening tag of the
                                	// paragraph with id fct.
                                	if(line.contains("<p class=\"title\" id=\"fct\">")){
                                      line = line.replace("<p class=\"title\" id=\"fct\">", "<p class=\"title\" id=\"fct\">"+TextUtils.htmlEncode(uptit));
                                     }
                                	// The quoted token "addlihere", quotes included, is replaced
                                	// by all the list entries at once.
                                	if(line.contains("addlihere")){
                                	line = line.replace("\"addlihere\"",urlres);
                                  }
                                    sb.append(line).append("\n");
                                }
                         }
                       } catch (IOException e) {
                        } finally { 
                    	   try { is.close(); }
                           catch (IOException e) { }
                       }
                      rssh = sb.toString();
                     } else {
					      rssh ="error";
                		}
	              }
			 
			 return rssh; 
			  }
		  
	/**
	 * Builds movie metadata with the buffered stream type and the video/mp4 content type from
	 * getMediaType. imgUrl and bigImageUrl are added as the two images, in that order.
	 */
	private static MediaInfo buildMediaInfo(String title, String subTitle, String studio, String url, String imgUrl,
			String bigImageUrl) {
		MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
		movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
		movieMetadata.putString(MediaMetadata.KEY_STUDIO, studio);
		movieMetadata.addImage(new WebImage(Uri.parse(imgUrl)));
		movieMetadata.addImage(new WebImage(Uri.parse(bigImageUrl)));

		return new MediaInfo.Builder(url).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType(getMediaType())
				.setMetadata(movieMetadata).build();
	}

	private static String getMediaType() {
		return "video/mp4";
	}

	/**
	 * Same as buildMediaInfo but with the audio/mp3 content type. The metadata type stays movie.
	 */
	private static MediaInfo buildMediaInfo1(String title, String subTitle, String studio, String url, String imgUrl,
			String bigImageUrl) {
		//For MP3
		MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
		movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
		movieMetadata.putString(MediaMetadata.KEY_STUDIO, studio);
		movieMetadata.addImage(new WebImage(Uri.parse(imgUrl)));
		movieMetadata.addImage(new WebImage(Uri.parse(bigImageUrl)));

		return new MediaInfo.Builder(url).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType(getMediaType1())
				.setMetadata(movieMetadata).build();
	}
	private static String getMediaType1() {
		return "audio/mp3";
	}

	/**
	 * The metadata type follows the MIME type: "video" gives movie, "audio" a music track and
	 * "image" a photo. Anything else, such as "application/x-mpegURL", keeps the initial movie
	 * type.
	 */
	private static MediaInfo buildMediaInfo2(String title, String subTitle, String studio, String url, String imgUrl,
			String bigImageUrl, String mime) {
		MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		if (mime.contains("video"))
			movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		else if (mime.contains("audio"))
			movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
		else if (mime.contains("image"))
			movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_PHOTO);

		movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
		movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
		movieMetadata.putString(MediaMetadata.KEY_STUDIO, studio);
		movieMetadata.addImage(new WebImage(Uri.parse(imgUrl)));
		movieMetadata.addImage(new WebImage(Uri.parse(bigImageUrl)));
		return new MediaInfo.Builder(url).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType(mime)
				.setMetadata(movieMetadata).build();
	}

	/**
	 * Opens BrowserActivity with the MediaInfo converted to a Bundle by the Cast library's
	 * Utils.fromMediaInfo and the shouldStart flag.
	 */
	private void handleNavigation(MediaInfo info, boolean autoStart) {
		Intent intent = new Intent(this, BrowserActivity.class);

		intent.putExtra("media", com.google.sample.castcompanionlibrary.utils.Utils.fromMediaInfo(info));
		intent.putExtra("shouldStart", autoStart);
		startActivity(intent);
	}
	/**
	 * Same as handleNavigation plus a "timer" boolean extra, which the live-stream paths set to
	 * true.
	 */
	private void handleNavigationd(MediaInfo info, boolean autoStart,boolean t) {
		Intent intent = new Intent(this, BrowserActivity.class);

		intent.putExtra("media", com.google.sample.castcompanionlibrary.utils.Utils.fromMediaInfo(info));
		intent.putExtra("shouldStart", autoStart);
		intent.putExtra("timer", t);

			startActivity(intent);

	}
	/**
	 * Same extras as handleNavigation, but it opens VideoplayerActivity.
	 */
	private void handleNavigation2(MediaInfo info, boolean autoStart) {
		Intent intent = new Intent(this, VideoplayerActivity.class);
		intent.putExtra("media", com.google.sample.castcompanionlibrary.utils.Utils.fromMediaInfo(info));
		intent.putExtra("shouldStart", autoStart);
		startActivity(intent);
	}

	/**
	 * Two requests. The sequence page gives bestAvailableQuality, and the embed page gives the
	 * stream URLs. The quality picks which key is read, so "hd720" selects stream_h264_hd_url.
	 */
	protected void dm(String kw) {   String ytid=kw;



		new AsyncTask<Void, Void, Void>() {
			String videoUrl = null;

			@Override
			protected Void doInBackground(Void... params) {
				HttpClient hClient = new DefaultHttpClient();
				HttpGet hGet = new HttpGet("http://www.dailymotion.com/sequence/" + ytid);

				ResponseHandler<String> rHandler = new BasicResponseHandler();

				String data;
				String dmq = null;
				try {
					data = hClient.execute(hGet, rHandler);
					Pattern pattern = Pattern.compile("\"bestAvailableQuality\":\"(.+?)\"");

					Matcher matcher = pattern.matcher(data);
					if (matcher.find()) {
						dmq = matcher.group(1);
					}
				

					// The embed request carries a video-page Referer and a desktop Firefox agent.
					HttpGet hGet1 = new HttpGet("http://www.dailymotion.com/embed/video/" + ytid);
					hGet1.setHeader("Referer", "http://www.dailymotion.com/video/" + ytid);
					hGet1.setHeader("User-Agent",
							"Mozilla/5.0 (Windows; U; Windows NT 5.1; en-GB; rv:1.9.0.3) Gecko/2008092417 Firefox/3.0.3");
					String vidata;


					vidata = hClient.execute(hGet1, rHandler);

					// A page without a quality value is treated as "sd".
					if (dmq == null)
						dmq = "sd";
					// Checks run from highest to lowest, so "1080" is tested before "720".
					if (dmq.contains("1080")) {
						matcher = Pattern.compile("\"stream_h264_hd1080_url\":\"(.+?)\"").matcher(vidata);
						if (matcher.find())
							videoUrl = matcher.group(1);
					} else if (dmq.contains("720")) {
						Matcher matcher1 = Pattern.compile("\"stream_h264_hd_url\":\"(.+?)\"").matcher(vidata);
						if (matcher1.find())
							videoUrl = matcher1.group(1);
					} else if (dmq.contains("hq")) {
						Matcher matcher1 = Pattern.compile("\"stream_h264_hq_url\":\"(.+?)\"").matcher(vidata);
						if (matcher1.find())
							videoUrl = matcher1.group(1);
					} else {

						if (dmq.contains("sd")) {
							Matcher matcher1 = Pattern.compile("\"stream_h264_url\":\"(.+?)\"").matcher(vidata);
							if (matcher1.find())
								videoUrl = matcher1.group(1);
						} else if (dmq.contains("ld")) {
							Matcher matcher1 = Pattern.compile("\"stream_h264_ld_url\":\"(.+?)\"").matcher(vidata);
							if (matcher1.find())
								videoUrl = matcher1.group(1);
						}

					}

					// If the chosen key is missing, the plain stream_h264_url is tried as a last
					// choice.
					if (videoUrl == null) {
						matcher = Pattern.compile("\"stream_h264_url\":\"(.+?)\"").matcher(vidata);
						if (matcher.find())
							videoUrl = matcher.group(1);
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
				if (videoUrl != null) {
					// JSON escapes each "/" as "\/". Undoing that gives a usable URL before
					// casting.
					String Vlink = videoUrl.replace("\\/", "/");
					MediaInfo selectedMedia = buildMediaInfo("DM-MP4 Video", "mp4 Video", "Dailymotion WEB", Vlink,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg");
					handleNavigation(selectedMedia, true);
				}
			}

		}.execute();
	}

	protected void yt(String kw) {

		new AsyncTask<Void, Void, Void>() {
			String videoUrl = null;

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (videoUrl != null) {
					String Vlink = videoUrl;
					MediaInfo selectedMedia = buildMediaInfo("YouTube-MP4 Video", "mp4 Video", "Youtube WEB", Vlink,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg");
					handleNavigation(selectedMedia, true);
				}
			}

		}.execute();

	}


	/**
	 * Fetches the page with the play and confirm parameters, takes the first file="..." value and
	 * casts it as video/mp4.
	 */
	protected String mos(String kw) {
		final String nvid = kw;
		nvl = null;
		async = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				HttpClient hClient = new DefaultHttpClient();
				// The same parameterised URL is also sent as the Referer header below.
				HttpGet hGet = new HttpGet(nvid+"?play=1&confirm=Close+Ad+and+Watch+as+Free+User");
				String UAA;
				if (UA==null) {
					 UAA=AndroidUA;
				}
				else
				{
					UAA=UA;
				}
				hGet.addHeader("User-Agent",UAA);
				hGet.addHeader("Referer",nvid+"?play=1&confirm=Close+Ad+and+Watch+as+Free+User");
				ResponseHandler<String> rHandler = new BasicResponseHandler();
				try {
					String data = hClient.execute(hGet, rHandler);
					// The lazy group stops at the first closing quote that is followed by a comma.
					final Pattern pattern = Pattern.compile("file=\"(.+?)\",");
					final Matcher matcher = pattern.matcher(data);
					if (matcher.find()) {
						nvl = matcher.group(1);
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
				if (nvl != null) {
					MediaInfo selectedMedia = buildMediaInfo2("HTML5 Video", "html5 video", "WEB", nvl,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg", "video/mp4");
					handleNavigation(selectedMedia, true);
				}
			}

		}.execute();
		return nvl;
	}

	/**
	 * A host tag containing "nova" selects one mobile player page and any other tag the other. The
	 * page's <source> elements give the stream.
	 */
	protected String castNowVideo(String kw, String host) {
		final String nvid;
		if (host.contains("nova")) {
			nvid = "http://www.novamov.com/mobile/video.php?id=" + kw;
		} else {
			nvid = "http://www.nowvideo.sx/mobile/video.php?id=" + kw;
		}
		nvl = null;
		async = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				HttpClient hClient = new DefaultHttpClient();
				HttpGet hGet = new HttpGet(nvid);

				ResponseHandler<String> rHandler = new BasicResponseHandler();
				try {
					String data = hClient.execute(hGet, rHandler);
					Document doc = Jsoup.parse(data);

					Elements links = doc.select("source[src]");
					// an mp4 source wins; otherwise the first source found is used
					for (Element link : links) {
						if (link.toString().contains(".mp4")) {
							// abs:src resolves against the document's base URI. parse is given
							// none here, so only src values that are already absolute come back
							// non-empty.
							nvl = link.attr("abs:src");
						} else if (nvl == null) {
							nvl = link.attr("abs:src");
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
				if (nvl != null) {
					MediaInfo selectedMedia = buildMediaInfo2("HTML5 Video", "html5 video", "WEB", nvl,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg", "video/mp4");
					handleNavigation(selectedMedia, true);

				}
			}
		}.execute();
		return nvl;
	}

	/**
	 * GETs the mobile file page, posts its hidden hash back with the free-user confirmation, reads
	 * the file id from the reply and builds a get_file URL. The host is chosen by hosti.
	 */
	protected String castSockshare(String kw, String host) {
		final String ssid = kw;
		final String hosti = host;
		ssl = null;
		async = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				HttpClient hClient = new DefaultHttpClient();
				HttpGet hGet = new HttpGet("http://www.sockshare.com/mobile/file/" + ssid);

				ResponseHandler<String> rHandler = new BasicResponseHandler();

				String data;
				try {
					data = hClient.execute(hGet, rHandler);
					// The hash is the value of the hidden form field named "hash", as lowercase
					// hex.
					Pattern pattern = Pattern.compile("value=\"([0-9a-f]+?)\" name=\"hash\"");
					Matcher matcher = pattern.matcher(data);
					if (matcher.find()) {
						String dmq = matcher.group(1);
						HttpPost hpost = new HttpPost("http://www.sockshare.com/mobile/file/" + ssid);
						List<NameValuePair> param = new ArrayList<NameValuePair>();
						param.add(new BasicNameValuePair("hash", dmq));
						param.add(new BasicNameValuePair("confirm", "Continue as Free User"));
						try {
							hpost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						HttpResponse response = hClient.execute(hpost);
						HttpEntity respEntity = response.getEntity();
						String content = null;

						if (respEntity != null) {
							content = EntityUtils.toString(respEntity);
						}
						String xml_url;
						// The file id is the text between "id=" and the next "&mobile=1\"" in the
						// reply.
						matcher = Pattern.compile("id=(.+?)&mobile=1\"").matcher(content);
						if (matcher.find()) {
							xml_url = matcher.group(1);
							// "put" selects the other host's get_file URL. Every other value uses
							// the default host.
							if ("put".equals(hosti)) {
								ssl = "http://www.putlocker.com/get_file.php?id=" + xml_url + "&mobile=1";
							} else {
								ssl = "http://www.sockshare.com/get_file.php?id=" + xml_url + "&mobile=1";
							}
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
				if (ssl != null) {
					MediaInfo selectedMedia = buildMediaInfo2("HTML5 Video", "html5 video", "WEB", ssl,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg", "video/mp4");
					handleNavigation(selectedMedia, true);
				}
			}
		}.execute();
		return ssl;
	}

	/**
	 * Both patterns are tried and the second wins when both match. "[^_]+" stops at the first
	 * underscore. For example, ".../video/abc123" gives "abc123".
	 */
	private String nowVideoId(String kw) {
		String nvid = null;
		Pattern[] PATTERNS = { Pattern.compile("^.*v=([^_]+).*"), Pattern.compile("^.*/video/([^_]+).*")

		};

		for (Pattern pattern : PATTERNS) {

			final Matcher matcher = pattern.matcher(kw);
			if (matcher.find()) {

				nvid = matcher.group(1);
			}

		}

		return nvid;

	}

	private String sockshareId(String kw) {
		String ssid = null;
		Pattern[] PATTERNS = { Pattern.compile("^.*/embed/([^_]+).*"),
				Pattern.compile("^[^embed]+embed.([A-Za-z0-9_\\-]+).*"), Pattern.compile("^.*/file/([^_]+).*"),
				Pattern.compile("^[^file]+file.([A-Za-z0-9_\\-]+).*")

		};

		for (Pattern pattern : PATTERNS) {

			final Matcher matcher = pattern.matcher(kw);
			if (matcher.find()) {

				ssid = matcher.group(1);
			}

		}

		return ssid;

	}

	/**
	 * Fetches the page with a desktop Firefox agent. The quota message becomes "doc error".
	 * Otherwise the stream map is read and itag 37 is preferred, then 22, then 18.
	 */
	protected void castGoogleVideo(String kw) {

		final String ytid = kw;
		ytl = null;

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				HttpClient hClient = new DefaultHttpClient();
				HttpGet hGet = new HttpGet(ytid);
				hGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:26.0) Gecko/20100101 Firefox/26.0");
                new BasicResponseHandler();
				try {
					
					final HttpResponse ress = hClient.execute(hGet);
					final ByteArrayOutputStream lBOS = new ByteArrayOutputStream();
                    ress.getEntity().writeTo(lBOS);
                    final String data = new String(lBOS.toString("UTF-8"));
				
                    // The quota message is detected by its exact text in the page.
                    if(data.contains("Unable to play this video at this time. The number of allowed playbacks has been exceeded. Please try again later.")){
                    	ytl="doc error";
                    }else{
					
					Pattern pattern = Pattern.compile("\"fmt_stream_map\":\"(.+)\".*");
					Matcher matcher = pattern.matcher(data);
					if (matcher.find()) {
						String vlis = matcher.group(1);

						pattern = Pattern.compile("\"url_encoded_fmt_stream_map\":\"(.+)\".*");
						matcher = pattern.matcher(vlis);
						String hd1 = null, hd7 = null, sd = null;
						if (matcher.find()) {
							String[] streams = matcher.group(1).split(",");
							for (int i = 0; i < streams.length; i++) {
								String entry = streams[i].toString();
								if (entry.startsWith("itag")) {

									if (entry.contains("itag\\u003d37")) {
										// URLDecoder also turns "+" into spaces and fails on a
										// malformed "%" sequence, which the catch below reports.
										String decoded = URLDecoder.decode(entry, "UTF-8");
										String[] fields = decoded.split("u0026");
										hd1 = fields[1].replace("url\\u003d", "").replace("\\", "");

									} else if (entry.contains("itag\\u003d22")) {
										String decoded = URLDecoder.decode(entry, "UTF-8");
										String[] fields = decoded.split("u0026");
										hd7 = fields[1].replace("url\\u003d", "").replace("\\", "");
									} else if (entry.contains("itag\\u003d18")) {
										String decoded = URLDecoder.decode(entry, "UTF-8");
										String[] fields = decoded.split("u0026");
										sd = fields[1].replace("url\\u003d", "").replace("\\", "");
									}
								}
							}
							// Preference order 37, then 22, then 18, whatever order the entries
							// arrived in.
							if (hd1 != null) {
								ytl = hd1;
							} else if (hd7 != null) {
								ytl = hd7;
							} else if (sd != null) {
								ytl = sd;
							}
						}

					} 
                    else				
					{
					
						
						// Pages that list the map as a JSON array element are read with this
						// second pattern. If it also fails, "format error" is recorded.
						Pattern pattern1 = Pattern.compile("\"url_encoded_fmt_stream_map\",\"(.+)\".*");
						Matcher matcher1 = pattern1.matcher(data);
						String hd1 = null, hd7 = null, sd = null;
						if (matcher1.find()) {
							String[] streams = matcher1.group(1).split(",");
							for (int i = 0; i < streams.length; i++) {
								String entry = streams[i].toString();
								if (entry.startsWith("itag")) {

									if (entry.contains("itag\\u003d37")) {
										String decoded = URLDecoder.decode(entry, "UTF-8");
										String[] fields = decoded.split("u0026");
										hd1 = fields[1].replace("url\\u003d", "").replace("\\", "");

									} else if (entry.contains("itag\\u003d22")) {
										String decoded = URLDecoder.decode(entry, "UTF-8");
										String[] fields = decoded.split("u0026");
										hd7 = fields[1].replace("url\\u003d", "").replace("\\", "");
									} else if (entry.contains("itag\\u003d18")) {
										String decoded = URLDecoder.decode(entry, "UTF-8");
										String[] fields = decoded.split("u0026");
										sd = fields[1].replace("url\\u003d", "").replace("\\", "");
									}
								}
							}
							if (hd1 != null) {
								ytl = hd1;
							} else if (hd7 != null) {
								ytl = hd7;
							} else if (sd != null) {
								ytl = sd;
							}
							return null;
						}
					 if(ytl==null)//format error
					{
						ytl = "format error";
					}
					}}	
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The strings "doc error" and "format error" travel in ytl, and onPostExecute
				// turns them into toasts. Any other value is cast.
				if (ytl != null) {
				
                    	if (ytl.contains("doc error")) {
                    		Toast.makeText(Ytweb.this,"Google docs Error Message: Unable to play this video at this time. The number of allowed playbacks has been exceeded. Please try again later.",Toast.LENGTH_SHORT).show();
						}else if(ytl.contains("format error"))
						{
							Toast.makeText(Ytweb.this,"No Playable format found",Toast.LENGTH_SHORT).show();
						}
					else{ 
							MediaInfo selectedMedia = buildMediaInfo2("Google Video", "mp4 video", "Google", ytl,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg", "video/mp4");
							handleNavigation(selectedMedia, true);
					     }

				} else {
					Toast.makeText(Ytweb.this, "Error Playing Google Video", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
	
    /**
     * Resolves the link with nowVideoId before passing it on. The title is forwarded unchanged.
     */
    public void getnv(String link, String title){
        String hh = nowVideoId(link);
        castNowVideo(hh, title);
    }

    /**
     * The title is ignored, and the link is passed on as given.
     */
    public void getgd(String link, String title){
        castGoogleVideo(link);
    }

    /**
     * The link is reduced to its file id. The title is passed as the host tag, so "put" picks the
     * other host in castSockshare.
     */
    public void getss(String link, String title){
        String hh = sockshareId(link);
        castSockshare(hh, title);
    }

    /**
     * Passes the link to mos unchanged.
     */
    public void getmos(String link){
        mos(link);
    }
	//---------------------------Append a line to a private file-----------------------------
	private void Writedata(String data, String file) {
		// MODE_APPEND creates the file when it does not exist and otherwise writes at its end.
		// Each call adds data plus "\r\n", which readLine in loadSuggestions reads back as one
		// line.
		File financeProFile = context.getFileStreamPath(file);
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
	 * Records the target of each redirect. After execute, lastRedirectedUri holds the last hop, or
	 * null when the request was not redirected.
	 */
	public class CustomRedirectHandler extends DefaultRedirectHandler {
	    public URI lastRedirectedUri;

	    /**
	     * Returns a new handler, so each request can record its own redirects.
	     */
	    public CustomRedirectHandler rd(Context mContext)
	    {
	        return new CustomRedirectHandler();
	    }

	    @Override
	    public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
	        return super.isRedirectRequested(response, context);
	    }

		@Override
		public URI getLocationURI(HttpResponse response, HttpContext context)
				throws ProtocolException {
			// remember where the last redirect pointed
			lastRedirectedUri= super.getLocationURI(response, context);
			
			return lastRedirectedUri;
		}
	}
	class ResourceClient extends XWalkResourceClient {

		public ResourceClient(XWalkView view) {
			super(view);
		}

		@Override
		public void onLoadStarted(XWalkView view, String url) {
			// some sites need a specific user agent; switch to it and reload
			if (url.contains("veetle")) {
				// The reload happens only when the agent differs, so the reload's own
				// onLoadStarted does not trigger another reload.
				if(UA!=iPadUA){
				UA = iPadUA;
				setUA(UA);
				view.reload(view.RELOAD_IGNORE_CACHE);
				}
			}
			if (url.contains("youtube.com/watch")) {
				if(UA!=AndroidUA){
				UA = AndroidUA;
				setUA(UA);
				view.reload(view.RELOAD_IGNORE_CACHE);
				}
			}
			if(lastLoadUrl==null){
			// Each media kind writes a "label<hh>url<hh>date" history line and casts the URL. Live
			// streams go through handleNavigationd with the timer flag, and files through
			// handleNavigation.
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
				// mms URLs are rewritten to the mmsh scheme before they are cast and recorded.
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
			// A plain .m3u playlist is resolved by chkm3u on a worker thread instead of being cast
			// directly.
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
			else{
			// This branch applies the same media checks as the first-load branch above.
			if(url!=lastLoadUrl){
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
			// lastLoadUrl is an activity field, so loads in any tab update the same value.
			lastLoadUrl=url;
			urladd.setText(view.getOriginalUrl());
			addressView.setText(view.getOriginalUrl());
			super.onLoadStarted(view, url);
		}

		@Override
		public void onLoadFinished(XWalkView view, String url) {
			// The address views are set twice. The second pair, from mWebView, is what stays on
			// screen.
			super.onLoadFinished(view, url);
			urladd.setText(view.getOriginalUrl());
			addressView.setText(view.getOriginalUrl());
			urladd.setText(mWebView.getUrl());
			addressView.setText(mWebView.getUrl());
			String ut;
			try{
				ut=mWebView.getTitle();
				if(ut.isEmpty()){
					ut="Webpage";
				}
			}catch(Exception e){
				ut = "Webpage";
			}

			// Each finished load appends a history line built from mWebView, the tab on screen, in
			// the "title<hh>url<hh>date" format.
			String hhd = ut + "<hh>" + mWebView.getUrl() + "<hh>"
							+ DateFormat.getDateTimeInstance().format(new Date());
			Writedata(hhd, hfile);
		}
	
	@Override
	public void onProgressChanged(XWalkView view, int progressInPercent) {
	super.onProgressChanged(view, progressInPercent);
	// At 0% the bar is reset and hidden. A report of exactly 1% changes nothing.
	if (progressInPercent == 0) {
	mProgressDrawable.setLevel(0);
	if (mProgressDrawable.isVisible())
	mProgressDrawable.setVisible(false, true);
	}
	if (progressInPercent > 1) {
	if (!mProgressDrawable.isVisible())
	mProgressDrawable.setVisible(true, true);
	// Levels run to 10000, so 45% gives 4500.
	mProgressDrawable.setLevel(progressInPercent  *  100);
	}
	// On completion the bar hides and the vidsc script runs, except on the listed video sites,
	// where no script is injected.
	if (progressInPercent == 100) {
	mProgressDrawable.setLevel(0);
	if (mProgressDrawable.isVisible())
	mProgressDrawable.setVisible(false, true);
	String url = mWebView.getUrl();
	// The listed sites are excluded by substring of the current tab's URL.
	if (url.contains("youtube") || url.contains("drive.google") || url.contains("docs.google") || url.contains("dailymotion") || url.contains("vimeo")) {
	} else {
	mWebView.evaluateJavascript(vload(), null);
	}	
	}
	}
	
	@Override
	public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
					
	// Radio stream requests are passed to castTuneIn and answered with the text "[blocked]", so
	// the page itself gets no stream.
	if (url.contains("radiotime.com/listen.stream")) {
		castTuneIn(url);
			WebResourceResponse wr = null;
			wr = new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("[blocked]".getBytes()));
			return wr;
	}
		
	// Both branches return null, so these requests load normally and skip the ad rules below.
	if (url.contains("ustvnow.com")) {
		if (url.startsWith("http://m.ustvnow.com/iphone/1/live/viewlive")) {
		WebResourceResponse wr = null;
			return wr;
		} else {

				WebResourceResponse wr = null;
			return wr;
			
		}
	}
	
	// Store links and the listed tracking host get a "[blocked]" text response instead of loading.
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
					
	if (currentUrl.contains("xml") || currentUrl.contains("feed") || currentUrl.contains("rss")) {
		
	// On a feed-like page, requests whose URL names xml, feed or rss are rewritten. ".xml" is
	// converted directly, and other candidates are first fetched by getMimeType to confirm an XML
	// type.
	if (url.contains("xml") || url.contains("feed") || url.contains("rss")) {
	// The rendered HTML from rssload is served in place of the XML, so the tab shows the feed as a
	// list.
	if (url.contains(".xml")) {
				
						String rsp = rssload(url);

				WebResourceResponse wr = null;
			
				String rt = rsp; 

					wr = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(rt.getBytes()));
					return wr;	

	} else {	

					// This costs an extra request: getMimeType fetches the URL once, and rssload
					// fetches it again.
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
	// On a feed-like page every request reaching this point returns null, so the ad rules are
	// skipped for feed pages.
	return null;	
	}
	
///////rsss end
	
	if (go.getTag().equals(R.drawable.adbd)) {
	// Blocking is off while the tag equals adbd. The request loads unchanged.
	WebResourceResponse wr = null;
			return wr;
	
	} else {
					
	try {
		
		 // The scheme is stripped so the prefix checks work for both http and https.
		 String surc = url;
		 surc = surc.replace("https://", "").replace("http://", "");
		 
		 
		// Three hard-coded ad URL prefixes are answered before the list checks. Scripts get a
		// response with no data stream, and everything else gets a hidden placeholder div.
		if (surc.startsWith("s0.2mdn.net/ads")) {
	
		if (url.contains(".js")) {

		// Script requests get an empty text/plain response with no data, so no ad script runs.
		return new WebResourceResponse("text/plain", "UTF-8", null);
			
		} else {

					// The hidden div and small script stand in for the ad document, so the frame
					// loads but shows nothing.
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
		
		// Pages on this site skip the list-based blocking below.
		if (currentUrl.contains("ustvnow.com")) {
			WebResourceResponse wr = null;
			return wr;
		}
	
	// A URL that java.net.URL cannot parse throws here, and the catch below lets the request load.
	URL uri = new URL(url);
	String hos = uri.getHost();
			
	if (gkbl != null) {
	for (String keyword: gkbl) {
	// gkbl entries are matched as substrings anywhere in the full url, while blockedHosts entries below
	// must equal the host exactly.
	if (url.contains(keyword)) {
	// Script and non-script matches are answered as in the prefix rules above.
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
	
	if (blockedHosts != null) {
	for (String blockedHost: blockedHosts) {
				
	// This check does not depend on blockedHost, so it repeats for each blockedHosts entry. It only has an
	// effect while blockedHosts is non-null and non-empty.
	if (currentUrl.contains("starsports")) {
		
		if (hos.contains("aka-cdn-ns.adtech.de")) {
			WebResourceResponse wr = null;
			return wr;}
	}
		
	// Hosts must match exactly. For example, "ads.example.com" does not match a list entry
	// "example.com".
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
	
	// The checks run in order and the first host found wins.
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
					// The greedy group runs to the last "&". For example, "...?stationid=123&x=1"
					// gives "123", and the matching .pls URL is resolved by pls.
					Pattern pattern = Pattern.compile("stationid=(.+)&");
	Matcher matcher = pattern.matcher(url);

	if (matcher.find()) {
	String rg = matcher.group(1);

	url = "http://yp.shoutcast.com/sbin/tunein-station.pls?id=" + rg;

	pls(url);
	}
				
	}

		
	
	
	// adv marks URLs that look like ads. Only the adf.ly and .pls handling below depends on it.
	boolean adv = false;

	if (url.contains(".ad") || url.contains(".ads") || url.contains("ad.") || url.contains("ads.")) {
	 if (url.contains(".add")) {
		adv = false;
	 } else {
		 adv =  true;
	 }		
	}
		
	// Each path segment that contains a dot is compared with the blocked host list. This means a
	// blocked domain embedded later in the path also marks the url as an ad. A null blockedHosts would
	// throw here.
	String[] upa = url.replace("http://", "").replace("https://", "").split("/");

	if (upa.length > 0) {
	for (int i = 0; i < upa.length; i++) {
		
	if (upa[i].contains(".")) {
		if (blockedHosts.contains(upa[i])) {
		adv = true;			
		}
	}
	}

	}


	// Store links and the listed tracking host are always marked, whatever their other segments
	// are.
	if (url.contains("market://")) {
	adv = true;
	}	

	if (url.contains("go.mobstrks.com")) {
	adv = true;
	}
		
	// The embed link lists are cleared on every navigation, so old links are not offered for a new
	// page.
	if (result != null) {
	if (result.size() > 0) {
	result.clear();
	vidtit.clear();	
	}
	}
		
		
	// An MP4 link is cast with buildMediaInfo and also continues to the checks below.
	if (url.contains(".mp4")) {

			MediaInfo selectedMedia = buildMediaInfo("MP4 Video",
					"mp4 Video",
					"WEB", url,
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg");
			handleNavigation(selectedMedia, true);
		
			}	
		
			
			
	// The else below belongs to this .mp3 check only, so an MP4 URL that is not an ad can still
	// reach the adf.ly and .pls handling.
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
	// Playlist links are resolved and cast by pls, and the navigation still continues to super.
	pls(url);

	}
	}
		
		
		
	// The possibly rewritten url is passed to super, whose return value decides whether Crosswalk
	// handles the navigation.
	return super.shouldOverrideUrlLoading(view, url);
	}
	}
	
	/**
	 * UI client that passes every event to Crosswalk. The only addition is refreshing the window
	 * when fullscreen ends.
	 */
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
	// Leaving fullscreen refreshes the decor view's drawable state before the default handling
	// runs.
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
	
	/**
	 * Download requests are checked in the order .pls, .m3u8, .m3u, .mp4, .mkv, .webm, .mp3, .flv,
	 * .avi and .m4v, and the first match is cast. Only .flv, .avi and .m4v also write history.
	 * Anything else goes to DownloadManager.
	 */
	@Override
	public void onDownloadStart(final String url, String userAgent,  
	final String contentDisposition, final String mimetype,  
	long contentLength) {  
	
	// The test is a substring anywhere in the URL, so a query string containing ".pls" also takes
	// this branch.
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
					
					// The history line uses the same "label<hh>url<hh>date" format as
					// onLoadStarted.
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
		
	// Unlike the image save in showLinkMenu, the file name here is guessed with the content
	// disposition and MIME type from the download event.
	try {
		
	Thread t = new Thread(new Runnable() {
	@Override
	public void run() {

	DownloadManager download = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);  
	Uri uri = Uri.parse(url);  
	DownloadManager.Request request = new DownloadManager.Request(uri);  
	request.allowScanningByMediaScanner();  
	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  
	// guessFileName prefers the name in the content disposition and otherwise derives one from the
	// URL and the MIME type.
	String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);  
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
	
	// A long-press vibration confirms the gesture before the link menu opens.
	mWebView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
	
	final String [] parts = data.split("<yy>");
	final String imgurl = parts[0];
	final String ahref = parts[1];
					
	// When both parts are "none", no menu is shown.
	if (imgurl.startsWith("none")) {

	if (!ahref.startsWith("none")) {

	showLinkMenu(null, ahref);

	}
	} else {		

	if (!ahref.startsWith("none")) {

	showLinkMenu(imgurl, ahref);

	} else {

	showLinkMenu(imgurl, null);

	}	

	}

	}

	/**
	 * Same resolver calls as the activity's getnv, getss, getgd and getmos, exposed to page
	 * scripts.
	 */
	@JavascriptInterface
	public void getnv(String data, String h) {

	final String vloud = nowVideoId(data);
	castNowVideo(vloud, h);

	}

 @JavascriptInterface
	public void getss(String data, String h) {
	final String vloud = sockshareId(data);
	castSockshare(vloud, h);
	}

	@JavascriptInterface
	public void getgd(String data, String h) {
	castGoogleVideo(data);
	}
	
	@JavascriptInterface
	public void getmos(String data) {

	mos(data);
	}
	
	}
	
	/**
	 * Same resolver methods as myJavascriptInterface without showm, so it offers no long-press
	 * menu.
	 */
	public class myJavascriptInterface1 {

 Context mContext;
   /** Instantiate the interface and set the context */
 myJavascriptInterface1(Context c) {
	mContext = c;
	}

	@JavascriptInterface
	public void getnv(String data, String h) {

	final String vloud = nowVideoId(data);
	castNowVideo(vloud, h);

	}

	@JavascriptInterface
	public void getss(String data, String h) {
	final String vloud = sockshareId(data);
	castSockshare(vloud, h);
	}

 @JavascriptInterface
	public void getgd(String data, String h) {
	castGoogleVideo(data);
	}
	
	@JavascriptInterface
	public void getmos(String data) {
		mos(data);
	}

	}
	
}
