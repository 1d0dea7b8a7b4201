/*
 * Shows call options as checkboxes and mirrors them into static fields on Common. For call tip,
 * desktop float and key sound, 0 means on and 1 means off, while show/hide phone uses 1 for
 * checked. onCreate reads those fields to set the boxes, and each toggle goes through
 * onCheckedChanged, which rewrites the field or the "autoanswer" preference and then calls
 * Common.saveUserInfo. The desktop float option also starts or stops FloatWindowService. A set of
 * single-choice dialogs and an area-code dialog edit the same fields, changing the value on each
 * tap and saving on OK.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valrotec.Common;
import com.valrotec.floatwindow.FloatWindowService;
import com.valrotec.utils.PreferencesWrapper;
import com.fenberia.R;

public class CallSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener{
	private ImageButton title_btn_back;
	private CheckBox mCkBoHao;
	private CheckBox mCkZhuoMian;
	private CheckBox mCkAnJian;
	private CheckBox mCkXianHao;
	private CheckBox mCkZiDong;
	private CheckBox mCkZiTi;
	private CheckBox mCkQuHao;
	/**
	 * Holds the "autoanswer" boolean and the "area_code" string; it is created in onCreate before
	 * any listener can read it.
	 */
	private PreferencesWrapper mPreferencesWrapper;
	@Override
	protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.call_settings);
        mPreferencesWrapper = new PreferencesWrapper(this);
        title_btn_back = (ImageButton) findViewById(R.id.btn_back);
		title_btn_back.setVisibility(1);
		title_btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});


        mCkBoHao = (CheckBox) findViewById(R.id.ck_bohao);
        mCkZhuoMian = (CheckBox) findViewById(R.id.ck_zhuomian);
        mCkAnJian = (CheckBox) findViewById(R.id.ck_anjian);
        mCkXianHao = (CheckBox) findViewById(R.id.ck_xianhao);
        mCkZiDong = (CheckBox) findViewById(R.id.ck_zidong);
        mCkZiTi = (CheckBox) findViewById(R.id.ck_ziti);
        mCkQuHao = (CheckBox) findViewById(R.id.ck_quhao);
        
        // Listeners are attached before the boxes are set below. So any setChecked that changes a
        // box's state runs onCheckedChanged, which writes the same value back and calls
        // saveUserInfo. For the desktop box, becoming checked also starts FloatWindowService.
        mCkBoHao.setOnCheckedChangeListener(this);
        mCkZhuoMian.setOnCheckedChangeListener(this);
        mCkAnJian.setOnCheckedChangeListener(this);
        mCkXianHao.setOnCheckedChangeListener(this);
        mCkZiDong.setOnCheckedChangeListener(this);
        mCkZiTi.setOnCheckedChangeListener(this);
        mCkQuHao.setOnCheckedChangeListener(this);
        
        // Only 0 and 1 are handled, and any other value leaves the box as the layout set it; e.g.
        // iCallTip 0 checks the box and 1 clears it.
        if (Common.iCallTip==0) {
			mCkBoHao.setChecked(true);
		}else if(Common.iCallTip == 1){
			mCkBoHao.setChecked(false);
		}
        
        if (Common.iDesktopFloat==0) {
			mCkZhuoMian.setChecked(true);
		}else if(Common.iDesktopFloat == 1){
			mCkZhuoMian.setChecked(false);
		}
        
        if (Common.iDialerTipSound==0) {
			mCkAnJian.setChecked(true);
		}else if(Common.iDialerTipSound == 1){
			mCkAnJian.setChecked(false);
		}
        
        // Inverse of the boxes above: 1 checks this box and 0 clears it.
        if (Common.iShowOrHidePhone==0) {
			mCkXianHao.setChecked(false);
		}else if(Common.iShowOrHidePhone == 1){
			mCkXianHao.setChecked(true);
		}
        
        // Auto-answer is read from the preference rather than from Common.
        mCkZiDong.setChecked(mPreferencesWrapper.getPreferenceBooleanValue("autoanswer"));
	}

	/**
	 * Offers call_setting2 with the current iCallTip preselected, so iCallTip must be a valid
	 * index into that array. A tap assigns Common.iCallTip at once and OK only calls saveUserInfo,
	 * so closing the dialog without OK leaves the new value in memory without that call.
	 */
	private void dialShow() {
		new AlertDialog.Builder(this) 
		.setTitle(R.string.more_bhfs)
		.setSingleChoiceItems(R.array.call_setting2,Common.iCallTip,  
                new DialogInterface.OnClickListener() {  
  
                    @Override  
                    public void onClick(DialogInterface dialog, int whichButton) {  
                    	Common.iCallTip = whichButton;
                    }  
                })
		.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {  
      
			@Override  
            public void onClick(DialogInterface dialog, int which) {  
            	Common.saveUserInfo(CallSettingActivity.this);
            }
        }).create().show(); 
	}
	
	
	/**
	 * 桌面悬停
	 */
	private void desktopFloatShow() {
		// Same tap-then-OK pattern for iDesktopFloat. After saving on OK, value 1 stops
		// FloatWindowService and any other index starts it, matching the checkbox path in
		// onCheckedChanged.
		new AlertDialog.Builder(this) 
		.setTitle(R.string.more_zmfb)
		.setSingleChoiceItems(R.array.call_setting2,Common.iDesktopFloat,  
                new DialogInterface.OnClickListener() {  
  
                    @Override  
                    public void onClick(DialogInterface dialog, int whichButton) {  
                    	//获取点击后选中项的ID 
                    	Common.iDesktopFloat = whichButton;
                    }  
                })
		.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {  
      
			@Override  
            public void onClick(DialogInterface dialog, int which) {   
            	Common.saveUserInfo(CallSettingActivity.this);
            	if (Common.iDesktopFloat == 1) {//设置为关闭时停止悬浮窗服务
					Intent intent = new Intent(CallSettingActivity.this,
							FloatWindowService.class);
					stopService(intent);
				} else {//否则启动悬浮窗服务
					Intent intent = new Intent(CallSettingActivity.this,
							FloatWindowService.class);
					startService(intent);
				}
            }
        }).create().show();
		
	}
	
	
	/**
	 * 拨键声音
	 */
	private void dialSound() {
		// Same tap-then-OK pattern, applied to iDialerTipSound.
		new AlertDialog.Builder(this) 
		.setTitle(R.string.more_jpsy)
		.setSingleChoiceItems(R.array.call_setting2,Common.iDialerTipSound,  
                new DialogInterface.OnClickListener() {  
  
                    @Override  
                    public void onClick(DialogInterface dialog, int whichButton) {  
                       
                    	Common.iDialerTipSound = whichButton;
                    	
                    }  
                })
		.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {  
      
			@Override  
            public void onClick(DialogInterface dialog, int which) {   
            	Common.saveUserInfo(CallSettingActivity.this);
            }
        }).create().show();
	}
	
	/**
	 * 显号隐号
	 */
	private void showOrHidePhone() {
		// Uses the call_show_setting array, and the tapped index is stored directly in
		// iShowOrHidePhone.
		new AlertDialog.Builder(this) 
		.setTitle(R.string.more_showorhide)
		.setSingleChoiceItems(R.array.call_show_setting,Common.iShowOrHidePhone,  
                new DialogInterface.OnClickListener() {  
  
                    @Override  
                    public void onClick(DialogInterface dialog, int whichButton) {  
                       
                    	Common.iShowOrHidePhone = whichButton;
                    	
                    }  
                })
		.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {  
      
			@Override  
            public void onClick(DialogInterface dialog, int which) {   
            	Common.saveUserInfo(CallSettingActivity.this);
            }
        }).create().show();
	}

	/**
	 * 自动接听
	 */
	private void autoanswerSetting() {
		// Preselects 0 when the preference is true and 1 when it is false. A tap writes the
		// preference at once (index 0 gives true), so OK has nothing left to do and saveUserInfo
		// is not called.
		new AlertDialog.Builder(this) 
		.setTitle(R.string.more_autoanswer)
		.setSingleChoiceItems(R.array.call_setting2,mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")?0:1,
				new DialogInterface.OnClickListener() {  
  
					@Override  
					public void onClick(DialogInterface dialog,
							int whichButton) {  
						
						mPreferencesWrapper.setPreferenceBooleanValue(
								"autoanswer", whichButton==0);
						
					}  
				})
		.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {  
	  
			@Override  
			public void onClick(DialogInterface dialog, int which) {   
				
			}
		}).create().show();
	}
	
	
	/**
	 * 通话记录字体设置
	 */
	private void fontSetting() {
		// Stores the tapped index from call_rec_fontsetting in iCallRecFont and logs it; OK calls
		// saveUserInfo.
		new AlertDialog.Builder(this) 
		.setTitle(R.string.more_fontsetting)
		.setSingleChoiceItems(R.array.call_rec_fontsetting,Common.iCallRecFont,  
                new DialogInterface.OnClickListener() {  
  
                    @Override  
                    public void onClick(DialogInterface dialog, int whichButton) {  
                       
                    	Common.iCallRecFont = whichButton;
                    	Log.i("font setting", String.valueOf(whichButton));
                    }  
                })
		.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {  
      
			@Override  
            public void onClick(DialogInterface dialog, int which) {   
            	Common.saveUserInfo(CallSettingActivity.this);
            	
            }
        }).create().show();
	}
	/** 区号设置对话框 */
	private AlertDialog zone() {
		// Builds the dialog but does not show it, so the caller must call show(); the edit box is
		// prefilled from the stored "area_code".
		View v = LayoutInflater.from(this).inflate(R.layout.alert_dialog_zone, null);
		final EditText etZone = (EditText) v.findViewById(R.id.et_zone_edit);
		etZone.setText(mPreferencesWrapper.getPreferenceStringValue("area_code"));
		return new AlertDialog.Builder(this)
		.setTitle(R.string.more_zone).setView(v)
		.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String str = etZone.getText().toString();
				// && binds tighter than ||, so an empty string or a 3- or 4-character string
				// starting with "0" is accepted. E.g. "010" and "0571" pass, while "21", "1234"
				// and "01234" fail.
				if (str.length() == 0 || (str.length() == 3 || str.length() == 4) && str.startsWith("0")) {
					// An accepted value goes to the preference and to Common.iZone, and then
					// saveUserInfo runs.
					mPreferencesWrapper.setPreferenceStringValue("area_code", str);
					Common.iZone=str;
					Common.saveUserInfo(CallSettingActivity.this);
				} else {
					Toast.makeText(CallSettingActivity.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0237\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
					// On rejection a new dialog is built and shown, prefilled from the stored
					// preference, so the rejected input is not carried over.
					zone().show();
				}
			}
	        })
	        .setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int whichButton) {
	        	}
	        })
	        .create();
	}

	/**
	 * Maps each checkbox to its stored flag. ck_ziti and ck_quhao have no case here,
	 * so for them only the save below runs.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		switch (buttonView.getId()) {
		case R.id.ck_bohao:
			if (isChecked) {
				Common.iCallTip = 0;
			}else {
				Common.iCallTip = 1;
			}
			break;
		case R.id.ck_zhuomian:
			if (isChecked) {
				// Checking starts FloatWindowService and unchecking stops it, so the service
				// follows the box.
				Common.iDesktopFloat = 0;
				startService(new Intent(CallSettingActivity.this,
						FloatWindowService.class));
			}else {
				Common.iDesktopFloat = 1;
				stopService(new Intent(CallSettingActivity.this,
						FloatWindowService.class));
			}
			break;
		case R.id.ck_anjian:
			if (isChecked) {
				Common.iDialerTipSound = 0;
			}else {
				Common.iDialerTipSound = 1;
			}
			break;
		// Inverse mapping: checked stores 1 and unchecked stores 0.
		case R.id.ck_xianhao:
			if (isChecked) {
				Common.iShowOrHidePhone=1;
			}else {
				Common.iShowOrHidePhone=0;
			}
			break;
		// Auto-answer is written to the preference rather than to a Common field.
		case R.id.ck_zidong:
			if (isChecked) {
				mPreferencesWrapper.setPreferenceBooleanValue(
						"autoanswer", true);
			}else {
				mPreferencesWrapper.setPreferenceBooleanValue(
						"autoanswer", false);
			}
			break;

		default:
			break;
		}
		Common.saveUserInfo(CallSettingActivity.this);
	}

}
