/*
 * Shows and edits the signed-in user's profile: on create it fetches nickname and head image from
 * the server, and on save it posts the nickname plus an optional new head image. The image comes
 * from a two-option dialog. The camera path saves the returned thumbnail as a PNG, while the
 * gallery path goes through a square crop written to a timestamped file. mImgPath carries the
 * chosen image from onActivityResult to the save button, and an empty value means no new head.
 * Logout clears Common's static user fields and persists them. Other rows open password, address
 * and binding screens, and a touch outside a focused EditText hides the keyboard.
 */
package com.valrotec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valrotec.setting.BangDingActivity218;
import com.valrotec.setting.FindPasswordActivity;
import com.valrotec.ui.widget.PickTimeView;
import com.valrotec.utils.AppUtils;
import com.valrotec.utils.DownLoadImageTask;
import com.valrotec.utils.ImageLoader;
import com.briveto.net.fastdevelop.utils.FDBitmapUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.activity.AliBangdingActivity416;
import com.ixronor.activity.SelfMallAddressList314;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the listener for the image-source radio group, the time picker callback
 * and the clicks on the password, address and binding rows.
 */
@SuppressLint("NewApi")
@SuppressWarnings("unused")
public class UserInfoActivity416 extends Activity implements
        RadioGroup.OnCheckedChangeListener, PickTimeView.onSelectedChangeListener, View.OnClickListener {
    /**
     * Request codes that onActivityResult switches on: GET_OK for a gallery pick, TAKE_OK for a
     * camera capture, and EDIT_OK for the crop that follows a gallery pick.
     */
    protected static final int GET_OK = 1001;
    protected static final int TAKE_OK = 1002;
    protected static final int EDIT_OK = 1003;

    private ImageButton mBtnBack;
    private CircleImageView mBtnHead;
    private RelativeLayout mBtnBirthDay, mBtnSex; //这个是性别的view
    private Resources res;

    private TextView mEdNumber,btn_save,ed_name;
    private TextView info_level;
    private TextView tv_birthday;

    /**
     * These strings are compared pairwise with their mStrOriginal counterparts in isHaveChange.
     */
    private String mStrBirthday = "";
    private String mStrOriginalNick = "";
    private String mStrOriginalBirthday = "";
    private String mStrOriginalSex = "";
    private String mStrSex = "";

    private Dialog selectBirthdayDialog, genderDialog, picSourceDialog;
    final Calendar c = Calendar.getInstance();
    private Button mBtnLogOut;
    /**
     * Directory name under external storage, shared by getImg for crop output files and by
     * downHeadImage for cached head images.
     */
    private String mImageUpLoadPath = "bocall";
    /**
     * Empty until an image is chosen; setUserInfo attaches a head file only when this is
     * non-empty.
     */
    private String mImgPath = ""; //用来和下面uri匹配的
    private Uri uri;
    private int sex; //用来表示性别的

    private int offset = 0;
    private int currIndex = 0;
    private int bmpW;
    ProgressDialog mProgressDialog;

    /**
     * Set to true once a cropped image has been shown in the head view.
     */
    public boolean isHasModiHead = false;
    private boolean hasPressSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Common.getUserInfo runs before initView, because initView reads Common's static fields
        // such as the phone number, level name and agent id.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_info_layout_416);
        Common.getUserInfo(this);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        getUserInfo();
    }

    private void initView() {
        res = this.getResources();

        btn_save = (TextView) findViewById(R.id.btn_save);
        ed_name = (TextView) findViewById(R.id.ed_name);
        mBtnSex = (RelativeLayout) this.findViewById(R.id.btn_sex);
        // The sex row is hidden only when the agent id equals this fixed value; every other agent
        // keeps it visible.
        if (Common.iAgentId.equals("9848")) {
            mBtnSex.setVisibility(View.GONE);
        }
        mBtnBirthDay = (RelativeLayout) this.findViewById(R.id.btn_birthday);
        mBtnBack = (ImageButton) this.findViewById(R.id.btn_back);
        mEdNumber = (TextView) this.findViewById(R.id.ed_number);
        // The phone number comes from Common and is only displayed here; it is not sent by
        // setUserInfo.
        mEdNumber.setText(Common.iMyPhoneNumber);
        mBtnHead = (CircleImageView) this.findViewById(R.id.btn_head);
        mBtnLogOut = (Button) this.findViewById(R.id.btn_logout);

        info_level = (TextView) findViewById(R.id.info_level); //这个是固定的
        info_level.setText(Common.LEVEL_NAME);

        tv_birthday = (TextView) findViewById(R.id.tv_birthday);

    }

    @SuppressWarnings("deprecation")
    private void initListener() {

        findViewById(R.id.change_pwd).setOnClickListener(this);
        findViewById(R.id.my_address).setOnClickListener(this);
        findViewById(R.id.ali_bangding).setOnClickListener(this);
        //保存修改
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the current nickname and whatever image path has been recorded; with an
                // empty path the request updates the nickname only.
                UserInfoActivity416.this.setUserInfo(mImgPath); //设置头像进来
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish(); //直接关闭了
            }
        });

        mBtnHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The source dialog is built once on the first tap and then reused; its radio
                // group reports to this activity's onCheckedChanged.
                if (picSourceDialog == null) {
                    View genderContent = LayoutInflater.from(
                            UserInfoActivity416.this).inflate(R.layout.dialog_select,
                            null);
                    ((RadioButton) genderContent
                            .findViewById(R.id.select_op1)).setText("拍照");
                    ((RadioButton) genderContent
                            .findViewById(R.id.select_op2)).setText("相册");
                    picSourceDialog = new Dialog(UserInfoActivity416.this,
                            R.style.confirmDialog);
                    picSourceDialog.setContentView(genderContent);

                    ((RadioGroup) genderContent.findViewById(R.id.select_rg))
                            .setOnCheckedChangeListener(UserInfoActivity416.this);
                }
                ((RadioGroup) picSourceDialog.findViewById(R.id.select_rg)).clearCheck();
                picSourceDialog.show();
            }

        });

        mBtnLogOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty phone number means no account is bound, so a tip is shown instead of
                // the logout confirmation.
                if (Common.iMyPhoneNumber.length() == 0) {
                    Toast.makeText(UserInfoActivity416.this,
                            R.string.app_tip_bangding,
                            Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(UserInfoActivity416.this)
                            .setMessage("确定退出？")
                            .setPositiveButton("退出",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            // Every user field is reset, with verification set to
                                            // "0" rather than empty. The cleared state is
                                            // persisted before moving to the binding screen, so it
                                            // survives this activity finishing.
                                            Common.iMyPhoneNumber = "";
                                            Common.iAccount = "";
                                            Common.iPassword = "";
                                            Common.iBalance = "";
                                            Common.iVerification = "0";
                                            Common.iUID = "";
                                            Common.iHeadPath = "";
                                            Common.iNickName = "";
                                            Common.saveUserInfo(UserInfoActivity416.this);

                                            Intent intent = new Intent();
                                            intent.setClass(
                                                    UserInfoActivity416.this,
                                                    BangDingActivity218.class);
                                            // CLEAR_TOP removes activities above an existing
                                            // binding screen in the task instead of stacking a new
                                            // one over them.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                            .setNeutralButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        // Cancel does nothing beyond the dialog's own dismissal.
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                        }
                                    }).create().show();
                }

            }

        });
    }

    /**
     * Creates a fresh target file for the crop and records its path in mImgPath, so the EDIT_OK
     * branch can load the cropped image from it. Each call replaces any earlier recorded path.
     */
    public Uri getUri() {
        File f = getImg(mImageUpLoadPath);// 得到文件
        mImgPath = f.getAbsolutePath();
        uri = Uri.fromFile(f);// android.net就是统一资源标示符，解析得到路径名。
        return uri;// 返回路径名
    }

    /**
     * The directory, including parents, is created if missing. Only a path is returned and the
     * file itself is not created. The name is the current time in milliseconds, so a time of 1234
     * gives "1234.jpg" inside the upload directory.
     */
    public File getImg(String filename) {
        File file = new File(Environment.getExternalStorageDirectory(), filename);
        if (!file.exists()) {
            file.mkdirs();
        }
        String pic = System.currentTimeMillis() + ".jpg";
        file = new File(file, pic);
        return file;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The source dialog is dismissed for every result, including a cancelled one, before the
        // result code is checked.
        if (picSourceDialog != null && picSourceDialog.isShowing()) {
            picSourceDialog.dismiss();
        }
        // Results other than RESULT_OK leave the head view and mImgPath unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_OK:
                    isHasModiHead = true;
                    // The crop wrote to the file getUri recorded, so the image is loaded from
                    // mImgPath, scaled to 110 by 110.
                    mBtnHead.setImageDrawable(FDBitmapUtil
                            .bitmap2drawable(ImageLoader.loadBitmap(
                                    mImgPath,
                                    110, 110)));
                    break;
                case GET_OK:
                    Uri uri = data.getData();
                    // A gallery pick is not used directly; it is sent to the crop activity, whose
                    // result returns as EDIT_OK.
                    startPhotoZoom(uri);
                    break;
                case TAKE_OK:
                    // The capture intent is sent without an output file, so the result carries
                    // only a small bitmap in the "data" extra, which is shown at once.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    mBtnHead.setImageBitmap(bitmap);
                    try {
                        File dirFile = new File(Environment.getExternalStorageDirectory(),
                                "headpic");
                        if (!dirFile.exists()) {
                            dirFile.mkdir();
                        }
                        // PNG is lossless, so the quality value of 100 passed below has no effect
                        // on the file size.
                        String pic = System.currentTimeMillis() + ".png";
                        File myCaptureFile = new File(dirFile, pic);

                        FileOutputStream fos = new FileOutputStream(myCaptureFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();

                        // mImgPath changes only after the file is written; if writing fails, the
                        // previously recorded path stays in effect for the next save.
                        mImgPath = myCaptureFile.getPath();
                    } catch (IOException e) {
                        Log.e("FileNotFoundException", e.getMessage());
                    }

                    break;
            }
        }
    }

    public void startPhotoZoom(Uri uri) {
        // Requests a square crop (aspect 1:1) scaled to 300 by 300 pixels, written as JPEG to the
        // file from getUri. The result arrives with request code EDIT_OK, and that branch reads
        // the file rather than any returned bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", true);
        startActivityForResult(intent, EDIT_OK);
    }


    // [[-------------------变更用户资料(用户信息设置接口)----------------------

    private void setUserInfo(String imagePath) {
        // The dialog is created non-cancelable and then made cancelable. Both response callbacks
        // dismiss it if it is still showing.
        mProgressDialog = ProgressDialog.show(this,
                getString(R.string.app_progress_title),
                getString(R.string.app_progress_tip), true, false);
        mProgressDialog.setCancelable(true);

        HttpUtils httpUtils = new HttpUtils();
        // The time is in seconds. The token is the MD5 of the parameters in alphabetical order,
        // followed directly by the time and the key. For agent 1, nickname Bob and uid 7 at time
        // 100, the hashed text starts "agent_id=1&nickname=Bob&uid=7100". The nickname is trimmed
        // here exactly as in the body parameter, so the hash matches what is sent.
        String strTime = Long.toString(System.currentTimeMillis() / 1000);
        String strHash = AppUtils.md5("agent_id=" + Common.iAgentId + "&"
                + "nickname=" + ed_name.getText().toString().trim() + "&"
                + "uid=" + Common.iUID + strTime
                + Common.tianhanKey);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Common.iUID);
        params.addBodyParameter("nickname", ed_name.getText().toString().trim());
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("time", strTime);
        params.addBodyParameter("token", strHash);
        // The image goes as a file part of the multipart body, and only when a path was recorded.
        if (!imagePath.equals("")) {
            File file = new File(imagePath);
            params.addBodyParameter("head", file);
        }

        httpUtils.send(HttpRequest.HttpMethod.POST,
                CommonValues.NEWBASEURL + "/api/user/usersetbase",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println(msg);
                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Log.v("simon", "网络错误:" + msg);
                        Toast.makeText(UserInfoActivity416.this, "保存失败，请稍后再试",
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        System.out.println(responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // getString throws if "data" is absent, so such a response goes to the
                            // catch and its failure toast, even before the code is checked.
                            String strData = jsonObject.getString("data");
                            System.out.println(strData);
                            // Code 3000 counts as success and triggers a fresh profile fetch so
                            // the screen shows the stored values; any other code shows the
                            // server's msg text.
                            if (jsonObject.getInt("code") == 3000) {
                                Toast.makeText(UserInfoActivity416.this, R.string.save_succeed,
                                        Toast.LENGTH_LONG).show();
                                getUserInfo();
                            } else {
                                //服务器端返回错误信息
                                String str_error = jsonObject.getString("msg");
                                Toast.makeText(UserInfoActivity416.this, str_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(UserInfoActivity416.this, "保存失败，请稍后再试",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    /**
     * 时间转时间戳
     */
    public static String dateToStamp(String s) {
        // Parses the text as year-month-day at midnight in the device time zone and returns those
        // epoch milliseconds as a decimal string, so the result shifts with the zone. Text that
        // does not match the pattern returns null.
        String res;
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long ts = simpleDateFormat.parse(s).getTime();
            res = String.valueOf(ts);
        } catch (ParseException e) {
            e.printStackTrace();
            res = null;
        }
        return res;
    }

    private void getUserInfo() {
        try {
            // Unlike setUserInfo, the agent id and uid here are read from CommonValues rather than
            // Common. The token is the MD5 of "agent_id=…&uid=…" followed directly by the time in
            // seconds and the key.
            String strTime = Long.toString(System.currentTimeMillis() / 1000);

            String strHash = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&"
                    + "uid=" + CommonValues.iUID + strTime
                    + Common.tianhanKey);

            // The tag ties the request to this activity so it can be cancelled by tag. NO_CACHE
            // makes every call go to the network.
            OkGo.<String>get(Common.ADVERTISEURL + "/api/user/get_user_info")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("time", strTime)
                    .params("token", strHash)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String strResult = response.body();

                            System.out.println(strResult);
                            try {
                                JSONObject jsonObject = new JSONObject(strResult);
                                jsonObject = jsonObject.getJSONObject("data");

                                // org.json's getString throws when the key is missing and turns a
                                // JSON null into the text "null". That is why the head check below
                                // compares with that string.
                                ed_name.setText(jsonObject.getString("nickname") == null ? "" : jsonObject.getString("nickname"));
                                //这里需要存储 昵称
                                Common.iNickName = ed_name.getText().toString();
                                //说明有头像
                                String head_url = jsonObject.getString("head");
                                if (!head_url.equals("null")) {
                                    Glide.with(UserInfoActivity416.this)
                                            .load(head_url)
                                            .into(mBtnHead);
                                }

                                Common.saveUserInfo(UserInfoActivity416.this);
                            } catch (Exception e) {
                                Log.e("Exception", e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String responseInfo = response.body();
                            // A failed profile load closes the whole screen after the toast, not
                            // just the request.
                            Toast.makeText(UserInfoActivity416.this, "加载失败，请稍后再试", Toast.LENGTH_LONG).show();
                            finish();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }

    }

    /**
     * "1" maps to male (男), and "2" or any other value maps to female (女), so "0" gives 女. A null
     * code throws.
     */
    private String switchSexStr(String ncode) {
        if (ncode.equals("2")) {
            return "女";
        } else if (ncode.equals("1")) {
            return "男";
        } else {
            return "女";
        }
    }

    private boolean isHaveChange() {
        // Because && binds tighter than ||, this is true when the nickname is non-empty and
        // differs from the original, or when sex differs, or when birthday differs. An empty
        // nickname with the other two unchanged gives false.
        return !TextUtils.isEmpty(ed_name.getText().toString())
                && !ed_name.getText().toString().equals(mStrOriginalNick)
                || !mStrSex.equals(mStrOriginalSex)
                || !mStrBirthday.equals(mStrOriginalBirthday);
    }

    /**
     * 下载头像
     */
    @SuppressLint("NewApi")
    private void downHeadImage(final CircleImageView view, String url) {
        // The cache file sits in the upload directory and is named after the last URL segment. A
        // URL with no slash gives lastIndexOf -1, so the whole URL becomes the name.
        String path = Environment.getExternalStorageDirectory() + "/" + mImageUpLoadPath;
        // 创建目录
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        String imgName = url.substring(url.lastIndexOf("/") + 1);

        final String image = path + "/" + imgName;
        File imageFile = new File(image);
        Log.e("test", " image = " + image + " image url = " + url);

        // The path is recorded and persisted before the image is known to exist, so other screens
        // may read it while the download is still in progress.
        Common.iHeadPath = image;
        Common.saveUserInfo(UserInfoActivity416.this); //用于其他地方的页面头像使用的

        // A cached file is shown straight away at 110 by 110; otherwise the download task fetches
        // it, and the callback shows it only if the file then exists.
        if (imageFile.exists()) {
            Bitmap bmpDefaultPic;
            // 这样图片就暂时被放在bmpDefaultPic这个变量中了，当然，你可以放在Bitmap控件中
            bmpDefaultPic = ImageLoader.loadBitmap(image, 110, 110);
            view.setImageDrawable(new BitmapDrawable(bmpDefaultPic));
        } else {
            DownLoadImageTask task = new DownLoadImageTask(
                    new DownLoadImageTask.CallBackForDownload() {
                        /**
                         * 回调方法
                         * @param path1
                         */
                        @Override
                        public void postExecute(String path1) {
                            if (new File(path1).exists()) {
                                Bitmap bmpDefaultPic2;
                                bmpDefaultPic2 = ImageLoader.loadBitmap(path1, 110, 110);
                                BitmapDrawable thumb = new BitmapDrawable(
                                        bmpDefaultPic2);
                                view.setImageDrawable(thumb);
                            }
                        }
                    }, url, imgName, this);
            task.execute();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, once per gesture, and the event always continues to super,
        // so the tapped view still gets the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (null != v && null != v.getWindowToken()) {
                View v2 = getCurrentFocus();
                if (isShouldHideKeyboard(v2, ev))
                    hideKeyboard(v2.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 点击位置在输入框之外时返回true
    private boolean isShouldHideKeyboard(View view, MotionEvent ev) {
        // Only an EditText qualifies. The raw screen coordinates are compared with its on-screen
        // bounds, and edges count as outside. For left 100 and width 200, right is 300, so a tap
        // at x 300 returns true.
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if ((ev.getRawX() <= left) || (ev.getRawX() >= right) || (ev.getRawY() <= top) || (ev.getRawY() >= bottom))
                return true;
            else
                return false;
        } else
            return false;
    }

    private void hideKeyboard(IBinder binder) {
        if (binder != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            inputMethodManager.hideSoftInputFromWindow(
                    binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public class GenderListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // -1 comes from clearCheck when the dialog is reopened and must not start a pick.
        if (checkedId == -1)
            return;

        // 检测SD卡是否存在
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(UserInfoActivity416.this,
                    "SD card is not avaiable/writeable right now.",
                    Toast.LENGTH_LONG).show();
            return;
        }
        int resId = group.getCheckedRadioButtonId();
        switch (resId) {
            case R.id.select_op1:
                // Any exception while starting the camera, such as there being no activity to
                // handle the intent, is swallowed, and the tap then has no visible effect.
                try { // 启动手机相机拍照程序
                    Intent getImageByCamera = new Intent(
                            "android.media.action.IMAGE_CAPTURE");// 调用Android系统的拍照功能
                    startActivityForResult(getImageByCamera, TAKE_OK);
                } catch (Exception e) {
                }
                break;
            case R.id.select_op2:
                Log.e("代码运行到了获取照片", "获取图片");
                Intent getAlbum = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image comes back as GET_OK and is then sent to the crop activity.
                startActivityForResult(getAlbum, GET_OK);
                break;
            default:
                break;
        }

    }

    /**
     * 返回input时间的监听器
     */
    @Override
    public void onSelected(PickTimeView v, long timeMillis) {
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Only three views register this listener. The default branch serves change_pwd, and any
        // other id registered later would also open the password screen.
        switch (v.getId()) {
            case R.id.ali_bangding:
                intent = new Intent(this, AliBangdingActivity416.class);
                break;
            case R.id.my_address:
                intent = new Intent(this, SelfMallAddressList314.class);
                break;
            default:
                intent = new Intent(this, FindPasswordActivity.class);
                break;
        }
        startActivity(intent);
    }

    /**
     * 将图片转成string
     *
     * @param filePath
     * @return
     */
    public static String file2Base64(String filePath) {
        // Reads the whole file into memory in 1024-byte chunks. Base64.DEFAULT inserts a line
        // break every 76 output characters and ends with one, so 3 input bytes give 4 characters
        // plus a newline.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        byte[] data = baos.toByteArray();
        // 使用android.util.Base64进行编码
        String str = Base64.encodeToString(data, Base64.DEFAULT);
        return str;
    }

}
