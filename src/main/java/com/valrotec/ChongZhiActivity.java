/*
 * Runs a screen where the user enters a target phone number and then either submits a card number
 * and password or picks one of up to six packages fetched from a backend, together with a pay-way
 * choice. onCreate reads the intent into miType, builds the views, requests the package list,
 * wires the listeners and, for type 3, hides the amount field. A tap on submit passes through
 * OnChongzhiClicklistener to chongZhi, sometimes via a confirm dialog; chongZhi validates the
 * input and branches on the checked radio button to submitChongzhi or chargeByQuickWay. Each
 * request is signed by MD5-hashing its fields in alphabetical order, followed by a Unix-second
 * timestamp and Common's shared key. The chosen package lives only in a package Button's tag and
 * selected state, and already_charge is filled in asynchronously by checkChongzhi.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.valrotec.bean.ChargeSuccessInfoBean;
import com.valrotec.utils.AppUtils;
import com.valrotec.utils.MobileUtil;
import com.valrotec.utils.PayResult;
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
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for the radio group, the package buttons, the two pay rows,
 * the confirm dialog buttons and the phone field. Back, submit and contact use the separate inner
 * listener because onClick's default branch treats any unknown view as a package button and would
 * mark it selected.
 */
public class ChongZhiActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, TextWatcher {
    private String TAG = "ChongZhiActivity";

    private TextView mTvName;

    private RadioGroup chongzhi_options;
    private ImageButton mbtnBack;
    private Button btn_submit;

    private TextView mtvChongZhiTip, mtvCert, mtvChongZhiText;
    private EditText mtvPhoneNumber;
    private EditText metChongZhiAcount;
    private EditText metCert;
    private EditText metCardNumber, metCardPassword;
    private LinearLayout mBtnSelectContact;

    private String mChonbgZhiFailMSG; // 获取充值失败原因
    private String mCardName;
    private String mCardIntro;
    /**
     * The value 10 is replaced in initVarible before any other use. Type 9 switches endpoint and
     * skips the confirm dialog, types 1 and 2 restrict the amount, and type 3 fixes and hides the
     * amount.
     */
    private int miType = 10;

    private ProgressDialog mProgressDialog = null;
    private int mRequestNum = 0; // 访问次数
    private TextView chongzhi_describe;
    private String _CardNumber;
    private String _Password;
    private String _Acount;
    private String _CertNumber;


    private Button quickcharge_50;
    private Button quickcharge_100;
    private Button quickcharge_200;
    private Button quickcharge_300;
    private Button quickcharge_500;
    private Button quickcharge_1000;
    private LinearLayout pay_wechat;
    private LinearLayout pay_ali;
    private ImageView wechat_checked;
    private ImageView ali_checked;
    private ViewSwitcher chongzhi_option_vs;

    /**
     * Order matters: button i is paired with entry i of chargePackage in getPackage, so the 50
     * button shows the first package whatever its money value.
     */
    private ArrayList<Button> buttons;
    /**
     * Holds the server's "data" array once getPackage succeeds; until then no button carries a
     * package tag.
     */
    private JSONArray chargePackage;

    /**
     * Starts false and changes only when a checkChongzhi response arrives: false when the body
     * contains "-3000", true for any other successful body.
     */
    private boolean already_charge;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The group's current checked id decides the view: the quick option shows cursor1 and
        // ViewSwitcher child 0, the card option shows cursor2 and child 1. initListener checks the
        // card option after registering this listener, so the card form is what first appears.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.chongzhi_card:

                findViewById(R.id.cursor1).setVisibility(View.GONE);
                findViewById(R.id.cursor2).setVisibility(View.VISIBLE);
                chongzhi_option_vs.setDisplayedChild(1);
                break;
            case R.id.chongzhi_quick:

                findViewById(R.id.cursor1).setVisibility(View.VISIBLE);
                findViewById(R.id.cursor2).setVisibility(View.GONE);
                chongzhi_option_vs.setDisplayedChild(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dialog, pay-row and package-button clicks all arrive here and are told apart by view id.
        switch (v.getId()) {
            case R.id.confirm_cancel:
                confirm_Dialog.dismiss();
                break;
            case R.id.confirm_function:
                confirm_Dialog.dismiss();
                // The dialog is dismissed first so it closes even when isFastClick rejects a rapid
                // second tap and chongZhi is skipped.
                if (!MobileUtil.isFastClick()) {
                    chongZhi();
                }
                break;
            case R.id.pay_wechat:
                // Which check mark is visible is the only record of the pay way; chongZhi later
                // reads ali_checked's visibility to choose pway.
                wechat_checked.setVisibility(View.VISIBLE);
                ali_checked.setVisibility(View.INVISIBLE);
                break;
            case R.id.pay_ali:
                wechat_checked.setVisibility(View.INVISIBLE);
                ali_checked.setVisibility(View.VISIBLE);

                break;
            default:
                // Every other view routed here is a package button: clearing all six and then
                // selecting the tapped one keeps at most one selected, which chongZhi relies on.
                for (int i = 0; i < buttons.size(); i++) {
                    buttons.get(i).setSelected(false);
                }
                v.setSelected(true);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A typed edit to the number clears the contact name label. onActivityResult writes the
        // number before the name for this reason, because writing the number fires this and would
        // wipe a name set first.
        mTvName.setText("");
    }

    private class OnChongzhiClicklistener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_select_contact:
                    // The pick result comes back through onActivityResult, which uses resultCode
                    // only and ignores the request code 0.
                    Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.btn_submit:
                    // For agent id "9817", once an earlier check has set already_charge,
                    // submission is refused with a dialog whose two buttons both just dismiss it.
                    // checkChongzhi runs again first so the flag is refreshed for the next tap.
                    if (CommonValues.iAgentId.equals("9817") && already_charge) {
                        checkChongzhi();
                        new AlertDialog.Builder(ChongZhiActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog)
                                .setTitle("该手机号已激活过,请换其他手机激活")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.cancel_update, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        return;
                    }

                    // Type 9 goes straight to chongZhi. Otherwise only quick-package submissions
                    // pass through the confirm dialog, whose confirm button calls chongZhi from
                    // onClick.
                    if (miType == 9) {
                        chongZhi();
                    } else {
                        if (chongzhi_options.getCheckedRadioButtonId() == R.id.chongzhi_quick) {
                            showConfirmDialog();
                        } else {
                            chongZhi();
                        }
                    }
                    break;
            }
        }
    }

    private Dialog confirm_Dialog;

    /**
     * Builds the dialog once and reuses it on later calls. Its two buttons report back to this
     * activity's onClick, where they are matched by confirm_cancel and confirm_function.
     */
    protected void showConfirmDialog() {
        if (confirm_Dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
            confirm_Dialog = new Dialog(this, R.style.confirmDialog);
            confirm_Dialog.setContentView(view);
            ((TextView) confirm_Dialog.findViewById(R.id.confirm_hint)).setText(R.string.chognzhi_hint);
            ((TextView) confirm_Dialog.findViewById(R.id.confirm_cancel)).setOnClickListener(this);
            ((TextView) confirm_Dialog.findViewById(R.id.confirm_function)).setOnClickListener(this);
        }
        confirm_Dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initVarible must come before initView, which reads miType and mCardIntro. initListener
        // needs the views that initView finds, and hideAcount needs metChongZhiAcount.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chongzhi);
        initVarible();
        initView();
        initListener();
        hideAcount();
    }

    private void initVarible() {

        // Reads "NAME" and a "TYPE" int from the "KEY" bundle. A missing bundle makes getInt
        // throw, and that lands in the catch as type 3; a bundle without "TYPE" also yields 3.
        Intent intent = getIntent();
        Bundle bundle = null;
        try {
            bundle = intent.getBundleExtra("KEY");
            mCardName = intent.getStringExtra("NAME");

            miType = bundle.getInt("TYPE", 3);
        } catch (Exception e) {
            miType = 3;
        }

        // Only types 1 to 4 choose an intro string. Any other type, 9 included, leaves mCardIntro
        // unset when it is written into the tip view.
        if (miType == 1) {
            mCardIntro = getString(R.string.chongzhi_intro1);
        } else if (miType == 2) {
            mCardIntro = getString(R.string.chongzhi_intro2);
        } else if (miType == 4) {
            mCardIntro = getString(R.string.chongzhi_intro4);
        } else if (miType == 3) {
            mCardIntro = getString(R.string.chongzhi_intro3);
        }

    }

    private void initView() {
        chongzhi_describe = (TextView) findViewById(R.id.chongzhi_describe);

        SpannableString pString;
        // The colored span runs from a fixed character offset to the end of the string, 100 for
        // one agent's text and 34 for the default text. The offsets are tied to the length of
        // those string resources.
        if (Common.iAgentId.equals("9694")) {
            pString = new SpannableString(getString(R.string.hongye_chongzhi_str));
            pString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dialogText)), 100, pString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            pString = new SpannableString(getString(R.string.chongzhi_str));
            pString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dialogText)), 34, pString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        chongzhi_describe.setText(pString);

        //init quick package button
        buttons = new ArrayList<>();

        quickcharge_50 = (Button) findViewById(R.id.quickcharge_50);
        // Pre-selecting the first button lets chongZhi find a selected package as soon as
        // getPackage has tagged it, with no tap needed.
        quickcharge_50.setSelected(true);
        quickcharge_100 = (Button) findViewById(R.id.quickcharge_100);
        quickcharge_200 = (Button) findViewById(R.id.quickcharge_200);
        quickcharge_300 = (Button) findViewById(R.id.quickcharge_300);
        quickcharge_500 = (Button) findViewById(R.id.quickcharge_500);
        quickcharge_1000 = (Button) findViewById(R.id.quickcharge_1000);
        buttons.add(quickcharge_50);
        buttons.add(quickcharge_100);
        buttons.add(quickcharge_200);
        buttons.add(quickcharge_300);
        buttons.add(quickcharge_500);
        buttons.add(quickcharge_1000);

        // All six buttons stay hidden until getPackage shows the ones that have a matching
        // package.
        int buttonNums = buttons.size();
        for (int i = 0; i < buttonNums; i++) {
            buttons.get(i).setVisibility(View.INVISIBLE);
        }
        pay_wechat = (LinearLayout) findViewById(R.id.pay_wechat);
        pay_ali = (LinearLayout) findViewById(R.id.pay_ali);
        wechat_checked = (ImageView) findViewById(R.id.wechat_checked);
        ali_checked = (ImageView) findViewById(R.id.ali_checked);

        chongzhi_option_vs = (ViewSwitcher) findViewById(R.id.chongzhi_option_vs);
        chongzhi_options = (RadioGroup) findViewById(R.id.chongzhi_options);

        mtvPhoneNumber = (EditText) findViewById(R.id.czs1_tip1);
        // The listener is added after this setText, so filling in the user's own number does not
        // trigger onTextChanged and clear the "myself" label set just below.
        mtvPhoneNumber.setText(Common.iMyPhoneNumber);
        mtvPhoneNumber.addTextChangedListener(this);
        mTvName = (TextView) findViewById(R.id.tv_ct_name);
        mTvName.setText(getResources().getString(R.string.myself));

        metCardNumber = (EditText) findViewById(R.id.czs1_edit1);
        metCardPassword = (EditText) findViewById(R.id.czs1_edit2);
        metChongZhiAcount = (EditText) findViewById(R.id.czs1_edit3);
        metCert = (EditText) findViewById(R.id.czs1_cert_edit);
        // The stored certification value is prefilled only when it is non-empty and numeric.
        if (Common.iCertification.length() != 0 && Common.isNumeric(Common.iCertification)) {
            metCert.setText(Common.iCertification);
        }
        mtvCert = (TextView) findViewById(R.id.czs1_cert_tip);

        mbtnBack = (ImageButton) findViewById(R.id.btn_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        mtvChongZhiTip = (TextView) findViewById(R.id.czs1_tip2);
        mtvChongZhiTip.setText(mCardIntro);
        mtvChongZhiText = (TextView) findViewById(R.id.czsl_text3);
        mBtnSelectContact = (LinearLayout) findViewById(R.id.btn_select_contact);

        // Runs asynchronously; the buttons are filled in whenever the response arrives, possibly
        // after the listeners are attached.
        getPackage();

        // Type 9 shows only the card form, with the custom content hidden and a different title.
        if (miType == 9) {
            chongzhi_option_vs.setDisplayedChild(1);
            findViewById(R.id.chongzhi_custom_content).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.chongzhi_title)).setText(R.string.cash_chognzhi);
        }
        if (Common.iAgentId.equals("6690")) {
            ((TextView) findViewById(R.id.chongzhi_title)).setText(R.string.duibi_charge);
        }
        // Starts the check early so already_charge is likely set before the first submit tap, and
        // relabels the screen's texts.
        if(CommonValues.iAgentId.equals("9817")){
            checkChongzhi();
            ((TextView) findViewById(R.id.chongzhi_title)).setText(R.string.activate);
            ((TextView) findViewById(R.id.chongzhi_tv1)).setText(R.string.activate1);
            ((TextView) findViewById(R.id.chongzhi_tv2)).setText(R.string.activate2);
            chongzhi_describe.setText(R.string.activate3);
            btn_submit.setText(R.string.activate);
        }
        // THEME is parsed as an integer; 0, 1 and 2 pick a header color and submit-button shape,
        // and any other number keeps the layout's defaults.
        switch (Integer.valueOf(CommonValues.THEME)) {
            case 0:
                //设置页面底色
                findViewById(R.id.top_bg).setBackgroundColor(getResources().getColor(R.color.theme_color_0));
                findViewById(R.id.btn_submit).setBackground(getResources().getDrawable(R.drawable.shape_18dp_theme0));

                break;
            case 1:
                //设置页面底色
                findViewById(R.id.top_bg).setBackgroundColor(getResources().getColor(R.color.theme_color_1));
                findViewById(R.id.btn_submit).setBackground(getResources().getDrawable(R.drawable.shape_18dp_theme1));

                break;
            case 2:
                //设置页面底色
                findViewById(R.id.top_bg).setBackgroundColor(getResources().getColor(R.color.theme_color_2));
                findViewById(R.id.btn_submit).setBackground(getResources().getDrawable(R.drawable.shape_18dp_theme2));

                break;
            default:

                break;
        }
    }

    /**
     * Posts agent_id, time and token, where the token is md5("agent_id=" + agent id + time + key)
     * with no separator before the time. The response's "data" array drives the buttons: with
     * three entries, buttons 0 to 2 show "money", the yuan string, a newline and "name", carry
     * their entry as a tag and become visible, while buttons 3 to 5 stay invisible.
     */
    private void getPackage() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        params.addBodyParameter("time", time);
        String token = "agent_id=" + Common.iAgentId + time + Common.tianhanKey;
        String md5token = AppUtils.md5(token);
        params.addBodyParameter("token", md5token);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Common.ADVERTISEURL + "/api/chargeset",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject j = new JSONObject(responseInfo.result);
                            chargePackage = j.getJSONArray("data");
                            Log.e("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0133\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd=", j.getString("data"));
                            int size = buttons.size();
                            for (int i = 0; i < size; i++) {
                                if (i < chargePackage.length()) {
                                    JSONObject c = (JSONObject) chargePackage.get(i);
                                    buttons.get(i).setText(c.getString("money") + getResources().getString(R.string.yuan) + "\n" + c.getString("name"));
                                    buttons.get(i).setTag(c);
                                    buttons.get(i).setVisibility(View.VISIBLE);
                                } else {
                                    buttons.get(i).setVisibility(View.INVISIBLE);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    private void hideAcount() {
        // For type 3 the amount is fixed at "5" and hidden along with its label; chongZhi checks
        // the amount only for types 1 and 2.
        if (miType == 3) {
            metChongZhiAcount.setText("5");
            metChongZhiAcount.setVisibility(View.GONE);
            mtvChongZhiText.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a GET with agent_id, uid, time and md5("agent_id=" + id + "&uid=" + uid + time + key),
     * tagged with this activity and with caching off. The answer only updates already_charge later
     * on the main callback, so a caller that checks the flag right after this sees the old value.
     */
    private void checkChongzhi() {
        try {
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);
            String text = "agent_id="+CommonValues.iAgentId+"&uid="+CommonValues.iUID+timestamp+CommonValues.tianhanKey;
            String data = MD5.getMD5(text);

            OkGo.<String>get(CommonValues.NEWBASEURL + "/api/coupon/checkCharge")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid",CommonValues.iUID)
                    .params("time", timestamp)
                    .params("token", data)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            if (s.contains("-3000")) {
                                already_charge = false;
                            } else {
                                already_charge = true;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point"+e.getMessage());
        }
    }

    private void initListener() {
        // Every package button and both pay rows share the activity's onClick, where the pay rows
        // have their own cases and the buttons fall into the default branch.
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setOnClickListener(this);
        }
        pay_wechat.setOnClickListener(this);
        pay_ali.setOnClickListener(this);

        chongzhi_options.setOnCheckedChangeListener(this);
        mbtnBack.setOnClickListener(new OnChongzhiClicklistener());
        btn_submit.setOnClickListener(new OnChongzhiClicklistener());
        mBtnSelectContact.setOnClickListener(new OnChongzhiClicklistener());
        // This is called after the group listener is registered, so onCheckedChanged runs now and
        // displays the card form.
        chongzhi_options.check(R.id.chongzhi_card);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                ContentResolver reContentResolverol = getContentResolver();
                Uri contactData = data.getData();
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                String name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));

                // 得到手机号码
                Cursor phone = reContentResolverol.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);
                try {
                while (phone.moveToNext()) {
                    String strPhoneNumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                    if (!TextUtils.isEmpty(strPhoneNumber)) {
                        strPhoneNumber = strPhoneNumber.replace(" ", "");
                        mtvPhoneNumber.setText(strPhoneNumber);
                    }
                    // The label reads "myself" when the picked number equals the stored own number
                    // and the contact's name otherwise. It is set after the number because writing
                    // the number clears the label through onTextChanged.
                    if (!TextUtils.isEmpty(name)) {
                        if (strPhoneNumber.equals(Common.iMyPhoneNumber)) {
                            mTvName.setText(getResources().getString(R.string.myself));
                        } else {
                            mTvName.setText(name);
                        }
                    }
                }
                } finally {
                    // The phone cursor is closed here, while the first cursor comes from
                    // managedQuery and is managed by the activity.
                    phone.close();
                }
            } catch (Exception e) {
                Toast.makeText(ChongZhiActivity.this, R.string.give_right_hint, Toast.LENGTH_SHORT).show();
            }
        }
    }  

    /**
     * Set by chongZhi and read by chargeByQuickWay when building the order and its token.
     */
    private String mobile;

    private void chongZhi() {

        mobile = mtvPhoneNumber.getText().toString().trim();
        // The trimmed number must be non-empty and accepted by MobileUtil.isMobile before either
        // payment branch runs.
        if (TextUtils.isEmpty(mobile) || !MobileUtil.isMobile(mobile)) {
            Toast.makeText(ChongZhiActivity.this, R.string.app_msg_phone_number_1, Toast.LENGTH_LONG).show();
            return;
        }
        int pway;

        switch (chongzhi_options.getCheckedRadioButtonId()) {
            case R.id.chongzhi_card:
                _CertNumber = metCert.getText().toString();
                _CardNumber = metCardNumber.getText().toString();
                if (_CardNumber.length() == 0) {
                    Toast.makeText(ChongZhiActivity.this, getString(R.string.chongzhi_4), Toast.LENGTH_LONG).show();
                    return;
                }
                _Password = metCardPassword.getText().toString();
                if (_Password.length() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.chongzhi_5), Toast.LENGTH_LONG).show();
                    return;
                }
                _Acount = metChongZhiAcount.getText().toString();
                // For types 1 and 2 the amount is compared as text with exactly "30", "50" or
                // "100", so input such as "50.0" or " 50" is rejected.
                if (miType == 1 || miType == 2) {
                    if (!_Acount.equals("30") && !_Acount.equals("50") && !_Acount.equals("100")) {
                        Toast.makeText(ChongZhiActivity.this, getString(R.string.app_chongzhi_351), Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // Disabling submit blocks repeat requests until the callbacks in submitChongzhi
                // re-enable it.
                btn_submit.setClickable(false);
                submitChongzhi(_CardNumber, _Password);
                break;
            case R.id.chongzhi_quick:
                JSONObject jsonObject = null;
                // The last selected button's tag is used. The result is null when nothing is
                // selected or the package list has not loaded yet, and that case shows the
                // network_problem toast.
                for (Button b : buttons) {
                    if (b.isSelected()) {
                        jsonObject = (JSONObject) b.getTag();
                    }
                }
                if (jsonObject == null) {
                    Toast.makeText(ChongZhiActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                    return;
                }
                // pway is 2 when ali_checked is visible and 1 in every other case, including when
                // neither mark is visible.
                pway = ali_checked.getVisibility() == View.VISIBLE ? 2 : 1;
                btn_submit.setClickable(false);
                chargeByQuickWay(jsonObject, pway);

                break;
        }

    }

    /**
     * Posts gid from the package's "id" with pway, uid, agent_id, mobile and time. The token
     * hashes "agent_id=…&gid=…&mobile=…&pway=…&uid=…" followed by time and key, with fields in
     * alphabetical order; pway 2 appears there as "&pway=2".
     */
    private void chargeByQuickWay(JSONObject chargeObj, int payWay) {

        try {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("gid", chargeObj.getString("id"));
            params.addBodyParameter("pway", payWay + "");
            params.addBodyParameter("uid", Common.iUID);
            params.addBodyParameter("agent_id", Common.iAgentId);
            params.addBodyParameter("mobile", mobile);
            String time = Long.toString(System.currentTimeMillis() / 1000);
            params.addBodyParameter("time", time);
            Log.e("\ufffd\ufffd\u01f0\u02b1\ufffd\ufffd=", time);
            String token = "agent_id=" + Common.iAgentId + "&gid=" + chargeObj.getString("id") + "&mobile=" + mobile + "&pway=" + payWay + "&uid=" + Common.iUID + time + Common.tianhanKey;
            String md5token = AppUtils.md5(token);
            params.addBodyParameter("token", md5token);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    Common.ADVERTISEURL + "/api/charge/addorder",
                    params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                // Submit is re-enabled before parsing so a body that does not
                                // parse cannot leave the button dead.
                                btn_submit.setClickable(true);
                                JSONObject j = new JSONObject(responseInfo.result);
                                Log.e("error", j.toString());
                                AlertDialog.Builder builder = new AlertDialog.Builder(ChongZhiActivity.this);
                                // The server's msg is shown in a non-cancelable dialog whatever
                                // the code is; the code is read but does not change what happens.
                                builder.setTitle(j.getString("msg"));
                                builder.setCancelable(false);
                                builder.setNegativeButton(R.string.confirm, null);
                                builder.show();
                                j.getInt("code");

                            } catch (Exception e) {
                                Log.e("\ufffd\ufffd\ufffd\ufffd\u0135\u0637\ufffd", e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            btn_submit.setClickable(true);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Type 9 sends act "recharge" to "/api/coupon/query" and other types send "recharge_card" to
     * "api/combination/query", each appended as is to ADVERTISEURL. The token hashes act,
     * agent_id, card_number, card_password, mobile and uid in alphabetical order, then time and
     * key.
     */
    private void submitChongzhi(String cardNumber, String cardPwd) {
        // 显示等待动画
        String action = "recharge_card";
        String url = "api/combination/query";
        if (miType == 9) {
            action = "recharge";
            url = "/api/coupon/query";
        }
        mProgressDialog = ProgressDialog.show(this, getString(R.string.app_progress_title), getString(R.string.app_progress_tip), true, false);
        // The dialog is made cancelable after show, so the user can dismiss the wait while the
        // request continues and its callback still runs.
        mProgressDialog.setCancelable(true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Common.iUID);
        params.addBodyParameter("mobile", mtvPhoneNumber.getText().toString().trim());
        params.addBodyParameter("act", action);
        params.addBodyParameter("card_number", cardNumber);
        params.addBodyParameter("card_password", cardPwd);
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        String token = "act=" + action + "&agent_id=" + Common.iAgentId + "&card_number=" + cardNumber + "&card_password=" + cardPwd + "&mobile=" + mtvPhoneNumber.getText().toString().trim() + "&uid=" + Common.iUID + time + Common.tianhanKey;
        String md5token = AppUtils.md5(token);
        params.addBodyParameter("token", md5token);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Common.ADVERTISEURL + url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The button is re-enabled and the dialog dismissed before parsing, so
                            // malformed responses do not leave the screen blocked.
                            btn_submit.setClickable(true);

                            mProgressDialog.dismiss();
                            JSONObject j = new JSONObject(responseInfo.result);
                            System.out.println(responseInfo.result);
                            int code = j.getInt("code");
                            // Codes 1 and 3000 count as success: the body is parsed with Gson and
                            // its charge info is passed to ChongZhiInfoActivity as "result". Any
                            // other code shows the server's msg.
                            if (code == 1 || code == 3000) {
                                ChargeSuccessInfoBean chargeSuccessInfoBean = new Gson().fromJson(responseInfo.result, ChargeSuccessInfoBean.class);
                                Intent intent = new Intent(ChongZhiActivity.this, ChongZhiInfoActivity.class);
                                intent.putExtra("result", chargeSuccessInfoBean.getData().getChargeInfo());
                                startActivity(intent);
                            } else {
                                Toast.makeText(ChongZhiActivity.this, j.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        btn_submit.setClickable(true);
                        mProgressDialog.dismiss();
                        System.out.println("************-----------" + msg);
                    }
                });
    }

    /**
     * On the main thread, messages whose what equals SDK_PAY_FLAG have their obj read as a string
     * map and wrapped in PayResult. Statuses "9000" and "8000" each show a toast, and any other
     * status shows nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ChongZhiActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(ChongZhiActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * The what value that mHandler matches for payment results.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onResume() {
        super.onResume();
    }
}
