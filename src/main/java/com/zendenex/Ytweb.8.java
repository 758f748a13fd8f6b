package com.zendenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("NewApi")
public class Ytweb extends Activity {

	private String UA;
	private String AndroidUA="Mozilla/5.0 (Linux; U; Android 4.4.2; Nexus 5 Build/KOT49H) AppleWebKit/537.16 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.16";

	private String nvl, ssl,ytl;
	private AsyncTask async;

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

	private void handleNavigation(MediaInfo info, boolean autoStart) {
		Intent intent = new Intent(this, BrowserActivity.class);

		intent.putExtra("media", com.google.sample.castcompanionlibrary.utils.Utils.fromMediaInfo(info));
		intent.putExtra("shouldStart", autoStart);
		startActivity(intent);
	}
	private void handleNavigationd(MediaInfo info, boolean autoStart,boolean t) {
		Intent intent = new Intent(this, BrowserActivity.class);

		intent.putExtra("media", com.google.sample.castcompanionlibrary.utils.Utils.fromMediaInfo(info));
		intent.putExtra("shouldStart", autoStart);
		intent.putExtra("timer", t);

			startActivity(intent);

	}
	private void handleNavigation2(MediaInfo info, boolean autoStart) {
		Intent intent = new Intent(this, LocalPlayerActivity.class);
		intent.putExtra("media", com.google.sample.castcompanionlibrary.utils.Utils.fromMediaInfo(info));
		intent.putExtra("shouldStart", autoStart);
		startActivity(intent);
	}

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
				

					HttpGet hGet1 = new HttpGet("http://www.dailymotion.com/embed/video/" + ytid);
					hGet1.setHeader("Referer", "http://www.dailymotion.com/video/" + ytid);
					hGet1.setHeader("User-Agent",
							"Mozilla/5.0 (Windows; U; Windows NT 5.1; en-GB; rv:1.9.0.3) Gecko/2008092417 Firefox/3.0.3");
					String vidata;


					vidata = hClient.execute(hGet1, rHandler);

					if (dmq == null)
						dmq = "sd";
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


	protected String mos(String kw) {
		final String nvid = kw;
		nvl = null;
		async = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				HttpClient hClient = new DefaultHttpClient();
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

	protected String nv(String kw, String host) {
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

	protected String ssf(String kw, String host) {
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
						matcher = Pattern.compile("id=(.+?)&mobile=1\"").matcher(content);
						if (matcher.find()) {
							xml_url = matcher.group(1);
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

	private String nvr(String kw) {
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

	private String ss(String kw) {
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

	protected void gd(String kw) {

		final String ytid = kw;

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
						}

					} 
                    else				
					{
					
						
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
				if (ytl != null) {
				
                    	if (ytl.contains("doc error")) {
                    		Toast.makeText(Ytweb.this,"Google docs Error Message: Unable to play this video at this time. The number of allowed playbacks has been exceeded. Please try again later.",0).show();
						}else if(ytl.contains("format error"))
						{
							Toast.makeText(Ytweb.this,"No Playable format found",0).show();
						}
					else{ 
							MediaInfo selectedMedia = buildMediaInfo2("Google Video", "mp4 video", "Google", ytl,
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
							"http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg", "video/mp4");
							handleNavigation(selectedMedia, true);
					     }

				} else {
					Toast.makeText(Ytweb.this, "Error Playing Google Video", 0).show();
				}
			}
		}.execute();
	}
	
	}
