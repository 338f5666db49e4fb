/*
 * Lists CouponBean entries, each row showing the coupon id, its minimum-spend rule, its amount and
 * a validity range built from epoch-second timestamps. Rows follow the holder pattern: a new row
 * is inflated and tagged with its holder, a recycled one reuses the tag, and every call rebinds
 * all fields.
 */
package com.telsatix.hh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsatix.hh.activity.R;
import com.telsatix.hh.bean.CouponBean;
import com.telsatix.hh.utils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyUsefulCouponAdapter extends AbsBaseAdapter<CouponBean> {


	/**
	 * Index 0 is the unselected marker and index 1 the selected one, both decoded once in the
	 * constructor.
	 */
	private final Bitmap bmIcons[] = new Bitmap[2];

	public MyUsefulCouponAdapter(Context mContext) {
		super(mContext);
		bmIcons[0] = BitmapUtils.drawableToBitmap(R.drawable.address_icon_none_select, this.mContext);
		bmIcons[1] = BitmapUtils.drawableToBitmap(R.drawable.address_icon_year_select, this.mContext);
	}

	private static class ViewHoder {
		ImageView select;
		TextView message;
		TextView explain;
		TextView price;
		TextView date;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder moHoder = null;
		if (convertView == null) {
			moHoder = new ViewHoder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.coupon_activity_list_item2, null);
			moHoder.select = (ImageView) convertView
					.findViewById(R.id.coupon_img_is_select);
			moHoder.message = (TextView) convertView
					.findViewById(R.id.coupon_show_message);
			moHoder.explain = (TextView) convertView
					.findViewById(R.id.coupon_explain_message);
			moHoder.price = (TextView) convertView
					.findViewById(R.id.coupon_price);
			moHoder.date = (TextView) convertView.findViewById(R.id.coupon_date);
			convertView.setTag(moHoder);
		} else {
			moHoder = (ViewHoder) convertView.getTag();
		}
		CouponBean coupon = (CouponBean) getItem(position);
		// Only the first row gets the selected marker, regardless of any coupon field; the else
		// branch resets recycled rows.
		if (position == 0) {
			moHoder.select.setImageBitmap(bmIcons[1]);
		} else {
			moHoder.select.setImageBitmap(bmIcons[0]);
		}
		moHoder.message.setText("号码:" + coupon.Couponid);
		moHoder.explain.setText("商品总金额超过" + coupon.minprice + "元可以使用");
		moHoder.price.setText("￥" + coupon.Couponprice);
		// intValue() narrows the stored value to int before it is widened back to long for
		// formatData.
		String startdate = formatData("yyyy-MM-dd", coupon.startdate.intValue());
		String endate = formatData("yyyy-MM-dd", coupon.enddate.intValue());
		moHoder.date.setText("有效期:" + startdate+"到"+endate);
		return convertView;
	}

	/**
	 * Treats timeStamp as seconds since the epoch: 0 gives an empty string, anything else is
	 * multiplied by 1000 and formatted in the device's default time zone, e.g. 86400 becomes
	 * 86,400,000 ms, one day after the epoch.
	 */
	public static String formatData(String dataFormat, long timeStamp) {
		String result = "";
		if (timeStamp == 0) {
			result = "";
		} else {
			SimpleDateFormat format = new SimpleDateFormat(dataFormat);
			result = format.format(new Date(timeStamp * 1000));
		}
		return result;
	}
}
