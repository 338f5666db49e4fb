/*
 * Shows a shop's details and lets the current user collect or uncollect it. onCreateView reads the
 * shop id and name from the activity's intent, keeps the collect button disabled and starts the
 * introduction request. Request callbacks run off the main thread and only post codes to the
 * handler; the introduction callback stores the parsed bean before posting, and the handler then
 * reads it. iscollect mirrors the server state: it is loaded with the bean, chooses the action
 * changeCollect sends, and flips only when that request reports success.
 */
package com.telsatix.hh.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.activity.R;
import com.telsatix.hh.bean.MarketIntroductionBean;
import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

/**
 * 商铺介绍页：名称、地址、营业时间、主营、简介，以及收藏/取消收藏。
 * The shop id and name come from the hosting MarketActivity's intent ("marketid", "marketname").
 */
@SuppressLint("HandlerLeak")
public class MarketIntroductionFragment extends Fragment implements View.OnClickListener {

	private View view;
	private TextView introname, introaddress, introtime, intromain, introdesc;
	private Button collectbutton;
	private MyLoadingDialogView pb;

	private int marketid;
	private String marketname;
	/**
	 * Written on the request thread before message 1 is sent, and stays null until the
	 * introduction has loaded.
	 */
	private MarketIntroductionBean bean;
	/** 1 = 已收藏, 0 = 未收藏 */
	private int iscollect;

	/**
	 * 1: introduction loaded, 2: collect state changed, 3: collect request refused,
	 * -1: network error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Once the fragment is detached there are no views to update, so the message is
			// dropped and the dialog is left for onDestroy.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				introname.setText(bean.name);
				introaddress.setText("地址：" + bean.address);
				introtime.setText("营业时间：" + bean.timestart + "-" + bean.timeend);
				intromain.setText("主营：" + bean.main);
				introdesc.setText(bean.desc);
				iscollect = bean.iscollect;
				setCollectText();
				collectbutton.setEnabled(true);
				break;
			case 2:
				// The request succeeded, so the state flips.
				iscollect = (iscollect == 1) ? 0 : 1;
				setCollectText();
				Toast.makeText(getActivity(), iscollect == 1 ? "收藏成功" : "已取消收藏",
						Toast.LENGTH_SHORT).show();
				collectbutton.setEnabled(true);
				break;
			case 3:
				// iscollect has not changed here, so the text names the action that failed; with
				// iscollect 1 the request was a removal.
				Toast.makeText(getActivity(), iscollect == 1 ? "取消收藏失败，请重试" : "收藏失败，请重试",
						Toast.LENGTH_SHORT).show();
				collectbutton.setEnabled(true);
				break;
			case -1:
				Toast.makeText(getActivity(), "网络连接失败，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
				// The button comes back only if the state it toggles was loaded, so a failed first
				// load leaves it off.
				collectbutton.setEnabled(bean != null);
				break;
			}
			if (pb != null) {
				pb.dismiss();
				pb = null;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.market_introduction_fragment, container, false);
		// A missing marketid extra gives 0.
		marketid = getActivity().getIntent().getIntExtra("marketid", 0);
		marketname = getActivity().getIntent().getStringExtra("marketname");
		introname = (TextView) view.findViewById(R.id.mintro_name);
		introaddress = (TextView) view.findViewById(R.id.mintro_address);
		introtime = (TextView) view.findViewById(R.id.mintro_time);
		intromain = (TextView) view.findViewById(R.id.mintro_main);
		introdesc = (TextView) view.findViewById(R.id.mintro_desc);
		collectbutton = (Button) view.findViewById(R.id.mintro_collect);
		collectbutton.setOnClickListener(this);
		// Nothing to toggle until the current state is known.
		collectbutton.setEnabled(false);
		// The name from the intent shows at once and is replaced by bean.name when message 1
		// arrives.
		introname.setText(marketname);
		getIntroductionData();
		return view;
	}

	/**
	 * 访问服务器获得商铺介绍和收藏状态
	 */
	private void getIntroductionData() {
		NUser user = MyApplication.getInstance().getCurrentUser();
		String url = InterfaceAddress.MarketIntroduction + "?brandId=" + marketid
				+ "&userid=" + user.user_id;
		BaseRunnable baseRunnable = new BaseRunnable(url);
		baseRunnable.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {
			@Override
			public int onNetReturnsListener(String json) {
				bean = JSONManager.getMarketIntroduction(json);
				handler.sendEmptyMessage(1);
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		baseRunnable.setOnTelnetError(new BaseRunnable.OnTelnetError() {
			@Override
			public void onTelnetError() {
				handler.sendEmptyMessage(-1);
			}
		});
		baseRunnable.start();
	}

	private void setCollectText() {
		if (iscollect == 1) {
			collectbutton.setText("取消收藏");
		} else {
			collectbutton.setText("收藏");
		}
	}

	/**
	 * 收藏(action=C)或取消收藏(action=D)
	 */
	private void changeCollect() {
		NUser user = MyApplication.getInstance().getCurrentUser();
		// With iscollect 1 the request is D; on success the handler sets iscollect to 0 and the
		// button reads 收藏.
		String action = (iscollect == 1) ? "D" : "C";
		String url = InterfaceAddress.AddMyFollow + "?action=" + action + "&A=" + marketid
				+ "&userid=" + user.user_id;
		BaseRunnable baseRunnable = new BaseRunnable(url);
		baseRunnable.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {
			@Override
			public int onNetReturnsListener(String json) {
				// A true state posts 2, which flips iscollect; false posts 3, which leaves it
				// unchanged.
				if (JSONManager.getMyCollectState(json)) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(3);
				}
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		baseRunnable.setOnTelnetError(new BaseRunnable.OnTelnetError() {
			@Override
			public void onTelnetError() {
				handler.sendEmptyMessage(-1);
			}
		});
		baseRunnable.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mintro_collect:
			// Disabled until the reply, so a second tap cannot send the same action twice.
			collectbutton.setEnabled(false);
			// The handler closes this dialog whichever code the reply sends.
			pb = new MyLoadingDialogView(getActivity());
			pb.setMessage("正在提交");
			pb.show();
			changeCollect();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pb != null) {
			pb.dismiss();
			pb = null;
		}
	}
}
