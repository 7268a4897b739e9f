/*
 * Collects username, password, real name, sex and phone number, then registers the user with the
 * remote Hessian service on a background thread. onClick checks the text fields and calls
 * registration(). That method builds a TUserDomain with an MD5-hashed password and a numeric sex
 * code, then calls register. The worker reports progress and outcome to registrationHandler as
 * message codes: 1 start, 2 server refusal, 3 success and 5 exception. The handler shows or
 * dismisses the loading dialog and toasts on the UI thread.
 */
package com.zendetro.traffic.ha;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.util.MD5Util;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TUserDomain;

/**
 * 注册界面
 */
public class RegistrationActivity extends BaseActivity {
	
	
	/**
	 * Current sex label, copied from m_arr by the spinner listener; it stays null until
	 * onItemSelected first fires.
	 */
	private String sexual;
	private Spinner _spin;
	
    /**
     * Display labels for the spinner; registration maps "男" to sex code "1" and "女" to "0".
     */
    private static final String[] m_arr = {"男", "女"};
    private ImageView imgLeft;
	private EditText userNameET;
	private EditText passwordET;
	private EditText nameET;
	private EditText sexualET;
	private EditText phoneNoET;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		
		initViews();
		initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		userNameET=(EditText) findViewById(R.id.userNameET);
		passwordET=(EditText) findViewById(R.id.passwordET);
		nameET=(EditText) findViewById(R.id.nameET);
		phoneNoET=(EditText) findViewById(R.id.phoneNoET);

		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_registration));	
		
       _spin = (Spinner) findViewById(R.id.SpinnerId); 
       ArrayAdapter<String> ada = new ArrayAdapter<String>(this, android.R.layout.test_list_item, m_arr);  
       ada.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
         
       _spin.setAdapter(ada);
       _spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
		       public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
		    	   // position indexes m_arr directly because the adapter was built from this same
		    	   // array, so selecting row 1 stores "女".
		    	   sexual=m_arr[position];
		        	parent.setVisibility(View.VISIBLE);  
		       }  
		       
		       public void onNothingSelected(AdapterView<?> parent) {  
		   
		       }  
       });
	}


	private void initEvents() {
		imgLeft.setOnClickListener(this);
		
		findViewById(R.id.nextRegisBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.nextRegisBtn:
			String userName=userNameET.getText().toString().trim();
			String password=passwordET.getText().toString().trim();
			String name=nameET.getText().toString().trim();
			String phoneNo=phoneNoET.getText().toString().trim();
			
			// Checks run in form order and stop at the first empty field, so one click shows at
			// most one toast; since the text was trimmed, whitespace-only input counts as empty.
			if("".equals(userName)){
				Toast.makeText(mContext, "输入用户名", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(password)){
				Toast.makeText(mContext, "输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(name)){
				Toast.makeText(mContext, "输入姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(sexual)){
				Toast.makeText(mContext, "输入性别", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(phoneNo)){
				Toast.makeText(mContext, "输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			registration(userName,password,name,sexual,phoneNo);
			break;
		}
	}

	
	private void registration(final String userName,final String password,final String name,final String sexual,final String phoneNo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Code 1 is sent before any network work so the handler can show the "注册中..."
					// dialog; the worker thread itself must not touch views.
					Message message=new Message();
					message.what=1;
					registrationHandler.sendMessage(message);
					
					RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(
							mContext);
					
					TUserDomain _userDomain=new TUserDomain();
					_userDomain.setUsername(userName);
					// Only the MD5 digest of the password is sent to the server, never the typed
					// text.
					_userDomain.setPassword(MD5Util.toMd5(password));
					_userDomain.setName(name);
					
					// If sexual matches neither label, setSex is never called and the field keeps
					// whatever TUserDomain defaults to.
					if("男".equalsIgnoreCase(sexual)){
						_userDomain.setSex("1");
					}
					if("女".equalsIgnoreCase(sexual)){
						_userDomain.setSex("0");
					}
					
					// The phone number is sent in the keyid field.
					_userDomain.setKeyid(phoneNo);
					
					TUserDomain userDomain=remote.register(_userDomain);
					
					// Success requires a returned user with a non-null id; any other reply becomes
					// code 2, carrying the server's resultMsg for the toast.
					if(userDomain!=null&&userDomain.getId()!=null){
						Message message3=new Message();
						message3.what=3;
						registrationHandler.sendMessage(message3);
					}else{
						Message message2=new Message();
						message2.what=2;
						message2.obj=userDomain.getResultMsg();
						registrationHandler.sendMessage(message2);
					}
				} catch (Exception e) {
					// Any exception thrown by getRemote, MD5Util or register ends as code 5, so
					// the dialog is still dismissed.
					e.printStackTrace();
					Message message=new Message();
					message.what=5;
					registrationHandler.sendMessage(message);
				}

			}
		}).start();
	}
	
	/**
	 * 处理线程之后的操作
	 * */
	private Handler registrationHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler is bound to the looper of the thread that created the
			// activity, so these UI calls run on the main thread. Only code 3 closes the screen;
			// after 2 or 5 the form stays filled for another try.
			switch (msg.what) {
			case 1:
				getLoadingProgressDialog().setLoadingText("注册中...");
				getLoadingProgressDialog().show();
				break;
			case 2:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext,"注册失败,"+msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext,"注册成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 5:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext,"注册出错", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
