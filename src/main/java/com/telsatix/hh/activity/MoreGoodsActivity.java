/*
 * Lists one shop's goods of a single kind fetched from the server, and opens the details screen
 * for a tapped row. onCreate reads the extras, builds the list in InitView and then calls
 * getGoodsData. getGoodsData shows a loading dialog and starts a BaseRunnable request: its
 * listener stores the parsed reply in goodsBeans and posts message 1, while a failed connection
 * posts -1. The handler then either fills the adapter or shows a toast, and dismisses the dialog
 * in both cases. MoreGoodsAdapter is public and static so other screens can reuse the same rows.
 */
package com.telsatix.hh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.adapter.AbsBaseAdapter;
import com.telsatix.hh.bean.GoodsDetailsBean;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 更多本周新品(type 1) / 超值热销(type 2)：列出一个商铺的全部新品或特价商品。
 * Extras: "brandId" (int), "type" (1 or 2), "showspecial" (show the struck-through old price).
 */
@SuppressLint("HandlerLeak")
public class MoreGoodsActivity extends Activity implements View.OnClickListener {

    private ImageView moregoodsback;
    private TextView moregoodstitle;
    private ListView moregoodslistview;
    private TextView nodatatext;
    private MyLoadingDialogView pb;
    private MoreGoodsAdapter adapter;

    /**
     * Shop id sent as the brandId query parameter; it is 0 when the extra is missing.
     */
    private int brandId;
    /**
     * A value of 2 selects special offers for both the title and the server address; any other
     * value, including the default 1, means new goods.
     */
    private int type;
    /**
     * Passed to the adapter to decide whether every row shows a second, struck-through price.
     */
    private boolean showspecial;
    /**
     * Replaced by the parsed list on each reply, and the handler then hands that new list to the
     * adapter.
     */
    private List<GoodsDetailsBean> goodsBeans;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The handler was created on the main thread, so this runs there; message 1 means
            // goodsBeans is ready, and -1 means the connection failed.
            switch (msg.what) {
                case 1:
                    adapter.setList(goodsBeans);
                    adapter.notifyDataSetChanged();
                    // An empty result hides the list and shows the no-data text; a later non-empty
                    // result swaps them back.
                    if (goodsBeans.size() == 0) {
                        moregoodslistview.setVisibility(View.GONE);
                        nodatatext.setVisibility(View.VISIBLE);
                    } else {
                        nodatatext.setVisibility(View.GONE);
                        moregoodslistview.setVisibility(View.VISIBLE);
                    }
                    break;
                case -1:
                    Toast.makeText(MoreGoodsActivity.this, "网络连接失败，请检查网络后重试",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
            // The dialog is dismissed for either message, and the field is nulled so onDestroy
            // does not dismiss it a second time.
            if (pb != null) {
                pb.dismiss();
                pb = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more_goods);
        brandId = getIntent().getIntExtra("brandId", 0);
        type = getIntent().getIntExtra("type", 1);
        showspecial = getIntent().getBooleanExtra("showspecial", false);
        goodsBeans = new ArrayList<GoodsDetailsBean>();
        InitView();
        getGoodsData();
    }

    private void InitView() {
        moregoodsback = (ImageView) findViewById(R.id.moregoods_back);
        moregoodstitle = (TextView) findViewById(R.id.moregoods_title);
        moregoodslistview = (ListView) findViewById(R.id.moregoods_listview);
        nodatatext = (TextView) findViewById(R.id.moregoods_nodata);
        moregoodsback.setOnClickListener(this);
        if (type == 2) {
            moregoodstitle.setText("超值热销");
        } else {
            moregoodstitle.setText("本周新品");
        }
        adapter = new MoreGoodsAdapter(this, showspecial);
        moregoodslistview.setAdapter(adapter);
        moregoodslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem indexes the adapter's current list, so the position maps straight to the
                // bean shown in that row.
                GoodsDetailsBean bean = (GoodsDetailsBean) adapter.getItem(position);
                Intent intent = new Intent(MoreGoodsActivity.this, GoodsDetailsActivity.class);
                intent.putExtra("goodsid", bean.goodsid);
                startActivity(intent);
            }
        });
    }

    /**
     * 访问服务器获得新品或特价商品
     */
    private void getGoodsData() {
        pb = new MyLoadingDialogView(this);
        pb.setMessage("正在加载");
        pb.show();
        // For example, type 2 with brandId 7 requests MainSpecialGoodsAddress followed by
        // ?brandId=7.
        String address = (type == 2) ? InterfaceAddress.MainSpecialGoodsAddress
                : InterfaceAddress.MainNewGoodsAddress;
        BaseRunnable baseRunnable = new BaseRunnable(address + "?brandId=" + brandId);
        baseRunnable.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {
            @Override
            public int onNetReturnsListener(String json) {
                // Parsed on the BaseRunnable thread, shown by the handler.
                goodsBeans = JSONManager.getGoodsNewlist(json, type);
                // Message 1 makes the handler read goodsBeans, so the assignment above must come
                // first.
                handler.sendEmptyMessage(1);
                return BaseRunnable.PARSE_SUCCESS;
            }
        });
        baseRunnable.setOnTelnetError(new BaseRunnable.OnTelnetError() {
            @Override
            public void onTelnetError() {
                // Only a toast and the dialog dismissal follow, and the list keeps its previous
                // contents.
                handler.sendEmptyMessage(-1);
            }
        });
        baseRunnable.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moregoods_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the screen goes away before any reply has
        // arrived.
        if (pb != null) {
            pb.dismiss();
            pb = null;
        }
    }

    /**
     * 商品行：缩略图、名称、现价，特价时加上划线的原价（商铺详情页也用它列出商品）
     */
    public static class MoreGoodsAdapter extends AbsBaseAdapter<GoodsDetailsBean> {

        /**
         * Fixed for the whole adapter, so either every row shows the struck-through price or none
         * does.
         */
        private final boolean showspecial;
        private final FinalBitmap finalBitmap;

        public MoreGoodsAdapter(Context context, boolean showspecial) {
            super(context);
            this.showspecial = showspecial;
            finalBitmap = FinalBitmap.create(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder hoder;
            if (convertView == null) {
                hoder = new ViewHoder();
                // A row is inflated only when the ListView offers no recycled view; the holder
                // kept in the tag lets reused rows skip findViewById.
                convertView = ((LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.more_goods_item, null);
                hoder.logo = (ImageView) convertView.findViewById(R.id.moregoods_item_logo);
                hoder.name = (TextView) convertView.findViewById(R.id.moregoods_item_name);
                hoder.price = (TextView) convertView.findViewById(R.id.moregoods_item_price);
                hoder.beforeprice = (TextView) convertView
                        .findViewById(R.id.moregoods_item_beforeprice);
                // The strike-through flag is set once, when the row is created, and stays on that
                // TextView's paint whenever the row is reused.
                hoder.beforeprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                convertView.setTag(hoder);
            } else {
                hoder = (ViewHoder) convertView.getTag();
            }
            GoodsDetailsBean bean = (GoodsDetailsBean) getItem(position);
            hoder.name.setText(bean.goods_name);
            // market_price is the main price and specialprice is the struck-through one, each
            // shown after the yuan sign; for example, 12.5 shows as ￥12.5.
            hoder.price.setText("￥" + bean.market_price);
            if (showspecial) {
                hoder.beforeprice.setVisibility(View.VISIBLE);
                hoder.beforeprice.setText("￥" + bean.specialprice);
            } else {
                hoder.beforeprice.setVisibility(View.GONE);
            }
            // The image address is SelectImageAddress followed by BigURL, and FinalBitmap loads it
            // into the row's ImageView.
            finalBitmap.display(hoder.logo, InterfaceAddress.SelectImageAddress + bean.BigURL);
            return convertView;
        }
    }

    /**
     * Holds a row's views so that a recycled row can be refilled without searching its layout
     * again.
     */
    private static class ViewHoder {
        ImageView logo;
        TextView name;
        TextView price;
        TextView beforeprice;
    }
}
