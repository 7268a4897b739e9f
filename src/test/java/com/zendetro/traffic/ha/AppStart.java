/*
 * Brings up the home screen at a fixed 360x640dp xhdpi size with native graphics, so views get
 * real sizes and drawing produces real pixels. start waits for the title to load, walks the view
 * tree to print the visible texts, then renders the decor view into a PNG. bindInfoService is
 * shared: AccountTest and BusTest call it before they build MainActivity.
 */
package com.zendetro.traffic.ha;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendetro.traffic.ha.service.InfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the server stand-in on 127.0.0.1 and the launcher screen under Robolectric. Prints the
 * home screen's texts and saves a screenshot to target/home.png. Run: mvn -o test -Dtest=AppStart
 */
@RunWith(TrafficTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		TestServer.start();
		bindInfoService();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView titleTV = (TextView) activity.findViewById(R.id.titleTV);
		// Waits until the title has text, so the printout and the image show loaded content rather
		// than an empty header.
		TestUi.waitFor(() -> titleTV.getText().length() > 0);
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The bitmap takes its size from the laid-out decor view. At xhdpi, 2 px per dp, 360x640dp
		// comes to 720x1280 px.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream fails if the target
		// directory does not exist.
		File file = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	/** Robolectric plays the system: it hands the real InfoService's binder to bindService. */
	static void bindInfoService() {
		// setupService creates the service and runs its onCreate. Its onBind binder is then
		// registered, so every bindService call for this ComponentName connects to that binder.
		InfoService service = Robolectric.setupService(InfoService.class);
		ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), InfoService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name,
				service.onBind(new Intent(RuntimeEnvironment.getApplication(), InfoService.class)));
	}

	/**
	 * Depth-first walk. A TextView is printed only if it is visible itself and its trimmed text is
	 * not blank. Children of a hidden group are still visited, because only each TextView's own
	 * visibility is checked.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				System.out.println(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
