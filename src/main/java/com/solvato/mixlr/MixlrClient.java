/*
 * Talks to the Mixlr HTTP API to list broadcast categories and to start a broadcast after logging
 * in with a username and password. Each public call builds its own HttpClient over a
 * single-connection manager and the shared static scheme registry, then shuts that manager down.
 * authenticate stores the access token in an instance field, which createBroadcast and
 * fetchCategories send as an OAuth header, so requests made before a login on the same object
 * carry no token. Every failure surfaces as MixlrException carrying only the original message.
 */
package com.solvato.mixlr;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MixlrClient {

	public static final String SHOUTCAST_PROTOCOL = "shoutcast";

	private static String OAUTH_URL = "https://api.mixlr.com/oauth/exchange";
	private static String BROADCASTS_URL ="https://api.mixlr.com/broadcasts";
	private static String CATEGORIES_URL ="https://api.mixlr.com/categories";

	private String clientId ="YOUR_MIXLR_CLIENT_ID";
	private String clientSecret ="YOUR_MIXLR_CLIENT_SECRET";

	private static final String CLIENT_ID_PARAM = "client_id";
	private static final String CLIENT_SECRET_PARAM = "client_secret";
	private static final String USERNAME_PARAM = "username";
	private static final String PASSWORD_PARAM ="password";
	private static final String TITLE_PARAM ="broadcast[title]";
	private static final String PROTOCOL_PARAM = "broadcast[protocol]";
	private static final String CATEGORY_PARAM ="broadcast[category_id]";
	protected static JSONParser JSON_PARSER = new JSONParser();

	private static Logger LOGGER = Logger.getLogger(MixlrClient.class.getName());

	/**
	 * Empty until authenticate succeeds; until then the Authorization header reads "OAuth " with
	 * nothing after it.
	 */
	private String accessToken = "";
	private String refreshToken = "";

	private static SchemeRegistry schemeRegistry = null;

	static {
		// Builds the scheme registry once per class load; if SSL setup throws, the registry stays
		// null and only a warning is logged.
		try {
			SSLContext sslcontext = SSLContext.getInstance("SSL");
			// default trust managers: server certificates are verified
			sslcontext.init(null, null, new SecureRandom());
			// Host names are checked with the browser-compatible verifier.
			SSLSocketFactory sf = new SSLSocketFactory(sslcontext, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			Scheme httpsScheme = new Scheme("https", 443, sf);
			Scheme httpScheme = new Scheme("http", 80, sf);
			schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(httpsScheme);
			schemeRegistry.register(httpScheme);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING,"", e);
		}
	}

	/**
	 * Each call opens and then shuts down its own connection manager; the request uses whatever
	 * access token an earlier login left in this object.
	 */
	public Vector<Category> listCategories() throws MixlrException {
		//create a connection source and client
		BasicHttpParams httpparams = new BasicHttpParams();
		SingleClientConnManager manager = new SingleClientConnManager(httpparams, schemeRegistry);
		HttpClient client = new DefaultHttpClient(manager, httpparams);
		Vector<Category> categories = fetchCategories(client);
		//Release the connection so it can be popped into the connection pool
		client.getConnectionManager().shutdown();
		return categories;
	}

	private Vector<Category> fetchCategories(HttpClient client) throws MixlrException {
		Vector<Category> categories = new Vector<Category>();
		try {
			HttpGet httpget = new HttpGet(CATEGORIES_URL);
			httpget.setHeader("Authorization", "OAuth " + accessToken);
			String response = EntityUtils.toString(client.execute(httpget).getEntity());
			// Expects a JSON array of objects whose id is a JSON integer, parsed as Long, plus
			// name and group strings; any other shape throws inside the try and is rethrown as
			// MixlrException.
			JSONArray jsonarray = (JSONArray) JSON_PARSER.parse(response);
			for (Iterator iterator =  jsonarray.iterator(); iterator.hasNext();) {
				JSONObject obj = (JSONObject) iterator.next();
				categories.add(new Category(((Long)obj.get("id")).longValue(),(String)obj.get("name"),(String)obj.get("group")));
			}
		} catch (Exception ex) {
			throw new MixlrException(ex.getMessage());
		}
		return categories;
	}

	/**
	 * Logs in and creates the broadcast on one client; a MixlrException from either step is held
	 * until the finally block has shut down the connection manager, then rethrown, otherwise the
	 * server details from createBroadcast are returned.
	 */
	public ServerInfo startBroadcast(String broadcastName, String protocol, Category category,String username, String password) throws MixlrException {

		//create a connection source and client
		BasicHttpParams httpparams = new BasicHttpParams();
		SingleClientConnManager manager = new SingleClientConnManager(httpparams, schemeRegistry);
		HttpClient client = new DefaultHttpClient(manager, httpparams);
		ServerInfo serverInfo = null;

		MixlrException me = null;
		
		try {
			
			authenticate(client, username, password);
			serverInfo = createBroadcast(client,protocol, broadcastName,category);	
			
		} catch (MixlrException e) {
			me = e;
		} finally {
			//Release the connection so it can be popped into the connection pool
			client.getConnectionManager().shutdown();
		}
		
		if (me != null)
			throw me;
		
		return serverInfo;
	}


	private void authenticate(HttpClient client, String username, String password) throws MixlrException {

		String query = OAUTH_URL;
		// Credentials go in the query string of the POST, each escaped with UrlUtil.escape; the
		// client id is sent as it is.
		String params = String.format("%s=%s&%s=%s&%s=%s", CLIENT_ID_PARAM, clientId, USERNAME_PARAM,UrlUtil.escape(username),PASSWORD_PARAM, UrlUtil.escape(password));

		query += "?" + params;
		HttpPost httppost = new HttpPost(query);
		String response;
		try {
			response = EntityUtils.toString(client.execute(httppost).getEntity());
			JSONObject jsonobject = (JSONObject) JSON_PARSER.parse(response);
			// Both tokens are overwritten on every login, becoming null when the response lacks
			// them.
			accessToken = (String)jsonobject.get("access_token");
			refreshToken = (String)jsonobject.get("refresh_token");
			System.out.println("accessToken = " + (accessToken == null ? "null" : "***"));
			// This exception is caught by the handler below and rewrapped with the same message.
			if (accessToken == null) throw new MixlrException("Couldn't connect to mixlr server. no accesstoken. " + response);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "", e);
			throw new MixlrException(e.getMessage());
		}

	}

	private ServerInfo createBroadcast(HttpClient client,String protocol, String broadcastName, Category category) throws MixlrException {

		HttpPost httppost;
		String response;
		try {

			String query = BROADCASTS_URL;
			// The category id is turned into a string before escaping, so category must not be
			// null.
			String params = String.format("%s=%s&%s=%s&%s=%s", TITLE_PARAM,UrlUtil.escape(broadcastName),PROTOCOL_PARAM, UrlUtil.escape(protocol), CATEGORY_PARAM, UrlUtil.escape(category.getId()+""));

			query += "?" + params;
			httppost = new HttpPost(query);
			httppost.setHeader("Authorization", "OAuth " + accessToken);
			response = EntityUtils.toString(client.execute(httppost).getEntity());
			System.out.println("responseBody = " + response);
			JSONObject jsonobject = (JSONObject) JSON_PARSER.parse(response);
			// A response with an errors key becomes a MixlrException whose message is the JSON
			// text of that array.
			Object o = jsonobject.get("errors");
			if (o != null) {
				JSONArray errors = (JSONArray)o;
				throw new MixlrException(errors.toString());
			}
			ServerInfo serverInfo = new ServerInfo();
			// On success the response holds a server object with port, host and mount; port
			// arrives as Long and is narrowed in setPort.
			jsonobject = (JSONObject)jsonobject.get("server");
			serverInfo.setPort((Long)jsonobject.get("port"));
			serverInfo.setHost((String)jsonobject.get("host"));
			serverInfo.setMount((String)jsonobject.get("mount"));
			return serverInfo;

		} catch (Exception ex) {
			
			throw new MixlrException(ex.getMessage());
		}

	}
}
