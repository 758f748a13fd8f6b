/*
 * Serves HTTP on a port: a daemon thread accepts connections and hands each one to its own daemon
 * thread, which reads one request, calls serve, writes the response and closes the socket. handle
 * parses the request line, the query and form parameters and the lower-cased headers; send writes
 * the status, headers and body. serve defaults to serveFile, which serves files with single byte
 * ranges. stop closes the listening socket, which ends the accept loop.
 */
package com.zendenex.mediaserver;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
* A small HTTP/1.1 server: one request a connection, each on its own thread. Subclasses answer through
* serve(); serveFile() answers files (and content tree items by id) with byte ranges.
**/
public class NanoHTTPD {

	public static final String HTTP_OK = "200 OK", HTTP_PARTIALCONTENT = "206 Partial Content",
			HTTP_RANGE_NOT_SATISFIABLE = "416 Requested Range Not Satisfiable", HTTP_FORBIDDEN = "403 Forbidden",
			HTTP_NOTFOUND = "404 Not Found", HTTP_BADREQUEST = "400 Bad Request",
			HTTP_INTERNALERROR = "500 Internal Server Error";
	public static final String MIME_PLAINTEXT = "text/plain", MIME_HTML = "text/html",
			MIME_DEFAULT_BINARY = "application/octet-stream";

	/** An HTTP response: status, MIME type, headers and a body stream. */
	public static class Response {
		public String status;
		public String mimeType;
		public InputStream data;
		public Properties header = new Properties();
		/** The body's length is unknown: it is sent until the stream ends and the connection closes. */
		public boolean isStreaming = false;

		public Response(String status, String mimeType, InputStream data) {
			this.status = status;
			this.mimeType = mimeType;
			this.data = data;
		}

		public Response(String status, String mimeType, String txt) {
			this(status, mimeType, new ByteArrayInputStream(bytes(txt)));
			// Content-Length counts UTF-8 bytes, not characters; e.g. "é" counts as 2.
			addHeader("Content-Length", "" + bytes(txt).length);
		}

		public void addHeader(String name, String value) {
			header.put(name, value);
		}

		private static byte[] bytes(String s) {
			try {
				return s.getBytes("UTF-8");
			} catch (IOException e) {
				return s.getBytes();
			}
		}
	}

	private final ServerSocket myServerSocket;
	private final Thread myThread;
	private final File myRootDir;

	public NanoHTTPD(int port, File wwwroot) throws IOException {
		myRootDir = wwwroot;
		myServerSocket = new ServerSocket();
		// Set before bind, where it takes effect, so a restarted server can bind the port while
		// old connections still linger.
		myServerSocket.setReuseAddress(true);
		myServerSocket.bind(new InetSocketAddress(port));
		myThread = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket s = myServerSocket.accept();
						Thread t = new Thread(new Runnable() {
							public void run() {
								handle(s);
							}
						});
						t.setDaemon(true);
						t.start();
					}
				} catch (IOException e) {
					// socket closed by stop()
				}
			}
		}, "NanoHTTPD-" + port);
		myThread.setDaemon(true);
		myThread.start();
	}

	public void stop() {
		try {
			myServerSocket.close();
			myThread.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Response serve(String uri, String method, Properties header, Properties parms, Properties files) {
		return serveFile(uri, header, myRootDir, true);
	}

	private void handle(Socket s) {
		try {
			// A client that stays silent for 30 seconds makes a read fail, and the socket is then
			// closed below.
			s.setSoTimeout(30000);
			// ISO-8859-1 maps each byte to one char, so a Content-Length in bytes can be read as
			// that many chars.
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			String line = in.readLine();
			StringTokenizer st = new StringTokenizer(line == null ? "" : line);
			// The request line needs at least a method and a URI; an empty connection also gets
			// the 400.
			if (st.countTokens() < 2) {
				send(s, new Response(HTTP_BADREQUEST, MIME_PLAINTEXT, "BAD REQUEST"), false);
				return;
			}
			String method = st.nextToken().toUpperCase(Locale.US);
			String uri = st.nextToken();
			Properties parms = new Properties(), header = new Properties(), files = new Properties();
			// The query is cut off before the path is percent-decoded, so an encoded %3F stays
			// part of the path.
			int q = uri.indexOf('?');
			if (q >= 0) {
				decodeParms(uri.substring(q + 1), parms);
				uri = uri.substring(0, q);
			}
			uri = decodePercent(uri, false);
			// Headers end at the first blank line; names are lower-cased so lookups such as
			// "range" ignore the client's case, and a line with no colon or a leading colon is
			// skipped.
			while ((line = in.readLine()) != null && line.length() > 0) {
				int c = line.indexOf(':');
				if (c > 0)
					header.put(line.substring(0, c).trim().toLowerCase(Locale.US), line.substring(c + 1).trim());
			}
			if ("POST".equals(method) && header.getProperty("content-length") != null) {
				// Only a POST that declares a length has its body read, and only form-encoded
				// bodies become parameters.
				char[] body = new char[Integer.parseInt(header.getProperty("content-length"))];
				int n = 0;
				for (int r; n < body.length && (r = in.read(body, n, body.length - n)) > 0;) n += r;
				if (header.getProperty("content-type", "").startsWith("application/x-www-form-urlencoded"))
					decodeParms(new String(body, 0, n), parms);
			}
			Response r;
			try {
				r = serve(uri, method, header, parms, files);
			} catch (Exception e) {
				e.printStackTrace();
				r = null;
			}
			if (r == null)
				r = new Response(HTTP_INTERNALERROR, MIME_PLAINTEXT, "SERVER INTERNAL ERROR: serve() returned no response.");
			send(s, r, "HEAD".equals(method));
		} catch (IOException e) {
			try {
				s.close();
			} catch (IOException e2) {
			}
		}
	}

	private void send(Socket s, Response r, boolean headOnly) throws IOException {
		try {
			OutputStream out = s.getOutputStream();
			SimpleDateFormat gmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			StringBuilder h = new StringBuilder("HTTP/1.1 ").append(r.status).append("\r\n");
			if (r.mimeType != null) h.append("Content-Type: ").append(r.mimeType).append("\r\n");
			if (r.header.getProperty("Date") == null) h.append("Date: ").append(gmt.format(new Date())).append("\r\n");
			long len = -1;
			for (Enumeration<?> e = r.header.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				String value = r.header.getProperty(key);
				// Any Connection header from the response is dropped, since the block always ends
				// with Connection: close.
				if (key.equalsIgnoreCase("Connection")) continue;
				if (key.equalsIgnoreCase("Content-Length")) {
					// A streaming body gets no Content-Length, so len stays -1 and the body is
					// copied until the stream ends.
					if (r.isStreaming) continue;
					len = Long.parseLong(value);
				}
				h.append(key).append(": ").append(value).append("\r\n");
			}
			h.append("Connection: close\r\n\r\n");
			out.write(h.toString().getBytes("ISO-8859-1"));
			if (!headOnly && r.data != null) {
				byte[] buf = new byte[16384];
				while (len != 0) {
					// With a known length, copying stops at exactly len bytes, e.g. 20000 is read
					// as 16384 and then 3616, even if the stream holds more.
					int n = r.data.read(buf, 0, len < 0 ? buf.length : (int) Math.min(buf.length, len));
					if (n <= 0) break;
					out.write(buf, 0, n);
					if (len > 0) len -= n;
				}
			}
			out.flush();
		} finally {
			// a streaming body may be a transcoder's pipe, which later requests read on
			if (r.data != null && !r.isStreaming) r.data.close();
			s.close();
		}
	}

	private static void decodeParms(String query, Properties p) {
		for (StringTokenizer st = new StringTokenizer(query, "&"); st.hasMoreTokens();) {
			String e = st.nextToken();
			int sep = e.indexOf('=');
			// Each pair splits at its first '=' and both sides are decoded with '+' as a space; a
			// bare key maps to "", and a repeated key keeps its last value.
			if (sep >= 0) p.put(decodePercent(e.substring(0, sep), true), decodePercent(e.substring(sep + 1), true));
			else p.put(decodePercent(e, true), "");
		}
	}

	// Decodes %XX as UTF-8 bytes; '+' is a space only in query parameters.
	private static String decodePercent(String str, boolean plusIsSpace) {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				// A '%' needs two characters after it: a%20b gives "a b", while a trailing "%4"
				// stays as is; a bad hex pair throws, and the whole string comes back undecoded.
				if (c == '%' && i + 2 < str.length()) {
					b.write(Integer.parseInt(str.substring(i + 1, i + 3), 16));
					i += 2;
				} else if (c == '+' && plusIsSpace) {
					b.write(' ');
				} else {
					b.write(String.valueOf(c).getBytes("UTF-8"));
				}
			}
			return b.toString("UTF-8");
		} catch (Exception e) {
			return str;
		}
	}

	private static final Hashtable<String, String> theMimeTypes = new Hashtable<String, String>();
	static {
		StringTokenizer st = new StringTokenizer("htm text/html html text/html txt text/plain xml text/xml "
				+ "css text/css js application/javascript jpg image/jpeg jpeg image/jpeg png image/png gif image/gif "
				+ "bmp image/bmp webp image/webp mp3 audio/mpeg m4a audio/mp4 aac audio/aac wav audio/x-wav "
				+ "ogg audio/ogg flac audio/flac wma audio/x-ms-wma mp4 video/mp4 m4v video/mp4 3gp video/3gpp "
				+ "mkv video/x-matroska webm video/webm avi video/x-msvideo mov video/quicktime wmv video/x-ms-wmv "
				+ "mpg video/mpeg mpeg video/mpeg ts video/MP2T flv video/x-flv m3u8 application/x-mpegURL "
				+ "srt text/plain pdf application/pdf zip application/zip");
		while (st.hasMoreTokens()) theMimeTypes.put(st.nextToken(), st.nextToken());
	}

	/**
	* Serves a file below homeDir, or the file of a content tree item when the URI is its id
	* ("/video-item-12"). A "range: bytes=a-b" header gets 206 and that part.
	*/
	public Response serveFile(String uri, Properties header, File homeDir, boolean allowDirectoryListing) {
		// The path without its slash is first tried as a content tree id; only items that have a
		// file path are served from there, and anything else is looked up under homeDir.
		String id = uri.startsWith("/") ? uri.substring(1) : uri;
		ContentNode node = ContentTree.getNode(id);
		File f = node != null && node.isItem() && node.getFullPath() != null ? new File(node.getFullPath())
				: new File(homeDir, uri);
		if (!f.exists())
			return new Response(HTTP_NOTFOUND, MIME_PLAINTEXT, "Error 404, file not found.");
		if (f.isDirectory()) {
			if (!allowDirectoryListing)
				return new Response(HTTP_FORBIDDEN, MIME_PLAINTEXT, "FORBIDDEN: No directory listing.");
			StringBuilder sb = new StringBuilder("<html><body><h1>Directory ").append(uri).append("</h1>");
			String base = uri.endsWith("/") ? uri : uri + "/";
			String[] names = f.list();
			for (int i = 0; names != null && i < names.length; i++) {
				String name = names[i] + (new File(f, names[i]).isDirectory() ? "/" : "");
				try {
					// URLEncoder writes spaces as '+', which a path would read as a plus, so they
					// become %20.
					sb.append("<a href=\"").append(base).append(URLEncoder.encode(names[i], "UTF-8").replace("+", "%20"))
							.append("\">").append(name.replace("&", "&amp;").replace("<", "&lt;")).append("</a><br/>");
				} catch (IOException e) {
				}
			}
			return new Response(HTTP_OK, MIME_HTML, sb.append("</body></html>").toString());
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// Looked up by the lower-cased extension; an unknown or missing extension is served as
		// application/octet-stream.
		String mime = dot >= 0 ? theMimeTypes.get(name.substring(dot + 1).toLowerCase(Locale.US)) : null;
		if (mime == null) mime = MIME_DEFAULT_BINARY;
		long fileLen = f.length();
		String etag = Integer.toHexString((f.getAbsolutePath() + f.lastModified() + "" + fileLen).hashCode());
		try {
			long start = 0, end = fileLen - 1;
			String range = header == null ? null : header.getProperty("range");
			boolean partial = range != null && range.startsWith("bytes=");
			if (partial) {
				String r = range.substring(6).trim();
				int comma = r.indexOf(',');
				if (comma >= 0) r = r.substring(0, comma);
				int minus = r.indexOf('-');
				// A value with no '-', such as bytes=abc, leaves partial false, so the whole file
				// goes out with 200.
				if (minus < 0) {
					partial = false;
				} else if (minus == 0) {
					// A suffix range counts from the end: bytes=-500 on a 2000-byte file gives
					// 1500-1999, and a suffix longer than the file starts at 0.
					start = Math.max(0, fileLen - Long.parseLong(r.substring(1)));
				} else {
					start = Long.parseLong(r.substring(0, minus));
					// An end past the file is clipped, e.g. bytes=100-5000 on 2000 bytes gives
					// 100-1999, and bytes=100- runs to the end.
					if (minus < r.length() - 1) end = Math.min(end, Long.parseLong(r.substring(minus + 1)));
				}
			}
			Response res;
			// A start at or past the end, or an end before the start, gives 416; any range on an
			// empty file lands here because start 0 is not below fileLen 0.
			if (partial && (start >= fileLen || end < start)) {
				res = new Response(HTTP_RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
				res.addHeader("Content-Range", "bytes */" + fileLen);
			} else {
				FileInputStream fis = new FileInputStream(f);
				long skipped = 0;
				while (skipped < start) skipped += fis.skip(start - skipped);
				res = new Response(partial ? HTTP_PARTIALCONTENT : HTTP_OK, mime, fis);
				// The length is the range's size, e.g. 100-1999 is 1900 bytes, and send stops
				// there even though the stream runs on to the end of the file.
				res.addHeader("Content-Length", "" + (end - start + 1));
				if (partial) res.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + fileLen);
			}
			res.addHeader("Accept-Ranges", "bytes");
			res.addHeader("ETag", etag);
			return res;
		} catch (Exception e) {
			return new Response(HTTP_FORBIDDEN, MIME_PLAINTEXT, "FORBIDDEN: Reading file failed.");
		}
	}
}
