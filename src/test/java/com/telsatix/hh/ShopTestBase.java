package com.telsatix.hh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telsatix.hh.activity.MainActivity;
import com.telsatix.hh.activity.R;
import com.telsatix.hh.common.MyApplication;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/**
 * Starts the stand-in shop server once, points the app at it, and drives screens the way a user
 * reaches them: the launcher first, then each screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

	protected static final ShopServer server;

	static {
		try {
			server = ShopServer.start(0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		System.setProperty("shopapp.base", server.baseUrl());
		System.setProperty("shopapp.images", server.baseUrl() + "/");
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The launcher, with its device registered and the home screen's goods loaded for the default
	 * position (the nearest shop's first new goods and first special).
	 */
	protected static MainActivity launch() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> MyApplication.getInstance().getCurrentUser() != null
				&& text(main, R.id.goodsname1).equals("矿泉水550ml")
				&& text(main, R.id.specialgoodsname1).equals("橙汁1L"));
		return main;
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the given one started last, created and resumed. */
	protected static <T extends Activity> T opened(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
