/*
 * Covers merchant entry from the home page: filling the form, allowing location, picking a
 * category through CategoryActivity and picking a logo. It also covers submitting online and
 * offline, and the upload screen that lists offline-saved Businessbb rows from Upload.dbHelper and
 * sends them in a batch. Results are checked against the server's mysignshop.php and xshopinfo.php
 * answers for manid 4. The entry screen is kept as an ActivityController because pickCategory
 * pauses it before opening CategoryActivity and resumes it afterwards, so its onResume can pick up
 * the chosen category.
 */
package com.ALVERIA.marketing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ALVERIA.dialog.ScCustomDialog;
import com.ALVERIA.info.Business;
import com.ALVERIA.info.Businessbb;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Merchant entry, category, offline save and batch upload (logged in as kehu, manid 4). */
@RunWith(RobolectricTestRunner.class)
public class MerchantEntryTest extends AppTestSupport {

	@Test
	public void entersMerchantWithThirdLevelCategoryAndLogo() throws Exception {
		// The controller is kept rather than the activity alone, because pickCategory must pause
		// and resume it.
		ActivityController<BusinessInputActivity> c = entryScreen();
		BusinessInputActivity a = c.get();
		// allowLocation asserts on the last permission request, so it runs right after the screen
		// opens, before anything else asks for a permission.
		allowLocation(a);
		type(a, R.id.et_sname, "锦里茶馆");
		type(a, R.id.et_saddr, "锦里古街1号");
		type(a, R.id.et_stel, "028-85551234");
		type(a, R.id.et_sttime, "09:00");
		type(a, R.id.et_cltime, "21:00");
		// Checking the wifi box is what makes the shop's iswifi come back as "1".
		click(a.getWindow().getDecorView(), R.id.cb_wifi);
		// With three names, the category is picked down to the third level; the server then stores
		// that level's name and id (女装, 212).
		pickCategory(c, "购物", "服装", "女装");
		assertEquals("女装", text(a, R.id.tv_category));
		pickLogo(a);

		click(a.getWindow().getDecorView(), R.id.btn_submit);
		waitForToast("提交成功");
		assertTrue(a.isFinishing());
		// The new shop is read as the first row of the user's unfiltered list.
		JSONObject shop = mySignShops().getJSONObject(0);
		assertEquals("锦里茶馆", shop.getString("sname"));
		assertEquals("锦里古街1号", shop.getString("saddr"));
		// The coordinates come from the faked GPS fix, and posaddr joins the geocoder's locality
		// and sub-locality.
		assertEquals(List.of("104.0432", "30.6417", "成都市武侯区"),
				List.of(shop.getString("slon"), shop.getString("slat"), shop.getString("posaddr")));
		assertEquals("028-85551234", shop.getString("stel"));
		assertEquals("女装", shop.getString("stype"));
		assertEquals("212", shop.getString("stypeid"));
		assertEquals("2", shop.getString("btype"));
		assertEquals("09:00", shop.getString("sttime"));
		assertEquals("1", shop.getString("iswifi"));
		// The logo URL must serve the same bytes as the image returned by the gallery.
		assertArrayEquals(IMAGE, fetch(shop.getString("slogourl")));
		ListView lv = (ListView) managementScreen().findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		// The management list shows posaddr followed by the street address as one line.
		assertEquals("成都市武侯区锦里古街1号", text(lv.getAdapter().getView(0, null, lv), R.id.tv_address));
	}

	@Test
	public void editsMerchantFromManagementList() throws Exception {
		BusinessManagementActivity m = managementScreen();
		ListView lv = (ListView) m.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		// The row's Business is read from the adapter first, so the edit screen can be compared
		// with it.
		Business row = (Business) lv.getAdapter().getItem(0);
		// populateItems lays out the rows, so getChildAt returns a real view whose edit button can
		// be clicked.
		shadowOf(lv).populateItems();
		lv.getChildAt(0).findViewById(R.id.tv_bianji).performClick();
		ActivityController<BusinessInputActivity> c = Robolectric.buildActivity(BusinessInputActivity.class,
				shadowOf(m).getNextStartedActivity()).setup();
		BusinessInputActivity a = c.get();
		assertEquals("编辑商户", text(a, R.id.tv_title));
		assertEquals(row.getSname(), text(a, R.id.et_sname));
		assertEquals(row.getStype(), text(a, R.id.tv_category));
		// Before the edit the shop's btype is "3"; changing to a two-level category under another
		// top-level type must change it.
		assertEquals("3", server("/salemanager/xshopinfo.php", "sid", row.getSid()).getJSONObject("res").getString("btype"));
		pickCategory(c, "美食", "川菜"); // another top-level type

		type(a, R.id.et_stel, "028-66668888");
		// Offline, an edit is refused with a toast: the screen stays open and nothing is saved
		// locally.
		setNetwork(false);
		click(a.getWindow().getDecorView(), R.id.btn_submit);
		assertEquals("当前无网络", toast());
		assertFalse(a.isFinishing());
		assertTrue(Upload.dbHelper.search(Businessbb.class).isEmpty());

		setNetwork(true);
		click(a.getWindow().getDecorView(), R.id.btn_submit);
		waitForToast("修改成功");
		assertTrue(a.isFinishing());
		JSONObject shop = server("/salemanager/xshopinfo.php", "sid", row.getSid()).getJSONObject("res");
		assertEquals("028-66668888", shop.getString("stel"));
		assertEquals(row.getSname(), shop.getString("sname"));
		// The category name, its id and btype all change together.
		assertEquals(List.of("川菜", "12", "1"), List.of(shop.getString("stype"), shop.getString("stypeid"), shop.getString("btype")));
	}

	@Test
	public void savesOfflineThenUploadsInBatch() throws Exception {
		ActivityController<BusinessInputActivity> c = entryScreen();
		BusinessInputActivity a = c.get();
		allowLocation(a);
		type(a, R.id.et_sname, "麻将馆");
		type(a, R.id.et_saddr, "倪家桥路3号");
		type(a, R.id.et_stel, "028-85557777");
		// A two-level pick: 桌游 has no third level here.
		pickCategory(c, "玩耍", "桌游");
		pickLogo(a);
		setNetwork(false);
		click(a.getWindow().getDecorView(), R.id.btn_submit);
		// Offline, a new entry is saved to the local database and the screen closes.
		assertEquals("无网络，已保存到本地", toast());
		assertTrue(a.isFinishing());

		Upload u = uploadScreen();
		View item = row(u, 0);
		assertEquals("麻将馆", text(item, R.id.tv_name));
		assertEquals("品类:桌游", text(item, R.id.tv_category));
		assertEquals("成都市武侯区倪家桥路3号", text(item, R.id.tv_address));
		// Rows not yet sent show 未上传 until a batch upload succeeds.
		assertEquals("未上传", text(item, R.id.tv_up));

		setNetwork(true);
		click(u.getWindow().getDecorView(), R.id.btn_upload);
		waitForToast("上传成功");
		// After the upload the row stays in the list, marked 已上传.
		assertEquals("已上传", text(row(u, 0), R.id.tv_up));
		JSONObject shop = mySignShops().getJSONObject(0);
		assertEquals("麻将馆", shop.getString("sname"));
		assertEquals("33", shop.getString("stypeid"));
		assertEquals("3", shop.getString("btype"));
		assertEquals("028-85557777", shop.getString("stel"));
		assertEquals(List.of("104.0432", "30.6417", "成都市武侯区"),
				List.of(shop.getString("slon"), shop.getString("slat"), shop.getString("posaddr")));
		assertArrayEquals(IMAGE, fetch(shop.getString("slogourl")));

		// 已上传的不再重复上传
		click(u.getWindow().getDecorView(), R.id.btn_upload);
		// Only rows still marked 未上传 are sent, so a second tap finds nothing to send, and the
		// server holds exactly one 麻将馆.
		assertEquals("没有需要上传的商户", toast());
		assertEquals(1, server("/salemanager/mysignshop.php", "manid", "4", "ser", "麻将馆", "year", "", "month", "",
				"page", "1").getJSONArray("res").size());
	}

	@Test
	public void deletesSavedMerchant() throws Exception {
		login("kehu");
		// Two rows for manid 4 are written straight into the local database, so the upload screen
		// lists them without any entry steps.
		Upload.dbHelper.save(new Businessbb("4", "甲店", "", "", "", "", "1", "火锅", "1", "11", "", "", 0, "", "", "未上传"));
		Upload.dbHelper.save(new Businessbb("4", "乙店", "", "", "", "", "2", "川菜", "1", "12", "", "", 0, "", "", "未上传"));
		Upload u = uploadScreen();
		// Delete asks for confirmation in ScCustomDialog; the row is removed only after its
		// confirm button is clicked.
		row(u, 0).findViewById(R.id.tv_delete).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ScCustomDialog);
		ScCustomDialog.quedin.performClick();
		assertEquals("删除成功", toast());
		ListView lv = (ListView) u.findViewById(R.id.list_upload);
		// Both the list and the database keep only the second row.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("乙店", text(row(u, 0), R.id.tv_name));
		List<Businessbb> left = Upload.dbHelper.search(Businessbb.class);
		assertEquals(1, left.size());
		assertEquals("乙店", left.get(0).getSname());
	}

	@Test
	public void refusesIncompleteForm() throws Exception {
		ActivityController<BusinessInputActivity> c = entryScreen();
		BusinessInputActivity a = c.get();
		View root = a.getWindow().getDecorView();
		// The form is checked in this order: name, then category, then phone.
		click(root, R.id.btn_submit);
		assertEquals("请输入商户名称", toast());
		type(a, R.id.et_sname, "未完成的店");
		click(root, R.id.btn_submit);
		assertEquals("请选择类别", toast());
		pickCategory(c, "美食", "咖啡甜点");
		setNetwork(false);
		// The phone check still runs offline, so an incomplete form is neither saved locally nor
		// sent to the server.
		click(root, R.id.btn_submit);
		assertEquals("请输入电话", toast());
		assertFalse(a.isFinishing());
		assertTrue(Upload.dbHelper.search(Businessbb.class).isEmpty());
		assertEquals(0, server("/salemanager/mysignshop.php", "manid", "4", "ser", "未完成的店", "year", "", "month", "",
				"page", "1").getJSONArray("res").size());
	}

	// ---------------------------------------------------------------- helpers

	/** 首页的商户录入 */
	private static ActivityController<BusinessInputActivity> entryScreen() {
		HomepageActivity home = open(HomepageActivity.class, login("kehu"));
		click(home.getWindow().getDecorView(), R.id.img_luru);
		// setup() runs onCreate, which makes the location permission request that allowLocation
		// later checks.
		return Robolectric.buildActivity(BusinessInputActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	/** 首页的商户管理（客户经理看到自己的商户列表） */
	private static BusinessManagementActivity managementScreen() {
		HomepageActivity home = open(HomepageActivity.class, login("kehu"));
		click(home.getWindow().getDecorView(), R.id.img_guanli);
		return open(BusinessManagementActivity.class, shadowOf(home).getNextStartedActivity());
	}

	/** 商户管理的保单管理 → 批量上传 */
	private static Upload uploadScreen() {
		BusinessManagementActivity m = managementScreen();
		// tv_Preservation on the management screen opens the Upload screen.
		click(m.getWindow().getDecorView(), R.id.tv_Preservation);
		return open(Upload.class, shadowOf(m).getNextStartedActivity());
	}

	/** Taps the category through CategoryActivity, then returns to the entry screen (onResume). */
	private static void pickCategory(ActivityController<BusinessInputActivity> c, String... names) {
		click(c.get().getWindow().getDecorView(), R.id.re_category);
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		// The entry screen is paused before CategoryActivity opens, like leaving it; c.resume()
		// afterwards runs onResume to show the pick.
		c.pause();
		CategoryActivity cat = open(CategoryActivity.class, next);
		ListView l2 = (ListView) cat.findViewById(R.id.dp_pl_list2);
		// The second list fills after loading, so the taps wait until it has rows.
		waitFor(() -> l2.getAdapter() != null && l2.getAdapter().getCount() > 0);
		tap((ListView) cat.findViewById(R.id.dp_pl_list1), names[0]);
		tap(l2, names[1]);
		// A third level is tapped only when three names are given.
		if (names.length > 2) {
			tap((ListView) cat.findViewById(R.id.dp_pl_list3), names[2]);
		}
		// CategoryActivity must finish itself after the last tap.
		assertTrue(cat.isFinishing());
		c.resume();
	}

	/** Taps img_logo and returns a picked image from the gallery. */
	private static void pickLogo(Activity a) {
		pickImage(a, R.id.img_logo);
		assertNotNull("选中的logo显示出来", ((ImageView) a.findViewById(R.id.img_logo)).getDrawable());
	}

	/** The entry screen asks for the location; the phone is in 成都市武侯区 and the user allows it. */
	private static void allowLocation(BusinessInputActivity a) {
		String fine = Manifest.permission.ACCESS_FINE_LOCATION;
		// The screen must have asked for fine location and nothing else.
		assertArrayEquals(new String[] {fine}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
		Location at = new Location(LocationManager.GPS_PROVIDER);
		at.setLongitude(104.0432);
		at.setLatitude(30.6417);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
		Address address = new Address(Locale.CHINA);
		address.setLocality("成都市");
		address.setSubLocality("武侯区");
		// The Geocoder the screen holds is read reflectively from its "geocoder" field, and its
		// shadow is set to return 成都市武侯区.
		shadowOf((Geocoder) ReflectionHelpers.getField(a, "geocoder")).setFromLocation(List.of(address));
		shadowOf(a.getApplication()).grantPermissions(fine);
		// The permission result is delivered by hand, with request code 2, after the fix and the
		// address are in place.
		a.onRequestPermissionsResult(2, new String[] {fine}, new int[] {PackageManager.PERMISSION_GRANTED});
	}

	private static void tap(ListView lv, String name) {
		// Pending main-looper work is run first, so the adapter is current before its rows are
		// laid out.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).populateItems();
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (name.equals(text(lv.getChildAt(i), R.id.pl_text_view))) {
				// A child index is turned into an adapter position by adding the first visible
				// position.
				int pos = lv.getFirstVisiblePosition() + i;
				lv.performItemClick(lv.getChildAt(i), pos, lv.getItemIdAtPosition(pos));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The test fails if no laid-out row shows the name.
		fail("no row " + name);
	}

	private static View row(Upload u, int position) {
		ListView lv = (ListView) u.findViewById(R.id.list_upload);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).populateItems();
		// position is a child index after layout, not an adapter position.
		return lv.getChildAt(position);
	}



	private static JSONArray mySignShops() throws Exception {
		// Empty ser, year and month mean no filter; only page 1 is read.
		return server("/salemanager/mysignshop.php", "manid", "4", "ser", "", "year", "", "month", "", "page", "1")
				.getJSONArray("res");
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The whole response body is returned, so it can be compared byte for byte with IMAGE.
			return in.readAllBytes();
		}
	}
}
