/*
 * Builds toasts that show a message in a custom layout centered on the screen. makeToast is static
 * and returns a plain Toast, not a MyToast, and the caller still has to call show on it.
 */
package com.telsatix.hh.zxing.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.activity.R;

public class MyToast extends Toast {

	public MyToast( Context context ) {
		super( context );
	}

	/**
	 * 创建居中显示的自定义布局Toast
	 * @param context
	 * @param szMessage
	 * @param Duration
	 * @return
	 */
	public static Toast makeToast(Context context, CharSequence szMessage,
			int Duration) {
		Toast result = new Toast( context );

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflated with no parent because the view is handed to the toast rather than to a view
		// tree.
		View v = inflate.inflate( R.layout.view_mytoast, null );
		TextView tvText = (TextView) v.findViewById( R.id.mytoast_tv_text );
		tvText.setText( szMessage );

		result.setView( v );
		// Zero x and y offsets keep the toast exactly centered.
		result.setGravity( Gravity.CENTER, 0, 0 );
		result.setDuration( Duration );
		
		return result;
	}

}
