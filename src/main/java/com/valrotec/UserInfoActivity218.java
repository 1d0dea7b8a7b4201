/*
 * Activity for viewing and editing the user's profile (nickname, gender, birthday and avatar),
 * with logout and a link to the password screen. On creation it loads the stored user data through
 * Common and asks the server for the profile; the reply fills the views and also sets the
 * mStrOriginal* baseline fields. Dialogs change the current values (mStrSex, mStrBirthday);
 * isHaveChange compares them with the baseline, and the save button or the back key then sends
 * everything to the server through setUserInfo. The avatar goes from camera or gallery, through a
 * crop screen, to a file whose path getUri writes into mImgPath; a crop result sets isHasModiHead
 * so the new image counts as a change.
 */
package com.valrotec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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

import com.google.gson.Gson;
import com.valrotec.bean.MessageBean;
import com.valrotec.mode.UserInfoMode;
import com.valrotec.setting.BangDingActivity218;
import com.valrotec.setting.FindPasswordActivity218;
import com.valrotec.ui.loopview.DataWheelView;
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
import com.fenberia.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RadioGroup's listener for the photo-source dialog, PickTimeView's listener (empty
 * here) and View.OnClickListener, which is registered only on the change-password row.
 */
public class UserInfoActivity218 extends Activity implements RadioGroup.OnCheckedChangeListener, PickTimeView.onSelectedChangeListener, View.OnClickListener {

    private TextView btn_save;
    private EditText mEdName;
    private TextView mTvSex;
    private RelativeLayout mBtnSex;
    private RelativeLayout mBtnBirthDay;
    private TextView mTvBirth;
    private ImageButton mBtnBack;
    private TextView mEdNumber;
    private CircleImageView mBtnHead;
    private Button mBtnLogOut;

    /**
     * Birthday currently chosen in the wheel dialog; compared with mStrOriginalBirthday to detect
     * an edit.
     */
    private String mStrBirthday = "";

    /**
     * Baseline values from the last server load or successful save; isHaveChange compares the
     * current values against these.
     */
    private String mStrOriginalNick = "";
    private String mStrOriginalBirthday = "";
    private String mStrOriginalSex = "";
    /**
     * Gender label currently chosen, set from the server reply and from GenderListener.
     */
    private String mStrSex = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_layout_218);
        // Runs before initView, because the profile request and the phone-number label read
        // Common's static user fields.
        Common.getUserInfo(this);
        initView();
        initListener();

    }

    private void initView() {

        // The request is asynchronous, and its success callback writes into the views that are
        // looked up just below.
        getUserInfo();
        btn_save = (TextView) findViewById(R.id.btn_save);
        mEdName = (EditText) findViewById(R.id.ed_name);
        mTvSex = (TextView) findViewById(R.id.tv_sex_desc);
        mBtnSex = (RelativeLayout) findViewById(R.id.btn_sex);
        mBtnBirthDay = (RelativeLayout) findViewById(R.id.btn_birthday);
        mTvBirth = (TextView) findViewById(R.id.tv_birthday_desc);
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mEdNumber = (TextView) findViewById(R.id.ed_number);
        // The phone number is shown read-only and is never sent back by the save request.
        mEdNumber.setText(Common.iMyPhoneNumber);
        mBtnHead = (CircleImageView) findViewById(R.id.btn_head);
        mBtnLogOut = (Button) findViewById(R.id.btn_logout);

    }

    private void initListener() {

        findViewById(R.id.change_pwd).setOnClickListener(this);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves only when a field differs from the baseline or a new cropped avatar
                // exists; mImgPath is "" until an image was picked, so setUserInfo then falls back
                // to the stored head path.
                if (isHaveChange()||isHasModiHead) {
                    setUserInfo(mImgPath);
                }
            }
        });

        // 修改性别
        mBtnSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once on first tap and reused; GenderListener closes it after a choice.
                if (genderDialog == null) {
                    LayoutInflater inflater = LayoutInflater.from(UserInfoActivity218.this);
                    final View selectDialog = inflater.inflate(R.layout.dialog_select, null);
                    RadioGroup selectRadioGroup = (RadioGroup) selectDialog.findViewById(R.id.select_rg);
                    selectRadioGroup.setOnCheckedChangeListener(new GenderListener());
                    RadioButton male = (RadioButton) selectDialog.findViewById(R.id.select_op1);
                    RadioButton female = (RadioButton) selectDialog.findViewById(R.id.select_op2);
                    male.setText("女");
                    female.setText("男");
                    genderDialog = new Dialog(UserInfoActivity218.this, R.style.confirmDialog);
                    genderDialog.setContentView(selectDialog);
                }
                genderDialog.show();

            }
        });
        // 设置出诞时间
        mBtnBirthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectBirthdayDialog == null) {
                    LayoutInflater inflater = LayoutInflater.from(UserInfoActivity218.this);
                    View view = inflater.inflate(R.layout.activity_data, null);
                    DataWheelView loopView = (DataWheelView) view.findViewById(R.id.startLoopViewData);
                    loopView.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
                        @Override
                        public void selectData(String value) {
                            // Closes the wheel dialog and copies the chosen value into both the
                            // label and mStrBirthday, so the edit is counted by isHaveChange.
                            if (selectBirthdayDialog.isShowing()) {
                                selectBirthdayDialog.dismiss();
                            }
                            mTvBirth.setText(value);
                            mStrBirthday = mTvBirth.getText().toString().trim();
                        }
                    });
                    loopView.setNotLoop();
                    loopView.setTitleName("选择日期");
                    selectBirthdayDialog = new Dialog(UserInfoActivity218.this, R.style.confirmDialog);
                    selectBirthdayDialog.setContentView(view);
                }
                selectBirthdayDialog.show();
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 更换图标
        mBtnHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built once; the activity itself handles the radio selection in onCheckedChanged.
                if (picSourceDialog == null) {
                    LayoutInflater inflater = LayoutInflater.from(UserInfoActivity218.this);
                    View selectDialog = inflater.inflate(R.layout.dialog_select, null);
                    ((RadioButton) selectDialog.findViewById(R.id.select_op1)).setText("拍照");
                    ((RadioButton) selectDialog.findViewById(R.id.select_op2)).setText("相册");
                    picSourceDialog = new Dialog(UserInfoActivity218.this, R.style.confirmDialog);
                    picSourceDialog.setContentView(selectDialog);
                    ((RadioGroup) selectDialog.findViewById(R.id.select_rg)).setOnCheckedChangeListener(UserInfoActivity218.this);
                }
                ((RadioGroup) picSourceDialog.findViewById(R.id.select_rg)).clearCheck();
                // The clearCheck above fires onCheckedChanged with -1, which is ignored, and it
                // lets the same source be picked again on the next tap.
                picSourceDialog.show();
            }
        });


        // 用户退出
        mBtnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logout requires a bound phone number; with an empty one only a tip is shown.
                if (Common.iMyPhoneNumber.length() == 0) {
                    Toast.makeText(UserInfoActivity218.this, R.string.app_tip_bangding, Toast.LENGTH_SHORT).show();
                    return;
                }

                AlertDialog ad = new AlertDialog.Builder(UserInfoActivity218.this).setMessage(
                        "确定退出？").setPositiveButton("退出",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Wipes the stored credentials and profile fields in Common and
                                // persists the cleared state before leaving.
                                Common.iMyPhoneNumber = "";
                                Common.iAccount = "";
                                Common.iPassword = "";
                                Common.iBalance = "";
                                Common.iVerification = "0";
                                Common.iHeadPath = "";
                                Common.iNickName = "";
                                Common.saveUserInfo(UserInfoActivity218.this);

                                Intent intent = new Intent();
                                // Common.need_login chooses whether the user goes back to the
                                // start screen or to the binding screen; CLEAR_TOP drops
                                // activities above that target if it is already in the stack.
                                if (Common.need_login) {
                                    intent.setClass(UserInfoActivity218.this, StartActivity.class);
                                } else {
                                    intent.setClass(UserInfoActivity218.this, BangDingActivity218.class);
                                }
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                                finish();
                            }
                        }).setNeutralButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                ad.show();

            }
        });


    }

    /**
     * Creates a new timestamped file path and stores it in both mImgPath and the uri field. Camera
     * capture and cropping each call it, so with a camera photo the capture goes to file A and
     * startPhotoZoom then switches mImgPath to a new file B that receives the crop.
     */
    public Uri getUri() {
        final File img;
        img = getImg(mImageUpLoadPath);
        mImgPath = img.getAbsolutePath();
        uri = Uri.fromFile(img);
        return uri;
    }

    /**
     * Makes sure the folder exists under external storage and returns a file named "<current
     * millis>.jpg" in it; the file itself is not created here.
     */
    public File getImg(String typePath) {
        final File dirPath = new File(Environment.getExternalStorageDirectory(), typePath);
        if (!dirPath.exists())
            dirPath.mkdirs();
        final String name = System.currentTimeMillis() + ".jpg";
        return new File(dirPath, name);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The source dialog is closed whenever any result returns, including cancels.
        if (picSourceDialog != null && picSourceDialog.isShowing()) {
            picSourceDialog.dismiss();
        }
        // Non-OK results, such as a cancelled camera or crop, are ignored.
        if (resultCode == RESULT_OK) {
            // request codes match GET_OK, TAKE_OK and EDIT_OK
            switch (requestCode) {
                // Gallery pick: the chosen image's URI comes in the result intent.
                case 1001:
                    startPhotoZoom(data.getData());
                    break;
                // Camera capture: the photo was written to the uri field set by getUri before the
                // capture started.
                case 1002:
                    startPhotoZoom(uri);
                    break;
                // Crop finished: the output was written to mImgPath, so it is shown at 110x110 and
                // marked as a pending avatar change.
                case 1003:
                    isHasModiHead = true;
                    mBtnHead.setImageDrawable(FDBitmapUtil.bitmap2drawable(ImageLoader.loadBitmap(mImgPath, 110, 110)));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared between getUri and the camera branch of onActivityResult; each getUri call replaces
     * it.
     */
    private Uri uri;

    /**
     * Starts the system crop screen on the given image with a 1:1 aspect and 300x300 output, and
     * waits for the result under EDIT_OK (1003).
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // getUri runs here, after the source URI is already set in the intent, so the crop writes
        // to a fresh file and mImgPath now names the cropped image.
        intent.putExtra("output", getUri());
        intent.putExtra("outputFormat", "JPEG"); // 返回格式
        intent.putExtra("return-data", true);
        startActivityForResult(intent, EDIT_OK);
    }

    private int bmpW;

    /**
     * Gender code sent to the server (1 or 2), set in setUserInfo and read again in its success
     * callback.
     */
    private int sex;

    /**
     * Sends the whole profile as a multipart POST. The head file is the given path when it is
     * non-empty and exists, otherwise Common.iHeadPath. The label "男" maps to sex 1 and any other
     * label to 2.
     */
    private void setUserInfo(String path) {
        if (!"".equals(path) && new File(path).exists()) {
            Common.filePath = path;
        } else {
            Common.filePath = Common.iHeadPath;
        }

        if (mStrSex.equals("男")) {
            sex = 1;
        } else {
            sex = 2;
        }
        mProgressDialog = ProgressDialog.show(this, getString(R.string.app_progress_title), getString(R.string.app_progress_tip), true, false);
        mProgressDialog.setCancelable(true) ;

        HttpUtils http = new HttpUtils();
        // Seconds since the epoch; for example 12345678 ms becomes "12345".
        String time = Long.toString(System.currentTimeMillis()/1000);
        // The signed string lists the fields in alphabetical key order and appends time and
        // Common.tianhanKey without separators; for example
        // agent_id=7&birthday=B&nickname=N&sex=1&uid=42, then the time, then the key. Its MD5 is
        // sent as token.
        String strtoken = "agent_id=" + Common.iAgentId + "&birthday=" + mTvBirth.getText().toString().trim()
                + "&nickname=" + mEdName.getText().toString().trim() + "&sex=" + sex + "&uid=" + Common.iUID + time + Common.tianhanKey;
        String token = AppUtils.md5(strtoken);
        System.out.println(time);


        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Common.iUID);
        params.addBodyParameter("birthday", mTvBirth.getText().toString().trim());
        params.addBodyParameter("sex", String.valueOf(sex));
        params.addBodyParameter("nickname", mEdName.getText().toString().trim());
        // A head file is attached on every save, even when only text fields changed.
        params.addBodyParameter("head", new File(Common.filePath));
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", token);


        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/user/set_user_info", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        System.out.println(msg);
                        // On a network failure the progress dialog closes, and the edits stay in
                        // place so the user can try again.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Log.v("simon", "网络错误:" + msg);
                        Toast.makeText(UserInfoActivity218.this, "保存失败，请稍后再试", Toast.LENGTH_LONG).show();

                    }



                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        System.out.println(responseInfo.result);
                        JSONObject result_obj = null;
                        try {
                            result_obj = new JSONObject(responseInfo.result);
                            // If the reply has no data field, getString throws before code is
                            // checked, and the catch below swallows it without a toast.
                            String data = result_obj.getString("data");
                            System.out.println(data);

                            // Code 1 means success. The pending avatar flag is cleared, the head
                            // path and nickname are persisted, and the baselines are reset to the
                            // saved values so isHaveChange returns false. A MessageBean is then
                            // posted for EventBus subscribers.
                            if (result_obj.getInt("code") == 1) {
                                isHasModiHead = false;
                                Toast.makeText(UserInfoActivity218.this, R.string.save_succeed, Toast.LENGTH_LONG).show();
                                // 更新用户信息
                                Common.iHeadPath = Common.filePath;
                                Common.iNickName = mEdName.getText().toString().trim();
                                Common.saveUserInfo(UserInfoActivity218.this);
                                if (sex == 1) {
                                    mStrOriginalSex = "男";
                                } else {
                                    mStrOriginalSex = "女";
                                }

                                mStrOriginalBirthday = mTvBirth.getText().toString().trim();
                                mStrOriginalNick = mEdName.getText().toString().trim();
                                MessageBean messageBean=new MessageBean("UserInfoActivity",0);
                                EventBus.getDefault().post(messageBean);

                            } else {
                                Toast.makeText(UserInfoActivity218.this, result_obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * Parses a yyyy-MM-dd string in the device's default time zone and returns epoch milliseconds
     * as a string, or null when parsing fails.
     */
    public static String dateToStamp(String datestr) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        String res = null;
        try {
            Date date = simpledateformat.parse(datestr);
            long ts = date.getTime();
            res = String.valueOf(ts);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    private boolean hasPressSave = false;

    /**
     * Handles only the first back-key event of a press. With no edits it simply finishes;
     * otherwise it asks whether to save. Saving keeps the screen open, and declining finishes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            if (!isHaveChange() && !isHasModiHead) {
                finish();
            } else {
                AlertDialog ad = new AlertDialog.Builder(this)
                        .setMessage("是否保存个人资料的修改？")
                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setUserInfo(mImgPath);
                            }
                        }).setNeutralButton("不用了", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                ad.show();
            }
            return true;
        }
        // Other keys return false here without going through the superclass.
        return false;
    }

    /**
     * Birthday picking goes through DataWheelView's callback, so this listener does nothing.
     */
    @Override
    public void onSelected(PickTimeView pickerView, long mills) {
    }

    /**
     * Fetches the profile signed with MD5 of "agent_id=…&uid=…" plus time and Common.tianhanKey. A
     * network failure closes the screen. Code 1 fills the views and sets each current value equal
     * to its baseline, so a fresh load counts as no change.
     */
    private void getUserInfo() {
        HttpUtils http = new HttpUtils();
        String time = Long.toString(System.currentTimeMillis()/1000);
        String strtoken = "agent_id=" + Common.iAgentId + "&uid=" + Common.iUID + time + Common.tianhanKey;
        String token = AppUtils.md5(strtoken);
        System.out.println(time);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Common.iUID);
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", token);


        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/user/get_user_info", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println(msg);
                        Toast.makeText(UserInfoActivity218.this, "加载失败，请稍后再试", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println(responseInfo.result);
                        JSONObject result_obj = null;
                        try {
                            result_obj = new JSONObject(responseInfo.result);
                            String data = result_obj.getString("data");
                            System.out.println(data);
                            if (result_obj.getInt("code") == 1) {

                                UserInfoMode userInfoMode = new UserInfoMode();
                                Gson gson = new Gson();
                                // The whole response is parsed again with Gson into UserInfoMode;
                                // the JSONObject above is used only for code and msg.
                                userInfoMode = gson.fromJson(responseInfo.result, UserInfoMode.class);
                                String heandimg = userInfoMode.getData().getHead();
                                mEdName.setText(userInfoMode.getData().getNickname());
                                // The server's sex value is shown and stored as is, and it becomes
                                // the baseline that later edits are compared with.
                                mTvSex.setText(userInfoMode.getData().getSex());
                                mTvBirth.setText(userInfoMode.getData().getBirthday());
                                downHeadImage(mBtnHead, userInfoMode.getData().getHead());
                                mStrOriginalNick = userInfoMode.getData().getNickname();
                                mStrSex = userInfoMode.getData().getSex();
                                mStrOriginalSex = userInfoMode.getData().getSex();
                                mStrBirthday = userInfoMode.getData().getBirthday();
                                mStrOriginalBirthday = userInfoMode.getData().getBirthday();
                            } else {
                                Toast.makeText(UserInfoActivity218.this, result_obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * Maps "2" to "女" and "1" to "男"; any other value also gives "女".
     */
    private String switchSexStr(String sStr) {
        if (sStr.equals("2")) {
            return "女";
        } else if (sStr.equals("1")) {
            return "男";
        }
        return "女";
    }

    /**
     * True when the nickname is non-empty and differs from the baseline, or gender or birthday
     * differs. A cleared nickname alone does not count: with baseline "A" and an empty field, it
     * returns false unless another field changed.
     */
    private boolean isHaveChange() {
        if (TextUtils.isEmpty(mEdName.getText().toString())) {
        }
        if (mEdName.getText().toString().equals(mStrOriginalNick)) {

        }
        if (mStrSex.equals(mStrOriginalSex)) {

        }
        if (mStrBirthday.equals(mStrOriginalBirthday)) {

        }
        return ((!TextUtils.isEmpty(mEdName.getText().toString()))
                && !mEdName.getText().toString().equals(mStrOriginalNick))
                || !mStrSex.equals(mStrOriginalSex) || !mStrBirthday.equals(mStrOriginalBirthday);
    }

    /**
     * Caches the avatar under external storage in mImageUpLoadPath, named after the URL's last
     * path segment (".../img/a.png" gives "a.png"). Common.iHeadPath is set to that local path and
     * saved before the file is known to exist. A cached file is shown directly; otherwise
     * DownLoadImageTask fetches it and the callback shows it only if the file then exists.
     */
    @SuppressLint("NewApi")
    private void downHeadImage(final CircleImageView view, String path) {
        String filePath = Environment.getExternalStorageDirectory() + "/" + mImageUpLoadPath;
        File fileImg = new File(filePath);
        if (!fileImg.exists()) {
            fileImg.mkdir();
        }
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        String filePathName = filePath + "/" + fileName;
        File file = new File(filePathName);
        Log.e("test", " image = " + filePathName + " image url = " + path);
        Common.iHeadPath = filePathName;
        Common.saveUserInfo(UserInfoActivity218.this);
        if (file.exists()) {
            Bitmap bitmap = ImageLoader.loadBitmap(filePathName, 110, 110);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            view.setImageDrawable(drawable);
        } else {
            new DownLoadImageTask(new DownLoadImageTask.CallBackForDownload() {
                @Override
                public void postExecute(String file) {
                    File mFile = new File(file);
                    if (mFile.exists()) {

                        Bitmap bitmap = ImageLoader.loadBitmap(file, 110, 110);
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        view.setImageDrawable(drawable);
                    }
                }
            }, path, fileName, this).execute();
        }
    }

    /**
     * On each touch-down, hides the soft keyboard when an EditText has focus and the touch falls
     * outside it; the event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    View v = this.getCurrentFocus();
                    if (isShouldHideKeyboard(v, ev)) {
                        hideKeyboard(v.getWindowToken());
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the raw screen coordinates with the view's on-screen rectangle. The bounds are
     * strict, so a touch exactly on an edge counts as outside. Views that are not EditText never
     * trigger hiding.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event){
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
     */
    private void hideKeyboard(IBinder token){
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Handles the photo-source choice. The -1 from clearCheck is skipped, and nothing starts
     * unless external storage is mounted. The camera writes to a new getUri file under TAKE_OK
     * (1002); the gallery pick returns under GET_OK (1001).
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == -1) {
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "SD card is not avaiable/writeable right now.", Toast.LENGTH_LONG).show();
            return;
        }

        switch (group.getCheckedRadioButtonId()) {

            case R.id.select_op1:// 拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
                startActivityForResult(intent, TAKE_OK);
                break;
            case R.id.select_op2:// 相册
                Log.e("代码运行到了获取照片", "获取图片");
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GET_OK);
                break;
        }

    }

    /**
     * Closes the gender dialog and sets the label from the sex string array: index 0 for the first
     * option, 1 otherwise. The group is never cleared, so choosing the already checked option
     * again fires nothing.
     */
    public class GenderListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (genderDialog.isShowing()) {
                genderDialog.dismiss();
            }
            if (group.getCheckedRadioButtonId() == R.id.select_op1) {
                mTvSex.setText(getResources().getStringArray(R.array.sex)[0]);
            } else {
                mTvSex.setText(getResources().getStringArray(R.array.sex)[1]);
            }
            mStrSex = mTvSex.getText().toString().trim();

        }
    }

    /**
     * 性别选择框
     */
    private Dialog genderDialog;


    /**
     * Birthday wheel dialog, built lazily on first tap and reused.
     */
    private Dialog selectBirthdayDialog;

    final Calendar c = Calendar.getInstance();

    /**
     * These values must match the literal cases 1001, 1002 and 1003 in onActivityResult.
     */
    protected int GET_OK = 1001;
    protected int TAKE_OK = 1002;
    protected int EDIT_OK = 1003;
    private Dialog picSourceDialog;

    /**
     * Folder name under external storage for captured and cropped images and for the cached avatar
     * download.
     */
    private String mImageUpLoadPath = "bocall";
    /**
     * Path of the latest file from getUri; "" until an image flow starts, which makes setUserInfo
     * use Common.iHeadPath.
     */
    private String mImgPath = "";
    private int offset = 0;
    private int currIndex = 0;

    /**
     * Set when a crop succeeds and cleared after a successful save; treated as an edit by the save
     * button and the back key.
     */
    public boolean isHasModiHead = false;

    ProgressDialog mProgressDialog;

    /**
     * Registered only on the change_pwd row, so the view is not checked before opening the
     * password screen.
     */
    @Override
    public void onClick(View v) {
        startActivity(new Intent(UserInfoActivity218.this,FindPasswordActivity218.class));

    }
}
