/*
 * Tests the shop page opened with MarketActivity, its category popup and intro panel, and the list
 * of collected shops. A shop is reached either from the selection list, from the collected list,
 * or directly through openShop. Collect state is set and checked on the test server through ask
 * and collected, so each assertion compares the screen with what the server stores. settle counts
 * newly started request threads and idles the main looper until they are gone, which lets a test
 * pin the order in which answers and lifecycle steps happen. InterfaceAddress fields that a test
 * redirects are put back in finally.
 */
package com.telsatix.hh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telsatix.hh.activity.GoodsDetailsActivity;
import com.telsatix.hh.activity.MainActivity;
import com.telsatix.hh.activity.MarketActivity;
import com.telsatix.hh.activity.MyCollectActivity;
import com.telsatix.hh.activity.R;
import com.telsatix.hh.activity.SelectListActivity;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop page and the collected shops, with the popup check and the collect state. */
public class ShopPageTest extends ShopTestBase {

	@Test
	public void shopHeaderOpensShopPageWithCategoryGoodsDetailAndIntro() throws Exception {
		MainActivity main = launch();
		// Waits until the launcher's first category label has loaded before opening the shop
		// selection.
		waitFor(() -> text(main, R.id.checktext1).equals("饮料"));
		click(main, R.id.check1);
		SelectListActivity select = opened(main, SelectListActivity.class);
		ListView shops = (ListView) select.findViewById(R.id.pinnedListView);
		waitFor(() -> row(shops, R.id.text1, "示例便利店") != null);
		row(shops, R.id.text1, "示例便利店").findViewById(R.id.select_header_item).performClick();
		// Only the intent is taken from the selection list; the shop page is built by hand so its
		// lifecycle can be stepped.
		Intent intent = shadowOf(select).getNextStartedActivity();
		assertEquals(MarketActivity.class.getName(), intent.getComponent().getClassName());
		// the first category's goods arrive before the pager has made the goods page's view
		ActivityController<MarketActivity> controller = Robolectric.buildActivity(MarketActivity.class, intent);
		// Threads alive now are excluded, so settle waits only for the requests that create
		// starts.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		controller.create();
		// Waiting here makes that ordering certain instead of depending on timing.
		settle(before);
		MarketActivity market = controller.start().postCreate(null).resume().visible().get();
		ListView goods = (ListView) market.findViewById(R.id.mdetails_listview);
		waitFor(() -> goods.getAdapter().getCount() == 2 && row(goods, R.id.moregoods_item_name, "橙汁1L") != null);
		assertEquals("￥1.5", text(row(goods, R.id.moregoods_item_name, "矿泉水550ml"), R.id.moregoods_item_price));

		ListView popup = openPopup(market);
		// Choosing the popup's second category replaces the two drinks with that category's single
		// item.
		popup.performItemClick(popup.getChildAt(1), 1, 1);
		waitFor(() -> goods.getAdapter().getCount() == 1 && row(goods, R.id.moregoods_item_name, "薯片原味") != null);
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		// Tapping the only goods row opens its detail page with goodsid 103.
		assertEquals(103, opened(market, GoodsDetailsActivity.class).getIntent().getIntExtra("goodsid", 0));

		click(market, R.id.marketdetails_right);
		waitFor(() -> text(market, R.id.mintro_address).equals("地址：示例路2号"));
		assertEquals("示例便利店", text(market, R.id.mintro_name));
		assertEquals("营业时间：08:00-22:00", text(market, R.id.mintro_time));
		assertEquals("主营：日用百货", text(market, R.id.mintro_main));
		assertEquals("社区里的小便利店", text(market, R.id.mintro_desc));
		assertEquals("收藏", text(market, R.id.mintro_collect));
		click(market, R.id.mintro_collect);
		waitFor(() -> text(market, R.id.mintro_collect).equals("取消收藏"));
		// Collecting shows a toast and flips the label, and the server then reports shop 1 as
		// collected.
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, collected(1));
	}

	@Test
	public void popupCheckMovesWithTheChosenCategory() {
		launch();
		MarketActivity market = openShop(3, "社区鲜果店");
		ListView popup = openPopup(market);
		// Shop 3 has nine categories, so the rows openPopup waits for do exist.
		assertEquals(9, popup.getAdapter().getCount());
		assertEquals("饮料", text(popup.getChildAt(0), R.id.msorttext));
		assertChecked(popup, 0);
		popup.performItemClick(popup.getChildAt(4), 4, 4);
		assertFalse(latestPopup().isShowing());
		ListView goods = (ListView) market.findViewById(R.id.mdetails_listview);
		waitFor(() -> row(goods, R.id.moregoods_item_name, "葡萄500g") != null);
		// A newly opened popup still marks the last choice.
		assertChecked(openPopup(market), 4);
	}

	@Test
	public void shopWithNoCategoriesOpensWithAnEmptyPopupAndOneWhoseCategoriesCantLoadToasts() {
		launch();
		String address = InterfaceAddress.CategoryAddress;
		try {
			// settle lets the empty category reply be handled before the popup opens. openPopup is
			// not used here because it waits for more than four rows.
			InterfaceAddress.CategoryAddress = server.baseUrl() + "/m-new.php?brandId=0"; // answers []
			Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
			MarketActivity market = openShop(1, "示例便利店");
			settle(before);
			click(market, R.id.marketdetails_left);
			assertEquals(0, ((ListView) latestPopup().getContentView().findViewById(R.id.msortlist)).getCount());

			// Port 1 has no listener, so loading the categories fails with the network toast.
			InterfaceAddress.CategoryAddress = "http://127.0.0.1:1/m-category.php"; // nothing listens
			ShadowToast.reset();
			openShop(1, "示例便利店");
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
		} finally {
			InterfaceAddress.CategoryAddress = address;
		}
	}

	@Test
	public void collectControlFollowsTheServersState() throws Exception {
		launch();
		ask("m-o-x.php?action=C&A=2&userid=" + userId());
		MarketActivity market = openShop(2, "邻里超市");
		click(market, R.id.marketdetails_right);
		waitFor(() -> text(market, R.id.mintro_collect).equals("取消收藏"));
		click(market, R.id.mintro_collect);
		waitFor(() -> text(market, R.id.mintro_collect).equals("收藏"));
		assertEquals(0, collected(2));
		click(market, R.id.mintro_collect);
		waitFor(() -> text(market, R.id.mintro_collect).equals("取消收藏"));
		assertEquals(1, collected(2));
	}

	@Test
	public void collectedShopsListWithHoursAndDistanceOpenTheShopAndDropAnUncollectedOne() throws Exception {
		MainActivity main = launch();
		click(main, R.id.main_tab_mine);
		click(main, R.id.mine_collect_button);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MyCollectActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<MyCollectActivity> controller = Robolectric.buildActivity(MyCollectActivity.class, intent).setup();
		waitFor(() -> "未收藏超市".equals(ShadowToast.getTextOfLatestToast()));
		ask("m-o-x.php?action=C&A=1&userid=" + userId());
		ask("m-o-x.php?action=C&A=3&userid=" + userId());
		// The collections happen after setup, so only the reload on resume can show them.
		MyCollectActivity collect = controller.pause().resume().get();
		ListView list = (ListView) collect.findViewById(R.id.my_collect_listview);
		waitFor(() -> list.getChildCount() == 2);
		View shop1 = row(list, R.id.my_collect_item_name, "示例便利店");
		assertEquals("营业时间:08:00-22:00", text(shop1, R.id.my_collect_item_time));
		assertEquals("距离:0.15公里", text(shop1, R.id.my_collect_item_distance));
		assertEquals("距离:1.88公里", text(row(list, R.id.my_collect_item_name, "社区鲜果店"), R.id.my_collect_item_distance));

		list.performItemClick(shop1, list.indexOfChild(shop1), 0);
		// Pausing the list as leaving it would, so the resume below reloads it like a return from
		// the shop page.
		controller.pause();
		MarketActivity market = opened(collect, MarketActivity.class);
		assertEquals("示例便利店", text(market, R.id.marketname));
		click(market, R.id.marketdetails_right);
		waitFor(() -> text(market, R.id.mintro_collect).equals("取消收藏"));
		click(market, R.id.mintro_collect);
		waitFor(() -> text(market, R.id.mintro_collect).equals("收藏"));
		controller.resume();
		waitFor(() -> list.getChildCount() == 1 && row(list, R.id.my_collect_item_name, "社区鲜果店") != null);
	}

	@Test
	public void collectedShopsReloadedAfterAFailureAndQuickReturnsShowNoFailureViewAndNoLoadingDialog() throws Exception {
		MainActivity main = launch();
		ask("m-o-x.php?action=C&A=3&userid=" + userId());
		click(main, R.id.main_tab_mine);
		click(main, R.id.mine_collect_button);
		Intent intent = shadowOf(main).getNextStartedActivity();
		String address = InterfaceAddress.MyFollow;
		// Opening and closing a socket yields a port that nothing listens on at that moment.
		ServerSocket gone = new ServerSocket(0);
		gone.close();
		InterfaceAddress.MyFollow = "http://127.0.0.1:" + gone.getLocalPort() + "/m-showCollectBrind.php";
		ActivityController<MyCollectActivity> controller;
		View failed;
		try {
			controller = Robolectric.buildActivity(MyCollectActivity.class, intent).setup();
			failed = controller.get().findViewById(R.id.mycollect_layout);
			waitFor(() -> failed.getVisibility() == View.VISIBLE);
		} finally {
			// Restored before the reloads below, so they reach the test server.
			InterfaceAddress.MyFollow = address;
		}
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		// The second resume starts before the first reload has answered; settle then waits for
		// both.
		controller.pause().resume().pause().resume(); // back again before the first reload has answered
		settle(before);
		ListView list = (ListView) controller.get().findViewById(R.id.my_collect_listview);
		assertNotNull(row(list, R.id.my_collect_item_name, "社区鲜果店"));
		assertEquals(View.GONE, failed.getVisibility());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	private static MarketActivity openShop(int id, String name) {
		// Opens shop id with its name through the extras the shop page reads, and runs the whole
		// lifecycle.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class)
				.putExtra("marketid", id).putExtra("marketname", name);
		return Robolectric.buildActivity(MarketActivity.class, intent).setup().get();
	}

	/** Opens the category popup once its list is filled and laid out. */
	private static ListView openPopup(MarketActivity market) {
		click(market, R.id.marketdetails_left);
		PopupWindow window = latestPopup();
		assertNotNull(window);
		ListView list = (ListView) window.getContentView().findViewById(R.id.msortlist);
		// More than four rows must be laid out, because tests tap row 4.
		waitFor(() -> list.getChildCount() > 4);
		return list;
	}

	private static PopupWindow latestPopup() {
		// Robolectric keeps the last popup window shown in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void assertChecked(ListView popup, int chosen) {
		for (int i = 0; i < popup.getChildCount(); i++) {
			// Unchosen rows must be INVISIBLE, not GONE, so only the chosen row's mark shows and
			// row sizes stay alike.
			assertEquals("row " + i, i == chosen ? View.VISIBLE : View.INVISIBLE,
					popup.getChildAt(i).findViewById(R.id.checked).getVisibility());
		}
	}

	/** The shown row of the list whose text view {@code id} reads {@code name}, or null. */
	private static View row(ListView list, int id, String name) {
		// Searches only the child views that exist, so rows scrolled out of sight are never found.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null && name.equals(text(list.getChildAt(i), id))) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Runs the main looper until the request threads started since {@code before} are done and handled. */
	private static void settle(Set<Thread> before) {
		// The idle call can start new requests by handling an answer, so the check passes only
		// when no request thread was running both before and after idling.
		waitFor(() -> {
			boolean quiet = requests(before) == 0;
			shadowOf(Looper.getMainLooper()).idle();
			return quiet && requests(before) == 0;
		});
	}

	private static long requests(Set<Thread> before) {
		// Counts threads started since the snapshot that keep the default "Thread-" name that
		// unnamed Java threads get.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Thread-")).count();
	}

	private static int userId() {
		return MyApplication.getInstance().getCurrentUser().user_id;
	}

	/** The server's collect flag of the shop for the current user. */
	private static int collected(int shop) throws IOException {
		String info = ask("m-shopInfo.php?brandId=" + shop + "&userid=" + userId());
		// The shop info reply holds "static":1 when the shop is collected; anything else counts as
		// 0.
		return info.contains("\"static\":1") ? 1 : 0;
	}

	private static String ask(String query) throws IOException {
		// Sends a GET to the test server and returns the reply as UTF-8; the stream is closed by
		// try-with-resources.
		try (InputStream in = new URL(server.baseUrl() + "/" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
