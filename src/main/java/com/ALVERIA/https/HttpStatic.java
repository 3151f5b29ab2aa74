/*
 * Static appkey and appsecret values passed along with service requests.
 */
package com.ALVERIA.https;

/**
 * 接口校验用的 appkey / appsecret
 */
public class HttpStatic {
	public static String appkey = "alveria-sales-app";
	public static String appsecret = "7d1f0c9a2b6e";
}
