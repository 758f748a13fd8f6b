package com.zendenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zendenex.mediaserver.dsk;
import com.zendenex.parser.cdir;
import com.zendenex.parser.wdidl;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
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
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkViewInternal;

@SuppressLint("NewApi")
public class Ytweb extends Activity {

	private static String aDevice;
	static Button notifCount;
	private static String sesid;
	public static SharedPreferences up;
	static int mNotifCount = 0;
	private String UA;
	private Button bm;
	private View btn;
	private Context context;
	private String hfile;
	long lastPress;
	private RelativeLayout lo;
	public ArrayList<XWalkView> mViews;
	private XWalkView mWebView;
	private RelativeLayout.LayoutParams params;
	ArrayList<String> result;
	private Device sDevice;
	private String sty;
	private TextView ud;
	private SharedPreferences upd;
	private ImageView upnpPlay;
	private AndroidUpnpService upnpService;
	private AutoCompleteTextView urladd;
	ArrayList<String> vidtit;
	private String AndroidUA = "Mozilla/5.0 (Linux; U; Android 4.4.2; Nexus 5 Build/KOT49H) AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.16";
	private String AndroidtUA = "Mozilla/5.0 (Linux; U; Android 4.4.2; Nexus 7 Build/KOT49H) AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Safari/537.16";
	private String iPhoneUA = "Mozilla/5.0 (iPhone; CPU iPhone OS 7_0 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A465 Safari/9537.53";
	private String iPadUA = "Mozilla/5.0 (iPad; CPU OS 7_0 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A465 Safari/9537.53";
	private String DesktopUA = "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:26.0) Gecko/20100101 Firefox/26.0";
	private String mimeType;
	private int dura;
	private int cp;

	private void apgd(final int tg) {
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

					String data = (String) httpClient
							.execute(httpGet, rHandler);
					Pattern dur = Pattern.compile("duration:(.+)");
					Matcher matcher = dur.matcher(data);
					if (matcher.find()) {
						try {
							dura = NumberFormat.getInstance()
									.parse(matcher.group(1).trim()).intValue();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Pattern cpos = Pattern.compile("position:(.+)");
					matcher = cpos.matcher(data);
					if (matcher.find()) {
						try {
							cp = NumberFormat.getInstance()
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
				int tv = tg;
				if (cp != 0) {
					if (tg < cp) {
						tv = cp;
					} else {
						tv = cp + tg;
					}
				}
				if (tv > dura) {
					tv = dura - 20;
					aprfo(Integer.toString(tv));
				} else {
					aprfo(Integer.toString(tv));
				}
			}
		}.execute();
	}

	private void aprfo(final String val) {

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
					urlConnection.setRequestProperty("X-Apple-Session-ID", sesid);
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
	private void showuplr() 
	{
		Intent i = new Intent(this, upnpPlayerActivity.class);
		if(sDevice!=null){i.putExtra("device",sDevice.getIdentity().getUdn().toString() );}startActivity(i);
		
	}
	
	private void upplay() 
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
	private void setUri(final AndroidUpnpService upnpService, final Service player, final String uri, final boolean playUri, final String instanceId) {
        Action action = player.getAction("SetAVTransportURI");
        ActionInvocation setURI = new ActionInvocation(action);
        setURI.setInput("InstanceID", new UnsignedIntegerFourBytes(instanceId));
        setURI.setInput("CurrentURI", uri);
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
        upnpService.getControlPoint().execute(setUriCallback);
    }

	private String metaData(String uri) {
		String md = getvideo(new cdir("0", "Play to DLNA", uri), uri, mimeType)
				.toString();
		return md;
	}

	@SuppressWarnings("rawtypes")
	public static String getvideo(cdir contentdirectoryitem, String uri, String mime) {
		DIDLContent didlcontent = new DIDLContent();
		didlcontent.addItem(getItem(contentdirectoryitem, uri, mime));
		try {
			wdidl didlparser = new wdidl();
			String s = didlparser.generate(didlcontent);
			return s;
		} catch (Exception exception) {
			throw new RuntimeException("could not generate didl xml", exception);
		}
	}

	@SuppressWarnings("rawtypes")
	private static Item getItem(cdir contentdirectoryitem, String uri, String mime) {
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

		String s = "f-" + contentdirectoryitem.mId;
		String s1 = contentdirectoryitem.mTitle;
		Res ares[] = new Res[1];
		ares[0] = res;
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
	private void executeInfoAction(final AndroidUpnpService upnpService,
            final Service player, final String instanceId, final int reqd)
	    {
			GetPositionInfo gp = new GetPositionInfo(player) {

				@Override
				public void received(ActionInvocation arg0, PositionInfo arg1) {
					
					final int totald = (int) arg1.getTrackDurationSeconds();
					int ct = (int) arg1.getTrackElapsedSeconds();
					int rt = (int) arg1.getTrackRemainingSeconds();
					int tc = ct + reqd;
					if (tc>totald){tc=totald-30;}
					if (rt<tc){tc=rt-30;}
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
	
	private void executeSeekAction(final AndroidUpnpService upnpService, final Service player, final String instanceId, String tgt) 
	{
        upnpService.getControlPoint().execute(new dsk(player, tgt));
	}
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

	private void wl(String UsAg, String Url, boolean nw) {
		sty = Url;
		if (Url.contains("http://adf.ly/")) {
			Pattern pattern = Pattern.compile("/http://(.+)");
			Matcher matcher = pattern.matcher(Url);
			if (matcher.find()) {
				String s = matcher.group(1);
				if (!s.startsWith("http") || !s.startsWith("https"))
					sty="http://" + s;
			}
		}
		Button se = (Button) btn.findViewById(R.id.settings);
		if (result == null || result.size() == 0) {
		} else {
			result.clear();
			vidtit.clear();
		}
		result = new ArrayList<String>();
		vidtit = new ArrayList<String>();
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
		if(sty.contains("veetle")){
			UA = iPadUA;
			se.setText("iPad mode");
			}
            if(sty.contains("youtube.com/watch")){
            UA = AndroidUA;
            se.setText("Android Phone");
            
		}
		if (!nw) {
			if (mWebView != null) {
				setUA(UA);
				urladd.setText(sty);
				urladd.clearFocus();
				
				ud.setText(sty);
				mNotifCount = lo.indexOfChild(mWebView);

				mWebView.load(sty, null);
				showView(mWebView);
			} else {
				XWalkView wView = getCV();
				lo.addView(wView, params);
				setUA(UA);
				urladd.setText(sty);
				urladd.clearFocus();
				
				ud.setText(sty);
				mNotifCount = lo.indexOfChild(wView);
				wView.load(sty, null);
				showView(wView);
			}
		} else {
			XWalkView wView = getCV();
			lo.addView(wView, params);
			setUA(UA);
			
			urladd.setText(sty);
			urladd.clearFocus();
			
			ud.setText(sty);
			mNotifCount = lo.indexOfChild(wView);
			wView.load(sty, null);
			showView(wView);
		}
		if (mNotifCount == 1) {
			bm.setText("Exit");
		} else {
			bm.setText("Close Tab");
		}
	}

	private void setUA(String uA2) {
		if (uA2 == "default") {
			uA2 = XWalkViewInternal.getdUA().replaceAll("Cros(.*)Safari","Safari");
			XWalkViewInternal.setUA(uA2);
		} else {
			XWalkViewInternal.setUA(uA2);
		}
		UA = uA2;
	}

	private void showView(XWalkView newView) {
		if (mWebView != null && mWebView != newView) {
			ViewGroup layout = (ViewGroup) findViewById(R.id.wv);
			((ViewGroup) layout.getParent()).removeView(mWebView);
			mWebView.setVisibility(View.INVISIBLE);

			newView.setVisibility(View.VISIBLE);
			layout.removeAllViews();
			layout.addView(newView, params);

			urladd.setText(newView.getUrl());
			ud.setText(newView.getUrl());
			
		}
		if (!mViews.contains(newView)) {
			mViews.add(newView);
		}
		String viewCount = String.format("%d", mViews.size());
		notifCount.setText(viewCount);
		mNotifCount = Integer.parseInt(viewCount);
		if (mNotifCount == 1) {
			bm.setText("Exit");
		} else {
			bm.setText("Close Tab");
		}

		newView.requestFocus();
		newView.setResourceClient(new ResourceClient(newView));
		newView.setUIClient(new UIClient(newView));
		newView.addJavascriptInterface(new myJavascriptInterface(this),
	            "jsinterface");
		mWebView = newView;
	}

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
				
				ud.setText(historyUrl);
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
					wl(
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
						wl(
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
					wl(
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
}
