/*
 * Checks the home screen's address, category labels, new-goods and specials slots, its loading
 * dialog, the ad gallery and ad page, and changing place on the map. changePlace drives
 * MapsActivity from the home's request through to handing its result back, after which the home
 * reloads goods for the chosen place. newGoods and specials read the three slots of each row into
 * one space-joined string, and slots with no goods keep placeholder texts with zero prices.
 */
package com.telsatix.hh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.telsatix.hh.activity.ActivitysActivity;
import com.telsatix.hh.activity.MainActivity;
import com.telsatix.hh.activity.MapsActivity;
import com.telsatix.hh.activity.R;
import com.telsatix.hh.zxing.view.AdGallery;
import com.telsatix.hh.zxing.view.CustomItemizedOverlay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen for the phone's position, an ad tap, a change of place on the map. */
public class HomeAndPlaceTest extends ShopTestBase {

	/**
	 * Places are written "lng,lat", the form changePlace splits.
	 */
	private static final String NEAR_SHOP3 = "102.7150,25.0300";
	private static final String NEAR_SHOP4 = "102.8000,25.1000";
	private static final String NO_SHOP = "103.2000,25.5000";

	@Test
	public void homeShowsAddressCategoriesAndTheNearestShopsNewGoodsAndSpecials() {
		final MainActivity main = launch();
		// Waits for the last category label and the last special, so every slot read below has
		// loaded.
		waitFor(() -> text(main, R.id.checktext8).equals("冷冻食品")
				&& text(main, R.id.specialgoodsname3).equals("大米5kg"));
		assertEquals("昆明市示例区示例路1号", text(main, R.id.main_address));
		assertEquals("饮料 零食 粮油 日用品 水果 乳品 酒类 冷冻食品", texts(main, R.id.checktext1,
				R.id.checktext2, R.id.checktext3, R.id.checktext4, R.id.checktext5,
				R.id.checktext6, R.id.checktext7, R.id.checktext8));
		assertEquals("矿泉水550ml ￥1.5 橙汁1L ￥8.8 薯片原味 ￥6.5", newGoods(main));
		assertEquals("橙汁1L ￥8.8 ￥10.0 纯牛奶250ml ￥3.0 ￥3.5 大米5kg ￥39.9 ￥45.0", specials(main));
		for (int id : new int[] { R.id.beforeprice1, R.id.beforeprice2, R.id.beforeprice3 }) {
			TextView old = main.findViewById(id);
			// The earlier prices are drawn struck through.
			assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		}
	}

	@Test
	public void theLoadingDialogCoversTheRequestsUntilAReplyAndLeavingBeforeTheRepliesIsSafe() {
		synchronized (server) { // the server holds its replies until the block ends
			ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
			// Idling lets the requests start so that the loading dialog is on screen.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			assertEquals("正在加载数据", ((TextView) loading.findViewById(R.id.view_dialog_tv)).getText().toString());
			home.pause().stop().destroy(); // the user leaves before any reply
		}
		launch(); // the old replies reach no screen; the home opened again loads
		// The new home's load closes its dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void tappingTheShownAdOpensItsLinkInActivitysActivity() {
		MainActivity main = launch();
		final ViewGroup container = main.findViewById(R.id.ad_container);
		waitFor(() -> container.getChildCount() > 0);
		// The gallery is the first child of the container's first child.
		AdGallery gallery = (AdGallery) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
		assertEquals(2, gallery.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000)); // switches to the second ad
		assertEquals(View.GONE, gallery.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, gallery.getChildAt(1).getVisibility());
		// A tap opens the link of the ad currently shown.
		gallery.performClick();
		ActivitysActivity page = opened(main, ActivitysActivity.class);
		WebView web = page.findViewById(R.id.scores_webview);
		assertEquals(server.baseUrl() + "/ad/2.html", shadowOf(web).getLastLoadedUrl());

		// a redirect starts two pages before the one that finishes: no spinner is left on screen
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, server.baseUrl() + "/ad/2.html", null);
		client.onPageStarted(web, server.baseUrl() + "/ad/1.html", null);
		client.onPageFinished(web, server.baseUrl() + "/ad/1.html");
		// Counts ProgressBars that are shown anywhere under the content view.
		assertEquals(0, shownSpinners(page.findViewById(android.R.id.content)));
	}

	@Test
	public void adWithoutLinkSaysSoAndClosesWithoutLoadingAPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitysActivity.class)
				.putExtra("ActiveURL", "");
		ActivitysActivity page = Robolectric.buildActivity(ActivitysActivity.class, intent).setup().get();
		assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		assertNull(shadowOf((WebView) page.findViewById(R.id.scores_webview)).getLastLoadedUrl());
	}

	@Test
	public void placeChosenOnTheMapIsShownAndItsShopsGoodsLoad() {
		final MainActivity main = launch();
		MapsActivity maps = changePlace(main, NEAR_SHOP4);
		MapView map = maps.findViewById(R.id.maps_bmapsView);
		List<String> marks = new ArrayList<String>();
		// Marker points are stored as E6 integers; each is divided by 1e6 and printed with four
		// decimals, with Locale.US keeping the decimal point a dot.
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof CustomItemizedOverlay) {
				for (OverlayItem item : ((CustomItemizedOverlay) overlay).getItems()) {
					marks.add(String.format(Locale.US, "%.4f,%.4f", item.getPoint().getLongitudeE6() / 1e6,
							item.getPoint().getLatitudeE6() / 1e6));
				}
			}
		}
		// The shops' markers, in overlay order.
		assertEquals("[102.7010,25.0410, 102.7100,25.0450, 102.7150,25.0300]", marks.toString());
		// The place text on the map becomes the home's address, and it includes the chosen
		// longitude.
		assertEquals(text(maps, R.id.maps_tv_toast_info), text(main, R.id.main_address));
		assertTrue(text(main, R.id.main_address).contains("102.8000"));
		waitFor(() -> text(main, R.id.specialgoodsname3).equals("纸尿裤"));
		assertEquals("婴儿湿巾 ￥9.9 ￥12.0 矿泉水550ml ￥1.2 ￥1.5 纸尿裤 ￥89.0 ￥99.0", specials(main));

		changePlace(main, NO_SHOP);
		// With no shop near, the home toasts and every slot falls back to its placeholder.
		waitFor(() -> "无商品数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("28最新商品 ￥0.00 28最新商品 ￥0.00 28最新商品 ￥0.00", newGoods(main));
		assertEquals("28特价商品 ￥0.00 ￥0.00 28特价商品 ￥0.00 ￥0.00 28特价商品 ￥0.00 ￥0.00", specials(main));
	}

	@Test
	public void shopWithFewerThanThreeNewGoodsOrSpecialsLeavesPlaceholdersInTheEmptySlots() {
		final MainActivity main = launch();
		changePlace(main, NEAR_SHOP3); // shop 3: 2 new goods, 1 special
		waitFor(() -> text(main, R.id.goodsname3).equals("28最新商品")
				&& text(main, R.id.specialgoodsname2).equals("28特价商品"));
		// Two new goods and one special fill the first slots, and placeholders take the rest.
		assertEquals("苹果1kg ￥9.9 葡萄500g ￥12.0 28最新商品 ￥0.00", newGoods(main));
		assertEquals("苹果1kg ￥9.9 ￥12.0 28特价商品 ￥0.00 ￥0.00 28特价商品 ￥0.00 ￥0.00", specials(main));

		changePlace(main, NEAR_SHOP4); // shop 4: 1 new goods, 3 specials
		waitFor(() -> text(main, R.id.goodsname2).equals("28最新商品")
				&& text(main, R.id.specialgoodsname3).equals("纸尿裤"));
		assertEquals("婴儿湿巾 ￥9.9 28最新商品 ￥0.00 28最新商品 ￥0.00", newGoods(main));
	}

	/**
	 * Opens the map from the home's address icon, lets the phone's own fix arrive, drags the map to
	 * the place ("lng,lat") and touches it, reads the answer for more than a second, confirms with
	 * OK and hands the map's result back to the home screen.
	 */
	private static MapsActivity changePlace(MainActivity main, String place) {
		click(main, R.id.main_address_check);
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// The home starts the map for a result with request code 100.
		assertEquals(100, request.requestCode);
		assertEquals(MapsActivity.class.getName(), request.intent.getComponent().getClassName());
		final MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, request.intent).setup().get();
		// Lets the map's own position fix arrive before the map is moved.
		shadowOf(Looper.getMainLooper()).idle();
		MapView map = maps.findViewById(R.id.maps_bmapsView);
		String[] lngLat = place.split(",");
		// GeoPoint takes latitude then longitude, in E6 integers: "102.8000,25.1000" gives
		// (25100000, 102800000). Rounding avoids losing one unit when a product like 25.03 * 1e6
		// falls just under a whole number.
		map.getController().setCenter(new GeoPoint((int) Math.round(Double.parseDouble(lngLat[1]) * 1e6),
				(int) Math.round(Double.parseDouble(lngLat[0]) * 1e6)));
		// A touch on the map starts the lookup for its centre.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The OK button becomes enabled once the answer for the place has arrived.
		waitFor(() -> maps.findViewById(R.id.maps_btn_ok).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		click(maps, R.id.maps_btn_ok);
		assertTrue(maps.isFinishing());
		// The map's result is fed to the home through its shadow, as Android would deliver it.
		shadowOf(main).receiveResult(request.intent, shadowOf(maps).getResultCode(),
				shadowOf(maps).getResultIntent());
		return maps;
	}

	private static int shownSpinners(View view) {
		int shown = 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shown += shownSpinners(((ViewGroup) view).getChildAt(i));
			}
		}
		// isShown also checks every ancestor, so a bar inside a hidden layout is not counted.
		return shown + (view instanceof ProgressBar && view.isShown() ? 1 : 0);
	}

	private static String newGoods(MainActivity main) {
		return texts(main, R.id.goodsname1, R.id.goodsprice1, R.id.goodsname2, R.id.goodsprice2,
				R.id.goodsname3, R.id.goodsprice3);
	}

	private static String specials(MainActivity main) {
		return texts(main, R.id.specialgoodsname1, R.id.specialsprice1, R.id.beforeprice1,
				R.id.specialgoodsname2, R.id.specialsprice2, R.id.beforeprice2,
				R.id.specialgoodsname3, R.id.specialsprice3, R.id.beforeprice3);
	}

	private static String texts(MainActivity main, int... ids) {
		StringBuilder all = new StringBuilder();
		for (int id : ids) {
			// Texts are joined with single spaces and there is no leading space.
			all.append(all.length() == 0 ? "" : " ").append(text(main, id));
		}
		return all.toString();
	}
}
