package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenberia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceAgreementActivityTest {

    @Test
    public void privatePolicyShowsItsTitleAndPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceAgreementActivity.class)
                .putExtra("read_type", 1);
        ServiceAgreementActivity activity = Robolectric.buildActivity(ServiceAgreementActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        WebView page = activity.findViewById(R.id.agreement_content);
        assertEquals("file:///android_asset/private.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void animLoadsByItsGivenId() {
        Animation in = AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(), R.anim.activity_in);
        assertEquals(TranslateAnimation.class, in.getClass());
        assertEquals(300, in.getDuration());
    }
}
