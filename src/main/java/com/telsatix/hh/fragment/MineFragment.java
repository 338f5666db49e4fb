/*
 * Builds the personal page: onCreateView inflates the layout, and initview binds the level,
 * growth-value and menu views and registers this fragment as the click listener for every one of
 * them. Then the current user from MyApplication, if there is one, sets the level icon and the
 * growth text. setRankIcon maps a numeric rank onto one of nine VIP icons using half-open ranges.
 * onClick sends each registered view to its own activity by view id, and ids without a case fall
 * to the default and do nothing.
 */
package com.telsatix.hh.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsatix.hh.activity.AdvertiseActivity;
import com.telsatix.hh.activity.HowUpgradeActivity;
import com.telsatix.hh.activity.LevelConcessionsActivity;
import com.telsatix.hh.activity.MoreActivity;
import com.telsatix.hh.activity.MyAddressActivity;
import com.telsatix.hh.activity.MyCollectActivity;
import com.telsatix.hh.activity.MyCouponActivity;
import com.telsatix.hh.activity.MyOrdersActivity;
import com.telsatix.hh.activity.R;
import com.telsatix.hh.activity.WorkTogetherActivity;
import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.common.MyApplication;

public class MineFragment  extends Fragment implements View.OnClickListener {

	private TextView jobtitle;
	private TextView dept;
	private TextView deptright; //  ※点击查看等级特权  
	private TextView jobtitleright;//※点击查看优惠   马上消费 点击
	private TextView mineshow;
	private View view;
	private RelativeLayout mineaddressbutton;
	private RelativeLayout mineallorderbutton;
	private RelativeLayout minecollectbutton;
	private RelativeLayout mineworkbutton;
	private RelativeLayout minecttouchbutton;
	private RelativeLayout minesettingbutton;
	private RelativeLayout minecouponbutton;
	private ImageView levelicon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false, so the container adds the view itself. Every
		// findViewById in initview searches this view, so it must be assigned first.
		view = inflater.inflate(R.layout.mine_fragment, container, false);
		// Must run before the user block below, because setRankIcon and the growth text write to
		// views that initview binds.
		initview();
		NUser nUser = MyApplication.getInstance().getCurrentUser();
		// With no current user, the level label, the icon and the growth value keep whatever the
		// layout declares.
		if(nUser !=null){
			// rank is turned into an int with Integer.valueOf before banding; integral is shown
			// unchanged after the growth-value label.
			setRankIcon(Integer.valueOf(nUser.rank));
		    dept.setText("成长值:" + nUser.integral);
		}
		return view;
	}
	
	
	/**
     * 判断等级执行的方法
     * @param ranknum
     */
    private void setRankIcon(int ranknum){   
        // The bands are half-open, so 350 belongs to the second band and 349 to the first. For
        // example, a rank of 500 passes 350 <= 500 < 750 and gets vip_icon2.
        if(ranknum>=0 && ranknum<350){
            jobtitle.setText("等级");
            levelicon.setBackgroundResource(R.drawable.vip_icon1);
        }else if(ranknum>=350 && ranknum<750){
            jobtitle.setText("等级");
            levelicon.setBackgroundResource(R.drawable.vip_icon2);
        }else if(ranknum>=750 && ranknum<1550) {
            jobtitle.setText("等级");
            levelicon.setBackgroundResource(R.drawable.vip_icon3);
        }else if(ranknum>=1550 && ranknum<3150){
            jobtitle.setText("等级");
            levelicon.setBackgroundResource(R.drawable.vip_icon4);
        }else if(ranknum>=3150 && ranknum<6350){
            jobtitle.setText("等级:");
            levelicon.setBackgroundResource(R.drawable.vip_icon5);
        }else if(ranknum>=6350 && ranknum<12750){
            jobtitle.setText("等级:");
            levelicon.setBackgroundResource(R.drawable.vip_icon6);
        }else if(ranknum>=12750 && ranknum<20000){
            jobtitle.setText("等级:");
            levelicon.setBackgroundResource(R.drawable.vip_icon7);
        }else if(ranknum>=20000 && ranknum<30000){
            jobtitle.setText("等级:");
            levelicon.setBackgroundResource(R.drawable.vip_icon8);
        }else if(ranknum>=30000 && ranknum<40000){
            jobtitle.setText("等级:");
            levelicon.setBackgroundResource(R.drawable.vip_icon9);
        }else if(ranknum>=40000 && ranknum<50000){
            // From 40000 upward, and for negative ranks reaching the final else, only the label is
            // set, and levelicon keeps whatever background it already had.
            jobtitle.setText("等级:"); 
        }else{
            jobtitle.setText("等级:");
        }    
    }

	private void initview() {
		jobtitle = (TextView) view.findViewById(R.id.jobtitle);
		dept = (TextView) view.findViewById(R.id.dept);
		deptright = (TextView) view.findViewById(R.id.dept_right);
		jobtitleright = (TextView) view.findViewById(R.id.jobtitle_right);
		levelicon =(ImageView) view.findViewById(R.id.level_icon);// 级别图标
		// Both hint links share the click handler with the menu rows, and onClick tells them apart
		// by view id.
		deptright.setOnClickListener(this);
		jobtitleright.setOnClickListener(this);
		mineshow = (TextView) view.findViewById(R.id.mine_text_show);
		
		mineaddressbutton = (RelativeLayout) view.findViewById(R.id.mine_address_button);
		mineallorderbutton = (RelativeLayout) view.findViewById(R.id.mine_allorder_button);
		minecollectbutton = (RelativeLayout) view.findViewById(R.id.mine_collect_button);
		mineworkbutton = (RelativeLayout) view.findViewById(R.id.mine_work_button);
		minecttouchbutton = (RelativeLayout) view.findViewById(R.id.mine_touch_button);
		minesettingbutton = (RelativeLayout) view.findViewById(R.id.mine_setting_button);
		
		minecouponbutton = (RelativeLayout) view.findViewById(R.id.mine_coupon_button);
		minecouponbutton.setOnClickListener(this);
		mineaddressbutton.setOnClickListener(this);
		mineallorderbutton.setOnClickListener(this);
		minecollectbutton.setOnClickListener(this);
		mineworkbutton.setOnClickListener(this);
		minecttouchbutton.setOnClickListener(this);
		minesettingbutton.setOnClickListener(this);
		mineshow.setText("我的");
		
		
	}

	@Override
	public void onClick(View v) {
		// Dispatch depends on every registered view having a distinct id. The title, label, growth
		// and icon views are never registered, so they never reach here.
		switch (v.getId()) {
		case R.id.mine_allorder_button:
			Intent intent3 = new Intent(getActivity(),
					MyOrdersActivity.class);
			// Some cases start through getActivity() and others through the fragment itself; both
			// launch the named activity from the hosting activity.
			getActivity().startActivity(intent3);
			break;
		case R.id.jobtitle_right://优惠
			Intent levelconcessionsintent = new Intent(getActivity(), LevelConcessionsActivity.class);
			getActivity().startActivity(levelconcessionsintent);
			break;
		case R.id.dept_right://升级经验 
			Intent howupgrade = new Intent(getActivity(), HowUpgradeActivity.class);
			getActivity().startActivity(howupgrade);	
			break;
		case R.id.mine_address_button:
			Intent intent2 = new Intent(getActivity(),
					MyAddressActivity.class);
			getActivity().startActivity(intent2);
			break;
		case R.id.mine_collect_button:
			Intent intent5 = new Intent(getActivity(),
					MyCollectActivity.class);
			getActivity().startActivity(intent5);
			break;
			
		case R.id.mine_coupon_button://我的优惠券
			Intent couponintent =new Intent(getActivity(),MyCouponActivity.class);
			// The coupon screen receives an int "from" extra of 0 here; every other screen started
			// in this file gets no extras.
			couponintent.putExtra("from", 0);
			startActivity(couponintent);
			break;
		case R.id.mine_work_button:
			Intent advertiseintent = new Intent(getActivity(),AdvertiseActivity.class);
			startActivity(advertiseintent);//广告页面
			break;	
		case R.id.mine_touch_button:
			Intent intent = new Intent(getActivity(),WorkTogetherActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_setting_button:
			 Intent setting = new Intent(getActivity(), MoreActivity.class);
			 getActivity().startActivity(setting);
			 break;
		
		default:
			break;
		}
	}

}
