/*
 * Receives WeChat payment results, shows a message for the outcome and broadcasts it as buy_info
 * to the rest of the app. onCreate and onNewIntent pass the intent to IWXAPI, which calls onResp.
 * Responses that are not payments only close the activity.
 */
package com.lanrolio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.fenberia.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent current when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("test", "onPayFinish, errCode = " + resp.errCode);
        Log.e("test", "onPayFinish = " + resp.errStr + " open_id = " + resp.openId + " tran = " + resp.transaction);
        // Only payment responses are acted on. The codes 0, -1 and -2 are ERR_OK, ERR_COMM and
        // ERR_USER_CANCEL; other codes show no toast but are still broadcast.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            switch (resp.errCode) {
                case 0:
                    Toast.makeText(WXPayEntryActivity.this, R.string.paied_info1, Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    Toast.makeText(WXPayEntryActivity.this, R.string.paied_info2, Toast.LENGTH_LONG).show();
                    break;
                case -2:
                    Toast.makeText(WXPayEntryActivity.this, R.string.paied_info3, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            // The code goes out as a string extra, for example "-2" after the user cancels, so
            // receivers must parse it from text.
            Intent paied_info = new Intent("buy_info");
            paied_info.putExtra("code", resp.errCode + "");
            WXPayEntryActivity.this.sendBroadcast(paied_info);
        }
        // Finishes on every response, whether it is a payment or not.
        finish();
    }
}
