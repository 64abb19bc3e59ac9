/*
 * Static helpers for checking and formatting strings on Android. They provide regex checks for
 * phone numbers, email addresses and decimal numbers, a GBK byte length, and mappings from
 * single-digit code strings to Chinese display labels.
 */
package com.ralreno.onloc.common.util;

import android.text.Html;
import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConfig;

/**
 * Description：项目的基础工具类
 * 
 */
public class StringUtil {
	/**
	 * 将日期按照“yyyy-MM-dd-HH:mm:ss”格式化
	 * 
	 * @param date
	 *            需要格式化的日期。
	 * @return 时间字串
	 */
	public static String getNowTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * 判断字串是否是合法的手机号。
	 *
	 * @return true|false
	 */
	public static boolean isMobilePhone(String str) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// matches() needs the whole string to fit, so only 11 digits starting with 1 and then 3 to
		// 9 pass; a null str throws NullPointerException from matcher.
		p = Pattern.compile("(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])[0-9]{8}");// 验证手机号
		m = p.matcher(str);
		b = m.matches();
		return b;
	}
	
	/**
	 * 判断字串是否是合法的email。
	 * 
	 * @return true|false
	 */
	public static boolean isEmail(String a) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		p = Pattern.compile("^([a-z0-9A-Z]+[-_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");// 验证邮箱
		m = p.matcher(a);
		b = m.matches();
		return b;
	}

	/**
	 * 判断字串是否是数字。
	 * 
	 * @return true|false
	 */
	public static boolean isNum(String a) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// An empty string or a lone sign does not match; ".5" matches but "5." does not.
		p = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
		m = p.matcher(a);
		b = m.matches();
		return b;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param strName
	 * @return
	 */
	public static boolean isNull(String strName) {
		if (strName == null || strName.length() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * 计算字串按GBK编码后的字节长度。
	 * 
	 * @return 字节长度
	 */
	public static int length(String str) {
		int length = 0;
		try {
			if (!isNull(str)) {
				// GBK uses two bytes for each Chinese character and one for each ASCII character,
				// so two letters plus one Chinese character measure 4; null and empty input give 0
				// without encoding.
				length = str.getBytes("GBK").length;
			}
		} catch (UnsupportedEncodingException e) {
			Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		return length;
	}

	public static CharSequence changeTipTextColor(String str) {
		if (!TextUtils.isEmpty(str)) {
			return Html.fromHtml("<font color='black'>" + str + "</font>");
		} else {
			return "";
		}
	}
	
	
	/**
	 * double类型转换为String，并设置精度
	 * 
	 * @param d
	 * @return
	 */
	public static String parseStringFromDouble(Double d) {
		DecimalFormat df = new DecimalFormat("0.00000");
		// The pattern fixes five decimal places, so 1.5 becomes "1.50000".
		return df.format(d);
	}
	
	/**
	 * 格式化签到类型
	 */
	public static String repSignType(String type){
		// Only "1" maps to sign-in; any other value, null included, is shown as sign-out.
		if("1".equals(type)){ 
			return "签到";
		} else {
			return "签退";
		}
	}
	
	/**
	 * 格式化签到结果
	 */
	public static String repSignStatus(String status){
		if("1".equals(status)){
			return "签到成功";
		} else if("2".equals(status)){
			return "签退成功";
		} else if("3".equals(status)){
			return "迟到";
		} else if("4".equals(status)){
			return "早退";
		} else if("5".equals(status)){
			return "未签到";
		} else{
			// Any code other than "1" to "5", null included, falls to the not-signed-out label.
			return "未签退";
		}
	}
	
	/**
	 * 不足4个字符的字串在字符之间插入空格以便显示
	 */
	public static String toViewString(String s){
		int length = s.length();
		// Strings of length 3 get two spaces between characters and strings of length 2 get eight;
		// lengths 0, 1 and 4 or more come back unchanged, and null throws.
		if(length>=4){
			return s;
		} else if(length == 3){
			return s.charAt(0)+"  "
					+s.charAt(1)+"  "
					+s.charAt(2);
		} else if(length == 2){
			return s.charAt(0)+"        "
					+s.charAt(1);
		}
		return s;
	}
	
	/**
	 * 格式化网络返回数据出现空值得情况
	 */
	public static boolean isNetNull(String responseData){
		if (responseData==null || responseData.length()==0) {
			Log.debug(AppConfig.LOG_TAG, "responseData=null or \"\"");
			return true;
		}
		return false;
	}
	
	/**
	 * 格式化时间内容 
	 */
	public static String repTime(String time){
		// Expects at least four characters in HHmm form, e.g. "0930" becomes "09:30"; a shorter
		// string throws StringIndexOutOfBoundsException.
		String h = time.substring(0,2);
		String m = time.substring(2,4);
		return h.concat(":").concat(m);
	}
	
	/**
	 * 格式化是否是区域内 
	 */
	public static String repIsArea(String isArea){
		// "0" means inside the area and "1" outside; anything else, null included, is labelled a
		// coordinate error.
		if("0".equals(isArea)){
			return "区域内";
		} else if("1".equals(isArea)){
			return "区域外";
		} else{
			return "经纬度异常";
		}
	}
	
	/**
	 * 格式化null对象，使其变为“” 
	 */
	public static String repNull(String content){
		if(content == null)
			return "";
		return content;
	}
}
