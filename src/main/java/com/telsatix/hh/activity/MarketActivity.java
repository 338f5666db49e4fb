/*
 * Shows one market as two pages in a CustomViewPager, a details fragment and an introduction
 * fragment, with a category dropdown over the details tab. onCreate reads the market name and id
 * from the intent, builds the pages and the popup's list adapter, then requests the category list
 * from the server. The network callback parses the JSON into beans and posts message 123 to a
 * handler, which gives the list to the popup adapter and loads the first category into the details
 * fragment. A network failure posts -123, which shows a toast. Picking a popup row marks it, sends
 * its category id with the market id and name to the same fragment, and closes the popup.
 */
package com.telsatix.hh.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.R;
import com.telsatix.hh.adapter.MyFragmentPagerAdapter;
import com.telsatix.hh.adapter.PopWindowAnCaiAdapter;
import com.telsatix.hh.bean.CatergorBean;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.fragment.MarketDetailsFragment;
import com.telsatix.hh.fragment.MarketIntroductionFragment;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.zxing.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场界面：详情与介绍两页，顶部分类弹窗列表
 *
 */
public class MarketActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout detailsleft;
    private LinearLayout detailsright;

    private CustomViewPager mPager;
    private ArrayList<Fragment> fragmentsList;

    private ImageView marketback;
    private TextView marketview;

    /**
     * Market id from the intent, 0 when the extra is absent; sent with every category request to
     * the details fragment.
     */
    private int marketid;
    /**
     * Selected row index handed to the popup adapter; starts at 0, the first category.
     */
    private int nposition;
    private String marketname;
    /**
     * Details page; both the handler and the popup's item listener call it, so InitView must
     * create it before categories arrive.
     */
    private MarketDetailsFragment leftfragment;
    private PopWindowAnCaiAdapter ancaiadapter;
    /**
     * Category list; replaced by the parsed result in the network callback and read by the handler
     * and the item listener.
     */
    private List<CatergorBean> beans;
    private PopupWindow pop_ancai;
    /**
     * Popup content, inflated once in InitancaiPopupWindow; the PopupWindow that wraps it is built
     * on the first tap of the details tab.
     */
    private View ancaiview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.market__all_layout);
        beans = new ArrayList<CatergorBean>();
        marketname = getIntent().getStringExtra("marketname");
        marketid = getIntent().getIntExtra("marketid", 0);
        System.out.println("adasdasdsa:" + marketid);
        // InitView and InitancaiPopupWindow run before getCategoryData because its handler uses
        // leftfragment and ancaiadapter.
        InitView();
        InitancaiPopupWindow();
        getCategoryData();
    }

    private void InitancaiPopupWindow() {
        nposition = 0;
        ancaiview = getLayoutInflater().inflate(R.layout.popup_window_ancailist, null);
        ListView mlistView = (ListView) ancaiview.findViewById(R.id.msortlist);
        // The adapter starts with the empty beans list and later gets the parsed one from the
        // handler through setList.
        ancaiadapter = new PopWindowAnCaiAdapter(this, beans);
        mlistView.setAdapter(ancaiadapter);
        mlistView.setCacheColorHint(Color.TRANSPARENT);
        ancaiadapter.setNposition(nposition);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes beans, the same list the handler gave the adapter, so the row
                // and the category id match.
                ancaiadapter.setNposition(position);
                ancaiadapter.notifyDataSetChanged();
                // 当选择分类后，刷新左侧ListView的数据
                leftfragment.getCatItemClickID(beans.get(position).catid, marketid, marketname);
                if (pop_ancai != null && pop_ancai.isShowing()) {
                    pop_ancai.dismiss();
                }
            }
        });
    }

    /**
     * 访问服务器获得类别的名称
     */
    private void getCategoryData() {
        BaseRunnable baseRunnable = new BaseRunnable(InterfaceAddress.CategoryAddress);
        baseRunnable.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {
            @Override
            public int onNetReturnsListener(String json) {
                // The field is reassigned here and read only after the handler receives 123, so
                // the adapter and fragment see the parsed list.
                beans = JSONManager.getCategoryData(json);
                handler.sendEmptyMessage(123);
                return BaseRunnable.PARSE_SUCCESS;
            }
        });
        baseRunnable.setOnTelnetError(new BaseRunnable.OnTelnetError() {
            @Override
            public void onTelnetError() {
                handler.sendEmptyMessage(-123);
            }
        });
        baseRunnable.start();
    }

    /**
     * Created in a field initialiser while the activity is built on the main thread, so messages
     * are handled on the main looper, where the adapter and fragment updates run.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 123: {
                    // 将获得的beans赋值到adapter
                    ancaiadapter.setList(beans);
                    ancaiadapter.notifyDataSetChanged();
                    // The first category is loaded by default, if there is one.
                    if (beans.size() > 0) {
                        leftfragment.getCatItemClickID(beans.get(0).catid, marketid, marketname);
                    }
                    break;
                }
                // -123 is sent only by the error callback.
                case -123:
                    Toast.makeText(MarketActivity.this, "网络连接失败，请检查网络后重试",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void InitView() {
        detailsleft = (LinearLayout) findViewById(R.id.marketdetails_left);
        detailsright = (LinearLayout) findViewById(R.id.marketdetails_right);

        marketview = (TextView) findViewById(R.id.marketname);
        marketview.setText(marketname);
        marketback = (ImageView) findViewById(R.id.market_back);
        marketback.setOnClickListener(this);
        detailsleft.setOnClickListener(this);
        detailsright.setOnClickListener(this);
        mPager = (CustomViewPager) findViewById(R.id.vPager);
        fragmentsList = new ArrayList<Fragment>();
        // Page 0 is the details fragment and page 1 the introduction; setCurrentItem and the tab
        // handling depend on this order.
        leftfragment = new MarketDetailsFragment();
        Fragment rightfragment = new MarketIntroductionFragment();
        fragmentsList.add(leftfragment);
        fragmentsList.add(rightfragment);
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        mPager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup that is still showing is dismissed so its window does not outlive the activity.
        if (pop_ancai != null && pop_ancai.isShowing()) {
            pop_ancai.dismiss();
            pop_ancai = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.marketdetails_left:
                // 当前页是详情，这时打开类别
                if (mPager.getCurrentItem() == 0) {
                    if (pop_ancai == null) {
                        newancaipopwindow();
                    }
                    pop_ancai.setFocusable(true);
                    pop_ancai.showAsDropDown(detailsleft, 5, 0);
                } else {
                    setCurrentItem(0);
                }

                break;
            case R.id.marketdetails_right:
                setCurrentItem(1);
                break;
            case R.id.market_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Only ids 0 and 1 change the tab backgrounds; any id is still passed to the pager.
     */
    private void setCurrentItem(int id) {

        switch (id) {
            case 0:
                detailsleft.setBackgroundResource(R.drawable.market_top_check);
                detailsright.setBackgroundResource(R.drawable.market_top_uncheck);
                break;
            case 1:
                detailsleft.setBackgroundResource(R.drawable.market_top_uncheck);
                detailsright.setBackgroundResource(R.drawable.market_top_check);

                break;

        }
        mPager.setCurrentItem(id);

    }

    private void newancaipopwindow() {
        // Width is five eighths of the display, multiplied before dividing in integer arithmetic:
        // a 720 px display gives 3600 / 8 = 450 px.
        int popupWidth = getWindowManager().getDefaultDisplay().getWidth() * 5 / 8;
        if (pop_ancai == null) {
            pop_ancai = new PopupWindow(ancaiview, popupWidth, LayoutParams.WRAP_CONTENT);
        }
        pop_ancai.setFocusable(true);
        // The popup gets an empty BitmapDrawable background and is made focusable, and outside
        // touches are turned off.
        pop_ancai.setBackgroundDrawable(new BitmapDrawable());
        pop_ancai.setOutsideTouchable(false);

    }

}
