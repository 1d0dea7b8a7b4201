/*
 * Lets the user start a goods search either by typing a keyword or by tapping a saved history
 * entry. Both routes open CommditySearchActivity with "search_key", "type" 4 and "supplier" 0,
 * then finish this screen so back does not return to it. Typed keywords are written to history
 * before launching, while tapped entries are passed on as they are. The clear button empties
 * stored history and reloads the list, and touching outside the focused EditText hides the soft
 * keyboard.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.adapter.HistoryAdapter;
import com.ixronor.utils.HistorySaveUtil;
import com.fenberia.R;

public class CommditySearchHistoryActivity extends Activity implements View.OnClickListener {

    private EditText mSearchEt;
    private TextView mSearchTv;
    private ListView mHistoryLv;
    private ImageButton mBackBtn;
    private TextView mClearData;
    private String history;
    private String[] mDatas;
    private HistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before content is set, which is why
        // requestWindowFeature comes first.
        setContentView(R.layout.activity_commdity_search_history);
        // initView assigns mHistoryLv before initData attaches the adapter and initEvent adds its
        // click listener.
        initView();
        initData();
        initEvent();

    }

    private void initEvent() {
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CommditySearchHistoryActivity.this, CommditySearchActivity.class);
                // The adapter item at the tapped position is cast to a String and sent on as the
                // keyword.
                intent.putExtra("search_key", (String)historyAdapter.getItem(position));
                intent.putExtra("supplier", 0);
                intent.putExtra("type", 4);
                startActivity(intent);
                // Finishing right after startActivity keeps this screen out of the back stack.
                finish();
            }
        });
    }

    private void initData() {
        mDatas = HistorySaveUtil.getData(CommditySearchHistoryActivity.this);
        // When HistorySaveUtil returns null, no adapter is created or attached, so the list shows
        // nothing.
        if (mDatas != null) {
            historyAdapter = new HistoryAdapter(CommditySearchHistoryActivity.this, mDatas);
            mHistoryLv.setAdapter(historyAdapter);
        }
    }

    private void initView() {
        mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mSearchEt = (EditText) findViewById(R.id.search_one_bar_et);
        mSearchTv = (TextView) findViewById(R.id.search_one_search_tv);
        mSearchTv.setOnClickListener(this);
        mHistoryLv = (ListView) findViewById(R.id.search_one_history_lv);
        mClearData = (TextView) findViewById(R.id.history_clear_tv);
        mClearData.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.search_one_search_tv:
                String keyWord = mSearchEt.getText().toString().trim();
                // The input is trimmed, so text of only spaces shows the toast and nothing is
                // saved or launched.
                if (keyWord.equals("")) {
                    Toast.makeText(CommditySearchHistoryActivity.this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
                } else {
                    // The keyword is saved before the search screen starts, so it already appears
                    // in history on the next visit.
                    HistorySaveUtil.saveDataString(CommditySearchHistoryActivity.this, keyWord);
                    Intent intent = new Intent(CommditySearchHistoryActivity.this, CommditySearchActivity.class);
                    intent.putExtra("search_key", keyWord);
                    intent.putExtra("type", 4);
                    intent.putExtra("supplier", 0);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.history_clear_tv:
                HistorySaveUtil.clearData(CommditySearchHistoryActivity.this);
                // History is read back after clearing rather than set to an empty array, so the
                // adapter shows whatever the store now returns.
                mDatas = HistorySaveUtil.getData(CommditySearchHistoryActivity.this);
                historyAdapter.updataData(mDatas);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and super always gets the event afterwards, so the tap
        // still reaches its view.
        if (event.getAction() == MotionEvent.ACTION_DOWN)  //通过动作获取View
        {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, event)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** 判断当前的焦点控件是否是EditText，同时当前手指触摸的位置是否在EditText控件上，如果不在，说明需要隐藏键盘*/
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on the EditText's edge counts as outside
            // and hides the keyboard.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {

                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }

        }

        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }
    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
