package com.dralazo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Not a test: the README's start command runs it. It starts the store stand-in, launches the app,
 * prints the Home list's names and writes target/screenshot.png.
 */
public class Start extends StoreTestBase {

	@Test
	public void start() throws Exception {
		Activity tabHost = launch().get();
		Activity home = AppCakeActivity.home;
		System.out.println("Home shows: " + names(homeList(home, 1)));
		waitFor(() -> ((ImageView) home.findViewById(R.id.icon)).getDrawable() != null);
		View window = tabHost.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
	}
}
