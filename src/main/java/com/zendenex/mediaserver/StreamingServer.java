/*
 * Answers HTTP requests on top of NanoHTTPD, choosing by path between live transcoder output, HLS
 * playlists and segments, an on-demand FLV transcode, and plain files under the web root. Live
 * routes wrap the output stream of the shared Transcoder process. Playlist requests start or reuse
 * a transcode, wait for test.m3u8 to appear in a fixed Downloads folder, and rewrite it as a VOD
 * list before serving it. Segment requests read .ts files from that folder and prune older ones in
 * the background. All requests share state through Transcoder's static fields and the static
 * lastSegment.
 */
package com.zendenex.mediaserver;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.android.vending.licensing.util.Base64;
import com.zendenex.BrowserActivity;
import com.zendenex.Transcoder;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Scanner;

public class StreamingServer extends NanoHTTPD {

	/**
	 * Root handed to serveFile for any path that no special route matches; it is kept as given,
	 * while the superclass receives the absolute form.
	 */
	private File homeDir;
	/**
	 * Segment index held as text; the playlist branch parses it and adds 3 when it is nonzero, so
	 * "5" yields test8.ts.
	 */
	public static String lastSegment="0";

	private Response streamingResponse = null;
	private String streamUrl = null;

	private Process tffmpegProcess = null;

	public StreamingServer(int port, String wwwroot) throws IOException {
		super(port, new File(wwwroot).getAbsoluteFile());
		homeDir = new File(wwwroot);

	}


	/**
	 * Reads every line into memory first, because opening the writer with append false truncates
	 * the file. It then writes the VOD type after #EXTM3U and a discontinuity tag after each line
	 * containing .ts. For example, #EXTM3U, #EXTINF:10.0, test0.ts, #EXT-X-ENDLIST becomes
	 * #EXTM3U, #EXT-X-PLAYLIST-TYPE:VOD, #EXTINF:10.0, test0.ts, #EXT-X-DISCONTINUITY.
	 */
	public void rewriteAsVod(File file, int lineIndex) throws IOException {
		if (fileContains(file, "#EXT-X-PLAYLIST-TYPE:VOD")) return; // already rewritten since ffmpeg last wrote it
		List<String> lines = new LinkedList<String>();

		Scanner reader = new Scanner(new FileInputStream(file), "UTF-8");
		while (reader.hasNextLine()) {
			lines.add(reader.nextLine());
		}
		reader.close();
		// Only the final line is checked for ENDLIST. An empty file throws
		// IndexOutOfBoundsException here, which the callers in serve catch and print.
		if(lines.get(lines.size()-1).contains("ENDLIST")){
			lines.remove(lines.size()-1);
		}
		BufferedWriter writer = new BufferedWriter(new FileWriter(file, false));
		for (String line : lines) {
			if(line.equals("#EXTM3U")){
				writer.write(line + "\r\n" + "#EXT-X-PLAYLIST-TYPE:VOD" +"\r\n");
			}
			else{
				if (line.contains(".ts")) {
					writer.write(line + "\r\n" + "#EXT-X-DISCONTINUITY" +" \r\n");
				}
				else{
					writer.write(line + "\r\n");
				}

			}
		}

		writer.flush();
		writer.close();
	}

	/**
	 * Scans the whole file without stopping at the first hit and returns true if any single line
	 * contains text; text that spans two lines never matches.
	 */
	public boolean fileContains(File file, String text) throws IOException {
		boolean confirm=false;
		Scanner reader = new Scanner(new FileInputStream(file), "UTF-8");
		while (reader.hasNextLine()) {
			if(reader.nextLine().contains(text)){
				confirm=true;
			}
		}
		reader.close();
		return confirm;
	}

	/**
	 * Compares canonical paths, which resolve .. segments. The appended separator makes the prefix
	 * match whole directory names, so with base /d/seg the file /d/seg2/x.ts is rejected while
	 * /d/seg/x.ts passes.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return filePath.startsWith(basePath);
	}

	// Removes segments test(N-10).ts .. test(N-5).ts once segment N is served
	private void deleteOldSegments(File home) {
		// Both checks look at the full path, but the number is parsed from the file name alone.
		if (home.getAbsolutePath().contains(".ts") && home.getAbsolutePath().contains("test")) {
			int x = Integer.parseInt(home.getName().replace("test", "").replace(".ts", ""));
			if (x >= 10) {
				// For N=17 this deletes test7.ts through test12.ts; below N=10 nothing is removed,
				// so the indices never go negative.
				for (int i = (x - 10); i <= (x - 5); i++) {
					try {
						File file_deleted = new File(home.getParent(), "test" + i + ".ts");
						if (file_deleted.exists()) {
							file_deleted.delete();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		}
	}

	/**
	 * Routes by path: the three live paths ignore case, while the /tcode and /transcode prefixes
	 * do not. Most routes begin with a 404 text response and replace it only when a stream opens.
	 */
	@Override
	public Response serve(String uri, String method, Properties header, Properties parms, Properties files) {
		Response res = null;
		if (uri.equalsIgnoreCase("/tlive.mpg")) {
				res = new Response("404 Not Found", "text/plain", "Error 404, file not found.");
				// The shared transcoder output is served only while a process exists; /test.flv
				// and /alive.mp3 repeat this with other MIME types.
				if(Transcoder.ffmpegProcess!=null) {

					BufferedInputStream is = new BufferedInputStream(Transcoder.ffmpegOutput);

					if (is != null && Transcoder.ffmpegProcess != null) {
						res = new Response("200 OK", "video/mpeg", is);
						res.addHeader("ETag", Integer.toHexString(new Random().nextInt()));
						res.addHeader("Connection", "Keep-alive");
						res.addHeader("Accept-Ranges", "bytes");
						res.isStreaming = true;
						streamingResponse = res;

					}

				}

			return res;
		}
		 else if (uri.equalsIgnoreCase("/test.flv")) {
				res = new Response("404 Not Found", "text/plain", "Error 404, file not found.");
				if(Transcoder.ffmpegProcess!=null) {
					BufferedInputStream is = new BufferedInputStream(Transcoder.ffmpegOutput);
					if (is != null && Transcoder.ffmpegProcess!=null) {
						res = new Response("200 OK", "video/flv", is);
						res.addHeader("ETag", Integer.toHexString(new Random().nextInt()));
						res.addHeader("Connection", "Keep-alive");
						res.addHeader("Accept-Ranges", "bytes");
						res.isStreaming = true;
						streamingResponse = res;
					}
				}


			return res;
		}

		else if(uri.equalsIgnoreCase("/alive.mp3")){
					res = new Response("404 Not Found", "text/plain", "Error 404, file not found.");
				if(Transcoder.ffmpegProcess!=null) {
					BufferedInputStream is = new BufferedInputStream(Transcoder.ffmpegOutput);
					if (is != null && Transcoder.ffmpegProcess!=null) {
						res = new Response("200 OK", "audio/mp3", is);
						res.addHeader("ETag", Integer.toHexString(new Random().nextInt()));
						res.addHeader("Connection", "Keep-alive");
						res.addHeader("Accept-Ranges", "bytes");
						res.isStreaming = true;
						streamingResponse = res;

					}
				}
			return res;
		}

		else if (uri.startsWith("/tcode")) {
			// Expects /tcode/<web-safe Base64 of the source URL>/trans.m3u8. If decoding fails,
			// the encoded text is kept as the URL.
			if (uri.contains(".m3u8")) {
				String url = uri.replaceFirst("/tcode/", "");
				url=url.replace("/trans.m3u8","");
				try {
					url = new String(Base64.decodeWebSafe(url));
				} catch (Exception e) {
					e.printStackTrace();
				}

				final String finalUrl = url;
				final File videoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Cast2TV");
				videoDirectory.mkdirs();
				File m3u8File = new File(videoDirectory, "test.m3u8");

				int nextTs=Integer.parseInt(lastSegment);
				if(nextTs!=0){
					nextTs=nextTs+3;
				}
				String nextFile="test"+nextTs+".ts";

				// With no playlist yet, a transcode starts unless the same URL is already current
				// and Transcoder.frame is set. Every path then blocks this request for 20 seconds.
				if(!m3u8File.exists()) {

					if(Transcoder.currentUrl!=null){
						if(url.contentEquals(Transcoder.currentUrl)){
							if(Transcoder.frame){
								try {
									Thread.sleep(20000);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else{

								// A new thread destroys any running process and starts an m3u8
								// transcode of the decoded URL, so this request can sleep
								// meanwhile.
								new Thread(new Runnable() {
									@Override
									public void run() {
										if(Transcoder.ffmpegProcess!=null){
											Transcoder.ffmpegProcess.destroy();
										}
										Transcoder.transcode(finalUrl, BrowserActivity.ctx.getApplicationContext(), "m3u8");
									}
								}).start();

								try {
									Thread.sleep(20000);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}

						else{
							new Thread(new Runnable() {
								@Override
								public void run() {
									if(Transcoder.ffmpegProcess!=null){
										Transcoder.ffmpegProcess.destroy();
									}
									Transcoder.transcode(finalUrl, BrowserActivity.ctx.getApplicationContext(), "m3u8");
								}
							}).start();

							try {
								Thread.sleep(20000);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
					else{

						new Thread(new Runnable() {
							@Override
							public void run() {
								if(Transcoder.ffmpegProcess!=null){
									Transcoder.ffmpegProcess.destroy();
								}
								Transcoder.transcode(finalUrl, BrowserActivity.ctx.getApplicationContext(), "m3u8");
							}
						}).start();

						try {
							Thread.sleep(20000);
						} catch (Exception e) {
							e.printStackTrace();
						}


					}

				}


				// If the playlist is still missing, one more 20-second wait runs, so a request can
				// block for up to 40 seconds.
				if (!m3u8File.exists()){

					try {
						Thread.sleep(20000);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!m3u8File.exists()){
						// Transcoding produced no playlist: serve a fixed single-segment one
						m3u8File=new File(BrowserActivity.ctx.getExternalCacheDir(),"e.m3u8");
						// The writer is flushed before fOut closes, since closing only the
						// underlying stream would drop characters still buffered in the writer.
						try {
							FileOutputStream fOut = new FileOutputStream(m3u8File);
							OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
							try {
								String data ="#EXTM3U" + "\r\n"
										+ "#EXT-X-PLAYLIST-TYPE:VOD" + "\r\n"
										+ "#EXT-X-VERSION:3" + "\r\n"
										+ "#EXT-X-MEDIA-SEQUENCE:0" + "\r\n"
										+ "#EXT-X-ALLOW-CACHE:YES" + "\r\n"
										+ "#EXT-X-TARGETDURATION:11" + "\r\n"
										+ "#EXTINF:10.080000," +"\r\n"
										+ "http://files.example/host/FOLDER_ID/etn.ts" +"\r\n"
										+ "#EXT-X-ENDLIST";

								myOutWriter.write(data + "\r\n");
								myOutWriter.flush();
							} finally {
								fOut.close();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					else{
						try {
							rewriteAsVod(m3u8File, 10);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}


				}
				else{
					// rewriteAsVod returns early once the VOD marker is present, so repeated
					// playlist requests do not stack tags.
					try {
						rewriteAsVod(m3u8File, 10);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				res = new Response("404 Not Found", "text/plain", "Error 404, file not found.");

				try {
					InputStream is = new FileInputStream(m3u8File);
					if (is != null) {
						res = new Response("200 OK", "application/x-mpegURL", is);
						res.addHeader("ETag", Integer.toHexString(new Random().nextInt()));
						res.addHeader("Connection", "Keep-alive");
						res.addHeader("Accept-Ranges", "bytes");
						// Allowing any origin lets browser-based players on other hosts fetch the
						// playlist and the segments.
						res.addHeader("Access-Control-Allow-Origin", "*");
						res.isStreaming = true;
						streamingResponse = res;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}

			else if (uri.contains(".ts")) {

				// The greedy pattern strips everything up to the last slash, so
				// /tcode/abc/test12.ts becomes test12.ts.
				final String url =  uri.replaceAll("/tcode/.*/", "");
				res = new Response("404 Not Found", "text/plain", "Error 404, file not found.");

				try {
					final File segmentDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Cast2TV");
					final File segmentFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Cast2TV" + "/" + url);
					// A name that resolves outside the segment folder gets the 404 before any file
					// is opened.
					if (!isInsideDirectory(segmentDirectory, segmentFile)) {
						return res;
					}
					InputStream is = new FileInputStream(segmentFile);
					if (is != null) {

						res = new Response("200 OK", "video/MP2T", is);
						res.addHeader("ETag", Integer.toHexString(new Random().nextInt()));
						res.addHeader("Connection", "Keep-alive");
						res.addHeader("Accept-Ranges", "bytes");
						res.addHeader("Access-Control-Allow-Origin", "*");
						res.isStreaming = true;
						streamingResponse = res;

						// Old segments are deleted on an AsyncTask, so the deletes add no delay to
						// this response.
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {

								deleteOldSegments(segmentFile);
								return null;
							}

						}.execute();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		else if(uri.startsWith("/transcode")){

			// Expects /transcode/<web-safe Base64 of the source URL>/trans.flv; text that cannot
			// be decoded is used unchanged as the URL.
			final String url =  uri.replaceFirst("/transcode/", "").replace("/trans.flv","");
			String newUrl="";
			try {
				newUrl = new String(Base64.decodeWebSafe(url));
			} catch (Exception e) {
				e.printStackTrace();
				newUrl = url;
			}

			final String finalUrl=newUrl;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(Transcoder.ffmpegProcess!=null){
						Transcoder.ffmpegProcess.destroy();
					}
					Transcoder.transcode(finalUrl, BrowserActivity.ctx.getApplicationContext(), "flv");
				}
			}).start();

			try {
				Thread.sleep(5000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Polls the process stdout every 5 seconds, up to four times, and logs the byte count
			// at the first poll that finds data. The polls do not change the response; a null
			// process throws here and the catch absorbs it.
			try {
				if(Transcoder.ffmpegProcess.getInputStream().available()>0){
					Log.d("Cast2Tv-mp4","Available mp4-1: "+Transcoder.ffmpegProcess.getInputStream().available());
				}
				else{
					try {
						Thread.sleep(5000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(Transcoder.ffmpegProcess.getInputStream().available()>0){
						Log.d("Cast2Tv-mp4","Available mp4-2: "+Transcoder.ffmpegProcess.getInputStream().available());
					}
					else{
						try {
							Thread.sleep(5000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(Transcoder.ffmpegProcess.getInputStream().available()>0){
							Log.d("Cast2Tv-mp4","Available mp4-3: "+Transcoder.ffmpegProcess.getInputStream().available());
						}
						else{
							try {
								Thread.sleep(5000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(Transcoder.ffmpegProcess.getInputStream().available()>0){
								Log.d("Cast2Tv-mp4","Available mp4-4: "+Transcoder.ffmpegProcess.getInputStream().available());
							}

						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			res = new Response("404 Not Found", "text/plain", "Error 404, file not found.");

			try {
				// This route reads the process stdout directly, whereas the live routes read
				// Transcoder.ffmpegOutput.
				if(Transcoder.ffmpegProcess!=null) {
					BufferedInputStream is = new BufferedInputStream(Transcoder.ffmpegProcess.getInputStream());

					if (is == null) {
						Log.d("Cast2Tv-mp4", "Available mp4-serve null IS");
					}

					else {
						res = new Response("200 OK", "video/x-flv", is);
						res.addHeader("ETag", Integer.toHexString(new Random().nextInt()));
						res.addHeader("Connection", "Keep-alive");
						res.addHeader("Accept-Ranges", "bytes");
						res.addHeader("Access-Control-Allow-Origin", "*");
						res.isStreaming = true;
						streamingResponse = res;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else {
			// Any other path is served from the web root by NanoHTTPD's file handler, with
			// directory listing allowed.
			res = serveFile(uri, header, homeDir, true);

		}

		return res;


	}

}
