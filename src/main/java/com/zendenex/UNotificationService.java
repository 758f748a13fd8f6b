/*
 * Runs a started service that keeps an ongoing notification with play/pause and remove buttons for
 * a UPnP/DLNA renderer. The device id comes from the "upnpdevice" preference and is resolved
 * through CastActivity's UPnP connection into the device's AVTransport service. The notification
 * buttons broadcast ACTION_TOGGLE_PLAYBACK or ACTION_STOP, and UIntentReceiver relays them back
 * here as start commands. onStartCommand then sends Play, Pause or Stop to the renderer on a
 * background thread, updates the four activities through their static methods, and swaps the
 * button icon. onCreate must build the notification views before any toggle arrives, because
 * togglePlayback writes into remoteViews.
 */
package com.zendenex;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;

import java.net.URL;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

import static com.google.sample.castcompanionlibrary.utils.LogUtils.LOGD;
import static com.google.sample.castcompanionlibrary.utils.LogUtils.LOGE;

/**
* A service to show upnp player controls on notification
*/
@SuppressLint("NewApi")
public class UNotificationService extends Service {
	private static final String TAG = "upnpplay";
	public static final String ACTION_TOGGLE_PLAYBACK = "com.zendenex.action.utoggleplayback";
	public static final String ACTION_STOP = "com.zendenex.action.ustop";
	public static final String ACTION_VISIBILITY = "com.zendenex.action.unotificationvisibility";
	private RemoteViews remoteViews;
	/**
	 * Used both as the notification id and as the request code of the content PendingIntent.
	 */
	private static int NOTIFICATION_ID = 1;
	private Notification mNotification;
	
	/**
	 * Set only by ACTION_VISIBILITY; it decides whether the service runs in the foreground and
	 * whether icon changes are reposted.
	 */
	private boolean mVisible;
	
  	/**
  	 * Activity opened when the notification is clicked
  	 */
  	private Class<?> mTargetActivity;
  	private String aDevice;
  	private AndroidUpnpService upnpService;
  	/**
  	 * Static, so the toggle state survives service restarts; it is flipped only when a toggle
  	 * arrives without a "mode" extra.
  	 */
  	public static boolean play;
  	private String pmode;
  	private Device sDevice;
  	private org.teleal.cling.model.meta.Service service;
  	private String url = null;
  	private SharedPreferences preferences;
  	private Uri mVideoArtUri;
  	private boolean isPlaying;
  	private Uri iuri;
  	private Bitmap mVideoArtBitmap;
  	private String mApplicationId;
  	private VideoCastManager mCastManager;
  	private int mStatus;
  	private VideoCastConsumerImpl mConsumer;
  	private BroadcastReceiver mBroadcastReceiver;

	@Override
	public void onCreate() {
		// Building the notification here means remoteViews and mNotification exist before the
		// first onStartCommand.
		super.onCreate();
        readPersistedData();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Only started through intents, never bound.
		return null;
	}
	
	// true for ICS and above
    boolean mIsIcsOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
        	// The device is looked up again on every start command, so a device saved since the
        	// last start is picked up. If the key is absent, the previously resolved service stays
        	// in use.
        	preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        	String did = preferences.getString("upnpdevice", null);
   		 	if (did != null) {
   				upnp(did);
   				aDevice = did;
   				isPlaying = true;
   		 	} 
   		 	String action = intent.getAction(); 
   		 	// Both button actions are honoured only on ICS and above, matching build, which
   		 	// attaches the button intents only there.
   		 	if (ACTION_TOGGLE_PLAYBACK.equals(action) && mIsIcsOrAbove) {
   		 		LOGD(TAG, "onStartCommand(): Action: ACTION_TOGGLE_PLAYBACK");                
   		 		pmode = intent.getStringExtra("mode");
   		 	// An explicit mode is passed straight through: togglePlayback treats any value
   		 	// containing "play" as play and every other value as pause.
   		 	if (pmode != null){                    
                LOGD(TAG, "onStartCommand(): ACTION_TOGGLE_PLAYBACK recd with " + intent.getStringExtra("mode"));
                togglePlayback(pmode);
           } else {
                // The notification's own button sends no mode, and UIntentReceiver relays that as
                // null, so button presses land here. For example, with play false, play becomes
                // true and Play is sent; the next press sets it false and sends Pause.
                LOGD(TAG, "onStartCommand(): ACTION_TOGGLE_PLAYBACK Not recd with extra: current play mode: " + play);
                if (play) {
                    play=false;
                    pmode = "pause";
                    togglePlayback(pmode);
                } else {
                    play=true;
                    pmode = "play";
                    togglePlayback(pmode);
                }
           }
           } else if (ACTION_STOP.equals(action) && mIsIcsOrAbove) {
               LOGD(TAG, "onStartCommand(): Action: ACTION_STOP");
               stopApplication();

           } else if (ACTION_VISIBILITY.equals(action)) {
               // Foreground needs a built notification. When hidden, or when none is built yet,
               // stopForeground(true) also removes the shown notification.
               mVisible = intent.getBooleanExtra("visible", false);
               LOGD(TAG, "onStartCommand(): Action: ACTION_VISIBILITY " + mVisible);
               if (mVisible && mNotification != null)  {
                   LOGD(TAG, "onStartCommand(): Starting Service");
                   startForeground(NOTIFICATION_ID, mNotification);
                   
               } else {
                   LOGD(TAG, "onStartCommand(): Stopping Service");
                   stopForeground(true);
               }
           } else {
               LOGD(TAG, "onStartCommand(): Action: none");
           }
        } else {
            LOGD(TAG, "onStartCommand(): Intent was null");
        }
        // Sticky, so the system may restart the service with a null intent; the branch above only
        // logs that case.
        return Service.START_STICKY;
    }

	private void removeNotification() {
		NotificationManager notifyMgr =
	            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
		notifyMgr.cancel(NOTIFICATION_ID);
	}

	@Override
	public void onDestroy() {
		// Cancelling the notification here is what clears it after stopApplication calls stopSelf.
		LOGD(TAG, "onDestroy was called");
		removeNotification();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (mCastManager != null && mConsumer != null) {
            mCastManager.removeVideoCastConsumer(mConsumer);
            mCastManager = null;
        }
	}
	
	
	/**
	 * Reads aDevice and mTargetActivity from the fields rather than from its parameters. The
	 * result is stored in remoteViews and mNotification for togglePlayback and the visibility
	 * action to use.
	 */
	private RemoteViews build(String device, boolean isPlaying, Class<?> targetActivity) 
	{ 
	    if (mTargetActivity == null) {
            mTargetActivity = upnpPlayerActivity.class;
        }
	    
	    // Create an intent pointing to the configured Activity
        Intent contentIntent = new Intent(this, mTargetActivity);
        contentIntent.putExtra("device", aDevice);
        // The task stack adds the activity's declared parents so Back from the opened player
        // behaves normally. editIntentAt(0) also puts the device id on the root intent.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(mTargetActivity); 
        stackBuilder.addNextIntent(contentIntent);
        stackBuilder.editIntentAt(0).putExtra("device", aDevice);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
        // rebuilt notification carries the current device id.
        final PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_ID,
              PendingIntent.FLAG_UPDATE_CURRENT);
		
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.custom_notification); 
        // Kept so togglePlayback can later swap the play/pause icon on these same views.
        remoteViews = rv;
        if (mIsIcsOrAbove) {
            addPendingIntents(rv, play);
        } 	        
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.utv);
        rv.setImageViewBitmap(R.id.iconView, b);
        rv.setTextViewText(R.id.titleView, "UPNP/DLNA Device");
        rv.setTextViewText(R.id.subTitleView, "");
        // Ongoing and not auto-cancelled, so the notification stays until the service cancels it
        // or leaves the foreground.
        mNotification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.web) 
                .setContentIntent(resultPendingIntent)
                .setContent(rv)
                .setAutoCancel(false)
                .setOngoing(true)               
                .build();
        mNotification.contentView = rv;
        return rv; 
	} 
	
	// Adds the pending intents to the notification 
	private void addPendingIntents(RemoteViews rv, boolean isPlaying) {     
		 
	     // Build the pending intent for the toggle playback action    
	     Intent playbackIntent = new Intent(ACTION_TOGGLE_PLAYBACK);                
	     // Setting the package limits the broadcast to receivers in this app.
	     playbackIntent.setPackage(this.getPackageName());                                  
	     // Both PendingIntents use request code 0 but have different actions, so the system keeps
	     // them as two separate intents.
	     final PendingIntent playbackPendingIntent = PendingIntent.getBroadcast
	                   (this, 0, playbackIntent, 0);           
	     Intent stopIntent = new Intent(ACTION_STOP);                                       
	     stopIntent.setPackage(this.getPackageName());                                      
	     final PendingIntent stopPendingIntent = PendingIntent.getBroadcast (this, 0, stopIntent, 0);    
	     rv.setOnClickPendingIntent(R.id.playPauseView, playbackPendingIntent); 
	     rv.setOnClickPendingIntent(R.id.removeView, stopPendingIntent);
	}      
	
	
	/**
	 * The renderer call runs on a new thread while the activity callbacks and the icon change
	 * happen right away on the calling thread. As a result, the UI does not wait for the device to
	 * answer, and it does not learn whether the device failed.
	 */
	private void togglePlayback(String pmode) {
        // A substring test, so "play" plays and "pause" pauses.
        if(pmode.contains("play"))
        {
        	new Thread(new Runnable() {
                @Override
    			public void run() {
 
            try {
            	// Instance 0 is the AVTransport instance used for every command in this class.
            	executePlayAction(upnpService, service, "0");
            } catch(Exception e){
            	e.printStackTrace();
            }
                }            
            }).start();
            // Each screen that may show player controls is told the new state directly through its
            // static method.
            Ytweb.ursp("play");
        	CastActivity.ursp("play");
        	ServerActivity.ursp("play");
        	ChannelActivity.ursp("play");
        	// While playing, the button shows pause, and the other branch shows play.
        	remoteViews.setImageViewResource(R.id.playPauseView, R.drawable.ic_av_pause_sm_dark);
        	
        }
        else

        {
        	new Thread(new Runnable() {
                @Override
    			public void run() {
            try {
            pause(service, "0");
        	} catch(Exception e) {
    		    e.printStackTrace();
    		    }
                }            
            }).start();
        	Ytweb.ursp("pause");
        	CastActivity.ursp("pause");
        	ServerActivity.ursp("pause");
        	ChannelActivity.ursp("pause");
        	remoteViews.setImageViewResource(R.id.playPauseView, R.drawable.ic_av_play_sm_dark);
        }
        // The shown notification keeps its old views until it is posted again.
        if (mVisible) {
        	((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, mNotification);
        }
	}
	
	/**
	 * Resolves the device by UDN from the registry and stores its AVTransport service. All
	 * exceptions are swallowed: if the device is not in the registry, sDevice becomes null and
	 * service keeps its previous value.
	 */
	public void upnp(String deviceid){
		 try {  			 
			 	upnpService = CastActivity.upnpConnection.getUpnpService();
			    UDN deviceUDN = UDN.valueOf(deviceid);
   		        Device device = upnpService.getRegistry().getDevice(deviceUDN, true);
   		        sDevice = device;
   		        // The service is assigned before the RemoteDevice cast, so a device that is not
   		        // remote still leaves a usable service, and only the icon step is skipped.
   		        service =  device.findService(new UDAServiceType("AVTransport"));
   		        RemoteDevice remotedevice = (RemoteDevice) device;
   		        if (sDevice.hasIcons()) {                   
   		            // Only the first advertised icon is used, resolved against the device's base
   		            // URL.
   		            Icon icon = sDevice.getIcons()[0];
   		            URL url = remotedevice.normalizeURI(icon.getUri()); 
   		        	iuri = Uri.parse(url.toString());
   		         }
		 	} catch(Exception ex) {
			
		 	}
	}
	
	/**
	 * Builds the Stop invocation from the renderer's action description and fires it through the
	 * control point. Both callbacks are empty, so success and failure are ignored alike.
	 */
	private void executeStopAction(AndroidUpnpService androidUpnpService,
            org.teleal.cling.model.meta.Service player, String instanceId)
    {
        //1-1 Construct action
        Action action = player.getAction("Stop");

        final ActionInvocation stop = new ActionInvocation(action);
        // The instance id string is parsed into an unsigned 32-bit value, so "0" becomes 0.
        stop.setInput("InstanceID", new UnsignedIntegerFourBytes(instanceId));

        //Step 2. Create a callback
        ActionCallback stopCallback = new ActionCallback(stop) {

            @Override
            public void success(ActionInvocation invocation) {
            }

            @Override
            public void failure(ActionInvocation invocation,
                                UpnpResponse operation,
                                String defaultMsg) {
            }
        };

        //Step 3. Execute the callback
        androidUpnpService.getControlPoint().execute(stopCallback);
    }

	private void executePlayAction(AndroidUpnpService androidUpnpService,
	            org.teleal.cling.model.meta.Service player, String instanceId)
	    {
	        //1-1 Construct action
	        Action action = player.getAction("Play");

	        final ActionInvocation play = new ActionInvocation(action);
	        play.setInput("InstanceID", new UnsignedIntegerFourBytes(instanceId));
	        // Speed "1" asks the renderer for normal-rate playback.
	        play.setInput("Speed", "1");
	        //Step 2. Create a callback
	        ActionCallback playCallback = new ActionCallback(play) {

	            @Override
	            public void success(ActionInvocation invocation) {
	            }

	            @Override
	            public void failure(ActionInvocation invocation,
	                                UpnpResponse operation,
	                                String defaultMsg) {
	            }
	        };

	        //Step 3. Execute the callback
	        androidUpnpService.getControlPoint().execute(playCallback);
	    }
	
	private void executePauseAction(AndroidUpnpService androidUpnpService,
	            org.teleal.cling.model.meta.Service player, String instanceId)
	    {
	        //1-1 Construct action
	        Action action = player.getAction("Pause");

	        final ActionInvocation pause = new ActionInvocation(action);
	        // Pause takes only the instance id, unlike Play.
	        pause.setInput("InstanceID", new UnsignedIntegerFourBytes(instanceId));
	        //Step 2. Create a callback
	        ActionCallback pauseCallback = new ActionCallback(pause) {

	            @Override
	            public void success(ActionInvocation invocation) {
	            }

	            @Override
	            public void failure(ActionInvocation invocation,
	                                UpnpResponse operation,
	                                String defaultMsg) {
	            }
	        };

	        //Step 3. Execute the callback
	        androidUpnpService.getControlPoint().execute(pauseCallback);
	    }
	 
	 public void stop(org.teleal.cling.model.meta.Service player, String instanceId)
	    {
	        // Uses the upnpService field, which upnp or readPersistedData must have set first.
	        executeStopAction(upnpService, player, instanceId);
	    }

	 public void pause(org.teleal.cling.model.meta.Service player, String instanceId)
	    {
	        executePauseAction(upnpService, player, instanceId);
	    }
	 
	 /**
	  * Stopping proceeds in a fixed order. First the Stop request is sent, transcoding is stopped,
	  * the saved device is removed so a later start does not reconnect, and every activity is told
	  * playback ended. stopSelf then runs even if any step threw, which leads to onDestroy
	  * cancelling the notification.
	  */
	 private void stopApplication() {
	        try {
	        	LOGD(TAG, "Calling stopApplication");
	        	new Thread(new Runnable() {
	                @Override
	    			public void run() {
	        	try {
	        	stop(service, "0");
	        	} catch(Exception e) {
	    		    e.printStackTrace();
	    		    }
	                }            
	            }).start();
	            upnpPlayerActivity.stopTranscoding();	            
                clearDevice();
                Ytweb.urap();
                CastActivity.urap();
                ServerActivity.urap();
                ChannelActivity.urap();
                upnpd(); 		           		            
	        } catch (Exception e) {
	            LOGE(TAG, "Failed to disconnect application", e);
	        }

	        this.stopSelf();
	    }
	 
	 public void clearDevice() {
			// apply() writes the removal asynchronously, but in-memory reads see it at once.
			preferences.edit().remove("upnpdevice").apply();
	   	}
	 
	public void upnpd() {
	 }
	
	private void readPersistedData() {
		 preferences = PreferenceManager.getDefaultSharedPreferences(
 			   getApplicationContext());
		 // Reuses an existing upnpService reference and fetches one only when none is held.
		 if (upnpService == null) {
            upnpService = CastActivity.upnpConnection.getUpnpService();
   		 }
		 
		 String did = preferences.getString("upnpdevice", null);
 		 if (did != null) {
 				upnp(did);
 				aDevice = did;
 				isPlaying = true;
 		 }
 		 mTargetActivity = upnpPlayerActivity.class;
 		 // The notification is built even when no device is saved, but it is posted only after a
 		 // visibility intent asks for it.
 		 build(aDevice, isPlaying, mTargetActivity);
	 }
	
}
