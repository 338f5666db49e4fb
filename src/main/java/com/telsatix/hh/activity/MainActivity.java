/*
 * Hosts the four tabs and the order form in one container. A tab click calls showTab, which
 * recolours the labels and passes the matching fragment to show; show hides the current fragment
 * and either shows the new one or adds it the first time. The cart fragment is kept in its own
 * field because the order form flow returns to it: ShoppingFragment calls CallBack to open
 * SubmitOrderFragment, and that fragment's Back and Submit calls show the cart again. onCreate
 * also starts register, which sends the stored or newly made device uuid to the server and stores
 * the parsed user when the reply arrives.
 */
package com.telsatix.hh.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.fragment.MainFragment;
import com.telsatix.hh.fragment.MineFragment;
import com.telsatix.hh.fragment.SearchFragment;
import com.telsatix.hh.fragment.ShoppingFragment;
import com.telsatix.hh.fragment.SubmitOrderFragment;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.utils.FormatUtil;
import com.telsatix.hh.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 启动界面：底部四个选项卡（首页、搜索、购物车、我的），购物车提交时显示订单提交页。
 * 启动时用本机的uuid注册设备，得到当前用户。
 */
public class MainActivity extends Activity implements View.OnClickListener,
		ShoppingFragment.SubmitOrderCallBack, SubmitOrderFragment.SubmitCallBack {

	/**
	 * Preference key under which the generated device uuid is kept between launches.
	 */
	private static final String UUID_KEY = "UUID";
	private TextView[] tabs;
	private Fragment[] fragments;
	/**
	 * The fragment now visible in main_content; it is null only before the first show, so nothing
	 * is hidden on that first call.
	 */
	private Fragment current;
	private ShoppingFragment shoppingFragment;
	private SubmitOrderFragment submitOrderFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		tabs = new TextView[] { (TextView) findViewById(R.id.main_tab_home),
				(TextView) findViewById(R.id.main_tab_search),
				(TextView) findViewById(R.id.main_tab_shopping),
				(TextView) findViewById(R.id.main_tab_mine) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		shoppingFragment = new ShoppingFragment();
		shoppingFragment.setSubmitOrderCallBack(this);
		// The array order matches the tab indexes 0 to 3 used by onClick and showTab.
		fragments = new Fragment[] { new MainFragment(), new SearchFragment(),
				shoppingFragment, new MineFragment() };
		register();
		showTab(0);
	}

	/**
	 * 注册设备：uuid保存在本地，同一台设备总是同一个用户
	 */
	private void register() {
		SharePreferenceUtil preferenceUtil = new SharePreferenceUtil(this);
		String uuid = preferenceUtil.getContent(UUID_KEY);
		// A uuid is generated only when none is stored yet, and it is saved at once, so later
		// launches send the same value.
		if (FormatUtil.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			preferenceUtil.setContent(UUID_KEY, uuid);
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uuid", uuid));
		BaseRunnable runnable = new BaseRunnable(InterfaceAddress.RegAddress, params);
		runnable.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {
			@Override
			public int onNetReturnsListener(String result) {
				// Runs when the reply arrives, after onCreate has returned; the parsed user
				// replaces the one held by MyApplication.
				MyApplication.getInstance().setUser(JSONManager.startregrequest(result));
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		runnable.start();
	}

	private void showTab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			// Only the selected label is red; for example, showTab(2) colours the cart label red
			// and the other three gray.
			tabs[i].setTextColor(getResources().getColor(
					i == index ? R.color.red : R.color.gray5));
		}
		show(fragments[index]);
	}

	/** 隐藏当前页，显示（第一次时添加）指定页 */
	private void show(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		// Fragments are added once and are then only hidden and shown, so each one keeps its views
		// and state across tab switches.
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.main_content, fragment);
		}
		transaction.commit();
		// Recorded so the next show hides this fragment.
		current = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_home:
			showTab(0);
			break;
		case R.id.main_tab_search:
			showTab(1);
			break;
		case R.id.main_tab_shopping:
			showTab(2);
			break;
		case R.id.main_tab_mine:
			showTab(3);
			break;
		}
	}

	/** 购物车提交：显示订单提交页 */
	@Override
	public void CallBack(String allprice) {
		// The order form is created on first use and then reused; each later call only updates its
		// total price.
		if (submitOrderFragment == null) {
			submitOrderFragment = new SubmitOrderFragment();
			submitOrderFragment.setSubmitCallBack(this);
		}
		submitOrderFragment.setAllPrice(allprice);
		show(submitOrderFragment);
	}

	@Override
	public void Back() {
		// The cart is shown again without calling showTab, so the highlighted tab stays as it was.
		show(shoppingFragment);
	}

	@Override
	public void Submit(boolean flag) {
		if (flag) {
			show(shoppingFragment);
			// After a successful submit the cart is shown and told to update itself; a failed
			// submit leaves the order form on screen.
			shoppingFragment.SubmitSuccess();
		}
	}

	@Override
	public void EverRefresh(boolean flag) {
		if (flag) {
			shoppingFragment.Refresh();
		}
	}
}
