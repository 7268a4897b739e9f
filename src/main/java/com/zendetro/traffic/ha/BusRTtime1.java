/*
 * Shows live bus positions for one line and direction, using the station names, numbers and
 * distances passed in the Intent. Selecting a waiting station starts a background poller. Every 10
 * seconds it posts message 1 to mark that station, calls the remote Hessian service for nearby
 * buses, then posts message 2. The handler then draws up to four buses ahead onto the horizontal
 * station strip, fills the summary text and alerts when the nearest bus is close enough. A
 * checkbox adds or removes the line in a local ORMLite table keyed by "lineid|linedir". The static
 * arrays are shared by the adapter, handler and listener, and initDatas must fill them before the
 * spinners are set up.
 */
package com.zendetro.traffic.ha;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontialListView;
import com.j256.ormlite.dao.Dao;
import com.zendetro.traffic.ha.datas.CollectLineDomain2;
import com.zendetro.traffic.ha.datas.DatabaseHelper;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.util.Network;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.VCarStationDomain;
import com.zendetro.xnyl.hessian.domain.VCarStationListDomain;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BusRTtime1 extends BaseActivity {
	private SoundPool pool;
	private Vibrator vib;
	private int sourceid;
	private String lineid = "";
	private int linedir;
	private String linename;
	private String linetime;

	/**
	 * Station names for the strip, one per station index; static, so every instance shares it and
	 * each onCreate rebuilds it.
	 */
	private static String[] dataObjects = null;
	/**
	 * Marker code per station index, read by getView: the handler sets 2 on the selected station,
	 * 1 where a bus is, 3 in the bus-at-station case, and 0 otherwise.
	 */
	private static Integer[] imgObjects = null;

	private HorizontialListView listview;

	private TextView line_name = null;
	private TextView line_time = null;

	private Spinner waitingStationSpinner = null;
	private Spinner remindSpinner = null;
	private Spinner distanceSpinner = null;

	private TextView nearBusInfo = null;

	private CheckBox checkBoxCollect ;
	private ArrayAdapter<CharSequence> waitingStationAdapter = null;
	private ArrayAdapter<CharSequence> remindAdapter = null;
	private ArrayAdapter<CharSequence> distanceAdapter = null;

	private List<CharSequence> stationNameList = new ArrayList<CharSequence>();
	private List<CharSequence> remindList = new ArrayList<CharSequence>();
	private List<CharSequence> distanceList = new ArrayList<CharSequence>();
	private String businfo1 = "";
	private String businfo2 = "";
	private String businfo3 = "";
	private String businfo4 = "";
	/**
	 * Strip indexes where buses were drawn on the last update, so message 1 can reset them to 0;
	 * -1 means nothing was drawn.
	 */
	private int lastZhan1 = -1;
	private int lastZhan2 = -1;
	private int lastZhan3 = -1;
	private int lastZhan4 = -1;
	/**
	 * Index of the previously selected station, used to clear its marker when the selection moves.
	 */
	private int lastLocation = -1;
	/**
	 * Stations between the nearest bus and the waiting station, or -1 when the last reply had no
	 * bus ahead.
	 */
	private int numZhanbus1 = -1;
	/**
	 * Set when an alert fires and cleared only when the selected station changes.
	 */
	private Boolean isnoise = false;
	private ArrayList<String> stationnamelist;
	private ArrayList<String> stationnolist;
	private ArrayList<String> stationdistancelist;
	private VCarStationListDomain carStationListDomain;
	/**
	 * Station number of the selected station, parsed from stationnolist and subtracted from each
	 * bus's station number.
	 */
	private int cunrentStaionNo;
	private int currentS;
	private String selectStop;
	/**
	 * Current poller; each new selection interrupts it and replaces it.
	 */
	private Thread thread;

	/**
	 * Maps the remind spinner position to the alert: 0 vibrates for 3 s and plays the sound, 1
	 * only plays the sound, 2 only vibrates, and any other position only shows the toast. The loop
	 * argument 4 plays the sound once and then repeats it four times.
	 */
	public void setListenType() {
		if (remindSpinner.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(), "车辆即将到站",
					Toast.LENGTH_SHORT).show();
			vib.vibrate(3000);
			pool.play(sourceid, 1, 1, 0, 4, 1);

		} else if (remindSpinner.getSelectedItemPosition() == 1) {
			Toast.makeText(getApplicationContext(), "车辆即将到站",
					Toast.LENGTH_SHORT).show();
			pool.play(sourceid, 1, 1, 0, 4, 1);

		} else if (remindSpinner.getSelectedItemPosition() == 2) {
			Toast.makeText(getApplicationContext(), "车辆即将到站",
					Toast.LENGTH_SHORT).show();
			vib.vibrate(3000);
		} else {
			Toast.makeText(getApplicationContext(), "车辆即将到站",
					Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The three station lists must be present and of equal length, because initDatas and the
		// handler index them with the same position.
		Intent intent = getIntent();
		linename = intent.getStringExtra("linename");
		linetime = intent.getStringExtra("startEndTime");
		lineid = intent.getStringExtra("lineid");
		linedir = intent.getIntExtra("linedir", 0);
		stationnamelist = (ArrayList<String>) intent
				.getSerializableExtra("stationnamelist");
		stationnolist = (ArrayList<String>) intent
				.getSerializableExtra("stationnolist");
		stationdistancelist = (ArrayList<String>) intent
				.getSerializableExtra("stationdistancelist");

		setContentView(R.layout.rttime_zp1);

		// Order matters: initViews binds the widgets, initDatas fills the arrays and lists, and
		// initSpinners attaches the adapters, whose selection starts polling.
		initViews();
		initDatas();
		initSpinners();
		vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

		// Up to 10 streams on the system stream; sourceid is the loaded sound that setListenType
		// plays.
		pool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		sourceid = pool.load(this, R.raw.gps, 0);

		Dao<CollectLineDomain2, Integer> dao;
		try {
			dao = DatabaseHelper.getInstance(mContext)
					.getCollectLineRealTimeDao();
			List<CollectLineDomain2> list = dao.queryForAll();
			CollectLineDomain2 collectLine = new CollectLineDomain2();
			collectLine.setId(lineid + "|" + linedir);
			collectLine.setLineId(lineid);
			collectLine.setDirection(linedir);
			collectLine.setLineName(linename);
			collectLine.setLineTime(linetime);
			
			// Pre-checks the box when the stored list holds an entry equal to one built from this
			// line's fields.
			if(list.contains(collectLine)){
				// The listener is attached only afterwards, so this pre-check does not write to
				// the database again.
				checkBoxCollect.setChecked(true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		CompoundButton.OnCheckedChangeListener cblistener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					try {
						Dao<CollectLineDomain2, Integer> dao = DatabaseHelper.getInstance(mContext)
								.getCollectLineRealTimeDao();
						CollectLineDomain2 collectLineDomain2 = new CollectLineDomain2();
						collectLineDomain2.setId(lineid
								+ "|" + linedir);
						collectLineDomain2.setLineId(lineid);
						collectLineDomain2.setDirection(linedir);
						collectLineDomain2.setLineName(linename);
						collectLineDomain2.setLineTime(linetime);
						// createOrUpdate uses the fixed id "lineid|linedir", so checking the box
						// again updates the row and adds no duplicate.
						dao.createOrUpdate(collectLineDomain2);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				else{
					try {
						Dao<CollectLineDomain2, Integer> dao = DatabaseHelper.getInstance(mContext)
								.getCollectLineRealTimeDao();
						CollectLineDomain2 collectLineDomain2 = new CollectLineDomain2();
						collectLineDomain2.setId(lineid
								+ "|" + linedir);
						collectLineDomain2.setLineId(lineid);
						collectLineDomain2.setDirection(linedir);
						collectLineDomain2.setLineName(linename);
						collectLineDomain2.setLineTime(linetime);
						// Delete uses the same composite id, so it removes the row stored when the
						// box was checked.
						dao.delete(collectLineDomain2);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}

		};
		checkBoxCollect.setOnCheckedChangeListener(cblistener);
	}

	private void initViews() {
		final ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
		final TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

		line_name = (TextView) findViewById(R.id.rtime_router);
		line_time = (TextView) findViewById(R.id.rtime_startendtime);
		checkBoxCollect = (CheckBox) findViewById(R.id.checkBoxCollect);

		waitingStationSpinner = (Spinner) findViewById(R.id.rtime_waitingstation);
		remindSpinner = (Spinner) findViewById(R.id.alert_mode);
		distanceSpinner = (Spinner) findViewById(R.id.rtime_stationsalert);

		nearBusInfo = (TextView) findViewById(R.id.rtime_tostartstation_tips);

		listview = (HorizontialListView) findViewById(R.id.listview);
		listview.setAdapter(mAdapter);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusRTtime1.this.finish();
			}
		});

		txtTitle.setText(getResources().getString(R.string.top_title_bus_now));
	}

	private void initDatas() {

		// Both arrays hold one slot per station, in the same order as the name, number and
		// distance lists.
		dataObjects = new String[stationnamelist.size()];
		imgObjects = new Integer[stationnamelist.size()];
		if (!stationnamelist.isEmpty()) {
			for (int i = 0; i < stationnamelist.size(); i++) {
				dataObjects[i] = stationnamelist.get(i);
				imgObjects[i] = 0;

				stationNameList.add(stationnamelist.get(i).toString());

				// Remembers the waiting station by name across screens. For example, with the
				// saved name "X" and stations [A, X, B], findStaionNo becomes 1, but only if it is
				// still -1.
				if (Network.findStaionNo == -1 && Network.findStaionName != ""
						&& Network.findStaionName.equals(stationnamelist.get(i).toString())) {
					Network.findStaionNo = i;
				}
			}
		}

		// The order of these entries is the position mapping used in setListenType.
		remindList.add("震动+响铃");
		remindList.add("只响铃");
		remindList.add("只震动");
		remindList.add("静音");

		// Position p means an alert at p+1 stations or fewer, so there are five choices from 1 to
		// 5 stations.
		distanceList.add("距离一站提醒");
		distanceList.add("距离二站提醒");
		distanceList.add("距离三站提醒");
		distanceList.add("距离四站提醒");
		distanceList.add("距离五站提醒");

		line_name.setText(linename);
		line_time.setText(linetime);
	}

	private void initSpinners() {
		waitingStationSpinner.setPrompt("选择站点");
		waitingStationAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, stationNameList);
		waitingStationAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		waitingStationSpinner.setAdapter(waitingStationAdapter);
		waitingStationSpinner
				.setOnItemSelectedListener(new SpinnerSelectedListener());
		// Reselects the remembered station, or else the last one. The selection fires
		// SpinnerSelectedListener, which starts the first poller.
		if (Network.findStaionNo != -1) {
			waitingStationSpinner.setSelection(Network.findStaionNo);
		} else {
			waitingStationSpinner.setSelection(stationnamelist.size() - 1);
		}

		remindSpinner.setPrompt("提醒方式");
		remindAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, remindList);
		remindAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		remindSpinner.setAdapter(remindAdapter);
		remindSpinner.setOnItemSelectedListener(new SpinnerSelectedListener2());

		distanceSpinner.setPrompt("选择距离提醒");
		distanceAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, distanceList);
		distanceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		distanceSpinner.setAdapter(distanceAdapter);
		distanceSpinner.setOnItemSelectedListener(new SpinnerSelectedListener3());

	}

	public class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// Saves the name so the same station is reselected next time; selectStop is the
			// station number sent to the service.
			Network.findStaionName = dataObjects[position];
			selectStop = stationnolist.get(position);
			
			// The old poller leaves its loop when its sleep throws InterruptedException, so only
			// one thread keeps polling.
			if (thread != null) {
				thread.interrupt();
			}
			thread = new Thread(new ThreadShow());
			thread.start();

		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	public class SpinnerSelectedListener2 implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	public class SpinnerSelectedListener3 implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Only updates the marker array; the strip redraws when message 2 calls notifyDataSetChanged.
	 */
	void changeimg(int index, int image) {

		imgObjects[index] = image;
	}

	/**
	 * Created on the thread that built the activity, so both messages run on the UI thread.
	 * Message 1 resets old markers and marks the selected station; message 2 renders the service
	 * reply.
	 */
	Handler HHhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				currentS = waitingStationSpinner.getSelectedItemPosition();

				if (lastZhan1 != -1) {
					changeimg(lastZhan1, 0);
				}
				if (lastZhan2 != -1) {
					changeimg(lastZhan2, 0);
				}
				if (lastZhan3 != -1) {
					changeimg(lastZhan3, 0);
				}
				if (lastZhan4 != -1) {
					changeimg(lastZhan4, 0);
				}
				// Moving to another station clears its old marker and the alert flag.
				if (lastLocation != -1 && lastLocation != currentS) {
					changeimg(lastLocation, 0);
					isnoise = false;
				}
				lastLocation = currentS;
				changeimg(currentS, 2);
				// Keeps the numeric station number for the distance math in message 2.
				cunrentStaionNo = Integer.parseInt(stationnolist.get(currentS)
						.toString());
				selectStop = String.valueOf(cunrentStaionNo);
			} else if (msg.what == 2) {
				
				// Only a reply with result code "000000" is drawn; a null reply or any other code
				// leaves the screen unchanged.
				if (carStationListDomain != null
						&& "000000"
								.equals(carStationListDomain.getResultError())) {
					List<VCarStationDomain> result = carStationListDomain
							.getResultList();

					if (result == null || result.isEmpty()) {
						return;
					}
					
					String  lastDistance = "0";
					int i = 0;
					numZhanbus1 = -1;
					for (VCarStationDomain domaintemp : result) {
						String _prenearsno = domaintemp.getPrenearsno();
						String busName= domaintemp.getBuslicname();
						String nameZhan = domaintemp.getStaname(); 
						
						// The bus's station number must be numeric for parseInt.
						int newbusNo = Integer.parseInt(_prenearsno);
						
						// number of stations between the bus and the selected station
						int numZhan = cunrentStaionNo
								- newbusNo;
						// Only buses before the selected station are counted, and i counts just
						// those. For example, with the selected number 12 and a bus at 9, numZhan
						// is 3 and its marker goes three strip positions before the selected
						// index.
						if (numZhan > 0) {
							
							double juliZhan = 0;
							 
							// Sums the distance entries of the numZhan segments leading up to the
							// selected index; a bad entry or index sets the total to 1000.
							for(int tempi = 0;tempi < numZhan;tempi++){
								try {
									if(stationdistancelist != null){
										juliZhan += Integer.parseInt(stationdistancelist.get(currentS - numZhan + tempi));
									}
								} catch (Exception e) {
									juliZhan = 1000;
								}
							}
							
							// Builds text such as "3站（bus name，station name 站）".
							String businfo = String.valueOf(numZhan) + "站（"+busName+"，"+nameZhan+" 站）";
							// The first counted bus is the nearest; its stop count alone drives
							// the alert below.
							if (i == 0) {
								lastZhan1 = currentS - numZhan;
								businfo1 = "最近公交："+businfo;
								numZhanbus1 = numZhan;
								if(numZhan == 0){
									changeimg(currentS, 3);
								}else
									changeimg(currentS - numZhan, 1);
							} else if (i == 1) {
								lastZhan2 = currentS - numZhan;
								businfo2 = "下一公交："+businfo;
								if(numZhan == 0){
									changeimg(currentS, 3);
								}else
									changeimg(currentS - numZhan, 1);
							} else if (i == 2) {
								lastZhan3 = currentS - numZhan;
								businfo3 = "下一公交："+businfo;
								if(numZhan == 0){
									changeimg(currentS, 3);
								}else
									changeimg(currentS - numZhan, 1);
							} else if (i == 3) {
								lastZhan4 = currentS - numZhan;
								businfo4 = "下一公交："+businfo;
								if(numZhan == 0){
									changeimg(currentS, 3);
									break;
								}else
									changeimg(currentS - numZhan, 1);
								// After the fourth counted bus the loop ends, so at most four
								// buses are shown.
								break;
							}
							i++;
						}
					
					}

					// Joins the non-empty lines with newlines, nearest bus first.
					String textStr = "";
					if (businfo1 != "") {
						textStr += businfo1;
					}
					if (businfo2 != "") {
						textStr += "\n" + businfo2;
					}
					if (businfo3 != "") {
						textStr += "\n" + businfo3;
					}
					if (businfo4 != "") {
						textStr += "\n" + businfo4;
					}

					nearBusInfo.setText(textStr);
					
					// Cleared so that buses from this reply do not carry over into the next one.
					businfo1 = "";
					businfo2 = "";
					businfo3 = "";
					businfo4 = "";
					// Alerts when the nearest bus is within the chosen distance. For example,
					// spinner position 2 alerts at 3 stations or fewer. The value -1 means no bus
					// ahead in this reply.
					if (numZhanbus1 <= distanceSpinner.getSelectedItemPosition() + 1
							&& numZhanbus1 > -1 
							&& !(numZhanbus1 == 0 && Math.abs(Double.valueOf(lastDistance)) > 10  && isnoise)) {
						isnoise = true;
						setListenType();
					}
					// Redraws the strip with the markers set above.
					mAdapter.notifyDataSetChanged();
				} else {
					// An unusable reply returns without calling super.handleMessage.
					return;
				}
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Supplies one item per station; getView inflates a fresh item on every call and picks the
	 * icon from the marker code.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {

		public int getCount() {
			return dataObjects.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) BusRTtime1.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View retval = inflater.inflate(R.layout.viewitem, parent, false);
			ImageView image1 = (ImageView) retval.findViewById(R.id.image1);
			image1.setScaleType(ImageView.ScaleType.FIT_END);
			TextView title = (TextView) retval.findViewById(R.id.title);
			title.setText(dataObjects[position]);

			switch (imgObjects[position]) {
			case 0:
				image1.setImageResource(R.drawable.lk);
				break;
			case 1:
				image1.setImageResource(R.drawable.lk_red);
				break;
			case 2:
				image1.setImageResource(R.drawable.lk_greenpeople);
				break;
			case 3:
				image1.setImageResource(R.drawable.lk_redpeople);
				break;
			}

			return retval;
		}

	};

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

	/**
	 * Loop condition for the poller; onDestroy clears it so the next check ends the loop.
	 */
	boolean flag = true;

	@Override
	public void onDestroy() {
		flag = false;
		if (thread != null) {
			thread.interrupt();
		}
		// Releases the loaded sounds when the screen goes away.
		pool.release();
		super.onDestroy();
	}

	/**
	 * Polls while the network check and Network.handler both hold; if either fails, the thread
	 * exits and does not retry.
	 */
	class ThreadShow implements Runnable {

		@Override
		public void run() {
			while (flag) {
				try {
					if (Network.Check(BusRTtime1.this)&&Network.handler) {
						
						// Sent before the remote call, so the selected-station marker and
						// selectStop are refreshed first.
						Message message = new Message();
						message.what = 1;
						HHhandler.sendMessage(message);
						
						RemoteHessianService remote = HessianUtil.getHessianUtil()
								.getRemote(BusRTtime1.this);
						// A blocking network call, so it runs here and not on the UI thread; the
						// handler reads the stored result when message 2 arrives.
						carStationListDomain = remote.getNearBusInfoByLineId(
								BusRTtime1.this.lineid, BusRTtime1.this.selectStop,BusRTtime1.this.linedir);
						
						Message message2 = new Message();
						message2.what = 2;
						HHhandler.sendMessage(message2);
						// Sets the 10-second interval between updates.
						Thread.sleep(10000);
						
					}
					else
					{
						break;
					}
				} catch (InterruptedException e) {
					// interrupted when another station is selected or the activity is destroyed
					break;
				} catch (Exception e) {
					// Any other failure is printed, and the thread retries after the same
					// 10-second wait.
					e.printStackTrace();
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e1) {
						break;
					}
				}
			}
		}
	}
}
