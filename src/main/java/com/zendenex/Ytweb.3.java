package com.zendenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.zendenex.image.ImageLoader;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.model.types.UDN;
import org.xwalk.core.XWalkView;

import uk.me.lewisdeane.ldialogs.BaseDialog;
import uk.me.lewisdeane.ldialogs.CustomDialog;

@SuppressLint("NewApi")
public class Ytweb extends Activity {

    private XWalkView mWebView;
    private String UA;
    private Context context;
    private ImageLoader imageLoader;
    private Device sDevice;
    private Service service;
    private static String sesid;
    private static String aDevice;
    private String ffile;
    private PopupWindow popupWindowMenu, tabWindowMenu;
    private VideoCastManager mCastManager;
    private AndroidUpnpService upnpService;
    private ImageView dimv;
    public ArrayList<XWalkView> mViews;
    private View airview;
    private View upnpview;
    public static SharedPreferences up;

    private View tlis() {
        ViewGroup footerContainer = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ch_fsplayer, null);
        TextView tit = (TextView) footerContainer.findViewById(R.id.add_tab);
        tit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tab-menu action first dismisses and clears the popup, so a later open
                // builds it anew.
                if (tabWindowMenu != null) {
                    tabWindowMenu.dismiss();
                    tabWindowMenu = null;
                }
                wl(UA, up.getString("homeu", "http://google.com"), true);
            }
        });
        TextView cla = (TextView) footerContainer.findViewById(R.id.cl_tab);
        cla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each view's tag is cleared before onDestroy, and the list is emptied afterwards.
                // A new homepage tab is then opened so at least one view exists.
                for (XWalkView x : mViews) {
                    x.setTag(null);
                    x.onDestroy();
                }
                mViews.clear();
                if (tabWindowMenu != null) {
                    tabWindowMenu.dismiss();
                    tabWindowMenu = null;
                }
                wl(UA, up.getString("homeu", "http://google.com"), true);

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
                String lfa = mWebView.getTitle() + "<hh>" + mWebView.getUrl();
                Writedata(lfa, ffile);
                Toast.makeText(context, "Current tab " + mWebView.getUrl() + " added to web bookmarks.", Toast.LENGTH_SHORT).show();
            }
        });
        return footerContainer;
    }

    private View mhead() {
        ViewGroup footerContainer = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ddmh, null);
        TextView tit = (TextView) footerContainer.findViewById(R.id.home_head);
        tit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindowMenu is dismissed without a null check, so these handlers expect the
                // popup built from this header to be showing.
                popupWindowMenu.dismiss();
                wl(UA, up.getString("homeu", "http://google.com"), false);
            }
        });
        TextView cla = (TextView) footerContainer.findViewById(R.id.ref_head);
        cla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowMenu.dismiss();
                // Reloads the current tab with mode 1, as passed to XWalkView.reload.
                mWebView.reload(1);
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
        input.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The Enter handler applies the same normalisation and saving as the Save button
                // below. A change to one should be mirrored in the other.
                String value = input.getText().toString().trim();
                // Only the Enter key saves the homepage
                if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Empty or whitespace-only input shows an error and returns false, so the key
                    // event is not consumed and the dialog stays open.
                    if (value.length() == 0) {

                        showdia("Please Enter a URL", "Error!!!");
                        return false;

                    }
                    String cu = value;
                    // The period check runs on the raw input before a scheme is added. Input
                    // without a dot shows an error, but the value is still saved and the dialog
                    // still closes.
                    boolean period = cu.contains(".");
                    // Prefix a scheme unless one is given, repairing a missing colon
                    if (cu.contains("http//") || cu.contains("https//") || cu.contains("http://") || cu.contains("https://")
                            || cu.startsWith("chrome://") || cu.startsWith("rtmp") || cu.startsWith("rtsp") || cu.startsWith("mms")) {
                        cu = cu.replaceAll("http//", "http://").replaceAll("https//", "https://");
                    } else {
                        cu = "http://" + cu;
                    }
                    if (!period) {

                        showdia("Please Enter a valid url", "Error!!!");
                    }

                    SharedPreferences.Editor hud = up.edit().putString("homeu", cu);
                    hud.apply();
                    Toast.makeText(context, "Homepage URL updated to " + cu, Toast.LENGTH_SHORT).show();
                    customDialog.dismiss();
                    return true;
                }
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
                String value = input.getText().toString().trim();
                if (value.length() == 0) {

                    showdia("Please Enter a URL", "Error!!!");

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

                        showdia("Please Enter a valid url", "Error!!!");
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

    private void showdia(String Message, String tit) {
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

    private ArrayAdapter<String> menuAdapter(String[] mArray) {
        // A new TextView is created on every call and convertView is ignored, so rows are never
        // recycled.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mArray) {
            public View getView(int position, View convertView, ViewGroup parent) {
                String item = getItem(position);
                // Each menu item must have the form "label::id". The label is shown and the id is
                // stored as the view tag. An item without "::" makes itemArr[1] throw
                // ArrayIndexOutOfBoundsException.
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

    private ArrayAdapter<String> tabAdapter(String[] mArray) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mArray) {
            public View getView(final int position, View convertView, ViewGroup parent) {
                String item = getItem(position);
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
                        showView(mViews.get(i));

                    }
                });
                ImageView webImage = (ImageView) webThumbContainer.findViewById(R.id.close);
                webImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the tab at position i. The index is the one captured when this
                        // row view was built, so the list must not be reordered while the popup is
                        // open.
                        mViews.get(i).setTag(null);
                        mViews.get(i).onDestroy();
                        mViews.remove(i);
                        // Closing the last tab resets UA to "default" and opens a fresh tab at the
                        // saved homepage, so the activity is never left without a view. Here
                        // tabWindowMenu is dismissed without a null check, so this branch expects
                        // the tab popup to be open.
                        if (mViews.isEmpty()) {
                            tabWindowMenu.dismiss();
                            tabWindowMenu = null;
                            UA = "default";
                            wl(UA, up.getString("homeu", "http://google.com"), true);
                        } else {

                            // After removal, the tab that followed the closed one now sits at i.
                            // So i + 1 skips it and picks the one after that, and the clamp falls
                            // back to the last tab. Example: with 4 tabs, closing index 1 leaves
                            // 3, so index 2 is shown. Closing index 2 of 4 gives 3, which is
                            // clamped to 2.
                            int nextView = i + 1;
                            if (nextView >= mViews.size()) {
                                nextView = mViews.size() - 1;
                            }
                            showView(mViews.get(nextView));
                        }
                        // Skipped when the empty-list branch has already dismissed the popup and
                        // cleared the field.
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


    protected void cdis(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // A null title falls back to a generic caption. The dialog is not cancelable, so the only
        // way out is the button, which disconnects the cast session.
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

    public void upnp(String deviceid) {
        try {
            // Reads the UPnP service held by CastActivity, then looks up the device by its UDN
            // string. Any failure, such as a bad id, an unknown device or a device that is not a
            // RemoteDevice, is swallowed by the catch. By then upnpview may already be visible.
            upnpService = CastActivity.upnps.getupnpservice();
            upnpview.setVisibility(View.VISIBLE);
            UDN deviceUDN = UDN.valueOf(deviceid);
            Device device = upnpService.getRegistry().getDevice(deviceUDN, true);
            sDevice = device;
            // Looks for the AVTransport service on the device. The result may be null if the
            // device does not offer it.
            service = sDevice.findService(new UDAServiceType("AVTransport"));
            RemoteDevice remotedevice = (RemoteDevice) sDevice;

            imageLoader = new ImageLoader(this);
            if (sDevice.hasIcons()) {

                // Only the first icon is used. It is resolved against the device's base URL with
                // normalizeURI and loaded into dimv at size 48.
                Icon icon = sDevice.getIcons()[0];
                URL uurl = remotedevice.normalizeURI(icon.getUri());
                String iu = uurl.toString();
                imageLoader.DisplayImage(iu, dimv, 48);
            }
        } catch (Exception v) {
          
        }
    }

    public void upnpd() {

    }



    public void ap(String deviceid) {
        try {
            // Stores the device id and a fresh random session id in static fields, so they are
            // shared across all instances of this activity. Each call replaces the previous
            // session id.
            aDevice = deviceid;
            sesid = UUID.randomUUID().toString();
            airview.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            
        }
    }

}
