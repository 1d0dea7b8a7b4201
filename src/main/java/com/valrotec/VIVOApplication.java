/*
 * Holds app-wide contact and call-log state and runs startup setup. The lists live in static
 * fields. onCreate restores them from the "contacts" SharedPreferences as Gson JSON, then a
 * background thread refreshes them from the contact providers. They are saved again on the main
 * thread and announced with a REFRESHCONTACTS broadcast, while addCallLog and startQueryContacts
 * change them later. onCreate also sets SmartRefreshLayout defaults, crash reporting, the theme,
 * the built-in CONFIG module JSON, screen size and MAC address. Most instance methods need
 * onCreate to have run first, because it creates the handler, query handler, Gson and preferences.
 */
package com.valrotec;

import android.app.Application;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrotec.contacts.HanziToPinyin;
import com.valrotec.contacts.KaguPhones;
import com.valrotec.utils.ContactsManager;
import com.valrotec.utils.LogUtil;
import com.valrotec.utils.MD5;
import com.valrotec.utils.MobileUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.commonValues.CommonValues;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.tencent.bugly.crashreport.CrashReport;

import im.fir.sdk.FIR;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class VIVOApplication extends Application {
    /**
     * Preferences key for the JSON of contactNameList, the sorted primary-name list.
     */
    public static final String CONTACTSKEY = "namdANDphone";

    /**
     * Preferences key for the JSON of callLogData.
     */
    public static final String CALLLOGKEY = "calllog";

    /**
     * Preferences key for the JSON of contactList, the full contact list.
     */
    public static final String ALLCONTACTS = "allphones";

    /**
     * Broadcast action sent after the lists are saved, by addCallLog and by the startup refresh.
     */
    public static final String REFRESHCONTACTS = "refreshcontacts";

    private String TAG = "YaloeApplication";

    private static VIVOApplication instance;

    /**
     * Set to this application in onCreate and returned by getContext; it is null before then.
     */
    public static Context mContext;

    /**
     * Module layout JSON; onCreate overwrites it with a built-in value adjusted for THEME.
     */
    public static String CONFIG = "";
    public static final String MODULE_CONFIG = "moduleConfig";

    /**
     * Theme code kept as text; "0" and "2" change the CONFIG selectors, while any other value
     * keeps the gold ones.
     */
    public static String THEME = "1";
    public static final String THEME_CONFIG = "themeConfig";

    public static String webFragmentConfig = "";

    /**
     * Newest entry first, because addCallLog inserts at index 0.
     */
    public static ArrayList<CallLogData> callLogData = new ArrayList<CallLogData>();
    public static ArrayList<KaguPhones> contactList = new ArrayList<KaguPhones>();

    private AsyncQueryHandler asyncQuery;
    /**
     * Primary-name list, sorted with PinyinComparator during the startup refresh.
     */
    public static ArrayList<KaguPhones> contactNameList = new ArrayList<KaguPhones>();
    private DisplayMetrics displayMetrics;

    private SharedPreferences sharedPreferences;
    private Gson gson;
    /**
     * Main-thread handler created in onCreate; startQueryContacts and the startup refresh post
     * through it.
     */
    private Handler mHandler = null;


    public static ArrayList<KaguPhones> getContactNameList() {
        return contactNameList;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setContactNameList(ArrayList<KaguPhones> contactNameList) {
        VIVOApplication.contactNameList = contactNameList;
    }

    /**
     * Needs onCreate to have set sharedPreferences and gson. The whole list is serialized again
     * and written with commit, which blocks until it is stored, before REFRESHCONTACTS is
     * broadcast.
     */
    public void addCallLog(CallLogData callLogDataNew) {
        getCallLogData().add(0, callLogDataNew);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(CALLLOGKEY, gson.toJson(getCallLogData()));
        edit.commit();
        Intent intent = new Intent();
        intent.setAction(REFRESHCONTACTS);
        sendBroadcast(intent);
    }

    public static ArrayList<KaguPhones> getContactList() {
        return contactList;
    }

    /**
     * Replaces the static reference with the given list and logs its size, so a null argument
     * would throw at the log call.
     */
    public static void setContactList(ArrayList<KaguPhones> contactList) {
        VIVOApplication.contactList = contactList;
        LogUtil.e("mVIVOApplication ContactList size :" + VIVOApplication.contactList.size());
    }

    /**
     * Recreates the list when it is null, as happens after Gson reads an empty stored string at
     * startup.
     */
    public static ArrayList<CallLogData> getCallLogData() {
        if (callLogData == null) {
            callLogData = new ArrayList<CallLogData>();
        }
        return callLogData;
    }

    public static void setCallLogData(ArrayList<CallLogData> callLogData) {
        VIVOApplication.callLogData = callLogData;
    }

    public static VIVOApplication getInstance() {
        return instance;
    }

    /**
     * delay is in milliseconds. When the runnable fires, contactList is emptied at once and
     * refilled only as onQueryComplete appends rows, so readers in between see an empty list. This
     * path does not sort, save or broadcast the result.
     */
    public void startQueryContacts(int delay) {// 更新联系人
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contactList.clear();
                String[] projection = {ContactsContract.CommonDataKinds.Phone._ID, // id
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // name
                        ContactsContract.CommonDataKinds.Phone.NUMBER, // number
                        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, // sort_key
                        ContactsContract.CommonDataKinds.Phone.PHOTO_ID, // 头像
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID // 联系人
                };
                // Rows come back ordered by sort key under the locale's collation; onQueryComplete
                // ignores the token and cookie.
                asyncQuery.startQuery(0, null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, "sort_key COLLATE LOCALIZED asc");// 按首字母
            }
        }, delay);
    }

    /**
     * Delivers the phone query to the thread that created it, the main thread in onCreate, and
     * appends one KaguPhones per row to contactList.
     */
    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Column indices follow the projection order: 0 id, 1 name, 2 number, 3 sort key, 4
            // photo id, 5 contact id.
            if (cursor != null && cursor.getCount() > 0) {
                ContentResolver resolver = getContentResolver();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String id = cursor.getString(0);
                    String name = cursor.getString(1);
                    name = name == null ? "" : name;
                    String number = cursor.getString(2);
                    if (number != null) {
                        // Strips dashes and spaces, for example "12-34 56" becomes "123456"; a
                        // null number stays null.
                        number = number.replace("-", "");
                        number = number.replace(" ", "");
                    }
                    number = name == null ? "" : number;
                    String sort_key = cursor.getString(3);
                    sort_key = name == null ? "" : sort_key;
                    Long photoid = cursor.getLong(4);
                    Long contactid = cursor.getLong(5);

                    Bitmap img = null;
                    // The avatar is read through the contact id only when a photo id is set;
                    // otherwise img stays null.
                    if (photoid > 0) {// 如果 photoid 大于0，表示联系人有头像
                        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                        img = BitmapFactory.decodeStream(input);
                    }
                    // The pinyin field comes from getFirstPinYin on the name, which is already
                    // non-null here, and the last argument is always empty.
                    KaguPhones contacts = new KaguPhones(name, id, number, sort_key, getFirstPinYin(name), img, "");
                    contactList.add(contacts);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // 将字符串转换为小写拼音
    private String getFirstPinYin(String string) {
        // Converts the whole string, not just its first letter. Tokens of type 2 contribute their
        // target text, all others their source, and the result is lowercased. Null input returns
        // null, and when no tokens are produced the result is an empty string.
        if (string == null) {
            return null;
        }
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(string);
        StringBuilder stringBuilder = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                if (2 == token.type) {// 拼音类型的 token
                    stringBuilder.append(token.target);
                } else {
                    stringBuilder.append(token.source);
                }
            }
        }
        return stringBuilder.toString().toLowerCase();
    }

    /**
     * Puts "#" entries first, ordinary entries by the first character of sort_key, and "@" entries
     * last, testing the markers on the first character of the pinyin. Only one character is
     * compared, so entries sharing it compare equal and keep their order under Collections.sort,
     * which is stable.
     */
    public class PinyinComparator implements Comparator<KaguPhones> {
        @Override
        public int compare(KaguPhones o1, KaguPhones o2) {
            try {// 以 @、# 开头的联系人单独排序
                boolean firstIsAt = firstUpper(o1.getPinYin()).equals("@");
                boolean secondIsHash = firstUpper(o2.getPinYin()).equals("#");
                boolean firstIsHash = firstUpper(o1.getPinYin()).equals("#");
                boolean secondIsAt = firstUpper(o2.getPinYin()).equals("@");
                // Returns 1 (o1 after o2) when o1 starts with "@" and o2 does not, or o2 starts
                // with "#" and o1 does not; for example o1 "@x" against o2 "#y" gives 1, so "#y"
                // comes first.
                if ((firstIsAt && !secondIsAt) || (secondIsHash && !firstIsHash)) {
                    return 1;
                } else {
                    if ((firstIsHash && !secondIsHash) || (secondIsAt && !firstIsAt)) {
                        return -1;
                    } else {
                        // Ordinary pair: only the uppercased first character of each sort key is
                        // compared, and a null or empty key becomes "", which sorts before any
                        // letter.
                        return firstUpper(o1.getSort_key()).compareTo(firstUpper(o2.getSort_key()));
                    }
                }
            } catch (Exception e) {
                // A null entry throws above, and the pair is then treated as o1 after o2.
                return 1;
            }
        }

        /**
         * Null or empty input gives "", which matches neither marker.
         */
        private String firstUpper(CharSequence s) {
            return s == null || s.length() == 0 ? "" : s.subSequence(0, 1).toString().toUpperCase();
        }
    }

    public void getMacAddress() {
        WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        Common.iMac = info.getMacAddress();
    }

    /**
     * Copies screen width and height into both Common and CommonValues; displayMetrics must
     * already be set, as onCreate does just before calling this.
     */
    public void systemInfo() {
        Common.iWidthPixels = displayMetrics.widthPixels;
        Common.iheightPixels = displayMetrics.heightPixels;

        CommonValues.iWidthPixels = displayMetrics.widthPixels;
        CommonValues.iHeightPixels = displayMetrics.heightPixels;
    }

    /**
     * Loads the last saved CONFIG first, then asks the server for a new one; the token is the MD5
     * of "agent_id=<id>" followed by the time in seconds and the key.
     */
    private void initConfig() {// 初始化模块配置
        try {
            CONFIG = sharedPreferences.getString(MODULE_CONFIG, "");
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + time + Common.tianhanKey);
            OkGo.<String>get(CommonValues.NEWBASEURL + "/api/android/query").tag(this).cacheKey("module").cacheMode(CacheMode.NO_CACHE).params("agent_id", CommonValues.iAgentId).params("time", time).params("token", token).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    CONFIG = response.body();
                    Log.e("后台的配置=", CONFIG);

                    // For this agent id, three fragment class names in the response are swapped
                    // for other ones before saving.
                    if (Common.iAgentId.equals("9817")) {
                        CONFIG = CONFIG.replace("com.ixronor.fragment.V5HomepageFragment", "com.ixronor.fragment.V6HomepageFragmentHeiyifen0113");
                        CONFIG = CONFIG.replace("com.ixronor.fragment.HomepageFragment", "com.ixronor.fragment.V6SelfRunFragmentHeiyifen0116");
                        CONFIG = CONFIG.replace("com.valrotec.fragment.MineFragment", "com.ixronor.fragment.HomepageFragmentHeiyifen");
                    }

                    // The saved copy is what the next call reads first as its fallback.
                    sharedPreferences.edit().putString(MODULE_CONFIG, CONFIG).commit();
                    System.out.println("Test Point");
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    System.out.println("Test Point");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Every refresh header gets the v5_red primary color with white, drawn by a Material-style
        // header.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.v5_red, android.R.color.white);//全局设置主题颜色
                return new MaterialHeader(context);
            }
        });


        //设置全局默认配置（优先级最低，会被其他设置覆盖）
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                BallPulseFooter ballPulseFooter = new BallPulseFooter(context);
                ballPulseFooter.setAnimatingColor(context.getResources().getColor(R.color.v5_red));
                return ballPulseFooter;
            }
        });

        // Initialized before the rest of startup, so failures later in onCreate fall under crash
        // reporting.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        FIR.init(this);

        // Set before any other code here can reach getInstance or getContext.
        instance = this;
        mContext = this;
        // Created on the main thread, so everything posted to it runs there; startQueryContacts
        // and the refresh thread rely on this.
        mHandler = new Handler();
        asyncQuery = new MyAsyncQueryHandler(getContentResolver());
        gson = new Gson();

        // The "contacts" preferences file holds the three lists and the theme code.
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("contacts", MODE_PRIVATE);
        }

        String allcontact = sharedPreferences.getString(CONTACTSKEY, "");
        String calllog = sharedPreferences.getString(CALLLOGKEY, "");
        String allContact = sharedPreferences.getString(ALLCONTACTS, "");

        // An empty key yields null for its list, and a null contactList is then replaced by an
        // empty one. Malformed JSON throws and leaves that list and
        // the later ones at their previous values.
        try {
            contactNameList = gson.fromJson(allcontact, new TypeToken<List<KaguPhones>>() {
            }.getType());
            callLogData = gson.fromJson(calllog, new TypeToken<List<CallLogData>>() {
            }.getType());
            contactList = gson.fromJson(allContact, new TypeToken<List<KaguPhones>>() {
            }.getType());
        } catch (Exception e) {

        }
        if (contactList == null) {
            contactList = new ArrayList<KaguPhones>();
        }

        // Reads the contact providers off the main thread. It then publishes and saves all three
        // lists on the main thread and broadcasts REFRESHCONTACTS. callLogData is saved as held in
        // memory, not re-read.
        new Thread() {
            @Override
            public void run() {
                // Both provider reads and the sort run on this worker thread; the results are
                // handed to the main thread rather than assigned here.
                final ArrayList<KaguPhones> nameList = ContactsManager.getContactsLatest(VIVOApplication.this);// 获取联系人主名
                final ArrayList<KaguPhones> allList = MobileUtil.getAllContacts(VIVOApplication.this); // 获取所有联系人信息
                Collections.sort(nameList, new PinyinComparator()); // 排序

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned on the main thread, replacing whatever was restored from
                        // storage.
                        contactNameList = nameList;
                        contactList = allList;
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString(CONTACTSKEY, gson.toJson(contactNameList));
                        edit.putString(CALLLOGKEY, gson.toJson(callLogData));
                        edit.putString(ALLCONTACTS, gson.toJson(contactList));
                        edit.commit();

                        Intent intent = new Intent();
                        intent.setAction(REFRESHCONTACTS);
                        sendBroadcast(intent);
                    }
                });
            }
        }.start();

        //  初始化主题
        THEME = sharedPreferences.getString(THEME_CONFIG, "1");

        // The theme request answers asynchronously, so the CONFIG adjustment below uses the stored
        // THEME read just above, and a newly fetched theme only reaches CONFIG on a later start.
        initTheme();

        // Built-in module list, one entry per tab giving its fragment class, title, selector
        // background and extra value; it replaces any earlier CONFIG.
        CONFIG = "{" +
                "\"code\":3000,\"msg\":\"\\u6210\\u529f\"," +
                "\"data\":[" +
                "{\"mode_name\":\"com.ixronor.fragment.V6HomepageFragmentHeiyifen0113\",\"mode_title\":\"优惠商城\",\"mode_bg\":\"selector_1_gold\",\"mode_on\":\"\",\"mode_off\":\"\",\"mode_theme\":\"\",\"mode_extra\":\"4\"}," +
                "{\"mode_name\":\"com.ixronor.fragment.HomepageFragmentHeiyifen\",\"mode_title\":\"\\u6bcf\\u65e5\\u7206\\u6b3e\",\"mode_bg\":\"selector_2_gold\",\"mode_on\":\"\",\"mode_off\":\"\",\"mode_theme\":\"\",\"mode_extra\":\"0\"}," +
                "{\"mode_name\":\"com.ixronor.fragment.V6SelfRunFragmentHeiyifen0116\",\"mode_title\":\"商户联盟\",\"mode_bg\":\"selector_3_gold\",\"mode_on\":\"\",\"mode_off\":\"\",\"mode_theme\":\"\",\"mode_extra\":\"0\"}," +
                "{\"mode_name\":\"com.valrotec.fragment.MineFragment\",\"mode_title\":\"\\u6211\\u7684\",\"mode_bg\":\"selector_4_gold\",\"mode_on\":\"\",\"mode_off\":\"\",\"mode_theme\":\"\",\"mode_extra\":\"0,2,3,4,5,7,8\"}" +
                "]" +
                "}";

        try {
            // THEME "0" swaps the first three selectors to pink and "2" swaps them to blue, while
            // the fourth stays gold in every case. A non-numeric THEME throws
            // NumberFormatException, which is caught and leaves all of them gold.
            if (Integer.valueOf(THEME) == 0) {//粉色
                CONFIG = CONFIG.replaceAll("selector_1_gold", "selector_1_pink");
                CONFIG = CONFIG.replaceAll("selector_2_gold", "selector_2_pink");
                CONFIG = CONFIG.replaceAll("selector_3_gold", "selector_3_pink");
            } else if (Integer.valueOf(THEME) == 2) {//蓝色
                CONFIG = CONFIG.replaceAll("selector_1_gold", "selector_1_blue");
                CONFIG = CONFIG.replaceAll("selector_2_gold", "selector_2_blue");
                CONFIG = CONFIG.replaceAll("selector_3_gold", "selector_3_blue");
            }
        } catch (Exception e) {

        }

        // 获得系统宽 高
        displayMetrics = this.getApplicationContext().getResources().getDisplayMetrics();
        systemInfo();
        getMacAddress();
    }

    /**
     * 初始化主题
     */
    private void initTheme() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of the time in seconds followed by the key, with no agent id.
            String token = com.ixronor.utils.MD5.getMD5(time + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.SHANGQUANLINK + "/shopself/store/theme").tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE).params("time", time).params("token", token).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String result = response.body();
                        JSONObject object = new JSONObject(result);
                        // getString throws if "data" is missing, which the catch handles, and an
                        // empty value keeps the current theme. Otherwise the new code is saved and
                        // copied to CommonValues.THEME, but the CONFIG built in onCreate is not
                        // rebuilt.
                        if (object.getString("data") == null || object.getString("data").equals("")) {

                        } else {
                            THEME = object.getString("data");
                            sharedPreferences.edit().putString(THEME_CONFIG, THEME).commit();
                            CommonValues.THEME = THEME;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }
            });
        } catch (Exception e) {
            System.out.println("请求出错了" + e.getMessage());
        }
    }

    /**
     * Initializes the push SDK and registers the device, logging success or the returned error
     * code and message.
     */
    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e(TAG, "init ecloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

}
