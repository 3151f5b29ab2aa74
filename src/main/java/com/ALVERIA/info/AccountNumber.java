package com.ALVERIA.info;

/**
 * 账号管理：我创建的账号（作为 "modle" 放进意图，所以要可序列化）。
 * 账号的字段（账号、密码、姓名、电话、等级、区域、头像、上级）与下属查询相同。
 */
public class AccountNumber extends QuerySubordinates {
}
