/*
 * Exercises the cart, the order form, the address and coupon pickers, order submission, my orders
 * and the order detail. ShoppingFragment and SubmitOrderFragment live inside MainActivity:
 * screen() finds each one's view by class, and tap() clicks and then idles the main looper so
 * posted work runs before the checks. Orders and addresses can be put on the server directly
 * through Caller.doPost with pairs(), and bean() builds cart entries that MyApplication.saveBeans
 * stores without a detail screen. Tests that repoint a static InterfaceAddress field put it back
 * in a finally block.
 */
package com.telsatix.hh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.telsatix.hh.activity.GoodsDetailsActivity;
import com.telsatix.hh.activity.MainActivity;
import com.telsatix.hh.activity.MyAddressActivity;
import com.telsatix.hh.activity.MyOrderDetailActivity;
import com.telsatix.hh.activity.MyOrdersActivity;
import com.telsatix.hh.activity.MyUsefulCouponActivity;
import com.telsatix.hh.activity.R;
import com.telsatix.hh.bean.GoodsDetailsBean;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.fragment.ShoppingFragment;
import com.telsatix.hh.fragment.SubmitOrderFragment;
import com.telsatix.hh.httpservice.Caller;
import com.telsatix.hh.httpservice.JSONManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart, the order form and its submission, my orders and the order detail. */
public class CartAndOrdersTest extends ShopTestBase {

	/**
	 * The name, phone and address fields, in the order texts() joins them.
	 */
	private static final int[] CONTACT = { R.id.name_edittext, R.id.phone_edittext, R.id.addresss_edittext };

	@Test
	public void cartListsAddedGoodsChangesQuantityDeletesAndSubmitsItsTotal() {
		MainActivity main = launch();
		addFromDetail(main, R.id.goodslayout1); // 矿泉水550ml 1.50
		addFromDetail(main, R.id.goodslayout4); // 橙汁1L 8.80
		click(main, R.id.main_tab_shopping);
		View cart = screen(main, ShoppingFragment.class);
		View water = row(cart, 0);
		// Each cart row shows the name, the unit price and the quantity.
		assertEquals("矿泉水550ml ￥1.5 1", texts(water, R.id.shopping_goods_name, R.id.shopping_goods_price, R.id.tv_number));
		// 1.50 + 8.80 = 10.30.
		assertEquals("总价:￥10.30", text(cart, R.id.allprice));
		tap(water, R.id.right_btn);
		assertEquals("2", text(water, R.id.tv_number));
		// Two waters and one juice: 2 x 1.50 + 8.80 = 11.80.
		assertEquals("总价:￥11.80", text(cart, R.id.allprice));
		tap(water, R.id.left_btn);
		assertEquals("总价:￥10.30", text(cart, R.id.allprice));
		// Deleting row 1 (the juice) leaves 1.50.
		tap(row(cart, 1), R.id.shopping_goods_del);
		assertEquals(1, list(cart, R.id.shopping_listview).getAdapter().getCount());
		assertEquals("总价:￥1.50", text(cart, R.id.allprice));

		tap(cart, R.id.submit_button);
		View form = screen(main, SubmitOrderFragment.class);
		assertTrue(form.isShown() && !cart.isShown());
		// The goods come to 1.50, an extra 5.00 is added, and the final price is 6.50. A total of
		// 28 or more is charged 0.00 instead, as the 99-unit test shows.
		assertEquals("￥1.50 ￥5.00 ￥6.50", texts(form, R.id.submit_allprice_show, R.id.submit_otherprice_show,
				R.id.submit_lastprice_show));
		// The form's back button shows the cart again.
		tap(form, R.id.title_btn_left);
		assertTrue(cart.isShown());
		tap(row(cart, 0), R.id.shopping_goods_del);
		// An empty cart shows its no-data layout and hides the submit bar.
		assertTrue(cart.findViewById(R.id.shopping_nodata_layout).isShown());
		assertFalse(cart.findViewById(R.id.submit_layout).isShown());
	}

	@Test
	public void orderFormTakesAnAddressAndACouponSubmitsAndTheOrderShowsInMyOrders() throws Exception {
		MainActivity main = launch();
		// Stores an address for the current user on the server so that the address picker has a
		// row to pick.
		Caller.doPost(InterfaceAddress.Addaddress + "&userid=" + MyApplication.getInstance().getCurrentUser().user_id,
				pairs("name", "张三", "tel", "13800000000", "address", "示例路8号"), false);
		addFromDetail(main, R.id.goodslayout4); // 橙汁1L 8.80
		click(main, R.id.main_tab_shopping);
		View cart = screen(main, ShoppingFragment.class);
		tap(row(cart, 0), R.id.right_btn);
		tap(row(cart, 0), R.id.right_btn); // 3 x 8.80 = 26.40
		tap(cart, R.id.submit_button);
		View form = screen(main, SubmitOrderFragment.class);

		tap(form, R.id.checkinfor);
		MyAddressActivity addresses = opened(main, MyAddressActivity.class);
		// Each picker is told who opened it: the address picker gets 2 here and the coupon picker
		// gets 1.
		assertEquals(2, addresses.getIntent().getIntExtra("from", 0));
		pick(main, addresses, R.id.myaddress_listview, 0);
		assertEquals("张三 13800000000 示例路8号", texts(form, CONTACT));

		// Chooses to use a coupon before opening the coupon picker.
		tap(form, R.id.submit_radio_use);
		tap(form, R.id.gift_infor);
		MyUsefulCouponActivity coupons = opened(main, MyUsefulCouponActivity.class);
		assertEquals(1, coupons.getIntent().getIntExtra("from", 0));
		pick(main, coupons, R.id.my_coupon_lv, 0); // 满20减5, the first of the two usable ones
		// 26.40 is under 28, so 5.00 is added, and the coupon then takes 5 off: 26.40 + 5.00 - 5 =
		// 26.40.
		assertEquals("满20减5元 减去￥5(优惠券) ￥26.40", texts(form, R.id.gift_edittext,
				R.id.submit_allprice_right_show, R.id.submit_lastprice_show));

		tap(form, R.id.submit_button);
		confirm();
		// Submission is asynchronous, so the test waits for the success layout rather than
		// checking right after confirm.
		waitFor(() -> cart.findViewById(R.id.submit_success_layout).isShown());
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
		// A successful order empties the stored cart.
		assertTrue(MyApplication.getInstance().getBeans().isEmpty());

		click(main, R.id.main_tab_mine);
		click(main, R.id.mine_allorder_button);
		View order = firstOrder(opened(main, MyOrdersActivity.class), 1);
		// The server assigns the order number, so only its shape is checked.
		assertTrue(text(order, R.id.moli_tv_info_order_number).matches("订单号:2026\\d{4}"));
		assertEquals("订单金额:￥26.4", text(order, R.id.moli_tv_info_order_price)); // 26.40 + 5.00 - 5

		MainActivity again = launch(); // the same device: the same user, the saved contact
		addFromDetail(again, R.id.goodslayout1);
		click(again, R.id.main_tab_shopping);
		tap(screen(again, ShoppingFragment.class), R.id.submit_button);
		// The contact from the earlier order fills the new form without being typed again.
		assertEquals("张三 13800000000 示例路8号", texts(screen(again, SubmitOrderFragment.class), CONTACT));
	}

	@Test
	public void myOrdersListsOffersCancelRefreshesAndARowOpensItsDetailWithTheErrorText() throws Exception {
		MainActivity main = launch();
		// Goods come to 17.60 + 6.50 = 24.10, and order() sends P as 5, so the order shows 29.1 in
		// the list and 24.10 and 29.10 in the detail.
		String first = order("\"102\":{\"A\":\"橙汁1L\",\"B\":2,\"C\":\"17.60\"},"
				+ "\"103\":{\"A\":\"薯片原味\",\"B\":1,\"C\":\"6.50\"}");
		click(main, R.id.main_tab_mine);
		click(main, R.id.mine_allorder_button);
		MyOrdersActivity orders = opened(main, MyOrdersActivity.class);
		View row = firstOrder(orders, 1);
		assertEquals("订单号:" + first, text(row, R.id.moli_tv_info_order_number));
		// Matched by pattern because the time is the server's clock.
		assertTrue(text(row, R.id.moli_tv_info_order_timer).matches("下单时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("订单金额:￥29.1 订单状态:未审核", texts(row, R.id.moli_tv_info_order_price,
				R.id.moli_tv_info_order_state));
		// Cancel does not cancel anything; its dialog only gives a message, and the negative
		// button closes it.
		tap(row, R.id.cancelorder);
		AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您可以联系示例商城客服来取消订单", shadowOf(cancel).getMessage());
		cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// A newer order moves the first one to row 1 after the refresh.
		order("\"101\":{\"A\":\"矿泉水550ml\",\"B\":1,\"C\":\"1.50\"}");
		// The state set here shows as 无效 in the list, and the given text appears as the detail's
		// error.
		server.setOrderState(first, 6, "超出配送范围");
		// The title's right button reloads the list; the test waits for both orders to appear.
		click(orders, R.id.title_img_right);
		ListView list = list(orders.getWindow().getDecorView(), R.id.my_orders_lv_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		row = list.getAdapter().getView(1, null, list);
		assertEquals("订单号:" + first + " 订单状态:无效", texts(row, R.id.moli_tv_info_order_number,
				R.id.moli_tv_info_order_state));
		list.performItemClick(row, 1, 1);
		final MyOrderDetailActivity detail = opened(orders, MyOrderDetailActivity.class);
		waitFor(() -> text(detail, R.id.mod_tv_people).equals("联系人：张三"));
		View item = ((ViewGroup) detail.findViewById(R.id.mod_ll_order_info_view)).getChildAt(0);
		// 17.60 for two servings shows as a unit price of 8.8元.
		assertEquals("橙汁1L 2份 8.8元", texts(item, R.id.modli_tv_name, R.id.modli_tv_num, R.id.modli_tv_price));
		assertEquals("24.10元 29.10元 地址：示例路8号 电话：13800000000", texts(detail.getWindow().getDecorView(),
				R.id.mod_tv_goods_price, R.id.mod_tv_all_price, R.id.mod_tv_address, R.id.mod_tv_tel));
		assertTrue(detail.findViewById(R.id.mod_tv_error).isShown());
		assertEquals("超出配送范围", text(detail, R.id.mod_tv_error));
	}

	@Test
	public void anOrderDetailTheServerDoesNotKnowOrCantBeReachedForToastsWhy() {
		launch();
		String address = InterfaceAddress.MyOrderDetails;
		String[][] cases = { { address, "订单获取失败，请重试" }, // no such order: {A:0}
				{ "http://127.0.0.1:1/m-o-x.php?action=A", "网络连接失败，请检查网络后重试" } }; // nothing listens
		try {
			// Each case pairs an order-detail address with the toast it should produce.
			for (String[] c : cases) {
				InterfaceAddress.MyOrderDetails = c[0];
				// Reset so that waitFor sees only this case's toast.
				ShadowToast.reset();
				Robolectric.buildActivity(MyOrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
						MyOrderDetailActivity.class).putExtra(MyOrdersActivity.MY_ORDER_ID, "20269999")).setup();
				waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
				assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			}
		} finally {
			InterfaceAddress.MyOrderDetails = address;
		}
	}

	@Test
	public void quantityStaysBetween1And99AndTheTotalChargesPriceTimesQuantity() {
		MainActivity main = launch();
		// Beans are saved directly, so the cart rows are fixed without any network loading.
		MyApplication.getInstance().saveBeans(bean(101, 1.5), main);
		MyApplication.getInstance().saveBeans(bean(102, 8.8), main);
		click(main, R.id.main_tab_shopping);
		View cart = screen(main, ShoppingFragment.class);
		// Row 1 is the second bean saved, priced at 8.80.
		View row = row(cart, 1);
		// The minus button at quantity 1 is refused and the quantity stays 1.
		tap(row, R.id.left_btn);
		assertEquals("不能小于1个", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(row, R.id.tv_number));
		// Starting from 1, 98 taps reach 99.
		for (int i = 1; i <= 99; i++) { // the 99th tap is one too many
			tap(row, R.id.right_btn);
		}
		assertEquals("不能大于99个", ShadowToast.getTextOfLatestToast());
		assertEquals("99", text(row, R.id.tv_number));
		assertEquals("总价:￥872.70", text(cart, R.id.allprice)); // 1.50 + 99 x 8.80
		tap(cart, R.id.submit_button);
		assertEquals("￥872.70 ￥0.00 ￥872.70", texts(screen(main, SubmitOrderFragment.class), // 28 or more: P 0
				R.id.submit_allprice_show, R.id.submit_otherprice_show, R.id.submit_lastprice_show));
	}

	@Test
	public void aCartThatSumsTo28IsChargedAsA28Total() {
		MainActivity main = launch();
		// Two beans whose doubles sum just short of 28 test where the 28 threshold falls.
		MyApplication.getInstance().saveBeans(bean(101, 1.9), main);
		GoodsDetailsBean juice = bean(102, 8.7);
		juice.num = 2; // 1.90 + 3 x 8.70 adds up to 27.999999999999996 in doubles
		MyApplication.getInstance().saveBeans(juice, main);
		// The form must charge the sum as 28.00 with no extra 5.00, rather than treating
		// 27.999999999999996 as below 28.
		assertEquals("￥28.00 ￥0.00 ￥28.00", texts(openForm(main), R.id.submit_allprice_show,
				R.id.submit_otherprice_show, R.id.submit_lastprice_show));
	}

	@Test
	public void orderFormRefusesEmptyFieldsABadMobileAndACouponBelowItsMinimum() {
		MainActivity main = launch();
		MyApplication.getInstance().saveBeans(bean(102, 8.8), main);
		View form = openForm(main);
		// The checks run in this order: name, address, phone present, phone format. Each refusal
		// shows its toast and no confirm dialog.
		refused(form, "姓名不能为空");
		type(form, R.id.name_edittext, "张三");
		refused(form, "地址不能为空");
		type(form, R.id.addresss_edittext, "示例路8号");
		refused(form, "电话不能为空");
		type(form, R.id.phone_edittext, "12345678");
		// Eight digits fail the eleven-digit mobile rule checked in FormatAndHistoryTest.
		refused(form, "请输入合法手机号码");
		type(form, R.id.phone_edittext, "13800000000");
		tap(form, R.id.submit_radio_use);
		tap(form, R.id.gift_infor);
		pick(main, opened(main, MyUsefulCouponActivity.class), R.id.my_coupon_lv, 0); // 满20减5
		// 8.80 is below the coupon's 20 minimum: 20 - 8.80 = 11.20 still to go.
		assertEquals("使用优惠券，还差11.20元", text(form, R.id.submit_allprice_right_show));
		refused(form, "优惠券没有达到使用要求");
	}

	@Test
	public void anOrderTheServerRefusesToastsFailureAndKeepsTheCart() {
		MainActivity main = launch();
		MyApplication.getInstance().saveBeans(bean(102, 8.8), main);
		View form = openForm(main);
		type(form, R.id.name_edittext, "张三");
		type(form, R.id.addresss_edittext, "示例路8号");
		type(form, R.id.phone_edittext, "13800000000");
		MyApplication.getInstance().getCurrentUser().user_id = 999999; // unknown to the server: A:0
		tap(form, R.id.submit_button);
		// The count is taken before confirm, so waitFor reacts only to a new toast.
		int toasts = ShadowToast.shownToastCount();
		confirm();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("订单提交失败", ShadowToast.getTextOfLatestToast());
		// A refused order leaves the cart as it was.
		assertEquals(1, MyApplication.getInstance().getBeans().size());
		assertFalse(screen(main, ShoppingFragment.class).findViewById(R.id.submit_success_layout).isShown());
	}

	@Test
	public void aGoodsNameWithQuotesIsOrderedAndLeavingWhileTheOrderRunsKeepsItsOutcome() {
		// The controller is kept so that the home can be destroyed while the order is still on its
		// way.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		// Waits for the current user to be set before bean() entries are saved and submitted.
		waitFor(() -> MyApplication.getInstance().getCurrentUser() != null);
		GoodsDetailsBean pillow = bean(102, 8.8);
		// The quotes become part of the order sent to the server; the order must still go through.
		pillow.goods_name = "抱枕\"加大\"";
		MyApplication.getInstance().saveBeans(pillow, main);
		View form = openForm(main);
		type(form, R.id.name_edittext, "张三");
		type(form, R.id.addresss_edittext, "示例路8号");
		type(form, R.id.phone_edittext, "13800000000");
		tap(form, R.id.submit_button);
		synchronized (server) { // the order waits at the server while the user leaves
			confirm();
			// Runs the confirm click's posted work so the request is sent before the home is
			// destroyed.
			shadowOf(Looper.getMainLooper()).idle();
			home.pause().stop().destroy();
		}
		// Once the block ends the server replies; the cart must still be emptied and the toast
		// shown with no home screen.
		waitFor(() -> MyApplication.getInstance().getBeans().isEmpty());
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
	}

	private static void addFromDetail(MainActivity main, int slot) {
		click(main, slot);
		final GoodsDetailsActivity detail = opened(main, GoodsDetailsActivity.class);
		// Waits for the name to load so that the cart gets the loaded goods, not an empty entry.
		waitFor(() -> !text(detail, R.id.goods_details_name).isEmpty());
		click(detail, R.id.add_shopping_button);
	}

	private static View openForm(MainActivity main) {
		click(main, R.id.main_tab_shopping);
		tap(screen(main, ShoppingFragment.class), R.id.submit_button);
		return screen(main, SubmitOrderFragment.class);
	}

	/** Taps row i of a picker once it has loaded and hands its result back as Android would. */
	private static void pick(Activity from, Activity picker, int listId, int i) {
		// Waits until row i exists, taps it, then passes the picker's result code and intent back
		// to the opener through its shadow. The looper is then idled so the form shows the picked
		// values.
		final ListView list = list(picker.getWindow().getDecorView(), listId);
		waitFor(() -> list.getAdapter().getCount() > i);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View firstOrder(MyOrdersActivity orders, int count) {
		final ListView list = list(orders.getWindow().getDecorView(), R.id.my_orders_lv_listview);
		// Waits for exactly count rows, so a list still showing earlier data is not read.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list.getAdapter().getView(0, null, list);
	}

	private static void refused(View form, String toast) {
		tap(form, R.id.submit_button);
		// Passes only if no alert dialog has been shown so far in the test, since the latest one
		// is checked for null.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void confirm() {
		// Presses the positive button of the most recent alert, the confirm dialog opened by
		// submit.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Stores an order of the current user straight on the server (lines: the F field's goods). */
	private static String order(String lines) throws Exception {
		// F nests the given lines under shop key 1, so lines must be comma-joined JSON members.
		// The reply is parsed for the new order's id.
		List<NameValuePair> params = pairs("action", "shikepai", "A", "B|1", "B", "示例路8号", "C", "张三",
				"D", "13800000000", "N", "0", "P", "5", "userid",
				String.valueOf(MyApplication.getInstance().getCurrentUser().user_id), "F", "{\"1\":{" + lines + "}}");
		return JSONManager.parseSubmitOrderReturns(Caller.doPost(InterfaceAddress.SubmitOrderAddress, params, false)).id;
	}

	private static List<NameValuePair> pairs(String... nameValues) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Takes names and values alternately, so the argument count must be even; for example
		// ("tel", "138…") becomes one pair.
		for (int i = 0; i < nameValues.length; i += 2) {
			list.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		}
		return list;
	}

	/**
	 * num is left at the bean's default and marketid is fixed at 1 for every bean made here.
	 */
	private static GoodsDetailsBean bean(int id, double price) {
		GoodsDetailsBean bean = new GoodsDetailsBean();
		bean.goodsid = id;
		bean.marketid = 1;
		bean.goods_name = "商品" + id;
		bean.market_price = price;
		bean.BigURL = "images/goods/" + id + "_big.png";
		return bean;
	}

	private static View screen(MainActivity main, Class<? extends Fragment> type) {
		// Returns the root view of the first fragment of the given type, and fails the test when
		// none is attached.
		for (Fragment fragment : main.getFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	private static ListView list(View root, int id) {
		return (ListView) root.findViewById(id);
	}

	private static View row(View cart, int i) {
		// getChildAt counts only the views laid out on screen, so i is an on-screen position.
		return list(cart, R.id.shopping_listview).getChildAt(i);
	}

	private static void tap(View root, int id) {
		// Idling after the click lets handlers posted by it run before the test looks at the
		// views.
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(View root, int id, String value) {
		((EditText) root.findViewById(id)).setText(value);
	}

	private static String texts(View root, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// Texts are joined with single spaces and there is no leading space.
			b.append(b.length() > 0 ? " " : "").append(text(root, id));
		}
		return b.toString();
	}
}
