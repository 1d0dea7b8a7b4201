package com.briveto.net.fastdevelop.pay.paypal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fenberia.host.Phone;
import com.fenberia.host.Walker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** A PayPal checkout through FDPayPalActivity: no payment can be made here, so it ends failed, unpaid. */
@RunWith(RobolectricTestRunner.class)
public class FDPayPalActivityTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    @Test
    public void checkoutEndsUnpaid() {
        Walker w = new Walker(Phone.server());
        FDPayPalActivity pay = (FDPayPalActivity) w.open(new Intent(RuntimeEnvironment.getApplication(), FDPayPalActivity.class));
        final List<String> told = new ArrayList<>();
        HashMap<String, String> good = new HashMap<>();
        good.put(FDPayPalActivity.TITLE, "话费充值卡 50元");
        good.put(FDPayPalActivity.QUANTITY, "2");
        good.put(FDPayPalActivity.PRICE, "48.00");
        // what the screen that sells through FDPayPalActivity does: it shows the PayPal area and listens
        pay.setContentView(pay.initPayPal(new FDPayPalActivity.FDPaypalListener() {
            public void paypalInitStart() { told.add("init start"); }
            public void paypalInitSuccess() { told.add("init success"); }
            public void paypalInitFailure() { told.add("init failure"); }
            public void paypayClick() { told.add("click"); }
            public void paypaySucess() { told.add("paid"); }
            public void paypayCanceled() { told.add("canceled"); }
            public void paypayFailure() { told.add("failed"); }
        }, "APP-80W284485P519543T", 0, "zh_CN", "shop@example.com", "微店", "CNY", "W1", new ArrayList<>(Arrays.asList(good))));
        w.settle();
        w.click("Pay with PayPal");
        assertEquals(Arrays.asList("init start", "init success", "click", "failed"), told);
    }
}
