/*
 * Stand-in for com.zeddware.jfreedb.FreedbConnector (jfreedb, a freedb/CDDB client library that
 * no registry serves). It speaks the CDDB protocol (level 6, UTF-8) over HTTP to the server named
 * by the system property "freedb.server" (host or host:port, default gnudb.gnudb.org), at the path
 * in "freedb.path" (default /~cddb/cddb.cgi).
 */
package com.zeddware.jfreedb;

import com.zeddware.jfreedb.bo.FreedbQueryMatch;
import com.zeddware.jfreedb.bo.FreedbRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FreedbConnector {

	private final String hello;

	/** The user, host, client name and version sent as the CDDB "hello". */
	public FreedbConnector(String user, String host, String clientName, String version) {
		this.hello = user + " " + host + " " + clientName + " " + version;
	}

	/** Asks the server for its status; true when it answers. */
	public boolean connect() throws FreedbException {
		return send("stat").get(0).startsWith("210");
	}

	/** Each request has its own HTTP connection: there is nothing to close. */
	public void disconnect() throws FreedbException {
	}

	/** Queries by disc id, track count, track offsets (frames) and disc length (seconds). */
	public List query(String discId, int trackCount, int[] offsets, int length) throws FreedbException {
		StringBuilder command = new StringBuilder("cddb query ").append(discId).append(' ').append(trackCount);
		for (int i = 0; i < trackCount && offsets != null && i < offsets.length; i++) {
			command.append(' ').append(offsets[i]);
		}
		return query(command.append(' ').append(length).toString());
	}

	/**
	 * Sends a whole "cddb query ..." command. Returns the matches, or null when the server knows
	 * no such disc.
	 */
	public List query(String command) throws FreedbException {
		List<String> response = send(command);
		String status = response.get(0);
		List<FreedbQueryMatch> matches = new ArrayList<FreedbQueryMatch>();
		if (status.startsWith("200")) {
			// "200 category discid title": one exact match on the status line
			matches.add(match(status.substring(4)));
		} else if (status.startsWith("210") || status.startsWith("211")) {
			for (String line : response.subList(1, response.size())) {
				matches.add(match(line));
			}
		} else if (status.startsWith("202")) {
			return null;
		} else {
			throw new FreedbException(status);
		}
		return matches;
	}

	private static FreedbQueryMatch match(String line) {
		String[] parts = line.trim().split("\\s+", 3);
		return new FreedbQueryMatch(parts[0], parts.length > 1 ? parts[1] : "");
	}

	/** Reads the entry of a disc in a category. */
	public FreedbRecord read(String category, String discId) throws FreedbException {
		List<String> response = send("cddb read " + category + " " + discId);
		if (!response.get(0).startsWith("210")) {
			throw new FreedbException(response.get(0));
		}
		return new FreedbRecord(response.subList(1, response.size()));
	}

	/** One request; the status line comes first, the body lines follow without the closing ".". */
	private List<String> send(String command) throws FreedbException {
		String server = System.getProperty("freedb.server", "gnudb.gnudb.org");
		String path = System.getProperty("freedb.path", "/~cddb/cddb.cgi");
		try {
			URL url = new URL("http://" + server + path + "?cmd=" + encode(command) + "&hello=" + encode(hello)
					+ "&proto=6");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			List<String> lines = new ArrayList<String>();
			try (BufferedReader in = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null && !line.equals(".")) {
					lines.add(line);
				}
			} finally {
				connection.disconnect();
			}
			if (lines.isEmpty()) {
				throw new FreedbException("Empty answer from " + server);
			}
			return lines;
		} catch (IOException e) {
			throw new FreedbException("No answer from " + server, e);
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}
}
