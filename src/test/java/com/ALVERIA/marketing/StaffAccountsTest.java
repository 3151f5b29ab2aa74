package com.ALVERIA.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Staff accounts: the accounts list (人员管理), creating an account (with its region screen) and editing one. */
@RunWith(RobolectricTestRunner.class)
public class StaffAccountsTest extends AppTestSupport {

	/** Logs in and opens 人员管理 from the home page, as the app does; waits for the first page. */
	private static AccountManagementActivity openAccounts(String user) {
		HomepageActivity home = open(HomepageActivity.class, login(user));
		click(home.getWindow().getDecorView(), R.id.img_renling);
		AccountManagementActivity a = open(AccountManagementActivity.class, shadowOf(home).getNextStartedActivity());
		if (!user.startsWith("kehu")) {
			loaded();
		}
		return a;
	}




	/** Waits for a (new) superior list and the superior it preselects. */
	private static void superiorsLoaded(CreateAccountActivity c, ListAdapter before) {
		ListView superiors = (ListView) c.findViewById(R.id.listview_shangji);
		waitFor(() -> superiors.getAdapter() != before);
	}

	/**
	 * Opens the region screen from the form's region row, picks 四川省, then the rows at these positions of the city
	 * and district lists (0 is each list's 全部 row), and hands the screen's result back to the form.
	 */
	private static ResponsibleAreaActivity chooseArea(CreateAccountActivity c, int city, int district) {
		click(c.getWindow().getDecorView(), R.id.re_quyu);
		Intent intent = started(c, ResponsibleAreaActivity.class);
		ResponsibleAreaActivity area = open(ResponsibleAreaActivity.class, new Intent(intent));
		ListView provinces = (ListView) area.findViewById(R.id.listview_province);
		ListView cities = (ListView) area.findViewById(R.id.listview_city);
		ListView districts = (ListView) area.findViewById(R.id.listview_area);
		waitFor(() -> provinces.getAdapter() != null);
		pick(provinces, 0);
		waitFor(() -> cities.getAdapter() != null);
		assertEquals(Arrays.asList("全部", "成都市", "绵阳市", "德阳市"), rows(cities, R.id.tv_city));
		pick(cities, city);
		waitFor(() -> districts.getAdapter() != null);
		assertEquals(Arrays.asList("全部", "武侯区", "锦江区", "青羊区", "金牛区", "成华区"), rows(districts, R.id.tv_city));
		pick(districts, district);
		assertTrue(area.isFinishing());
		shadowOf(c).receiveResult(intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		return area;
	}

	@Test
	public void listFiltersAndPages() throws Exception {
		for (String user : new String[] {"kehu5", "kehu6"}) {
			server("/salemanager/creman.php", "manid", "1", "user", user, "password", "x", "phone", "1", "name", user,
					"level", "1", "highupid", "9", "zoneid", "510703", "zone", "涪城区");
		}
		AccountManagementActivity a = openAccounts("zongjian");
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals(Arrays.asList("kehu6", "kehu5", "冯经理", "郑主管", "吴区域", "周经理", "孙主管", "钱经理", "赵经理", "张主管"), rows(list, R.id.tv_name));
		assertEquals("职位：客户主管", rows(list, R.id.tv_level).get(3));
		pull(a, true);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("李区域", rows(list, R.id.tv_name).get(10));
		pull(a, true); // past the last page: the rows stay
		assertEquals(11, list.getAdapter().getCount());

		// region: a city, then one of its districts
		pick(popupList(a, R.id.listview_city), 1);
		ListView districts = popupList(a, R.id.listview_area);
		assertEquals("成都市", rows(districts, R.id.tv_area).get(0));
		pick(districts, 2);
		loaded();
		assertEquals(Arrays.asList("周经理", "孙主管"), rows(list, R.id.tv_name));

		// name search (within the region), and a name nobody has
		pick(popupList(a, R.id.listview_city), 0);
		loaded();
		search(a, "主管");
		assertEquals(Arrays.asList("郑主管", "孙主管", "张主管"), rows(list, R.id.tv_name));
		search(a, "没有这人");
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_NoAccount).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.mPullRefreshView).getVisibility());
		search(a, "区域");
		assertEquals(Arrays.asList("吴区域", "李区域"), rows(list, R.id.tv_name));
		search(a, "锦江"); // a region's name
		assertEquals(Arrays.asList("周经理", "孙主管"), rows(list, R.id.tv_name));
		assertEquals(View.GONE, a.findViewById(R.id.tv_NoAccount).getVisibility());
	}

	@Test
	public void regionMenuLoadsOnceOnline() {
		login("zongjian");
		setNetwork(false); // opened offline: the region menu is not asked for
		AccountManagementActivity a = open(AccountManagementActivity.class, new Intent());
		loaded();
		setNetwork(true);
		assertEquals("成都市", rows(popupList(a, R.id.listview_city), R.id.tv_city).get(1));
	}

	@Test
	public void salesmanHasNoPermission() {
		AccountManagementActivity a = openAccounts("kehu");
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_NoPermissions).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.re_content).getVisibility());
	}

	@Test
	public void createAccount() throws Exception {
		AccountManagementActivity list = openAccounts("quyu");
		click(list.getWindow().getDecorView(), R.id.tv_NewAccount);
		CreateAccountActivity c = next(list, CreateAccountActivity.class);
		// a level-3 manager may create 客户经理 and 客户主管 only
		assertEquals(View.VISIBLE, c.findViewById(R.id.radioButton_silver).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.radioButton_gold).getVisibility());

		// superiors of a 客户经理: the first is taken until another is tapped
		superiorsLoaded(c, null);
		assertEquals("张主管", text(c, R.id.tv_superior));
		ListView superiors = (ListView) c.findViewById(R.id.listview_shangji);
		ListAdapter first = superiors.getAdapter();
		click(c.getWindow().getDecorView(), R.id.linear_shangji);
		superiorsLoaded(c, first);
		assertEquals(View.VISIBLE, superiors.getVisibility());
		assertEquals(Arrays.asList("张主管", "孙主管", "郑主管"), rows(superiors, R.id.tv_city));
		pick(superiors, 1);
		assertEquals("孙主管", text(c, R.id.tv_superior));

		// the region: province, city, district
		ResponsibleAreaActivity area = chooseArea(c, 1, 2);
		assertEquals("510104", shadowOf(area).getResultIntent().getStringExtra("zoneid"));
		assertEquals("四川省成都市锦江区", text(c, R.id.tv_quyu));

		type(c, R.id.et_name, "kehu9");
		type(c, R.id.et_password, "123456");
		type(c, R.id.et_confirmPassword, "123456");
		type(c, R.id.et_Tname, "陈经理");
		type(c, R.id.et_Tphone, "13811110000");
		click(c.getWindow().getDecorView(), R.id.btn_establish);
		waitForToast("创建成功");
		assertTrue(c.isFinishing());

		// back on the list, a pull-down shows the new account; it can log in
		pull(list, false);
		ListView listView = (ListView) list.findViewById(R.id.listview);
		assertEquals("陈经理", rows(listView, R.id.tv_name).get(0));
		assertEquals("四川省成都市锦江区", rows(listView, R.id.tv_Address).get(0));
		JSONObject made = server("/salemanager/mycreman.php", "manid", "2", "ser", "kehu9").getJSONArray("res").getJSONObject(0);
		assertEquals("孙主管", made.getString("highupname"));
		assertEquals("1", made.getString("level"));
		login("kehu9");
	}

	@Test
	public void createRefusals() {
		AccountManagementActivity list = openAccounts("zhuguan");
		click(list.getWindow().getDecorView(), R.id.tv_NewAccount);
		CreateAccountActivity c = next(list, CreateAccountActivity.class);
		assertEquals(View.GONE, c.findViewById(R.id.radioButton_silver).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.radioButton_gold).getVisibility());
		superiorsLoaded(c, null);

		// the district list's 全部 row chooses the whole city
		ResponsibleAreaActivity area = chooseArea(c, 1, 0);
		assertEquals("510100", shadowOf(area).getResultIntent().getStringExtra("zoneid"));
		assertEquals("四川省成都市", text(c, R.id.tv_quyu));
		type(c, R.id.et_name, "kehu2");
		type(c, R.id.et_password, "123456");
		type(c, R.id.et_confirmPassword, "123465");
		type(c, R.id.et_Tname, "新经理");
		type(c, R.id.et_Tphone, "13811110001");
		click(c.getWindow().getDecorView(), R.id.btn_establish);
		assertEquals("两次输入的密码不一致", toast());

		type(c, R.id.et_confirmPassword, "123456");
		click(c.getWindow().getDecorView(), R.id.btn_establish);
		waitForToast("用户名已经存在");
		assertFalse(c.isFinishing());
	}

	@Test
	public void editAccount() throws Exception {
		AccountManagementActivity list = openAccounts("zongjian");
		ListView listView = (ListView) list.findViewById(R.id.listview);
		assertEquals("赵经理", rows(listView, R.id.tv_name).get(6));
		pick(listView, 6);
		CreateAccountActivity c = next(list, CreateAccountActivity.class);
		assertEquals("编辑用户信息", text(c, R.id.tv_title));
		assertEquals("kehu", text(c, R.id.et_name));
		assertEquals("武侯区", text(c, R.id.tv_quyu));
		assertEquals("张主管", text(c, R.id.tv_superior));

		type(c, R.id.et_Tname, "赵大经理");
		type(c, R.id.et_Tphone, "13811112222");
		click(c.getWindow().getDecorView(), R.id.btn_establish);
		waitForToast("修改成功");
		assertTrue(c.isFinishing());

		JSONObject kehu = server("/salemanager/mycreman.php", "manid", "1", "ser", "赵大经理").getJSONArray("res").getJSONObject(0);
		assertEquals("赵大经理", kehu.getString("name"));
		assertEquals("13811112222", kehu.getString("phone"));
		assertEquals("张主管", kehu.getString("highupname"));
		login("kehu"); // still with the old password
	}
}
