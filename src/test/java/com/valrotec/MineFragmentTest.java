package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The Mine tab (MineFragment, tab 4 of the main screen): balances, menu rows, the download QR code, log out. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    private static String text(Walker w, int id) {
        return ((TextView) w.current().findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBalancesTheServerHoldsForTheAccount() {
        Account a = MineSession.logIn("13800138000");
        synchronized (Phone.server().state()) {
            a.balance = 12.5;
            a.coupon_balance = 3.25;
        }
        Walker w = MineSession.mineTab();
        assertEquals(a.nickname, text(w, R.id.tv_number));
        assertEquals("12.50元", text(w, R.id.tv_balance));
        assertEquals("有效期至：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.valid_time * 1000)),
                text(w, R.id.tv_valide_date));
        assertEquals("3.25元", text(w, R.id.cash_balance));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(a.valid_time * 1000)), text(w, R.id.cash_valid_date));
    }

    @Test
    public void menuRowsStartTheirScreens() {
        MineSession.logIn("13800138000");
        Walker w = MineSession.mineTab();
        Activity main = w.current();
        Object[][] rows = {
                {R.id.btn_user_info, UserInfoActivity.class},
                {R.id.btn_chongzhi, ChongZhiActivity.class},
                {R.id.mine_myorder, com.valrotec.activity.SelfrunHistoryActivity416.class},
                {R.id.btn_zifei, com.ixronor.activity.ShopExchangeActivity0121.class},
                {R.id.btn_about, AboutActivity.class},
                {R.id.btn_help, com.ixronor.activity.HelpCenterActivity0122.class},
                {R.id.btn_office_url, com.valreno.activity.BrowserActivity.class},
        };
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
        main.findViewById(R.id.mine_chongzhi_cash).performClick();
        Intent cash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChongZhiActivity.class.getName(), cash.getComponent().getClassName());
        assertEquals(9, cash.getBundleExtra("KEY").getInt("TYPE"));
    }

    @Test
    public void downloadQrCodeEncodesTheServersAddress() throws Exception {
        MineSession.logIn("13800138000");
        Walker w = MineSession.mineTab();
        w.click("下载二维码");
        ImageView code = (ImageView) w.find("dialog_barcode");
        Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
        assertEquals("http://upgrade.example/download/app.apk", text);
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogIn() {
        MineSession.logIn("13800138000");
        Walker w = MineSession.mineTab();
        w.click("退出登录");
        w.click("确定");
        assertEquals("", Common.iMyPhoneNumber);
        Common.getUserInfo(RuntimeEnvironment.getApplication());
        assertEquals("", Common.iMyPhoneNumber);
        assertNotNull(w.current());
        assertTrue(w.current() instanceof com.valrotec.setting.BangDingActivity);
    }
}
