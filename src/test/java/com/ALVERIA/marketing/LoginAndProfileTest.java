/*
 * Drives the login screen, the home page and the personal-info screen through their real views
 * under Robolectric. Each test checks what the app leaves behind: the "userInfo" shared
 * preferences, MainActivity's static fields, the intents it starts, its toasts, and the records
 * the server returns. The helpers reach each screen the way a user would. signIn types into a
 * fresh MainActivity, and openUrse goes from the home page to UrseActivity. Server data changes as
 * a test runs, so later checks depend on earlier saves, such as a changed password or name.
 */
package com.ALVERIA.marketing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in, home page and personal info: login screen, home page buttons, UrseActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndProfileTest extends AppTestSupport {

	@Test
	public void goodLoginOpensHomepageAndKeepsTheUser() {
		// login returns the intent MainActivity started, so the target screen and the stored user
		// can both be checked from one sign-in.
		Intent home = login("kehu");
		SharedPreferences sp = userInfo();
		assertEquals("4", sp.getString("manid", null));
		assertEquals("1", sp.getString("level", null));
		assertEquals("510107", sp.getString("zoneid", null));
		assertEquals("武侯区", sp.getString("zone", null));
		assertEquals("赵经理", sp.getString("Tname", null));
		assertEquals("kehu", sp.getString("user", null));
		assertEquals("13800000004", sp.getString("phone", null));
		assertEquals("客户经理", sp.getString("jb", null));
		assertEquals("http://app.merchant.example/upload/manuser/m4.png", sp.getString("himgurl", null));
		// The identity is kept in two places: the preferences and MainActivity's static fields.
		assertEquals("4", MainActivity.manid);
		assertEquals("1", MainActivity.level);
		assertEquals("510107", MainActivity.zoneid);
		assertEquals("武侯区", MainActivity.zone);
		assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void badLoginsStayOnTheLoginScreenWithAToast() {
		// Local validation toasts are read at once with toast(), while answers that come from the
		// server are awaited with waitForToast.
		signIn("", "123456");
		assertEquals("请输入用户名", toast());
		signIn("kehu", "");
		assertEquals("请输入密码", toast());
		MainActivity main = signIn("kehu", "654321");
		waitForToast("密码错误");
		// A rejected login must start nothing, and the login screen must stay open.
		assertNull(shadowOf(main).getNextStartedActivity());
		main = signIn("nobody", "123456");
		waitForToast("用户不存在");
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void homepageOpensEachScreen() {
		HomepageActivity home = open(HomepageActivity.class, login("zongjian"));
		assertOpens(home, R.id.img_luru, BusinessInputActivity.class);
		assertOpens(home, R.id.img_shenhe, MerchantAuditActivity.class);
		assertOpens(home, R.id.img_guanli, BusinessManagementActivity.class);
		assertOpens(home, R.id.img_renling, AccountManagementActivity.class);
		assertOpens(home, R.id.img_geren, UrseActivity.class);
		// Settings has no screen yet, so the button shows a toast and starts no activity.
		click(home.getWindow().getDecorView(), R.id.img_shezhi);
		assertEquals("此功能暂未开放", toast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void personalInfoShowsTheUserAndSavesNameAndPhone() throws Exception {
		// The test reaches the screen through the home page's personal-info button, so the screen
		// opens with the intent the app builds itself.
		UrseActivity urse = openUrse("kehu");
		assertEquals("个人信息", text(urse, R.id.tv_title));
		assertEquals("赵经理", text(urse, R.id.et_name));
		assertEquals("13800000004", text(urse, R.id.et_phone));
		assertEquals("客户经理", text(urse, R.id.tv_jb));
		assertEquals("武侯区", text(urse, R.id.tv_zone));
		// the seeded avatar (a 64x64 picture from the server) replaces the 96x96 placeholder
		waitFor(() -> width(urse) == 64);

		// The name is checked before the phone, so clearing the name alone gives the name toast.
		type(urse, R.id.et_name, "");
		click(urse.getWindow().getDecorView(), R.id.btn_save);
		assertEquals("请输入姓名", toast());
		type(urse, R.id.et_name, "赵新");
		// A single space counts as an empty phone.
		type(urse, R.id.et_phone, " ");
		click(urse.getWindow().getDecorView(), R.id.btn_save);
		assertEquals("请输入联系电话", toast());
		// Neither rejected save may reach the server.
		assertEquals("赵经理", account("kehu").getString("name"));

		type(urse, R.id.et_phone, "13900000009");
		click(urse.getWindow().getDecorView(), R.id.btn_save);
		waitForToast("修改成功");
		assertEquals("赵新", account("kehu").getString("name"));
		assertEquals("13900000009", account("kehu").getString("phone"));
		// A successful save updates the preferences as well as the server, and the next screen
		// reads from the preferences.
		assertEquals("赵新", userInfo().getString("Tname", null));
		assertEquals("13900000009", userInfo().getString("phone", null));
		// shown again the next time the screen opens
		UrseActivity again = open(UrseActivity.class, new Intent());
		assertEquals("赵新", text(again, R.id.et_name));
		assertEquals("13900000009", text(again, R.id.et_phone));
	}

	@Test
	public void passwordChangeChecksTheFieldsAndTheOldPassword() throws Exception {
		UrseActivity urse = openUrse("zhuguan");
		changePassword(urse, "", "abc123", "abc123");
		assertEquals("请输入原密码", toast());
		changePassword(urse, "123456", "", "abc123");
		assertEquals("请输入新密码", toast());
		changePassword(urse, "123456", "abc123", "");
		assertEquals("请再次输入新密码", toast());
		changePassword(urse, "123456", "abc123", "abc124");
		assertEquals("两次输入的密码不一致", toast());
		changePassword(urse, "111111", "abc123", "abc123");
		waitForToast("原密码错误");
		// A wrong old password must leave the stored one unchanged; the server's login call still
		// accepts the MD5 of the old password.
		assertEquals(200, server("/salemanager/login.php", "user", "zhuguan", "password", md5("123456")).getIntValue("code"));

		changePassword(urse, "123456", "abc123", "abc123");
		waitForToast("密码修改成功");
		// After a successful change, all three password fields are cleared.
		assertEquals("", text(urse, R.id.et_oldpass));
		assertEquals("", text(urse, R.id.et_newpass));
		assertEquals("", text(urse, R.id.et_newpass2));

		signIn("zhuguan", "123456");
		waitForToast("密码错误");
		MainActivity m = signIn("zhuguan", "abc123");
		// The login answer arrives asynchronously, so the test waits for the started activity
		// before reading it.
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		assertEquals(HomepageActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void avatarIsPickedUploadedAndShown() throws Exception {
		UrseActivity urse = openUrse("kehu2");
		// The head image is read as a bitmap width: 96 is the placeholder and 64 is the seeded
		// avatar.
		waitFor(() -> width(urse) == 96); // kehu2 has no avatar: the placeholder
		click(urse.getWindow().getDecorView(), R.id.img_head);
		// Tapping the head opens a content picker for images, started for a result.
		Intent pick = shadowOf(urse).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		byte[] png = png(7, 5);
		Uri uri = Uri.parse("content://media/external/images/media/42");
		// The shadow content resolver serves the generated PNG for the picked URI.
		shadowOf(urse.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
		// The picker's result is delivered by hand, which triggers the upload.
		shadowOf(urse).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		waitForToast("头像修改成功");

		String himgurl = userInfo().getString("himgurl", "");
		assertEquals(himgurl, account("kehu2").getString("himgurl"));
		// The URL the server stored must serve exactly the bytes that were picked.
		try (InputStream in = new URL(himgurl).openStream()) {
			assertArrayEquals(png, in.readAllBytes());
		}
		// The head view then shows the uploaded 7x5 picture.
		waitFor(() -> width(urse) == 7);
	}

	// ---------------------------------------------------------------- helpers

	private static MainActivity signIn(String user, String password) {
		// setup() runs create, start and resume, so the views are ready to be typed into.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(main, R.id.et_user, user);
		type(main, R.id.et_password, password);
		click(main.getWindow().getDecorView(), R.id.btn_login);
		return main;
	}

	private static UrseActivity openUrse(String user) {
		HomepageActivity home = open(HomepageActivity.class, login(user));
		click(home.getWindow().getDecorView(), R.id.img_geren);
		// The intent the home page just started is used to build UrseActivity.
		return open(UrseActivity.class, shadowOf(home).getNextStartedActivity());
	}

	private static void assertOpens(Activity from, int button, Class<?> screen) {
		click(from.getWindow().getDecorView(), button);
		// getNextStartedActivity removes the intent it returns, so each call here sees only the
		// activity its own click started.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	private static void changePassword(UrseActivity urse, String old, String newpass, String again) {
		type(urse, R.id.et_oldpass, old);
		type(urse, R.id.et_newpass, newpass);
		type(urse, R.id.et_newpass2, again);
		click(urse.getWindow().getDecorView(), R.id.btn_password);
	}

	private static SharedPreferences userInfo() {
		return context().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}


	private static int width(UrseActivity urse) {
		Drawable d = ((ImageView) urse.findViewById(R.id.img_head)).getDrawable();
		// The result is -1 while the view holds no BitmapDrawable, so waitFor keeps polling until
		// a bitmap is set.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	/** The account as the server's login answer shows it. */
	private static com.alibaba.fastjson.JSONObject account(String user) throws Exception {
		// The account is read by logging in with the MD5 of 123456, so this works only while that
		// user's password is unchanged.
		return server("/salemanager/login.php", "user", user, "password", md5("123456")).getJSONObject("res");
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		// Each digest byte becomes two lowercase hex digits, so the result is 32 characters; for
		// example, a byte of -1 formats as "ff".
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writes a w-by-h RGB image of default black pixels as PNG bytes; png(7, 5) gives the
		// picture whose width the avatar test waits for.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
