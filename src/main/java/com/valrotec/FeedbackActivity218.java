/*
 * Sends feedback text to the same API as the category form, but with an optional image attachment
 * instead of a category picker. selectedIndex is never reassigned here, so the tag sent is always
 * "1". Tapping the upload button opens a reused dialog offering camera or gallery.
 * onCheckedChanged starts the matching activity. For the camera, getUri first creates a
 * timestamped .jpg path under external storage and stores it in mImgPath. onActivityResult
 * restores the previous path when a capture is cancelled, otherwise it shows an 88dp thumbnail.
 * submitFanKui adds mImgPath as the "img" body part when it is non-empty.
 */
package com.valrotec;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.utils.AppUtils;
import com.valrotec.utils.ImageLoader;
import com.briveto.net.fastdevelop.utils.FDBitmapUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;
import com.ixronor.recyclerView.DimensionConvert;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity218 extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	private Button mBtnSubmit;
	private EditText mEdContent;
	private ImageButton mBtnBack;
	
	 ProgressDialog mProgressDialog;
	private ImageButton upload;
	
	/**
	 * Built on the first upload tap and reused for later taps.
	 */
	private Dialog picSourceDialog;
	
	/**
	 * Absolute path of the image to attach; an empty string means no attachment. The gallery
	 * branch sets it directly, and getUri sets it before the camera starts.
	 */
	private String mImgPath = "";
	/**
	 * Copy of mImgPath taken just before the camera launches, so a cancelled capture can restore
	 * the earlier attachment.
	 */
	private String mPrevImgPath = "";
	private Uri uri;
	private static final int GET_OK = 1001;
	private static final int TAKE_OK = 1002;
	
	private ArrayList<ImageView> ivs = new ArrayList<ImageView>();
	private ArrayList<TextView> tvs = new ArrayList<TextView>();
	/**
	 * Request code used by startPhotoZoom's crop request.
	 */
	protected int EDIT_OK = 1003;
	private Integer selectedIndex = 0;
	/**
	 * Directory under the external storage root where getImg places the files it names.
	 */
	private String mImageUpLoadPath = "bocall";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout_218);
		Common.getUserInfo(FeedbackActivity218.this);
		initView();
		initListener();
	}

	private void initView() {
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mEdContent = (EditText) findViewById(R.id.ed_content);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		
		upload = (ImageButton) findViewById(R.id.upload);
		
	}

	private void initListener() {
		// Only the upload button routes to the activity's onClick, so that method opens the source
		// dialog without checking which view was tapped.
		upload.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = mEdContent.getText().toString().trim();
				submitFanKui(content);
			}
		});
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity218.this.finish();
			}
		});
	}



	@Override
	public void onClick(View v) {
		// The inflated view is kept inside the dialog, so the option labels and the checked-change
		// listener are set only once.
		if (picSourceDialog == null) {
			View content = LayoutInflater.from(this).inflate(
					R.layout.dialog_select, null);

			((RadioButton) content.findViewById(R.id.select_op1)).setText("拍照");
			((RadioButton) content.findViewById(R.id.select_op2)).setText("相册");
			picSourceDialog = new Dialog(this, R.style.confirmDialog);
			picSourceDialog.setContentView(content);

			((RadioGroup) content.findViewById(R.id.select_rg))
					.setOnCheckedChangeListener(this);
		}
		((RadioGroup) picSourceDialog.findViewById(R.id.select_rg)).clearCheck();
		// Clearing the group before each show means the same option can be picked again on the
		// next tap.
		picSourceDialog.show();
		
		
		
	}

	/**
	 * 提交反馈
	 * @param content
	 */
	private void submitFanKui(final String content) {
		mProgressDialog = ProgressDialog.show(this,
                this.getString(R.string.app_progress_title), this
                        .getString(R.string.app_progress_tip), true, false);
		mProgressDialog.setCancelable(true);
		HttpUtils httpUtils = new HttpUtils();
		String mobile = Common.iMyPhoneNumber;
		String time = Long.toString(System.currentTimeMillis() / 1000);
		String key = Common.tianhanKey;
		// Signed exactly as in the category form; the image is not part of the signed text, so the
		// token is the same with or without an attachment.
		String md5Str = "agent_id=" + Common.iAgentId + "&content=" +content
				 + "&mobile=" + mobile
				+ "&mobile_type=2&qq=&tag=" + String.valueOf(selectedIndex + 1)
				+ "&uid=" + Common.iUID + time + key;
		String token = AppUtils.md5(md5Str);
		System.out.println(time);
		
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("uid", Common.iUID);
		System.out.println(Common.iUID);
		requestParams.addBodyParameter("mobile", mobile);
		requestParams.addBodyParameter("content", content);
		requestParams.addBodyParameter("mobile_type", "2");
		requestParams.addBodyParameter("qq", "");
		requestParams.addBodyParameter("tag", String.valueOf(selectedIndex + 1));
		requestParams.addBodyParameter("agent_id", Common.iAgentId);
		requestParams.addBodyParameter("time", time);
		requestParams.addBodyParameter("token", token);
		// The file is attached only when a path was recorded by a gallery pick or by getUri before
		// a capture.
		if (mImgPath.length() > 0) {
			requestParams.addBodyParameter("img", new File(mImgPath));
		}
		String requestUrl = Common.ADVERTISEURL + "/api/feedback/addFeedback";
		httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl, requestParams,
		        new RequestCallBack<String>() {

		            @Override
		            public void onFailure(HttpException arg0, String arg1) {
		            	System.out.println(arg1);
		            	if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
		            	}

		            }

		            @Override
		            public void onSuccess(
		                    ResponseInfo<String> responseInfo) {
		            	if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
		            	System.out.println(responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							Log.e("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", object.toString());
							if (object.getInt("code") == 1) {
								Toast.makeText(FeedbackActivity218.this,
										object.getString("msg"),
										Toast.LENGTH_SHORT).show();
								FeedbackActivity218.this.finish();
							} else {
								Toast.makeText(FeedbackActivity218.this,
										object.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		        });
		
	}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // 关闭图片来源对话框
	        if (picSourceDialog != null && picSourceDialog.isShowing()) {
	            picSourceDialog.dismiss();
	        }
	        // getUri already replaced mImgPath with a new file path the camera has not written to,
	        // so a cancelled capture puts back the earlier path. A cancelled gallery pick never
	        // touches mImgPath.
	        if (resultCode != Activity.RESULT_OK && requestCode == TAKE_OK) {
	            mImgPath = mPrevImgPath;
	        }
	        if (resultCode == Activity.RESULT_OK) {
	            switch (requestCode) {
	            case GET_OK:
	                // The gallery returns a content Uri; ImageLoader turns it into a file path,
	                // which becomes the attachment.
	                Uri uri = data.getData();
	                String path = ImageLoader.getFilePathByUri(FeedbackActivity218.this, uri);
	                mImgPath = path;
	                upload.setImageDrawable(FDBitmapUtil.bitmap2drawable(ImageLoader.loadBitmap(path,
	                        DimensionConvert.dip2px(
	                            FeedbackActivity218.this, 88f),
	                        DimensionConvert.dip2px(
	                             FeedbackActivity218.this, 88f))));
	               
	                break;
	                
	            // The camera wrote to the file that getUri created, so mImgPath already names it
	            // and only the thumbnail needs loading.
	            case TAKE_OK:
	            	 upload.setImageDrawable(FDBitmapUtil.bitmap2drawable(ImageLoader.loadBitmap(mImgPath,
	                         DimensionConvert.dip2px(
	                             FeedbackActivity218.this, 88f),
	                         DimensionConvert.dip2px(
	                              FeedbackActivity218.this, 88f))));
	                 break;
	                
	            default:
	                break;
	            }
	        }
	    }
	    
	    /**
	     * Asks a crop activity for a 1:1 image of 88dp each side in PNG, written to a new file
	     * from getUri. That call also replaces mImgPath. The result returns under EDIT_OK, which
	     * the switch in onActivityResult sends to default.
	     */
	    public void startPhotoZoom(Uri uri) {
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(uri, "image/*");
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", DimensionConvert.dip2px(this, 88f));
	        intent.putExtra("outputY", DimensionConvert.dip2px(this, 88f));
	        intent.putExtra("output", getUri());
	        intent.putExtra("outputFormat", "PNG");
	        intent.putExtra("return-data", true);
	        startActivityForResult(intent, EDIT_OK);
	    }

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Intent intent = null;
			if (checkedId == -1) {
				return;
			}
			// Both options need mounted external storage; the camera path is created there by
			// getUri.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this,
						"SD card is not avaiable/writeable right now.",
						Toast.LENGTH_LONG).show();
				return;
			}
			// onCheckedChanged fires only when the checked button changes, so the reused dialog's
			// group is cleared before each show; that clear arrives as -1 and is ignored above.
			switch (group.getCheckedRadioButtonId()) {
			case R.id.select_op1:// 拍照
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Snapshot taken before getUri overwrites mImgPath, so onActivityResult can
				// restore it.
				mPrevImgPath = mImgPath;
				intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
				startActivityForResult(intent, TAKE_OK);
				break;
			case R.id.select_op2:
				Log.e("代码运行到了获取照片","获取图片");
				intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, GET_OK);
				break;
			default:
				break;
			}
		}
		
		/**
		 * Each call names a new file and, as a side effect, points mImgPath and the uri field at
		 * it; the camera and crop requests rely on this to know where the output goes.
		 */
		public Uri getUri() {
			File file = getImg(mImageUpLoadPath);
			mImgPath = file.getAbsolutePath();
			uri = Uri.fromFile(file);
			return uri;
		}

		/**
		 * 在外部存储的指定目录下生成以当前时间命名的 jpg 文件
		 */
		public File getImg(String dirName) {
			File dir = new File(Environment.getExternalStorageDirectory(), dirName);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Only a path is built; no file is created. Two calls in the same millisecond yield
			// the same name.
			String fileName = System.currentTimeMillis() + ".jpg";
			return new File(dir, fileName);
		}
}
