package com.zendenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.media.MediaRouter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.widgets.MiniController;
import com.zendenex.parser.WebViewSelecter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkCookieManager;

/**
 * The Activity publishes itself, its preferences, cookie manager, download listener and player
 * views through static fields, so other classes can reach them without holding a reference to this
 * instance.
 */
@SuppressLint("NewApi")
public class Ytweb extends Activity {
    //Fields
    //Logic Objects
    private String ffile,hfile,kfile;
    public SimpleAdapter aAdapter;
    private List<String> abl;
    private List<String> gkbl;
    public static XWalkCookieManager xc;
    public static SharedPreferences up;
    private SharedPreferences upd;

    //Views and Stuff
    private Button bm,go;
    private ImageButton pd;
    private RelativeLayout lo;
    private RelativeLayout.LayoutParams params;
    public ArrayList<XWalkView> mViews;

    //Search Text
    public AutoCompleteTextView autoComplete;
    private AutoCompleteTextView urladd;

    //Address Text View ( When Address is not Focused )
    private TextView ud;
    //UPnP
    private View upnpview,btn;
    public static View uv;
    private ImageView dimv,upnpPlay,upnpStop,upnpPrev,upnpNext;
    static Button notifCount;
    //Air Play
    private View airview;
    public static View av;
    private ImageView adimv,airPlay,airStop,airPrev,airNext;
    public static Drawable pid,upid,pdi,updi;

    private ProgressDialog pd1;
    //Menu and PopUp Menu
    private PopupWindow popupWindowMenu, tabWindowMenu;

    public static Context ctx;
    private Context context;

    //Download Start Listener
    public static myDownload mdl;
    /**
     * Counts open tabs across all instances of this Activity because it is static. When it is 0 at
     * the end of onCreate, this is the first window, and the favourites button becomes "Exit"
     * rather than "Close Tab".
     */
    static int mNotifCount = 0;

    private MiniController mMini;
    private VideoCastManager mCastManager;
    private IVideoCastConsumer mCastConsumer;

    private ClipDrawable mProgressDrawable;
    private String sty;
    private String UA;
    private String[] gkb;
    public static Activity sa;
    private String[] popUpMenu;
    private String[] abbl;
    /**
     * Static, so rys() runs only once per process; later instances of the Activity reuse the
     * value.
     */
    private static String ry;

    //Listeners
    private AdapterView.OnItemClickListener dMenuOnItemClickListener;
    private View.OnClickListener btnlist;
    private View.OnClickListener upnpclistner;
    private View.OnClickListener airlistner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ctx = context;
        sa = this;
        upd = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        up = upd;
        VideoCastManager.checkGooglePlaySevices(this);
        mCastManager = CastApplication.getCastManager(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview);
        mProgressDrawable = (ClipDrawable) findViewById(R.id.pb).getBackground();
        hfile = "his.txt";
        ffile = "fav.txt";
        kfile = "keyword.txt";

        // The rule lists are loaded only when empty. A list holding just "error" is how the
        // loaders report a read failure, which the checks further down log.
        if (abl == null || abl.size() < 1) {
            abbl = rxps();
            abl = Arrays.asList(abbl);
        }
        // gkps() may return repeated entries. Passing them through a HashSet drops the duplicates,
        // but it also loses the original order of the list.
        if (gkbl==null || gkbl.size()<1){
            gkb= gkps();
            gkbl= new ArrayList<>();
            gkbl.addAll(Arrays.asList(gkb));
            // Remove duplicate entries
            Set<String> hs = new HashSet<>();
            hs.addAll(gkbl);
            gkbl.clear();
            gkbl.addAll(hs);
        }



        if (mdl == null) {
            //Setting Download File Listener
            mdl = new myDownload();
        }
        // A single "error" entry means the rule source could not be read. Only a log line is
        // written, so browsing carries on without rules.
        if (abl.size() < 2 && abl.contains("error")) {
            // No Rules found
            Log.i("AdBlock", "Error in reading source");
        }
        if (gkbl.size()<2 && gkbl.contains("error")){
            Log.i("AdBlock","Error in reading gk source");
        }
        if (ry == null)
            ry = rys();
        pd1 = new ProgressDialog(this);
        pd1.setMessage("Please Wait. Searching");
        urladd = (AutoCompleteTextView) findViewById(R.id.urlbar);
        ud= (TextView)findViewById(R.id.urlbard);
        //UPnP Control Connection
        upnpview = findViewById(R.id.ucontainer);
        uv = upnpview;
        updi = getResources().getDrawable(R.drawable.ic_av_pause_light);
        upid = getResources().getDrawable(R.drawable.ic_av_play_light);
        dimv = (ImageView) findViewById(R.id.udiconView);
        upnpPlay = (ImageView) findViewById(R.id.uplayPauseView);
        // The tag records which icon the play/pause button shows, so a click handler can compare
        // the tag instead of the drawable.
        upnpPlay.setTag(R.drawable.ic_av_pause_light);
        upnpStop = (ImageView) findViewById(R.id.ustopView);
        upnpPrev = (ImageView) findViewById(R.id.upreView);
        upnpNext = (ImageView) findViewById(R.id.uforView);
        upnpStop.setOnClickListener(upnpclistner);
        upnpPlay.setOnClickListener(upnpclistner);
        upnpPrev.setOnClickListener(upnpclistner);
        upnpNext.setOnClickListener(upnpclistner);
        dimv.setOnClickListener(upnpclistner);
        //AirPlay Controls
        airview = findViewById(R.id.acontainer);
        av = airview;
        pdi = getResources().getDrawable(R.drawable.ic_av_pause_light);
        pid = getResources().getDrawable(R.drawable.ic_av_play_light);
        adimv = (ImageView) findViewById(R.id.adiconView);
        airPlay = (ImageView) findViewById(R.id.aplayPauseView);
        airPlay.setTag(R.drawable.ic_av_pause_light);
        airStop = (ImageView) findViewById(R.id.astopView);
        airPrev = (ImageView) findViewById(R.id.apreView);
        airNext = (ImageView) findViewById(R.id.aforView);
        airStop.setOnClickListener(airlistner);
        airPlay.setOnClickListener(airlistner);
        airPrev.setOnClickListener(airlistner);
        airNext.setOnClickListener(airlistner);
        adimv.setOnClickListener(airlistner);

        lo = (RelativeLayout) findViewById(R.id.wv);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);


        // Tabs are kept in mViews. The tab popup builds one row per view, in this order.
        if (mViews == null)
            mViews = new ArrayList<XWalkView>();
        xc = new XWalkCookieManager();
        // Reconnect to the last used UPnP / AirPlay devices
        if (upd.contains("upnpdevice")) {
            String did = upd.getString("upnpdevice", null);
            if (did != null)
                upnp(did);
        }
        if (upd.contains("airdevice")) {
            String did = upd.getString("airdevice", null);
            if (did != null)
                ap(did);
        }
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
                // The first-time cast overlay is marked as shown before it is posted, so a second
                // device detection inside the one-second delay does not queue it again.
                if (!CastPreference.isFtuShown(Ytweb.this)) {
                    CastPreference.setFtuShown(Ytweb.this);

                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            showFtu();
                        }
                    };
                    // The one-second delay gives the cast button time to be laid out before
                    // showFtu() highlights it.
                    handler.postDelayed(r, 1000);
                }
            }
        };

        mCastManager.reconnectSessionIfPossible(this, false);
        btn = findViewById(R.id.bbar);
        Button bk = (Button) findViewById(R.id.bak);
        Button rf = (Button) findViewById(R.id.refesh);
        bm = (Button) findViewById(R.id.fav);
        Button ua = (Button) findViewById(R.id.settings);
        go = (Button) findViewById(R.id.gobutton);
        // The tag holds the drawable id that stands for the current ad-block state. A click swaps
        // the tag and label, then reloads the typed address through wl() so the new state takes
        // effect on that page.
        go.setTag(R.drawable.adbd);
        ImageButton more = (ImageButton) findViewById(R.id.more);
        pd= (ImageButton)findViewById(R.id.appicon);
        bk.setOnClickListener(btnlist);
        rf.setOnClickListener(btnlist);
        bm.setOnClickListener(btnlist);
        ua.setOnClickListener(btnlist);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches show the drawable opposite to the tag they set, so the tag and the
                // shown icon always differ.
                if (go.getTag().equals(R.drawable.adbd)){
                    go.setTag(R.drawable.adb);
                    go.setText("Ad-Block:On");
                    go.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.adbd,0,0);
                }else{
                    go.setTag(R.drawable.adbd);
                    go.setText("Ad-Block:Off");
                    go.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.adb,0,0);
                }
                String cu = urladd.getText().toString();
                wl(UA,cu,false);
                urladd.setVisibility(View.GONE);
                ud.setText(cu);
                ud.setVisibility(View.VISIBLE);
            }
        });
        // The address bar has two views. ud shows the address when it is not being edited, and
        // urladd is the editable field. A tap on ud swaps them and focuses the field.
        ud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ud.setVisibility(View.GONE);
                urladd.setVisibility(View.VISIBLE);
                (urladd).requestFocus();
            }
        });
        urladd.setSelectAllOnFocus(true);
        urladd.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        autoComplete=urladd;
        urladd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    // With a threshold of 2, the suggestion dropdown opens only after at least two
                    // characters have been typed.
                    autoComplete.setThreshold(2);

                    // kwrd() runs only when start is greater than before, so some edits, such as
                    // deleting text, do not fetch new suggestions.
                    if (start > before) {
                        String st = s.toString();
                        kwrd(st);
                    }
                    autoComplete.setAdapter(aAdapter);//setting the adapter data into the AutoCompleteTextView

                    autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            HashMap<?, ?> hm = (HashMap<?, ?>) parent.getAdapter().getItem(position);
                            // Each adapter row is a map, and the visible suggestion text is stored
                            // under the key "txt".
                            CharSequence st = (CharSequence) hm.get("txt");//getting the hashmap value which clicked from the list of hasmap added into the list
                            if (st != "Loading...."
                                    && st != "No Search history/suggestion found, try some other key word") {
                                urladd.setText(st);
                                urladd.performCompletion();
                                // A picked suggestion is sent through the same IME_ACTION_GO path
                                // as typed input, so it gets the same URL or search handling.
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
                // Losing focus hides the keyboard and returns to the read-only address view
                // showing the current text, so both views always show the same address.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    urladd.setVisibility(View.GONE);
                    ud.setText(urladd.getText().toString());
                    ud.setVisibility(View.VISIBLE);
                }
            }
        });

        //Address Bar Action Listener
        urladd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // Handles both the soft keyboard's Go action and a hardware Enter key. Only
                // ACTION_DOWN counts, so one key press loads the page once rather than twice.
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
                        cu = "https://www.google.com/search?output=search&q=" + cu;
                    }
                    // Focus is cleared before loading. The focus listener then hides the keyboard
                    // and shows the read-only address view.
                    urladd.clearFocus();
                    wl(UA,cu,false);
                    urladd.setVisibility(View.GONE);
                    ud.setText(cu);
                    ud.setVisibility(View.VISIBLE);
                    handled = true;
                }
                return handled;
            }
        });
        // Each menu entry has the form "label::number". menuAdapter presumably splits it at "::",
        // so the numbers must stay unique and match the item click handler.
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

        popupWindowMenu = popupWindowMenu();
        // Anchor menu popup window on image button
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show menu popup window as drop down
                popupWindowMenu.showAsDropDown(v, 0,-(v.getHeight()));
            }
        });
        pd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cu=up.getString("homeu","http://google.com");
                urladd.setText(cu);
                ud.setText(cu);
                wl(UA,cu,false);
                Toast.makeText(context,"Opening Home Page.",Toast.LENGTH_SHORT).show();
            }
        });
        notifCount = (Button) findViewById(R.id.notif_count);
        notifCount.setText(String.valueOf(mNotifCount));
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles the tab list. When the list is not showing, it is rebuilt each
                // time so the titles match the current mViews.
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
        if (getIntent()==null) {
            Set<String> rsu = up.getStringSet("rsu", new HashSet<String>());
            if (rsu.size() > 0) {
                List<String> rsl = new ArrayList<>();
                rsl.addAll(rsu);
                // A Set has no defined order, so reversing the copied list gives no reliable tab
                // order.
                Collections.reverse(rsl);
                for (String s : rsu) {
                    urladd.setText(s);
                    ud.setText(s);
                    wl(UA, s, true);
                }
            } else {
                String lurl = upd.getString("lurl", null);
                if (lurl != null) {
                    sty = lurl;
                } else {
                    sty = up.getString("homeu", "http://google.com");
                }
                urladd.setText(sty);
                ud.setText(sty);
                wl(UA, sty, false);}
        }else {onNewIntent(getIntent());}
        // The first window raises the tab count from 0 to 1. Any later window keeps the count
        // raised by onNewIntent.
        if (mNotifCount == 0) {
            mNotifCount++;
            notifCount.setText(String.valueOf(mNotifCount));
            bm.setText("Exit");
        }else{bm.setText("Close Tab");}
    }

    /**
     * Builds a new web view for a tab and turns on cookies, multiple windows and script-opened
     * windows. Remote debugging is switched on only when the app is built debuggable.
     */
    private XWalkView getCV() {
        XWalkView cView = new XWalkView(this, this);
        cView.setScrollContainer(true);
        if (xc == null)
            xc = new XWalkCookieManager();
        // The cookie manager is shared, so cookies are switched on only when currently off.
        if (!xc.acceptCookie())
            xc.setAcceptCookie(true);
        XWalkPreferences.setValue("remote-debugging",
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        XWalkPreferences.setValue("javascript-can-open-window", true);
        XWalkPreferences.setValue("support-multiple-windows", true);
        return cView;
    }

    /**
     * Priority order: shared text/plain first, then any other typed intent's data string, then a
     * bare data URI, and with none of these, restore tabs as onCreate does. Every successful typed
     * intent raises the tab count by one.
     */
    @Override
    protected void onNewIntent(Intent intent) {

       Uri data = intent.getData();
        if (intent.getType() != null){
            if (intent.getType().equals("text/plain")) {
                String sharedText = intent.getStringExtra(android.content.Intent.EXTRA_TEXT);
                if (sharedText!=null){
                    sty = sharedText;
                    mNotifCount++;
                    notifCount.setText(String.valueOf(mNotifCount));
                }else{
                    try {
                        Log.d("intent recd", intent.getDataString());
                        sty = intent.getDataString();
                        mNotifCount++;
                        notifCount.setText(String.valueOf(mNotifCount));
                    } catch (Exception e) {
                        // If reading the data fails after other tabs already exist, the intent is
                        // dropped with a toast. When this is the only window, the homepage loads
                        // so the screen is not left blank.
                        if (mNotifCount!=1){
                            Toast.makeText(context, "No Data Received.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(context, "No Data Received.", Toast.LENGTH_SHORT).show();
                        sty = up.getString("homeu", "http://google.com");
                    }
                }}else  {
                try {
                    Toast.makeText(context, "New Window Received.", Toast.LENGTH_SHORT).show();
                    sty = intent.getDataString();
                    mNotifCount++;
                    notifCount.setText(String.valueOf(mNotifCount));
                } catch (Exception e) {
                    Toast.makeText(context, "No Data Received.", Toast.LENGTH_SHORT).show();
                    sty = up.getString("homeu", "http://google.com");
                }
            }

            urladd.setText(sty);
            ud.setText(sty);
            // Typed intents and data URIs open in a new tab (the third argument to wl is true).
            // The fallback of last URL or homepage reuses the current view (false).
            wl(UA, sty, true);}else if (data != null){
                        sty=data.toString();
                        urladd.setText(sty);
                        ud.setText(sty);
                        wl(UA,sty,true);}else {
            Set<String> rsu = up.getStringSet("rsu", new HashSet<String>());
            if (rsu.size() > 0) {
                List<String> rsl = new ArrayList<>();
                rsl.addAll(rsu);
                Collections.reverse(rsl);
                for (String s : rsl) {
                    urladd.setText(s);
                    ud.setText(s);
                    wl(UA, s, true);
                }
            } else {
                String lurl = upd.getString("lurl", null);
                if (lurl != null) {
                    sty = lurl;
                } else {
                    sty = up.getString("homeu", "http://google.com");
                }
                urladd.setText(sty);
                ud.setText(sty);
                wl(UA, sty, false);
            }
        }
    }
    /**
     * Builds the overflow menu. Its width is half the screen in portrait and a third in landscape.
     * For example, on a 1080-pixel-wide portrait screen the width is 540.
     */
    private PopupWindow popupWindowMenu() {

        // initialize a pop up window type
        int wd;
        if (WebViewSelecter.screenSize(this).x<WebViewSelecter.screenSize(this).y)
            wd=WebViewSelecter.screenSize(this).x/2;
        else wd=WebViewSelecter.screenSize(this).x/3;
        PopupWindow popupWindow = new PopupWindow(this);

        // An alpha of 75 out of 255 leaves the default popup background mostly transparent behind
        // the white list.
        popupWindow.getBackground().setAlpha(75);
        // the drop down list is a list view
        ListView listViewMenu = new ListView(this);

        // set our adapter and pass our pop up window contents
        listViewMenu.addHeaderView(mhead());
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
    /**
     * Builds the tab list. Its width is the screen width divided by 1.5 in portrait and by 2.5 in
     * landscape; for example, 1080 / 1.5 = 720. It runs the full screen height.
     */
    private PopupWindow tabMenu() {

        // initialize a pop up window type
        int wd;
        if (WebViewSelecter.screenSize(this).x<WebViewSelecter.screenSize(this).y)
            wd=((int)(WebViewSelecter.screenSize(this).x/1.5));
        else wd=((int)(WebViewSelecter.screenSize(this).x/2.5));
        ArrayList<String> titles=new ArrayList<>();

        for (XWalkView wv:mViews){
            String title = wv.getTitle();
            // A page with no title yet is shown as "Web Page", so every tab has a label that can
            // be tapped.
            if (title==null||title.isEmpty())
                title="Web Page";
            titles.add(title);
        }
        String[] tlist= new String[titles.size()];
        titles.toArray(tlist);
        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));


        // the drop down list is a list view
        ListView listViewMenu = new ListView(this);

        // set our adapter and pass our pop up window contents
        listViewMenu.addHeaderView(tlis());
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
}
