/*
 * Signs a user in with a user name and password checked by the remote service, and also shows the
 * app version. The login click checks that both trimmed fields are non-empty, then login runs the
 * remote call on a new thread and reports progress and result to LoginHandler as message codes. On
 * success the handler stores the user in DataPreferences and on the application, then closes the
 * screen. A registration link opens RegistrationActivity.
 */
package com.zendetro.traffic.ha;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.ha.datas.DataPreferences;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.util.MD5Util;
import com.zendetro.traffic.ha.util.TimeUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TUserDomain;

/**登录*/
public class LoginActivity extends BaseActivity {
	private ImageView imgLeft;
	private ImageView imgRight;
	private EditText telText;
	private EditText passwordText;
	private TextView txtVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initViews();// 初始化组件
		initEvents();// 初始化事件监听
	}
	
	/** 初始化组件 */
	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.app_name));
		telText = (EditText) findViewById(R.id.telText);
		passwordText = (EditText) findViewById(R.id.passwordText);
		txtVersion = (TextView) findViewById(R.id.versionName);
		getCurVersion();
		// getCurVersion must run first because it fills versionName, which this label shows with a
		// "v" prefix.
		txtVersion.setText("v" + versionName);
	}
	
	/** 初始化事件监听 */
	private void initEvents() {
		imgLeft.setOnClickListener(this);
		findViewById(R.id.loginBtn).setOnClickListener(this);
		findViewById(R.id.registration).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			// Both fields are trimmed, so input of only spaces counts as empty and shows a prompt
			// instead of calling the server.
			String tel = telText.getText().toString().trim();
			String password = passwordText.getText().toString().trim();
			if ("".equals(tel)) {
				Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_SHORT).show();
			} else if ("".equals(password)) {
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				login(tel, password);
			}

			break;
		case R.id.registration:
			Intent intent = new Intent(mContext, RegistrationActivity.class);
			startActivity(intent);
			break;
		case R.id.imgLeft:
			finish();
			break;
		default:
			break;
		}
	}

	/** 登录 */
	private void login(final String tel, final String password) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Message message = new Message();
					// Code 1 is posted before the remote call so the loading dialog shows while
					// the request runs; messages from this thread reach the handler in the order
					// sent.
					message.what = 1;
					LoginHandler.sendMessage(message);
					RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(mContext);
					// The password is sent as its MD5 digest, the same form saveLoginInfo later
					// stores.
					TUserDomain userDomain = remote.login(tel, MD5Util.toMd5(password));
					// A login counts as successful only when the result and its username are both
					// non-null; anything else is reported as a wrong account or password.
					if (userDomain != null && userDomain.getUsername() != null) {
						Message message1 = new Message();
						message1.what = 3;
						message1.obj = userDomain;
						LoginHandler.sendMessage(message1);
					} else {
						Message message1 = new Message();
						message1.what = 2;
						LoginHandler.sendMessage(message1);
					}
				} catch (Exception e) {
					// Network or service failures end here, and code 5 dismisses the dialog while
					// the screen stays open.
					e.printStackTrace();
					Message message1 = new Message();
					message1.what = 5;
					LoginHandler.sendMessage(message1);
				}
			}
		}).start();
	}

	/**
	 * Built on the main thread with the no-argument constructor, so the dialog, toast and finish
	 * calls run on the UI thread.
	 */
	private Handler LoginHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 登录中
				getLoadingProgressDialog().setLoadingText("登录中...");
				getLoadingProgressDialog().show();
				break;
			case 2:// 帐号或密码错误
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "帐号或者密码不正确", Toast.LENGTH_SHORT).show();
				break;
			case 3:// 登录成功
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				TUserDomain userDomain = (TUserDomain) msg.obj;
				// Saving comes before finish() so the user data is stored before this screen
				// closes.
				saveLoginInfo(userDomain);
				finish();
				break;
			case 5:// 登录出错
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "登录出错", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/** 保存个人信息 */
	private void saveLoginInfo(TUserDomain userDomain) {
		DataPreferences.getInstance(mContext).setUserId(userDomain.getId());
		// The user name and password are read again from the input fields when the success message
		// is handled, not taken from the values sent to the server.
		DataPreferences.getInstance(mContext).setUserName(telText.getText().toString().trim());
		DataPreferences.getInstance(mContext).setPassword(MD5Util.toMd5(passwordText.getText().toString().trim()));
		DataPreferences.getInstance(mContext).setDelFlag(userDomain.getDelFlag());
		DataPreferences.getInstance(mContext).setUserSex(userDomain.getSex()==null?"":userDomain.getSex());
		// A null date is stored as a fixed fourteen-digit fallback, otherwise in yyyyMMddHHmmss
		// form; null text fields are stored as empty strings.
		DataPreferences.getInstance(mContext).setCreatetime(userDomain.getCreatetime()==null?"20000101000000":TimeUtil.getStringByDate(userDomain.getCreatetime(), "yyyyMMddHHmmss"));
		DataPreferences.getInstance(mContext).setCreateuserid(userDomain.getCreateuserid()==null?"":userDomain.getCreateuserid());
		DataPreferences.getInstance(mContext).setKeyId(userDomain.getKeyid()==null?"":userDomain.getKeyid());
		DataPreferences.getInstance(mContext).setName(userDomain.getName()==null?"":userDomain.getName());
		DataPreferences.getInstance(mContext).setUpdatetime(userDomain.getUpdatetime()==null?"20000101000000":TimeUtil.getStringByDate(userDomain.getUpdatetime(), "yyyyMMddHHmmss"));
		DataPreferences.getInstance(mContext).setUpdateuserid(userDomain.getUpdateuserid()==null?"":userDomain.getUpdateuserid());
		// Apart from the preferences, the user object is also kept on the application object.
		application.setUserDomain(userDomain);
	}
		
	private String versionName;

	/**
	 * 获取现在版本
	 */
	private void getCurVersion() {
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("update", e.getMessage());
			// If the package lookup fails, a fixed fallback string is shown as the version.
			versionName = "111000";
		}
	}

}
