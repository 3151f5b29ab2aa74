/*
 * Robolectric tests that drive the merchant-management screens through their UI as different
 * logged-in roles (kehu, zhuguan, quyu, zongjian). They cover the team hierarchy and its
 * drill-down, region and month filters, paging, search, deleting and editing merchants, merchant
 * details with follow-ups and photos, writing a follow-up, performance and the offline bar. Each
 * test opens a screen from the home page or from an intent, then waits for it to load. It reads
 * the rows through the helpers at the end, which build every row through the list's adapter.
 * Effects on stored data are checked by calling server(...) on the same endpoints the app uses.
 */
package com.ALVERIA.marketing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ALVERIA.help.Photoview_Activity;
import com.ALVERIA.info.Business;
import com.alibaba.fastjson.JSONObject;
import com.king.photo.activity.RecordActivity;

import java.io.InputStream;
import java.net.URL;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Merchant management: the team, its merchants, a merchant's details and follow-ups, performance. */
@RunWith(RobolectricTestRunner.class)
public class MerchantManagementTest extends AppTestSupport {
	/**
	 * Captured when the instance is created, and JUnit makes a new instance for each test, so this
	 * holds the zone from before the test that calls setDefault.
	 */
	private final TimeZone defaultTimeZone = TimeZone.getDefault();

	/**
	 * Runs after every test, failing ones included, so a changed default zone cannot leak into
	 * later tests in the same JVM.
	 */
	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(defaultTimeZone);
	}

	/**
	 * The team list puts the person it belongs to at row 0, then that person's subordinates.
	 * Tapping row 0 opens that person's own merchants, and tapping any other row opens that
	 * subordinate's list.
	 */
	@Test
	public void managerBrowsesTeamAndDrillsDown() {
		BusinessManagementActivity team = management("quyu");
		assertEquals("李区域", text(team, R.id.tv_title));
		assertEquals(List.of("李区域", "张主管", "孙主管"), rows(team));
		tapRow(team, 1); // 张主管: his team
		BusinessManagementActivity sub = nextLoaded(team, BusinessManagementActivity.class);
		assertEquals("张主管", text(sub, R.id.tv_title));
		assertEquals(List.of("张主管", "赵经理", "钱经理"), rows(sub));
		tapRow(sub, 0); // his own merchants
		BusinessManagementActivity own = nextLoaded(sub, BusinessManagementActivity.class);
		assertEquals(List.of("武侯音乐KTV"), rows(own));
		pull(sub, false); // back on his team, which stays a team
		tapRow(sub, 1); // a salesman: his merchants
		BusinessManagementActivity kehu = nextLoaded(sub, BusinessManagementActivity.class);
		assertEquals("赵经理", text(kehu, R.id.tv_title));
		assertEquals("好运电影院", rows(kehu).get(0));
	}

	/**
	 * In these popups row 0 is a header for the parent level (四川省 for cities, the city for
	 * districts), and picking it filters by that whole parent.
	 */
	@Test
	public void teamIsFilteredByRegion() {
		BusinessManagementActivity team = management("zongjian");
		assertEquals(List.of("王总", "李区域", "吴区域"), rows(team));
		// level 4: a city opens its districts; the districts' "all" row keeps the city
		ListView cities = popupList(team, R.id.listview_city);
		assertEquals(List.of("四川省", "成都市", "绵阳市", "德阳市"), items(cities));
		// Index 2 is 绵阳市 because index 0 is the province header, and the district pick at index 0
		// then filters by all of 绵阳市.
		pick(cities, 2);
		ListView districts = popupList(team, R.id.listview_area);
		assertEquals(List.of("绵阳市", "涪城区", "游仙区"), items(districts));
		pick(districts, 0);
		loaded();
		assertEquals("绵阳市", text(team, R.id.tv_region));
		assertEquals(List.of("王总", "吴区域"), rows(team));
		pick(popupList(team, R.id.listview_city), 1);
		pick(popupList(team, R.id.listview_area), 2); // 成都市 锦江区
		loaded();
		assertEquals("锦江区", text(team, R.id.tv_region));
		assertEquals(List.of("王总"), rows(team));
		pick(popupList(team, R.id.listview_city), 0); // all
		loaded();
		assertEquals("全部", text(team, R.id.tv_region));
		assertEquals(List.of("王总", "李区域", "吴区域"), rows(team));
		// level 3: a district reloads at once
		BusinessManagementActivity quyu = management("quyu");
		ListView own = popupList(quyu, R.id.listview_city);
		assertEquals("锦江区", items(own).get(2));
		pick(own, 2);
		loaded();
		assertEquals("锦江区", text(quyu, R.id.tv_region));
		assertEquals(List.of("李区域", "孙主管"), rows(quyu));
	}

	/**
	 * The first page holds 10 merchants, one pull up appends the last 3 for 13, and a further pull
	 * adds none.
	 */
	@Test
	public void salesmanPagesAndFiltersMerchantsByMonth() {
		BusinessManagementActivity list = management("kehu");
		assertEquals(10, rows(list).size());
		pull(list, true);
		assertEquals(13, rows(list).size());
		assertEquals("洁净洗衣", rows(list).get(12));
		pull(list, true); // past the last page: rows stay
		assertEquals(13, rows(list).size());
		// Year index 0 is 全部 and index n is 2015+n in this range, so 1 is 2016, 4 is 2019 and 5 is
		// 2020. Month index m is month m, and 0 means any month.
		ListView years = popupList(list, R.id.listview_year);
		assertEquals(List.of("全部", "2016", "2017", "2018", "2019", "2020"), items(years));
		pick(years, 1);
		ListView months = popupList(list, R.id.listview_month);
		assertEquals(View.VISIBLE, months.getVisibility());
		pick(months, 1); // 2016.1: none
		loaded();
		assertEquals("2016.1", text(list, R.id.tv_region));
		// An empty result hides the pull-refresh view and shows tv_NoAccount instead. The 2019.5
		// pick below checks that the two swap back.
		assertEquals(View.GONE, list.findViewById(R.id.mPullRefreshView).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_NoAccount).getVisibility());
		assertEquals("暂无商家信息", text(list, R.id.tv_NoAccount));
		pick(popupList(list, R.id.listview_year), 4);
		pick(popupList(list, R.id.listview_month), 5);
		loaded();
		assertEquals("2019.5", text(list, R.id.tv_region));
		assertEquals(List.of("巴蜀小吃坊", "老码头串串香", "蜀香园火锅"), rows(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.mPullRefreshView).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.tv_NoAccount).getVisibility());
		pick(popupList(list, R.id.listview_year), 5);
		pick(popupList(list, R.id.listview_month), 0); // 2020, any month
		loaded();
		assertEquals("2020", text(list, R.id.tv_region));
		assertEquals(List.of("好运电影院", "街角咖啡", "悦动健身", "欢乐桌游吧"), rows(list));
		// Picking 全部 for the year drops the month too, and the list restarts at its first page of
		// 10 rather than the 13 loaded earlier.
		pick(popupList(list, R.id.listview_year), 0); // all
		loaded();
		assertEquals("全部", text(list, R.id.tv_region));
		assertEquals(10, rows(list).size());
	}

	/**
	 * The team search also matches a member's region, so 锦江 gives the same rows as 孙, with the
	 * searching user 李区域 still at row 0.
	 */
	@Test
	public void searchesMerchantsAndTeam() {
		BusinessManagementActivity list = management("kehu");
		search(list, "火锅");
		assertEquals(List.of("蜀香园火锅"), rows(list));
		BusinessManagementActivity team = management("quyu");
		search(team, "孙");
		assertEquals(List.of("李区域", "孙主管"), rows(team));
		search(team, "锦江"); // a region's name
		assertEquals(List.of("李区域", "孙主管"), rows(team));
	}

	@Test
	public void editsAndDeletesMerchants() throws Exception {
		BusinessManagementActivity list = management("kehu");
		// Rows are found by name because their order comes from the server's data, not from fixed
		// positions.
		int row = rows(list).indexOf("老码头串串香");
		click(rowView(list, row), R.id.tv_bianji);
		Intent edit = started(list, BusinessInputActivity.class);
		// The edit screen gets pl set to true and the row's Business under "in". This merchant's
		// sid is 2, which the server query after the delete uses.
		assertTrue(edit.getBooleanExtra("pl", false));
		assertEquals("2", ((Business) edit.getSerializableExtra("in")).getSid());
		delete(list, row);
		waitForToast("删除成功");
		assertEquals(9, rows(list).size());
		assertFalse(rows(list).contains("老码头串串香"));
		// Checks that the delete reached the server as well as the list, using the server's reply
		// for sid 2.
		assertEquals(4, server("/salemanager/xshopinfo.php", "sid", "2").getIntValue("info"));
		delete(list, rows(list).indexOf("蜀香园火锅")); // agreement shop
		waitForToast("无法删除");
		assertEquals(9, rows(list).size());
		assertTrue(rows(list).contains("蜀香园火锅"));
		// The refused delete leaves sid 1 on the server, and a query for it still answers with
		// code 200.
		assertEquals(200, server("/salemanager/xshopinfo.php", "sid", "1").getIntValue("code"));
		// rows bound again (a scroll) before the answer: the confirmed row goes
		click(rowView(list, rows(list).indexOf("巴蜀小吃坊")), R.id.tv_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.quedin).performClick();
		ListView lv = list.findViewById(R.id.listview);
		// getView with a null convertView builds a fresh view for row 0 between the confirm and
		// the reply. The count of 8 and the missing name show that exactly the confirmed row went.
		lv.getAdapter().getView(0, null, lv);
		waitForToast("删除成功");
		assertEquals(8, rows(list).size());
		assertFalse(rows(list).contains("巴蜀小吃坊"));
	}

	/**
	 * The zone is set before any screen opens, and restoreTimeZone undoes it after the test.
	 */
	@Test
	public void showsMerchantDetailsWithPagedFollowUpsAndPhotos() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // a phone in China, where the dates are
		BusinessManagementActivity list = management("kehu");
		tapRow(list, rows(list).indexOf("蜀香园火锅"));
		BusinessDetailsActivity details = nextLoaded(list, BusinessDetailsActivity.class);
		assertEquals("1", details.getIntent().getStringExtra("sid"));
		// tv_num counts the follow-ups loaded so far: 10 from the first page, then 12 after the
		// pull up below.
		assertEquals(List.of("蜀香园火锅", "刘德明", "13900000001", "武侯区科华北路62号", "火锅", "9.5", "200", "赵经理",
				"2019/05/12", "跟进记录（10）"), texts(details.getWindow().getDecorView(), R.id.tv_Appname, R.id.tv_Person,
				R.id.tv_Phone, R.id.tv_address, R.id.tv_category, R.id.tv_discount, R.id.tv_CustomerService,
				R.id.tv_Salesman, R.id.tv_time, R.id.tv_num));
		View first = record(details, 0);
		assertEquals(List.of("赵经理", "职位：客户经理", "2020-03-01 10:00", "复工后回访"),
				texts(first, R.id.tv_name, R.id.tv_position, R.id.tv_time, R.id.tv_summary));
		// A follow-up without photos hides its grid. The oldest one, at index 11, has three
		// photos.
		assertEquals(View.GONE, first.findViewById(R.id.gridview).getVisibility());
		pull(details, true);
		assertEquals("跟进记录（12）", text(details, R.id.tv_num));
		View oldest = record(details, 11);
		assertEquals("首次拜访，老板有合作意向", text(oldest, R.id.tv_summary));
		AdapterView<?> photos = oldest.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, photos.getVisibility());
		assertEquals(3, photos.getAdapter().getCount());
		// Tapping grid position 2 starts Photoview_Activity with position 2 and all of that
		// record's URLs, so urls[2] is its third photo.
		photos.performItemClick(null, 2, 2);
		Intent photo = started(details, Photoview_Activity.class);
		assertEquals(2, photo.getIntExtra("position", -1));
		assertEquals("http://app.merchant.example/upload/follow/f1c.png", photo.getStringArrayExtra("urls")[2]);
		// Opening the photo screen with exactly that intent checks that it starts with these
		// extras.
		open(Photoview_Activity.class, photo);
	}

	@Test
	public void writesFollowUpRecord() throws Exception {
		BusinessManagementActivity list = management("kehu");
		tapRow(list, rows(list).indexOf("老码头串串香"));
		BusinessDetailsActivity details = nextLoaded(list, BusinessDetailsActivity.class);
		assertEquals("跟进记录（1）", text(details, R.id.tv_num));
		click(details.getWindow().getDecorView(), R.id.tv_Record);
		RecordActivity record = open(RecordActivity.class, started(details, RecordActivity.class));
		click(record.getWindow().getDecorView(), R.id.btn_submit);
		// The empty-content check toasts at once, with no server call to wait for, and the record
		// screen stays open.
		assertEquals("请输入跟进内容", toast());
		assertFalse(record.isFinishing());
		type(record, R.id.et_content, "约好下周签约");
		pickImage(record, R.id.tv_addimg);
		pickImage(record, R.id.tv_addimg);
		assertEquals(2, ((AdapterView<?>) record.findViewById(R.id.gridview)).getAdapter().getCount());
		click(record.getWindow().getDecorView(), R.id.btn_submit);
		waitForToast("提交成功");
		assertTrue(record.isFinishing());
		JSONObject written = server("/salemanager/xshopinfo.php", "sid", "2").getJSONArray("follow").getJSONObject(0);
		assertEquals("约好下周签约", written.getString("content"));
		// The server keeps a follow-up's photos as one imgurl string joined by '#', and two images
		// were picked, so two URLs are expected.
		String[] urls = written.getString("imgurl").split("#");
		assertEquals(2, urls.length);
		for (String url : urls) {
			// Every stored URL must serve bytes equal to IMAGE, so each upload arrived intact.
			try (InputStream in = new URL(url).openStream()) {
				assertArrayEquals(IMAGE, in.readAllBytes());
			}
		}
		// A pull down refreshes the details. The new record comes first at index 0, and the count
		// goes from 1 to 2.
		pull(details, false);
		assertEquals("跟进记录（2）", text(details, R.id.tv_num));
		View first = record(details, 0);
		assertEquals(List.of("赵经理", "约好下周签约"), texts(first, R.id.tv_name, R.id.tv_summary));
		AdapterView<?> photos = first.findViewById(R.id.gridview);
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(null, 1, 1);
		Intent photo = started(details, Photoview_Activity.class);
		// The photo screen receives the URLs in the order the server stored them.
		assertArrayEquals(urls, photo.getStringArrayExtra("urls"));
		open(Photoview_Activity.class, photo);
	}

	/**
	 * Pressing tv_achievement on 张主管's team screen opens performance for 张主管 (manid 3), not for
	 * the logged-in 李区域.
	 */
	@Test
	public void showsPerformanceOfTheListedPerson() {
		BusinessManagementActivity team = management("quyu");
		tapRow(team, 1);
		BusinessManagementActivity sub = nextLoaded(team, BusinessManagementActivity.class);
		click(sub.getWindow().getDecorView(), R.id.tv_achievement);
		AchievementActivity yeji = nextLoaded(sub, AchievementActivity.class);
		assertEquals("3", yeji.getIntent().getStringExtra("manid"));
		assertEquals(List.of("张主管", "客户主管", "李区域", "武侯区", "3", "3", "3", "8", "9"),
				texts(yeji.getWindow().getDecorView(), R.id.tv_name, R.id.tv_level, R.id.tv_superior, R.id.tv_region,
						R.id.tv_protocolMerchant, R.id.tv_nonAgreementMerchants, R.id.tv_pendingAudit,
						R.id.tv_unclaimed, R.id.tv_yeji));
	}

	/**
	 * network() sends the connectivity broadcast and idles the main looper, so the bar has changed
	 * before each visibility check.
	 */
	@Test
	public void showsNoNetworkBarWhileOffline() {
		BusinessManagementActivity list = management("kehu");
		assertEquals(View.GONE, list.findViewById(R.id.re_NoNetwork).getVisibility());
		network(false);
		assertEquals(View.VISIBLE, list.findViewById(R.id.re_NoNetwork).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.net_view_rl).getVisibility());
		network(true);
		assertEquals(View.GONE, list.findViewById(R.id.re_NoNetwork).getVisibility());
	}

	/**
	 * setNetwork alone sends no broadcast. The screen opens empty, and only the later pull down
	 * loads both the team and the region popup.
	 */
	@Test
	public void teamOpenedOfflineLoadsOnceOnline() {
		HomepageActivity home = open(HomepageActivity.class, login("quyu"));
		setNetwork(false);
		click(home.getWindow().getDecorView(), R.id.img_guanli);
		// next rather than nextLoaded, because nothing loads offline to wait for.
		BusinessManagementActivity team = next(home, BusinessManagementActivity.class);
		assertEquals(List.of(), rows(team));
		setNetwork(true);
		pull(team, false);
		assertEquals(List.of("李区域", "张主管", "孙主管"), rows(team));
		assertEquals("锦江区", items(popupList(team, R.id.listview_city)).get(2));
	}

	@Test
	public void olderBusinessScreenListsTheTeam() throws Exception {
		team(2, "2", "510104", "锦江区"); // quyu's team: 13, two pages
		login("quyu");
		setNetwork(false); // opened offline: nothing loads until a pull
		// Built with a controller instead of open() so the test can pause and resume this same
		// screen later.
		ActivityController<BusinessActivity> c = Robolectric.buildActivity(BusinessActivity.class,
				older("李区域", "2", "3")).setup();
		BusinessActivity screen = c.get();
		setNetwork(true);
		pull(screen, false);
		assertEquals("李区域", text(screen, R.id.tv_title));
		assertEquals(List.of("李区域", "张主管", "孙主管"), rows(screen).subList(0, 3));
		pull(screen, true);
		assertEquals(13, rows(screen).size());
		tapRow(screen, 1); // 张主管's team, then back
		nextLoaded(screen, BusinessActivity.class);
		// Pausing and resuming after the sub-team screen makes this screen reload from its first
		// page: 10 rows, the last being 新主管7.
		c.pause().resume();
		loaded();
		assertEquals(10, rows(screen).size());
		assertEquals("新主管7", rows(screen).get(9));
	}

	@Test
	public void olderBusinessScreenFiltersByRegionAfterPaging() throws Exception {
		team(1, "3", "510104", "锦江区"); // zongjian's team: 13
		login("zongjian");
		BusinessActivity screen = open(BusinessActivity.class, older("王总", "1", "4"));
		loaded();
		pull(screen, true);
		assertEquals(13, rows(screen).size());
		pick(popupList(screen, R.id.listview_city), 1); // 成都市: its districts
		pick(popupList(screen, R.id.listview_area), 1); // 锦江区 (this list has no header row)
		// Waits for the filtered page of 10 to replace the 13 rows, rather than calling loaded().
		waitFor(() -> rows(screen).size() == 10);
		assertEquals("锦江区", text(screen, R.id.tv_region));
		// Rows on this older screen show the name with a 姓名： prefix.
		assertEquals("姓名：王总", rows(screen).get(0));
	}

	/**
	 * Here tv_screen opens one popup holding both the year and month lists, read from the
	 * application's latest popup window rather than through popupList.
	 */
	@Test
	public void olderBusinessScreenFiltersMerchantsByMonth() {
		login("zhuguan");
		BusinessActivity screen = open(BusinessActivity.class, older("赵经理", "4", "1"));
		loaded();
		pull(screen, true);
		assertEquals(13, rows(screen).size());
		click(screen.getWindow().getDecorView(), R.id.tv_screen);
		View time = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
		// Year index 4 is 2019, as on the newer screen, and month index 5 is May.
		pick(time.findViewById(R.id.listview_year), 4); // 2019: the months show beside the years
		ListView months = time.findViewById(R.id.listview_month);
		assertEquals(View.VISIBLE, months.getVisibility());
		pick(months, 5);
		waitFor(() -> rows(screen).size() == 3);
		assertEquals(List.of("巴蜀小吃坊", "老码头串串香", "蜀香园火锅"), rows(screen));
	}

	// ---------------------------------------------------------------- helpers

	/** Ten more people of this level under the manager, in this district. */
	private static void team(int highupid, String level, String zoneid, String zone) throws Exception {
		// Each person is created through creman.php as manid 1 and named 新主管i for level "2" or
		// 新区域i otherwise. zoneid and zone place all ten in one district.
		for (int i = 1; i <= 10; i++) {
			String name = (level.equals("2") ? "新主管" : "新区域") + i;
			server("/salemanager/creman.php", "manid", "1", "user", name, "password", "x", "phone", "1", "name", name,
					"level", level, "highupid", "" + highupid, "zoneid", zoneid, "zone", zone);
		}
	}

	/** The intent of the older business screen for one person, as its team rows open it. */
	private static Intent older(String name, String manid, String level) {
		return new Intent().putExtra("k", "商家管理").putExtra("name", name).putExtra("manid", manid)
				.putExtra("level", level);
	}

	/** Login, then the home page's 商户管理, loaded. */
	private static BusinessManagementActivity management(String user) {
		// login gives the intent HomepageActivity is opened with, and img_guanli on the home page
		// starts the management screen.
		HomepageActivity home = open(HomepageActivity.class, login(user));
		click(home.getWindow().getDecorView(), R.id.img_guanli);
		return nextLoaded(home, BusinessManagementActivity.class);
	}


	/** Opens the screen the given one started and waits for its first load. */
	private static <T extends Activity> T nextLoaded(Activity from, Class<T> screen) {
		T opened = next(from, screen);
		loaded();
		return opened;
	}




	/**
	 * Reads the text of each id under v, in the order given, so a single list comparison checks
	 * several fields at once.
	 */
	private static List<String> texts(View v, int... ids) {
		List<String> texts = new ArrayList<>();
		for (int id : ids) {
			texts.add(text(v, id));
		}
		return texts;
	}

	private static List<String> rows(Activity a) {
		return items(a.findViewById(R.id.listview));
	}

	/**
	 * populateItems lays out the list's children. getChildAt counts only attached rows, so the
	 * first visible position is subtracted from the adapter position.
	 */
	private static View rowView(Activity a, int position) {
		ListView lv = a.findViewById(R.id.listview);
		shadowOf(lv).populateItems();
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/**
	 * The main list is tapped with the same pick helper as the popups, that is, as an item click.
	 */
	private static void tapRow(Activity a, int position) {
		pick(a.findViewById(R.id.listview), position);
	}



	/** What a list's rows show: a popup row's text (its header row first), a main list row's name. */
	private static List<String> items(ListView lv) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			// Each row is built through the adapter with no convertView, so rows that would be off
			// screen are read too and no layout is needed.
			View row = lv.getAdapter().getView(i, null, lv);
			texts.add(row instanceof TextView ? ((TextView) row).getText().toString() : text(row, R.id.tv_name));
		}
		return texts;
	}


	/**
	 * Clicks the row's delete, then the dialog's confirm button quedin. Callers wait for the toast
	 * that follows.
	 */
	private static void delete(Activity a, int row) {
		click(rowView(a, row), R.id.tv_delete);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.quedin);
	}


	/** The phone's network goes off or on: Android tells the app with a broadcast. */
	private static void network(boolean on) {
		setNetwork(on);
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the posted broadcast, so receivers have acted when network() returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View record(Activity details, int position) {
		// Follow-ups live in listview_Record, and position 0 is the newest, as the tests above
		// expect.
		ListView lv = details.findViewById(R.id.listview_Record);
		return lv.getAdapter().getView(position, null, lv);
	}
}
