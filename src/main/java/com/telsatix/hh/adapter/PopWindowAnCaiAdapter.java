/*
 * Shows CatergorBean names in a single-choice popup list. The row whose index is held in nposition
 * gets a visible checked image and the gray color, while every other row hides the image and uses
 * the unchecked text color. Callers move the mark with setNposition, and rows pick it up the next
 * time they are bound.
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
import com.telsatix.hh.bean.CatergorBean;
import com.telsatix.hh.utils.BitmapUtils;

import java.util.List;

public class PopWindowAnCaiAdapter extends AbsBaseAdapter<CatergorBean> {

    private static final String DEFAUT_CACHE = PopWindowAnCaiAdapter.class.getSimpleName();
    /**
     * Index of the marked row; it starts at 0, so the first row is marked until changed, and a
     * value outside the list marks no row.
     */
    private int nposition;

    public PopWindowAnCaiAdapter(Context mContext, List<CatergorBean> mListData) {
        super(mContext, mListData);
        // Both colors and the checked bitmap are resolved once here, so getView only applies them.
        blackColor = mContext.getResources().getColor(R.color.gray);
        grayColor = mContext.getResources().getColor(R.color.textuncheckedcolor);
        BmIsChecked = DrawableToBitmap(R.drawable.checked);
        nposition = 0;
    }

    static class ViewHoder {
        TextView msort;
        ImageView checked;
    }

    private Bitmap BmIsChecked;
    private final int blackColor;
    private final int grayColor;

    public Bitmap DrawableToBitmap(int resuId) {
        return BitmapUtils.drawableToBitmap(resuId, mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder moHoder = null;
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popup_ancaiwindow, null);
            moHoder = new ViewHoder();
            moHoder.msort = (TextView) convertView
                    .findViewById(R.id.msorttext);
            moHoder.checked = (ImageView) convertView
                    .findViewById(R.id.checked);
            convertView.setTag(moHoder);
        } else {
            moHoder = (ViewHoder) convertView.getTag();
        }
        CatergorBean sortname = (CatergorBean) getItem(position);
        if (nposition == position) {
            moHoder.checked.setVisibility(View.VISIBLE);
            moHoder.checked.setImageBitmap(BmIsChecked);
            moHoder.msort.setTextColor(blackColor);
        } else {
            // INVISIBLE keeps the image's space so names stay aligned; it is reset on every bind
            // because a recycled row may have been the marked one.
            moHoder.checked.setVisibility(View.INVISIBLE);
            moHoder.msort.setTextColor(grayColor);
        }
        moHoder.msort.setText(sortname.bname);
        return convertView;
    }

    public int getNposition() {
        return nposition;
    }

    /**
     * Stores the index only; the new mark appears when the list next calls getView for its rows.
     */
    public void setNposition(int nposition) {
        this.nposition = nposition;
    }

}
