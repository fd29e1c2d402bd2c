/*
 * Base thread for background HTTP work. A subclass puts its work in execute, and run calls it once
 * after sleeping delayMs, unless the Ctx is paused. Subclasses use the helpers to fetch bitmaps,
 * save downloads to disk, GET JSON and POST form-encoded parameters, decoding JSON with Gson. The
 * helpers wrap I/O and parse failures in ConnectionException. A static counter shared by every
 * instance counts connection tries and is reset to zero after a successful bitmap, JSON or POST
 * request.
 */
package fi.peltevel.kuuratablet.connection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import fi.peltevel.kuuratablet.CrashlyticsKeys;
import fi.peltevel.kuuratablet.Ctx;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP worker thread with Gson automatic deserialization.
 */
public abstract class KuuraHttpThread extends Thread {

	// FIELDS
	private Ctx ctx;
	/**
	 * Milliseconds that run sleeps before calling execute.
	 */
	private long delayMs;
	/**
	 * Static and atomic because every instance on every thread updates it; getFile and
	 * getOfflineMapFile increment it but never reset it.
	 */
	private static AtomicInteger counter = new AtomicInteger();

	// CONSTRUCTOR
	public KuuraHttpThread(Ctx c, long delayMS) {
		ctx = c;
		delayMs = delayMS;
	}

	/* Connects the given connection and increments the counter of
	connection tries. The counter is reset after successful requests. */
	private void connect(HttpURLConnection connection) throws IOException {
		// Counted before connecting, so a try whose connect throws still raises the count.
		int count = counter.addAndGet(1);
		connection.connect();

		if (count > 50) {
			// Too many connection tries without a successful request
			new StringBuilder().append("Problem with network. Connection try count is at ").append(count);
		}
	}

	/* Reads all data from the given Reader and returns it as a string. */
	private String getJsonFromReader(Reader reader) throws IOException, OutOfMemoryError {
		char[] arr = new char[1000];
		StringBuilder buf = new StringBuilder();
		int numCharsRead;

		// For a 2500-character body the reads return 1000, 1000 and 500 characters and then -1,
		// which ends the loop.
		while (true) {
			numCharsRead = reader.read(arr, 0, arr.length);

			if (numCharsRead == -1) return buf.toString();
			buf.append(arr, 0, numCharsRead);
		}
	}

	// Assembles encoded request parameters from given parameters and returns them
	private String getRequestBody(Map<String, Object> parameters) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		// Pairs come out in the map's key order; for {a=1, b=null, c="x y"} the result is
		// "a=1&c=x+y".
		for (String key : parameters.keySet()) {
			Object param = parameters.get(key);
			// A null value drops its key entirely, and first stays true until a pair is actually
			// written, so no stray '&' appears.
			if (param == null) continue;

			if (first) first = false;
			else result.append('&');

			result.append(URLEncoder.encode(key, "UTF-8"));
			result.append('=');
			result.append(URLEncoder.encode(param.toString(), "UTF-8"));
		}

		return result.toString();
	}

	// Gets response reader from URL
	private Reader getResponseReader(HttpURLConnection connection, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection)(new URL(url).openConnection());

		// Asks the server for an uncompressed body, so the reader sees plain text.
		conn.setRequestProperty("Accept-Encoding", "identity");

		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);

		connect(conn);
		// Sends the request; for an error status getInputStream then throws IOException, which the
		// getJson callers wrap.
		conn.getResponseCode();
		return new InputStreamReader(conn.getInputStream());
	}

	// Waits the specified delay of this thread
	private boolean waitDelay() {
		try {
			// If interrupted, this returns false and run skips execute.
			Thread.sleep(delayMs);
			return true;
		} catch (InterruptedException e) {}
		return false;
	}

	// METHODS
	public abstract void execute();

	/**
	 * Returns the decoded image or throws; it never returns null.
	 */
	public Bitmap getBitmap(String url) throws ConnectionException {
		HttpURLConnection conn = null;
		try {
			// Makes a get request to url and gets the bitmap from the response
			URL connection = new URL(url);
			conn = (HttpURLConnection) connection.openConnection();
			new StringBuilder().append("GET bitmap from ").append(connection);

			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);

			connect(conn);
			new StringBuilder().append("response ").append(conn.getResponseCode());
			Bitmap img = BitmapFactory.decodeStream(new BufferedInputStream(conn.getInputStream()));
			// decodeStream returns null for data it cannot decode, which is treated as a failure.
			if (img == null) throw new ConnectionException("Error getting bitmap from " + url, new Throwable("Image is null"));
			// Reached only after a decoded image, so failed tries keep accumulating.
			counter.set(0);
			return img;
		} catch (IOException e) {
			throw new ConnectionException("Error getting bitmap from " + url, e);
		} finally {
			// Runs on success and on failure, releasing the connection either way.
			if (conn != null) conn.disconnect();
		}
	}

	public Ctx getCtx() {
		return ctx;
	}

	/**
	 * Streams the body into path/fileName and returns true, or throws ConnectionException; it
	 * never returns false.
	 */
	public boolean getFile(String url, String fileName,  String path) throws ConnectionException {
		HttpURLConnection conn = null;
		try {
			URL connection = new URL(url);
			conn = (HttpURLConnection) connection.openConnection();
			new StringBuilder().append("GET file from ").append(connection);

			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestMethod("GET");

			connect(conn);
			new StringBuilder().append("response ").append(conn.getResponseCode()).append(" ").append(conn.getResponseMessage());

			// Writes the file to a specified directory
			File file = new File(path);
			// mkdir creates only the last directory of path, not missing parents.
			if (!file.exists()) {
				file.mkdir();
			}

			// An existing file with this name is overwritten.
			File newFile = new File(path + "/" + fileName);
			String destPath = path + "/" + fileName;

			new StringBuilder().append("DestPath for file: ").append(destPath);

			InputStream in = new BufferedInputStream(connection.openStream());
			OutputStream out = new FileOutputStream(destPath);

			byte[] buf = new byte[1024];
			int bytesRead;
			// Copies in 1024-byte chunks until end of stream.
			while ((bytesRead = in.read(buf)) != -1) {
				out.write(buf, 0, bytesRead);
			}

			out.flush();
			out.close();
			in.close();

			return true;
		} catch (IOException e){
			throw new ConnectionException("Error getting file from " + url, e);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/**
	 * Saves the download as a zip named after dbId under the OfflineMaps folder of the main files
	 * directory.
	 */
	public boolean getOfflineMapFile(String url, int dbId) throws ConnectionException {
		HttpURLConnection conn = null;
		try {
			URL connection = new URL(url);
			conn = (HttpURLConnection) connection.openConnection();
			new StringBuilder().append("GET file from ").append(connection);

			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestMethod("GET");

			connect(conn);
			new StringBuilder().append("response ").append(conn.getResponseCode()).append(" ").append(conn.getResponseMessage());

			// File content length
			int lenghtOfFile = conn.getContentLength();
			new StringBuilder().append("Lenght of file: ").append(lenghtOfFile);

			// Writes the file to a specified directory
			File path = new File(ctx.getMainFilesDir()+ "/OfflineMaps");
			if (!path.exists()) {
				path.mkdir();
			}
			// For dbId 42 this becomes <main files dir>/OfflineMaps/42.zip.
			String destpath = ctx.getMainFilesDir() + "/OfflineMaps/" + dbId + ".zip";

			InputStream in = new BufferedInputStream(connection.openStream());
			OutputStream out = new FileOutputStream(destpath);

			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = in.read(buf)) != -1) {
				out.write(buf, 0, bytesRead);
			}

			out.flush();
			out.close();
			in.close();

			return true;
		} catch (IOException e){
			throw new ConnectionException("Error getting zip from " + url, e);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/**
	 * Reads the whole body into a string first, so the raw text is still available for the crash
	 * report if parsing yields null.
	 */
	public <T> T getJson(String url, Type type) throws ConnectionException {
		try {
			Gson mapper = new Gson();
			Reader reader = getResponseReader(null, url);
			String json = getJsonFromReader(reader);
			T result = mapper.fromJson(json, type);
			// A body that parses to null, such as an empty one, is logged with its URL and then
			// rethrown as a ConnectionException by the catch below.
			if (result == null) {
				// Report the unparseable response to Crashlytics
				CrashlyticsKeys.Companion.logException("KuuraHttpThread", "URL: " + url + "Response: " + json);
				throw new JsonParseException("Parsed null");
			}
			counter.set(0);
			return result;
		} catch (Exception e) {
			throw new ConnectionException("Error getting json from " + url, e);
		}
	}

	/**
	 * Same flow as the Type overload, but it logs nothing to Crashlytics and also wraps
	 * OutOfMemoryError.
	 */
	public <T> T getJson(String url, Class<T> type) throws ConnectionException {
		try {
			Gson mapper = new Gson();
			Reader reader = getResponseReader(null, url);
			String json = getJsonFromReader(reader);
			T json2 = mapper.fromJson(json, type);
			if (json2 == null) throw new JsonParseException("Parsed null");
			counter.set(0);
			return json2;
		} catch (IOException e) {
			throw new ConnectionException("Error getting json from " + url, e);
		} catch (Exception e) {
			throw new ConnectionException("Error getting json from " + url, e);
		} catch (OutOfMemoryError e) {
			throw new ConnectionException("Error getting json from " + url, e);
		}
	}

	/**
	 * Sends the parameters as a UTF-8 form body and decodes the response straight from the stream.
	 */
	public <T> T postJson(String url, Map<String, Object> parameters, Type type, boolean setName) throws ConnectionException {
		HttpURLConnection conn = null;
		try {
			URL connection = new URL(url);
			Gson mapper = new Gson();
			conn = (HttpURLConnection) connection.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// Optionally mark the request with the client name header
			if (setName) conn.setRequestProperty("X-Client-Name", "ignore");

			// getOutputStream already opens the connection, so the connect call below mainly
			// counts the try.
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
			writer.write(getRequestBody(parameters));
			writer.close();
			connect(conn);

			Reader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Unlike getJson, there is no null check here, so a null result is returned to the
			// caller.
			T json = mapper.fromJson(reader, type);
			counter.set(0);
			return json;
		} catch (IOException e) {
			throw new ConnectionException("Error getting json from " + url, e);
		} catch (JsonParseException e) {
			throw new ConnectionException("Error getting json from " + url, e);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	@Override
	public final void run() {
		// Paused is checked before the sleep and not again after it.
		if (!ctx.isPaused() && waitDelay()) {
			execute();
		}
	}
}
