package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.ixronor.commonValues.CommonValues;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile screens: the Mine tab's head opens UserInfoActivity; UserInfoActivity416 saves through usersetbase. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    private static String text(Walker w, int id) {
        return ((TextView) w.current().findViewById(id)).getText().toString();
    }

    @Test
    public void changedNicknameAndSexAreSavedAndShownAgain() {
        Account a = MineSession.logIn("13900139000");
        Walker w = MineSession.mineTab();
        w.click("btn_user_info");
        assertEquals(a.nickname, text(w, R.id.ed_name));
        String sex = a.sex.equals("男") ? "女" : "男";
        w.type("ed_name", "小明");
        w.click("btn_sex");
        w.click(sex);
        w.click("保存");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", a.nickname);
        assertEquals(sex, a.sex);
        w.back();
        w.click("btn_user_info");
        assertEquals("小明", text(w, R.id.ed_name));
        assertEquals(sex, text(w, R.id.tv_sex_desc));
    }

    @Test
    public void withoutExternalStorageTheHeadPictureIsStillDownloadedAndShown() {
        MineSession.logIn("13900139000");
        Walker w = MineSession.mineTab();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        w.click("btn_user_info");
        w.settle();
        assertNotEquals(R.drawable.photo_default, shadowOf(((ImageView) w.find("btn_head")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyNicknameIsNotSaved() {
        Account a = MineSession.logIn("13900139000");
        String nickname = a.nickname;
        Walker w = MineSession.mineTab();
        w.click("btn_user_info");
        w.type("ed_name", "");
        w.click("保存");
        assertNotEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // with a changed sex the empty name goes out, and the server refuses it
        w.click("btn_sex");
        w.click(a.sex.equals("男") ? "女" : "男");
        w.click("保存");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(nickname, a.nickname);
    }

    @Test
    public void profile416SavesTheNicknameThroughUsersetbase() {
        Account a = MineSession.logIn("13900139000");
        CommonValues.iUID = Common.iUID; // as the main screen copies it when it shows
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity416.class));
        assertEquals(a.nickname, text(w, R.id.ed_name));
        w.type("ed_name", "阿强");
        w.click("保存");
        assertEquals("阿强", a.nickname);
        assertEquals("阿强", Common.iNickName);
    }
}
