/*
 * Runs an ffmpeg binary as a child process to re-encode a media URL into output that a
 * StreamingServer can serve, and probes URLs for their stream details. transcode cleans up the URL
 * and replaces any earlier worker thread. The new thread unpacks the binary, picks arguments by
 * format and protocol, starts ffmpeg and exposes its stdout through ffmpegOutput. The worker then
 * reads ffmpeg's stderr and, on chosen error lines, kills the process and either stops or calls
 * transcode again with the URL, format and context saved in static fields. All transcode state is
 * static and shared, so one transcode is tracked at a time, while getMediaInfo uses its own
 * process.
 */
package com.zendenex;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zendenex.mediaserver.MediaServer;
import com.zendenex.mediaserver.StreamingServer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import org.chromium.media.MediaPlayerBridge;

public class Transcoder {
	
	/**
	 * The running transcoder; each new worker destroys it before starting its own, and stopserver
	 * destroys it too.
	 */
	public static Process ffmpegProcess; 
	/**
	 * Destroyed together with ffmpegProcess on every stop, restart and new run.
	 */
	public static Process rtmpProcess;
	/**
	 * The context of the latest transcode or probe, reused when a stderr line triggers a restart.
	 */
	public static Context currentContext;
	
	/**
	 * Format of the current run, saved with currentUrl so a restart rebuilds the same command;
	 * cleared when a new run kills the previous process.
	 */
	private static String currentFormat;
    /**
     * ffmpeg's stdout wrapped in a 128 KiB (131072-byte) buffer; replaced on each start, so a
     * holder of the old reference still has the killed process's stream.
     */
    public static InputStream ffmpegOutput;
    public static InputStream rfis;
    public static String currentUrl;
    public static StreamingServer streamingServer;
    /**
     * Incremented on every automatic restart from the stderr loop and never reset in this class.
     */
    public static int restartCount = 0;
    /**
     * Set when ffmpeg prints a progress line starting with "frame", cleared on any line containing
     * "error".
     */
    public static boolean frame = false;
	    
	/**
	 * Creates the server on MediaServer.PORT with root "/"; on IOException it only logs, so
	 * streamingServer keeps whatever value it had before.
	 */
	public static void startserver(Context mContext){
	    try {    	
        	streamingServer = new StreamingServer(MediaServer.PORT, "/");
	    Log.i("Tserver", "Transcoding Server Initialized");
	    } catch (IOException e) {
	    	Log.e("Tserver", "Transcoding Server Initialization Error");
	    e.printStackTrace();
	    }
	    }
	    
	/**
	 * Kills both ffmpeg processes first, then stops the server and nulls it so a later startserver
	 * builds a fresh one; an exception in the first part is printed and the server is still
	 * stopped.
	 */
	public static void stopserver(){
		 try{
	     if (ffmpegProcess != null) {
	        ffmpegProcess.destroy();
	     }
	     if (rtmpProcess != null) {
	        rtmpProcess.destroy();
	     }
	     }catch(Exception e){
	    	 try {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
				Log.e("Tserver", "Transcoding Server Stoppoing Error");
				return;
			}
	     }
	     try{
	     if (streamingServer != null){    	
			streamingServer.stop();
			streamingServer = null;
			Log.i("Tserver", "Transcoding Server Stopped");		
	     }
	     }catch(Exception e){
	    	 e.printStackTrace();
	     }
	     }
	
	public static void transcode(String url, android.content.Context context, String format){		
		if (url.startsWith("403&")){
			url = url.replaceAll("4(.*)http:", "http:");
		}
		// For playlists routed through this app's own MediaServer address, the address prefix and
		// the slash after it are dropped, leaving the remote URL that followed.
		if (url.contains(".m3u8")){		
			String ladd = "http://" + MediaServer.getAddress();
			if (url.startsWith(ladd)){
				url = url.replace(ladd + "/", "");
			}
		}
		if (format == "mp3" && url.endsWith(";")){
			url = url.substring(0,url.length()-1);
		}
		
		// Copies into finals because the anonymous Runnable may only capture effectively final
		// locals, and url was reassigned above.
		final String fmt = format;
		final String url1 = url;		
		final android.content.Context context1 = context;
		
		// Only one worker is tracked; an alive one is interrupted, but interrupt does not break a
		// blocking stream read, so its stderr loop ends when the new worker destroys
		// ffmpegProcess.
		if (transcodeThread != null){
			if (transcodeThread.isAlive()) {
				Log.d("tct", "tct alive");
				transcodeThread.interrupt();
				transcodeThread = null;
				Log.d("tct", "tct alive destroy");
	        } else {
	            transcodeThread = null;
	            Log.d("tct", "tct destroy");
	        }			
		}		
		
		transcodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
        	// Kills the previous run first, which also lets the old worker's readLine return and
        	// end its loop; currentUrl and currentFormat are set again below for this run.
        	if (ffmpegProcess != null) {
        		currentUrl = null;
        		currentFormat = null;
 		        ffmpegProcess.destroy();
 		     }
 		     if (rtmpProcess != null) {
 		        rtmpProcess.destroy();
 		     }
        	
       	 try {
       		       		
       		String url = url1;
       		currentUrl = url;
       		String ffpath = null;
       		String format = fmt;
       		currentFormat = format;
       		currentContext = context1;
       		final Context context = context1;
       		String[] commandStr;
       		
       		// The binary is unpacked once into cacheDir/ffmpeg: on API 21+ from the raw resource,
       		// below that from libffmpeg.so in the app's lib directory; later runs reuse the
       		// existing file.
       		File fffile = new File(context.getApplicationContext()
 			       .getCacheDir(), "ffmpeg");
 		
 		if (!fffile.exists()) {
 			File flfile = new File(context.getApplicationContext()
 				       .getApplicationInfo().dataDir
 				       + "/lib", "libffmpeg.so");
 			
 			InputStream ins;
 			if (Build.VERSION.SDK_INT >= 21) {
 				ins = context.getApplicationContext().getResources().openRawResource(R.raw.ffmpeg);
 			} else {
 				 ins =  new FileInputStream(flfile);
 			}
 			
 			OutputStream os = new FileOutputStream(fffile);
 			
 			try {
 				// Copies in 10 KiB chunks until read returns -1; the output file is closed in
 				// finally even when a read fails.
 				byte[] buffer = new byte[10240];  
 				int read;
 				while ((read = ins.read(buffer)) != -1) 
 				{
 					os.write(buffer, 0, read);
 				}
 				os.flush();		
 			}finally {
               os.close();
 			}
 		}
 		ffpath = fffile.getAbsolutePath();
 		
 		 try {

 	            // Runs on every call, also when the file already existed; a failure is only
 	            // printed.
 	            String command = "chmod 777 "
 	                           + ffpath;
 	            Runtime.getRuntime().exec(command).waitFor();

 	        } catch (Exception e) {
 	            e.printStackTrace();
 	        }
 		
		// Default command: mpeg2video plus mp2 audio in an MPEG program stream on stdout, paced
		// with -re; a format that sets no cmd below falls back to it.
		commandStr = ffArgs(ffpath, "-hide_banner -re -i", url, "-strict experimental -codec:v mpeg2video -aspect 1920:1080 -qscale:v 8 -b:v 2500k -bt 300k -codec:a mp2 -ac 2 -b:a 96k -avioflags direct -chunk_size 124596 -f mpeg -");

 		String[] cmd = null;
 		
 		// mpg drops -re from the default; the protocol checks below replace it entirely, and since
 		// each overwrites cmd the last matching check wins, e.g. an rtsp URL containing "rtmp"
 		// later on gets the rtmp arguments.
 		if (format == "mpg"){
 			commandStr = ffArgs(ffpath, "-hide_banner -i", url, "-strict experimental -codec:v mpeg2video -aspect 1920:1080 -qscale:v 8 -b:v 2500k -bt 300k -codec:a mp2 -ac 2 -b:a 96k -avioflags direct -chunk_size 124596 -f mpeg -");
 	 		
 		 if (url.contains(".m3u8")){	        	
 		    
 		    // Builds an HTTP header block for ffmpeg, each entry ending in ";\r\n"; when
 		    // MediaPlayerBridge.headers is set, only its Cookie and User-Agent entries are copied.
 		    String headers = "";
 		    if (MediaPlayerBridge.headers != null){ 		   		    	
 		    for (Map.Entry<String, String> entry : MediaPlayerBridge.headers.entrySet())
 		    {
 		    	if (entry.getKey().contains("Cookie")){
 			    headers = headers + entry.getKey() + ": " + entry.getValue() + ";\r\n";		    			
 		    	}
 		    	else if (entry.getKey().contains("User-Agent")){
 		    		headers = headers + entry.getKey() + ": " + entry.getValue() + ";\r\n";
 		    	}
 		    	    }
 		    }
 		    else{
 		    String lurl = "";
 		    String domain = null;
 		    try {
 		    URL fulurl = new URL(url);
 		    domain = fulurl.getHost();
 		    } catch (Exception e) {
 				e.printStackTrace();
 			}
 		    if (Ytweb.xc != null){
 		    // If URL parsing failed, the host part is cut out by hiding "//" as "**", taking the
 		    // text before the next "/" and restoring "//".
 		    if (domain == null){
 		    	String fu = url.replace("//", "**");
 		    	String ur = fu.substring(0, fu.indexOf("/"));
 		    	String us = ur.replace("**", "//");
 		    	domain = us.replace("http://","".replace("https://", ""));
 		    }
 		    	
 		    int lp = url.lastIndexOf("/");
 		    if (lp != -1){
 		    lurl = url.substring(0, lp);
 		    }
 		    if (Ytweb.xc.getCookie(url) != null){
 		    headers =  headers + "Cookie: " + Ytweb.xc.getCookie(url) + ";\r\n"; 
 		    if (lurl.isEmpty()){
 		    	headers = headers + "Referer: http://" + domain + ";\r\n";	
 		    } else {
 		    headers = headers + "Referer: " + lurl + ";\r\n";
 		    }
 		    }
 		    else{
 		     if (lurl.isEmpty()){
 		     if (Ytweb.xc.getCookie(domain) != null){
 		    	headers =  headers + "Cookie: " + Ytweb.xc.getCookie(domain) + ";\r\n"; 		    	
 		    	headers = headers + "Referer: http://" + domain + ";\r\n";
 		      }
 		    }else{
 		    if (Ytweb.xc.getCookie(lurl) != null){
 		    headers =  headers + "Cookie: " + Ytweb.xc.getCookie(lurl) + ";\r\n"; 		    	
 		    headers = headers + "Referer: " + lurl + ";\r\n";
 		      }
 		    }
 		   	}
 		    }
 		    }
 		    	
 		    // -headers is passed only when the block is longer than 10 characters, so an empty
 		    // block leads to the same command without it.
 		    if (headers.length() > 10){
 		    String[] args = new String[]{ffpath, "-y", "-re", "-i", url, "-headers", headers, "-strict", "experimental", "-codec:v", "mpeg2video", "-aspect", "1920:1080", "-qscale:v", "8", "-b:v", "2500k", "-bt", "300k", "-codec:a", "mp2", "-ac", "2", "-b:a", "96k", "-avioflags", "direct", "-chunk_size", "124596", "-f", "mpeg", "-"};	
 		    	cmd = args;
 		    	
 		    } else {
 		    	String[] args = new String[]{ffpath, "-y", "-re", "-i", url, "-strict", "experimental", "-codec:v", "mpeg2video", "-aspect", "1920:1080", "-qscale:v", "8", "-b:v", "2500k", "-bt", "300k", "-codec:a", "mp2", "-ac", "2", "-b:a", "96k", 
 		                             "-avioflags", "direct", "-chunk_size", "124596", "-f", "mpeg", "-"};
 		        cmd = args;	
 		    }
 		    
 		    }
 		    // RTSP input is forced over TCP transport.
 		    if (url.contains("rtsp://")){
 		    String[] args = new String[]{ffpath, "-y", "-re", "-rtsp_transport", "tcp", "-i", url, "-strict", "experimental", "-codec:v", "mpeg2video", "-aspect", "1920:1080", "-qscale:v", "8", "-b:v", "2500k", "-bt", "300k", "-codec:a", "mp2", "-ac", "2", "-b:a", "96k", 
 		                             "-avioflags", "direct", "-chunk_size", "124596", "-f", "mpeg", "-"};
  		    cmd = args;	
 		    }
 		    if (url.contains("mms://")){
 		    String[] args = new String[]{ffpath, "-y", "-re", "-i", url.replace("mms://", "mmsh://"), "-strict", "experimental", "-codec:v", "mpeg2video", "-aspect", "1920:1080", "-qscale:v", "8", "-b:v", "2500k", "-bt", "300k", "-codec:a", "mp2", "-ac", "2", "-b:a", "96k", 
 		                             "-avioflags", "direct", "-chunk_size", "124596", "-f", "mpeg", "-"};
  		    cmd = args;	
 		    }
 		    if (url.contains("rtmp")){
 		    String[] args = new String[]{ffpath, "-y", "-re", "-i", url, "-strict", "experimental", "-codec:v", "mpeg2video", "-aspect", "1920:1080", "-qscale:v", "8", "-b:v", "2500k", "-bt", "300k", "-codec:a", "mp2", "-ac", "2", "-b:a", "96k", 
 		                             "-avioflags", "direct", "-chunk_size", "124596", "-f", "mpeg", "-"};
  		    cmd = args;	
 		    }
 		
 		}
      // HLS output goes to Downloads/Cast2TV/test.m3u8 instead of stdout; the default keeps a
      // one-entry playlist of 2-second segments, while rtsp, mms and rtmp inputs get 640x360 at
      // 600k with 10-second segments and three entries, and rtmp copies the video codec.
      if (format == "m3u8"){
	    String ip = url;
	    String op = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Cast2TV/test.m3u8";
	    String[] args = new String[]{ffpath, "-y", "-re", "-i", ip, "-fflags", "+genpts+igndts", "-crf", "20", "-preset", "ultrafast", "-acodec", "aac", "-strict", "experimental", "-ar", "44100", "-ac", "2", "-b:a", "96k", "-vcodec", "h264", "-aspect", "1920:1080", "-r", "25", "-b:v", "1200k", "-bsf:v", "dump_extra", "-pix_fmt", "yuv420p", "-hls_time", "2", "-hls_list_size", "1", op};    	    
	    cmd = args;		    
	    if (ip.startsWith("rtsp")){
	    	String[] argss = new String[]{ffpath, "-y", "-re", "-rtsp_transport", "tcp", "-i", ip, "-fflags", "+genpts+igndts", "-crf", "10", "-preset", "ultrafast", "-acodec", "aac", "-strict", "experimental", "-ar", "44100", "-ac", "2", "-b:a", "96k", "-vcodec", "h264", "-s", "640x360", "-r", "25", "-b:v", "600k", "-bt", "200k", "-bsf:v", "h264_mp4toannexb", "-f", "hls", "-g", "10", "-hls_time", "10", "-hls_list_size", "3", op};		    
	    	cmd = argss;		    
	    }
	    if (ip.startsWith("mms")){
    	String[] demms = new String[]{ffpath, "-y", "-re", "-i", ip.replace("mms://", "mmsh://"), "-fflags", "+genpts+igndts", "-preset", "ultrafast", "-acodec", "aac", "-strict", "experimental", "-ar", "44100", "-ac", "2", "-b:a", "96k", "-vcodec", "h264", "-s", "640x360", "-r", "25", "-b:v", "600k", "-bt", "200k", "-bsf:v", "h264_mp4toannexb", "-f", "hls", "-g", "10", "-hls_time", "10", "-hls_list_size", "3", op};		    
    	cmd = demms;
	    }
	    if (ip.startsWith("rtmp")){
	    	String[] argrt = new String[]{ffpath, "-y", "-re", "-fflags", "+genpts+igndts", "-i", ip, "-preset", "ultrafast", "-acodec", "aac", "-strict", "experimental", "-ar", "44100", "-ac", "2", "-b:a", "96k", "-vcodec", "copy", "-s", "640x360", "-r", "25", "-b:v", "600k", "-bt", "200k", "-bsf:v", "h264_mp4toannexb", "-f", "hls", "-g", "10", "-hls_time", "10", "-hls_list_size", "3", op};		    
	    	cmd = argrt;
	    }
        }	
 		
      // flv arguments are built only for rtmp input, copying video and re-encoding audio to AAC
      // onto stdout; any other flv input falls back to the mpeg default from above.
      if (format == "flv"){
	    String ip = url;
	    String[] codec = null;
	    	    
	    if (ip.startsWith("rtmp")){
 	    codec = new String[]{ffpath, "-y", "-re", "-fflags", "+genpts+igndts", "-i", ip, "-preset", "ultrafast", "-acodec", "aac", "-strict", "experimental", "-ar", "44100", "-ac", "2", "-b:a", "96k", "-vcodec", "copy", "-s", "640x360", "-r", "25", "-b:v", "600k", "-bt", "200k", "-bsf:v", "dump_extra", "-f", "flv", "-"};		    
	    cmd = codec;		    
	    }
 		}	
      
      // mp3 replaces the default with audio-only MP3 at 192k; cmd is still null for mp3 here, so
      // this list is used.
      if (format == "mp3"){
 		commandStr = ffArgs(ffpath, "-hide_banner -y -re -i", url, "-strict experimental -codec:a mp3 -b:a 192k -f mp3 -");
      } 		
 		
 		if (cmd == null){
 		 cmd = commandStr;
 		}
 		ProcessBuilder fp = new ProcessBuilder(cmd);
 		
 		// LD_LIBRARY_PATH points at the app's native lib directory so the binary can load shared
 		// libraries from there; HOME is set to the public Downloads directory.
 		Map<String, String> environment = fp.environment();
 	    environment.put("LD_LIBRARY_PATH", context
 	        .getApplicationContext().getApplicationInfo().dataDir + "/lib");        
 	    environment.put("HOME", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
 		
 		// stdout carries the encoded stream and stderr the log, so they stay separate; merging
 		// them would mix log text into the media bytes.
 		fp.redirectErrorStream(false);
 		ffmpegProcess = fp.start(); 
 		ffmpegOutput = new BufferedInputStream(ffmpegProcess.getInputStream(), 131072);
 		
        // Reading stderr until it ends keeps the process from blocking on a full pipe and drives
        // the error handling below.
        BufferedReader reader = new BufferedReader(
	    new InputStreamReader(ffmpegProcess.getErrorStream()));

		String line;
		
		while ((line = reader.readLine()) != null)
		{
			
		if (line.toLowerCase().startsWith("frame")){
		    frame = true;
		}
		// Any line containing "error" is logged and clears frame; the checks that follow decide
		// between stop, restart and carrying on.
		if (line.toLowerCase().contains("error")){	
			 Log.i("ffmpeg", line + " - error reported");
			 frame = false;
			 // connection refusals stop transcoding, other errors restart it
			 if (line.toLowerCase().contains("unknown connect error") || line.toLowerCase().contains("application rejected") || line.toLowerCase().contains("decode_slice_header error")){			     			    	
			    	 if (rtmpProcess != null) {
			    		 rtmpProcess.destroy();
			    		 }
			    	 if (ffmpegProcess != null) {
			    		 ffmpegProcess.destroy();
			          }
			    	 
			    	 Log.i("ffmpeg", line + ", stopping transcoding");
			    	 
			         // continue keeps reading until the killed process's stderr ends, with no
			         // restart.
			         continue;
			 }
		 // A "git version" line restarts only when it also contains "update"; otherwise it matches
		 // none of the later branches and reading goes on.
		 if (line.toLowerCase().contains("git version")){
			 if (line.toLowerCase().contains("update")){
					 if (rtmpProcess != null) {
			    		 rtmpProcess.destroy();
			    		 }
					 if (ffmpegProcess != null) {
			    		 ffmpegProcess.destroy();
			          }
					 
					 Log.i("ffmpeg", line + ", restarting transcoding");
	                 restartCount = restartCount + 1;
	                 // transcode is called from inside this worker with the saved URL, context and
	                 // format; it finds this thread alive, interrupts it and starts a new worker,
	                 // so the break ends this loop.
	                 transcode(currentUrl, currentContext, currentFormat);
	                 break; // the new run reads its own errors
			 } 
		}
		 else if (line.startsWith("[flv")){
			 // An flv muxer line containing "after head" also restarts.
			 if (line.toLowerCase().contains("after head")){
				 if (rtmpProcess != null) {
		    	    rtmpProcess.destroy();
		    	 }
				 if (ffmpegProcess != null) {
	    	        ffmpegProcess.destroy();
	    	     }
				 
				 Log.i("ffmpeg", line + ", restarting transcoding");
                 restartCount = restartCount + 1;
                 transcode(currentUrl, currentContext, currentFormat);
                 break; // the new run reads its own errors
			 }
		    }
		else if (!line.contains("404") && !line.toLowerCase().contains("http") && !line.contains("403") && !line.contains("Server error") && !line.contains("Unknown error")){	
			 if (rtmpProcess != null) {
	    	    rtmpProcess.destroy();
	    	 }
			 if (ffmpegProcess != null) {
    	        ffmpegProcess.destroy();
    	     }
			 
			 Log.i("ffmpeg", line + ", restarting transcoding");
             restartCount = restartCount + 1;
             transcode(currentUrl, currentContext, currentFormat);
             break; // the new run reads its own errors
		}
		}
		}
        }
        catch(Exception e){
		    e.printStackTrace();
	    }
        }
        });
		
        // The worker runs at maximum thread priority.
        transcodeThread.setPriority(Thread.MAX_PRIORITY);
        transcodeThread.start();
	    }
	
	/**
	 * The worker of the latest transcode call; replaced on each call, so at most one is tracked.
	 */
	public static Thread transcodeThread = null;
	
	/**
	 * Builds an argv by splitting the fixed option strings on single spaces while keeping the
	 * input as one element, so a URL with spaces stays whole. Example: ("ff", "-hide_banner -i",
	 * u, "-f mp3 -") gives length 2+3+2=7: ff, -hide_banner, -i, u, -f, mp3, -. A double space
	 * would yield an empty argument.
	 */
	private static String[] ffArgs(String ffpath, String before, String input, String after) {
		String[] pre = before.split(" ");
		String[] post = after.split(" ");
		String[] args = new String[pre.length + post.length + 2];
		args[0] = ffpath;
		System.arraycopy(pre, 0, args, 1, pre.length);
		args[pre.length + 1] = input;
		System.arraycopy(post, 0, args, pre.length + 2, post.length);
		return args;
	}
    
    /**
     * Probes a URL by running ffmpeg with only an input and returns the matching log lines joined
     * without separators, or "Error" when none were collected or an exception occurred.
     */
    public static String getMediaInfo(String urli, Context context){
    	int read;
    	Process ffmpegProcess = null; // the probe's own, so that a running transcode stays in Transcoder.ffmpegProcess
    	String vidinfo = "Error";
        try {
        currentContext = context;
        String ffpath = null;
        String l = urli;
        
	    // Same one-time unpack and chmod as in transcode, so either method can run first.
	    File fffile = new File(context.getApplicationContext()
				       .getCacheDir(), "ffmpeg");
		
		if (!fffile.exists()) {
			File flfile = new File(context.getApplicationContext()
					       .getApplicationInfo().dataDir
					       + "/lib", "libffmpeg.so");
			
			InputStream ins;
			if (Build.VERSION.SDK_INT >= 21) {
				ins = context.getApplicationContext().getResources().openRawResource(R.raw.ffmpeg);
			} else {
				 ins =  new FileInputStream(flfile);
			}
			
			OutputStream os = new FileOutputStream(fffile);
			
			try {
				byte[] buffer = new byte[10240];
				while ((read = ins.read(buffer)) != -1) {
					os.write(buffer, 0, read);
				}
				os.flush();
			} finally {
				os.close();
			}
		}
		ffpath = fffile.getAbsolutePath();
		
		 try {

	            String command = "chmod 777 "
	                           + ffpath;
	            Runtime.getRuntime().exec(command).waitFor();

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		
		// This pattern lacks the colon, so the text from the first "4" up to the last "http" is
		// dropped; https is then downgraded to http before probing.
		if (l.startsWith("403&")){
			l = l.replaceAll("4(.*)http", "http");
		}
		if (l.startsWith("https")){	
	    l = l.replace("https://", "http://");
		}
    	// The URL is percent-decoded with Uri.decode before being passed as the input.
    	String[] command = new String[]{ffpath, "-hide_banner", "-i", Uri.decode(l)};
       
    	ProcessBuilder fp = new ProcessBuilder(command);
    	    	
    	Map<String, String> environment = fp.environment();
        environment.put("LD_LIBRARY_PATH", context
            .getApplicationContext().getApplicationInfo().dataDir + "/lib");        
        environment.put("HOME", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
    	
    	// With no output given ffmpeg writes the stream description to stderr and exits, so stderr
    	// is merged into stdout and read as one stream.
    	fp.redirectErrorStream(true);
		ffmpegProcess = fp.start(); 
            BufferedReader reader = new BufferedReader(
        	    new InputStreamReader(ffmpegProcess.getInputStream()));

        	String line;
        		String cid = "";
        	    
        	    while ((line = reader.readLine()) != null)
        		{
        	    	// Keeps the "Input" header, audio and video "Stream" lines and any line with
        	    	// "error"; a line passing several tests is appended more than once.
        	    	if(line.contains("Input")){
        	    	cid = cid + line;	
        	    	}
        	    	if(line.contains("Stream") && line.contains("Audio")){
            	    cid = cid + line;	
            	    } 
        	    	if(line.contains("Stream") && line.contains("Video")){
                	cid = cid + line;	
                	} 
        	    	if(line.toLowerCase().contains("error")){
                    cid = cid + line;	
                    } 
        	    }
                if (!cid.isEmpty()){
                	vidinfo = cid;
                }
        } catch (Exception e) {
    	e.printStackTrace();
        }
        // The probe process is destroyed whether reading succeeded or threw.
        if (ffmpegProcess != null) {
	        ffmpegProcess.destroy();
	     }
		return vidinfo;
	    }
    
}//main class end
