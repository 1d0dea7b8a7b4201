/*
 * Collects a contact name, phone, free-text description and a three-level region choice, then
 * posts them as one signed request. onCreate loads the top-level region list. The first tap on the
 * address button builds a bottom popup with three spinners: picking a province fetches its cities,
 * and picking a city fetches its areas. Confirm writes the picked names onto the button. The
 * region arrays and ids live in fields that the network callbacks, spinner listener and submit all
 * read and overwrite. Every request is tagged with the activity so onDestroy can cancel it.
 */
package com.valrotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity828 extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private ArrayList<ImageView> ivs = new ArrayList<ImageView>();
	private ArrayList<TextView>  tvs = new ArrayList<TextView>();
	private Integer selectedIndex = 0;

	private ImageButton mBtnBack;
	private Button mBtnSubmit;
	private EditText mEdContent;
	private EditText namechoose;
	private EditText phonechoose;

	private EditText ed_content;

	/**
	 * Region lists from the server, replaced on each successful fetch; a spinner position is used
	 * directly as an index into the matching array.
	 */
	private JSONArray province_data = new JSONArray();
	private JSONArray city_data = new JSONArray();
	private JSONArray area_data = new JSONArray();
	/**
	 * Ids of the current region choice, sent on submit. They stay 0 until a spinner selection sets
	 * them, and a failed city or area fetch resets them to 0.
	 */
	private int province_id=0,city_id=0,area_id=0;


	ProgressDialog 	mProgressDialog;
	private Spinner exchange_province_choose;
	private Spinner exchange_city_choose;
	private Spinner exchange_area_choose;
	/**
	 * Built lazily on the first address tap and reused afterwards, so the spinners below are null
	 * until then.
	 */
	private PopupWindow pop_exchange;
	private View detail_mother_container;
	private Button addresschoose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_828);
		// Runs before initView, which prefills the phone field from Common.iMyPhoneNumber.
		Common.getUserInfo(this);
		initView();
		initListener();
		initData();
	}

	private void initData() {
		// Parent id 0 with target 1 requests the top-level list into province_data; the popup
		// usually does not exist yet when this returns.
		getProvince(0,1);
	}
	private void initView() {
		detail_mother_container = findViewById(R.id.detail_mother_container);
		namechoose = (EditText) findViewById(R.id.namechoose);
		phonechoose = (EditText) findViewById(R.id.phonechoose);
		ed_content = (EditText) findViewById(R.id.ed_content);
		phonechoose.setText(Common.iMyPhoneNumber);
		addresschoose = (Button) findViewById(R.id.addresschoose);

		// Theme 0, 1 or 2 recolours the header and restyles the submit button; any other value
		// keeps the layout's defaults.
		switch (Integer.valueOf(CommonValues.THEME)) {
			case 0:
				findViewById(R.id.top_bg).setBackgroundColor(getResources()
						.getColor(R.color.theme_color_0));
				findViewById(R.id.btn_submit).setBackground(getResources().getDrawable(R.drawable.shape_18dp_theme0));
				break;
			case 1:
				findViewById(R.id.top_bg).setBackgroundColor(getResources()
						.getColor(R.color.theme_color_1));
				findViewById(R.id.btn_submit).setBackground(getResources().getDrawable(R.drawable.shape_18dp_theme1));
				break;
			case 2:
				findViewById(R.id.top_bg).setBackgroundColor(getResources()
						.getColor(R.color.theme_color_2));
				findViewById(R.id.btn_submit).setBackground(getResources().getDrawable(R.drawable.shape_18dp_theme2));
				break;
			default:
				break;
		}


	}

	private void initListener() {
		addresschoose.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.addresschoose:
				try {
					if (pop_exchange == null) {
						View contentView = LayoutInflater.from(FeedbackActivity828.this).inflate(
								R.layout.pop_exchange_province, null);

						exchange_province_choose = (Spinner) contentView.findViewById(R.id.exchange_province_choose);
						// Uses whatever province_data holds now; if the initial fetch finishes
						// later, getProvince case 1 sets the adapter again.
						exchange_province_choose.setAdapter(createAdapter(province_data));
						exchange_city_choose     = (Spinner) contentView.findViewById(R.id.exchange_city_choose);
						exchange_area_choose     = (Spinner) contentView.findViewById(R.id.exchange_area_choose);

						// All three spinners share this activity as listener; onItemSelected tells
						// them apart by view id.
						exchange_province_choose.setOnItemSelectedListener(this);
						exchange_city_choose.setOnItemSelectedListener(this);
						exchange_area_choose.setOnItemSelectedListener(this);


						contentView.findViewById(R.id.exchange_close).setOnClickListener(this);
						contentView.findViewById(R.id.exchange_confirm).setOnClickListener(this);
						pop_exchange = new PopupWindow(contentView,
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
						pop_exchange.setAnimationStyle(R.style.AnimationBottomFade);
						// Focusable popup that ignores outside touches, so it closes only through
						// the close or confirm buttons or back.
						pop_exchange.setOutsideTouchable(false);
						//popupWindow消失屏幕变为不透明　　
						pop_exchange.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								backgroundAlpha(1f);
							}
						});
					}

					// Dims the activity window to half opacity while the popup is shown; the
					// dismiss listener restores 1.
					backgroundAlpha(0.5f);
					pop_exchange.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);

				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
				break;
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_submit://提交反馈
				submitFanKui();
				break;
			case R.id.exchange_close:
				pop_exchange.dismiss();
				break;
			case R.id.exchange_confirm:
				try {
					// If a list is empty, the spinner position is -1 and getJSONObject throws. The
					// empty catch then leaves the button text unchanged and the popup open.
					JSONObject provinceObject  = province_data.getJSONObject(exchange_province_choose.getSelectedItemPosition());
					JSONObject cityObject  = city_data.getJSONObject(exchange_city_choose.getSelectedItemPosition());
					JSONObject areaObject  = area_data.getJSONObject(exchange_area_choose.getSelectedItemPosition());
					// Each level's display name is read under the key "province_name", the same
					// key createAdapter shows in the spinners.
					addresschoose.setText(provinceObject.getString("province_name")+cityObject.getString("province_name")+areaObject.getString("province_name"));
					pop_exchange.dismiss();
				}catch (Exception e){

				}

				break;
		}
	}

	private void submitFanKui(){
		// The last argument makes the dialog non-cancelable, but the next line turns back-press
		// cancelling on again.
		mProgressDialog = ProgressDialog.show(this, getString(R.string.app_progress_title),
				getString(R.string.app_progress_tip), true, false);
		mProgressDialog.setCancelable(true);
		try {
			//请求接口
			String iNTime = Long.toString(System.currentTimeMillis() / 1000);
			//md5字符串
			String token = MD5.getMD5("agent_id="+CommonValues.iAgentId
					+"&area="
					+"&area_id="+area_id
					+"&city="
					+"&city_id="+city_id
					+"&description="+ed_content.getText().toString()
					+"&mobile="+phonechoose.getText().toString()
					+"&name="+namechoose.getText().toString()
					+"&province="
					+"&province_id="+province_id
					+"&uid="+Common.iUID +iNTime + CommonValues.tianhanKey);

			// The token is the MD5 of the alphabetised key=value pairs joined by '&', with uid's
			// value followed directly by the seconds timestamp and CommonValues.tianhanKey. For
			// example, province_id 5 gives "...&province=&province_id=5&uid=" + uid + time + key.
			// The posted params must carry the same values for the signature to match.
			OkGo.<String>post(Common.ADVERTISEURL+"api/coope/agent")
					.tag(this)
					.cacheKey("commdityList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("area", "")
					.params("area_id", area_id)
					.params("city", "")
					.params("city_id", city_id)
					.params("description", ed_content.getText().toString())
					.params("mobile", phonechoose.getText().toString())
					.params("name", namechoose.getText().toString())
					.params("province", "")
					.params("province_id", province_id)
					.params("uid", CommonValues.iUID)
					.params("time", iNTime)
					.params("token", token)

					.execute(new StringCallback() {
						/**
						 * 返回的json数据
						 */
						@Override
						public void onSuccess(Response<String> response) {
							// The dialog is closed before parsing, so a body that is not JSON only
							// prints a stack trace and shows no toast.
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							String jsonResponse = response.body() ;
							try {
								JSONObject jaresponse = new JSONObject(jsonResponse);
								Toast.makeText(FeedbackActivity828.this,jaresponse.getString("msg"), Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						//请求失败
						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							String jsonResponse = response.body() ;
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							// The server body is ignored on error; the user sees a fixed failure
							// message.
							Toast.makeText(FeedbackActivity828.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point"+e.getMessage());
		}
	}



	/**
	 * 设置屏幕背景透明效果
	 *
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Window alpha is part of the window attributes and applies only once the attributes are
		// set back on the window.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}


	/**
	 * Builds one single-key map per element from its "province_name". An element that fails is
	 * printed and skipped, so spinner positions match array indices only while every element
	 * parses.
	 */
	private SpinnerAdapter createAdapter(JSONArray dataArray){
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
		for (int datai = 0 ; datai < dataArray.length(); datai++) {
			try {
				JSONObject gameObject = dataArray.getJSONObject(datai);
				Map<String,Object> item = new HashMap<String,Object>();
				item.put("name",gameObject.getString("province_name"));
				data.add(item);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		SpinnerAdapter adapter = new SimpleAdapter(FeedbackActivity828.this,data,
				R.layout.item_address_spinner,
				new String[]{"name"},
				new int[]{R.id.spinner_name});
		return adapter;

	}
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		try {
			if (adapterView.getId() == R.id.exchange_province_choose){
				province_id = province_data.getJSONObject(i).getInt("id");
				getProvince(province_id ,2);
			}else if (adapterView.getId() == R.id.exchange_city_choose){
				city_id = city_data.getJSONObject(i).getInt("id");
				getProvince(city_id ,3);
			}else {
				area_id = area_data.getJSONObject(i).getInt("id");

			}
		}catch (Exception e){

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	/**
	 * spiner_index chooses which list the reply fills: 1 province, 2 city, 3 area. The token is
	 * the MD5 of "act=gaincity&agent_id=A&parent_id=P" + timestamp + key; for example, parent 12
	 * hashes "act=gaincity&agent_id=A&parent_id=12" + time + key.
	 */
	private void getProvince(int parent_id,final int spiner_index){
		try {
			//请求接口
			String iNTime = Long.toString(System.currentTimeMillis() / 1000);
			//md5字符串
			String token = MD5.getMD5("act=gaincity"
					+"&agent_id="+CommonValues.iAgentId
					+"&parent_id="+parent_id
					+iNTime + CommonValues.tianhanKey);

			OkGo.<String>post(CommonValues.ADVERTISEURL+"dist/user.user/query")
					.tag(this)
					.cacheKey("commdityList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("parent_id", parent_id)
					.params("act", "gaincity")
					.params("time", iNTime)
					.params("token", token)

					.execute(new StringCallback() {
						/**
						 * 返回的json数据
						 */
						@Override
						public void onSuccess(Response<String> response) {
							String jsonResponse = response.body() ;
							try {
								JSONObject jaresponse = new JSONObject(jsonResponse);
								// Only code 3000 replaces a list; any other code leaves the
								// current data and spinners untouched.
								if (jaresponse.getInt("code") == 3000){
									switch (spiner_index){
										case 1:
											province_data = jaresponse.getJSONArray("data");
											// Only this case checks for null, because it is the
											// one run from onCreate before the popup exists. Cases
											// 2 and 3 come from spinner selections inside the
											// popup.
											if (exchange_province_choose != null) {
												exchange_province_choose.setAdapter(createAdapter(province_data));
											}

											break;
										case 2:
											city_data = jaresponse.getJSONArray("data");
											String strMsg = jaresponse.getString("msg");
											exchange_city_choose.setAdapter(createAdapter(city_data));
											break;
										case 3:
											area_data = jaresponse.getJSONArray("data");
											exchange_area_choose.setAdapter(createAdapter(area_data));

											break;
									}
								}


							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						//请求失败
						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							String jsonResponse = response.body() ;
							// Failures cascade downward. A failed city fetch (2) clears the city
							// and area lists and ids, a failed area fetch (3) clears only areas,
							// and a failed province fetch (1) changes nothing.
							if (spiner_index == 2) {
								city_data = new JSONArray();
								city_id = 0;
								exchange_city_choose.setAdapter(createAdapter(city_data));
							}
							if (spiner_index >= 2) {
								area_data = new JSONArray();
								area_id = 0;
								exchange_area_choose.setAdapter(createAdapter(area_data));
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point"+e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels every request tagged with this activity so no callback touches views after
		// destruction.
		OkGo.getInstance().cancelTag(this);
		super.onDestroy();
	}
}
