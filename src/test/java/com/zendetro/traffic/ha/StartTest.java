package com.zendetro.traffic.ha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 1: the application starts its parts and the home screen shows its twelve entries. */
@RunWith(TrafficTestRunner.class)
public class StartTest {

	@Test
	public void appStartsAndHomeShowsItsEntries() throws Exception {
		TestServer.start();
		AppStart.bindInfoService();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		CrashApplication application = (CrashApplication) activity.getApplication();
		assertTrue(ImageLoader.getInstance().isInited());
		assertNotNull(application.locationService);
		assertNotNull(application.getQueue());
		// A fresh start has no logged-in user, shown by an empty username rather than null.
		assertEquals("", application.getUserDomain().getUsername());

		assertEquals(activity.getString(R.string.app_name),
				((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
		int[] entries = { R.id.busTV, R.id.taxiTV, R.id.lostPropertyTV, R.id.infoTV, R.id.shareTV,
				R.id.qrCodeTV, R.id.personCenterTV, R.id.hotlineTV, R.id.txtRecommend, R.id.bccxTV,
				R.id.txtVideoControl, R.id.txtPicBrowse };
		// Each entry needs a click listener, not only visible text, so a label with no action
		// fails.
		for (int id : entries) {
			TextView entry = (TextView) activity.findViewById(id);
			assertEquals(View.VISIBLE, entry.getVisibility());
			assertTrue(entry.getText().length() > 0);
			assertTrue(entry.hasOnClickListeners());
		}
	}
}
