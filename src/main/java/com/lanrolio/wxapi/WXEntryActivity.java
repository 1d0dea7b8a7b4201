/*
 * Receives WeChat SDK callbacks, passes the auth code on during a login, then shows a short result
 * and closes. The intent that launched or re-delivered the activity is handed to IWXAPI, which
 * calls onResp. When Common.iWXAuthLogin is set, a successful response is read as an auth
 * response, and its code is stored in HttpClient.APP_CODE before an access_token broadcast goes
 * out for a receiver to continue the login.
 */
package com.lanrolio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valrotec.Common;
import com.valrotec.http.HttpClient;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity may be reused for a later callback, so the new intent is stored and handed
        // to the SDK as well.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("test", "onResp onResp onResp resp.errCode = " + resp.errCode);
        //设置分享是否成功
        String result;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (Common.iWXAuthLogin) {
                    // The cast happens only while the login flag is set, since other response
                    // types are not SendAuth.Resp.
                    String code = ((SendAuth.Resp) resp).code;
                    if (!TextUtils.isEmpty(code)) {
                        Log.e("test", "code = " + code);
                        HttpClient.APP_CODE = code;
                        this.sendBroadcast(new Intent("access_token"));
                    }
                }
                result = "Succeed";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "Cancel";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "Fail";
                break;
            default:
                result = "Unknown Error";
                break;
        }

        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        // Cleared after every response, so a later non-login result is not treated as a login.
        Common.iWXAuthLogin = false;
        finish();
    }
}
