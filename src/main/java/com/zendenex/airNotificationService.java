/*
 * Keeps an ongoing notification with play/pause and stop buttons for one AirPlay device, and
 * drives that device with HTTP POST requests. On creation it reads the device base URL saved under
 * "airdevice" and builds the notification. onStartCommand then dispatches on the intent action to
 * toggle playback, stop everything, or move the service into or out of the foreground. A toggle
 * posts /rate with value 1 or 0, relays the state to four activities through their static rsp
 * methods, swaps the button icon, and starts or cancels a repeating timer that resends rate 1.
 * Stop posts /stop, forgets the saved device and ends the service.
 */
package com.zendenex;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.utils.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

@SuppressLint("NewApi")
public class airNotificationService extends Service {
    private static final String TAG = "airplay";
    public static final String ACTION_VISIBILITY = "com.zendenex.action.notificationvisibility";
    public static final String ACTION_TOGGLE_PLAYBACK = "com.zendenex.action.toggleplayback";
    public static final String ACTION_STOP = "com.zendenex.action.stop";
    /**
     * One id serves the posted notification, the foreground notification and the request code of
     * the content PendingIntent.
     */
    private static int NOTIFICATION_ID = 1;
    /**
     * Gates both the button intents in the notification and the handling of the toggle and stop
     * actions.
     */
    boolean mIsIcsOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    /**
     * Static, so it outlives the service instance. It is flipped only by a toggle without a "mode"
     * extra, and it is also read when the notification buttons are wired.
     */
    public static boolean play = false;
    private SharedPreferences preferences;
    private String aDevice;
    private Class<?> mTargetActivity;
    private VideoCastManager mCastManager;
    private VideoCastConsumerImpl mConsumer;
    private Timer mPlayTimer;
    private Notification mNotification;
    private int mStatus;
    private RemoteViews notificationViews;
    private String mApplicationId;
    private BroadcastReceiver mBroadcastReceiver;
    private boolean isPlaying;
    /**
     * Set only by the visibility action; togglePlayback reposts the notification only while it is
     * true.
     */
    private boolean mVisible;
    private String pmode;
    private String url;
    private Bitmap mVideoArtBitmap;
    private Uri mVideoArtUri;
    /**
     * Created with the service, so it is bound to the thread that created the service;
     * UpdatePlayTask posts to it.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        readPersistedData();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a sticky service; nothing is done and
        // the service stays sticky.
        if (intent == null) {
            return Service.START_STICKY;
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        String action = intent.getAction();
        if (ACTION_TOGGLE_PLAYBACK.equals(action) && mIsIcsOrAbove) {
            pmode = intent.getStringExtra("mode");
            // An explicit mode is used as given and leaves the play flag unchanged. Without one
            // the flag is flipped: for example, false becomes true and sends "play", and the next
            // such toggle sends "pause".
            if (pmode != null) {
                togglePlayback(pmode);
            } else {
                if (play) {
                    play = false;
                    pmode = "pause";
                    togglePlayback(pmode);
                } else {
                    play = true;
                    pmode = "play";
                    togglePlayback(pmode);
                }
            }

        } else if (ACTION_STOP.equals(action) && mIsIcsOrAbove) {
            stopApplication();
        } else if (ACTION_VISIBILITY.equals(action)) {
            mVisible = intent.getBooleanExtra("visible", false);
            // The notification is built in onCreate, so it is normally present. When hidden,
            // stopForeground(true) also removes the notification.
            if (mVisible && mNotification != null) {
                startForeground(NOTIFICATION_ID, mNotification);
            } else {
                stopForeground(true);
            }
        }

        return Service.START_STICKY;
    }

    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * The play timer is cancelled, listeners are detached and the manager reference dropped so the
     * destroyed service neither sends rates nor is called back.
     */
    @Override
    public void onDestroy() {
        removeNotification();
        if (mPlayTimer != null) {
            mPlayTimer.cancel();
        }
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (mCastManager != null && mConsumer != null) {
            mCastManager.removeVideoCastConsumer(mConsumer);
            mCastManager = null;
        }
    }

    /**
     * Reads the fields aDevice, mTargetActivity and play rather than its arguments. It stores the
     * views and the notification in notificationViews and mNotification, which togglePlayback and
     * onStartCommand use later; togglePlayback depends on this having run.
     */
    private RemoteViews build(String device, boolean isPlaying,
                              Class<?> targetActivity) {
        if (mTargetActivity == null) {
            mTargetActivity = airPlayerActivity.class;
        }

        Intent contentIntent = new Intent(this, mTargetActivity);
        contentIntent.putExtra("device", aDevice);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addParentStack(mTargetActivity);
        stackBuilder.addNextIntent(contentIntent);
        // The device extra also goes on the first intent of the stack, which is the content intent
        // itself when no parent is declared.
        stackBuilder.editIntentAt(0).putExtra("device",
                aDevice);
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with this request code take the new
        // extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT);

        final RemoteViews rv = new RemoteViews(getPackageName(),
                R.layout.custom_notification);
        notificationViews = rv;
        if (mIsIcsOrAbove) {
            // Button intents are attached only on ICS or later, the same versions on which
            // onStartCommand acts on toggle and stop.
            addPendingIntents(rv, play);
        }
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.airplay_icon);
        rv.setImageViewBitmap(R.id.iconView, icon);
        rv.setTextViewText(R.id.titleView, "AirPlay");
        rv.setTextViewText(R.id.subTitleView, "");

        mNotification = new NotificationCompat.Builder(this).setSmallIcon(
                R.drawable.web).setContentIntent(resultPendingIntent)
                .setContent(rv).setAutoCancel(false).setOngoing(true).build();
        mNotification.contentView = rv;

        return rv;
    }

    /**
     * Both buttons send broadcasts limited to this package. They share request code 0 but differ
     * in action, so the system keeps them as separate PendingIntents.
     */
    private void addPendingIntents(RemoteViews rv, boolean isPlaying) {
        Intent playbackIntent = new Intent(ACTION_TOGGLE_PLAYBACK);
        playbackIntent.setPackage(getPackageName());
        PendingIntent playbackPendingIntent = PendingIntent.getBroadcast(this,
                0, playbackIntent, 0);

        Intent stopIntent = new Intent(ACTION_STOP);

        stopIntent.setPackage(getPackageName());
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, 0,
                stopIntent, 0);

        rv.setOnClickPendingIntent(R.id.playPauseView, playbackPendingIntent);
        rv.setOnClickPendingIntent(R.id.removeView, stopPendingIntent);
    }

    /**
     * A mode containing "play" sends rate 1, tells the four activities "play", shows the pause
     * icon and starts a timer that resends rate 1 after 5 s and then every 20 s; any other mode
     * sends rate 0 and cancels that timer. A visible notification is posted again with the icon.
     */
    private void togglePlayback(String pmode) {
        if (pmode.contains("play")) {
            // Each request carries a fresh random session id in X-Apple-Session-ID.
            postRate("1", aDevice, UUID.randomUUID().toString());
            Ytweb.rsp("play");
            CastActivity.rsp("play");
            ServerActivity.rsp("play");
            ChannelActivity.rsp("play");
            notificationViews.setImageViewResource(R.id.playPauseView, R.drawable.ic_av_pause_sm_dark);
            // A play toggle while already playing replaces the running timer, so only one timer
            // resends the rate and a pause cancels it.
            if (mPlayTimer != null) {
                mPlayTimer.cancel();
            }
            mPlayTimer = new Timer();
            mPlayTimer.scheduleAtFixedRate(new UpdatePlayTask(), 5000, 20000);
        } else {
            postRate("0", aDevice, UUID.randomUUID().toString());


            if (mPlayTimer != null) {
                mPlayTimer.cancel();
                mPlayTimer = null;
            }
            Ytweb.rsp("pause");
            CastActivity.rsp("pause");
            ServerActivity.rsp("pause");
            ChannelActivity.rsp("pause");
            notificationViews.setImageViewResource(R.id.playPauseView, R.drawable.ic_av_play_sm_dark);
        }
        // The shown notification keeps its old views until it is posted again.
        if (mVisible) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, mNotification);
        }
    }

    /**
     * The timer is cancelled before the device is cleared and the activities are told to close
     * through rap. Any exception is logged, and stopSelf still runs afterwards.
     */
    private void stopApplication() {

        try {
            if (mPlayTimer != null) {
                mPlayTimer.cancel();
                mPlayTimer = null;
            }
            airPlayerActivity.stopTranscoding();
            clearDevice();
            Ytweb.rap();
            CastActivity.rap();
            ServerActivity.rap();
            ChannelActivity.rap();

        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Failed to disconnect application", e);
        }
        stopSelf();
    }

    private void clearDevice() {
        astop();
        // With "airdevice" removed, the next onCreate finds no device and leaves aDevice unset.
        preferences.edit().remove("airdevice").apply();
    }

    /**
     * Sends an empty POST to the device's /stop path on a background thread. onPostExecute runs on
     * the main thread and cancels the timer again, so a timer started while the request ran is
     * also stopped.
     */
    private void astop() {

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                URL url;
                try {
                    // If aDevice is null, the text "null/stop" is not a valid URL; the resulting
                    // MalformedURLException is an IOException and is caught below.
                    url = new URL(aDevice + "/stop");

                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();

                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "keep-alive");
                    conn.setRequestProperty("X-Apple-Session-ID", UUID.randomUUID().toString());
                    conn.setRequestProperty("User-Agent", "iTunes/10.6 (Macintosh; Intel Mac OS X 10.7.3) AppleWebKit/535.18.5");
                    conn.setRequestProperty("Content-Type", "text/parameters");
                    conn.setRequestProperty("Content-Length", "0");
                    conn.connect();
                    // Reading the response code makes the request actually go out and waits for
                    // the reply; the code itself is discarded.
                    conn.getResponseCode();

                } catch (IOException e) {
                    e.printStackTrace();


                }
                return null;

            }

            protected void onPostExecute(Void result) {
                if (mPlayTimer != null) {
                    mPlayTimer.cancel();
                    mPlayTimer = null;
                }

            }
        }.execute();
    }

    private void postRate(final String val, final String dev, final String ses) {

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                URL url;
                try {
                    url = new URL(dev + "/rate?value=" + val);

                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();

                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "keep-alive");
                    conn.setRequestProperty("X-Apple-Session-ID", ses);
                    conn.setRequestProperty("Content-Type", "text/parameters");
                    conn.setRequestProperty("Content-Length", "0");
                    conn.connect();
                    conn.getResponseCode();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(Void result) {

            }
        }.execute();
    }


    // Periodically re-sends the play rate to the AirPlay device while playing.
    private class UpdatePlayTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask.run executes on the timer thread; posting to mHandler moves postRate onto
            // the thread that created the service, where AsyncTask.execute may be started.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    postRate("1", aDevice, UUID.randomUUID().toString());
                }
            });
        }
    }

    /**
     * Runs once from onCreate. A device stored under "airdevice" becomes aDevice and sets
     * isPlaying, and the notification is built even when no device is stored.
     */
    private void readPersistedData() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        String did = preferences.getString("airdevice", null);
        if (did != null) {
            aDevice = did;
            isPlaying = true;
        }
        mTargetActivity = airPlayerActivity.class;
        build(aDevice, isPlaying, mTargetActivity);
    }
}
