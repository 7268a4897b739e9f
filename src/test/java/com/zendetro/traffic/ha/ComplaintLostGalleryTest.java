/*
 * Robolectric tests for the complaint screen, the lost-property list, detail and add screens, and
 * the picture browser, all backed by the local test server. Pictures reach the complaint screen
 * the way a user adds them: clickAddCell taps grid cell 0, pick taps a labelled row of the latest
 * popup and returns the activity started for a result, and pickFromGallery delivers a registered
 * content URI as that result. Screens reached from the home screen are built from the intent the
 * home screen started, using fromHome. Uploads are checked by downloading them from the server and
 * measuring them with assertSize.
 */
package com.zendetro.traffic.ha;

import static com.zendetro.traffic.ha.TestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendetro.traffic.ha.datas.DataPreferences;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.view.PicSelectPopupWindow;
import com.zendetro.xnyl.hessian.entity.TLostproperty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.function.Supplier;

/**
 * Native graphics mode is used so that jpeg and assertSize encode and decode real pixels and the
 * sizes they compare are real.
 */
@RunWith(TrafficTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplaintLostGalleryTest {

	@Before
	public void setUp() throws Exception {
		// Every test here talks to the test server, so it is started before each one.
		TestServer.start();
	}

	@Test
	public void complaintWithGalleryAndCameraPicturesIsSent() throws Exception {
		// The stored key id is expected to pre-fill the phone field, as the next assert checks.
		DataPreferences.getInstance(RuntimeEnvironment.getApplication()).setKeyId("13912345678");
		ComplaintAddActivity a = Robolectric.buildActivity(ComplaintAddActivity.class, fromHome(R.id.hotlineTV)).setup().get();
		assertEquals("13912345678", ((EditText) a.findViewById(R.id.phoneno)).getText().toString());

		// The call button starts an ACTION_CALL intent for tel:96520.
		a.findViewById(R.id.txtCall).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:96520", call.getDataString());

		// The 1280x960 gallery picture is expected on the server as 640x480, and the 600x900
		// camera picture as 426x640. Both fit a longer side of 640: 1280*0.5 = 640, and
		// 600*640/900 = 426.67, which ends up as 426.
		pickFromGallery(a, 1280, 960);
		// The imgPicSelect button opens the same picker popup as the grid's add cell.
		a.findViewById(R.id.imgPicSelect).performClick();
		ShadowActivity.IntentForResult camera = pick(a, "拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera uses request code 1 and the gallery uses request code 2, so the screen tells
		// the two results apart by this code.
		assertEquals(1, camera.requestCode);
		// The camera is told to write to the head temp file. No real camera runs here, so the test
		// writes a JPEG there itself before it delivers the result.
		assertEquals(Uri.fromFile(PicSelectPopupWindow.createHeadTempFile()),
				camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		try (FileOutputStream out = new FileOutputStream(PicSelectPopupWindow.createHeadTempFile())) {
			out.write(jpeg(600, 900));
		}
		// The result carries no data, so the screen has to read the picture from the temp file.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Three cells: the add cell at position 0 plus the two pictures.
		assertEquals(3, grid(a).getAdapter().getCount());

		((EditText) a.findViewById(R.id.contentET)).setText("路口信号灯坏了");
		a.findViewById(R.id.txtSend).performClick();
		// Sending finishes asynchronously, so the test polls until the screen is finishing.
		waitFor(a::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The uploaded files are named after the screen's guid, with suffixes _1 and _2 in the
		// order the pictures were added.
		assertSize(a.guid + "_1.jpg", 640, 480);
		assertSize(a.guid + "_2.jpg", 426, 640);
	}

	@Test
	public void emptyComplaintTextIsRefused() {
		ComplaintAddActivity a = Robolectric.buildActivity(ComplaintAddActivity.class).setup().get();
		((EditText) a.findViewById(R.id.contentET)).setText("   ");
		a.findViewById(R.id.txtSend).performClick();
		assertEquals("请输入投诉建议内容", ShadowToast.getTextOfLatestToast());
		// The main looper is idled so that any finish the screen had posted would have run before
		// the assert.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());
	}

	@Test
	public void fourthPictureIsRefused() throws Exception {
		ComplaintAddActivity a = Robolectric.buildActivity(ComplaintAddActivity.class).setup().get();
		// Each pickFromGallery call asserts that the grid grew by one, so three pictures are
		// accepted.
		for (int i = 0; i < 3; i++) {
			pickFromGallery(a, 300, 200);
		}
		// The popup from the third pick is kept so the test can later show that no new popup
		// opened.
		PopupWindow third = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Both the add cell and the imgPicSelect button are refused at three pictures, with one
		// toast each. That makes two toasts, and the latest popup is still the third one.
		clickAddCell(a);
		a.findViewById(R.id.imgPicSelect).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("最多不超过三张照片", ShadowToast.getTextOfLatestToast());
		assertEquals(third, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// Four cells: the add cell plus the three accepted pictures.
		assertEquals(4, grid(a).getAdapter().getCount());
	}

	@Test
	public void cameraPictureArrivesAfterTheScreenIsRecreated() throws Exception {
		// The controller is kept so that the screen can be recreated while the camera result is
		// still pending.
		ActivityController<ComplaintAddActivity> c = Robolectric.buildActivity(ComplaintAddActivity.class).setup();
		c.get().findViewById(R.id.imgPicSelect).performClick();
		ShadowActivity.IntentForResult camera = pick(c.get(), "拍照");
		try (FileOutputStream out = new FileOutputStream(PicSelectPopupWindow.createHeadTempFile())) {
			out.write(jpeg(300, 200));
		}
		// Recreating the screen replaces the instance. The camera result goes to the new instance,
		// which must still find the picture in the temp file.
		c.recreate();
		shadowOf(c.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Two cells: the add cell plus the camera picture.
		assertEquals(2, grid(c.get()).getAdapter().getCount());
	}

	@Test
	public void undecodableGalleryPictureIsNotAdded() throws Exception {
		ComplaintAddActivity a = Robolectric.buildActivity(ComplaintAddActivity.class).setup().get();
		// The stream holds text bytes that do not decode as an image.
		pickFromGallery(a, () -> new ByteArrayInputStream("不是图片".getBytes()));
		// The grid keeps only the add cell, and bts holds no bytes for the rejected picture.
		assertEquals(1, grid(a).getAdapter().getCount());
		assertTrue(a.bts.isEmpty());
	}

	@Test
	public void lostListDetailAndAddedItem() throws Exception {
		LostPropertyActivity list = Robolectric.buildActivity(LostPropertyActivity.class, fromHome(R.id.lostPropertyTV)).setup().get();
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// The list loads asynchronously and is expected to reach at least three rows from the
		// server.
		waitFor(() -> rows.getAdapter().getCount() >= 3);
		int pos = 0;
		// Rows without attachments are skipped so that the detail screen has a photo to load.
		while (((TLostproperty) rows.getAdapter().getItem(pos)).getListAttachfiles().isEmpty()) {
			pos++;
		}
		TLostproperty item = (TLostproperty) rows.getAdapter().getItem(pos);
		// Clicking the row starts the detail screen, which is then built from the intent it
		// started.
		rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
		LostPropertyDetailActivity detail = Robolectric.buildActivity(LostPropertyDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals(item.getLostName(), text(detail, R.id.titleTV));
		assertEquals("联系电话：" + item.getLostPhone(), text(detail, R.id.phoneTV));
		ImageView photo = (ImageView) detail.findViewById(R.id.picIV);
		// The photo arrives asynchronously, so the test polls until the view holds a bitmap of the
		// expected width.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 96);

		// The right-hand title button on the list starts the add screen.
		list.findViewById(R.id.imgRight).performClick();
		LostPropertyAddActivity add = Robolectric.buildActivity(LostPropertyAddActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// nanoTime makes the name unique, so the first row after the refresh can be matched to
		// this item alone.
		String name = "黑色雨伞" + System.nanoTime();
		fill(add, name, "汽车站候车厅", "13700000000");
		add.findViewById(R.id.sbmtBtn).performClick();
		waitFor(add::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.infoListView)).setRefreshing();
		// After the pull-to-refresh, the newly published item is expected at the top of the list.
		waitFor(() -> rows.getAdapter().getCount() > 0
				&& name.equals(((TLostproperty) rows.getAdapter().getItem(0)).getLostName()));
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("汽车站候车厅", ((TextView) row.findViewById(R.id.addressTV)).getText().toString());
	}

	@Test
	public void lostSearchWithNoMatch() throws Exception {
		LostPropertyActivity list = Robolectric.buildActivity(LostPropertyActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		waitFor(() -> rows.getAdapter().getCount() >= 3);
		TextView search = (TextView) list.findViewById(R.id.propertyNameEditView);
		search.setText("没有这种东西");
		// The search editor action runs the name query.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// If nothing matches, a toast appears, the empty view shows its text and the list is
		// hidden.
		waitFor(() -> "暂无失物信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("暂无资讯", text(list, R.id.emptyTV));
		assertEquals(View.VISIBLE, list.findViewById(R.id.emptyTV).getVisibility());
		assertEquals(View.GONE, rows.getVisibility());
	}

	@Test
	public void lostAddWithMissingFieldIsRefused() {
		LostPropertyAddActivity add = Robolectric.buildActivity(LostPropertyAddActivity.class).setup().get();
		// An empty place field is refused with a toast that names the field, and the screen stays
		// open.
		fill(add, "钥匙", "", "13700000000");
		add.findViewById(R.id.sbmtBtn).performClick();
		assertEquals("请输入拾获地点", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void galleryGridOpensPagerWithCaptions() throws Exception {
		PictureBrowserActivity browser = Robolectric.buildActivity(PictureBrowserActivity.class, fromHome(R.id.txtPicBrowse)).setup().get();
		GridView grid = (GridView) browser.findViewById(R.id.gridview);
		// The grid adapter is set only after the pictures load, so the test waits for it before
		// counting four items.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());
		// Clicking item 1 starts the full-size screen with the captions in imgDetails. The pager
		// opens on the page that was clicked.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent intent = shadowOf(browser).getNextStartedActivity();
		String[] captions = intent.getStringArrayExtra("imgDetails");
		PicBrowserOriginalActivity pictures = Robolectric.buildActivity(PicBrowserOriginalActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		// Pages are built lazily, so each caption is polled until its page exists.
		waitFor(() -> captions[1].equals(caption(pager, 1)));
		pager.setCurrentItem(3);
		waitFor(() -> captions[3].equals(caption(pager, 3)));
	}

	/** The caption of that page (laid out at page * width), or null while it isn't built. */
	private static String caption(ViewPager pager, int page) {
		// The order of the pager's children does not follow page order, so a page is found by its
		// left offset. With a width of 320, page 3 sits at 960.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// Before layout the width is 0, and every child would then match page * 0, so a width
			// of 0 matches nothing.
			if (pager.getWidth() > 0 && child.getLeft() == page * pager.getWidth()) {
				return ((TextView) child.findViewById(R.id.tv_detail)).getText().toString();
			}
		}
		return null;
	}

	/**
	 * The info service is bound before the home screen is built. The entry's click then yields the
	 * intent that the target screen is built from.
	 */
	private static Intent fromHome(int entry) {
		AppStart.bindInfoService();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(entry).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * The grid count is read before and after the pick, so a picture that does not decode fails
	 * this check.
	 */
	private static void pickFromGallery(ComplaintAddActivity a, int w, int h) throws Exception {
		byte[] data = jpeg(w, h);
		int before = grid(a).getAdapter().getCount();
		pickFromGallery(a, () -> new ByteArrayInputStream(data));
		assertEquals(before + 1, grid(a).getAdapter().getCount());
	}

	/**
	 * This variant does not check the count, so a caller can feed bytes that are not an image.
	 */
	private static void pickFromGallery(ComplaintAddActivity a, Supplier<InputStream> picture) throws Exception {
		clickAddCell(a);
		ShadowActivity.IntentForResult gallery = pick(a, "选择相册");
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		assertEquals(2, gallery.requestCode);
		// A nanoTime suffix gives each pick its own URI, so each registered stream is kept apart
		// from the others.
		Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
		// The screen reads the picture through its content resolver, which now returns the
		// supplier's stream for this URI.
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, picture);
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/**
	 * Cell 0 of the grid is the add cell.
	 */
	private static void clickAddCell(ComplaintAddActivity a) {
		GridView grid = grid(a);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
	}

	/** Taps a row of the shown picture popup; the screen closes it and starts the picker. */
	private static ShadowActivity.IntentForResult pick(ComplaintAddActivity a, String label) throws Exception {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup's rows are matched by their text, and every matching row is clicked.
		ViewGroup rows = (ViewGroup) popup.getContentView().findViewById(R.id.dialog_layout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (label.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
				rows.getChildAt(i).performClick();
			}
		}
		// The screen closes the popup before the started intent is read.
		waitFor(() -> !popup.isShowing());
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.noScrollgridview);
	}

	/**
	 * Only the name, place and phone vary between tests. The pickup spot and the contact are
	 * always filled with fixed values.
	 */
	private static void fill(LostPropertyAddActivity add, String name, String place, String phone) {
		((EditText) add.findViewById(R.id.lostname)).setText(name);
		((EditText) add.findViewById(R.id.lostAdress)).setText(place);
		((EditText) add.findViewById(R.id.lostGetadress)).setText("海安客运站服务台");
		((EditText) add.findViewById(R.id.lostContacter)).setText("王先生");
		((EditText) add.findViewById(R.id.lostPhone)).setText(phone);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A solid blue bitmap of the requested size is encoded as JPEG at quality 90. Its width and
	 * height carry through decoding unchanged.
	 */
	private static byte[] jpeg(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The uploaded picture as the server keeps it under that name. */
	private static void assertSize(String name, int w, int h) throws Exception {
		// The file is read from the fileroot path under the app's server URL.
		try (InputStream in = new URL(HessianUtil.getServerUrl() + "fileroot/" + name).openStream()) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			assertEquals(w, bitmap.getWidth());
			assertEquals(h, bitmap.getHeight());
		}
	}

}
