package com.telsatix.hh.zxing.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.telsatix.hh.activity.R;

public class MyLoadingDialogView extends Dialog{
	//在该布局中既有转动的图片，还有文字提示，故自定义提示框的显示内容
	private static final int mLayout = R.layout.layout_progressbar;//引用资源文件
	private String mStr;
	private TextView tvText;//提示文字显示的地方
	private boolean flag=false;
	
	private MyLoadingDialogView(Context context, int theme) {
		super( context, theme );
	}
	
	public MyLoadingDialogView(Context context) {
		super(context, R.style.MyLoadingDialogStyle);//利用自定义样式来实现加载dialog
	}
	
	/**
	 * 重写onCreate()显示布局和提示文字
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView( mLayout );
		setTvText();
		// setCancel only takes effect if called before the dialog is first created, because the
		// flag is applied here once.
		setCancelable( flag);//默认false，要在内容加载之后设置才起作用
	}
	
	private void setTvText() {//将文字加载进去
		// The text view can only be found after setContentView, so it is looked up here, with or
		// without a message, for a later setMessage to reach it.
		if(tvText==null)
		{
			tvText=(TextView)findViewById( R.id.view_dialog_tv );
		}
		if(!isEmpty( mStr )){
			tvText.setText( mStr );
		}
	}
	
	/**
	 * 设置提示文字；控件尚未创建时先保存，在onCreate中再显示
	 * @param str
	 */
	public void setMessage(String str)
	{
		// Empty text is ignored, so the earlier message stays.
		if (!isEmpty(str)) {
			//文本为空时不做任何处理
			if (tvText != null) {
				tvText.setText(str);
			}
			this.mStr = str;
		}
	}
	
	public void setCancel(boolean flag)
	{
		this.flag=flag;
	}

	/**
	 * 判断字符串是否为空（null、空串、"null"或只含空白）
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str){
		// For example null, "", "  " and "NULL" all count as empty.
		return str==null||"".equals( str )||"null".equalsIgnoreCase(str)||"".equals( str.trim() );
	}
}
