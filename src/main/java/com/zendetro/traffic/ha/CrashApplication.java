/*
 * Sets up, when the process starts, the video streaming libraries, the map SDK, the image loader,
 * a location service, the vibrator, and a shared Gson and Volley queue. It also rebuilds the
 * current user record from stored preferences. Screens reach these shared objects through the
 * getters and setters. Any screen can replace the user, the selected point of interest or its
 * list, and the other screens then read that value.
 */
package com.zendetro.traffic.ha;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.hik.mcrsdk.MCRSDK;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hikvision.sdk.VMSNetSDK;
import com.zendetro.traffic.ha.datas.DataPreferences;
import com.zendetro.traffic.ha.service.LocationSer;
import com.zendetro.traffic.ha.util.TimeUtil;
import com.zendetro.xnyl.hessian.domain.TUserDomain;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class CrashApplication extends Application {
    private Gson gson;
    private RequestQueue queue;
    public LocationSer locationService;
    public Vibrator mVibrator;
    private TUserDomain userDomain;
    public PoiInfo poiInfo;
    /**
     * Set to an empty list in onCreate, so it stays non-null unless a caller sets null.
     */
    public List<PoiInfo> poiinfos;

    @Override
    public void onCreate(){
        super.onCreate();
        //SDK 视频库初始化
        MCRSDK.init();                                                   //初始化资源
        RtspClient.initLib();                                            //初始化Rtsp
        MCRSDK.setPrint(1, null);                    //是否打印日志

        VMSNetSDK.init(this);

        //百度地图
        poiinfos = new ArrayList<PoiInfo>();
        SDKInitializer.initialize(getApplicationContext());
        //文件缓存
        initImageLoader(getApplicationContext());

        //初始化
        initUserDomain();

        //定位
        locationService = new LocationSer(getApplicationContext());
        // Fetched from the application context, so it lives as long as the process.
        mVibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        SDKInitializer.initialize(getApplicationContext());
        initGsonAndRequestQueue(this);
    }

    /**
     * Both are created in onCreate, so getGson and getQueue return null before it runs.
     */
    private void initGsonAndRequestQueue(Context context) {
        gson = new Gson();
        queue = Volley.newRequestQueue(context);
    }

    /**
     * 初始化
     */
    private void initUserDomain(){
        // Each field is read from the DataPreferences singleton. The two time strings are parsed
        // as 14-digit year-to-second values with the pattern yyyyMMddHHmmss.
        userDomain = new TUserDomain();
        userDomain.setId(DataPreferences.getInstance(getApplicationContext()).getUserId());
        userDomain.setKeyid(DataPreferences.getInstance(getApplicationContext()).getKeyId());
        userDomain.setName(DataPreferences.getInstance(getApplicationContext()).getName());
        userDomain.setSex(DataPreferences.getInstance(getApplicationContext()).getUserSex());
        userDomain.setUsername(DataPreferences.getInstance(getApplicationContext()).getUserName());
        userDomain.setPassword(DataPreferences.getInstance(getApplicationContext()).getPassword());
        userDomain.setCreatetime(TimeUtil.getDateByString(DataPreferences.getInstance(getApplicationContext()).getCreatetime(), "yyyyMMddHHmmss"));
        userDomain.setCreateuserid(DataPreferences.getInstance(getApplicationContext()).getCreateuserid());
        userDomain.setUpdatetime(TimeUtil.getDateByString(DataPreferences.getInstance(getApplicationContext()).getUpdatetime(), "yyyyMMddHHmmss"));
        userDomain.setUpdateuserid(DataPreferences.getInstance(getApplicationContext()).getUpdateuserid());
        userDomain.setDelFlag(DataPreferences.getInstance(getApplicationContext()).getDelFlag());
    }
    	
    /**
     * 文件缓存
     * @param context
     */
    public static void initImageLoader(Context context) {
        // Images are cached on disk but not in memory, and are decoded with whole-number sample
        // sizes in RGB_565. That format uses two bytes per pixel against four for ARGB_8888.
        @SuppressWarnings("deprecation")
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();	
 
        // Loader threads run two below normal priority and serve the newest requests first. Only
        // one size per image is kept in memory, and disk files are named by MD5. The disk cache is
        // capped at 50 MB (50*1024*1024 = 52,428,800 bytes) or 1000 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY -2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(1000)
                .defaultDisplayImageOptions(options)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config); 
    }
    
    /**
     * Replaces only the in-memory user; this setter does not write the stored preferences.
     */
    public void setUserDomain(TUserDomain userDomain) {
        this.userDomain = userDomain;
    }

    public TUserDomain getUserDomain() {
        return userDomain;
    }

    public List<PoiInfo> getPoiinfos() {
        return poiinfos;
    }

    public void setPoiinfos(List<PoiInfo> poiinfos) {
        this.poiinfos = poiinfos;
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public Gson getGson() {
        return gson;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public RequestQueue getQueue() {
        return queue;
    }

    public void setQueue(RequestQueue queue) {
        this.queue = queue;
    }
}
