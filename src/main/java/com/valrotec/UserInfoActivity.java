/*
 * Shows and edits the user's profile (nickname, sex, birthday and head picture) and offers logout.
 * On creation it loads stored user fields through Common, then posts get_user_info and fills the
 * views and the mStrOriginal* baseline from the reply. The sex, birthday and picture-source
 * dialogs update the mStr* fields and mImgPath. isHaveChange and isHasModiHead compare these with
 * the baseline to decide whether save, the back button or the back key post the form or ask first.
 * setUserInfo posts the form with an MD5 token and, on success, makes the saved values the new
 * baseline; static helpers turn a picked image Uri into a file path.
 */
package com.valrotec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.DocumentsContract;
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
import com.valrotec.setting.BangDingActivity;
import com.valrotec.ui.loopview.DataWheelView;
import com.valrotec.ui.widget.PickTimeView;
import com.valrotec.utils.AppUtils;
import com.valrotec.utils.DownLoadImageTask;
import com.valrotec.utils.ImageLoader;
import com.valrotec.utils.PickerFileProvider;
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

public class UserInfoActivity extends Activity implements RadioGroup.OnCheckedChangeListener, PickTimeView.onSelectedChangeListener, View.OnClickListener {

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult: GET_OK for the
	 * gallery pick, TAKE_OK for the camera and EDIT_OK for the crop activity.
	 */
	protected static final int GET_OK = 1001;
	protected static final int TAKE_OK = 1002;
	protected static final int EDIT_OK = 1003;
	private ImageButton mBtnBack;// 头部的返回
	private TextView mTvSave;
	private EditText mEdName;
	private RelativeLayout mBtnSex;
	private RelativeLayout mBtnBirthDay;
	private TextView mTvSex;
	private TextView mTvBirth;
	private TextView mEdNumber;
	private CircleImageView mBtnHead;
	private Button mBtnLogOut;
	private String mStrBirthday = "";
	/**
	 * Baseline values from the last successful load or save; isHaveChange compares the name box
	 * and the current mStr* fields against them.
	 */
	private String mStrOriginalNick = "";
	private String mStrOriginalBirthday = "";
	private String mStrOriginalSex = "";
	private String mStrSex = "";
	private View select_view;
	private Dialog picSourceDialog;
	private Dialog selectBirthdayDialog;
	private Uri uri;
	private Dialog genderDialog;
	final Calendar c = Calendar.getInstance();
	private String mImageUpLoadPath = "bocall";
	/**
	 * Path of the head picture chosen in this session; an empty string means none was chosen, so
	 * setUserInfo uploads Common.iHeadPath instead.
	 */
	private String mImgPath = "";
	/**
	 * File the camera or crop activity is told to write to, set by getUri before that activity
	 * starts; it is copied to mImgPath only when that result comes back OK.
	 */
	private String mPendingImgPath = "";
	ProgressDialog mProgressDialog;
	private int bmpW;
	private int offset = 0;
	private int currIndex = 0;
	/**
	 * Set when a new head is picked and cleared after a successful save; it counts as a change
	 * even when isHaveChange is false.
	 */
	public boolean isHasModiHead = false;
	/**
	 * Numeric sex sent to the server, set in setUserInfo: 1 when mStrSex is 男, otherwise 2.
	 */
	private int sex;
	private boolean hasPressSave = false;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView(R.layout.user_info_layout );	
		// Loads stored user fields into Common first, because initView reads Common.iMyPhoneNumber
		// and getUserInfo sends Common.iUID and Common.iAgentId.
		Common.getUserInfo(this);
		initView();
		initListener();
	}
	private void initView() {
		// Only sends the request; the views are looked up just below, and the reply callbacks fill
		// them later.
		getUserInfo();//获取网络上的用户信息
		mTvSave = (TextView) findViewById(R.id.btn_save );
		mEdName = (EditText) findViewById(R.id.ed_name );
		mTvSex = (TextView) findViewById(R.id.tv_sex_desc );
		mBtnSex = (RelativeLayout)findViewById(R.id.btn_sex );
		mBtnBirthDay = (RelativeLayout) findViewById(R.id.btn_birthday);
		mTvBirth = (TextView) findViewById(R.id.tv_birthday_desc);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mEdNumber = (TextView) findViewById(R.id.ed_number);
		mEdNumber.setText(Common.iMyPhoneNumber);
		mBtnHead = (CircleImageView) findViewById(R.id.btn_head);
		mBtnLogOut = (Button) findViewById(R.id.btn_logout);
	}
	private void initListener() {
		
		mTvSave.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Save posts only when a field or the head differs from the baseline; otherwise a
				// tap does nothing.
				if(isHaveChange() || isHasModiHead){
					setUserInfo(mImgPath);//网络提交
				}
			}
		} );
		
		mBtnSex.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// The dialog is built once and reused; its GenderListener sets mTvSex and mStrSex.
				if( null == genderDialog ){
					View select = LayoutInflater.from( UserInfoActivity.this ).inflate( R.layout.dialog_select, null );
					RadioGroup genderGroup = ( RadioGroup )select.findViewById( R.id.select_rg );
					genderGroup.setOnCheckedChangeListener( new GenderListener() );
					( ( RadioButton )select.findViewById( R.id.select_op1 )).setText( "女" );
					( ( RadioButton )select.findViewById( R.id.select_op2 )).setText( "男" );
					genderDialog = new Dialog( UserInfoActivity.this, R.style.confirmDialog );
					genderDialog.setContentView( select );					
				} 
				genderDialog.show();
			}
		} );
		
		mBtnBirthDay.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				if( null == selectBirthdayDialog ){
					//选择时间对话框初始化
					View mBirthView = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.activity_data, null);
					DataWheelView dataWheelView = (DataWheelView) mBirthView.findViewById(R.id.startLoopViewData);
					// On OK the dialog closes and the picked date goes both to the label and to
					// mStrBirthday, which isHaveChange compares with the baseline.
					dataWheelView.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
						
						@Override
						public void selectData(String date) {
							if (selectBirthdayDialog.isShowing()) {
								selectBirthdayDialog.dismiss();
							}
							mTvBirth.setText(date);
							mStrBirthday = mTvBirth.getText().toString().trim();
						}
					});	
					dataWheelView.setNotLoop();
					dataWheelView.setTitleName("选择日期");
					selectBirthdayDialog = new Dialog(UserInfoActivity.this, R.style.confirmDialog);
					selectBirthdayDialog.setContentView(mBirthView);
				}
				selectBirthdayDialog.show();
				return;
			}
		} );
		
		mBtnBack.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// With unsaved changes, 好的 starts the save and closes the screen without waiting
				// for the reply; 不用了 closes it and drops the changes.
				if (isHaveChange() || isHasModiHead) {
					new AlertDialog.Builder(UserInfoActivity.this).setMessage("是否保存个人资料的修改？")
					.setPositiveButton("好的", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setUserInfo(mImgPath);//网络提交
							finish();
						}
					}).setNeutralButton("不用了", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create().show();
				} else {
					finish();
				}
			}
		} );
		
		mBtnHead.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// The dialog and its view are built once; later taps reuse select_view.
				if( null == picSourceDialog ){
					select_view = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.dialog_select, null);
					( ( RadioButton )select_view.findViewById( R.id.select_op1 )).setText( "拍照" );
					( ( RadioButton )select_view.findViewById( R.id.select_op2 )).setText( "相册" );
					picSourceDialog = new Dialog( UserInfoActivity.this, R.style.confirmDialog );
					picSourceDialog.setContentView( select_view );
					RadioGroup photoMethodGroup = ( RadioGroup )select_view.findViewById( R.id.select_rg );
					photoMethodGroup.setOnCheckedChangeListener( UserInfoActivity.this );
				} else {
					// On reuse the check is cleared with the listener detached, so clearing does
					// not fire onCheckedChanged. Because RadioGroup only reports a change of
					// check, this lets the same source be picked again.
					RadioGroup photoMethodGroup = ( RadioGroup )select_view.findViewById( R.id.select_rg );
					photoMethodGroup.setOnCheckedChangeListener( null );
					photoMethodGroup.clearCheck();
					photoMethodGroup.setOnCheckedChangeListener( UserInfoActivity.this );
				}
				picSourceDialog.show();
				return;
			}
		} );
		
		mBtnLogOut.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				// An empty phone number stops logout here and shows a hint toast.
				if(Common.iMyPhoneNumber.length()==0){
					Toast.makeText(UserInfoActivity.this, R.string.app_tip_bangding, Toast.LENGTH_SHORT).show();
					return;
				}
				
				new AlertDialog.Builder(UserInfoActivity.this).setMessage("确定退出？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//清除本地保存的用户信息，然后跳转到绑定页面
						
						Common.iMyPhoneNumber = "";
						// Blanks the stored identity and persists it, then opens BangDingActivity;
						// FLAG_ACTIVITY_CLEAR_TOP asks Android to drop activities above it if it
						// is already in the stack.
						Common.iAccount = "";
						Common.iPassword = "";
						Common.iBalance = "";
						Common.iVerification = "0";
						Common.iHeadPath = "";
						Common.iNickName = "";
						Common.saveUserInfo(UserInfoActivity.this);
						
						Intent intent=new Intent();  
						intent.setClass(UserInfoActivity.this,BangDingActivity.class);  
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						startActivity(intent); 	
						
						finish();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).create().show();
			}
		} );
	}
	
	public Uri getUri() {
		// Side effect: mPendingImgPath now names the new file. The TAKE_OK and EDIT_OK results take
		// the head from it, so this must run before the camera or crop activity starts.
		File img = getImg(mImageUpLoadPath);
		mPendingImgPath = img.getAbsolutePath();
		uri = PickerFileProvider.fileToUri(UserInfoActivity.this, img);
		return uri;
	}
	
	/**
	 * Creates the folder under external storage if needed and names the file after the current
	 * time in milliseconds, so a time of 1234 gives 1234.jpg; the file itself is not created here.
	 */
	public File getImg(String savePath) {
		File appExter = Environment.getExternalStorageDirectory();// 获得SDcard
		File dir = new File(appExter, savePath);
		// 判断文件夹是否存在，，，如果不存在，则建此文件夹
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = System.currentTimeMillis() + ".jpg";
		File img = new File(dir, name);
		return img;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		//收回选择拍照或相册的dialog
		if( null != picSourceDialog && picSourceDialog.isShowing() ) {
			// The source dialog is closed on every result, even a cancelled one.
			picSourceDialog.dismiss();
		}
		//如果成功
		if( Activity.RESULT_OK == resultCode ) {
			switch( requestCode ){
				//如果是 相册
				case GET_OK:
					// A path that cannot be resolved, whether null or empty, leaves both the head
					// and mImgPath unchanged.
					String pickedPath = getPhotoPathFromContentUri( UserInfoActivity.this, data.getData());
					if( TextUtils.isEmpty( pickedPath ) ) {
						break;
					}
					mImgPath = pickedPath;
					isHasModiHead = true;
					// The preview is loaded at the 110 by 110 size passed to ImageLoader, while
					// mImgPath keeps the file path for the upload.
					mBtnHead.setImageDrawable( FDBitmapUtil.bitmap2drawable( ImageLoader.loadBitmap(mImgPath, 110, 110 )));
					break;
					//如果是 拍照
				case TAKE_OK:
					// Takes the file named by the getUri call made when the camera was started.
					mImgPath = mPendingImgPath;
					isHasModiHead = true;
					mBtnHead.setImageDrawable( FDBitmapUtil.bitmap2drawable( ImageLoader.loadBitmap( mImgPath, 110, 110 )));
					break;
				case EDIT_OK:
					mImgPath = mPendingImgPath;
					isHasModiHead = true;
					mBtnHead.setImageDrawable( FDBitmapUtil.bitmap2drawable( ImageLoader.loadBitmap( mImgPath, 110, 110 )));
					break;
			}
		}
	}
	
	/**
	 * Asks the system crop activity for a square 300 by 300 JPEG of the image at uri, with the
	 * result returned under request code EDIT_OK.
	 */
	public void startPhotoZoom(Uri uri) {
		// 调用系统自带截图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置截取框可以拉伸
		intent.putExtra("crop", "true");
		// 设置截取框宽高比例为1:1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置截取图片输出大小为300*300
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// The crop output goes to a fresh file from getUri, which EDIT_OK then takes as
		// mImgPath.
		intent.putExtra("output", getUri());
		intent.putExtra("outputFormat", "JPEG");
		// 有此句则截取后返回数据
		intent.putExtra("return-data", true);
		startActivityForResult(intent, EDIT_OK);
	}
	
	/****
	 * 
	网络修改个人消息接口

	接口URL
	/api/user/set_user_info
	请求方式
	Post
	接口参数说明

	参数	必选	类型	说明
	uid	true	int	用户唯一标识
	nickname	true	string	用户昵称
	head	true	file	用户头像
	sex	true	int	用户性别（1为男 2为女）
	birthday	true	string	用户生日（年-月-日）
agent_id	true	String	渠道号
time	true	String	当前请求时间戳
token	true	String	按参数名排序拼接的参数串 + time + 密钥 的MD5值
	 */
	
	//设置用户信息的请求
	private void setUserInfo(String imgPath){
		//如果用户修改了头像则上传新头像，否则上传本地原头像
		if(!"".equals(imgPath)){
			// Falls back to the last known local head, so every save sends a file part even when
			// only the text changed.
			Common.filePath =imgPath;//将imgPath的值赋给Common.filePath
		}else{		
			Common.filePath =Common.iHeadPath;
		}	
		
		//转换sex
		if(mStrSex.equals("男")){
			// Any mStrSex other than 男, including an empty one, is sent as 2.
			sex=1;
		}else{
			sex=2;
		}	
		
		//等待对话框
		mProgressDialog = ProgressDialog.show(this, getString(R.string.app_progress_title), getString(R.string.app_progress_tip),
				true, false);		
		// Made cancelable, so the user can dismiss the wait while the request carries on.
		mProgressDialog.setCancelable(true);
		
		//工具对象
		HttpUtils http = new HttpUtils();
		// Seconds since the epoch; for example, 12345678 ms becomes "12345".
		String time = Long.toString(System.currentTimeMillis() / 1000);
		String token = "";
		// Hashes the parameters in name order (agent_id, birthday, nickname, sex, uid), each as
		// name=value joined with &, then appends the time and the key from Common. The body below
		// must carry the same trimmed values, or the server's hash will not match.
		token = AppUtils.md5("agent_id="+Common.iAgentId+"&birthday="+mTvBirth.getText().toString().trim()+
				"&nickname="+mEdName.getText().toString().trim()+"&sex="+sex+"&uid="+Common.iUID+time+Common.tianhanKey);
		System.out.println(time);
		// 创建RequestParams实例
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Common.iUID);
		params.addBodyParameter("birthday", mTvBirth.getText().toString().trim());
		params.addBodyParameter("sex", String.valueOf(sex));
		params.addBodyParameter("nickname", mEdName.getText().toString().trim());
		// Sent as a file part read from Common.filePath, which was chosen above.
		params.addBodyParameter("head", new File(Common.filePath));
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", token);

		// 发送post请求
		http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/user/set_user_info", params,
			new RequestCallBack<String>() {
				//请求超时或者连接出现异常时的处理方法	
				@Override
				public void onFailure( HttpException error, String msg ) {
					System.out.println(msg);
					if ( null != mProgressDialog && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Log.v("netlog", "网络错误:"+msg);
					Toast.makeText(UserInfoActivity.this, "保存失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}

				//	请求成功时的处理方法
				@Override
				public void onSuccess( ResponseInfo<String> responseInfo ) {
					if ( null != mProgressDialog && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					System.out.println(responseInfo.result);
					try {
						JSONObject jo = new JSONObject(responseInfo.result);
						// A reply without data throws JSONException before code is read, so no
						// toast is shown in that case.
						String data=jo.getString("data");
						System.out.println(data);
						int code = jo.getInt("code");//获取返回码 "code":"1"
						// Only code 1 counts as saved; any other code shows the server's msg.
						if (code == 1) {
							isHasModiHead=false;
							Toast.makeText( UserInfoActivity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
							Common.iNickName = mEdName.getText().toString().trim();
							Common.saveUserInfo(UserInfoActivity.this);
							
							if (sex==1){
								// Rebuilds the sex baseline from the numeric value, so 1 gives 男
								// and 2 gives 女.
								mStrOriginalSex="男";
							}else{
								mStrOriginalSex="女";
							}
							
							//将保存后的值记为原始值
							mStrOriginalBirthday = mTvBirth.getText().toString().trim();
							// With the baseline moved to the saved values and isHasModiHead
							// cleared above, the save and back handlers see no pending change.
							mStrOriginalNick = mEdName.getText().toString().trim();
							// Posts a MessageBean tagged UserInfoActivity on the default EventBus
							// so subscribers can react to the saved profile.
							EventBus.getDefault().post(new MessageBean("UserInfoActivity", 0));
							
						}else{
							Toast.makeText( UserInfoActivity.this, jo.getString("msg") , Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}

		});
				
	}

	/**
	 * 
	 * 将 yyyy-MM-dd 格式的日期转换为时间戳
	 * @param date
	 * @return
	 */
	public static String dateToStamp(String date) {
		// Parses in the default time zone, so the result is the epoch milliseconds of local
		// midnight on that day; an unparseable string returns null.
		String res = null;
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date2 = simpleDateFormat.parse(date);
			long ts = date2.getTime();
			res = String.valueOf(ts);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	//返回键：有修改时提示是否保存，否则直接关闭
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Only the first back-key event is handled and auto-repeat is ignored; the event is
		// consumed whether or not a dialog appears.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if ((isHaveChange() || isHasModiHead)) {
				new AlertDialog.Builder(UserInfoActivity.this).setMessage("是否保存个人资料的修改？")
				.setPositiveButton("好的", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Unlike the header back button, 好的 here saves without finishing, so the
						// screen stays open after the reply.
						setUserInfo(mImgPath);//网络提交
					}
				}).setNeutralButton("不用了", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 个人信息获取接口
	接口URL
	/api/user/get_user_info
	请求方式
	Post
	接口参数说明
	参数	必选	类型	说明
	uid	true	int	用户唯一标识
	agent_id	true	String	渠道号
	time	true	String	当前请求时间戳
	token	true	String	按参数名排序拼接的参数串 + time + 密钥 的MD5值
	 */
	//获取用户信息的请求
	private void getUserInfo(){
		//工具对象
		HttpUtils http = new HttpUtils();
		String time = Long.toString(System.currentTimeMillis() / 1000);
		String token = "";
		// Uses the same token scheme as setUserInfo with only agent_id and uid: the MD5 of
		// agent_id=A&uid=U, followed by the time and the key from Common.
		token = AppUtils.md5("agent_id="+Common.iAgentId+"&uid="+Common.iUID+time+Common.tianhanKey);
		System.out.println(time);
		// 创建RequestParams实例
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Common.iUID);
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", token);

		// 发送post请求
		http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/user/get_user_info", params,
			new RequestCallBack<String>() {
				//请求超时或者连接出现异常时的处理方法	
				@Override
				public void onFailure( HttpException error, String msg ) {
					System.out.println(msg);
					Toast.makeText(UserInfoActivity.this, "加载失败，请稍后再试", Toast.LENGTH_LONG).show();
					// A failed load closes the screen rather than leaving the fields empty.
					finish();
				}

				//	请求成功时的处理方法
				@Override
				public void onSuccess( ResponseInfo<String> responseInfo ) {
					System.out.println(responseInfo.result);
					try {
						JSONObject jo = new JSONObject(responseInfo.result);
						String data=jo.getString("data");
						System.out.println(data);
						int code = jo.getInt("code");//获取返回码 "code":"1"
						if (code == 1) {
							//使用gson解析
							UserInfoMode resultMode = new UserInfoMode();
							Gson gson = new Gson();
							// Parses the whole reply a second time into UserInfoMode to read the
							// data fields.
							resultMode=gson.fromJson(responseInfo.result,UserInfoMode.class);
							String mHeadImg=resultMode.getData().getHead();
							mEdName.setText(resultMode.getData().getNickname());//设置昵称
							// The sex text is shown exactly as the server sends it, and mStrSex
							// takes the same string below.
							mTvSex.setText(resultMode.getData().getSex());//设置性别							
							mTvBirth.setText(resultMode.getData().getBirthday());//设置日期	
							// This call also records and saves the head's local path in Common.
							downHeadImage(mBtnHead,resultMode.getData().getHead());
							//记录原始值，用于判断数据是否有改变
							mStrOriginalNick=resultMode.getData().getNickname();
							//保存原性别
							mStrSex = resultMode.getData().getSex();
							mStrOriginalSex = resultMode.getData().getSex();
							//保存原生日
							mStrBirthday = resultMode.getData().getBirthday();
							// Setting both the current and the baseline values to the loaded ones
							// makes isHaveChange start out false for sex and birthday.
							mStrOriginalBirthday = resultMode.getData().getBirthday();							
						}else{
							Toast.makeText( UserInfoActivity.this, jo.getString("msg") , Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}

		});
				
	}
	
	/**
	 * Maps server codes to labels: "2" gives 女, "1" gives 男, and any other value also gives 女; a
	 * null argument throws.
	 */
	private String switchSexStr(String sex){
		String rtnStr="";
		if(sex.equals("2")){
			rtnStr="女";
		}else if(sex.equals("1")){
			rtnStr="男";
		}else{
			rtnStr="女";
		}		
		return rtnStr;		
	}
	
	/**
	 * Returns true when the name box is non-empty and differs from the baseline, or sex differs,
	 * or birthday differs. Because && binds tighter than ||, clearing the name to empty with
	 * nothing else changed gives false.
	 */
	private boolean isHaveChange(){
		if(TextUtils.isEmpty(mEdName.getText().toString()));
		if(mEdName.getText().toString().equals(mStrOriginalNick));
		if(mStrSex.equals(mStrOriginalSex));
		if (mStrBirthday.equals(mStrOriginalBirthday));
		return !TextUtils.isEmpty(mEdName.getText().toString()) && !mEdName.getText().toString().equals(mStrOriginalNick) || !mStrSex.equals(mStrOriginalSex) || !mStrBirthday.equals(mStrOriginalBirthday);
	}
	
	/**
	 * Keeps the head in the mImageUpLoadPath folder of external storage under the URL's last
	 * segment, loading it from disk when present and downloading it otherwise.
	 */
	@SuppressLint("NewApi")
	private void downHeadImage(final CircleImageView view, String imageUrl) {
		// 初始化存放头像的 外部存储/bocall 路径
		String imagePath = Environment.getExternalStorageDirectory() + "/" + mImageUpLoadPath;

		File localPath = new File(imagePath);
		if (!localPath.exists()) {
			localPath.mkdir();
		}
		// 取头像url的最后一段作为本地文件名
		String fileTempPath = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		// 存放在本地的路径和头像名字
		String filePath = imagePath + "/" + fileTempPath;
		// The local name is the text after the last slash, so a URL ending in /head/a1.png gives
		// a1.png; a URL with no slash keeps its whole text, since lastIndexOf returns -1.
		File imgFile = new File(filePath);
		Log.e("test", " image = " + filePath + " image url = " + imageUrl);
		//为Common类中的头像本地路径赋值
		Common.iHeadPath = filePath;
		// 同步信息到本地
		Common.saveUserInfo(this);
		// Common.iHeadPath was recorded and saved above before this check, so it is set whether
		// the file is already on disk or still to be downloaded.
		if (imgFile.exists()) {
			// 本地已有头像，直接加载
			Bitmap bmp = ImageLoader.loadBitmap(filePath, 110, 110);
			BitmapDrawable mDrawable = new BitmapDrawable(bmp);
			view.setImageDrawable(mDrawable);
		} else {
			// 本地没有头像，从网络下载
			DownLoadImageTask downTask = new DownLoadImageTask(new DownLoadImageTask.CallBackForDownload() {

				@Override
				public void postExecute(String path) {
					
					// The image is loaded only if the download left a file at path.
					File imgFile = new File(path);
					if (imgFile.exists()) {
						Bitmap bmp = ImageLoader.loadBitmap(path, 110, 110);
						BitmapDrawable mDrawable = new BitmapDrawable(bmp);
						view.setImageDrawable(mDrawable);
					}

				}
			}, imageUrl, fileTempPath, UserInfoActivity.this);
			downTask.execute();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a finger-down is checked; the event is then passed on unchanged, so the touch still
		// reaches its target.
		if (ev.getAction()==MotionEvent.ACTION_DOWN){
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				View view = getCurrentFocus();
				if (isShouldHideKeyboard(view, ev)) {
					hideKeyboard(view.getWindowToken());
				}
			}	
		}
		return super.dispatchTouchEvent(ev);
	}
	
    /**
     * Returns true only when v is an EditText and the touch lies outside its on-screen rectangle;
     * points exactly on the border count as outside because the comparisons are strict. Any other
     * view gives false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // HIDE_NOT_ALWAYS lets the system keep a keyboard that the user opened explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
	/**
	 * Handles the picture-source dialog: 拍照 (select_op1) starts the camera writing to a fresh
	 * getUri file, and 相册 (select_op2) opens the gallery picker.
	 */
	@Override
	public void onCheckedChanged( RadioGroup group, int checkedId ) {
		// 检查SDcard是否可用
		if( !Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )){
			// Without mounted external storage nothing starts and the dialog stays open, since the
			// camera's output file is placed there.
			Toast.makeText( this, "SD card is not avaiable/writeable right now.", Toast.LENGTH_SHORT).show();
			return;
		}
		//先判断是哪一个RadioButton被选中，如果是 拍照
		switch( group.getCheckedRadioButtonId() ) {
			case R.id.select_op1:
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
				//拍照的请求码为1002
				startActivityForResult(intent, TAKE_OK);
				break;
			case R.id.select_op2:
				Log.e("代码运行到了获取照片", "获取图片");
				startActivityForResult( new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI ), GET_OK );
				break;
			// A cleared check, id -1, ends up here and starts nothing.
			default:
				break;
		}
	}
	
	/**
	 * No action here; clicks are handled by the listeners set in initListener.
	 */
	@Override
	public void onClick( View v ) {
	}
	
	/**
	 * Listener for the sex dialog, attached once when that dialog is built.
	 */
	public class GenderListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged( RadioGroup group, int checkedId ) {
			if( genderDialog.isShowing() ){
				genderDialog.dismiss();
			}
			//先判断是哪一个RadioButton被选中
			if( group.getCheckedRadioButtonId() == R.id.select_op1 ) {
				// select_op1, labelled 女, takes the first R.array.sex entry, and any other check
				// takes the second. mStrSex then copies the shown text, which setUserInfo compares
				// against 男.
				mTvSex.setText( getResources().getStringArray( R.array.sex )[0] );
			} else {
				mTvSex.setText( getResources().getStringArray( R.array.sex )[1] );
			}
			//保存性别
			mStrSex = mTvSex.getText().toString().trim();
		}
	}
	
	/**
	 * No action here; the birthday is picked through DataWheelView instead.
	 */
	@Override
	public void onSelected( PickTimeView view, long date ) {
	}
	
	/**
	 * Turns a picked image Uri into a filesystem path. It returns "" for a null context or Uri or
	 * an unhandled document type, and null when a lookup finds no row; TextUtils.isEmpty in the
	 * caller covers both.
	 */
	@SuppressLint("NewApi")
	public static String getPhotoPathFromContentUri( Context context, Uri uri){
		String photoPath="";
	    if(context == null || uri == null){
	        return photoPath;
	    }
	    // Document Uris are told apart by their authority, and the document ID is parsed
	    // differently for each provider.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context,uri)){//文档类型的Uri
	    	String idStr=DocumentsContract.getDocumentId(uri);
	        if( isExternalStorageDocument(uri)){
	            String docId = idStr;
	            // An ID such as primary:DCIM/a.jpg maps to the external storage root plus
	            // /DCIM/a.jpg; IDs on other volumes leave the path empty.
	            String[] split = docId.split(":");
	            String type = split[0];
	            if(split.length >= 2){
	                if("primary".equalsIgnoreCase(type)){
	                    photoPath = Environment.getExternalStorageDirectory() + "/" + split[1];
	                }
	            }
	        }else if(isDownloadsDocument(uri)) {
	            // The document ID is parsed as a number. A non-numeric ID leaves the path empty.
	            try {
	                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(idStr));
	                photoPath = getDataColumn(context, contentUri, null, null);
	            } catch (NumberFormatException e) {
	                e.printStackTrace();
	            }
	        }else if(isMediaDocument(uri)){
	            // An ID such as image:42 selects the image table and queries the row whose _ID is
	            // 42; video and audio IDs use their own tables.
	            String[] split = idStr.split(":");
	            if(split.length >= 2){
	                String type = split[0];
	                Uri auUri=null;
	                if("image".equals(type)){
	                	auUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	                }else if("video".equals(type)){
	                	auUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	                }else if("audio".equals(type)){
	                	auUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	                }
	                photoPath = getDataColumn(context, auUri, MediaStore.Images.ImageColumns._ID + "=?", new String[]{split[1]});
	            }
	        }
	    }else{
	        // For non-document Uris, a file Uri carries the path directly, and any other Uri is
	        // looked up through its DATA column.
	        if("file".equalsIgnoreCase(uri.getScheme())){
	            photoPath = uri.getPath();
	        }else{
	            photoPath = getDataColumn(context, uri, null, null);
	        }
	    }
	    return photoPath;
	}

	private static boolean isExternalStorageDocument(Uri uri) {
	    return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	private static boolean isDownloadsDocument( Uri uri ){
	    return "com.android.providers.downloads.documents".equals( uri.getAuthority() );
	}

	private static boolean isMediaDocument( Uri uri ){
	    return "com.android.providers.media.documents".equals( uri.getAuthority() );
	}

	/**
	 * Queries only the DATA column and returns its value from the first row, or null when the
	 * cursor is null or empty. The cursor is closed in finally on every path, including a thrown
	 * lookup.
	 */
	private static String getDataColumn( Context context, Uri uri, String selection, String[] selectionArgs ){
	    Cursor cursor = null;
	    String column = MediaStore.Images.Media.DATA;
	    String[] projection = { column };
	    try{
	        cursor = context.getContentResolver().query( uri, projection, selection, selectionArgs, null );
	        if( cursor != null && cursor.moveToFirst() ){
	            int columnIndex = cursor.getColumnIndexOrThrow( column );
	            return cursor.getString( columnIndex );
	        }
	    }finally{
	        if( cursor != null && !cursor.isClosed() )
	            cursor.close();
	    }
	    return null;
	}
}
