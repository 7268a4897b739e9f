/*
 * Fetches one page of images from the remote service on a worker thread and copies their URLs and
 * details into two index-aligned arrays. Back on the UI thread it installs a grid adapter and a
 * click listener. A tapped cell passes both arrays and its index to PicBrowserOriginalActivity.
 * loadPicture starts before init assigns gridView; this works because runOnUiThread, called from
 * the worker, queues its block until onCreate has finished.
 */
package com.zendetro.traffic.ha;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.entity.BeautyImg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大美海安
 *
 */
public class PictureBrowserActivity extends BaseActivity {
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private GridView gridView;
	private DisplayImageOptions options;
	private String TAG = "PictureBrowserActivity";
	private String[] imageUrls;
	private String[] imageDetails;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_browser);

		// Same stub, caching and RGB_565 settings as the full-screen viewer.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_stub).showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		loadPicture();
		init();
	}

	private void init() {
		ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
		ImageView imgRight = (ImageView) findViewById(R.id.imgRight);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		imgLeft.setVisibility(View.VISIBLE);
		imgRight.setVisibility(View.INVISIBLE);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtTitle.setText("大美海安");
		gridView = (GridView) findViewById(R.id.gridview);

	}
	
	private void loadPicture(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(PictureBrowserActivity.this);
					Map<String, String> conditionMap = new HashMap<String, String>();
					// The request asks for imgType "0", with sizeType and imageId left empty.
					conditionMap.put("imgType", "0");
					conditionMap.put("sizeType", "");
					conditionMap.put("imageId", "");
					
					// Requests page 1 with a page size of 10. A null result throws at the next
					// line and lands in the catch.
					List<BeautyImg> beautyImgs = remote.getBeautyImgByPage(1, 10, conditionMap);
					if (!beautyImgs.isEmpty()) {
						// Logs only the first item's detail, and only when the list has items.
						Log.i(TAG,beautyImgs.get(0).getDetail()+"---->");
					}
					
					List<String> imgUrList = new ArrayList<String>();
					List<String> imgDetail = new ArrayList<String>();
					for(BeautyImg beautyImg : beautyImgs){
						imgUrList.add(beautyImg.getImageUrl());
						imgDetail.add(beautyImg.getDetail());
					}
					
					// Entry i in both arrays comes from the same BeautyImg, which is what lets the
					// viewer pair captions with images by index.
					imageUrls = imgUrList.toArray(new String[imgUrList.size()]);
					imageDetails = imgDetail.toArray(new String[imgDetail.size()]);
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The adapter is set only after both arrays are filled, so getCount
							// never sees a null imageUrls.
							gridView.setAdapter(new ImageAdapter());
							gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									startImagePagerActivity(position);
								}
							});
						}
					});
					
				} catch (Exception e) {
					// On any failure the error is logged and 查询出错 is shown; the grid gets no
					// adapter and stays empty.
					Log.e(TAG, Log.getStackTraceString(e));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PictureBrowserActivity.this, "查询出错", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
	
	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, PicBrowserOriginalActivity.class);
		intent.putExtra("position", position);
		// Both arrays are sent whole, and the viewer picks its starting page from position.
		intent.putExtra("imgUrls", imageUrls);
		intent.putExtra("imgDetails", imageDetails);
		startActivity(intent);
	}

	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			// Items are looked up by index in imageUrls directly, so getItem returns null and
			// getItemId returns the index.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;

			// Recycled cells are reused, and only the image source is reassigned.
			if (convertView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(R.layout.pic_browser_item, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}

			imageLoader.displayImage(imageUrls[position], imageView, options);

			return imageView;
		}
	}
}
