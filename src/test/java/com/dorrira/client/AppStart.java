package com.dorrira.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tincent.android.util.TXShareFileUtil;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (run.sh): launches WelcomeActivity as Android would, follows the app to the screen it
 * settles on, prints that screen's visible texts and writes its picture to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends Harness {
	@Test
	public void run() throws Exception {
		if (!"first".equals(System.getProperty("start"))) TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
		Activity a = start();
		settle(3000);
		System.out.println("== " + a.getClass().getSimpleName() + "\n" + texts(a));
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
