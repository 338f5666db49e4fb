/*
 * Binds shopping-cart entries (GoodsDetailsBean) to rows with an image loaded through FinalBitmap,
 * a name, a price, a quantity with minus and plus buttons, and a delete icon. The quantity buttons
 * read the current count from the row's TextView, persist the change through MyApplication and
 * report the new count to an optional listener. Delete removes the entry from the adapter's data
 * and from MyApplication's store, then calls the owning fragment's onResume to refresh.
 */
package com.telsatix.hh.adapter;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.activity.R;
import com.telsatix.hh.bean.GoodsDetailsBean;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.httpservice.AsyncImagesTask;

import net.tsz.afinal.FinalBitmap;

public class ShoppingAdapter extends AbsBaseAdapter<GoodsDetailsBean> {

    private LayoutInflater inflater;
    private AsyncImagesTask asyncImagesTask;
    private Fragment fragment;
    /**
     * Optional and may stay null; both quantity buttons check it before calling.
     */
    private onNumberTextViewChangedListener changedListener;
    private FinalBitmap finalBitmap;

    public ShoppingAdapter(Context mContext, Fragment fragment) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
        asyncImagesTask = new AsyncImagesTask();// 异步加载图片
        this.fragment = fragment;
        finalBitmap = FinalBitmap.create(mContext);
    }

    private static class ViewHoder {
        ImageView LOGO;
        TextView name;
        ImageView del;
        TextView price;
        Button left_btn;
        Button right_btn;
        TextView tv_number;
    }

    public void setonNumberTextViewChangedListener(onNumberTextViewChangedListener onNumberTextViewChangedListener) {
        this.changedListener = onNumberTextViewChangedListener;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder moHoder = null;
        if (convertView != null) {
            moHoder = (ViewHoder) convertView.getTag();
        } else {
            moHoder = new ViewHoder();
            convertView = inflater.inflate(R.layout.shopping_fragment_list_item, null);
            moHoder.LOGO = (ImageView) convertView.findViewById(R.id.shopping_goods_logo);
            moHoder.name = (TextView) convertView.findViewById(R.id.shopping_goods_name);
            moHoder.del = (ImageView) convertView.findViewById(R.id.shopping_goods_del);
            moHoder.price = (TextView) convertView.findViewById(R.id.shopping_goods_price);
            moHoder.left_btn = (Button) convertView.findViewById(R.id.left_btn);
            moHoder.right_btn = (Button) convertView.findViewById(R.id.right_btn);
            moHoder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            convertView.setTag(moHoder);
        }
        final GoodsDetailsBean bean = (GoodsDetailsBean) getItem(position);
        // The image URL is the InterfaceAddress.SelectImageAddress prefix followed by the bean's
        // BigURL.
        finalBitmap.display(moHoder.LOGO, InterfaceAddress.SelectImageAddress + bean.BigURL);
        moHoder.name.setText(bean.goods_name);
        moHoder.price.setText("￥" + bean.market_price);
        // The numeric addition happens before the string concatenation, so the shown count is num
        // + 1, e.g. num 0 displays "1".
        moHoder.tv_number.setText(bean.num + 1 + "");
        // Captured so the listeners read and write this row's count view; the listeners are
        // replaced on every bind, so a recycled row acts on its current bean.
        final TextView v = moHoder.tv_number;
        moHoder.left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Integer.valueOf parses the displayed text, making the TextView the source of the
                // current count; non-numeric text would throw NumberFormatException.
                int nnum = Integer.valueOf(v.getText().toString());
                if (nnum == 1) {// 数量为1 不允许减少
                    Toast.makeText(mContext, "不能小于1个", Toast.LENGTH_SHORT).show();
                } else {
                    // Storage is updated first, then the view, then the listener receives the new
                    // count and the goods id.
                    MyApplication.getInstance().delGoodsNum(bean.goodsid);// 保存数据库
                    v.setText((nnum - 1) + "");
                    if (changedListener != null) // 设置了监听
                        changedListener.ontextchanged(nnum - 1, bean.goodsid);
                }
            }
        });
        moHoder.right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int nnum = Integer.valueOf(v.getText().toString());
                // Together with the lower bound of 1, this keeps the count between 1 and 99 as
                // long as it starts in that range.
                if (nnum == 99) {// 数量为99 不允许增加
                    Toast.makeText(mContext, "不能大于99个", Toast.LENGTH_SHORT).show();
                } else {
                    MyApplication.getInstance().addGoodsNum(bean.goodsid);// 保存数据库
                    v.setText((nnum + 1) + "");
                    if (changedListener != null) // 设置了监听
                        changedListener.ontextchanged(nnum + 1, bean.goodsid);
                }
            }
        });
        moHoder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // position was captured at bind time; the entry is removed from the adapter's data
                // before the store deletion and the fragment refresh.
                delData(position);// 删除这条数据
                MyApplication.getInstance().DelBeansData(bean.goodsid);// 删除数据库
                fragment.onResume();// 刷新
            }
        });
        return convertView;
    }

    /**
     * Receives the quantity after a plus or minus change and the goods id it belongs to.
     */
    public interface onNumberTextViewChangedListener {
        public void ontextchanged(int number, Integer goodsId);
    }

}
