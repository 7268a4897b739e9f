/*
 * Home screen that sends taps on its menu entries to other screens and shares a web link to WeChat
 * through a popup. It also shows one notice that it gets from a bound InfoService.
 * onServiceConnected hands the handler to the service. Message 1 carries a TNews: the handler
 * fills the title and the EditText, cuts the text into screen-width Sentence chunks for the
 * vertical scroller, starts a thread that sends message 3 every 700 ms to move the EditText
 * cursor, and unbinds. The handler and onDestroy share the bound flag and the thread field, so the
 * service is unbound at most once.
 */
package com.zendetro.traffic.ha;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.ha.service.InfoService;
import com.zendetro.traffic.ha.view.PopupWindowAppShare;
import com.zendetro.traffic.ha.view.Sentence;
import com.zendetro.traffic.ha.view.VerticalScrollTextView;
import com.zendetro.xnyl.hessian.entity.TNews;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

	/**
	 * Created and registered in onCreate; the share listener uses it to check that WeChat is
	 * installed and to send share requests.
	 */
	private IWXAPI wxAPI;
	
	/** 公告title */
	private TextView titleTV;
	/** 公告内容 */
	VerticalScrollTextView contentScrollTV;

	/** 图片获取器 */
	private ImageLoader loader;
	private String imgUrl;
	/**
	 * PNG bytes of the app icon, built once in onCreate and set as the thumbnail on every share
	 * request.
	 */
	private byte[] imageShow = null;
	
	/**
	 * Built on the first share tap and reused on later taps.
	 */
	private PopupWindowAppShare appSharePopupWindow;
	
	/** 动态公告 */
	private EditText contentET;
	
	/**
	 * The thread that sends message 3 ticks; it is replaced for each new notice and interrupted in
	 * onDestroy.
	 */
	private Thread thread;
	/**
	 * Character offset where the next message 3 tick puts the EditText cursor.
	 */
	private int selection = 0;
	/**
	 * Holds the result of bindService until the first unbind; it stops a second unbindService call
	 * and makes a late message 1 be ignored.
	 */
	private boolean bound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The API is created and registered with the same app id before the share listener can use
		// it.
		wxAPI = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		wxAPI.registerApp("WX_APP_ID_PLACEHOLDER");
		//图片转byte[]
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		imageShow = baos.toByteArray();

		// Views are looked up before the service is bound, so the handler's view fields are set by
		// the time a notice arrives.
		initViews();
		initEvents();

		Intent bindIntent = new Intent(this, InfoService.class);
		// Binding leads to onServiceConnected, which hands the handler to the service. The handler
		// unbinds after message 1 or 2, or onDestroy before them, so the binding lasts only until
		// the first result.
		bound = bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
	}

	private void initViews() {
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(getResources().getString(R.string.app_name));

		titleTV = (TextView) findViewById(R.id.titleTV);
		// 滚动公告内容
		contentET = (EditText) findViewById(R.id.contentTV222);
	
		contentScrollTV = (VerticalScrollTextView) findViewById(R.id.contentTV2);
	}

	private void initEvents() {
		findViewById(R.id.busTV).setOnClickListener(this);
		findViewById(R.id.taxiTV).setOnClickListener(this);
		findViewById(R.id.lostPropertyTV).setOnClickListener(this);
		findViewById(R.id.infoTV).setOnClickListener(this);
		findViewById(R.id.shareTV).setOnClickListener(this);
		findViewById(R.id.qrCodeTV).setOnClickListener(this);
		findViewById(R.id.personCenterTV).setOnClickListener(this);
		findViewById(R.id.hotlineTV).setOnClickListener(this);
		findViewById(R.id.txtRecommend).setOnClickListener(this);
		findViewById(R.id.bccxTV).setOnClickListener(this);
		findViewById(R.id.txtVideoControl).setOnClickListener(this);
		findViewById(R.id.txtPicBrowse).setOnClickListener(this);
	}

	/**
	 * Each menu id opens its own screen, and ids not listed do nothing. The taxi and
	 * personal-center entries go to LoginActivity instead when the stored user name is empty.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.busTV:
			intent = new Intent(mContext, BusActivity.class);
			startActivity(intent);
			break;
		case R.id.taxiTV:
			// Only an empty string counts as logged out; a null user name fails this test and
			// opens TaxiActivity.
			if("".equals(dpf.getUserName())){
				intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(mContext, TaxiActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.bccxTV:
			intent = new Intent(mContext, BccxActivity.class);
			startActivity(intent);
			break;
		case R.id.hotlineTV:
			intent = new Intent(mContext, ComplaintAddActivity.class);
			startActivity(intent);
			break;
		case R.id.infoTV:
			intent = new Intent(mContext, InfoActivity.class);
			startActivity(intent);
			break;
		case R.id.lostPropertyTV:
			intent = new Intent(mContext, LostPropertyActivity.class);
			startActivity(intent);
			break;
		case R.id.txtVideoControl:
			intent = new Intent(mContext, VideoControlMapActivity.class);
			startActivity(intent);
			break;
		case R.id.txtPicBrowse:
			intent = new Intent(mContext, PictureBrowserActivity.class);
			startActivity(intent);
			break;
		case R.id.personCenterTV:
			if("".equals(dpf.getUserName())){
				intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(mContext, PersonCenterActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.qrCodeTV:
			intent = new Intent(mContext, QRCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.shareTV:
			if (appSharePopupWindow == null) {
				
				appSharePopupWindow = new PopupWindowAppShare(this, itemsOnClick);
			}
			// The popup is anchored to the bottom centre of the main layout.
			appSharePopupWindow.showAtLocation(findViewById(R.id.mainLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			

			break;
		case R.id.txtRecommend:
			intent = new Intent(mContext, RecommendActivity.class);
			startActivity(intent);
			break;
		}
	}

	private InfoService.MyBinder myBinder;
	/**
	 * On connect, the binder is cast to InfoService.MyBinder and the download is started. A
	 * disconnect does nothing.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			myBinder = (InfoService.MyBinder) service;
			myBinder.startDownload(handler);
		}
	};

	/**
	 * This Handler has no Looper argument, so it binds to the UI thread that builds the activity,
	 * and the view updates below run there. Code 1 is a notice, 2 means unbind only, and 3 is a
	 * scroll tick.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (!bound) {
					break;
				}
				// Declared final so that the click listener below can capture it.
				final TNews news = (TNews) msg.obj;
				titleTV.setText(news.getNewsTitle());
				contentET.setText(news.getNewsContent());
				contentET.setMovementMethod(ScrollingMovementMethod.getInstance());
				
				// Stops the previous ticker: its sleep throws InterruptedException and it returns,
				// so only one thread sends ticks.
				if(thread != null){
					thread.interrupt();
				}
				
				thread = new Thread(new ThreadNoticeRefresh());
				thread.start();
				
				String text = news.getNewsContent();
				// A new Paint at text size 16 measures the font spacing, which serves as the width
				// of one character. It is not the view's own paint.
				Paint mPaint = new Paint();
				mPaint.setTextSize(16);
				float fontSpace = mPaint.getFontSpacing();
				
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				int width = dm.widthPixels;
				// Characters per chunk, found by dividing the screen width by the spacing and
				// truncating the result.
				int ssize = (int)(width / fontSpace);
				// Example: with a spacing of 18 and a 720-pixel width, ssize is 40. A 95-character
				// text gives fullLines = 2 full chunks starting at 0 and 40, plus a remainder from 80
				// to 95. An empty text gives an empty list.
				int fullLines = text.length() / ssize;
				List<Sentence> lst = new ArrayList<Sentence>();
			
				for(int i = 1;i <= fullLines; i++){
					if(i == fullLines){
						System.out.println();
					}
					// Chunk i-1 covers characters from (i-1)*ssize up to i*ssize, exclusive.
					Sentence sen = new Sentence(i-1, text.substring((i-1) * ssize, i * ssize));
					
					lst.add(i-1, sen);
				}
				// Any characters left after the full chunks form one last, shorter chunk.
				if(text.length() % ssize != 0){
					Sentence sen = new Sentence(fullLines, text.substring(fullLines * ssize, text.length()));
					
					lst.add(fullLines, sen);
				}
				
				
				contentScrollTV.setList(lst);
				contentScrollTV.updateUI();
				
				// The service is unbound after the first notice, so later messages of type 1 are
				// skipped by the bound check.
				unbindService(connection);
				bound = false;
				
				//点击公告内容，跳到公告详细页面
				contentET.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, InfoDetailActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("infoDomain", news);
						intent.putExtras(b);
						startActivity(intent);
					}
				});
				break;
			case 2:
				// The UI is not updated; this message only ends the binding if it is still active.
				if (bound) {
					unbindService(connection);
				}
				bound = false;
				break;
			case 3:
				String content = contentET.getText().toString();
				// Each tick moves the cursor 20 characters forward to scroll the EditText.
				// Example: for 50 characters the cursor goes to 0, 20 and 40; then selection = 60
				// resets to 0 without moving on that tick.
				if(selection < content.length()){
					contentET.setSelection(selection);
					selection += 20;
				}else{
					selection = 0;
				}
				break;
			}
		}

	};

	/**
	 * If WeChat is missing, it shows a toast, opens its download page, and returns with the popup
	 * still shown. Otherwise it builds a web-page message with a title, a description and the icon
	 * thumbnail. The clicked id picks the scene, and any other id sends nothing but still closes
	 * the popup.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {

			if(!wxAPI.isWXAppInstalled()){
				Toast.makeText(MainActivity.this, "未安装微信", Toast.LENGTH_LONG).show();
				Uri uri = Uri.parse("http://weixin.qq.com/m");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				return;
			}
			String url = "http://203.0.113.10:8002/h5";
			WXWebpageObject wxWebpageObject = new WXWebpageObject(url);

			WXMediaMessage wxMediaMessage = new WXMediaMessage();
			wxMediaMessage.mediaObject = wxWebpageObject;
			wxMediaMessage.title = "畅行海安";
			wxMediaMessage.description = "“畅行海安”是海安“智慧交通”系列服务产品之一。软件利用移动互联网技术为公众提供官方权威实时交通出行信息。";

			wxMediaMessage.thumbData = imageShow;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds labels this request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = wxMediaMessage;

			switch (v.getId()) {
			case R.id.lineLayWeixinFriend:
				// 朋友
				req.scene = SendMessageToWX.Req.WXSceneSession;
				wxAPI.sendReq(req);
				break;
			case R.id.lineLayWeixinFriends:
				// 朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				wxAPI.sendReq(req);
				break;
			default:
				break;
			}
			if (appSharePopupWindow != null) {
				appSharePopupWindow.dismiss();
			}
		}
	};

	/**
	 * Sends message 3 every 700 ms until it is interrupted.
	 */
	class ThreadNoticeRefresh implements Runnable {
		@Override
		public void run() {
			try {
				while (true) {
					// A new Message is made on each pass, because a Message that is already queued
					// cannot be sent again.
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
					try {
						Thread.sleep(700);
					} catch (InterruptedException e) {
						// 被新的刷新线程替换时结束
						return;
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the ticker and unbinds if still bound. Clearing bound makes any late notice be
		// skipped.
		if (thread != null) {
			thread.interrupt();
		}
		if (bound) {
			unbindService(connection);
		}
		bound = false;
		super.onDestroy();
	}

}
