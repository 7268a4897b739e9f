/*
 * Full-screen pager over image URLs passed in the launching intent under "imgUrls", with optional
 * captions under "imgDetails" and the starting index under "position". init sets up the title bar
 * and the shared display options, then gives the URL array to ImagePagerAdapter. The adapter
 * inflates one page per index and starts an asynchronous load into a PhotoView. Its loader
 * callbacks toggle that page's spinner, show an English error toast, or fill the caption.
 */
package com.zendetro.traffic.ha;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.ha.zoom.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PicBrowserOriginalActivity extends BaseActivity {
	 private String TAG = "PicBrowserOriginalActivity";
	 
	 private ViewPager pager;
	 private ImageLoader imageLoader = ImageLoader.getInstance();
	 private DisplayImageOptions options;
	 private String[] imageUrls;
	 private String[] imageDetails;
	 private int position;
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.pic_browser_original);
		 Bundle bundle = getIntent().getExtras();
		 // These keys must match the ones PictureBrowserActivity puts into the intent.
		 imageUrls = bundle.getStringArray("imgUrls");
		 imageDetails = bundle.getStringArray("imgDetails");
		 // Bundle.getInt returns 0 when the key is absent, so the pager then opens on the first
		 // image.
		 position = bundle.getInt("position");
		 init();
	 }

	 private void init() {
		 ImageView imgLeft = (ImageView)findViewById(R.id.imgLeft);
		 ImageView imgRight = (ImageView)findViewById(R.id.imgRight);
		 TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
		 imgLeft.setVisibility(View.VISIBLE);
		 imgRight.setVisibility(View.INVISIBLE);
		 imgLeft.setOnClickListener(new View.OnClickListener() {			
			 @Override
			 public void onClick(View v) {
				 finish();
			 }
		 });
		 txtTitle.setText("照片查看");
		 
		 // The stub drawable covers loading, empty URIs and failures. Images are cached in memory
		 // and on disk, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		 options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub)
				 .showImageForEmptyUri(R.drawable.ic_stub).showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
				 .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		 pager = (ViewPager) findViewById(R.id.pager);
		 pager.setAdapter(new ImagePagerAdapter(imageUrls));
		 // Set after the adapter so the pager already knows how many pages exist.
		 pager.setCurrentItem(position);
	}
	 	 
	/**
	 * The page count is the URL array length, so an empty array gives no pages.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// Inflated unattached so the layout parameters come from the pager; the view is then
			// added explicitly after the load is started.
			View imageLayout = inflater.inflate(R.layout.item_pager_item, view, false);
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			final TextView tvDetail = (TextView) imageLayout.findViewById(R.id.tv_detail);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			// The callbacks capture this page's own spinner and caption views, so loads on
			// neighbouring pages don't touch each other.
			imageLoader.displayImage(images[position], imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							String message = null;
							// Each failure type maps to its own English message before the toast
							// is shown.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(PicBrowserOriginalActivity.this, message, Toast.LENGTH_SHORT).show();

							spinner.setVisibility(View.GONE);
						}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
							// Captions appear only after a successful load, and only where a
							// matching detail exists. For example, 5 URLs with 3 details leave
							// pages 3 and 4 without a caption.
							if (imageDetails != null && position < imageDetails.length) {
								tvDetail.setText(imageDetails[position]);
							}
						}
					});

			((ViewPager) view).addView(imageLayout, 0);							
			
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own view, so identity is enough.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}}
