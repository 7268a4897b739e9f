/*
 * Lets the user change the name stored on the logged-in user, sending the change to the remote
 * Hessian service from a background thread. The shared application user object is edited before
 * the call. UpdateInfoHandler then either persists the new name to dpf and returns RESULT_OK, or
 * restores the old name from dpf.
 */
package com.zendetro.traffic.ha;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TUserDomain;

/**
 * 修改昵称
 */
public class UpdateNickNameActivity extends BaseActivity {

	private ImageView imgLeft;
	private TextView nicknameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_nickname);

		initViews();
		initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		nicknameText = (TextView) findViewById(R.id.nicknameText);

		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(
				R.string.top_title_update_nickname));
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
		findViewById(R.id.updateBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.updateBtn:
			String nickname = nicknameText.getText().toString().trim();
			// The nickname is trimmed first, so whitespace-only input is rejected here.
			if ("".equals(nickname)) {
				Toast.makeText(mContext, "请输入新昵称", Toast.LENGTH_SHORT).show();
				return;
			}

			updateInfo(nickname);
			break;

		default:
			break;
		}
	}

	private void updateInfo(final String nickname) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					Message message = new Message();
					message.what = 1;
					UpdateInfoHandler.sendMessage(message);

					RemoteHessianService remote = HessianUtil
							.getHessianUtil().getRemote(mContext);
					// This is the application's shared user object, modified in place before the
					// server call, which is why both failure branches in the handler copy the name
					// back from dpf.
					TUserDomain userDomain = application.getUserDomain();
					userDomain.setName(nickname);
					boolean flag = remote
							.updateUserInfo(userDomain);
					if (!flag) {

						Message message2 = new Message();
						message2.what = 2;
						UpdateInfoHandler.sendMessage(message2);
					} else {
						Message message3 = new Message();
						message3.what = 3;
						// The edited object travels in obj so the handler can save it on the UI
						// thread.
						message3.obj=userDomain;
						UpdateInfoHandler.sendMessage(message3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message5 = new Message();
					message5.what = 5;
					UpdateInfoHandler.sendMessage(message5);
				}

			}
		}).start();
	}

	/**
	 * 处理线程之后的操作
	 * */
	private Handler UpdateInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getLoadingProgressDialog().setLoadingText("更新中...");
				getLoadingProgressDialog().show();
				break;
			case 2:
				// Undo the in-place rename: dpf still holds the last name the server accepted.
				application.getUserDomain().setName(dpf.getName());
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				TUserDomain userDomain=(TUserDomain) msg.obj;
				// dpf is updated only on success, keeping it the source for rollback on later
				// failures.
				dpf.setName(userDomain.getName());
				application.setUserDomain(userDomain);
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "更新成功", Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the launching activity that the name changed so it can refresh.
				setResult(RESULT_OK);
				finish();
				break;
			case 5:
				application.getUserDomain().setName(dpf.getName());
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
