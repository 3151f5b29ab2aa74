package com.ALVERIA.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ALVERIA.dialog.ScCustomDialog;
import com.ab.view.pullview.AbPullToRefreshView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Merchant audit: the claims list (商户审核), its filters and paging, approving and rejecting a claim. */
@RunWith(RobolectricTestRunner.class)
public class MerchantAuditTest extends AppTestSupport {

	/** Logs in and opens 商户审核 from the home page, as the app does; waits for the first page. */
	private static ActivityController<MerchantAuditActivity> openAudit(String user) {
		HomepageActivity home = open(HomepageActivity.class, login(user));
		click(home.getWindow().getDecorView(), R.id.img_shenhe);
		ActivityController<MerchantAuditActivity> c = Robolectric.buildActivity(MerchantAuditActivity.class,
				started(home, MerchantAuditActivity.class)).setup();
		loaded();
		return c;
	}







	private static String astate(String sid) throws Exception {
		return server("/salemanager/xshopinfo.php", "sid", sid).getJSONObject("res").getString("astate");
	}

	@Test
	public void listFiltersAndPages() {
		MerchantAuditActivity a = openAudit("zongjian").get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		List<String> all = Arrays.asList("街角咖啡", "绵州米粉", "悦动健身", "春熙甜品", "川味小厨");
		assertEquals(all, rows(list, R.id.tv_sname));
		assertEquals("联系人：林夕", rows(list, R.id.tv_charname).get(0));

		// the level-4 region menu: the header row (全部, showing the user's zone), then the cities; a city opens its districts
		ListView cities = popupList(a, R.id.listview_city);
		assertEquals(1, cities.getHeaderViewsCount());
		assertEquals(Arrays.asList("四川省", "成都市", "绵阳市", "德阳市"), rows(cities, R.id.tv_city));
		pick(cities, 1);
		ListView districts = popupList(a, R.id.listview_area);
		assertEquals(View.VISIBLE, districts.getVisibility());
		pick(districts, 2); // 锦江区 (武侯区 is the first)
		loaded();
		assertEquals("锦江区", ((TextView) a.findViewById(R.id.tv_region)).getText().toString());
		assertEquals(Arrays.asList("春熙甜品"), rows(list, R.id.tv_sname));

		// 全部 clears the region again
		pick(popupList(a, R.id.listview_city), 0);
		loaded();
		assertEquals(all, rows(list, R.id.tv_sname));

		// a page beyond the last keeps the rows shown
		AbPullToRefreshView pull = (AbPullToRefreshView) a.findViewById(R.id.mPullRefreshView);
		pull.getFooterView().setVisibility(View.VISIBLE);
		a.onFooterLoad(pull);
		waitFor(() -> pull.getFooterView().getVisibility() == View.GONE);
		assertEquals(all, rows(list, R.id.tv_sname));
		assertEquals(View.GONE, a.findViewById(R.id.tv_NoBusiness).getVisibility());

		// search by name, then a name nothing matches
		search(a, "米粉");
		assertEquals(Arrays.asList("绵州米粉"), rows(list, R.id.tv_sname));
		search(a, "锦江"); // a region's name
		assertEquals(Arrays.asList("春熙甜品"), rows(list, R.id.tv_sname));
		search(a, "没有这家");
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_NoBusiness).getVisibility());
		assertEquals(View.GONE, pull.getVisibility());
		pick(popupList(a, R.id.listview_city), 0);
		loaded();
		assertEquals(all, rows(list, R.id.tv_sname));
		assertEquals(View.GONE, a.findViewById(R.id.tv_NoBusiness).getVisibility());
	}

	@Test
	public void salesmanHasNoPermission() {
		HomepageActivity home = open(HomepageActivity.class, login("kehu"));
		click(home.getWindow().getDecorView(), R.id.img_shenhe);
		MerchantAuditActivity a = open(MerchantAuditActivity.class, shadowOf(home).getNextStartedActivity());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_NoPermissions).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.linear_content).getVisibility());
	}

	@Test
	public void approveAndReject() throws Exception {
		ActivityController<MerchantAuditActivity> c = openAudit("zongjian");
		MerchantAuditActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.listview);

		// approve 悦动健身 (claim 1, shop 4)
		pick(list, 2);
		MerchantAuditXqActivity detail = open(MerchantAuditXqActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("高远", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("13700000001", ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());
		click(detail.getWindow().getDecorView(), R.id.btn_yes);
		waitForToast("通过审核");
		assertTrue(detail.isFinishing());
		assertEquals("2", astate("4"));
		c.pause().resume();
		loaded();
		assertEquals(Arrays.asList("街角咖啡", "绵州米粉", "春熙甜品", "川味小厨"), rows(list, R.id.tv_sname));

		// reject 街角咖啡 (claim 2, shop 8) with a reason
		pick(list, 0);
		detail = open(MerchantAuditXqActivity.class, shadowOf(a).getNextStartedActivity());
		click(detail.getWindow().getDecorView(), R.id.btn_no);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ScCustomDialog);
		ScCustomDialog.et_reason.setText("营业执照过期");
		ScCustomDialog.quedin.performClick();
		waitFor(detail::isFinishing);
		assertEquals("0", astate("8"));
		c.pause().resume();
		loaded();
		assertEquals(Arrays.asList("绵州米粉", "春熙甜品", "川味小厨"), rows(list, R.id.tv_sname));

		// a claim someone else has handled meanwhile
		pick(list, 0);
		detail = open(MerchantAuditXqActivity.class, shadowOf(a).getNextStartedActivity());
		server("/salemanager/checkclaim.php", "manid", "1", "id", "5");
		click(detail.getWindow().getDecorView(), R.id.btn_yes);
		waitForToast("该信息已经被其处理");
		assertFalse(detail.isFinishing());
	}

	@Test
	public void regionMenuAfterReturning() {
		// quyu (level 3, 成都市): the menu lists the districts, picking one filters at once
		setNetwork(false); // opened offline: the menu loads once the screen comes back online
		ActivityController<MerchantAuditActivity> c = openAudit("quyu");
		MerchantAuditActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals(Arrays.asList("街角咖啡", "悦动健身", "春熙甜品", "川味小厨"), rows(list, R.id.tv_sname));
		setNetwork(true);
		c.pause().resume();
		loaded();
		waitFor(() -> ReflectionHelpers.getField(a, "cityOne") != null); // the return asked for the menu
		ListView cities = popupList(a, R.id.listview_city);
		assertEquals(1, cities.getHeaderViewsCount());
		assertEquals("锦江区", rows(cities, R.id.tv_city).get(2));
		pick(cities, 2);
		loaded();
		assertEquals(Arrays.asList("春熙甜品"), rows(list, R.id.tv_sname));
	}

	@Test
	public void regionTapBeforeTheMenuLoads() {
		setNetwork(false); // opened offline, tapped once online
		MerchantAuditActivity a = openAudit("quyu").get();
		setNetwork(true);
		assertEquals("锦江区", rows(popupList(a, R.id.listview_city), R.id.tv_city).get(2));
	}
}
