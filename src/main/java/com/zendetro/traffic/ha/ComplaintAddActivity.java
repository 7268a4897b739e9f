/*
 * Lets the user write a complaint or suggestion, attach up to three pictures from the gallery or
 * camera, and send it to the server. updateView takes a picture option's text and posts a message
 * to UpdateInfoHandler on the UI thread, which starts the gallery picker or the camera.
 * onActivityResult decodes the returned image, stores a Base64 JPEG in bts and a preview in
 * bitmaps, and refreshes the grid. Sending runs on a background thread: each stored picture is
 * uploaded under this screen's guid, then a TComplaint carrying that guid is submitted.
 * ComplaintHandler shows progress, success or failure.
 */
package com.zendetro.traffic.ha;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.ha.util.Base64Encoder;
import com.zendetro.traffic.ha.util.Bimp;
import com.zendetro.traffic.ha.util.CrashHandler;
import com.zendetro.traffic.ha.util.FileUtils;
import com.zendetro.traffic.ha.util.HessianUtil;
import com.zendetro.traffic.ha.util.TT;
import com.zendetro.traffic.ha.view.PicSelectPopupWindow;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.entity.TComplaint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ComplaintAddActivity extends BaseActivity {
    private GridView noScrollgridview;
    private GridAdapter adapter;
    private PicSelectPopupWindow picSelectPopupWindow;
    ImageView imgPicSelect;
    private ImageView imgLeft;
    private EditText contentET;
    private EditText phoneno;
    List<Uri> uris = new ArrayList<Uri>();
    /**
     * Each attached picture as the byte form of the Base64 text from compressionPic, in attach
     * order. Its size is the three-picture cap checked before the popup opens, and every entry is
     * uploaded on send.
     */
    List<byte[]> bts = new ArrayList<byte[]>();
    /**
     * Preview bitmap for each picture. It is added in the same step as its bts entry, so index i
     * in both lists names the same picture.
     */
    List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Created once per screen instance. It links the uploads to the complaint: it is the guid
     * query parameter of every upload and the complaint's image info.
     */
    String guid = UUID.randomUUID().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_add);
        // The default handler covers uncaught exceptions on every thread, including the worker
        // threads this screen starts.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        initViews();
        initEvents();
    }

    private void initViews() {
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        contentET = (EditText) findViewById(R.id.contentET);
        phoneno = (EditText) findViewById(R.id.phoneno);
        // The phone field is prefilled with the key id from the inherited dpf, and the user may
        // edit it before sending.
        phoneno.setText(dpf.getKeyId());
        imgLeft.setVisibility(View.VISIBLE);
        txtTitle.setText(getResources().getString(R.string.top_title_hot_line));
        imgPicSelect = (ImageView) findViewById(R.id.imgPicSelect);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        // update starts the adapter's refresh thread, which posts a data-change notice back to the
        // UI thread.
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Only a tap on the position equal to the size of Bimp.tempSelectBitmap reacts.
                // For example, with that list empty, a tap on position 0 (the add tile) opens the
                // chooser, and other taps do nothing.
                if (arg2 == Bimp.tempSelectBitmap.size()) {
                        // Below three attached pictures another may be added; at three a toast
                        // refuses.
                        if (bts.size()<3){
                            List<String> typeList = new ArrayList<String>();
                            typeList.add("选择相册");
                            typeList.add("拍照");
                            // updatePicS compares the chosen text against these same two labels,
                            // so the strings here and there must stay identical.
                            picSelectPopupWindow = new PicSelectPopupWindow(mContext, typeList, "拍照");
                            picSelectPopupWindow.showAtLocation(findViewById(R.id.imgPicSelectlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }else{
                            Toast.makeText(mContext, "最多不超过三张照片", Toast.LENGTH_SHORT).show();
                        }
                }
            }
        });
    }

    private void initEvents() {
        // The activity is the click listener for all four views, and onClick dispatches on the
        // view id.
        imgLeft.setOnClickListener(this);
        findViewById(R.id.imgPicSelect).setOnClickListener(this);
        findViewById(R.id.txtCall).setOnClickListener(this);
        findViewById(R.id.txtSend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPicSelect:
                // Same three-picture cap as the grid tap path.
                if (bts.size() >= 3) {
                    Toast.makeText(mContext, "最多不超过三张照片", Toast.LENGTH_SHORT).show();
                    break;
                }
                List<String> typeList = new ArrayList<String>();
                typeList.add("选择相册");
                typeList.add("拍照");
                picSelectPopupWindow = new PicSelectPopupWindow(mContext, typeList, "拍照");
                picSelectPopupWindow.showAtLocation(findViewById(R.id.imgPicSelectlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.txtCall:
                // ACTION_CALL places the call directly instead of opening the dialer, and it needs
                // the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:96520"));
                startActivity(intent);
                break;
            case R.id.txtSend:
                // Trimming makes whitespace-only content count as empty, which blocks sending. The
                // phone is sent trimmed even when empty.
                String content = contentET.getText().toString().trim();
                String phone =  phoneno.getText().toString().trim();	
                if ("".equals(content)) {
                    Toast.makeText(mContext, "请输入投诉建议内容", Toast.LENGTH_SHORT).show();
                } else {
                    sendComplaint(content,phone);
                }
                break;
            case R.id.imgLeft:
                finish();
                break;
        }
    }

    /**
     * Network work runs off the UI thread and reports through ComplaintHandler: code 1 before it
     * starts, 3 once the complaint call returns, and 5 on any exception. Uploads are issued in
     * attach order before the complaint, so an exception in any upload skips the complaint and
     * reports failure.
     */
    private void sendComplaint(final String content,final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                   Message message = new Message();
                   message.what = 1;
                   ComplaintHandler.sendMessage(message);
                   String picupurl = HessianUtil.getServerUrl() + "haianservice/uploadImage?guid="+guid;
				   for (byte[] ppt : bts) {
					   TT.uploadimg(ppt,picupurl);
				   }
                   RemoteHessianService remote = HessianUtil.getHessianUtil()
                                .getRemote(ComplaintAddActivity.this);
                   TComplaint complaint = new TComplaint();
                   complaint.setComplaintContent(content);
                   complaint.setImageinfo(guid);
                   complaint.setComplaintPhone(phone);
                   // Success is posted only after addTComplaint returns without throwing.
                   remote.addTComplaint(complaint);
                   Message message3 = new Message();
                   message3.what = 3;
                   ComplaintHandler.sendMessage(message3);
                } catch (Exception e){
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 5;
                    ComplaintHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Bound to the thread that builds the activity, the UI thread, so it may touch the dialog and
     * finish the screen. Code 3 closes the screen; code 5 leaves it open with the same text,
     * pictures and guid for another try.
     */
    private Handler ComplaintHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getLoadingProgressDialog().setLoadingText("发送中...");
                    getLoadingProgressDialog().show();
                    break;
                case 3:
                    getLoadingProgressDialog().dismiss();
                    Toast.makeText(ComplaintAddActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 5:
                    getLoadingProgressDialog().dismiss();
                    Toast.makeText(ComplaintAddActivity.this, "发送出错", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Takes the chosen option's text and only forwards it to updatePicS.
     */
    public void updateView(String source) {
        updatePicS(source);
    }

    /**
     * Code 2 opens an image content picker with request code 2, code 3 opens the camera with
     * request code 1, and code 5 shows a failure toast. Both launch cases dismiss the popup first,
     * so picSelectPopupWindow must already exist.
     */
    private Handler UpdateInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    picSelectPopupWindow.dismiss();
                    Intent intent2 = new Intent();
                    /* 开启Pictures画面Type设定为image */
                    intent2.setType("image/*");
                    /* 使用Intent.ACTION_GET_CONTENT这个Action */
                    intent2.setAction(Intent.ACTION_GET_CONTENT);
                    /* 取得相片后返回本画面 */
                    startActivityForResult(intent2, 2);
                    break;
                case 3:
                    picSelectPopupWindow.dismiss();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定存放拍摄照片的位置
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PicSelectPopupWindow.createHeadTempFile()));
                    // onActivityResult reopens createHeadTempFile instead of reading the result
                    // intent, so it depends on that method naming the same file on both calls.
                    startActivityForResult(intent, 1);
                    break;
                case 5:
                    Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Maps the gallery label to message 2 and the camera label to message 3; any other text posts
     * nothing. Starting the picker or camera is handed to UpdateInfoHandler on the UI thread.
     */
    private void updatePicS(final String source) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if ("选择相册".equalsIgnoreCase(source)) {
                        Message message2 = new Message();
                        message2.what = 2;
                        UpdateInfoHandler.sendMessage(message2);
                    }
                    if ("拍照".equalsIgnoreCase(source)) {
                        Message message2 = new Message();
                        message2.what = 3;
                        UpdateInfoHandler.sendMessage(message2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 5;
                    UpdateInfoHandler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            System.out.println();
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                     try {
                            Uri uri_camera = Uri.fromFile(PicSelectPopupWindow.createHeadTempFile());
                            ContentResolver cr = getContentResolver();
                             BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                             // A sample size of 4 decodes the camera file at a quarter of its
                             // width and height for the preview; for example, a 4000x3000 shot
                             // gives a 1000x750 bitmap. compressionPic decodes the file again at
                             // full size for upload.
                             bitmapOptions.inSampleSize = 4;
                             InputStream in = cr.openInputStream(uri_camera);
                             Bitmap _photo = BitmapFactory.decodeStream(in, null, bitmapOptions);
                             in.close();
                             String fileName = String.valueOf(System.currentTimeMillis());
                             // The preview goes to FileUtils.saveBitmap, named by the current time
                             // in milliseconds.
                             FileUtils.saveBitmap(_photo, fileName);
                             byte[] bt = compressionPic(uri_camera);
                             // Both lists grow only when compression produced bytes, which keeps
                             // bts and bitmaps index-aligned.
                             if (bt != null) {
                                 bts.add(bt);
                                 bitmaps.add(_photo);
                                 adapter.update();
                             }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                             // The popup is dismissed whether decoding succeeded or not; a screen
                             // recreated while the camera ran has none.
                             if (picSelectPopupWindow != null) {
                                 picSelectPopupWindow.dismiss();
                             }
                 break;
                case 2:
                    // A gallery result without data adds nothing.
                    if (data!=null){
                        Uri uri_gallery = data.getData();
                        ContentResolver cr = getContentResolver();
                        try {
                            InputStream in = cr.openInputStream(uri_gallery);
                            // Gallery pictures are decoded without sampling, so the preview has
                            // the source's full size. An OutOfMemoryError here is caught below and
                            // the picture is skipped.
                            Bitmap _photo = BitmapFactory.decodeStream(in);
                            in.close();
                            String fileName = String.valueOf(System.currentTimeMillis());
                            FileUtils.saveBitmap(_photo, fileName);
                            byte[] bt = compressionPic(uri_gallery);
                            if (bt != null) {
                                bts.add(bt);
                                bitmaps.add(_photo);
                                adapter.update();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                    if (picSelectPopupWindow != null) {
                        picSelectPopupWindow.dismiss();
                    }
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One add tile sits at position 0, followed by one tile per entry in bitmaps in attach order.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private int selectedPosition = -1;
        private boolean shape;

        private boolean beging = false;

        /**
         * Created with the adapter on the UI thread. Code 1 refreshes the grid through the outer
         * adapter field, which is this same adapter.
         */
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    case 1:

                        adapter.notifyDataSetChanged();

                        break;
                }
            }
        };

        public boolean isBeging() {
            return beging;
        }

        public void setBeging(boolean flag) {
            this.beging = flag;
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            // One tile per picture plus the add tile; for example, two pictures give three tiles.
            return bitmaps.size() + 1;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled views carry their ViewHolder in the tag, so the image view is looked up
            // only once per inflated item.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position == 0 && position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
            }
            // Position n above 0 shows bitmaps at index n − 1, so the newest picture is last.
            if (position == 0) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
            } else {
                holder.image.setImageBitmap(bitmaps.get(position - 1));
            }
            return convertView;
        }

        /**
         * Builds and posts the refresh message from a worker thread. Attaching stops at three
         * pictures, below the bound the loop checks.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    // Wait while more than five pictures are held, then refresh the grid
                    while (5 < bitmaps.size()) {
                    }
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }).start();
        }

        public class ViewHolder {
            public ImageView image;
        }
    }


    /**
     * Uploads one picture under guid on a background thread and reports through ComplaintHandler,
     * where code 3 also closes the screen.
     */
    private void uploadf(final byte[] mydata) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String picupurl = HessianUtil.getServerUrl() + "haianservice/uploadImage?guid="+guid;
                    String result = TT.uploadimg(mydata, picupurl);
                    System.out.println(result);
                    Message message2 = new Message();
                    message2.what = 3;
                    ComplaintHandler.sendMessage(message2);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 5;
                    ComplaintHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Holds the scaled bitmap from the latest compressionPic call and is overwritten on each call.
     */
    Bitmap photo;

    /**
     * Decodes the picture at uri at full size, scales it so neither side exceeds 640 pixels with
     * the aspect ratio kept, and compresses it as JPEG at quality 100. It returns the Base64 text
     * of that JPEG as bytes. Example: 1920x1080 has both sides over 640 and w > h, so it becomes
     * 640 by 640*1080/1920 = 360.
     */
    private byte[] compressionPic(Uri uri) {
        ContentResolver cr = getContentResolver();
        // null is returned when the stream cannot be decoded or anything throws, and the caller
        // then adds nothing.
        byte[] mydata = null;
        try {
            InputStream in = cr.openInputStream(uri);
            Bitmap _photo = BitmapFactory.decodeStream(in);
            in.close();
            if (_photo != null) {
                int w = _photo.getWidth();
                int h = _photo.getHeight();
                // Integer division truncates the derived side; for example, 1000x333 gives 640 by
                // 640*333/1000 = 213.
                if (w > 640 && h <= 640) {
                    photo = Bitmap.createScaledBitmap(_photo, 640, 640 * h / w, true);
                } else if (w <= 640 && h > 640) {
                    photo = Bitmap.createScaledBitmap(_photo, 640 * w / h, 640, true);
                } else if (w > 640 && h > 640 && w > h) {
                    photo = Bitmap.createScaledBitmap(_photo, 640, 640 * h / w, true);
                } else if (w > 640 && h > 640 && w < h) {
                    photo = Bitmap.createScaledBitmap(_photo, 640 * w / h, 640, true);
                } else if (w > 640 && h > 640 && w == h) {
                    photo = Bitmap.createScaledBitmap(_photo, 640, 640, true);
                } else {
                    photo = Bitmap.createScaledBitmap(_photo, w, h, true);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The Base64 text of this JPEG, not the bitmap, is what gets stored and uploaded.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                Base64Encoder base64Encoder = new Base64Encoder();
                mydata = base64Encoder.encode(baos.toByteArray()).getBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        // The Throwable catch also swallows errors such as OutOfMemoryError from the full-size
        // decode, and null is returned.
        return mydata;
    }

}
