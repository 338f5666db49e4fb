/*
 * Tests the Mine tab against a running test server: adding, listing and deleting addresses, the
 * coupon tabs, the level header and the info pages behind it. Each test starts the launcher, taps
 * through to a screen, and waits for the request threads' answers before asserting. Some tests
 * point a static InterfaceAddress field at a port where nothing listens, or at a small local
 * server made by serve. Each such test restores the field in finally, so later tests reach the
 * real test server again. The static method field is written by serve's handler thread and read by
 * the test thread.
 */
package com.telsatix.hh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telsatix.hh.activity.AddAddressActivity;
import com.telsatix.hh.activity.AdvertiseActivity;
import com.telsatix.hh.activity.HelpActivity;
import com.telsatix.hh.activity.HowUpgradeActivity;
import com.telsatix.hh.activity.LevelConcessionsActivity;
import com.telsatix.hh.activity.MainActivity;
import com.telsatix.hh.activity.MoreActivity;
import com.telsatix.hh.activity.MyAddressActivity;
import com.telsatix.hh.activity.MyCouponActivity;
import com.telsatix.hh.activity.R;
import com.telsatix.hh.activity.WorkTogetherActivity;
import com.telsatix.hh.bean.CouponBean;
import com.telsatix.hh.bean.NUser;
import com.telsatix.hh.common.InterfaceAddress;
import com.telsatix.hh.common.MyApplication;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab: addresses, coupons, the level header and the info pages. */
public class MineTest extends ShopTestBase {

	/** The method of the last request that serve's stub answered. */
	private static volatile String method;

	/**
	 * Walks one address through its life: the validation toasts, a stored address, its survival
	 * across a reopen, and deletion after the confirm dialog.
	 */
	@Test
	public void addressesAreAddedListedAndDeletedAfterConfirm() {
		MainActivity main = launch();
		MyAddressActivity list = addresses(main);
		assertEquals(View.VISIBLE, list.findViewById(R.id.myaddress_none).getVisibility());
		click(list, R.id.myaddress_add);
		AddAddressActivity add = opened(list, AddAddressActivity.class);
		assertEquals(1, add.getIntent().getIntExtra("from", 0));
		// Each row holds name, address, phone and the expected toast; the fields are filled one
		// more at a time, so each check fires in turn, and a 7-digit number fails the phone-format
		// check.
		String[][] steps = { { "", "", "", "姓名不能为空" }, { "张三", "", "", "地址不能为空" },
				{ "张三", "示例路3号", "", "电话不能为空" }, { "张三", "示例路3号", "1234567", "请输入合法手机号码" } };
		for (String[] s : steps) {
			assertEquals(s[3], submit(add, s[0], s[1], s[2]));
		}
		// The address contains "&" and is read back unchanged on reopen, so it must survive the
		// request and the server's reply intact.
		assertEquals("添加新地址成功", submit(add, "张三", "示例路3号 A&B座", "13812345678"));
		deliver(list, add);
		assertEquals(1, rows(list).getCount());
		assertEquals("张三", text(rows(list).getChildAt(0), R.id.user_address_tv_name));
		assertEquals(View.GONE, list.findViewById(R.id.myaddress_none).getVisibility());

		// Closing and reopening the list makes it fetch again, so the row seen afterwards comes
		// from the server and not from the first screen's memory.
		click(list, R.id.myaddress_back);
		assertTrue(list.isFinishing());
		MyAddressActivity again = addresses(main);
		assertEquals("示例路3号 A&B座", text(rows(again).getChildAt(0), R.id.user_address_tv_address));
		rows(again).getChildAt(0).findViewById(R.id.user_address_img_del).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认要删除此条常用地址？", shadowOf(dialog).getMessage());
		// Cleared after the dialog opens and before the confirm, so the wait below sees only the
		// deletion's toast.
		ShadowToast.reset();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("删除地址成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(again).getCount());
		assertEquals(View.VISIBLE, again.findViewById(R.id.myaddress_none).getVisibility());
		// A freshly opened list is also empty, so the deletion reached the server.
		assertEquals(View.VISIBLE, addresses(main).findViewById(R.id.myaddress_none).getVisibility());
	}

	/** A reply that can't be read, then no server at all: each says so, and the address stays. */
	@Test
	public void failedAddressDeletionSaysWhyAndKeepsTheAddress() throws Exception {
		// Needs one stored address to delete before the delete request is redirected.
		MyAddressActivity list = addresses(launch());
		click(list, R.id.myaddress_add);
		AddAddressActivity add = opened(list, AddAddressActivity.class);
		assertEquals("添加新地址成功", submit(add, "张三", "示例路3号", "13812345678"));
		deliver(list, add);
		String address = InterfaceAddress.DelMyAddress;
		HttpServer stub = serve(new String[] { "<html>维护中</html>" });
		InterfaceAddress.DelMyAddress = "http://127.0.0.1:" + stub.getAddress().getPort() + "/m-i.php?A=E";
		try {
			// First pass: the local server answers HTML, which gives the "could not delete" toast.
			// The server is stopped at the end of that pass, so the second pass finds nothing
			// listening and gets the network toast.
			for (String toast : new String[] { "删除地址失败，请重试", "网络连接失败，请检查网络后重试" }) {
				rows(list).getChildAt(0).findViewById(R.id.user_address_img_del).performClick();
				ShadowToast.reset();
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
				assertEquals(toast, ShadowToast.getTextOfLatestToast());
				assertEquals(1, rows(list).getCount());
				// Stopping here is what turns the second pass into a connection failure; the
				// finally block stops the server again in case an assertion ends the loop early.
				stub.stop(0);
			}
		} finally {
			InterfaceAddress.DelMyAddress = address;
			stub.stop(0);
		}
	}

	/**
	 * Five addresses are accepted and the sixth is refused with a limit toast. The refused form
	 * stays open and the list keeps five rows.
	 */
	@Test
	public void theSixthAddressIsRefused() {
		MyAddressActivity list = addresses(launch());
		for (int i = 1; i <= 6; i++) {
			click(list, R.id.myaddress_add);
			AddAddressActivity add = opened(list, AddAddressActivity.class);
			// Names, streets and phones differ per pass, e.g. pass 3 submits 13812345673, which is
			// 11 digits and passes the phone check.
			String toast = submit(add, "用户" + i, "示例路" + i + "号", "1381234567" + i);
			if (i <= 5) {
				assertEquals("添加新地址成功", toast);
				deliver(list, add);
			} else {
				assertEquals("您的常用地址已超过限制，添加失败", toast);
				assertFalse(add.isFinishing());
			}
		}
		assertEquals(5, rows(list).getCount());
	}

	@Test
	public void anAddressNotStoredForANetworkFailureOrAnUnreadableReplyToastsWhyAndStays() {
		MyAddressActivity list = addresses(launch());
		String address = InterfaceAddress.Addaddress;
		// Port 1 has no listener, and the image URL returns PNG bytes, which cannot be read as a
		// reply.
		String[][] cases = { { "http://127.0.0.1:1/m-i.php?A=D", "网络连接失败，请检查网络后重试" }, // nothing listens
				{ server.baseUrl() + "/images/a.png?A=D", "出现未知错误，添加失败" } }; // a PNG, no JSON
		try {
			for (String[] c : cases) {
				InterfaceAddress.Addaddress = c[0];
				click(list, R.id.myaddress_add);
				AddAddressActivity add = opened(list, AddAddressActivity.class);
				assertEquals(c[1], submit(add, "张三", "示例路3号", "13812345678"));
				assertFalse(add.isFinishing());
			}
		} finally {
			InterfaceAddress.Addaddress = address;
		}
	}

	@Test
	public void couponsAreSortedIntoUnusedUsedAndExpiredTabs() {
		MainActivity main = launch();
		click(main, R.id.main_tab_mine);
		click(main, R.id.mine_coupon_button);
		MyCouponActivity coupons = loaded(opened(main, MyCouponActivity.class));
		assertEquals("满20减5 满50减10", coupons(coupons, R.id.mycoupon_nouse));
		assertEquals("满30减8", coupons(coupons, R.id.mycoupon_use));
		assertEquals("满10减3", coupons(coupons, R.id.mycoupon_past));
	}

	/** The server answers with time = now, so crafted replies are served at the app's coupon address. */
	@Test
	public void couponEndingNowIsUnusedASecondLaterExpiredAnyUsedOneUsedAndNoneShowsNoData() throws Exception {
		// Used as the server's "now" in every crafted coupon; the other times are offsets from it.
		int t = 1800000000;
		// Ending exactly at now counts as unused; ending one second earlier counts as expired. A
		// nonzero used_time puts a coupon in the used tab, even when it has expired (已用券) or its
		// end lies in the future (未来已用).
		String[] reply = { "{status:1,data:[" + coupon("整点券", t, 0, t) + "," + coupon("过一秒", t - 1, 0, t) + ","
				+ coupon("已用券", t - 1000, t - 2000, t) + "," + coupon("未来已用", t + 1000, t - 5, t) + "]}" };
		MainActivity main = launch();
		String address = InterfaceAddress.MyCouponAddress;
		HttpServer stub = serve(reply);
		InterfaceAddress.MyCouponAddress = "http://127.0.0.1:" + stub.getAddress().getPort() + "/m-myBonus.php";
		try {
			click(main, R.id.main_tab_mine);
			click(main, R.id.mine_coupon_button);
			MyCouponActivity coupons = loaded(opened(main, MyCouponActivity.class));
			assertEquals("整点券", coupons(coupons, R.id.mycoupon_nouse));
			assertEquals("已用券 未来已用", coupons(coupons, R.id.mycoupon_use));
			assertEquals("过一秒", coupons(coupons, R.id.mycoupon_past));
			assertEquals("GET", method); // the coupon request is GET-flagged

			// serve reads reply[0] at each request, so swapping it makes the same server answer
			// with an empty list for the second open.
			reply[0] = "{status:1,data:[]}";
			click(main, R.id.mine_coupon_button);
			MyCouponActivity none = loaded(opened(main, MyCouponActivity.class));
			// Every tab, the unused one included, must show the no-data view and hide the list.
			for (int tab : new int[] { R.id.mycoupon_use, R.id.mycoupon_past, R.id.mycoupon_nouse }) {
				click(none, tab);
				assertEquals(View.VISIBLE, none.findViewById(R.id.coupon_nodata_layout).getVisibility());
				assertEquals(View.GONE, none.findViewById(R.id.coupon_listview).getVisibility());
			}
		} finally {
			InterfaceAddress.MyCouponAddress = address;
			stub.stop(0);
		}
	}

	@Test
	public void mineHeaderShowsNewUsersLevelAndEachInfoPageOpensAndCloses() {
		MainActivity main = launch();
		click(main, R.id.main_tab_mine);
		assertEquals(R.drawable.vip_icon2, icon(main));
		assertEquals("成长值:120", text(main, R.id.dept));
		// rows, pages and backs are matched by index, so an entry added to one array must be added
		// at the same place in the other two.
		int[] rows = { R.id.jobtitle_right, R.id.dept_right, R.id.mine_work_button, R.id.mine_touch_button,
				R.id.mine_setting_button };
		Class<?>[] pages = { LevelConcessionsActivity.class, HowUpgradeActivity.class, AdvertiseActivity.class,
				WorkTogetherActivity.class, MoreActivity.class };
		int[] backs = { R.id.level_concessions_back, R.id.about_back, R.id.advertise_return_view,
				R.id.worktogether_return_view, R.id.more_back };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			@SuppressWarnings("unchecked")
			Activity page = opened(main, (Class<Activity>) pages[i]);
			// The settings page also opens Help, which is closed before the settings page itself.
			if (page instanceof MoreActivity) {
				click(page, R.id.more_help_layout);
				HelpActivity help = opened(page, HelpActivity.class);
				click(help, R.id.help_return_view);
				assertTrue(help.isFinishing());
			}
			click(page, backs[i]);
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void rankBandEdgesPickTheLevelIconAndLabel() {
		String[][] cases = { { "349", "等级" }, { "350", "等级" }, { "3149", "等级" }, { "3150", "等级:" },
				{ "39999", "等级:" }, { "40000", "等级:" } };
		int[] icons = { R.drawable.vip_icon1, R.drawable.vip_icon2, R.drawable.vip_icon4, R.drawable.vip_icon5,
				R.drawable.vip_icon9, R.drawable.vip_icon1 }; // 40000 and up keep the layout's icon
		for (int i = 0; i < cases.length; i++) {
			MainActivity main = mineWithRank(cases[i][0]);
			// The rank is the failure message, so a failing case names its edge.
			assertEquals(cases[i][0], icons[i], icon(main));
			assertEquals(cases[i][0], cases[i][1], text(main, R.id.jobtitle));
		}
	}

	// ---- helpers

	/** Opens My addresses from the launcher's Mine tab and waits for the server's list. */
	private static MyAddressActivity addresses(MainActivity main) {
		click(main, R.id.main_tab_mine);
		click(main, R.id.mine_address_button);
		MyAddressActivity list = opened(main, MyAddressActivity.class);
		View none = list.findViewById(R.id.myaddress_none);
		// Either the empty view or a first row means the list request has been answered.
		waitFor(() -> none.getVisibility() == View.VISIBLE || rows(list).getChildCount() > 0);
		return list;
	}

	/** Fills the form, taps add and returns the toast it shows (after the server's answer, if asked). */
	private static String submit(AddAddressActivity add, String name, String address, String phone) {
		((TextView) add.findViewById(R.id.add_address_et_name)).setText(name);
		((TextView) add.findViewById(R.id.add_address_et_address)).setText(address);
		((TextView) add.findViewById(R.id.add_address_et_phone)).setText(phone);
		// Cleared first so the wait can't return an earlier toast. Validation toasts appear at
		// once; a passing form toasts only after the server answers.
		ShadowToast.reset();
		click(add, R.id.add_address_btn_add);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Hands AddAddressActivity's result to the list as Android would. */
	private static void deliver(MyAddressActivity list, AddAddressActivity add) {
		// The form must have closed itself with result code 99. That result is then handed to the
		// list with the form's own intent as the request.
		assertTrue(add.isFinishing());
		assertEquals(99, shadowOf(add).getResultCode());
		Intent data = shadowOf(add).getResultIntent();
		shadowOf(list).receiveResult(add.getIntent(), 99, data);
		waitFor(() -> true);
	}

	private static ListView rows(Activity activity) {
		// The address list's rows.
		return rows(activity, R.id.myaddress_listview);
	}

	private static ListView rows(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** Waits until the coupons have arrived: the unused tab shows its list or the no-data view. */
	private static MyCouponActivity loaded(MyCouponActivity activity) {
		// Only the unused tab is shown on open, so its list having items or the no-data view
		// showing means the reply has been handled.
		waitFor(() -> activity.findViewById(R.id.coupon_nodata_layout).getVisibility() == View.VISIBLE
				|| rows(activity, R.id.coupon_listview).getCount() > 0);
		return activity;
	}

	/** Taps the coupon tab and returns the type names its list shows. */
	private static String coupons(MyCouponActivity activity, int tab) {
		click(activity, tab);
		ListView list = rows(activity, R.id.coupon_listview);
		StringBuilder names = new StringBuilder();
		// Reads the adapter rather than the child views, so items scrolled out of sight are
		// counted too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(i == 0 ? "" : " ").append(((CouponBean) list.getAdapter().getItem(i)).Conditions);
		}
		return names.toString();
	}

	private static String coupon(String name, int end, int used, int time) {
		// Builds one coupon in the relaxed JSON the replies use: unquoted keys and single-quoted
		// strings. The serial is end's low 16 bits, and start_date is one day (86400 s) before
		// end; e.g. end 1800000000 gives start 1799913600.
		return "{bonus_sn:" + (end & 0xffff) + ",type_name:'" + name + "',type_money:5,start_date:" + (end - 86400)
				+ ",end_date:" + end + ",used_time:" + used + ",min_goods_amount:20,time:" + time + "}";
	}

	/** Serves reply[0] (as it is at each request) on 127.0.0.1; the caller points an app address at it. */
	private static HttpServer serve(String[] reply) throws Exception {
		// Port 0 lets the system choose a free port; callers read it back from getAddress().
		HttpServer stub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stub.createContext("/", ex -> {
			// Drains the request body before answering, then records the method for tests that
			// assert it.
			ex.getRequestBody().readAllBytes();
			method = ex.getRequestMethod();
			byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not the character count, because the replies
			// contain Chinese text.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		stub.start();
		return stub;
	}

	/** A new launcher whose registered user is given the rank points, showing the Mine tab. */
	private static MainActivity mineWithRank(String rank) {
		MyApplication app = MyApplication.getInstance();
		// The current user before the launch is kept, so the wait can tell when the new launcher
		// has set a different one.
		NUser before = app.getCurrentUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> app.getCurrentUser() != null && app.getCurrentUser() != before);
		// Set before opening the Mine tab so that the header is drawn from this rank.
		app.getCurrentUser().rank = rank;
		click(main, R.id.main_tab_mine);
		return main;
	}

	private static int icon(Activity activity) {
		// Robolectric records which drawable resource a background was created from; that id
		// identifies the level icon.
		return shadowOf(activity.findViewById(R.id.level_icon).getBackground()).getCreatedFromResId();
	}
}
