/*
 * Builds form-encoded requests for a merchant sales-management backend and sends each through
 * HttpUtil.post with a caller-supplied response handler. Every public static method creates a
 * fresh RequestParams, always puts appkey and appsecret first, adds its own fields, and posts to
 * one fixed endpoint, so no state is shared between calls. The login, account-creation and
 * password-change methods run passwords through md5JDK, which hashes with MessageDigest and
 * hex-encodes via convertByteTohexString. The methods that take a File or File[] attach it under
 * "file"; if the attach fails, the stack trace is printed and the request is still posted.
 */
package com.ALVERIA.https;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.MessageDigest;

/**
 * Holds no fields, so callers may invoke any method in any order; request outcome is reported only
 * through the handler passed to each call.
 */
public class IregisterService{
	 /** 
	 * 利用MD5进行加密 
	 *  
	 * @param str 
	 *            待加密的字符串 
	 * @return 加密后的字符串 
	 */  
	private static String md5JDK(String str) {  
	    // Declared outside the try so that any failure, including a null str whose getBytes throws
	    // NullPointerException, is caught below and the initial temp value is returned instead of
	    // an exception.
	    MessageDigest md5 = null;  
	    String temp = "";
	    try {  
	        // 生成一个MD5加密计算摘要  
	        md5 = MessageDigest.getInstance("MD5");  
	        // 计算md5函数  
	        byte[] digest = md5.digest(str.getBytes());  
	        // An MD5 digest is always 16 bytes, so a successful call yields a 32-character
	        // lowercase hex string.
	        temp = convertByteTohexString(digest);
	   } catch (Exception e) {  
	        // Errors are only printed; callers get no signal beyond the returned value.
	        e.printStackTrace();  
	    }  
	    return temp;  
	}  
	
	//字节数组转换为16进制
	private static String convertByteTohexString(byte[] bytes) {
		//16进制
		String result = "";
        // Each byte becomes exactly two hex characters, so output length is twice the input
        // length; an empty array gives the initial result unchanged.
        for(int i = 0; i < bytes.length; i++) {
            // 将每个字节与0xFF进行与运算，然后转化为10进制，然后借助于Integer再转化为16进制 
            int temp = bytes[i] & 0xFF;
            // Masking with 0xFF first turns a negative byte such as -5 into 251, which gives "fb"
            // rather than a sign-extended "fffffffb".
            String tempHex = Integer.toHexString(temp);
            // toHexString drops leading zeros, so a byte of 10 yields "a" and is padded here to
            // "0a", keeping every byte at two characters.
            if( tempHex.length()<2 ) {
            	//每个字节8位，2个16进制位 
            	result += "0"+tempHex;
            } else {
            	result += tempHex;
            }
        }
		// Built by string concatenation in a loop, which copies the result each pass; fine for the
		// 16-byte digests this class passes in.
		return result;
	}
	//登录
	public static void sign(Context c,String appkey,String appsecret,String user,
							String password,AsyncHttpResponseHandler handler){
		// The password is sent only as its md5JDK hex digest, so the server must compare against
		// stored digests of the same form.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("user", user);
		param.put("password", md5JDK(password));
		// The endpoint path ends with a slash after the script name, and most methods below follow
		// this pattern, except category.
		HttpUtil.post(c, "https://app.merchant.example/salemanager/login.php/", param, handler);
	}
	//商家管理-正常列表
	public static void Shangjia(Context c,String appkey,String appsecret,String manid,
			String page,String zone,String ser,AsyncHttpResponseHandler handler){
		// page, zone and ser are passed through as strings without checks; the same trio is used
		// by PendingAudit, AccountManagement and Overview.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		param.put("page", page);
		param.put("zone", zone);
		param.put("ser", ser);
		HttpUtil.post(c, "https://app.merchant.example/salemanager/myinputshop.php/", param, handler);
	}
	//删除商家
	public static void Delete(Context c,String appkey,String appsecret,String manid,
		String sid,AsyncHttpResponseHandler handler){
		// Identifies the shop to remove by sid, with manid sent alongside as the acting account.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		param.put("sid", sid);
		HttpUtil.post(c, "https://app.merchant.example/salemanager/shopdel.php/", param, handler);
	}
	//编辑商家
	public static void Modify(Context c,String appkey,String appsecret,
			String manid,String sid,String saddr,String posaddr,
			String slon,String slat,String sname,String stel,
			String stype,String stypeid,String sttime,
			String cltime,int iswifi,String sdescrip,
			File file,AsyncHttpResponseHandler handler){
		// Sends the full shop record, including the image, to the same editshop endpoint that
		// Modifys uses.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		param.put("sid", sid);
		param.put("saddr", saddr);
		param.put("posaddr", posaddr);
		param.put("slon", slon);
		param.put("slat", slat);
		param.put("sname", sname);
		param.put("stel", stel);
		param.put("stype", stype);
		param.put("stypeid", stypeid);
		param.put("sttime", sttime);
		param.put("cltime", cltime);
		// iswifi is the only non-string field and is added through RequestParams' int overload.
		param.put("iswifi", iswifi);
		param.put("sdescrip", sdescrip);
		try {
			// RequestParams throws FileNotFoundException when the file cannot be opened; the catch
			// only prints, and execution falls through to the post below.
			param.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtil.post(c, "https://app.merchant.example/salemanager/editshop.php/", param, handler);
	}
	//编辑商家图片不改变
		public static void Modifys(Context c,String appkey,String appsecret,
				String manid,String sid,String saddr,String posaddr,
				String slon,String slat,String sname,String stel,
				String stype,String stypeid,String sttime,
				String cltime,int iswifi,String sdescrip,
				AsyncHttpResponseHandler handler){
			// Same field set and endpoint as Modify but with no "file" part, for edits where the
			// shop image stays unchanged.
			RequestParams param = new RequestParams();
			param.put("appkey", appkey);
			param.put("appsecret", appsecret);
			param.put("manid", manid);
			param.put("sid", sid);
			param.put("saddr", saddr);
			param.put("posaddr", posaddr);
			param.put("slon", slon);
			param.put("slat", slat);
			param.put("sname", sname);
			param.put("stel", stel);
			param.put("stype", stype);
			param.put("stypeid", stypeid);
			param.put("sttime", sttime);
			param.put("cltime", cltime);
			param.put("iswifi", iswifi);
			param.put("sdescrip", sdescrip);
			HttpUtil.post(c, "https://app.merchant.example/salemanager/editshop.php/", param, handler);
		}
	//录入商家
	public static void input(Context c,String appkey,String appsecret,
			String manid,String sname,String saddr,String posaddr,
			String slon,String slat,String stel,String stype,
			String btype,String stypeid,String sttime,String cltime,
			int iswifi,String sdescrip,File file,AsyncHttpResponseHandler handler){
		// Unlike the edit methods, creating a shop also sends btype, and it sends no sid because
		// the shop does not exist yet.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		param.put("sname", sname);
		param.put("slon", slon);
		param.put("slat", slat);
		param.put("saddr", saddr);
		param.put("posaddr", posaddr);
		param.put("stel", stel);
		param.put("stype", stype);
		param.put("btype", btype);
		param.put("stypeid", stypeid);
		param.put("sttime", sttime);
		param.put("cltime", cltime);
		param.put("iswifi", iswifi);
		param.put("sdescrip", sdescrip);
		try {
			param.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The file attach above is handled the same way as in Modify, so a missing image still
		// results in the shop-creation request being sent.
		HttpUtil.post(c, "https://app.merchant.example/salemanager/crshop.php/", param, handler);
	}
	//类别
	public static void category(Context c,String appkey,String appsecret,AsyncHttpResponseHandler handler){
		// Needs only the app credentials; the result presumably feeds the stype and stypeid values
		// used by input and Modify.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		// The URL has no trailing slash and lives under /shop rather than /salemanager, unlike the
		// other endpoints.
		HttpUtil.post(c, "https://app.merchant.example/shop/gtype.php", param, handler);
	}
	//我的签约-待审核
	public static void PendingAudit(Context c,String appkey,String appsecret,String manid,
			String page,String zone,String ser,AsyncHttpResponseHandler handler){
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		param.put("page", page);
		param.put("zone", zone);
		param.put("ser", ser);
		HttpUtil.post(c, "https://app.merchant.example/salemanager/claimshow.php/", param, handler);
	}
	//我的签约-待审核-审核
	public static void StoreAudit(Context c,String appkey,String appsecret,
			String manid,String id,AsyncHttpResponseHandler handler){
		// Approves the pending claim record identified by id; NotThrough is the rejection
		// counterpart and adds a reason.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		param.put("id", id);
		HttpUtil.post(c, "https://app.merchant.example/salemanager/checkclaim.php/", param, handler);
	}
	//我的签约-待审核-未通过
	public static void NotThrough(Context c,String appkey,String appsecret,
			String manid,String id,String refusereason,AsyncHttpResponseHandler handler){
		// refusereason is sent as given; an empty or null value is passed to RequestParams
		// unchanged.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		param.put("id", id);
		param.put("refusereason", refusereason);
		HttpUtil.post(c, "https://app.merchant.example/salemanager/refuseclaim.php/", param, handler);
	}
	//区 域菜单 
	public static void AreaMenu(Context c,String appkey,String appsecret,
			String zoneid,AsyncHttpResponseHandler handler){
		// Looks up sub-areas for zoneid; ResponsibleArea does a similar lookup keyed by pid at a
		// different endpoint.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("zoneid", zoneid);
		HttpUtil.post(c, "https://app.merchant.example/salemanager/areasel.php/", param, handler);
	}
	//账号管理
	public static void AccountManagement(Context c,String appkey,String appsecret,
			String manid,String page,String zone,String ser,AsyncHttpResponseHandler handler){
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		param.put("page", page);
		param.put("zone", zone);
		param.put("ser", ser);
		HttpUtil.post(c, "https://app.merchant.example/salemanager/mycreman.php/", param, handler);
	}
	//负责地区
	public static void ResponsibleArea(Context c,String appkey,String appsecret,
			String pid,AsyncHttpResponseHandler handler){
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("pid", pid);
		HttpUtil.post(c, "https://app.merchant.example/area.php/", param, handler);
	}
	//上级查询
	public static void SuperiorQuery(Context c,String appkey,String appsecret,
			String level,AsyncHttpResponseHandler handler){
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("level", level);
		HttpUtil.post(c, "https://app.merchant.example/salemanager/highupsel.php/", param, handler);
	}
	//创建账号
	public static void CreateAccount(Context c,String appkey,String appsecret,
			String manid,String user,String password,String phone,String name,
			String level,String highupid,String zoneid,String zone,
			AsyncHttpResponseHandler handler){
		// Only the new account's password is hashed here; the other profile fields, including
		// level and highupid, are sent as plain strings.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		param.put("user", user);
		param.put("password", md5JDK(password));
		param.put("phone", phone);
		param.put("name", name);
		param.put("level", level);
		param.put("highupid", highupid);
		param.put("zoneid", zoneid);
		param.put("zone", zone);
		HttpUtil.post(c, "https://app.merchant.example/salemanager/creman.php/", param, handler);
	}
	//修改账号
	public static void XiugaiAccount(Context c,String appkey,String appsecret,
			String bmanid,String manid,String user,String password,String name,String phone,
			String level,String highupid,String zoneid,String zone,
			AsyncHttpResponseHandler handler){
		// bmanid and manid are both sent, which distinguishes two account ids in the same request.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("bmanid", bmanid);
		param.put("manid", manid);
		param.put("user",user);
		param.put("password", password);
		param.put("phone", phone);
		param.put("name", name);
		param.put("level", level);
		param.put("highupid", highupid);
		param.put("zoneid", zoneid);
		param.put("zone", zone);
		HttpUtil.post(c, "https://app.merchant.example/salemanager/editman.php/", param, handler);
	}
	//修改头像
	public static void XiugaiTouxiang(Context c,String appkey,String appsecret,
			String manid,File file,AsyncHttpResponseHandler handler){
		// Uploads a replacement avatar for manid; a file that cannot be opened is handled as in
		// Modify.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		try {
			param.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtil.post(c, "https://app.merchant.example/salemanager/himg.php/", param, handler);
	}
	//修改账号-修改密码
	public static void ModifyPassword(Context c,String appkey,String appsecret,String manid,
			String oldpass,String newpass,AsyncHttpResponseHandler handler){
		// Both oldpass and newpass are hashed with md5JDK, so the server compares digests,
		// matching what sign sends at login.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		param.put("oldpass", md5JDK(oldpass));
		param.put("newpass", md5JDK(newpass));
		HttpUtil.post(c, "https://app.merchant.example/salemanager/chpassword.php/", param, handler);
	}
	//修改账号-编辑信息
	public static void EditInformation(Context c,String appkey,String appsecret,
			String manid,String name,String phone,AsyncHttpResponseHandler handler){
		// Changes only name and phone; password and avatar have their own methods.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		param.put("name", name);
		param.put("phone", phone);
		HttpUtil.post(c, "https://app.merchant.example/salemanager/infoedit.php/", param, handler);
	}
	//商家管理-总览
	public static void Overview(Context c,String appkey,String appsecret,
			String manid,String page,String zone,String ser,AsyncHttpResponseHandler handler){
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		param.put("zone", zone);
		param.put("ser", ser);
		param.put("page", page);
		HttpUtil.post(c, "https://app.merchant.example/salemanager/newshopmanagement.php/", param, handler);
	}
	//拍到凭证签约
	public static void Pddsaozhu(Context c,String appkey,String appsecret,
			String manid,String ser,String year,String month, String page,
			AsyncHttpResponseHandler handler){
		// Filters results by ser plus year and month strings, and pages with page.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		param.put("ser", ser);
		param.put("year", year);
		param.put("month", month);
		param.put("page", page);
		HttpUtil.post(c, "https://app.merchant.example/salemanager/mysignshop.php/", param, handler);
	}
	//商家详情-编辑-列表
	public static void ShangjiaXq(Context c,String appkey,String appsecret,
			String sid,String page,AsyncHttpResponseHandler handler){
		// Fetches paged detail entries for a single shop, keyed by sid without manid.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("sid", sid);
		param.put("page", page);
		HttpUtil.post(c, "https://app.merchant.example/salemanager/xshopinfo.php/", param, handler);
	}
	//添加跟进记录
	public static void AddFollow(Context c,String appkey,String appsecret,
			String manid,String sid,String content,File[] files,AsyncHttpResponseHandler handler){
		// Attaches content plus any number of images in one request.
		RequestParams param = new RequestParams();
		param.put("appkey", appkey);
		param.put("appsecret", appsecret);
		param.put("manid", manid);
		param.put("sid", sid);
		param.put("content", content);
		try {
			// The whole array goes under a single "file" key, so the server receives several parts
			// that share that name.
			param.put("file", files);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtil.post(c, "https://app.merchant.example/salemanager/addfollow.php/", param, handler);
	}
}
