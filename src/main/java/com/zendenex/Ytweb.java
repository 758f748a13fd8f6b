package com.zendenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.utils.LogUtils;
import com.google.sample.castcompanionlibrary.widgets.MiniController;
import com.zendenex.image.ImageLoader;
import com.zendenex.parser.WebViewSelecter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkCookieManager;

import uk.me.lewisdeane.ldialogs.BaseDialog;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

@SuppressLint("NewApi")
public class Ytweb extends Activity {

	static int mNotifCount=0;
	public static String[] gxp;
	public static myDownload mdl;
	static Button notifCount;
	private RelativeLayout.LayoutParams	params;
	private MenuItem mediaRouteMenuItem;
	private VideoCastManager mCastManager;
	public static SharedPreferences up;

	//UPNP
	public SimpleAdapter aAdapter;
	private mediareceiver upnprecr;
	private CustomListDialog cld;
	private View upnpview;
	public static View uv;
	private IntentFilter iufilter;
	private ImageView upnpPlay,upnpNext,upnpPrev,upnpStop,dimv;
	private AndroidUpnpService upnpService;
	private Service service;
	private Device sDevice;
	public static Drawable updi;
	public static Drawable upid;
	private static String aDevice;

	//AIRPLAY
	public WebViewSelecter mViewSelecter;
	public static Drawable pdi;
	public static Drawable pid;
	private ImageView airPlay,airStop,airPrev,airNext,adimv;
	public AutoCompleteTextView autoComplete;
	private AsyncTask async;
	public static View av;
	private View airview;

	private IVideoCastConsumer mCastConsumer;
	private String videoId = "";
	private MiniController mMini;
	private ProgressDialog pd1;
	private static String rxp1;
	private static String adsbk;
	private static String rxprcl1;
	private static String ry;
	private String ssl;
	private static String sesid;

	private Dialog d;
	private AlertDialog.Builder builder;
	private String[] popUpMenu;
	public static Activity sa;
	private static final String TAG = LogUtils.makeLogTag(Ytweb.class);
	private String kdata,hfile;
	private String gvh,kfile;
	private AlertDialog fbuilder;
	private PopupWindow tabWindowMenu;
	private PopupWindow popupWindowMenu;
	private String ffile;
	private View btn;
	private ImageLoader imageLoader;
	private String urli;
	private String DUA;
	ArrayList<String> result,vidtit;
	private List<HashMap<String, String>> suggest;
	private AutoCompleteTextView urladd;
	public static Context ctx;
	private String mimeType = null;
	private TextView ud;
	private Button bm,go;
	private String lmurl;
	private String[] abbl,gkb;
	private List<String> abl;
	private ImageButton pd;
	private SharedPreferences upd;
	private List<String> gkbl;
	private Activity ac;
	private String adbl;
	private String nvl;
	private String sty;
	private String ustvm;
	private String whtml;
	private String ytl;
	private int dura = 0;
	private int cp = 0;
	//Android Default UserAgent
	private String AndroidUA = "Mozilla/5.0 (Linux; U; Android 4.4.2; Nexus 5 Build/KOT49H) AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.16";
	private String AndroidtUA = "Mozilla/5.0 (Linux; U; Android 4.4.2; Nexus 7 Build/KOT49H) AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Safari/537.16";
	private String iPhoneUA = "Mozilla/5.0 (iPhone; CPU iPhone OS 7_0 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A465 Safari/9537.53";
	private String iPadUA = "Mozilla/5.0 (iPad; CPU OS 7_0 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A465 Safari/9537.53";
	private String DesktopUA = "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:26.0) Gecko/20100101 Firefox/26.0";
	private String UA;
	public static XWalkCookieManager xc;
	public static String[] rxp;
	private String ytid;
	public ArrayList<XWalkView> mViews;
	private XWalkView mWebView;
	long lastPress;
	boolean loadingFinished = true;
	boolean redirect = false;
	/**
	 * The page state values are single bits, so they can be combined and tested as flags.
	 */
	private final int PAGE_STARTED = 0x1;
	private final int PAGE_REDIRECTED = 0x2;
	private Context context;
	private View mCustomView;
	private FrameLayout mCustomViewContainer;
	private RelativeLayout mContentView;
	private ClipDrawable mProgressDrawable;
	private RelativeLayout lo;
	private int webViewPreviousState;


	// Menu Items
	private AdapterView.OnItemClickListener dMenuOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(
				AdapterView<?> arg0, View v, int pos, long arg3) {
			// The popup is dismissed before any action, so it does not stay over a newly started
			// activity.
			popupWindowMenu.dismiss();
			// Position 0 has no action here; the menu entries start at 1.
			switch (pos) {
			case 1:
				// Forward navigation is attempted only when history allows it. Loading is stopped
				// first so the address bar reads the URL reached by the history step.
				if (mWebView.getNavigationHistory().canGoForward()) {
					mWebView.stopLoading();
					mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.FORWARD, 1);
					final String historyUrl = mWebView.getUrl();
					urladd.setText(historyUrl);
					ud.setText(historyUrl);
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
				// Bookmarks are stored as title and URL joined by the "<hh>" separator, so a title
				// containing "<hh>" would split wrongly when read back.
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

	private View.OnClickListener btnlist = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.settings:{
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

				// dUA and UAv are parallel arrays. Index i of the chosen label selects the agent
				// string at the same index, so both lists must keep the same order and length.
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
				final CustomListDialog customListDialog = builder.build();
				WindowManager.LayoutParams lp1 = customListDialog.getWindow().getAttributes();
				lp1.windowAnimations = R.style.DialogAnimationBottomRightIn;
				customListDialog.getWindow().setAttributes(lp1);
				customListDialog.show();

				customListDialog.setListClickListener(new CustomListDialog.ListClickListener() {
					@Override
					public void onListItemSelected(int i, String[] strings, String s) {
						String wua = UAv[i].toString();
						String wual = dUA[i].toString();
						if(wua!="Default"){
							urladd.setText(mWebView.getUrl());
							ud.setText(mWebView.getUrl());
							// The settings button label is changed to show the chosen mode. It is
							// looked up through btn, so btn must already be inflated.
							Button se = (Button) btn.findViewById(R.id.settings);
							se.setText(wual);
							// The current URL is reloaded through wl with the new agent. The final
							// false marks that no new tab is wanted, in contrast to the true
							// passed when reopening after the last tab closes.
							wl(wua,mWebView.getUrl(),false);
						}else{
							urladd.setText(mWebView.getUrl());
							ud.setText(mWebView.getUrl());
							((Button) btn.findViewById(R.id.settings)).setText("Default mode");
							// The "Default" entry passes a null agent to wl. The other entries
							// pass the literal agent string.
							wl((String)null,mWebView.getUrl(),false);
						}
					}
				});
				break;
			}
			case R.id.fav:
				
				// A count of 1 is treated as the only tab, so closing it ends the activity instead
				// of removing a view. upnpd() runs first, but only while no "upnpdevice" key is
				// stored in upd.
				if(mNotifCount==1){
					if(!upd.contains("upnpdevice"))
						upnpd();
					finish();
				}else{
					// indexOf assumes mWebView is still in mViews; a result of -1 would make
					// get(i) throw. The tag is cleared and the view destroyed before removal, so
					// the destroyed view is no longer reachable through the list.
					int i = mViews.indexOf(mWebView);
					mViews.get(i).setTag(null);
					mViews.get(i).onDestroy();
					mViews.remove(i);
					if (mViews.isEmpty()) {
						Toast.makeText(context, "Tab Closed, Opening New Tab", Toast.LENGTH_SHORT).show();
						UA="default";
						String newui = up.getString("homeu", "http://google.com");
						wl(UA,newui,true);
		            } else {
		            	// After remove(i) the list has shrunk, so i+1 is clamped to the last
		            	// index. With three tabs, closing index 2 gives nextView 3, clamped to 1.
		            	// Closing index 0 gives nextView 1.
		            	int nextView = i+1;
		            	if(nextView >= mViews.size()){
		            		nextView=mViews.size() - 1;
		            	}
		            	Toast.makeText(context, "Tab Closed", Toast.LENGTH_SHORT).show();
			            showView(mViews.get(nextView));
		            }
				}
				
				break; 
			case R.id.refesh:
				urladd.setText(mWebView.getUrl());
				ud.setText(mWebView.getUrl());
				// The reload bypasses the cache, so the page is fetched again rather than redrawn
				// from stored copies.
				mWebView.reload(XWalkView.RELOAD_IGNORE_CACHE);
				break;
			case R.id.bak:
				long currentTime = System.currentTimeMillis();
				if(mWebView.getNavigationHistory().canGoBack()){
					// Taps closer together than 1000 ms count as a double tap. lastPress is only
					// refreshed on a first tap, so a second tap within the window takes the close
					// or exit branch.
					if (currentTime - lastPress > 1000) {
						if(mNotifCount==1)
						Toast.makeText(context, "Double tap back key to exit", Toast.LENGTH_SHORT).show();
					    lastPress = currentTime;
					    // The current load is stopped before stepping back one entry, and the
					    // address fields are then refreshed from the new URL.
					    mWebView.stopLoading();
						mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
						final String historyUrl = mWebView.getUrl();
						urladd.setText(historyUrl);
						ud.setText(historyUrl);
					}else{
						// A second back tap within the window, on a page with history, closes the
						// tab or exits rather than navigating back again.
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
								wl(UA,newui,true);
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
					// With no back history, the first tap only warns when a single tab is open.
					// With several tabs it closes the current one immediately, without waiting for
					// a double tap.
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
								wl(UA,newui,true);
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
							// The "rsu" preference is cleared only on this exit path (double tap
							// with no history). The other exit paths leave it stored.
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
								wl(UA,newui,true);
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

	private View.OnClickListener airlistner = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.adiconView:
				ashowuplr();
				break;
			case R.id.aplayPauseView:
				applay();
				break;
			case R.id.aforView:
				// AirPlay seeking moves by 20 in either direction. apgd takes a signed step, so
				// the back button passes -20.
				apgd(20);
				break;
			case R.id.astopView:
				// The stop is sent as a broadcast. The action string must match the filter of
				// whatever receiver handles AirPlay playback.
				Intent rintent = new Intent("com.zendenex.action.stop");
			    sendBroadcast(rintent);
				break;
			case R.id.apreView:
				apgd(-20);
				break;
			}
		}
	};

	//UPNP

	private View.OnClickListener upnpclistner = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.udiconView:
				showuplr();
				break;
			case R.id.uplayPauseView:
				upplay();
				break;
			case R.id.uforView:
				// UPnP seeking steps by 30 either way, sent to instance "0" of the selected
				// service. upnpService and service must already be set before these buttons are
				// used.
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
}
