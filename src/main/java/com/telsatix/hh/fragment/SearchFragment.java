/*
 * Drives the search tab: onCreateView shows a loading dialog and wires the keyword box, the scan
 * icon, two tab headers and two lists. It then requests the server ranking and reads the local
 * search history. The ranking arrives through a BaseRunnable callback that stores it in
 * leftstrings and posts message 111 to handler, or -111 on a network error; handler then fills the
 * ranking list and closes the dialog. The history lives in rightstrings, is loaded from DBManager
 * and is shown when the record tab is chosen. A typed keyword and a tapped entry in either list
 * each open SelectListActivity with the term and from = 2.
 */
package com.telsatix.hh.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsatix.hh.activity.CaptureActivity;
import com.telsatix.hh.activity.R;
import com.telsatix.hh.activity.SelectListActivity;
import com.telsatix.hh.adapter.SearchFragmentAdapter;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.httpservice.BaseRunnable;
import com.telsatix.hh.httpservice.DBManager;
import com.telsatix.hh.httpservice.JSONManager;
import com.telsatix.hh.mview.AutoClearEditText;
import com.telsatix.hh.zxing.view.MyLoadingDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */

@SuppressLint("HandlerLeak")
public class SearchFragment extends Fragment implements View.OnClickListener {

	private AutoClearEditText mEditText;
	private ImageView code;
	private LinearLayout left;
	private LinearLayout right;
	private SearchFragmentAdapter myadapter;
	private SearchFragmentAdapter rankingadapter;
	private List<String> rightstrings;
	private List<String> leftstrings;
	private RelativeLayout rightlayout;
	private LinearLayout mysearch_layout;
	private TextView search_textview;
	private MyLoadingDialogView pb;
	private Button clearsearchdata;
	private ListView searchlistView1;
	private ListView searchlistView2;
	/**
	 * Optional hook set through setSearchCallBack. It is null-checked before use, so the fragment
	 * works without a host listener.
	 */
	private SearchCallBack searchCallBack;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the XML root's layout params are not resolved against
		// any container.
		view = inflater.inflate(R.layout.search_fragment_ranking, null);
		// This dialog is closed by handler once the ranking request succeeds or fails.
		pb = new MyLoadingDialogView(getActivity());
		pb.setMessage("正在加载");
		pb.show();
		leftstrings = new ArrayList<String>();
		rightstrings = new ArrayList<String>();
		rankingadapter = new SearchFragmentAdapter(getActivity());
		myadapter = new SearchFragmentAdapter(getActivity());
		searchlistView1 = (ListView) this.view.findViewById(R.id.search_listview1);
		searchlistView2 = (ListView) this.view.findViewById(R.id.search_listview2);
		search_textview = (TextView) this.view.findViewById(R.id.search_textview);
		// The listener reads mEditText only when clicked, and by then the field has been bound a
		// few lines below.
		search_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEditText.getText().toString().trim();
				// Input is trimmed, so a keyword made only of spaces is rejected with a toast.
				if(TextUtils.isEmpty(content) || "".equals(content)){
					Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
				}else{
					// The host is notified before the results screen opens.
					if (searchCallBack != null) {
						searchCallBack.Refresh();
					}
					Intent intent = new Intent(getActivity(),SelectListActivity.class);
					// The untrimmed text is passed on, so leading or trailing spaces reach the
					// results screen.
					intent.putExtra("searchname", mEditText.getText().toString());
					intent.putExtra("from", 2);
					startActivity(intent);//转搜索结果页
				}
			}
		});
		mEditText = (AutoClearEditText) this.view.findViewById(R.id.searchedittext);
		left = (LinearLayout) this.view.findViewById(R.id.search_ranking_left);
		right = (LinearLayout) this.view.findViewById(R.id.search_mine_right);
		rightlayout = (RelativeLayout) this.view.findViewById(R.id.right_layout);
		mysearch_layout = (LinearLayout)this.view.findViewById(R.id.search_mysearch_layout);
		code = (ImageView)this.view.findViewById(R.id.code);
		code.setOnClickListener(this);
		clearsearchdata = (Button) this.view.findViewById(R.id.clearsearchdata);
		clearsearchdata.setOnClickListener(this);
		mEditText.requestFocusFromTouch();
		// 滚动条在不滚动时淡出
		searchlistView1.setScrollbarFadingEnabled(true);
		searchlistView1.setAdapter(rankingadapter);// 总排行榜
		searchlistView2.setAdapter(myadapter);//我的搜索记录
		left.setOnClickListener(this);//总排行榜
		right.setOnClickListener(this);//搜索记录
		searchlistView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				String searchname = (String) rankingadapter.getItem(position);
				Intent intent = new Intent(getActivity(),SelectListActivity.class);
				intent.putExtra("searchname", searchname);
				intent.putExtra("from", 2);
				startActivity(intent);//转搜索结果页
			}
		});
		searchlistView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				String searchname = (String) myadapter.getItem(position);
				Intent intent = new Intent(getActivity(),SelectListActivity.class);
				intent.putExtra("searchname", searchname);
				intent.putExtra("from", 2);
				startActivity(intent);//转搜索结果页
			}
		});
		// The ranking list is filled later, from handler. The history is only loaded into
		// rightstrings here and is not shown until the record tab is tapped.
		getSearchrRanking();
		getMySearchData();
		return view;
	}

	/**
	 * 获取搜索排行榜
	 */
	public void getSearchrRanking() {
		String url = InterfaceAddress.SearchRankingAddress;
		BaseRunnable baseRunnable = new BaseRunnable(url);
		// The callback only parses and signals; views are touched in handler, not here.
		baseRunnable.setOnNetReturnsListener(new BaseRunnable.OnNetReturnsListener() {
			@Override
			public int onNetReturnsListener(String jstr) {
				// leftstrings is replaced rather than appended to, so each response fully defines
				// the ranking.
				leftstrings = JSONManager.getSearchRankingData(jstr);
				handler.sendEmptyMessage(111);
				return BaseRunnable.PARSE_SUCCESS;
			}
		});
		baseRunnable.setOnTelnetError(new BaseRunnable.OnTelnetError() {
			@Override
			public void onTelnetError() {
				// -111 carries no data; handler only logs it and closes the dialog, leaving the
				// ranking list as it was.
				handler.sendEmptyMessage(-111);
			}
		});
		baseRunnable.start();
	}

	public void getMySearchData() {
		DBManager dbManager = new DBManager();
		// Reloads the history from the local store on every call, replacing the previous list
		// object.
		rightstrings = dbManager.getLocalAllSearchdData();
	}

	/**
	 * Built as a field with the no-argument constructor, so it is bound to the looper of the
	 * thread constructing the fragment. Messages 111 and -111 come from getSearchrRanking.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				FillLocalRanking();
				break;
			case -111:
				System.out.println("null..............");
				break;
			default:
				break;
			}
			// Runs for every message, so the dialog closes on success, on failure or on an unknown
			// code alike.
			if (pb != null) {
				pb.dismiss();
			}
		}
	};

	private void FillLocalRanking() {
		// mysearch_layout is the empty-state panel shared by both tabs: shown when the list has no
		// entries and hidden otherwise.
		if (leftstrings.size() == 0) {
			mysearch_layout.setVisibility(View.VISIBLE);
		} else {
			mysearch_layout.setVisibility(View.GONE);
		}
		rankingadapter.setList(leftstrings);
		rankingadapter.notifyDataSetChanged();
	}
	
	//填充搜索记录
	public void FillLocalMySearch() {
		if (rightstrings.size() == 0) {
			mysearch_layout.setVisibility(View.VISIBLE);
		} else {
			mysearch_layout.setVisibility(View.GONE);
			// The clear button appears only when history exists. The empty branch leaves it as it
			// was, and the clear case hides it.
			clearsearchdata.setVisibility(View.VISIBLE);
		}
		myadapter.setList(rightstrings);
		myadapter.notifyDataSetChanged();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.code:
			Intent mIntent = new Intent(getActivity(),CaptureActivity.class);
			startActivity(mIntent);
			break;
		case R.id.search_ranking_left:
			// Switching to the ranking tab swaps visibility and header backgrounds, then refills
			// from leftstrings; the server is not queried again.
			rightlayout.setVisibility(View.GONE);
			searchlistView1.setVisibility(View.VISIBLE);
			left.setBackgroundResource(R.drawable.search_top_check);
			right.setBackgroundResource(R.drawable.search_top_uncheck);
			FillLocalRanking();
			break;
		case R.id.search_mine_right:
			rightlayout.setVisibility(View.VISIBLE);
			searchlistView1.setVisibility(View.GONE);
			left.setBackgroundResource(R.drawable.search_top_uncheck);
			right.setBackgroundResource(R.drawable.search_top_check);
			// The history is reloaded before filling, so searches saved since the last visit
			// appear.
			getMySearchData();
			FillLocalMySearch();
			break;
		case R.id.clearsearchdata:
			pb = new MyLoadingDialogView(getActivity());
			pb.setMessage("正在加载");
			pb.show();
			DBManager dbManager = new DBManager();
			// The store is emptied first and then the in-memory list, so returning to this tab
			// later reloads an empty history.
			dbManager.RemoveAllSearchData();
			rightstrings.clear();
			myadapter.notifyDataSetChanged();
			mysearch_layout.setVisibility(View.VISIBLE);
			clearsearchdata.setVisibility(View.GONE);
			// The dialog is shown and dismissed within this single click, around the store call.
			pb.dismiss();
			break;
		}
	}
	
	/*
	 * Fragment 与 Activity通讯方法
	 */
	public interface SearchCallBack {
		public void Refresh();
	}

	public void setSearchCallBack(SearchCallBack searchCallBack) {
		this.searchCallBack = searchCallBack;
	}
}
