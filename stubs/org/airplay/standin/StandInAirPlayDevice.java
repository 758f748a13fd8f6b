// Stand-in AirPlay device (not part of the app), written for this app's tests: an HTTP server on 127.0.0.1
// that announces itself by mDNS (on 127.0.0.1) as _airplay._tcp.local.; it keeps the URL, rate, position and duration
// and records every request ("METHOD /path?query" and the body, if any).
package org.airplay.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class StandInAirPlayDevice implements HttpHandler {
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public volatile String url;
	public volatile double rate, position, duration;
	private final HttpServer server;
	private JmDNS jmdns;

	/** Listens on 127.0.0.1:port (0: any free port). */
	public StandInAirPlayDevice(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Announces the device under name by mDNS on 127.0.0.1. */
	public void announce(String name) throws IOException {
		jmdns = JmDNS.create(server.getAddress().getAddress());
		jmdns.registerService(ServiceInfo.create("_airplay._tcp.local.", name, getPort(), "model=AppleTV2,1"));
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		InputStream in = x.getRequestBody();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1;)
			b.write(c);
		String body = b.toString("UTF-8"), path = x.getRequestURI().getPath(), q = x.getRequestURI().getQuery();
		requests.add(x.getRequestMethod() + " " + x.getRequestURI() + (body.isEmpty() ? "" : " " + body));
		String answer = "";
		if (path.equals("/play")) {
			url = value(body, "Content-Location");
			// Start-Position in the body is ignored, while an AirPlay receiver starts playback
			// there.
			position = 0;
			rate = 1;
		} else if (path.equals("/rate")) {
			rate = Double.parseDouble(value(q, "value"));
		} else if (path.equals("/scrub") && q != null) {
			position = Double.parseDouble(value(q, "position"));
		} else if (path.equals("/scrub")) {
			answer = String.format(Locale.US, "duration: %f\nposition: %f\n", duration, position);
		} else if (path.equals("/stop")) {
			url = null;
			rate = 0;
		}
		byte[] a = answer.getBytes("UTF-8");
		x.sendResponseHeaders(200, a.length == 0 ? -1 : a.length);
		x.getResponseBody().write(a);
		x.close();
	}

	private static String value(String text, String key) {
		Matcher m = Pattern.compile(key + "[:=]\\s*([^\\s&]+)").matcher(text);
		return m.find() ? m.group(1) : null;
	}

	public void close() throws IOException {
		if (jmdns != null)
			jmdns.close();
		server.stop(0);
	}
}
