/*
 * Small helpers for reading and checking form input; two of them pass straight through to methods
 * of other classes.
 */
package com.telsatix.hh.utils;

import android.widget.TextView;

import com.telsatix.hh.activity.MapsActivity;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

import java.util.regex.Pattern;

/**
 * 输入内容的取值与校验
 */
public class FormatUtil {

	/** 11位手机号：1开头，第二位3到9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 控件中的文字，去掉首尾空白 */
	public static String getViewText(TextView view) {
		return view.getText().toString().trim();
	}

	public static boolean isEmpty(String str) {
		return MyLoadingDialogView.isEmpty(str);
	}

	public static boolean isMobile(String phone) {
		// 13812345678 matches, while 12812345678 fails on its second digit, and any length other
		// than 11 fails.
		return MOBILE.matcher(phone).matches();
	}

	public static String formatAddress(String address) {
		return MapsActivity.formatAddress(address);
	}
}
