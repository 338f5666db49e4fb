/*
 * Shows the current user's saved addresses and, when opened to pick one, returns the tapped
 * address to the caller. onCreate shows a loading dialog that cannot be cancelled and calls
 * startLoadData. The request's listener replaces listAddress with the parsed reply and posts
 * message 1, and the handler then gives that list to the adapter and picks the list or the empty
 * text. A failed request posts -1 for a toast. New addresses come back through onActivityResult
 * and are appended without a reload, and the adapter's delete callback shows the empty text once
 * the last address is gone.
 */
package com.telsatix.hh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.adapter.UserAddressAdapter;
import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.bean.UserAddress;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的常用地址。
 * Extra "from": 2 when SubmitOrderFragment opens it to choose an address; a row tap then returns
 * result 1 with "name", "phone" and "address".
 */
@SuppressLint("HandlerLeak")
public class MyAddressActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /** 打开添加地址界面的请求码 */
    private static final int REQUEST_ADD_ADDRESS = 100;

    private Button btnReturn;
    private Button btnAdd;
    private TextView tvTitle;
    private ListView lvAddress;
    private TextView tvNone;
    private MyLoadingDialogView pb;
    private UserAddressAdapter adapter;
    /**
     * Starts empty so the adapter has a list before the first reply; the reply then replaces it
     * with a new list instance.
     */
    private List<UserAddress> listAddress;
    /**
     * Opening mode from the caller; it is 0 when the extra is missing, and only 2 changes the
     * title and what a row tap does.
     */
    private int from;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 1 comes after listAddress has been replaced by the reply, and -1 comes after
            // a connection failure.
            switch (msg.what) {
                case 1:
                    // The adapter keeps the list instance, so later adds go into the same list.
                    adapter.setList(listAddress);
                    adapter.notifyDataSetChanged();
                    // An empty reply shows the empty text; any other reply shows the list.
                    setNoneLayout(listAddress.size() == 0);
                    break;
                case -1:
                    Toast.makeText(MyAddressActivity.this, "网络连接失败，请检查网络后重试",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
            // The dialog is dismissed for either message and nulled so onDestroy does not dismiss
            // it again.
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
        setContentView(R.layout.activity_my_address);
        from = getIntent().getIntExtra("from", 0);
        listAddress = new ArrayList<UserAddress>();
        initLayout();
        startProgress();
        startLoadData();
    }

    private void initLayout() {
        tvTitle = (TextView) findViewById(R.id.myaddress_title);
        btnReturn = (Button) findViewById(R.id.myaddress_back);
        btnAdd = (Button) findViewById(R.id.myaddress_add);
        lvAddress = (ListView) findViewById(R.id.myaddress_listview);
        tvNone = (TextView) findViewById(R.id.myaddress_none);
        // Opened from the order form with from 2, the title asks the user to choose an address;
        // any other value shows the plain title.
        if (from == 2) {
            tvTitle.setText("选择常用地址");
        } else {
            tvTitle.setText("常用地址");
        }
        // The adapter starts out holding the same empty list object as listAddress.
        adapter = new UserAddressAdapter(this, listAddress);
        // Called by the adapter when its last address has been deleted.
        adapter.setDelCallBack(new UserAddressAdapter.DelCallBack() {
            @Override
            public void Refresh() {
                setNoneLayout(true);
            }
        });
        lvAddress.setAdapter(adapter);
        lvAddress.setOnItemClickListener(this);
        btnReturn.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    private void startProgress() {
        pb = new MyLoadingDialogView(this);
        pb.setMessage("正在加载");
        // The dialog cannot be cancelled, so the user waits until message 1 or -1 dismisses it.
        pb.setCancelable(false);
        pb.show();
    }

    /**
     * Each call leaves exactly one of the two views visible: true shows only the empty text, and
     * false shows only the list.
     */
    private void setNoneLayout(boolean b) {
        if (b) {
            tvNone.setVisibility(View.VISIBLE);
            lvAddress.setVisibility(View.GONE);
        } else {
            tvNone.setVisibility(View.GONE);
            lvAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取用户的所有常用地址
     */
    private void startLoadData() {
        NUser nUser = MyApplication.getInstance().getCurrentUser();
        // The current user's id is added to the MyAddress address as the userid parameter.
        String url = InterfaceAddress.MyAddress + "&userid=" + nUser.user_id;
        BaseRunnable run = new BaseRunnable(url);
        run.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {
            @Override
            public int onNetReturnsListener(String json) {
                // This assignment happens before message 1 is sent, so the handler sees the parsed
                // list.
                listAddress = JSONManager.parseAllUserAddress(json);
                handler.sendEmptyMessage(1);
                return BaseRunnable.PARSE_SUCCESS;
            }
        });
        run.setOnTelnetError(new BaseRunnable.OnTelnetError() {
            @Override
            public void onTelnetError() {
                handler.sendEmptyMessage(-1);
            }
        });
        run.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myaddress_back:
                finish();
                break;
            case R.id.myaddress_add: {
                Intent intent = new Intent(this, AddAddressActivity.class);
                // from 1 is passed on to AddAddressActivity, and its answer arrives in
                // onActivityResult under REQUEST_ADD_ADDRESS.
                intent.putExtra("from", 1);
                startActivityForResult(intent, REQUEST_ADD_ADDRESS);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps do nothing in plain viewing mode; only from 2 returns an address.
        if (from == 2) {
            UserAddress address = (UserAddress) adapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("name", address.name);
            intent.putExtra("phone", address.phone);
            intent.putExtra("address", address.address);
            // Result code 1 carries the address fields as separate strings rather than the whole
            // object.
            setResult(1, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddAddressActivity answers 99 with the new address, its id filled by the server.
        if (requestCode == REQUEST_ADD_ADDRESS && resultCode == 99 && data != null) {
            UserAddress address = (UserAddress) data.getSerializableExtra("ADDRESS_ENTITY");
            // Appends to whatever list the adapter holds now, which after the first load is the
            // parsed list, so no reload is needed.
            adapter.getList().add(address);
            adapter.notifyDataSetChanged();
            // At least one address now exists, so the list replaces the empty text.
            setNoneLayout(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing if the screen closes before the load finishes.
        if (pb != null) {
            pb.dismiss();
            pb = null;
        }
    }
}
