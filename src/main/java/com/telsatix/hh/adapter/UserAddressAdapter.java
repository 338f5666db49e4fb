/*
 * Lists the user's saved addresses, marking one as selected, and lets each address be deleted
 * after the user confirms. A delete tap shows a confirm dialog, then a blocking progress dialog,
 * then sends a network request in a BaseRunnable. The listener turns the reply into an integer
 * result code and posts it, with the row position, to the handler. The handler shows a toast for
 * each known code, removes the row on code 2, and always dismisses the progress dialog. The owner
 * can register a callback that runs once the list becomes empty.
 */
package com.telsatix.hh.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.activity.R;
import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.bean.UserAddress;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.utils.BitmapUtils;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserAddressAdapter extends AbsBaseAdapter<UserAddress> implements
		View.OnClickListener {

	/**
	 * Decoded once in the constructor and shared by every row: index 0 is the unselected icon and
	 * index 1 the selected one.
	 */
	private final Bitmap[] bmIcons = new Bitmap[2];
	private MyLoadingDialogView pb;
	private DelCallBack back;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "后台没登录", Toast.LENGTH_SHORT).show();
				break;
			case -1:
			case 1:
				Toast.makeText(mContext, "删除地址失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(mContext, "网络连接失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				int position = msg.arg1;
				delSuccess(position);

				Toast.makeText(mContext, "删除地址成功", Toast.LENGTH_SHORT).show();
				// Removing the only remaining address leaves a count of 0, which triggers the
				// owner's Refresh if one is set.
				if (getCount() == 0) {
					if (back != null) {
						back.Refresh();
					}
				}
				break;
			}
			// The field is cleared so that a later message finds no dialog to dismiss twice.
			if (pb != null) {
				pb.dismiss();
				pb = null;
			}
		};
	};

	public UserAddressAdapter(Context context, List<UserAddress> list) {
		super(context, list);
		bmIcons[0] = BitmapUtils.drawableToBitmap(
				R.drawable.address_icon_none_select, mContext);
		bmIcons[1] = BitmapUtils.drawableToBitmap(
				R.drawable.address_icon_year_select, mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.adapter_user_address, null);
			hoder.imgIsSelect = (ImageView) convertView
					.findViewById(R.id.user_address_img_is_select);
			hoder.tvName = (TextView) convertView
					.findViewById(R.id.user_address_tv_name);
			hoder.tvAddress = (TextView) convertView
					.findViewById(R.id.user_address_tv_address);
			hoder.tvPhone = (TextView) convertView
					.findViewById(R.id.user_address_tv_phone);
			hoder.imgDel = (ImageView) convertView
					.findViewById(R.id.user_address_img_del);
			// Registered only when the view is inflated; the position tag set on each bind lets
			// one listener serve recycled rows.
			hoder.imgDel.setOnClickListener(this);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		UserAddress entity = (UserAddress) getItem(position);
		// A row shows the selected icon when its entity's selectPosition equals that row's own
		// index.
		if (entity.selectPosition == position) {
			hoder.imgIsSelect.setImageBitmap(bmIcons[1]);
		} else {
			hoder.imgIsSelect.setImageBitmap(bmIcons[0]);
		}
		hoder.tvName.setText(entity.name);
		hoder.tvAddress.setText(entity.address);
		hoder.tvPhone.setText(entity.phone);
		hoder.imgDel.setTag(position);
		return convertView;
	}

	private static class ViewHoder {
		ImageView imgIsSelect;
		TextView tvName;
		TextView tvAddress;
		TextView tvPhone;
		ImageView imgDel;
	}

	@Override
	public void onClick(View v) {
		// Reads the tag that getView last set, so this is the row's current position.
		final int position = (Integer) v.getTag();
		AlertDialog.Builder b = new AlertDialog.Builder(mContext);
		b.setMessage("您确认要删除此条常用地址？");
		b.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is not cancelable and stays up until the handler receives a result.
				startProgress();

				startDelAddress(position);
			}
		});
		b.setNegativeButton("取消", null);
		b.show();
	}

	private void startProgress() {
		pb = new MyLoadingDialogView(mContext);
		pb.setMessage("正在删除");
		pb.setCancelable(false);
		pb.show();
	}

	private void startDelAddress(final int position) {
		NUser nUser = MyApplication.getInstance().getCurrentUser();
		// Looked up by position when the request starts, and the same position is later used to
		// remove the row on success.
		String addrID = getList().get(position).id;
		// The user id goes in the URL and the address id goes in the form field "A";
		// getCurrentUser must not return null here.
		String url = InterfaceAddress.DelMyAddress + "&userid="
				+ nUser.user_id;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("A", addrID));
		BaseRunnable run = new BaseRunnable(url, list);

		run.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {

			@Override
			public int onNetReturnsListener(String json) {
				try {
					// The server's integer becomes msg.what directly, so its values must match the
					// handler's cases; arg1 carries the row to remove.
					int res = JSONManager.parseReturnInt(json);
					Message msg = new Message();
					msg.what = res;
					msg.arg1 = position;
					handler.sendMessage(msg);
					return BaseRunnable.PARSE_SUCCESS;
				} catch (Exception e) {
					// A reply that fails to parse is reported with -1, which the handler treats as
					// a failed delete.
					handler.sendEmptyMessage(-1);
				}
				return BaseRunnable.PARSE_ERROR;
			}
		});
		run.setOnTelnetError(new BaseRunnable.OnTelnetError() {

			@Override
			public void onTelnetError() {
				// A network error has its own code, apart from the server's 0.
				handler.sendEmptyMessage(-2);
			}
		});
		run.start();
	}

	private void delSuccess(int position) {
		// The row is removed by index, followed by a redraw of the list.
		getList().remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Optional; when none is set, emptying the list triggers nothing.
	 */
	public interface DelCallBack {
		public void Refresh();
	}

	public void setDelCallBack(DelCallBack back) {
		this.back = back;
	}
}
