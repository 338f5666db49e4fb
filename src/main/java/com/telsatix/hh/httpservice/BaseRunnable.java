/*
 * Runs one HTTP request on its own thread and hands the response text to a listener. The method
 * flag, URL, parameter list and cache flag are set through a constructor or the setters before
 * start(). run sends the request through Caller with three C_* identifiers from MyApplication
 * added. It then passes the returned string to OnNetReturnsListener, whose int result decides
 * between PARSE_SUCCESS and PARSE_ERROR. A failure while sending calls OnTelnetError instead. Each
 * outcome also goes as a code to a static Handler that only logs it.
 */
package com.telsatix.hh.httpservice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telsatix.hh.common.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求线程扩展类
 */
public class BaseRunnable implements Runnable {
    private final static String tag = "BaseRunnable";
    public final static int PARSE_ERROR = 0;
    public final static int PARSE_SUCCESS = 1;
    /**
     * These two codes are used only for the Handler's log messages.
     */
    private final static int CONNECT_ERROR = -99;
    private final static int NULLPOINT_EXCEPTION = -98;

    private boolean isPost = false; // 是否是Post请求
    private String url;
    private List<NameValuePair> params;
    private boolean isCache = false;

    /**
     * Handler() binds to the Looper of the thread that first loads this class, so that thread must
     * have one, such as the main thread.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PARSE_SUCCESS:
                    Log.i(tag, "JSON解析成功");
                    break;
                case PARSE_ERROR:
                    Log.i(tag, "发现未知错误，操作失败");
                    break;
                case CONNECT_ERROR:
                    Log.i(tag, "网络连接失败，请检查网络后重试");
                    break;
                case NULLPOINT_EXCEPTION:
                    Log.i(tag, "回调对象为空");
                    break;
                default:
                    Log.i(tag, "通知码错误");
                    break;
            }
        }
    };

    private OnTelnetError onTelnetError;
    private OnNetReturnsListener onNetReturnsListener;

    public BaseRunnable() {
        // isPost is still false at this point, so this constructor makes a GET.
        this.init(this.isPost, "", null);
    }

    public BaseRunnable(boolean isPost) {
        this.init(isPost, "", null);
    }

    public BaseRunnable(boolean isPost, String url) {
        this.init(isPost, url, null);
    }

    public BaseRunnable(String url) {
        this.init(this.isPost, url, null);
    }

    /**
     * A parameter list without a flag means POST.
     */
    public BaseRunnable(String url, List<NameValuePair> params) {
        this.init(true, url, params);
    }

    public BaseRunnable(boolean isPost, String url, List<NameValuePair> params) {
        this.init(isPost, url, params);
    }

    private void init(boolean isPost, String url, List<NameValuePair> params) {
        this.isPost = isPost;
        this.url = url;
        this.params = params;
    }

    public void setIsPost(boolean flag) {
        this.isPost = flag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    public void setIsCache(boolean flag) {
        this.isCache = flag;
    }

    public void start() {
        // Each call makes a new thread that reads the fields, so setters called after start may or
        // may not be seen by that request.
        new Thread(this).start();
    }

    /**
     * Sends through Caller.doPost or, when isPost is false, Caller.doGet. The three C_* pairs go
     * on a copy of the caller's list, so that list is left as it was and a second run sends them
     * once.
     */
    public void run() {
        String json;
        try {
            if (this.params == null) {
                // Stored back into the field, so later runs also see an empty list instead of
                // null.
                this.params = new ArrayList<NameValuePair>();
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>(this.params);
            params.add(new BasicNameValuePair("C_A",
                    MyApplication.getInstance().ECS_ID_C_A));
            params.add(new BasicNameValuePair("C_B",
                    MyApplication.getInstance().ECS_ID_C_B));
            params.add(new BasicNameValuePair("C_C",
                    MyApplication.getInstance().ECS_ID_C_C));
            // Any exception from MyApplication or Caller ends in the catch below, and the response
            // listener is then not called.
            json = this.isPost ? Caller.doPost(this.url, params, this.isCache)
                    : Caller.doGet(this.url, params, this.isCache);
        } catch (Exception e) {
            if (this.onTelnetError != null) {
                // Called on the worker thread, so UI work must be posted from it.
                this.onTelnetError.onTelnetError();
            }
            mHandler.sendEmptyMessage(CONNECT_ERROR);
            return;
        }
        // A missing listener is detected only after the request has been sent. It posts
        // NULLPOINT_EXCEPTION and then throws on the worker thread.
        if (this.onNetReturnsListener == null) {
            mHandler.sendEmptyMessage(NULLPOINT_EXCEPTION);
            throw new NullPointerException(
                    "you must implement OnNetReturnsListener before in BaseRunnable to do start() method ");
        } else if (this.onNetReturnsListener.onNetReturnsListener(json) == PARSE_SUCCESS) {
            mHandler.sendEmptyMessage(PARSE_SUCCESS);
        } else {
            mHandler.sendEmptyMessage(PARSE_ERROR);
        }
    }

    public void setOnTelnetError(OnTelnetError onTelnetError) {
        this.onTelnetError = onTelnetError;
    }

    public void setOnNetReturnsListener(
            OnNetReturnsListener onNetReturnsListener) {
        this.onNetReturnsListener = onNetReturnsListener;
    }

    public interface OnTelnetError {
        void onTelnetError();
    }

    public interface OnNetReturnsListener {
        int
        onNetReturnsListener(String result);
    }


}
