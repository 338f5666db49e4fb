/*
 * Renders a list of MyOrder entries as rows showing order number, order time, amount and a status
 * label, with a cancel link only for orders in status 0. Rows are cached per position through
 * queConvertView and addConvertView, keyed by the class simple name plus the position. Each row is
 * therefore built and filled once, and the convertView passed in by the list is ignored. Tapping
 * the cancel link opens a dialog whose positive button starts a phone call and whose negative
 * button just closes it.
 */
package com.telsatix.hh.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsatix.hh.activity.R;
import com.telsatix.hh.bean.MyOrder;
import com.telsatix.hh.utils.BitmapUtils;

import java.util.List;

public class MyOrdersAdapter extends AbsBaseAdapter<MyOrder> {


    /**
     * Cache key prefix; joined with the position it gives one key per row, e.g. "MyOrdersAdapter3"
     * for position 3.
     */
    private static final String DEFAUT_CACHE = MyOrdersAdapter.class.getSimpleName();

    /**
     * Bitmaps decoded once in the constructor, filled by index: seven order icons here and three
     * backgrounds below.
     */
    private Bitmap bmIcon[] = new Bitmap[7];
    private Bitmap bmBg[] = new Bitmap[3];

    /**
     * All ten drawables are converted eagerly here, so construction pays for ten bitmap
     * conversions whatever the list size.
     */
    public MyOrdersAdapter(Context mContext, List<MyOrder> mListData) {
        super(mContext, mListData);

        bmIcon[0] = BitmapUtils.drawableToBitmap(R.drawable.order_icon_0, mContext);
        bmIcon[1] = BitmapUtils.drawableToBitmap(R.drawable.order_icon_1, mContext);
        bmIcon[2] = BitmapUtils.drawableToBitmap(R.drawable.order_icon_2, mContext);
        bmIcon[3] = BitmapUtils.drawableToBitmap(R.drawable.order_icon_3, mContext);
        bmIcon[4] = BitmapUtils.drawableToBitmap(R.drawable.order_icon_4, mContext);
        bmIcon[5] = BitmapUtils.drawableToBitmap(R.drawable.order_icon_5, mContext);
        bmIcon[6] = BitmapUtils.drawableToBitmap(R.drawable.order_icon_6, mContext);
        bmBg[0] = BitmapUtils.drawableToBitmap(R.drawable.order_gray_bg, mContext);
        bmBg[1] = BitmapUtils.drawableToBitmap(R.drawable.order_yello_bg, mContext);
        bmBg[2] = BitmapUtils.drawableToBitmap(R.drawable.order_green_bg, mContext);
    }

    /**
     * Holds the row's text views only while the row is first filled; it is not set as a tag,
     * because whole rows are cached by key instead.
     */
    static class ViewHoder {
        TextView moli_tv_info_order_number;
        TextView moli_tv_info_order_timer;
        TextView moli_tv_info_order_price;
        TextView moli_tv_info_order_state;
        TextView cancelorder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A cache hit returns the row exactly as it was first filled; none of its fields are bound
        // again on later calls.
        View item = queConvertView(DEFAUT_CACHE + position);
        if (item == null) {
            ViewHoder moHoder = new ViewHoder();
            // Inflated with a null parent, so the list supplies the layout params when it adds the
            // row.
            item = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.adapter_my_order_item, null);
            moHoder.moli_tv_info_order_number = (TextView) item
                    .findViewById(R.id.moli_tv_info_order_number);
            moHoder.moli_tv_info_order_timer = (TextView) item
                    .findViewById(R.id.moli_tv_info_order_timer);
            moHoder.moli_tv_info_order_price = (TextView) item
                    .findViewById(R.id.moli_tv_info_order_price);
            moHoder.moli_tv_info_order_state = (TextView) item
                    .findViewById(R.id.moli_tv_info_order_state);
            moHoder.cancelorder = (TextView) item
                    .findViewById(R.id.cancelorder);

            // Cached before its fields are set; the same View object is filled afterwards, so the
            // cached entry ends up complete.
            addConvertView(DEFAUT_CACHE + position, item);

            MyOrder order = (MyOrder) getItem(position);
            setStatusText(order.orderStatus, moHoder.moli_tv_info_order_state);
            // Only status 0 shows the cancel link; any other status hides it with GONE so it takes
            // no space in the row.
            if (order.orderStatus == 0) {
                moHoder.cancelorder.setVisibility(View.VISIBLE);
                moHoder.cancelorder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ShowDialog();
                    }
                });
            } else {
                moHoder.cancelorder.setVisibility(View.GONE);
            }
            moHoder.moli_tv_info_order_number
                    .setText("订单号:" + order.id);
            moHoder.moli_tv_info_order_timer
                    .setText("下单时间:" + order.timer);
            moHoder.moli_tv_info_order_price
                    .setText("订单金额:\uffe5" + order.price);
        }
        return item;
    }

    /**
     * Builds and shows the dialog on mContext, which must be able to host a window (an Activity)
     * for AlertDialog to show.
     */
    public void ShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("您可以联系示例商城客服来取消订单");
        builder.setTitle("提示信息");
        builder.setPositiveButton("拨打",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which requires the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:4000000000"));
                        mContext.startActivity(intent);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Maps status codes 0 to 7 to label text; any other value matches no case and leaves the
     * view's existing text untouched.
     */
    private void setStatusText(int status, TextView statusView) {
        switch (status) {
            case 0:
                statusView.setText("订单状态:未审核");
                break;
            case 1:
                statusView.setText("订单状态:已审核");
                break;
            case 2:
                statusView.setText("订单状态:备货中");
                break;
            case 3:
                statusView.setText("订单状态:配送中");
                break;
            case 4:
                statusView.setText("订单状态:已完成");
                break;
            case 5:
                statusView.setText("订单状态:已取消");
                break;
            case 6:
                statusView.setText("订单状态:无效");
                break;
            case 7:
                statusView.setText("订单状态:退货");
                break;
        }

    }
}
