/*
 * Collects a name, address and mobile number, sends them to the server as a new address for the
 * current user, and returns the saved address to the caller. A click on the add button runs
 * checkEditText, which validates the fields and fills userAddress. startProgress then shows a
 * blocking dialog, and startAddAddress fires a BaseRunnable request. Replies and connection
 * failures are posted as integer codes to handler, which shows a toast, dismisses the dialog and,
 * on code 3, finishes with the address as result 99. The "from" extra decides whether the title
 * bar offers a jump to the address list.
 */
package com.telsatix.hh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.bean.UserAddress;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.utils.FormatUtil;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

@SuppressLint("HandlerLeak")
public class AddAddressActivity extends Activity implements View.OnClickListener {
    private Button btnReturn, btnright;
    private TextView tvTitle;
    private Button btnAdd;
    private EditText etName;
    private EditText etAddress;
    private EditText etPhone;
    /**
     * Set only when validation passes; the request reads it, and the success path stores the
     * server-assigned id in it before returning it to the caller.
     */
    private UserAddress userAddress;
    /**
     * Non-null while the waiting dialog is showing; destroyProgress clears it, so onDestroy and
     * the handler can both call it without dismissing twice.
     */
    private MyLoadingDialogView pb;
    /**
     * Read from the "from" extra, defaulting to 0 when absent; only the value 1 leaves the
     * right-hand button without a listener.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_address);
        from = getIntent().getIntExtra("from", 0);
        initLayout();
    }

    @Override
    protected void onDestroy() {
        destroyProgress();
        super.onDestroy();
    }

    private void initLayout() {
        tvTitle = (TextView) findViewById(R.id.title_txt);
        btnReturn = (Button) findViewById(R.id.title_btn_left);
        btnAdd = (Button) findViewById(R.id.add_address_btn_add);
        etName = (EditText) findViewById(R.id.add_address_et_name);
        etAddress = (EditText) findViewById(R.id.add_address_et_address);
        etPhone = (EditText) findViewById(R.id.add_address_et_phone);
        btnright = (Button) findViewById(R.id.title_btn_right);
        // When from is 1 the right button keeps its layout visibility and gets no listener; any
        // other value shows it as an entry to MyAddressActivity. Both branches set the same title.
        if (1 == from){
            tvTitle.setText("添加新地址");
        } else {
            btnright.setVisibility(View.VISIBLE);
            tvTitle.setText("添加新地址");
            btnright.setText("选择地址");
            btnright.setOnClickListener(this);
        }

        btnReturn.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    /*
     * 启动等待框
     */
    private void startProgress() {
        pb = new MyLoadingDialogView(this);
        pb.setMessage("正在添加新地址");
        // Not cancelable, so the user cannot dismiss the dialog while the request is pending; it
        // goes away only through destroyProgress.
        pb.setCancelable(false);
        pb.show();
    }

    /*
     * 网络请求添加地址
     */
    private void startAddAddress() {
        // The current user must be present here, since its user_id is appended to the query.
        NUser userEntity = MyApplication.getInstance().getCurrentUser();
        // Each typed value is percent-encoded with Uri.encode so spaces, ampersands or non-ASCII
        // text cannot break the query string; the numeric user id is appended as is.
        final String url = InterfaceAddress.Addaddress
                + "&name=" + Uri.encode(userAddress.name)
                + "&tel=" + Uri.encode(userAddress.phone)
                + "&address=" + Uri.encode(userAddress.address)
                + "&userid=" + userEntity.user_id;
        BaseRunnable run = new BaseRunnable(url);
        run.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {

            @Override
            public int onNetReturnsListener(String jsonString) {
                // The server's integer code is forwarded to handler as the message what, so 2 and
                // 3 reach the limit and success cases; PARSE_SUCCESS is returned only when parsing
                // did not throw.
                int result = BaseRunnable.PARSE_ERROR;
                try {
                    int res = JSONManager.parseReturnInt(jsonString);
                    // Only the success code 3 carries the new address id, so it is stored in
                    // userAddress before the handler finishes the screen with that object.
                    if (3 == res) {
                        userAddress.id = JSONManager.parseAddAddressId(jsonString);
                    }
                    handler.sendEmptyMessage(res);
                    result = BaseRunnable.PARSE_SUCCESS;
                } catch (Exception e) {
                    // Any parse failure is reported as code 1, which shows the unknown-error
                    // toast, and PARSE_ERROR is returned.
                    handler.sendEmptyMessage(1);
                }
                return result;
            }
        });
        run.setOnTelnetError(new BaseRunnable.OnTelnetError() {

            @Override
            public void onTelnetError() {
                // Connection failures become code 0, the network-error toast.
                handler.sendEmptyMessage(0);
            }
        });
        run.start();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0 to 2 show an error and fall through to dismiss the dialog, leaving the form
            // open for another try; a code outside 0 to 3 only dismisses it. Code 3 dismisses and
            // returns early.
            switch (msg.what) {
                case 0:
                    Toast.makeText(AddAddressActivity.this, "网络连接失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(AddAddressActivity.this, "出现未知错误，添加失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(AddAddressActivity.this, "您的常用地址已超过限制，添加失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(AddAddressActivity.this, "添加新地址成功", Toast.LENGTH_SHORT).show();
                    destroyProgress();
                    returns();
                    return;
            }
            destroyProgress();
        }
    };

    private void destroyProgress() {
        if (pb != null) {
            pb.dismiss();
            pb = null;
        }
    }

    /*
     * 返回上一层
     */
    private void returns() {
        Intent intent = new Intent();
        intent.putExtra("ADDRESS_ENTITY", userAddress);
        // The caller receives result code 99, with the UserAddress, including the server id, under
        // "ADDRESS_ENTITY".
        setResult(99, intent);
        finish();
    }

    /*
     * 检查edittext
     */
    private boolean checkEditText() {
        boolean result = false;
        String name = FormatUtil.getViewText(etName);
        String address = FormatUtil.getViewText(etAddress);
        String phone = FormatUtil.getViewText(etPhone);
        // Checks run in order and stop at the first failure, so only one toast shows. For example,
        // a filled form with phone "123" shows the invalid-number toast and leaves userAddress
        // unchanged.
        if (FormatUtil.isEmpty(name)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (FormatUtil.isEmpty(address)) {
            Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
        } else if (FormatUtil.isEmpty(phone)) {
            Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
        } else if (!FormatUtil.isMobile(phone)) {
            Toast.makeText(this, "请输入合法手机号码", Toast.LENGTH_SHORT).show();
        } else {
            userAddress = new UserAddress();
            userAddress.name = name;
            userAddress.address = address;
            userAddress.phone = phone;
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                finish();
                break;
            // Opening the address list does not finish this screen, so pressing back returns here.
            case R.id.title_btn_right: {
                Intent intent = new Intent(AddAddressActivity.this,
                        MyAddressActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.add_address_btn_add: {
                // The dialog and request start only after validation succeeds, so an invalid form
                // never reaches the network.
                if (checkEditText()) {
                    startProgress();
                    startAddAddress();
                }
                break;
            }
            default:
                break;
        }
    }
}
