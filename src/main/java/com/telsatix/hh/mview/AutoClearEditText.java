/*
 * An EditText that shows a clear icon as its right compound drawable while it holds text, and
 * empties itself when a touch ends on that icon. A text watcher toggles the icon on each change.
 * onTouchEvent tests the touch position against the right padding area where the drawable is
 * drawn.
 */
package com.telsatix.hh.mview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.telsatix.hh.activity.R;

/**
 * 带清除按钮的输入框：有文字时右侧显示清除图标，点图标清空文字。
 */
public class AutoClearEditText extends EditText {

	/** 清除图标的边长（dp） */
	private static final int CLEAR_ICON_SIZE = 20;

	private Drawable mClearDrawable;

	public AutoClearEditText(Context context) {
		super(context);
		init();
	}

	public AutoClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mClearDrawable = getResources().getDrawable(R.drawable.search_top_uncheck);
		// Converts dp to px, so 20dp at density 2.0 gives a 40-pixel icon. The bounds must be set
		// because setCompoundDrawables uses them as given.
		int size = (int) (CLEAR_ICON_SIZE * getResources().getDisplayMetrics().density);
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(getText().length() > 0);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 抬起手指的位置落在右侧图标上时清空文字。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null) {
			// The icon sits between the text area's right edge and the right padding.
			boolean touchIcon = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			// For example, width 300, padding 10 and total right padding 50 accept x between 250
			// and 290. The event still goes on to super either way.
			if (touchIcon) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the other three drawables and swaps only the right one.
		setCompoundDrawables(drawables[0], drawables[1],
				visible ? mClearDrawable : null, drawables[3]);
	}
}
