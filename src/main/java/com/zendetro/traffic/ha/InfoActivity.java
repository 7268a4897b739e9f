/*
 * Shows a paged list of news items from the remote service. Pull-down reloads from page 1 and
 * pull-up fetches the next page. Each fetch runs loadInfos on a new thread, which calls the
 * service, appends any rows to infoList and posts a status code to InfoHandler. The handler
 * updates the adapter, the empty view or a toast on the main thread. pageNum and flag, shared by
 * the pull callbacks and the fetch thread, record the last page that returned data and whether the
 * end was reached. Tapping a row opens InfoDetailActivity with that item.
 */
package com.zendetro.traffic.ha;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendetro.traffic.ha.adapter.InfoAdapter;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.entity.TNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoActivity extends BaseActivity {

	private ImageView imgLeft;
	private PullToRefreshListView infoListView;
	private InfoAdapter infoAdapter;
	private TextView emptyTV;
	/**
	 * Also the page size sent to the server; a page shorter than this marks the end of the list.
	 */
	private int pageSize = 5;// 每页加载的条数
	/**
	 * Advanced only after a page returns rows, so a pull-up that throws asks for the same next
	 * page again.
	 */
	private int pageNum = 1;// 当前页数
	private List<TNews> infoList = new ArrayList<TNews>();

	/**
	 * While true, loadInfos posts code 4 without calling the server; only a pull-down clears it.
	 */
	private boolean flag = false;// 是否加载完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_list);
		initViews();
		initEvents();
		// 绑定emptyView视图
		infoListView.setEmptyView(emptyTV);
		// 绑定adapter视图
		infoAdapter = new InfoAdapter(mContext);
		infoListView.setAdapter(infoAdapter);
		// 绑定事件delegate
		infoListView.setMode(Mode.BOTH);
		infoListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing and resetting before loading page 1 makes the reload replace the list
				// instead of appending to it.
				infoList.clear();
				flag = false;
				loadInfos(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example with pageSize 5: page 1 returns 5 rows, so pageNum is 1 and this asks
				// for page 2; 3 rows there make 8 in total, set pageNum to 2 and set flag, so the
				// next pull-up only shows the toast.
				loadInfos(pageNum + 1);
			}
		});
		infoListView.setOnItemClickListener(new InfoItemClickListener());
		loadInfos(1);
	}

	/** 初始化组件 */
	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		infoListView = (PullToRefreshListView) findViewById(R.id.infoListView);
		emptyTV = (TextView) findViewById(R.id.emptyTV);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_info));
	}

	/** 初始化事件监听 */
	private void initEvents() {
		imgLeft.setOnClickListener(this);
	}

	/** 加载资讯 */
	private void loadInfos(final int pagenum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (flag) {
						Message message = new Message();
						message.what = 4;
						// Code 4 is still sent so the handler calls onRefreshComplete and the pull
						// indicator stops.
						InfoHandler.sendMessage(message);
					} else {
						RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(InfoActivity.this);
						Map<String, String> conditionMap = new HashMap<String, String>();
						conditionMap.put("delflag", "0");
						List<TNews> _newsList = remote.getNewsByPage(pagenum, pageSize, conditionMap);
						Log.i("InfoActivity", "pagenum=" + pagenum);
						Log.i("InfoActivity", "pageSize=" + pageSize);
						Log.i("InfoActivity", "_newsList.size()=" + _newsList.size());
						// Code 2 is posted only when the very first page is empty; an empty later
						// page takes the next branch instead.
						if (_newsList.isEmpty() && infoList.isEmpty()) {
							Message message = new Message();
							message.what = 2;
							InfoHandler.sendMessage(message);
						} else if (_newsList.isEmpty() && !infoList.isEmpty()) {
							flag = true;
							Message message = new Message();
							message.what = 4;
							InfoHandler.sendMessage(message);
						} else {
							if (_newsList.size() < pageSize) {
								flag = true;
							}
							infoList.addAll(_newsList);
							pageNum = pagenum;
							Message message = new Message();
							message.what = 3;
							InfoHandler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					// Any exception ends here, including a null list from the server failing at
					// size(); pageNum and flag stay unchanged.
					Message message = new Message();
					message.what = 5;
					InfoHandler.sendMessage(message);
				}

			}
		}).start();
	}

	/**
	 * The no-argument Handler binds to the looper of the main thread that builds the activity, so
	 * these view updates run on the UI thread.
	 */
	private Handler InfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 无资讯数据
				emptyTV.setText("暂无资讯");
				break;
			case 3:// 加载成功
				infoAdapter.setData(infoList);
				break;
			case 4:// 没有更多资讯
				Toast.makeText(InfoActivity.this, "没有更多资讯了", Toast.LENGTH_SHORT).show();
				break;
			case 5:// 查询出错
				emptyTV.setText("查询出错");
				Toast.makeText(InfoActivity.this, "查询出错", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs for every code, so the pull indicator stops whatever the outcome.
			infoListView.onRefreshComplete();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		default:
			break;
		}
	}

	class InfoItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The row's object is passed as a Serializable extra under "infoDomain", the key
			// InfoDetailActivity reads.
			TNews infoDomain = (TNews) parent.getItemAtPosition(position);
			Intent intent = new Intent(mContext, InfoDetailActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("infoDomain", infoDomain);
			intent.putExtras(b);
			startActivity(intent);
		}

	}

}
