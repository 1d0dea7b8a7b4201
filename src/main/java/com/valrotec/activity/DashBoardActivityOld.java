/*
 * Hosts a tabbed dashboard: a ViewPager fills with fragments whose class names come from a
 * string-array resource, and a bottom RadioGroup is kept in step with it in both directions. A
 * ViewSwitcher swaps the bottom bar for dial-keyboard controls. On creation the activity copies
 * session values from Common into CommonValues, builds the views, registers itself as the tab,
 * page and click listener, then starts the network work. A callback-line query may rewrite the
 * app's line contacts on a worker thread. An XML version check posts its result code to the
 * main-thread handler, which may offer a download of a newer APK and start the installer on it.
 */
package com.valrotec.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.adapter.FragmentAdapter;
import com.valrotec.fragment.DialFragment;
import com.valrotec.mode.CallLineModel;
import com.valrotec.utils.AnalysisXML;
import com.valrotec.utils.AppUpdate;
import com.valrotec.utils.AppUtils;
import com.valrotec.utils.MobileUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;
import com.ixronor.commonValues.CommonValues;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardActivityOld extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    /*
    * fragment 数组
    * */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ViewPager adshboard_vp;
    private DialFragment dial_fragment;
    private RadioButton main_tab_dial;
    private TextView keyboard_change, keyboard_txl;
    private LinearLayout keyboard_dial;
    private ViewSwitcher dashboard_vs;
    private RadioGroup bottom_bar_rg;
    private FragmentAdapter adapter_adshboard_vp;
    protected String downloadUrl;
    protected AnalysisXML analysisXml;
    protected String responseXml;
    /**
     * Built as a field, so it binds to the main thread's looper and may touch the UI. Message 1000
     * comes from updateAPK's worker with the parsed code. Only code "0" reads the url, which is
     * saved even when absent or empty; the update dialog needs a non-empty one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                String code = (String) msg.obj;
                if (code != null) {
                    if (code.equals("0")) {
                        // responseXml and analysisXml are assigned by the worker before it sends
                        // message 1000, so both are set by the time this runs.
                        downloadUrl = analysisXml.paramXml(responseXml, "url");

                        getSharedPreferences("VALROTEC", MODE_PRIVATE).edit().putString("URL", downloadUrl).commit();
                        if (downloadUrl != null && downloadUrl.length() > 0) {
                            confirmUpdate();
                        }
                    }
                }
            }
        }
    };
    private String describe;

    /**
     * Each entry must be a fully qualified class with a public no-arg constructor that extends the
     * support Fragment. The first failing entry is caught and printed and ends the loop, leaving
     * only the fragments built before it; an empty list then makes initView's get(0) throw.
     */
    public void initFragments() {
        try {
            String[] fgnames = getResources().getStringArray(R.array.fragments);
            for (String fgname : fgnames) {
                Class fgclass = Class.forName(fgname);
                fragments.add((Fragment) fgclass.newInstance());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 下载安装包并启动安装
    protected void downLoadApk() {
        // Runs from the confirm dialog's click, so the dialog and tipHandler are created on the
        // main thread while the download runs on a worker. The dialog cannot be cancelled by the
        // user and is dismissed in finally, whether the download or the launch succeeds or throws;
        // exceptions are dropped.
        final ProgressDialog pd; // 进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        // AppUpdate.getFileFromServer receives this handler, and arg1 is read as a byte count. For
        // example, 5,242,880 / 1024 / 1024 = 5.0, which formats as "5.00" and is shown as the
        // file_size text plus "5.00M"; show() re-shows the same dialog on each message.
        final Handler tipHandler = new Handler() {
            @Override
            public void handleMessage(Message tipMsg) {
                double size = tipMsg.arg1 / 1024.0F / 1024.0F;
                DecimalFormat format = new DecimalFormat("#0.00");

                System.out.println(size);
                pd.setMessage(getResources().getString(R.string.file_size) + format.format(size) + "M");
                pd.show();
            }
        };

        new Thread() {
            @Override
            public void run() {
                try {
                    File file = AppUpdate.getFileFromServer(downloadUrl, pd, tipHandler);
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    startActivity(intent);
                } catch (Exception ex) {
                } finally {
                    pd.dismiss(); // 结束掉进度条对话框
                }

            }
        }.start();
    }

    /**
     * The positive button starts downLoadApk using the downloadUrl stored by the handler; the
     * negative button only closes the dialog.
     */
    public void confirmUpdate() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.more_title_11).setMessage(R.string.app_update_new).setPositiveButton(R.string.app_ok_tip, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downLoadApk();
            }
        }).setNegativeButton(R.string.cancel_update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog al = builder.create();
        al.show();
    }

    /**
     * Child 0 is the normal bottom bar and child 1 the keyboard controls. The index checks make
     * repeated calls with the same flag do nothing, so the slide animation runs only on a real
     * switch.
     */
    public void setBottonVS(boolean isvisible) {
        int index = dashboard_vs.getDisplayedChild();
        if (isvisible && index != 0) {
            dashboard_vs.setDisplayedChild(0);
        }
        if (!isvisible && index == 0) {
            dashboard_vs.setDisplayedChild(1);
            bottom_bar_rg.setClickable(false);
        }
    }

    /**
     * Network I/O runs on its own thread. It posts an XML body with the agent id, platform and
     * version code to Common.updatePath(). Any non-200 status throws into the outer catch, which
     * only prints it, so no message reaches the handler and no dialog appears.
     */
    private void updateAPK() {
        new Thread() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                sb.append("<root>");
                sb.append("<productid>" + Common.iAgentId + "</productid>");
                sb.append("<platform>" + "android" + "</platform>");
                sb.append("<version>" + Common.iVersionCode + "</version>");
                sb.append("</root>");

                try {
                    String _xmlContent = sb.toString();
                    // Content-Length below uses this UTF-8 byte count, not the string's char
                    // count, so multi-byte characters are counted correctly.
                    byte[] data = _xmlContent.getBytes("UTF-8");

                    System.out.println(sb);
                    URL url = new URL(Common.updatePath());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 5 * 60 * 1000 = 300,000 ms, a five-minute connect timeout.
                    conn.setConnectTimeout(5 * 60 * 1000);
                    conn.setDoOutput(true);// 允许对外传送数据
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");

                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");

                    conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                    conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");

                    conn.getOutputStream().write(data);
                    conn.getOutputStream().flush();
                    conn.getOutputStream().close();

                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        int len = 0;
                        byte[] mbuffer = new byte[1024];
                        // Copies the body in 1024-byte chunks until read returns -1, then decodes
                        // it as UTF-8.
                        while ((len = is.read(mbuffer)) != -1) {
                            bos.write(mbuffer, 0, len);
                        }
                        responseXml = bos.toString("UTF-8");
                        Log.e("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd=", responseXml);
                        bos.close();
                        analysisXml = new AnalysisXML();
                        // An empty body returns here, and the finally block still closes the
                        // stream and disconnects.
                        if (responseXml == null || responseXml.length() == 0) {
                            return;
                        }
                        // code may come back null; the handler checks for null before comparing it
                        // with "0".
                        String code = analysisXml.paramXml(responseXml, "code");
                        describe = analysisXml.paramXml(responseXml, "describe");
                        Message msg = new Message();
                        msg.what = 1000;
                        msg.obj = code;
                        handler.sendMessage(msg);
                        } finally {
                            is.close();
                            conn.disconnect();
                        }
                    } else {
                        throw new RuntimeException("\ufffd\ufffd\ufffd\ufffdurl\u02a7\ufffd\ufffd");
                    }
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }.start();
    }

    /**
     * Builds the signed backline query. The token is the MD5 of
     * "act=backline&agent_id=<id>&mobile=<mobile>" followed directly by the seconds timestamp and
     * tianhanKey, with no separators. For example, 12,345,678 ms gives time "12345". The same time
     * string is sent as its own parameter.
     */
    private void getCall() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String mobile = Common.iMyPhoneNumber;
        String time = Long.toString(System.currentTimeMillis() / 1000);
        String sface = "act=" + "backline" + "&agent_id=" + Common.iAgentId + "&mobile=" + mobile + time + Common.tianhanKey;
        String facefp = AppUtils.md5(sface);
        System.out.println(time);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("act", "backline");
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", facefp);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Common.ADVERTISEURL + "/api/oem/query", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject obj = new JSONObject(responseInfo.result);
                            // getString throws JSONException when "data" is missing, which skips
                            // both branches below; the catch only prints it.
                            String data = obj.getString("data");
                            System.out.println(data);
                            int code = obj.getInt("code");
                            if (code == 1) {
                                CallLineModel calllinemodel = new CallLineModel();
                                Gson gson = new Gson();
                                // Re-parses the whole response with Gson. phone is a
                                // comma-separated list, so "a,b" splits into ["a","b"].
                                calllinemodel = gson.fromJson(responseInfo.result, CallLineModel.class);
                                String[] numbers = calllinemodel.getData().getPhone().split(",");
                                int version = calllinemodel.getData().getVersion();
                                updateCallBackNumbers(version, numbers);
                            } else {
                                Toast.makeText(DashBoardActivityOld.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The stored version is reset to 0 first, so any positive server version passes the check in
     * run. A version of 0 or less does nothing. Contact work runs off the main thread.
     */
    private void updateCallBackNumbers(final int numberVer, final String[] numbers) {
        Common.iCallbackNumberVer = 0;

        new Thread(new Runnable() {

            @Override
            public void run() {
                if (numberVer > Common.iCallbackNumberVer) {
                    // Existing contacts under the app_line name are removed before the check on
                    // numbers. An empty or null list therefore still clears them and adds nothing.
                    MobileUtil.deleteContact(DashBoardActivityOld.this, getString(R.string.app_line));
                    if (numbers != null && numbers.length > 0) {

                        try {
                            int ret = MobileUtil.batchAddContact(DashBoardActivityOld.this, numbers, getString(R.string.app_line));
                            // The new version is recorded only when batchAddContact returns
                            // nonzero. A zero return or a caught exception leaves it at 0.
                            if (ret != 0) {
                                Common.iCallbackNumberVer = numberVer;
                            }

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (OperationApplicationException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * getCall and updateAPK return at once and finish asynchronously, so their results may arrive
     * in either order.
     */
    private void initData() {
        getCall();
        Common.getUserInfo(this);
        updateAPK();
    }

    private void initListener() {
        bottom_bar_rg.setOnCheckedChangeListener(this);
        adshboard_vp.setOnPageChangeListener(this);
        main_tab_dial.setOnClickListener(this);
        keyboard_txl.setOnClickListener(this);
        keyboard_dial.setOnClickListener(this);
        keyboard_change.setOnClickListener(this);


    }

    /**
     * Must run after setContentView so the findViewById lookups succeed. The session values are
     * copied into CommonValues before the fragments are built.
     */
    private void initView() {
        CommonValues.BASEURL = Common.BASEURL;
        CommonValues.iAgentId = Common.iAgentId;
        CommonValues.iKey = Common.iKey;
        CommonValues.iMyPhoneNumber = Common.iMyPhoneNumber;
        CommonValues.iUID = Common.iUID;
        CommonValues.tianhanKey = Common.tianhanKey;
        CommonValues.TRADING_FRAME_TYPE = 1;

        initFragments();
        adapter_adshboard_vp = new FragmentAdapter(getSupportFragmentManager(), fragments);
        // Requires the first resource entry to be a DialFragment; any other class throws
        // ClassCastException here.
        dial_fragment = (DialFragment) fragments.get(0);
        adshboard_vp = (ViewPager) findViewById(R.id.adshboard_vp);
        // ViewPager raises any limit below 1 to 1, so one neighbouring page on each side stays
        // loaded.
        adshboard_vp.setOffscreenPageLimit(0);
        adshboard_vp.setAdapter(adapter_adshboard_vp);
        // Opens on page 2 before initListener runs, so onPageSelected does not fire for it and no
        // tab is checked by this call.
        adshboard_vp.setCurrentItem(2);
        main_tab_dial = (RadioButton) findViewById(R.id.main_tab_dial);
        bottom_bar_rg = (RadioGroup) findViewById(R.id.bottom_bar_rg);
        dashboard_vs = (ViewSwitcher) findViewById(R.id.dashboard_vs);
        dashboard_vs.setInAnimation(this, android.R.anim.slide_in_left);
        dashboard_vs.setOutAnimation(this, android.R.anim.slide_out_right);
        keyboard_change = (TextView) findViewById(R.id.keyboard_change);
        keyboard_txl = (TextView) findViewById(R.id.keyboard_txl);
        keyboard_dial = (LinearLayout) findViewById(R.id.keyboard_dial);
    }

    /**
     * Order matters: initListener uses the views that initView looks up, and initData runs only
     * after both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_old);
        initView();
        initListener();
        initData();
    }


    @Override
    public void onPageScrollStateChanged(int state) {


    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    /**
     * Clears the dial fragment's changes on every page change, then checks the matching tab. That
     * fires onCheckedChanged, whose mapping is the inverse of this one, so its setCurrentItem
     * targets the page already shown.
     */
    @Override
    public void onPageSelected(int position) {
        dial_fragment.clearChanges();
        switch (position) {
            case 0:
                bottom_bar_rg.check(R.id.main_tab_dial);
                break;
            case 1:
                bottom_bar_rg.check(R.id.main_tab_txl);
                break;
            case 2:
                bottom_bar_rg.check(R.id.main_tab_youhuishangcheng);
                break;
            case 3:
                bottom_bar_rg.check(R.id.main_tab_dis);
                break;
            case 4:
                bottom_bar_rg.check(R.id.main_tab_more);
                break;
            default:
                break;
        }
    }


    /**
     * Maps tab ids to pages: dial 0, txl 1, youhuishangcheng 2, dis 3, more 4. These must stay the
     * inverse of onPageSelected's switch.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.main_tab_dial:
                adshboard_vp.setCurrentItem(0);
                break;
            case R.id.main_tab_dis:
                adshboard_vp.setCurrentItem(3);
                break;
            case R.id.main_tab_more:
                adshboard_vp.setCurrentItem(4);
                break;
            case R.id.main_tab_txl:
                adshboard_vp.setCurrentItem(1);
                break;
            case R.id.main_tab_youhuishangcheng:
                adshboard_vp.setCurrentItem(2);
                break;
            default:
                break;
        }
    }


    /**
     * Both keyboard toggles read the fragment's current keyboard state and flip it. The button is
     * marked selected when the keyboard is being hidden. keyboard_txl restores the bottom bar and
     * moves to page 1.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.main_tab_dial:
                if (dial_fragment.isKeyboardShown()) {
                    main_tab_dial.setSelected(true);
                    dial_fragment.animateKeyboard(false);
                } else {
                    main_tab_dial.setSelected(false);
                    dial_fragment.animateKeyboard(true);
                }
                break;
            case R.id.keyboard_txl:
                setBottonVS(true);
                adshboard_vp.setCurrentItem(1);
                break;
            case R.id.keyboard_dial:
                dial_fragment.submitCall();
                break;
            case R.id.keyboard_change:
                if (dial_fragment.isKeyboardShown()) {
                    dial_fragment.animateKeyboard(false);
                    keyboard_change.setSelected(true);
                } else {
                    dial_fragment.animateKeyboard(true);
                    keyboard_change.setSelected(false);
                }
                break;
            default:
                break;
        }
    }

}
