/*
 * Shows one found-item record passed in through the Intent, together with its first photo.
 * onCreate reads the serialized TLostproperty under "lostPropertyDomain" before initViews.
 * initViews fills the labelled text fields and builds the image URL, and the image loader then
 * fetches, caches and displays the photo, falling back to a default drawable.
 */
package com.zendetro.traffic.ha;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.util.TimeUtil;
import com.zendetro.xnyl.hessian.entity.Attachfiles;
import com.zendetro.xnyl.hessian.entity.TLostproperty;

/**
 * 失物详情: 显示失物的全部信息和第一张照片
 */
public class LostPropertyDetailActivity extends BaseActivity {
	private ImageView imgLeft;
	private TLostproperty lostPropertyDomain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_property_detail);
		// This must run before initViews, which reads every field of this object; starting the
		// screen without these extras fails here.
		lostPropertyDomain = (TLostproperty) getIntent().getExtras()
				.getSerializable("lostPropertyDomain");
		initViews();
		initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		ImageView picIV = (ImageView) findViewById(R.id.picIV);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_lost_detail));

		((TextView) findViewById(R.id.titleTV)).setText(lostPropertyDomain.getLostName());
		((TextView) findViewById(R.id.dateStrTV)).setText("拾获时间：" + TimeUtil.getStringByDate(
				lostPropertyDomain.getLostDate(), "yyyy-MM-dd HH:mm:ss"));
		((TextView) findViewById(R.id.lostAdressTV)).setText("拾获地点：" + lostPropertyDomain.getLostAdress());
		((TextView) findViewById(R.id.lostGetAdressTV)).setText("领取地点：" + lostPropertyDomain.getLostGetadress());
		((TextView) findViewById(R.id.lostContacterTV)).setText("联系人：" + lostPropertyDomain.getLostContacter());
		((TextView) findViewById(R.id.phoneTV)).setText("联系电话：" + lostPropertyDomain.getLostPhone());

		// 只显示第一张照片，没有照片时显示默认图片
		String uri = "";
		// With no attachment list, an empty list or a null first entry, the URI stays "", which
		// the loader options below map to the default photo.
		if (lostPropertyDomain.getListAttachfiles() != null
				&& lostPropertyDomain.getListAttachfiles().size() > 0) {
			Attachfiles at = (Attachfiles) lostPropertyDomain.getListAttachfiles().get(0);
			if (at != null) {
				// The photo URL is the server base, then "fileroot/", then the stored file name;
				// for example, a file named a.jpg gives base + "fileroot/a.jpg".
				uri = HessianUtil.getServerUrl() + "fileroot/" + at.getAttachname();
			}
		}
		// One default drawable covers both an empty URI and a failed download. Memory and disk
		// caching let a reopened detail page show the photo without fetching it again.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.lost_property_photo_default)
				.showImageOnFail(R.drawable.lost_property_photo_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(uri, picIV, options);
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
