/*
 * Lists categories handed over by the caller and opens a search list for the one tapped. onCreate
 * reads the "catdata" serializable extra as the list, then InitView binds the list and back
 * button. FillData then wraps the list in CatergorAdapter and sets the item click handler. A tap
 * launches SelectListActivity with the category's catid, its bname and a "from" value of 1.
 */
package com.telsatix.hh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.telsatix.hh.adapter.CatergorAdapter;
import com.telsatix.hh.bean.CatergorBean;

import java.util.List;

public class CategoryActivity extends Activity implements View.OnClickListener {

    private ListView catergory_listview;
    private ImageView categoryback;
    private List<CatergorBean> catergorBeans;
    private CatergorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_category);
        // Unchecked cast: the extra has to hold a List of CatergorBean, and when it is absent the
        // list is null and passed to the adapter as is.
        catergorBeans = (List<CatergorBean>) getIntent().getSerializableExtra(
                "catdata");

        // InitView has to run before FillData, which uses catergory_listview.
        InitView();
        FillData();
    }

    private void FillData() {
        adapter = new CatergorAdapter(CategoryActivity.this, catergorBeans);
        catergory_listview.setAdapter(adapter);
        catergory_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long id) {
                        Intent intent = new Intent(CategoryActivity.this,
                                SelectListActivity.class);
                        // The bean is fetched from the adapter at the tapped position; its catid
                        // goes out as "ids" and its bname as "searchname", alongside a fixed
                        // "from" of 1.
                        CatergorBean catergorBean = (CatergorBean) adapter.getItem(position);
                        intent.putExtra("ids", catergorBean.catid);
                        intent.putExtra("from", 1);
                        intent.putExtra("searchname", catergorBean.bname);
                        startActivity(intent);
                    }

                });
    }

    private void InitView() {
        catergory_listview = (ListView) findViewById(R.id.catergory_listview);
        categoryback = (ImageView) findViewById(R.id.category_back);
        categoryback.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back image is the only view registered with this listener, so this is the only
            // case that does anything.
            case R.id.category_back:
                finish();
                break;
        }
    }
}
