package com.telsatix.hh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telsatix.hh.activity.MainActivity;
import com.telsatix.hh.activity.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not a test: runs the launcher against the stand-in server, lets
 * the home screen load, prints what it shows and saves a screenshot to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTestBase {

	@Test
	public void start() throws Exception {
		final MainActivity main = launch();
		waitFor(() -> !text(main, R.id.main_address).isEmpty() && text(main, R.id.checktext8).equals("冷冻食品"));
		Thread.sleep(1000); // lets the images arrive
		waitFor(() -> true);
		System.out.println("== home screen ==");
		System.out.println("address: " + text(main, R.id.main_address));
		int[] cats = { R.id.checktext1, R.id.checktext2, R.id.checktext3, R.id.checktext4,
				R.id.checktext5, R.id.checktext6, R.id.checktext7, R.id.checktext8 };
		StringBuilder names = new StringBuilder();
		for (int id : cats) {
			names.append(text(main, id)).append(' ');
		}
		System.out.println("categories: " + names.toString().trim());
		System.out.println("new: " + text(main, R.id.goodsname1) + " " + text(main, R.id.goodsprice1)
				+ " | " + text(main, R.id.goodsname2) + " " + text(main, R.id.goodsprice2)
				+ " | " + text(main, R.id.goodsname3) + " " + text(main, R.id.goodsprice3));
		System.out.println("specials: " + text(main, R.id.specialgoodsname1) + " "
				+ text(main, R.id.specialsprice1) + " (was " + text(main, R.id.beforeprice1) + ")"
				+ " | " + text(main, R.id.specialgoodsname2) + " " + text(main, R.id.specialsprice2)
				+ " (was " + text(main, R.id.beforeprice2) + ")"
				+ " | " + text(main, R.id.specialgoodsname3) + " " + text(main, R.id.specialsprice3)
				+ " (was " + text(main, R.id.beforeprice3) + ")");
		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
