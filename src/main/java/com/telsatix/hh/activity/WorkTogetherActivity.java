/*
 * Static screen that shows a fixed promotional text for shops, with a back image that closes the
 * activity.
 */
package com.telsatix.hh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class WorkTogetherActivity extends Activity implements OnClickListener{
	private TextView worktogethertext;
	private ImageView back;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_worktogether_layout);
		worktogethertext = (TextView) findViewById(R.id.worktogether_textview);
		back = (ImageView) this.findViewById(R.id.worktogether_return_view);
		// The copy is one literal split into lines by \n, so each sentence shows on its own line.
		// Changing the wording means editing this string.
		worktogethertext.setText("还在为如何让周边居民知道您的服务？您的产品？\n"
				+ "还在找人发大量的宣传单、扫楼吗？\n" + "还在为客流量、销售额、转化率发愁吗？\n"
				+ "还在为进货成本太高，毛利太低，人手不够发愁吗？\n"
				+ "何不给自己多个选择——免费入驻示例到家\n" + "3公里内社区居民自动搜索到您；\n"
				+ "为您提供自己的网店平台，周边用户直接网店下单订购；\n" + "为您的客户提供配送服务；\n"
				+ "为您低价提供市场上销量好的商品，提高销量的同时降低成本；\n" + "还能为您…… 想知道  快打合作电话吧服务热线：400-123-4567 ");
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The return image is the only view registered with this listener, so this is the only
		// case that can arrive.
		case R.id.worktogether_return_view:
			finish();
			break;
		}
	}
}
