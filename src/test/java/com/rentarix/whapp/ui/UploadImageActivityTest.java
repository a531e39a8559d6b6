/*
 * Tests the avatar path against an in-process HTTP server that plays the file server. Uploads to
 * any path ending in /uploadHead are recorded in an in-memory map and served back later; other
 * paths get a 404. SCConfig is pointed at this server, so the app's uploads and image downloads
 * reach it. One test feeds a photo result and waits for the activity to finish, then checks the
 * stored bytes, the user record, both caches and a broadcast. The other checks that a missing
 * image leaves the default drawable in place.
 */
package com.rentarix.whapp.ui;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.cache.CacheFactory;
import com.rentarix.whapp.cache.CacheManager;
import com.rentarix.whapp.cache.MemoryCache;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.SCConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/** J9 avatar: upload to the file server, then the caches serve it */
@RunWith(RobolectricTestRunner.class)
public class UploadImageActivityTest {
	/**
	 * A new server per test, stopped in tearDown.
	 */
	private HttpServer server;
	private String base;
	/**
	 * Maps request paths to stored bytes. The handler writes it on upload and reads it on
	 * download.
	 */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/**
	 * Query string of the last upload, checked for the user id.
	 */
	private String uploadQuery;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port. base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		base = "http://localhost:" + server.getAddress().getPort() + "/";
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String path = ex.getRequestURI().getPath();
				byte[] body;
				int code = 200;
				// The upload is stored under a fixed path, and the JSON reply gives its full URL.
				if (path.endsWith("/uploadHead")) {
					uploadQuery = ex.getRequestURI().getQuery();
					files.put("/heads/1.jpg", read(ex.getRequestBody()));
					body = ("{\"fileUrl\":\"" + base + "heads/1.jpg\"}").getBytes("UTF-8");
				} else if (files.containsKey(path)) {
					body = files.get(path);
				} else {
					code = 404;
					body = new byte[0];
				}
				// sendResponseHeaders treats 0 as a chunked body of unknown length and -1 as no
				// body, so the empty 404 uses -1.
				ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		// Must be set before any activity runs, so the app builds its upload and download URLs
		// from this server.
		SCConfig.putString(SCConfig.KEY_FILE_ADDRESS, base);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Logs in user u1. The upload query must start with that user id.
		user("u1", "13800000000", null, null);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Copies in 4096-byte chunks until read returns -1 at end of stream.
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	@Test
	public void photoIsUploadedStoredAndCached() throws Exception {
		final UploadImageActivity a = Robolectric.buildActivity(UploadImageActivity.class).setup().get();
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// Hands the activity request code 2 with a bitmap in the data extra, in place of a real
		// picker.
		a.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The upload runs off the main thread, so the test idles until the activity finishes
		// itself.
		idleUntil(a::isFinishing);

		String url = base + "heads/1.jpg";
		assertTrue(uploadQuery.startsWith("userId=u1&imgId="));
		// The stored bytes must decode as a bitmap, proving real image data was sent.
		assertNotNull(BitmapFactory.decodeByteArray(files.get("/heads/1.jpg"), 0, files.get("/heads/1.jpg").length));
		assertEquals(url, Global.consultUserInfo().getPhoto());
		// The URL must be in the ICache that CacheFactory gives for type 2 and in MemoryCache.
		assertTrue(CacheFactory.getICache(url, 2).isExists());
		assertNotNull(MemoryCache.getInstance().get(url));
		boolean told = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// The |= keeps told true once any broadcast matches.
			told |= "com.hisun.rentarix.action_intent_after_upload_img".equals(i.getAction());
		}
		assertTrue(told);
	}

	@Test
	public void missingImageLeavesTheDefault() throws Exception {
		final ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
		// The server answers this URL with 404. The test idles until a drawable is set, which must
		// come from the fallback resource.
		CacheManager.inflateHead(base + "heads/none.jpg", iv, R.drawable.personal_head);
		idleUntil(() -> iv.getDrawable() != null);
		assertEquals(R.drawable.personal_head, shadowOf(iv.getDrawable()).getCreatedFromResId());
	}
}
