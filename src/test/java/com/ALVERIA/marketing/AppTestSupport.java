package com.ALVERIA.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Drives the app under Robolectric against the stub server, reset to its seed before each test. */
public abstract class AppTestSupport {

	/** A 1x1 PNG, the image picked from the gallery. */
	public static final byte[] IMAGE = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
	private static int picked;

	@Before
	public void resetServer() {
		StubServer.start();
		StubServer.reset();
	}

	/** Runs the main looper until the condition holds (the server answers on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Logs in through the login screen and returns the intent of the screen it opened. */
	public static Intent login(String user) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (shadowOf(main).getNextStartedActivity() != null) {
			// an earlier screen's intents (a picker, the permission dialog) are not the login's answer
		}
		type(main, R.id.et_user, user);
		type(main, R.id.et_password, "123456");
		main.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HomepageActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(context(), screen)).setup().get();
	}

	/** The intent of the screen that the given one started, after checking which one it is. */
	public static Intent started(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen that the given one started. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		return open(screen, started(from, screen));
	}

	/** Waits until the latest progress dialog has closed (the server answered). */
	public static void loaded() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of each row of the list (of its view id, unless the row is one TextView). */
	public static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			texts.add(((TextView) (row instanceof TextView ? row : row.findViewById(id))).getText().toString());
		}
		return texts;
	}

	/** Taps the row at position (header rows report id -1, as on a device). */
	public static void pick(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A list of the tv_region popup: the open one, or the one a tap on tv_region opens. */
	public static ListView popupList(Activity a, int id) {
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		if (popup == null || !popup.isShowing()) {
			waitFor(() -> { // while the region menu has not loaded, a tap asks for it
				click(a.getWindow().getDecorView(), R.id.tv_region);
				PopupWindow opened = shadowOf(a.getApplication()).getLatestPopupWindow();
				return opened != null && opened.isShowing();
			});
			popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		}
		return popup.getContentView().findViewById(id);
	}

	/** Types into the search box and presses the keyboard's search key; waits for the answer. */
	public static void search(Activity a, String word) {
		EditText et = a.findViewById(R.id.et_sousuo);
		et.setText(word);
		shadowOf(a).setCurrentFocus(et); // Robolectric's getCurrentFocus() answers only this
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		loaded();
	}

	/** A pull as the pull view does it: shows its header or footer, calls the screen, waits for it to go. */
	public static void pull(Activity a, boolean up) {
		AbPullToRefreshView pull = a.findViewById(R.id.mPullRefreshView);
		View state = up ? pull.getFooterView() : pull.getHeaderView();
		state.setVisibility(View.VISIBLE);
		if (up) {
			((AbPullToRefreshView.OnFooterLoadListener) a).onFooterLoad(pull);
		} else {
			((AbPullToRefreshView.OnHeaderRefreshListener) a).onHeaderRefresh(pull);
		}
		waitFor(() -> state.getVisibility() == View.GONE);
	}

	/** Taps the view that picks an image (ACTION_GET_CONTENT) and returns IMAGE from the gallery. */
	public static void pickImage(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/" + (++picked));
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(IMAGE));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text. */
	public static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	public static void setNetwork(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Asks the stub server directly, to see what a job changed there. */
	public static JSONObject server(String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder("appkey=alveria-sales-app&appsecret=7d1f0c9a2b6e");
		for (int i = 0; i < fields.length; i += 2) {
			body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.merchant.example" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return JSONObject.parseObject(bytes.toString("UTF-8"));
		}
	}
}
