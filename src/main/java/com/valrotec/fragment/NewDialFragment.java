/*
 * Drives a phone dial pad screen. Key presses build the number in Common.iCallNumber, echo it in
 * latest_sd_text and filter the shared contact list by pinyin, name or number. Choosing a contact,
 * a call log row or the call button triggers a balance query that either opens CallWaitActivity or
 * offers a top-up. Three signed POST requests fill a sliding ad banner, a scrolling text line and
 * (through getDialog) a once-a-day popup ad. Results reach the views through mHandler's message
 * codes. A registered broadcast reloads the call log.
 */
package com.valrotec.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valrotec.CallLogData;
import com.valrotec.CallWaitActivity;
import com.valrotec.ChongZhiActivity;
import com.valrotec.Common;
import com.valrotec.VIVOApplication;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.adapter.CallLogAdapter;
import com.valrotec.adapter.MatchContactAdapter;
import com.valrotec.contacts.KaguPhones;
import com.valrotec.mode.AdverModel;
import com.valrotec.mode.BalanceModel;
import com.valrotec.scrollad.AbSlidingPlayView;
import com.valrotec.ui.MyListView;
import com.valrotec.utils.AnimationUtil;
import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.ui.AutoScrollTextView;
import com.ixronor.ui.GlideRoundTransform;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the ad banner, the number text, button clicks, scroll touches and
 * both lists, so onClick and onItemClick dispatch on the view id.
 */
public class NewDialFragment extends Fragment implements AbSlidingPlayView.AbOnItemClickListener, TextWatcher,
View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
    private RelativeLayout mother_view;

    private ImageButton btn_dial_delete;

    private ImageButton btn1 = null;
    private ImageButton btn2 = null;
    private ImageButton btn3 = null;
    private ImageButton btn4 = null;
    private ImageButton btn5 = null;
    private ImageButton btn6 = null;
    private ImageButton btn7 = null;
    private ImageButton btn8 = null;
    private ImageButton btn9 = null;
    private ImageButton btn10 = null;
    private ImageButton btn11 = null;
    private ImageButton btn12 = null;

    private Gson gson;

    private CallLogAdapter mCallLogAdapter;
    private ListView contact_list;
    private ScrollView mScrollView;
    private AbSlidingPlayView scroll_ad_playview;
    /**
     * Handler message code for the popup ad; it is kept apart from codes 0, 1 and 2, which feed
     * the banner, call log and scrolling text.
     */
    private static final int AD_DIALOG = 100;

	private ViewSwitcher dial_top_vs, dial_vs;

    private TranslateAnimation up_animation, down_animation;

    /**
     * Replaced wholesale by getCallLog, then wrapped in a new CallLogAdapter when message 1 is
     * handled.
     */
    private ArrayList<CallLogData> callLogData = new ArrayList<CallLogData>();
    /**
     * Set by getRollText before it posts message 2; the handler only shows it when non-empty.
     */
    protected String rolltxt;
    private MyListView mDiallogList;

    private RelativeLayout contacts_container;

	private ArrayList<CallLogData> searchList = new ArrayList<CallLogData>();
	/**
	 * model feeds the sliding banner and its item clicks; dialog_avder feeds the popup ad and its
	 * image click.
	 */
	private AdverModel model,dialog_avder;
	private ImageButton dialandcontacts_control;
	private LinearLayout latest_sd_content;
	private TextView latest_sd_text;
	private AutoScrollTextView dial_rolltext;
    private Dialog dialog;
    private ImageView dialog_ad_content;
    private ImageButton dialog_ad_cancel;
    /**
     * Per-package preferences that hold one boolean flag per day for the popup ad.
     */
    private SharedPreferences sp;

    private DashBoardActivityNew activity;
    /**
     * Taken from VIVOApplication once in initData and searched by matchCallLog on each key press.
     */
    private ArrayList<KaguPhones> mContactList;
    /**
     * The same list instance is held by match_contact_adapter, so matchCallLog clears and refills
     * it in place.
     */
    private ArrayList<KaguPhones> mSearchList = new ArrayList<KaguPhones>();
    private BroadcastReceiver refresh_receiver;
    private MatchContactAdapter match_contact_adapter;
    /**
     * Built without an explicit Looper, so it runs on the thread that creates the fragment.
     * Network callbacks and getCallLog reach views only through these messages.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Codes: 0 rebuilds the banner, 1 rebinds the call log, 100 opens the popup ad, and
            // any other code (getRollText sends 2) shows the scrolling text. The position of
            // default among the cases does not change which code matches it.
            switch (msg.what) {
                case 0:
                    setAdScroll();
                    break;

                case 1:
                    try {
                        mCallLogAdapter = new CallLogAdapter(callLogData, getActivity());
                        // A failure here, for example when the fragment is no longer attached, is
                        // swallowed and the old adapter stays.
                        mDiallogList.setAdapter(mCallLogAdapter);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    // Swaps the number display for the scrolling text, which is the same swap
                    // clearChanges makes.
                    if (rolltxt != null && !rolltxt.equals("") && rolltxt.length() != 0) {
                        dial_rolltext.setText(rolltxt);
                        dial_rolltext.init(getActivity().getWindowManager());
                        dial_rolltext.setVisibility(View.VISIBLE);
                        latest_sd_text.setVisibility(View.INVISIBLE);
                    }
                    break;
				case AD_DIALOG:
	                initDialog();
				break;
            }
            // Returning false only reports the message as unhandled by this callback; all work is
            // already done above.
            return false;
        }

    });

    /**
     * Opens the popup ad from dialog_avder at most once per calendar day and loads only the first
     * entry's image, with rounded corners, into a non-cancelable dialog. Any exception, for
     * example a null dialog_avder, is swallowed.
     */
    protected void initDialog() {
        try {
        	// shown at most once per day
        	String today=Calendar.getInstance().get(Calendar.MONTH)+":"+Calendar.getInstance().get(Calendar.DAY_OF_MONTH)+"dialog";
        	// Calendar.MONTH is zero-based, so the key is the month index, a colon, the day of
        	// month and "dialog".
        	if(sp.getBoolean(today,false)==false){
        		// The flag is stored before the list is checked, so an empty response still uses
        		// up that day's showing.
        		sp.edit().putBoolean(today, true).commit();
        		List<AdverModel.Data> list = dialog_avder.getData();
        		 final GlideRoundTransform roundTransform = new GlideRoundTransform(getActivity(),5);
        		// With no entries, no dialog is built and dialog stays as it was.
        		if(list==null||list.size()==0)
        			return;
            	dialog=new Dialog(getActivity(),R.style.dialogBase);
            	dialog.setContentView(R.layout.dialog_ad);
            	// Not cancelable, so the dialog closes only through dialog_ad_cancel or
            	// dialog_ad_content's handling in onClick.
            	dialog.setCancelable(false);

            	dialog_ad_content=(ImageView) dialog.findViewById(R.id.dialog_ad_content);
            	dialog_ad_content.setOnClickListener(this);
            	dialog_ad_cancel=(ImageButton) dialog.findViewById(R.id.dialog_ad_cancel);
            	dialog_ad_cancel.setOnClickListener(this);
            	// Glide loads asynchronously; the dialog is shown at once and the image fills in
            	// when ready.
            	Glide
                .with(getActivity())
                .load(list.get(0).getImg())
                .transform(roundTransform)
                .into(dialog_ad_content);
            	dialog.show();
        	}
        } catch (Exception e) {
        }
    }

    /** 获取弹窗广告*/
    private void getDialog(){
		// Fetches the popup ad. On code 1 it parses the whole body into dialog_avder and posts
		// AD_DIALOG; otherwise it toasts the server's msg.
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", "38");
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		String time=Long.toString(System.currentTimeMillis()/1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		// The token is the MD5 of the same fields as key=value pairs joined by '&', followed
		// directly by the seconds timestamp and Common.tianhanKey. Any change to a field must be
		// mirrored here.
		params.addBodyParameter("token", AppUtils.md5("agent_id="+Common.iAgentId+"&mobile="+Common.iMyPhoneNumber+"&position=38"+time+Common.tianhanKey));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				Common.ADVERTISEURL + "/api/agentad/index", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("************-----------" + arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// Only code 1 means success for the ad endpoints; a missing "code"
							// throws JSONException, which is only printed.
							if (jsonObject.getInt("code") == 1) {
								dialog_avder = gson.fromJson(arg0.result,
										AdverModel.class);
								// Parsing happens on the callback thread, but the dialog is built
								// through the handler.
								mHandler.sendEmptyMessage(AD_DIALOG);
							} else {
								Toast.makeText(getActivity(),
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
    }

    /**
     * Refills mSearchList with each contact whose pinyin, display name or number contains the
     * typed string as a plain substring. For example, "13" matches any number holding "13"
     * anywhere. A contact whose getters throw is skipped; a null mContactList leaves the list
     * empty.
     */
    private void matchCallLog(String mInputStr) {
    	contact_list.setVisibility(View.VISIBLE);
    	mSearchList.clear();
    	try {
			if(mContactList != null) {
				for(int i=0;i<mContactList.size();i++) {
					try{
						KaguPhones phone = mContactList.get(i);
						String mName = phone.getDisplayName();
						String mNumber = phone.getPhoneNum();
						// Pinyin is read first, so a contact with a null pinyin throws and is
						// skipped even if its name or number would match.
						if(phone.getPinYin().contains(mInputStr) || mName.contains(mInputStr) || mNumber.contains(mInputStr))
							mSearchList.add(phone);
					}catch(Exception e){

					}
				}
			}
		} catch (Exception e) {
		}
    	// Called even when nothing matched, so the list shows empty rather than the previous
    	// results.
    	match_contact_adapter.setList(mSearchList);
    }
    /**
     * Offers a top-up when the balance is too low. The positive button opens ChongZhiActivity; the
     * negative one only closes the dialog.
     */
    private void showNotFundsDialog(String title, String messsage) {
        // Skips the dialog when the host activity is finishing, since the builder needs a live
        // window.
        if( this.getActivity().isFinishing() ) {
            return;
        }

        new AlertDialog.Builder(this.getActivity())
            .setTitle(title)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setMessage(messsage)
            .setPositiveButton(R.string.not_funds_go, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();

                    Bundle bundle = new Bundle();
                    // ChongZhiActivity receives a Bundle under "KEY" with TYPE 3 and a localized
                    // NAME.
                    bundle.putInt("TYPE", 3);
                    bundle.putString("NAME", getString(R.string.app_chongzhika_3));

                    Intent intent = new Intent();
                    intent.putExtra("KEY", bundle);
                    intent.setClass(getActivity(), ChongZhiActivity.class);
                    startActivity(intent);
                }
            })
            .setNegativeButton(R.string.not_funds_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            })
            .show();
    }

    /**
     * Asks the server for this user's balance. Code 4000 parses a BalanceModel and decides between
     * the low-funds dialog and CallWaitActivity; any other code toasts msg. Failures toast a
     * network error only while attached.
     */
    private void submitQuery() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "balance");
        params.addBodyParameter("mobile", Common.iMyPhoneNumber);
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis()/1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        // The signing string puts act first, then agent_id and mobile, then the timestamp and key,
        // with no separator before the timestamp.
        params.addBodyParameter("token", AppUtils.md5( "act="+"balance"+"&agent_id="+Common.iAgentId+"&mobile=" + Common.iMyPhoneNumber + time+Common.tianhanKey));
        HttpUtils http = AppUtils.getHttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/oem/query", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                System.out.println("************-----------" + arg1);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String msg = jsonObject.optString("data");
                    System.out.println(arg0.result);
                    // This endpoint reports success as 4000, unlike the ad endpoints, which use 1.
                    if ( jsonObject.getInt("code") == 4000 ) {
                        BalanceModel mBalanceModel = new BalanceModel();
                        Gson gson = new Gson();
                        mBalanceModel = gson.fromJson(arg0.result, BalanceModel.class);
                        final String balace = String.valueOf(mBalanceModel.getData().getBalance());
                        String valid_time = String.valueOf(mBalanceModel.getData().getValid_time());

                        // The balance is round-tripped through a String. For example, 0.3 is below
                        // 0.5 and shows the dialog, while 0.5 or more opens CallWaitActivity. A
                        // parse failure lands in the catch.
                        if( Float.parseFloat(balace) < 0.5 ) {
                            showNotFundsDialog( getResources().getString(R.string.not_funds_tip1), getResources().getString(R.string.not_funds_msg1));
                        }
                        else {
                            Intent i = new Intent();
                            i.setClass(getActivity(), CallWaitActivity.class);
                            startActivity(i);
                        }
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires the user's own number; with an empty Common.iMyPhoneNumber nothing happens and no
     * feedback is shown.
     */
    public void submitCall() {
        if( Common.iMyPhoneNumber.length() > 0 ) {
            submitQuery();
        }
    }

    /**
     * Slides the keypad area in or out. Each branch acts only when visibility actually changes, so
     * repeated calls do not restart the animation. The control button is selected while the keypad
     * is hidden.
     */
    public void animateKeyboard(boolean visible) {
    	if (visible) {
    		if (latest_sd_content.getVisibility() == View.INVISIBLE) {
    			latest_sd_content.setVisibility(View.VISIBLE);
    			latest_sd_content.setAnimation(AnimationUtil.moveToViewLocation());
    			dialandcontacts_control.setSelected(false);
    		}
    	} else {
    		if(latest_sd_content.getVisibility() == View.VISIBLE){
    			latest_sd_content.setAnimation(AnimationUtil.moveToViewBottom());
    			latest_sd_content.setVisibility(View.INVISIBLE);
    			dialandcontacts_control.setSelected(true);
    		}
    	}
    }

    /**
     * Any state other than INVISIBLE, including GONE, counts as shown.
     */
    public boolean isKeyboardShown() {
        return !(latest_sd_content.getVisibility() == View.INVISIBLE);
    }

    /**
     * Resets the entry: clears Common.iCallNumber, hides the delete button and match list, and
     * puts the scrolling text back over the number line.
     */
    public void clearChanges() {

    	try {
	    	btn_dial_delete.setVisibility(View.GONE);
	    	contact_list.setVisibility(View.GONE);
			// Setting the app name fires onTextChanged with non-empty text, so this does not
			// recurse into clearChanges.
			latest_sd_text.setText(R.string.app_name);
			// Cleared after the display changes; the hash and call checks compare against the app
			// name to tell an empty entry from a number.
			Common.iCallNumber="";
			dial_rolltext.setVisibility(View.VISIBLE);
			latest_sd_text.setVisibility(View.INVISIBLE);

		} catch (Exception e) {
		}
    }
    /**
     * Rebuilds the banner from model: it stops playback, replaces all pages with one ImageView per
     * ad and restarts. An empty or missing list just clears the pages.
     */
    private void setAdScroll() {
    	try {
    		scroll_ad_playview.stopPlay();
    		List<AdverModel.Data> list = model.getData();
    		if(list!=null&&list.size()>0){
    			// start in the middle of the pager so it can scroll both ways
    			scroll_ad_playview.getViewPager().setCurrentItem(1073741823 - 1073741823 % list.size());
    			scroll_ad_playview.removeAllViews();
    			for (int i = 0; i < list.size(); i++) {
    				AdverModel.Data moduleData = list.get(i);
    				ImageView view = new ImageView(getActivity());
    				view.setScaleType(ImageView.ScaleType.FIT_XY);
    				// The application context is used, so the image load is not tied to this
    				// fragment's lifecycle.
    				Glide
    				.with(getActivity().getApplicationContext())
    				.load(moduleData.getImg())
    				.into(view);
					scroll_ad_playview.addView(view);
    			}
    			scroll_ad_playview.startPlay();
    		}
    		else {
    			scroll_ad_playview.removeAllViews();
			}
    	} catch (Exception e) {
		}

	}

    /**
     * Fetches banner ads. Unlike the popup request it also sends user_id, and it signs it in
     * alphabetical key order. On code 1 it stores the parsed model and posts message 0.
     */
    private void getAdert() {
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("user_id", Common.iUID);
    	params.addBodyParameter("position", "39");
    	params.addBodyParameter("mobile", Common.iMyPhoneNumber);

    	params.addBodyParameter("agent_id", Common.iAgentId);
		String time=Long.toString(System.currentTimeMillis()/1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
    	// user_id comes last in the signed string, after position, matching its place in
    	// alphabetical key order.
    	params.addBodyParameter("token", AppUtils.md5("agent_id="+Common.iAgentId+"&mobile="+Common.iMyPhoneNumber+"&position=39&user_id="+Common.iUID+time+Common.tianhanKey));
    	AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
    			Common.ADVERTISEURL + "api/agentad/index", params,
    			new RequestCallBack<String>() {

    				@Override
    				public void onFailure(HttpException arg0, String arg1) {
    					System.out.println("************-----------" + arg1);

    				}

    				@Override
    				public void onSuccess(ResponseInfo<String> arg0) {

    					try {
    						JSONObject jsonObject = new JSONObject(arg0.result);
    						System.out.println(arg0.result);
    						if (jsonObject.getInt("code") == 1) {
    							model = new AdverModel();
    							Gson gson = new Gson();
    							model = gson.fromJson(arg0.result,
    									AdverModel.class);
    								// The banner is rebuilt on the handler's thread, since
    								// setAdScroll creates views.
    								mHandler.sendEmptyMessage(0);

    						} else if (getActivity() != null) {
    							Toast.makeText(getActivity(),
    									jsonObject.getString("msg"),
    									Toast.LENGTH_SHORT).show();
    						}

    					} catch (JSONException e) {
    						e.printStackTrace();
    					}

    				}

    			});
	}

    /**
     * Fetches the scrolling text with its own HttpUtils instance instead of the shared one. Only
     * the first entry's text is used.
     */
    private void getRollText() {
    	HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", "2");
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		String time=Long.toString(System.currentTimeMillis()/1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
        params.addBodyParameter("token", AppUtils.md5("agent_id="+Common.iAgentId+"&mobile="+Common.iMyPhoneNumber+"&position=2"+time+Common.tianhanKey));
        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"api/agentad/index", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        System.out.println("************-----------"+arg1);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            System.out.println(arg0.result);
                            if(jsonObject.getInt("code")==1){
                                AdverModel rolltext_model = new AdverModel();
                                rolltext_model =new Gson().fromJson(arg0.result, AdverModel.class);
                                // Returns quietly when there is no entry or its text is null,
                                // leaving rolltxt unchanged.
                                if(rolltext_model.getData()==null||rolltext_model.getData().size()<=0||rolltext_model.getData().get(0).getText()==null)
                                    return;
                                rolltxt = rolltext_model.getData().get(0).getText();
                                // Code 2 falls into the handler's default branch.
                                mHandler.sendEmptyMessage(2);

                            } else if (getActivity() != null) {
                                Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
        });

    }

    /**
     * Starts the three loads and binds the call log. Views must already exist because the handler
     * touches them when messages arrive.
     */
    private void initData() {
    	getAdert();
        getCallLog();
        getRollText();
        // Contacts are read once here; later changes reach this fragment only when it is created
        // again.
        mContactList = VIVOApplication.getContactNameList();

        refresh_receiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                getCallLog();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshcontacts");
        // The receiver reloads only the call log on the "refreshcontacts" action, not the contact
        // list.
        getActivity().registerReceiver(refresh_receiver, filter);
    }

    /**
     * Balances the registration in initData; getActivity() must still be non-null here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refresh_receiver);
    }

    /**
     * Reads the call log snapshot from VIVOApplication and defers adapter creation to message 1.
     */
    private void getCallLog() {
		callLogData = VIVOApplication.getCallLogData();
        mHandler.sendEmptyMessage(1);
    }

	/**
	 * Must run after initView, because every field it touches is assigned there.
	 */
	private void initListener() {
    	contact_list.setOnItemClickListener(this);
    	btn_dial_delete.setOnClickListener(this);
    	mDiallogList.setOnItemClickListener(this);
    	mScrollView.setOnTouchListener(this);
    	btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        contacts_container.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn10.setOnClickListener(this);
        btn11.setOnClickListener(this);
        btn12.setOnClickListener(this);
        dialandcontacts_control.setOnClickListener(this);
        // The text watcher lets a display that becomes empty, such as after the last backspace,
        // reset the whole entry.
        latest_sd_text.addTextChangedListener(this);
	}

	/**
	 * Looks up all views in mother_view and sets up Gson and preferences. Each digit key's tag
	 * holds the character that onClick appends.
	 */
	private void initView() {
    	activity = (DashBoardActivityNew)getActivity();
        gson = new Gson();
        // The file name is "CONFIG" plus the package name; initDialog's daily flags live here.
        sp = getActivity().getSharedPreferences("CONFIG" + getActivity().getPackageName(),
                Context.MODE_PRIVATE);
		dial_rolltext = (AutoScrollTextView) mother_view.findViewById(R.id.dial_rolltext);
		dial_rolltext.init(getActivity().getWindowManager());

		contact_list = (ListView) mother_view.findViewById(R.id.contact_list);
		match_contact_adapter = new MatchContactAdapter(mSearchList, getActivity());
		contact_list.setAdapter(match_contact_adapter);
		mScrollView = (ScrollView)mother_view.findViewById(R.id.dial_sv);
		dialandcontacts_control = (ImageButton) mother_view.findViewById(R.id.dialandcontacts_control);
		btn1 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn1);
        btn1.setTag("1");
        btn2 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn2);
        btn2.setTag("2");
        btn3 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn3);
        btn3.setTag("3");
        btn4 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn4);
        btn4.setTag("4");
        btn5 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn5);
        btn5.setTag("5");
        btn6 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn6);
        btn6.setTag("6");
        btn7 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn7);
        btn7.setTag("7");
        btn8 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn8);
        btn8.setTag("8");
        btn9 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn9);
        btn9.setTag("9");
        btn10 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn_star);
        btn10.setBackgroundResource(R.drawable.num_star_selector);
        btn10.setTag("*");
        btn11 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn0);
        btn11.setTag("0");
        // The hash key gets no tag because onClick handles its id as backspace before the default
        // branch.
        btn12 = (ImageButton) mother_view.findViewById(R.id.popup_key_btn_hash);
        btn_dial_delete = (ImageButton) mother_view.findViewById(R.id.btn_dial_delete);
    	scroll_ad_playview = (AbSlidingPlayView) mother_view.findViewById(R.id.scroll_ad_playview);
    	scroll_ad_playview.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM );
    	scroll_ad_playview.setOnItemClickListener(this);
    	mDiallogList = (MyListView) mother_view.findViewById(R.id.lv_diallog);
    	contacts_container = (RelativeLayout) mother_view.findViewById(R.id.contacts_container);
    	latest_sd_text = (TextView) mother_view.findViewById(R.id.latest_sd_text);
		latest_sd_content = (LinearLayout) mother_view.findViewById(R.id.latest_sd_content);
	}

    /**
     * Inflates the layout, then runs initView, initListener and initData in that order; each step
     * depends on the fields set by the one before.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.e("fragment_create","DialFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");

		mother_view =(RelativeLayout) inflater.inflate(R.layout.fragment_dialandcontacts, container, false);

		initView();

		initListener();

		initData();

    	return mother_view;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    }
    /**
     * Dispatches on view id. Any view without its own case, that is the tagged digit keys, appends
     * its tag to the number.
     */
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.dialandcontacts_control:
    		// Shows the keypad first, then places a call only when the display holds something
    		// other than the app name placeholder.
    		animateKeyboard(true);
			String dial_num_string = latest_sd_text.getText().toString();
			if (!dial_num_string.equals("")&&!dial_num_string.equals(getString(R.string.app_name))) {
				submitCall();
			}
    		break;
    	case R.id.contacts_container:
    		break;
    	// Opens the popup ad's first entry. An http URL goes to BrowserActivity; any other URL is
    	// parsed as JSON. Every failure is caught and only printed.
    	case R.id.dialog_ad_content:
			try {
				AdverModel.Data data = dialog_avder.getData().get(0);
				System.out.println("test point");
					if (data.getUrl().startsWith("http")) {
						Intent intent = new Intent(getActivity(),BrowserActivity.class);
						intent.putExtra("url", data.getUrl());
						intent.putExtra("title", data.getName());
						startActivity(intent);
					}else{
						// the url holds a JSON description of an activity to open
						JSONObject jsonObject = new JSONObject(data.getUrl());
						// Expected shape: an "android" object whose "class" names an activity and
						// whose "value" is a string holding a JSON object. Each of its keys
						// becomes a string extra.
						jsonObject=jsonObject.getJSONObject("android");
						if(jsonObject.getString("class")==null||jsonObject.getString("class").equals(""))
							return;
						Intent intent = new Intent(getActivity(),(Class.forName(jsonObject.getString("class"))));
						JSONObject value=new JSONObject((jsonObject.getString("value")));
						JSONArray names=new JSONObject(jsonObject.getString("value")).names();
						for(int i=0;i<names.length();i++){
							intent.putExtra(names.getString(i), value.getString(names.getString(i)));
						}
						startActivity(intent);
						System.out.println("test point");
					}
			} catch (Exception e) {
				System.out.println("test POINT");
			}
    		break;
    	case R.id.dialog_ad_cancel:
    		// dialog is non-null here only because this button is created together with it in
    		// initDialog.
    		if(dialog.isShowing()){
    			dialog.dismiss();
    		}
    		break;
    	case R.id.btn_dial_delete:
    		clearChanges();
    		break;
    	case R.id.popup_key_btn_hash:
    		String dial_num_content = latest_sd_text.getText().toString();
    		// Acts as backspace: "123" becomes "12". Nothing happens when the number is empty or
    		// the placeholder is showing.
    		if( Common.iCallNumber.length() > 0 &&
    		        !dial_num_content.equals( getResources().getString( R.string.app_name ) )
    		    ) {
    			Common.iCallNumber = Common.iCallNumber.substring(0, (Common.iCallNumber.length()-1));
    			// When the last digit is removed this sets "", which makes onTextChanged call
    			// clearChanges.
    			latest_sd_text.setText(Common.iCallNumber);
    		}
    		break;
    	default:
    		dial_rolltext.setVisibility(View.INVISIBLE);
    		latest_sd_text.setVisibility(View.VISIBLE);
    		// The tag is the key's character, for example "7" or "*", set in initView.
    		Common.iCallNumber=Common.iCallNumber+(String)v.getTag();
    		latest_sd_text.setText(Common.iCallNumber);
    		// Each key press reruns the full contact search on the whole number typed so far.
    		matchCallLog(Common.iCallNumber);

			btn_dial_delete.setVisibility(View.VISIBLE);
    		break;
    	}
    }

    /**
     * A match-list tap fills the number from mSearchList at that position and calls at once. A
     * call log tap takes the row from its adapter and also sets Common.iCallName.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.contact_list:
			// Safe only while mSearchList is the list the adapter displays, since the position
			// indexes it directly.
			KaguPhones contacts_temp = mSearchList.get(position);
			latest_sd_text.setText(contacts_temp.getPhoneNum());
			Common.iCallNumber = contacts_temp.getPhoneNum();

			contact_list.setVisibility(View.GONE);
			submitCall();
			break;
		case R.id.lv_diallog:
		    CallLogData calllogdata = (CallLogData) parent.getAdapter().getItem(position);
			String numString = calllogdata.number;
			Common.iCallName = calllogdata.name;
			Common.iCallNumber = calllogdata.number;
	        submitCall();
			break;
		default:
			break;
		}
	}

    /**
     * Any drag on the scroll view hides the keypad.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_MOVE ) {
    		animateKeyboard(false);
        }
		// Returning false lets the ScrollView still receive and scroll with the same events.
		return false;
	}
	@Override
	public void afterTextChanged(Editable editable) {

	}
	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {

	}
	/**
	 * Only the transition to empty text matters; every other edit is handled where the number
	 * changes.
	 */
	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		if(sequence.toString().equals("")){
			clearChanges();
		}
	}
	/**
	 * Banner tap: hides the keypad and opens the ad's URL in BrowserActivity. The index is taken
	 * as-is from the banner, and an empty URL opens nothing.
	 */
	@Override
	public void onClick(int position) {
		animateKeyboard(false);
		AdverModel.Data data = model.getData().get(position);
		String url = data.getUrl();
		if(!url.equals("")){
			Intent intent = new Intent(getActivity(),BrowserActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

}
