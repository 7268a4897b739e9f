/*
 * Shows the user's profile values held in dpf (nickname, user name, sex, phone) and the installed
 * app version, and sends taps to editing screens, a sex picker popup, an about screen or logout.
 * Nickname and phone are edited in other activities started for result, and onActivityResult
 * re-reads dpf when they return. A sex choice enters through updateView. updateSex then calls the
 * remote service on a worker thread and posts numbered messages to UpdateInfoHandler, which runs
 * on the main thread and updates the dialog, the label, dpf and the application's user object.
 */
package com.zendetro.traffic.ha;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.view.SexPopupWindow;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TUserDomain;

import java.util.ArrayList;
import java.util.List;

public class PersonCenterActivity extends BaseActivity{
	
	private ImageView imgLeft;
	private TextView nicknameTxt;
	private TextView nameTxt;
	private TextView sexTxt;
	private TextView phoneTxt;
	private RelativeLayout aboutLayOut;
	private TextView versionTxt;
	private RelativeLayout sexLayout;
	private SexPopupWindow sexPopupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center);
		
		// initViews must run first because initEvents and showDatas use the fields it assigns.
		initViews();
		initEvents();
		showDatas();
		
	}
	
	private void initViews(){
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		nicknameTxt = (TextView) findViewById(R.id.nicknameTxt);
		nameTxt = (TextView) findViewById(R.id.nameTxt);
		sexLayout = (RelativeLayout) findViewById(R.id.sexLayout);
		sexTxt = (TextView) findViewById(R.id.sexTxt);
		phoneTxt = (TextView) findViewById(R.id.phoneTxt);
		aboutLayOut = (RelativeLayout) findViewById(R.id.aboutLayout);		
		versionTxt = (TextView) findViewById(R.id.versionTxt3);
		
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_person_center));
	}
	
	private void initEvents(){
		imgLeft.setOnClickListener(this);
		findViewById(R.id.phoneLayout).setOnClickListener(this);
		findViewById(R.id.nicknameLayout).setOnClickListener(this);
		findViewById(R.id.aboutLayout).setOnClickListener(this);
		findViewById(R.id.sexLayout).setOnClickListener(this);
		findViewById(R.id.exitBtn).setOnClickListener(this);
	}	
	
	private void showDatas(){
		nicknameTxt.setText(dpf.getName());
		nameTxt.setText(dpf.getUserName());		
		// An empty stored sex shows 未设置, "0" shows 女, and any other value shows 男, including "1"
		// and a null (since "".equals(null) and "0".equalsIgnoreCase(null) are both false).
		sexTxt.setText("".equals(dpf.getUserSex())?"未设置":("0".equalsIgnoreCase(dpf.getUserSex())?"女":"男"));
		// An empty keyId shows 未设置; otherwise keyId itself is shown as the phone number.
		phoneTxt.setText("".equals(dpf.getKeyId())?"未设置":dpf.getKeyId());
		
		//获取版本信息
		PackageManager pm = getPackageManager();
		try {			
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);			
			String versionName = pi.versionName;
			int versioncode = pi.versionCode;
			// For example, versionName "1.2" and versionCode 5 display as "1.2 5"; if the lookup
			// throws, the label keeps its layout text.
			versionTxt.setText(versionName+" "+versioncode);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Ids with no case are ignored.
		switch (v.getId()) {
		case R.id.nicknameLayout:
			Intent nicknameIntent = new Intent(mContext,UpdateNickNameActivity.class);
			// Request code 4000 must match the nickname check in onActivityResult, or the label
			// will not refresh after an edit.
			startActivityForResult(nicknameIntent,4000);
			break;
		
		case R.id.sexLayout:
			// The current label is passed along with the options, so it may be 未设置 as well as 女 or
			// 男.
			List<String> typeList = new ArrayList<String>();
			typeList.add("女"); 
			typeList.add("男"); 
			sexPopupWindow = new SexPopupWindow(mContext, typeList,sexTxt.getText().toString().trim());
			sexPopupWindow.showAtLocation(sexLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			
		case R.id.phoneLayout:
			Intent phoneIntent = new Intent(mContext,UpdatePhoneActivity.class);
			// Request code 1000 must match the phone check in onActivityResult.
			startActivityForResult(phoneIntent, 1000);
			break;
			
		case R.id.aboutLayout:
			Intent aboutIntent = new Intent(mContext,aboutActivity.class);
			startActivity(aboutIntent);
			break;
			
		case R.id.exitBtn:
			// Only dpf is cleared; the application's user object is left as it is before the
			// activity closes.
			logout();
			finish();
			break;
			
		case R.id.imgLeft:
			finish();
			break;
		}
		
	}

	/** 性别下拉列表回调 */
	public void updateView(String sex){
		// Delegates straight to updateSex, so the remote call happens off the UI thread.
		updateSex(sex);
	}
	
	/**
	 * Built during activity construction, so its messages are handled on the main thread. Codes: 1
	 * shows the loading dialog, 2 is a false reply from the server, 3 is success with the updated
	 * user in obj, and 5 is an exception. Codes 2 and 5 are handled the same way.
	 */
	private Handler UpdateInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				getLoadingProgressDialog().setLoadingText("更新中...");
				getLoadingProgressDialog().show();
				break;
			case 2:
				// The worker thread already changed the application's user object in place. dpf
				// still holds the previous sex because only case 3 writes it, so copying from dpf
				// undoes the change.
				application.getUserDomain().setSex(dpf.getUserSex());
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				TUserDomain user = (TUserDomain) msg.obj;
				// Uses the same mapping as showDatas, but with no 未设置 branch, because a successful
				// update always carries a value.
				sexTxt.setText("0".equalsIgnoreCase(user.getSex())?"女":"男");
				dpf.setUserSex(user.getSex());
				application.setUserDomain(user);
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "更新成功", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				application.getUserDomain().setSex(dpf.getUserSex());
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * 修改性别
	 */
	private void updateSex(final String sex){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean flag;
				
				try {
					// Sent before the blocking remote call so the dialog is showing while the
					// thread waits.
					Message loadingMessage = new Message();
					loadingMessage.what = 1;
					UpdateInfoHandler.sendMessage(loadingMessage);
					
					RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(mContext);
					TUserDomain userDomain = application.getUserDomain();
					// Any sex other than 男 or 女 leaves the existing value. The application's user
					// object is changed in place before the call; messages 2 and 5 restore the
					// stored sex if the call fails.
					if("男".equalsIgnoreCase(sex)) userDomain.setSex("1");
					if("女".equalsIgnoreCase(sex)) userDomain.setSex("0");
					// Blocks on the network. A false reply posts 2, and a true reply posts 3 with
					// the same userDomain object in obj.
					flag = remote.updateUserInfo(userDomain);
					if(!flag){
						Message failMessage = new Message();
						failMessage.what = 2;
						UpdateInfoHandler.sendMessage(failMessage);
					}else{
						Message successMessage = new Message();
						successMessage.what =3;
						successMessage.obj = userDomain;
						UpdateInfoHandler.sendMessage(successMessage);
					
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message errorMessage = new Message();
					errorMessage.what = 5;
					UpdateInfoHandler.sendMessage(errorMessage);
				}
		
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		//回调更新手机号码
		if(resultCode == RESULT_OK && requestCode == 1000){
			phoneTxt.setText(dpf.getKeyId());
		}
		//回调更改昵称
		if(resultCode == RESULT_OK && requestCode == 4000){
			nicknameTxt.setText(dpf.getName());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 清空用户信息
	 */
	private void logout() {
		// Every string field is blanked, so a later showDatas would render 未设置 for sex and phone.
		// The two timestamps are set to the fixed 14-digit value "20000101000000" instead of
		// empty, and delFlag is set to 0.
		dpf.setUserId("");
		dpf.setKeyId("");
		dpf.setName("");
		dpf.setUserSex("");
		dpf.setUserName("");
		dpf.setPassword("");
		dpf.setCreatetime("20000101000000");
		dpf.setCreateuserid("");
		dpf.setUpdatetime("20000101000000");
		dpf.setUpdateuserid("");
		dpf.setDelFlag(0);
	}
}
