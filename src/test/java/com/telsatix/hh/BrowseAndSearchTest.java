/*
 * Drives the category browse, goods detail, more-goods, keyword search and barcode search screens
 * under Robolectric, and checks what each one shows, starts and stores. The tests reach screens
 * through ShopTestBase helpers such as launch, opened, click, waitFor and text. They also use this
 * class's own helpers: results builds a SelectListActivity straight from an intent, loaded and
 * emptyTitle wait for it to settle, and rows flattens each list row into its visible texts. Search
 * history sits in a database shared across tests, so historyWritten joins the results screen's own
 * threads before history is read, and the @After method clears it.
 */
package com.telsatix.hh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.telsatix.hh.activity.CaptureActivity;
import com.telsatix.hh.activity.CategoryActivity;
import com.telsatix.hh.activity.GoodsDetailsActivity;
import com.telsatix.hh.activity.MainActivity;
import com.telsatix.hh.activity.MoreGoodsActivity;
import com.telsatix.hh.activity.R;
import com.telsatix.hh.activity.SelectListActivity;
import com.telsatix.hh.adapter.AbsBaseAdapter;
import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Category browse, goods detail and cart, more goods, keyword and barcode search. */
public class BrowseAndSearchTest extends ShopTestBase {

	/** The history database outlives each test's application (DataProvider is a singleton). */
	@After
	public void leaveNoHistory() throws InterruptedException {
		// The writer threads are joined before the clear, so a write still running cannot land
		// after it and show up in the next test.
		historyWritten();
		MyApplication.getInstance().getDBManager().RemoveAllSearchData();
	}

	@Test
	public void categoryListsItsGoodsUnderNearShopsAndOneNoShopNearHasNoGoods() {
		final MainActivity main = launch();
		// Waits until the first category slot carries its name before tapping it.
		waitFor(() -> text(main, R.id.checktext1).equals("饮料"));
		click(main, R.id.check1);
		SelectListActivity drinks = loaded(opened(main, SelectListActivity.class));
		assertEquals("饮料", text(drinks, R.id.selectlist_name));
		ListView list = (ListView) drinks.findViewById(R.id.pinnedListView);
		// Shop rows (name and distance) alternate with that shop's goods, so one goods name can
		// appear under two shops at different prices.
		assertEquals(Arrays.asList("示例便利店 距离:0.15公里", "矿泉水550ml ￥1.5", "橙汁1L ￥8.8",
				"邻里超市 距离:1.15公里", "矿泉水550ml ￥1.6"), rows(list));
		// Adapter positions count any header views that rows() skips, so position 2 need not be
		// the third string above; it must open goods 101.
		list.getAdapter().getView(2, null, list).findViewById(R.id.select_goods_item).performClick();
		assertEquals(101, shadowOf(drinks).getNextStartedActivity().getIntExtra("goodsid", 0));

		click(main, R.id.morecheck);
		CategoryActivity all = opened(main, CategoryActivity.class);
		ListView cats = (ListView) all.findViewById(R.id.catergory_listview);
		assertEquals("母婴", rows(cats).get(8));
		// The category picked at index 8 has no goods near the position used here.
		cats.performItemClick(cats.getAdapter().getView(8, null, cats), 8, 8);
		final SelectListActivity baby = opened(all, SelectListActivity.class);
		// An empty result shows search_layout; that is the only signal that loading has ended with
		// nothing.
		waitFor(() -> baby.findViewById(R.id.search_layout).getVisibility() == View.VISIBLE);
		assertEquals("暂无商品", text(baby, R.id.selectlist_name));
	}

	@Test
	public void goodsDetailShowsTheGoodsAndAddsItToTheCartOnlyOnce() {
		MainActivity main = launch();
		click(main, R.id.goodslayout1);
		final GoodsDetailsActivity detail = opened(main, GoodsDetailsActivity.class);
		waitFor(() -> text(detail, R.id.goods_details_name).equals("矿泉水550ml"));
		assertEquals("￥1.5", text(detail, R.id.goods_details_price));
		assertEquals("矿泉水550ml，示例商品简介", text(detail, R.id.goods_details));
		click(detail, R.id.add_shopping_button);
		assertEquals("添加购物成功", ShadowToast.getTextOfLatestToast());
		// A second tap on the same goods does not add it again; instead it points the user to the
		// cart.
		click(detail, R.id.add_shopping_button);
		assertEquals("请在购物车内修改数量", ShadowToast.getTextOfLatestToast());
		assertEquals(1, MyApplication.getInstance().getBeans().size());
		assertEquals(101, (int) MyApplication.getInstance().getBeans().get(0).goodsid);

		// closed while the details still load: its loading dialog closes with it
		click(main, R.id.goodslayout1);
		// The activity is built from the started intent and taken only to resume, so the
		// asynchronous detail load has not finished and its dialog is still up.
		ActivityController<GoodsDetailsActivity> closed = Robolectric.buildActivity(GoodsDetailsActivity.class,
				shadowOf(main).getNextStartedActivity()).create().start().resume();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Destroying the screen must dismiss its dialog as well.
		closed.pause().stop().destroy();
		assertFalse(loading.isShowing());
	}

	@Test
	public void moreNewAndMoreSpecialsListTheFirstShopsGoodsAndARowOpensItsDetail() {
		MainActivity main = launch();
		click(main, R.id.morenewgoods);
		MoreGoodsActivity news = opened(main, MoreGoodsActivity.class);
		final ListView newList = (ListView) news.findViewById(R.id.moregoods_listview);
		// The list fills asynchronously, so its rows are read only once the adapter reports some.
		waitFor(() -> newList.getAdapter().getCount() > 0);
		assertEquals("本周新品", text(news, R.id.moregoods_title));
		assertEquals(Arrays.asList("矿泉水550ml ￥1.5", "橙汁1L ￥8.8", "薯片原味 ￥6.5", "纯牛奶250ml ￥3.0"),
				rows(newList));

		click(main, R.id.moregoodgoods);
		MoreGoodsActivity specials = opened(main, MoreGoodsActivity.class);
		final ListView specialList = (ListView) specials.findViewById(R.id.moregoods_listview);
		waitFor(() -> specialList.getAdapter().getCount() > 0);
		assertEquals("超值热销", text(specials, R.id.moregoods_title));
		// Each specials row shows the current price followed by the earlier one.
		assertEquals(Arrays.asList("橙汁1L ￥8.8 ￥10.0", "纯牛奶250ml ￥3.0 ￥3.5", "大米5kg ￥39.9 ￥45.0",
				"抽纸3包 ￥12.0 ￥15.0"), rows(specialList));
		// Here position 1 opens the second string above, so this list has no header offset.
		specialList.performItemClick(specialList.getAdapter().getView(1, null, specialList), 1, 1);
		final GoodsDetailsActivity detail = opened(specials, GoodsDetailsActivity.class);
		waitFor(() -> text(detail, R.id.goods_details_name).equals("纯牛奶250ml"));
	}

	@Test
	public void keywordSearchFindsGoodsByNameAndTheHistoryListsAndClearsTheTerm() throws Exception {
		MainActivity main = launch();
		click(main, R.id.main_tab_search);
		final ListView ranking = (ListView) main.findViewById(R.id.search_listview1);
		waitFor(() -> ranking.getAdapter().getCount() > 0);
		// containsAll leaves the order of the ranking, and any other terms in it, unchecked.
		assertTrue(items(ranking).containsAll(Arrays.asList("牛奶", "矿泉水", "苹果")));

		click(main, R.id.search_textview);
		// An empty keyword only shows a toast; nothing is started.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		((EditText) main.findViewById(R.id.searchedittext)).setText("奶");
		click(main, R.id.search_textview);
		SelectListActivity found = loaded(opened(main, SelectListActivity.class));
		// In this file, "from" is 2 for a keyword search, 3 for a barcode search, and 1 (with a
		// category id in "ids") for a category.
		assertEquals(2, found.getIntent().getIntExtra("from", 0));
		// The single character matches both milk goods, and they are grouped under their shops.
		assertEquals(Arrays.asList("示例便利店 距离:0.15公里", "纯牛奶250ml ￥3.0", "邻里超市 距离:1.15公里",
				"酸牛奶 ￥4.5"), rows((ListView) found.findViewById(R.id.pinnedListView)));
		// History is written on a background thread, so that thread is joined before the mine tab
		// reads it.
		historyWritten();

		click(main, R.id.search_mine_right);
		ListView history = (ListView) main.findViewById(R.id.search_listview2);
		// The term must appear exactly once, not merely be present.
		assertEquals(1, Collections.frequency(items(history), "奶"));
		click(main, R.id.clearsearchdata);
		// Clearing empties the list and hides the clear button, and the assertion after these
		// checks that the database is empty too.
		assertEquals(0, history.getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.clearsearchdata).getVisibility());
		assertTrue(MyApplication.getInstance().getDBManager().getLocalAllSearchdData().isEmpty());
	}

	@Test
	public void barcodeInAPreviewFrameOpensTheGoodsWithThatCodeAndABlankFrameNothing() throws Exception {
		MainActivity main = launch();
		click(main, R.id.main_tab_search);
		click(main, R.id.code);
		CaptureActivity capture = opened(main, CaptureActivity.class);
		// The private camera field is read by reflection so that preview frames can be pushed
		// through its shadow.
		Camera cam = ReflectionHelpers.getField(capture, "camera");
		// A buffer of NV21 size (640x480 luma plus half as much chroma, 460800 bytes) left all
		// zero holds no code, so no search starts.
		shadowOf(cam).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertNull(shadowOf(capture).getNextStartedActivity());

		// Once a frame decodes, the code becomes searchname, the search is marked as from 3, and
		// the capture screen finishes.
		shadowOf(cam).invokePreviewCallback(frame("6901000000104"));
		SelectListActivity found = loaded(opened(capture, SelectListActivity.class));
		assertEquals("6901000000104", found.getIntent().getStringExtra("searchname"));
		assertEquals(3, found.getIntent().getIntExtra("from", 0));
		assertEquals(Arrays.asList("示例便利店 距离:0.15公里", "纯牛奶250ml ￥3.0"),
				rows((ListView) found.findViewById(R.id.pinnedListView)));
		assertTrue(capture.isFinishing());
	}

	@Test
	public void emptyResultIsTitledNoGoodsForACategoryAndSearchResultsForASearchWhichAloneEntersTheHistory()
			throws Exception {
		// A user and a position are set directly, so results screens can be built without first
		// going through the home screen.
		signedInAtHome();
		// The empty title depends only on "from": a category says 暂无商品 and both search kinds say
		// 搜索结果.
		assertEquals("暂无商品", emptyTitle(results(1, "母婴", 9)));
		assertEquals("搜索结果", emptyTitle(results(2, "无此商品", 0)));
		assertEquals("搜索结果", emptyTitle(results(3, "6900000000000", 0)));
		// emptyTitle waits for the empty layout, so this passes only if nothing matched, which
		// would not hold if only 牛奶 reached the server.
		assertEquals("搜索结果", emptyTitle(results(2, "牛奶&酸奶", 0))); // the whole keyword, not 牛奶
		historyWritten();
		List<String> history = MyApplication.getInstance().getDBManager().getLocalAllSearchdData();
		// Keyword searches enter the history but the category name does not.
		assertTrue(history.contains("无此商品") && history.contains("牛奶&酸奶"));
		assertFalse(history.contains("母婴"));
	}

	@Test
	public void aKeywordOrCodeSearchWithoutNetworkToastsAndClosesItsDialog() {
		signedInAtHome();
		String[] addresses = { InterfaceAddress.SearchAddress, InterfaceAddress.SearchBarcodeAddress };
		// These are static fields that later tests read, so the originals are saved above and put
		// back in the finally block.
		InterfaceAddress.SearchAddress = InterfaceAddress.SearchBarcodeAddress = "http://127.0.0.1:1/"; // nothing listens
		try {
			// Runs once for a keyword search (2) and once for a barcode search (3).
			for (int from = 2; from <= 3; from++) {
				// Cleared so that waitFor reacts only to this round's toast.
				ShadowToast.reset();
				results(from, "6901000000104", 0);
				waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
				assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
				// The loading dialog must be closed once the request fails.
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
		} finally {
			InterfaceAddress.SearchAddress = addresses[0];
			InterfaceAddress.SearchBarcodeAddress = addresses[1];
		}
	}

	@Test
	public void searchHistoryKeepsARepeatedTermOnce() throws Exception {
		signedInAtHome();
		// The same term is searched twice, each time after the previous write has finished, so the
		// second write sees the first.
		results(2, "冷冻", 0);
		historyWritten();
		results(2, "冷冻", 0);
		historyWritten();
		assertEquals(1, Collections.frequency(
				MyApplication.getInstance().getDBManager().getLocalAllSearchdData(), "冷冻"));
	}

	/**
	 * Sets user id 1 and the x and y strings in place, the same state that launching the home
	 * screen would otherwise supply for these tests.
	 */
	private static void signedInAtHome() {
		NUser user = new NUser();
		user.user_id = 1;
		MyApplication.getInstance().setUser(user);
		MyApplication.getInstance().x = "102.7000";
		MyApplication.getInstance().y = "25.0400";
	}

	/**
	 * setup() takes the activity through create, start, resume and visible. "ids" carries a
	 * category id when from is 1 and is 0 for the searches here.
	 */
	private static SelectListActivity results(int from, String searchname, int ids) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectListActivity.class)
				.putExtra("from", from).putExtra("searchname", searchname).putExtra("ids", ids);
		return Robolectric.buildActivity(SelectListActivity.class, intent).setup().get();
	}

	private static String emptyTitle(final SelectListActivity results) {
		// Uses the same empty-layout signal as the category test before reading the title.
		waitFor(() -> results.findViewById(R.id.search_layout).getVisibility() == View.VISIBLE);
		return text(results, R.id.selectlist_name);
	}

	/** The results screen once its goods have arrived. */
	private static SelectListActivity loaded(final SelectListActivity results) {
		// A null adapter means the goods have not arrived yet; rows() would fail on it.
		waitFor(() -> ((ListView) results.findViewById(R.id.pinnedListView)).getAdapter() != null);
		return results;
	}

	/** Waits for the results screen's history writer (a Thread subclass of its own) to end. */
	private static void historyWritten() throws InterruptedException {
		// Threads that have already ended are not in this map, so when no write is pending the
		// loop joins nothing. Each match is a class nested in SelectListActivity (its name is
		// Outer$Something) and is given up to ten seconds.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(SelectListActivity.class.getName() + "$")) {
				thread.join(10000);
			}
		}
	}

	private static List<?> items(ListView list) {
		// Returns the adapter's backing data rather than rendered text, so ranking and history
		// terms are compared as stored.
		return ((AbsBaseAdapter<?>) list.getAdapter()).getList();
	}

	/** Each row of the list (past its own header views) as the shown, non-empty texts in it. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Each row is built fresh through getView with no convertView, so rows that are off screen
		// are read too.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			// texts() puts a space before each piece, and trim drops the leading one; for example
			// " 橙汁1L ￥8.8" becomes "橙汁1L ￥8.8".
			rows.add(texts(list.getAdapter().getView(i, null, list), new StringBuilder()).toString().trim());
		}
		return rows;
	}

	private static StringBuilder texts(View view, StringBuilder out) {
		// A hidden subtree contributes nothing, so a price that the row hides does not show up in
		// the string.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// An empty TextView adds nothing, so the string never contains doubled spaces. A view that
		// is a TextView is never searched for children.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			out.append(' ').append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	/** A 640x480 NV21 preview frame, white, with the code drawn as Code 128 bars in its middle. */
	private static byte[] frame(String code) throws Exception {
		// Only the luma plane (the first 640*480 bytes) is drawn; the chroma bytes are left zero,
		// and the decoder reads luminance.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// The 600x200 matrix marks bar pixels as true.
		BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 600, 200);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// The bars take x 20 to 619 and y 140 to 339, a band centred in the frame with
				// 20-pixel margins at each side ((480-200)/2 = 140). For example, pixel (20,140)
				// reads bars(0,0).
				boolean bar = x >= 20 && x < 620 && y >= 140 && y < 340 && bars.get(x - 20, y - 140);
				// Bars are black (0) and everything else is white (255, stored as byte -1).
				frame[y * 640 + x] = (byte) (bar ? 0 : 255);
			}
		}
		return frame;
	}
}
