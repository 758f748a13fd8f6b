/*
 * Sends one selected media item to a UPnP renderer's AVTransport service and shows a small control
 * screen for it. onCreate reads either a media bundle plus device id or only a device id from the
 * intent, finds the device in the registry of CastActivity's connection and rewrites the content
 * URI. For media, playupnp queries the transport state in the background; each reply starts the
 * next request: Stop, a placeholder SetAVTransportURI, the real SetAVTransportURI with DIDL-Lite
 * metadata from getvideo and getItem, then Play. The seekbar, play/pause button and a one-second
 * timer use GetPositionInfo, Seek and Pause, with mPosition and mDuration written by asynchronous
 * replies and read by the UI. Once the requests are dispatched, onPostExecute broadcasts the cast,
 * starts the notification service and finishes the activity.
 */
package com.zendenex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.zendenex.mediaserver.SeekCallback;
import com.zendenex.parser.ContentDirectoryItem;
import com.zendenex.parser.DIDLWriter;

import java.util.Timer;
import java.util.TimerTask;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.avtransport.callback.GetPositionInfo;
import org.teleal.cling.support.avtransport.callback.GetTransportInfo;
import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;
import org.teleal.cling.support.model.item.AudioItem;
import org.teleal.cling.support.model.item.ImageItem;
import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.VideoItem;

public class upnpPlayerActivity extends ActionBarActivity {
	private TextView mTitleView;
	private TextView mDescriptionView;
	private TextView mAuthorView;

	private ImageView mCoverArt;
	private ProgressBar mLoading;
	private View mControlers;
	private View mContainer;
    private AndroidUpnpService upnpService;
    private Service service;
    private Device sDevice;
	private TextView mEndText;
	private TextView mStartText;
	private SeekBar mSeekbar;
	private ImageView mPlayPause;
	private PlaybackState mPlaybackState;
	/**
	 * Height-to-width ratio of 72/128 = 0.5625, that is 9:16.
	 */
	private final float mAspectRatio = 72f / 128;
	private MediaInfo mSelectedMedia;
	private boolean mControlersVisible;
	/**
	 * Duration and position in whole seconds, written by the GetPositionInfo reply on the control
	 * point's thread and scaled to milliseconds by UpdateSeekbarTask.
	 */
	private int mDuration;
	private Timer mSeekbarTimer;
	private Timer mControlersTimer;
	private Point mDisplaySize;
	private String sURI;
	private int mPosition;
	/**
	 * Static so the static getvideo can read it; onCreate only ever sets it to "Yes", so once set
	 * it stays set for later casts in the same process.
	 */
	private static String isXbox = "No";
	private AQuery mAquery;
	/**
	 * Set by rebuildMediaInfo and read by metaData; the local of the same name in onCreate does
	 * not write this field.
	 */
	private String mimeType;
	private Handler handler;
	private boolean timerEnabled;
	/**
	 * Posted by onPostExecute with a delay; it broadcasts the stop action and then removes any
	 * other pending post of itself from the handler.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			sendBroadcast(new Intent("com.zendenex.action.ustop"));
			handler.removeCallbacks(runnable);
		}
	};
	private String deviceid;

	private static final String TAG = "upnpPlayerActivity";

	/**
	 * updatePlayButton maps BUFFERING to the spinner, PLAYING to the pause icon, and PAUSED and
	 * IDLE to the play icon.
	 */
	public enum PlaybackState {
		PLAYING, PAUSED, BUFFERING, IDLE
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_activity1);
		// Views must be bound before setseekbar and updatePlayButton touch them.
		loadViews();
		// The service comes from a static connection on CastActivity, which must already be bound
		// when this activity starts.
		upnpService = CastActivity.upnpConnection.getUpnpService();
		this.handler = new Handler();
		mAquery = new AQuery(this);
		setupActionBar();

		// The AVTransport service is not looked up yet, so service is still null here; any
		// exception is swallowed so the screen still opens.
		try {
			setseekbar();
		} catch (Exception e) {
		}

		// Two entry modes: "media" casts a new item to the device, while "device" alone only opens
		// controls for a renderer that is already playing.
		if (this.getIntent().hasExtra("media")) {

			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {

				mSelectedMedia = com.google.sample.castcompanionlibrary.utils.Utils
						.toMediaInfo(this.getIntent().getBundleExtra("media"));
				// Replaces mSelectedMedia with a copy carrying fixed cover images and stores the
				// content type in mimeType.
				rebuildMediaInfo();

				String deviceid = bundle.getString("device");
				UDN deviceUDN = UDN.valueOf(deviceid);
				// The true argument limits the lookup to root devices.
				Device device = upnpService.getRegistry().getDevice(deviceUDN,
						true);
				// The three checks sit in separate try blocks, so a missing friendly name,
				// description or model name skips only its own check and the marker can still be
				// found in the other fields.
				try {
					if (device.getDetails().getFriendlyName()
							.contains("Xbox")) {
						isXbox = "Yes";
					}
				} catch (Exception e) {
				}

				try {
					if (device.getDetails().getModelDetails()
							.getModelDescription().contains("Xbox")) {
						isXbox = "Yes";
					}
				} catch (Exception e) {
				}

				try {
					if (device.getDetails().getModelDetails().getModelName()
							.contains("Xbox")) {
						isXbox = "Yes";
					}
				} catch (Exception e) {
				}

				sDevice = device;
				// Every later Stop, SetAVTransportURI, Play, Pause, Seek and position request goes
				// to this service.
				service = device.findService(new UDAServiceType("AVTransport"));
				sURI = mSelectedMedia.getContentId();
				if (sURI.startsWith("https://cors-anywhere.herokuapp.com/")) {
					sURI = sURI.replace(
							"https://cors-anywhere.herokuapp.com/", "");
				}
				if (sURI.startsWith("403&")) {
					sURI = sURI.replaceAll("403&", "");
				}
				String mimeType = mSelectedMedia.getContentType();
				if (mimeType.contains("video") && !sURI.contains(".mp4")) {
					if (sURI.contains("?")) {
						sURI = sURI + "&" + "movie" + ".mp4";
					} else {
						sURI = sURI + "?" + "movie" + ".mp4";
					}
				}

				// Same rule for audio with "song.mp3"; an item whose type contains both words
				// would get both suffixes.
				if (mimeType.contains("audio") && !sURI.contains(".mp3")) {
					if (sURI.contains("?")) {
						sURI = sURI + "&" + "song" + ".mp3";
					} else {
						sURI = sURI + "?" + "song" + ".mp3";
					}
				}
			}
			if (upnpService != null || sDevice != null) {
				playupnp();
			}

		} else if (this.getIntent().hasExtra("device")) {
			Bundle bundle = this.getIntent().getExtras();

			if (bundle != null) {
				String deviceid = bundle.getString("device");
				UDN deviceUDN = UDN.valueOf(deviceid);
				Device device = upnpService.getRegistry().getDevice(deviceUDN,
						true);

				sDevice = device;
				service = device.findService(new UDAServiceType("AVTransport"));

			}
			if (upnpService != null || sDevice != null) {
				mPlaybackState = PlaybackState.PLAYING;
				updatePlaybackLocation();
				restartTrickplayTimer();
				updatePlayButton(mPlaybackState);
				setseekbar();
			}
			
		}
	}

	private void playupnp() {
		// BUFFERING swaps the button for the spinner until onPostExecute redraws it.
		mPlaybackState = PlaybackState.BUFFERING;
		updatePlayButton(mPlaybackState);

		// The control-point calls run off the main thread; onPostExecute runs on the main thread
		// after doInBackground returns, not after the renderer replies.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// Only devices whose type is "MediaRenderer" are sent the cast; any other type
				// ends IDLE with a toast.
				if (sDevice.getType().getType().equals("MediaRenderer")) {
					try {
						try {
							String url = sURI;

							// This sends a LoggingSubscriptionCallback with the AVTransport service and the value 600 before
							// the transport state is queried.
							upnpService.getControlPoint().execute(
									new LoggingSubscriptionCallback(service, 600));
							GetTransportInfo getTransportInfo = new GetTransportInfo(
									service) {

								@Override
								public void received(ActionInvocation invocation,
										TransportInfo transportInfo) {
									TransportState currentState = transportInfo
											.getCurrentTransportState();

									// A renderer with nothing loaded is still sent Stop, so the
									// later SetAVTransportURI always lands on a renderer that has
									// been told to stop; the reply to Stop and its placeholder
									// sends the new URI (executeStopAction, setUri).
									if (currentState.getValue() == TransportState.NO_MEDIA_PRESENT
											.getValue()) {
										stop(service, "0");
										return;
									}
									if (currentState.getValue() != "STOPPED") {
										stop(service, "0");
										return;
									}
									// A renderer already stopped skips Stop and the placeholder
									// and gets the real URI, then Play, at once.
									play(service, url, "0");
								}

								@Override
								public void failure(ActionInvocation invocation,
										UpnpResponse operation,
										String defaultMsg) {
									// If the state query fails, the chain falls back to sending
									// the URI and Play directly.
									play(service, url, "0");
								}

							};

							upnpService.getControlPoint().execute(
									getTransportInfo);

							// The reply to GetTransportInfo sends the new URI, so PLAYING here
							// means the requests are under way, not that the renderer has started.
							mPlaybackState = PlaybackState.PLAYING;

						} catch (NullPointerException e) {
							// A NullPointerException while building or dispatching the requests
							// ends the cast as IDLE and reports it on the main thread.
							mPlaybackState = PlaybackState.IDLE;
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(upnpPlayerActivity.this,
											"Sorry, We are unable to Play this video.",
											Toast.LENGTH_SHORT).show();
								}
							});
						}

					} catch (Exception e) {

						// Any other exception is only printed, leaving the state BUFFERING unless
						// PLAYING was already set.
						e.printStackTrace();

					}
				} else {
					mPlaybackState = PlaybackState.IDLE;
					// A toast needs a Looper thread, so it is shown from the main thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(upnpPlayerActivity.this,
									"Sorry, We are unable to receive any video to play.",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				return null;
			}

			protected void onPostExecute(Void result) {

				// These redraw the controls even though finish() below closes the screen straight
				// afterwards.
				updatePlaybackLocation();
				restartTrickplayTimer();
				updatePlayButton(mPlaybackState);
				setseekbar();
				Toast.makeText(
						upnpPlayerActivity.this,
						"Loading.. to DLNA device Completed, Status: "
								+ mPlaybackState.toString(), Toast.LENGTH_SHORT)
						.show();
				// Announces that a UPnP cast started, with the device's UDN so receivers can
				// address the same renderer.
				Intent intent = new Intent("com.zendenex.upnp");
				intent.putExtra("type", "upnp");
				intent.putExtra("device", sDevice.getIdentity().getUdn()
						.toString());
				sendBroadcast(intent);

				Intent sintent = new Intent(
						"com.zendenex.action.unotificationvisibility");
				sintent.setPackage("com.zendenex");
				sintent.putExtra("visible", true);
				startService(sintent);
				Intent rintent = new Intent("com.zendenex.action.utoggleplayback");
				rintent.putExtra("mode", "play");
				sendBroadcast(rintent);
				UNotificationService.play = true;
				// A missing "timer" extra reads as false; once timerEnabled is set it is never
				// cleared in this class.
				boolean timer = getIntent().getExtras().getBoolean("timer");
				if (timer) {
					timerEnabled = true;
				}

				if (mSelectedMedia.getContentType().contains("application")
						|| mSelectedMedia.getContentId().contains(".m3u8")
						|| timerEnabled) {
					// 5 * 60 * 1000 = 300000 ms, five minutes; the handler belongs to the main
					// looper and onDestroy does not remove this post, so the stop broadcast still
					// fires after finish().
					handler.postDelayed(runnable, 5 * 60 * 1000);
				}
				upnpPlayerActivity.this.finish();
			}
		}.execute();
	}

	private void setUri(final AndroidUpnpService upnpSvc,
			final Service player, final String uri, final boolean playUri,
			final String instanceId) {

		// Builds SetAVTransportURI for one instance; with playUri true a success sends Play, with
		// the "dummy.mp4" placeholder the reply, success or failure, sends the real sURI with
		// Play, and otherwise nothing follows.
		final Action action = player.getAction("SetAVTransportURI");
		ActionInvocation setURI = new ActionInvocation(action);
		setURI.setInput("InstanceID", new UnsignedIntegerFourBytes(instanceId));
		setURI.setInput("CurrentURI", uri);
		if (uri != "dummy.mp4") {
			setURI.setInput("CurrentURIMetaData", metaData());
		}
		ActionCallback setUriCallback = new ActionCallback(setURI) {

			@Override
			public void success(ActionInvocation invocation) {

				// Play is sent only after the renderer accepts the new URI, because a Play issued
				// before SetAVTransportURI succeeds would restart whatever was loaded before. The
				// placeholder's reply sends the cast's URI, so it lands after Stop and placeholder.
				if (playUri) {
					executePlayAction(upnpSvc, player, instanceId);
				} else if ("dummy.mp4".equals(uri)) {
					play(player, sURI, instanceId);
				}
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				// A renderer that rejects the placeholder still receives the real URI, so the
				// chain does not stall at this step.
				if ("dummy.mp4".equals(uri)) {
					play(player, sURI, instanceId);
				}
			}
		};
		upnpSvc.getControlPoint().execute(setUriCallback);

	}

	private String metaData() {
		// Wraps the current sURI in a one-item DIDL-Lite document titled "Play to DLNA", typed by
		// the mimeType field.
		return getvideo(new ContentDirectoryItem("0", "Play to DLNA", sURI), sURI, mimeType)
				.toString();
	}

	public static String getvideo(final ContentDirectoryItem contentdirectoryitem,
			String uri, String mime) {
		// Exactly one item is serialized; any generator exception is rethrown unchecked with its
		// cause kept.
		DIDLContent didlcontent = new DIDLContent();
		didlcontent.addItem(getItem(contentdirectoryitem, uri, mime));

		try {
			String xml = null;

			// Devices flagged as Xbox get the library DIDLParser output, and all other devices get
			// the DIDLWriter generator.
			if (isXbox == "Yes") {
				xml = new DIDLParser().generate(didlcontent, true);

			} else {
				DIDLWriter writer = new DIDLWriter();
				xml = writer.generate(didlcontent);

			}
			return xml;
		} catch (Exception ex) {
			throw new RuntimeException("could not generate didl xml", ex);
		}
	}

	private static Item getItem(final ContentDirectoryItem contentdirectoryitem, String uri,
			String mime) {
		// Checks run in the order video, audio or ".mp3", image or ".jpg", else video; e.g. type
		// "application/x-mpegURL" with URL ".../a.mp3" becomes audio.
		Res res = new Res();

		if (mime.contains("video")) {

			// Every video type, and every type matching no branch, is advertised as video/mp4
			// whatever the real container is.
			res.setProtocolInfo(new ProtocolInfo(
					"http-get:*:video/mp4:DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01500000000000000000000000000000"));
		} else if (mime.contains("audio") || uri.contains(".mp3")) {

			res.setProtocolInfo(new ProtocolInfo(
					"http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01500000000000000000000000000000"));
		} else if (mime.contains("image") || uri.contains(".jpg")) {

			res.setProtocolInfo(new ProtocolInfo(
					"http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_CI=0"));
		} else
			res.setProtocolInfo(new ProtocolInfo(
					"http-get:*:video/mp4:DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01500000000000000000000000000000"));

		// The resource value is the URL the renderer will fetch.
		res.setValue(uri);

		// The item id is "f-" plus the ContentDirectoryItem id, so metaData() always produces "f-0" with parent
		// "0".
		String id = "f-" + contentdirectoryitem.mId;
		String parentID = "0";
		String title = contentdirectoryitem.mTitle;
		String creator = "Cast2TV";
		// Build the DIDL metadata markup
		Res[] ares = { res };
		// Item class follows the same branch order as the protocol info above, so the two always
		// agree.
		if (mime.contains("video")) {
			return new VideoItem(id, parentID, title, creator, ares);
		} else if (mime.contains("audio") || uri.contains(".mp3")) {
			return new AudioItem(id, parentID, title, creator, ares);
		} else if (mime.contains("image") || uri.contains(".jpg")) {
			return new ImageItem(id, parentID, title, creator, ares);
		} else
			return new VideoItem(id, parentID, title, creator, ares);
	}

	private void rebuildMediaInfo() {
		// Keeps the URL, title and type but swaps in a fixed small and large image per category,
		// checked in the order image, audio, video, application, other.
		String yturl = mSelectedMedia.getContentId();
		mimeType = mSelectedMedia.getContentType();
		String title = mSelectedMedia.getMetadata().getString(
				MediaMetadata.KEY_TITLE);
		if (mimeType.contains("image")) {
			mSelectedMedia = buildMediaInfo2(title, yturl,
					"http://pixabay.com/static/uploads/photo/2012/04/14/16/38/black-34538_640.png",
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					mimeType);
		} else if (mimeType.contains("audio")) {
			String murl = yturl.replace("//", "");
			if (!murl.contains(";") && (!murl.contains("/") || murl.endsWith("/"))) {
				if (murl.endsWith("/")) {
					yturl = yturl + ";";
				} else {
					yturl = yturl + "/;";
				}
			}
			mSelectedMedia = buildMediaInfo2(
					title,
					yturl,
					"http://upload.wikimedia.org/wikipedia/commons/1/1c/DecibelAudioPlayerLogo.png",
					"http://www.psdgraphics.com/file/world-music-icon.jpg",
					mimeType);
		} else if (mimeType.contains("video")) {
			if (yturl.contains(".flv")) {
				yturl.replace(".flv", ".ts");
			}
			if (yturl.contains(".mkv")) {
				yturl.replace(".mkv", ".mp4");
			}
			mSelectedMedia = buildMediaInfo2(
					title,
					yturl,
					"http://upload.wikimedia.org/wikipedia/commons/thumb/8/87/HTML5_video_icon.svg/120px-HTML5_video_icon.svg.png",
					"http://www.streamingmedia.com/Images/ArticleImages/ArticleImage.10310.jpg",
					mimeType);
		} else if (mimeType.contains("application")) {
			mSelectedMedia = buildMediaInfo2(title, yturl,
					"http://a.fsdn.com/sd/topics/internet_64.png",
					"http://media.example/streaming-video.jpg",
					mimeType);
		} else {
			mSelectedMedia = buildMediaInfo2(
					title,
					yturl,
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
					mimeType);
		}

	}

	private void executePlayAction(final AndroidUpnpService upnpSvc,
			final Service player, String instanceId) {

		// Speed "1" requests normal playback; both callbacks are empty, so a rejected Play changes
		// neither the state nor the UI.
		Action action = player.getAction("Play");
		ActionInvocation play = new ActionInvocation(action);
		play.setInput("InstanceID", new UnsignedIntegerFourBytes(instanceId));

		play.setInput("Speed", "1");

		ActionCallback playCallback = new ActionCallback(play) {

			@Override
			public void success(ActionInvocation invocation) {

			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
			}
		};
		upnpSvc.getControlPoint().execute(playCallback);

	}

	private void executeStopAction(final AndroidUpnpService upnpSvc,
			final Service player, final String instanceId) {

		Action action = player.getAction("Stop");
		ActionInvocation stop = new ActionInvocation(action);
		stop.setInput("InstanceID", new UnsignedIntegerFourBytes(instanceId));

		ActionCallback stopCallback = new ActionCallback(stop) {

			@Override
			public void success(ActionInvocation invocation) {
				// A successful Stop is followed by SetAVTransportURI with the placeholder
				// "dummy.mp4" and playUri false, so the renderer is left holding a harmless URI
				// rather than the previous stream; the cast's URI follows its reply (setUri).
				setUri(upnpSvc, player, "dummy.mp4", false, instanceId);
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				// If Stop fails, the placeholder step is skipped and the real URI is sent straight
				// away with Play.
				play(player, sURI, instanceId);
			}
		};
		upnpSvc.getControlPoint().execute(stopCallback);

	}

	/**
	 * These three wrappers always use the activity's upnpService; play sets playUri true, while
	 * setUri and stop do not lead to Play on their own.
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

	private void upplay() {
		// The tag, seeded with the pause icon in loadViews, decides the action, since
		// updatePlayButton changes only the drawable; with the initial tag the first tap shows the
		// play icon and sends Pause.
		int drawableId = (Integer) mPlayPause.getTag();
		Drawable pp = getResources().getDrawable(R.drawable.ic_av_pause_dark);
		if (drawableId != R.drawable.ic_av_pause_dark) {
			mPlayPause.setImageDrawable(pp);
			mPlayPause.setTag(R.drawable.ic_av_pause_dark);
			// Play and Pause are dispatched from a fresh thread so the click handler never waits
			// on the network.
			new Thread(new Runnable() {

				public void run() {
					try {
						executePlayAction(upnpService, service, "0");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		} else {

			mPlayPause.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_av_play_dark));
			mPlayPause.setTag(R.drawable.ic_av_play_dark);
			new Thread(new Runnable() {

				public void run() {
					try {
						pause(service, "0");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		}
	}

	private void executeInfoAction(final AndroidUpnpService upnpSvc,
			final Service player, String instanceId) {

		// The reply overwrites mDuration and mPosition with whole seconds; a failure leaves the
		// previous values in place.
		GetPositionInfo gp = new GetPositionInfo(player) {
			@Override
			public void received(ActionInvocation invocation,
					PositionInfo positionInfo) {

				int trackDuration = (int) positionInfo
						.getTrackDurationSeconds();
				int elapsed = (int) positionInfo.getTrackElapsedSeconds();
				int remaining = (int) positionInfo.getTrackRemainingSeconds();
				mDuration = trackDuration;
				mPosition = elapsed;

			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
			}
		};
		upnpSvc.getControlPoint().execute(gp);
	}

	private void executeSeekAction(final AndroidUpnpService upnpSvc,
			final Service player, String instanceId, String tgt) {
		// The polling timer is stopped so a position reply does not move the thumb while the seek
		// is pending.
		stopTrickplayTimer();

		upnpSvc.getControlPoint().execute(new SeekCallback(player, tgt));
	}

	private void executePauseAction(final AndroidUpnpService upnpSvc,
			final Service player, String instanceId) {

		Action action = player.getAction("Pause");
		ActionInvocation pause = new ActionInvocation(action);
		pause.setInput("InstanceID", new UnsignedIntegerFourBytes(instanceId));

		ActionCallback pauseCallback = new ActionCallback(pause) {

			@Override
			public void success(ActionInvocation invocation) {

			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
			}
		};
		upnpSvc.getControlPoint().execute(pauseCallback);

	}

	private void setseekbar() {

		// The info query is asynchronous, so the seekbar is drawn from the previous reply's
		// values, zero on the first call.
		executeInfoAction(upnpService, service, "0");
		updateSeekbar(mPosition, mDuration);

		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				stopTrickplayTimer();
				// Progress is in milliseconds and integer division drops the fraction: 95500 ms
				// becomes 95 seconds before it is turned into a time string.
				String s = ModelUtil.toTimeString(new Long(Math.round(seekBar
						.getProgress() / 1000)).intValue());

				executeSeekAction(upnpService, service, "0", s);
				// Play follows the seek because onStartTrackingTouch paused the renderer.
				executePlayAction(upnpService, service, "0");
				restartTrickplayTimer();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Dragging pauses the renderer and stops polling so the thumb stays under the
				// finger.
				stopTrickplayTimer();
				pause(service, "0");
				stopControllersTimer();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mStartText.setText(com.google.sample.castcompanionlibrary.utils.Utils
						.formatMillis(progress));
			}
		});

		mPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upplay();
			}
		});
	}

	private void updatePlaybackLocation() {
		stopControllersTimer();

		try {
			// If the image lookup throws, a fixed image is shown instead.
			setCoverArtStatus(com.google.sample.castcompanionlibrary.utils.Utils
					.getImageUrl(mSelectedMedia, 1));
		} catch (Exception e) {
			setCoverArtStatus("http://www.streamingmedia.com/Images/ArticleImages/ArticleImage.10310.jpg");
		}

		updateControlersVisibility(true);
	}

	private void play(int position) {

		// Only restarts polling; the position argument is not sent anywhere.
		restartTrickplayTimer();

	}

	public void pause(Service player, String instanceId) {
		executePauseAction(upnpService, player, instanceId);

	}

	private void togglePlayback() {
		stopControllersTimer();
		// BUFFERING and any other state stay unchanged; only the local state and the button
		// change, no action is sent.
		switch (mPlaybackState) {
		case PLAYING:
			mPlaybackState = PlaybackState.PAUSED;
			break;
		case IDLE:
			mPlaybackState = PlaybackState.PLAYING;
			restartTrickplayTimer();
			break;
		case PAUSED:
			mPlaybackState = PlaybackState.PLAYING;
			restartTrickplayTimer();
			break;
		case BUFFERING:
			break;
		default:
			break;
		}
		updatePlayButton(mPlaybackState);
	}

	private void setCoverArtStatus(String url) {
		if (null != url) {
			// AQuery loads the image asynchronously into the view; a null URL hides the cover area
			// instead.
			mAquery.id(mCoverArt).image(url);
			mCoverArt.setVisibility(View.VISIBLE);

		} else {
			mCoverArt.setVisibility(View.GONE);

		}
		updateSeekbar(mPosition, mDuration);
	}

	private void stopTrickplayTimer() {
		try {
			if (mSeekbarTimer != null) {
				// A cancelled Timer cannot be rescheduled, so restartTrickplayTimer always creates
				// a new one.
				mSeekbarTimer.cancel();
			}
		} catch (Exception e) {
		}

	}

	private void restartTrickplayTimer() {
		try {
			stopTrickplayTimer();
			mSeekbarTimer = new Timer();
			// First tick after 100 ms, then one every 1000 ms.
			mSeekbarTimer.scheduleAtFixedRate(new UpdateSeekbarTask(), 100,
					1000);
		} catch (Exception e) {
		}

	}

	private void stopControllersTimer() {
		try {
			if (mControlersTimer != null) {
				mControlersTimer.cancel();
			}
		} catch (Exception e) {
		}

	}

	private class UpdateSeekbarTask extends TimerTask {

		@Override
		public void run() {
			// Timer threads cannot touch views, so each tick is posted to the main-thread handler;
			// it requests a fresh position and draws the previous reply, scaled from seconds to
			// milliseconds, e.g. 95 becomes 95000.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					executeInfoAction(upnpService, service, "0");
					updateSeekbar(mPosition * 1000, mDuration * 1000);
				}
			});
		}
	}

	/**
	 * This stops any external processes held by Transcoder. It is static so callers need no activity
	 * instance.
	 */
	public static void stopTranscoding() {
		try {
			// Each process is destroyed on its own check, so a missing one does not keep the other
			// alive.
			if (Transcoder.ffmpegProcess != null) {
				Transcoder.ffmpegProcess.destroy();
			}

			if (Transcoder.rtmpProcess != null) {
				Transcoder.rtmpProcess.destroy();
			}

		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	/**
	 * Created when the activity is constructed on the main thread, so its posts run there.
	 */
	private final Handler mHandler = new Handler();

	private class HideControllersTask extends TimerTask {

		@Override
		public void run() {

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Hiding also hides the action bar, as updateControlersVisibility handles
					// both.
					updateControlersVisibility(false);
					mControlersVisible = false;
				}
			});

		}
	}

	private void updateControlersVisibility(boolean show) {
		if (show) {
			getSupportActionBar().show();
			mControlers.setVisibility(View.VISIBLE);

		} else {

			getSupportActionBar().hide();
			mControlers.setVisibility(View.INVISIBLE);

		}

	}

	@Override
	protected void onDestroy() {

		// Cancelling the timers stops their threads from posting to views after the activity is
		// gone.
		stopControllersTimer();
		stopTrickplayTimer();
		super.onDestroy();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void updateSeekbar(int position, int duration) {
		// Both values are in milliseconds and are also shown as formatted text at each end of the
		// bar.
		mSeekbar.setProgress(position);
		mSeekbar.setMax(duration);
		mStartText.setText(com.google.sample.castcompanionlibrary.utils.Utils
				.formatMillis(position));
		mEndText.setText(com.google.sample.castcompanionlibrary.utils.Utils
				.formatMillis(duration));

	}

	private void updatePlayButton(PlaybackState state) {
		switch (state) {
		case PLAYING:
			mLoading.setVisibility(View.INVISIBLE);
			mPlayPause.setVisibility(View.VISIBLE);
			mPlayPause.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_av_pause_dark));
			break;
		case PAUSED:
		case IDLE:
			mLoading.setVisibility(View.INVISIBLE);
			mPlayPause.setVisibility(View.VISIBLE);
			mPlayPause.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_av_play_dark));
			break;
		case BUFFERING:
			mPlayPause.setVisibility(View.INVISIBLE);
			mLoading.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape goes fullscreen with a black background, dimming system bars on API 14 and
		// later; portrait restores both and a white background.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			// When in landscape, go fullscreen
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
			mContainer.setBackgroundColor(getResources().getColor(
					R.color.black));
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_VISIBLE);
			}
			mContainer.setBackgroundColor(getResources()
					.getColor(R.color.white));
		}

	}

	private void setupActionBar() {

		// Leaves a transparent action bar with no home button, logo or title over the player.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.ab_transparent_democastoverlay));

	}

	private void loadViews() {
		mTitleView = (TextView) findViewById(R.id.textView1);
		mAuthorView = (TextView) findViewById(R.id.textView3);

		mStartText = (TextView) findViewById(R.id.startText);
		mEndText = (TextView) findViewById(R.id.endText);
		mSeekbar = (SeekBar) findViewById(R.id.seekBar1);
		mPlayPause = (ImageView) findViewById(R.id.imageView2);
		// Seeds the tag that upplay reads to pick between Play and Pause.
		mPlayPause.setTag(R.drawable.ic_av_pause_dark);
		mLoading = (ProgressBar) findViewById(R.id.progressBar1);
		mControlers = findViewById(R.id.controllers);
		mContainer = findViewById(R.id.container);
		mCoverArt = (ImageView) findViewById(R.id.coverArtView);

	}

	private static MediaInfo buildMediaInfo2(String title, String url,
			String imgUrl, String bigImageUrl, String mime) {
		// Every item is labelled as a movie whatever its content type, with the small image added
		// before the large one and a buffered stream type.
		MediaMetadata movieMetadata = new MediaMetadata(
				MediaMetadata.MEDIA_TYPE_MOVIE);
		movieMetadata.putString(MediaMetadata.KEY_TITLE, title);

		movieMetadata.addImage(new WebImage(Uri.parse(imgUrl)));
		movieMetadata.addImage(new WebImage(Uri.parse(bigImageUrl)));

		return new MediaInfo.Builder(url)
				.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setContentType(mime).setMetadata(movieMetadata).build();
	}

}
