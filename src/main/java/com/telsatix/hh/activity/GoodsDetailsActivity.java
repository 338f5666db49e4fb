/*
 * Shows the details of one product and lets the user add it to the shopping cart. onCreate reads
 * the product id from the launching intent, binds the views and calls InitData, which shows a
 * loading dialog and starts a BaseRunnable request for that id. The request's success callback
 * parses the JSON into the shared bean field and posts message 1 to handler; its error callback
 * posts -1. handler fills the views when bean is set, and it closes the dialog for every message.
 * onClick reads the same bean field, so adding to the cart does nothing until a load has produced
 * a bean.
 */
package com.telsatix.hh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.R;
import com.telsatix.hh.bean.GoodsDetailsBean;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

import net.tsz.afinal.FinalBitmap;

public class GoodsDetailsActivity extends Activity implements OnClickListener {

    /**
     * Product id taken from the "goodsid" intent extra; it is later copied into the loaded bean.
     */
    private int goodsid;
    /**
     * Stays null until the network callback assigns the parsed result, and stays null if parsing
     * yields nothing; handler and onClick both check for null.
     */
    private GoodsDetailsBean bean;
    private ImageView goodsdetailsback;
    private ImageView addshoppingbutton;
    private TextView goods_details_name, goods_details_price, goods_details;
    private FinalBitmap finalBitmap;
    private ImageView goods_bg;
    private MyLoadingDialogView pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.goods_details_layout);
        finalBitmap = FinalBitmap.create(this);
        pb = new MyLoadingDialogView(this);
        // A missing extra gives 0, so the request is still sent, with goodsId=0.
        goodsid = getIntent().getIntExtra("goodsid", 0);
        goodsdetailsback = (ImageView) findViewById(R.id.goodsdetails_back);
        addshoppingbutton = (ImageView) findViewById(R.id.add_shopping_button);
        goods_details_name = (TextView) findViewById(R.id.goods_details_name);
        goods_details_price = (TextView) findViewById(R.id.goods_details_price);
        goods_details = (TextView) findViewById(R.id.goods_details);
        goods_bg = (ImageView) findViewById(R.id.goods_bg);
        goodsdetailsback.setOnClickListener(this);
        addshoppingbutton.setOnClickListener(this);
        // Called last because the response handler writes into the views bound above.
        InitData(goodsid);
    }

    private void InitData(int goodsID) {
        pb.setMessage("正在加载");
        pb.show();
        // For goodsID 42 the URL is GoodsDetails followed by "?goodsId=42".
        String str = InterfaceAddress.GoodsDetails + "?goodsId=" + goodsID;
        System.out.println("Adasdasd:" + str);
        BaseRunnable ba = new BaseRunnable(str);
        ba.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {

            @Override
            public int onNetReturnsListener(String json) {
                // bean is assigned before the message is sent so that handler sees it; the
                // callback returns PARSE_SUCCESS even when bean is null, and handler then shows
                // the no-data toast.
                bean = JSONManager.getGoodsDetailsData(json);
                Message msg = new Message();
                msg.getData().putString("json", json);
                msg.what = 1;
                handler.sendMessage(msg);
                return BaseRunnable.PARSE_SUCCESS;
            }
        });
        ba.setOnTelnetError(new BaseRunnable.OnTelnetError() {

            @Override
            public void onTelnetError() {
                // -1 matches no case in handler, so the only effect is closing the loading dialog.
                handler.sendEmptyMessage(-1);
            }
        });
        ba.start();
    }

    /**
     * Created as a field initializer, so it is bound to the looper of the thread that constructs
     * the activity, and view updates happen on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (bean != null) {
                        // Copies the intent id onto the bean so the copy saved to the cart carries
                        // it.
                        bean.goodsid = goodsid;
                        goods_details_name.setText(bean.goods_name);
                        goods_details_price.setText("￥" + bean.market_price);
                        goods_details.setText(bean.goods_brief);
                        // The image URL is SelectImageAddress with the bean's BigURL appended.
                        finalBitmap.display(goods_bg, InterfaceAddress.SelectImageAddress + bean.BigURL);
                    } else {
                        Toast.makeText(GoodsDetailsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Runs after the switch, so the dialog closes on success, on empty data and on error
            // alike.
            if (pb != null)
                pb.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pb != null)
            pb.dismiss();
        if (finalBitmap != null) {
            // Clears the FinalBitmap image cache when the screen is destroyed.
            finalBitmap.clearCache();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes the screen and still passes the key to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goodsdetails_back:
                finish();
                break;

            case R.id.add_shopping_button:
                // nothing to add until the goods details have loaded
                if (bean == null)
                    break;
                Integer marketid = MyApplication.getInstance().marketid;
                // The market id is written only while it is unset, so the first saved product sets
                // it and later products leave it unchanged.
                if (marketid == null)
                    MyApplication.getInstance().marketid = bean.marketid;
                MyApplication.getInstance().saveBeans(bean, GoodsDetailsActivity.this);
                break;

            default:
                break;
        }

    }
}
