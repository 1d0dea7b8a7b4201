package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberia.R;
import com.fenberia.host.CallApi;
import com.fenberia.host.ContactsProvider;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.contacts.KaguPhones;
import com.valrotec.observer.CallLogsContentObserver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contacts tab of VIVOActivity (ContactsActivity) and the contacts tab page (ContactsFragment218) over the
 * phone's contacts: letter headers and index, search, detail with calling and deleting, refreshing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactsTest {
    private static final List<String> ALL = Arrays.asList("12306", "Amy Lee", "安琪", "白雪", "Bob Smith", "陈晨", "邓超",
            "黄磊", "李雷", "孙丽", "王五", "谢娜", "杨洋", "张伟", "赵敏", "周杰");
    private ContactsProvider contacts;

    @BeforeClass
    public static void server() {
        Phone.server();
    }

    /** The phone's contacts are there before the app is created, as the app reads them when it starts. */
    @Before
    public void phone() {
        contacts = ContactsProvider.register();
    }

    private static Account logIn(String mobile, double balance) {
        Account a = Phone.server().state().createAccount(mobile, "123456", "", 0);
        a.balance = balance;
        Phone.logIn(a);
        return a;
    }

    /** Waits until the app has read the phone's contacts at its start (it then saves them and tells refreshcontacts). */
    private static void startRead(Walker w) throws InterruptedException {
        for (int i = 0; i < 200 && !RuntimeEnvironment.getApplication().getSharedPreferences("contacts", 0)
                .contains(VIVOApplication.CONTACTSKEY); i++) {
            Thread.sleep(50);
        }
        w.settle();
    }

    /** The contacts tab of VIVOActivity (ContactsActivity), once the app has read the phone's contacts. */
    private static Walker contactsTab() throws InterruptedException {
        Walker w = new Walker(Phone.server());
        startRead(w);
        w.open(new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class));
        return w;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((KaguPhones) list.getAdapter().getItem(i)).getDisplayName());
        }
        return names;
    }

    /** The letter header a row shows, or null. */
    private static String header(View row) {
        return row.findViewById(R.id.linearLayout8).getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.tv_letters)).getText().toString() : null;
    }

    /** Touches a letter of the index, as a person does to reach a contact further down. */
    private static void index(Walker w, char letter) {
        w.touch("MyLetterListView01", 0.5f, (letter - 'A' + 0.5f) / 27);
    }

    /** Refreshing follows a change of the phone's contacts on a thread of the app: a few rounds at most. */
    private static void settleUntil(Walker w, ListView list, boolean shown, String name) {
        for (int i = 0; i < 20 && names(list).contains(name) != shown; i++) {
            w.settle();
        }
    }

    @Test
    public void listShowsThePhonesContactsByPinyinUnderLetterHeadersAndTheIndexJumpsToALetter() throws Exception {
        Walker w = contactsTab();
        ListView list = (ListView) w.find("contactsView");
        assertEquals(ALL, names(list));
        assertEquals(Arrays.asList("★", "A", null, "B", null),
                Arrays.asList(header(list.getChildAt(0)), header(list.getChildAt(1)), header(list.getChildAt(2)),
                        header(list.getChildAt(3)), header(list.getChildAt(4))));

        index(w, 'S');
        assertEquals(ALL.indexOf("孙丽"), list.getFirstVisiblePosition());
        assertEquals("S", header(list.getChildAt(0)));
        index(w, 'E'); // no contact: the list stays
        assertEquals(ALL.indexOf("孙丽"), list.getFirstVisiblePosition());
    }

    @Test
    public void aClosedContactsTabNoLongerWatchesThePhonesContacts() throws Exception {
        Walker w = contactsTab();
        w.back();
        for (ContentObserver o : shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentObservers(ContactsContract.Contacts.CONTENT_URI)) {
            assertFalse(o instanceof CallLogsContentObserver);
        }
    }

    @Test
    public void searchNarrowsToTheContactsWhoseNumberOrPinyinHoldsTheText() throws Exception {
        Walker w = contactsTab();
        w.click("搜索联系人");
        assertEquals(ContactSearchActivity.class, w.current().getClass());
        ListView list = (ListView) w.find("contactsView");
        w.type("ev_search", "139");
        assertEquals(Arrays.asList("安琪", "王五"), names(list));
        w.type("ev_search", "ZHAO");
        assertEquals(Arrays.asList("赵敏"), names(list));
        w.type("ev_search", "Bob");
        assertEquals(Arrays.asList("Bob Smith"), names(list));
        w.type("ev_search", "xyz");
        assertEquals(0, list.getCount());

        w.type("ev_search", "0755");
        w.click("陈晨");
        assertEquals(ContactDetail.class, w.current().getClass());
        assertEquals("075526668888", Common.iCallNumber);
    }

    @Test
    public void detailShowsTheNumbersAndCallingOnePassesTheBalanceCheckToTheCallScreen() throws Exception {
        Account a = logIn("13700000701", 5.0);
        Walker w = contactsTab();
        index(w, 'Z');
        w.click("张伟");
        assertEquals(ContactDetail.class, w.current().getClass());
        assertEquals("张伟", ((TextView) w.find("contact_detail_dispname")).getText().toString());
        ListView numbers = (ListView) w.find("contact_detail_lv");
        assertEquals(2, numbers.getCount());
        assertEquals("13800138001", numbers.getAdapter().getItem(0));
        assertEquals("01065528888", numbers.getAdapter().getItem(1));

        w.click("01065528888");
        assertEquals(CallWaitActivity.class, w.current().getClass());
        CallApi.Call call = CallApi.calls().get(CallApi.calls().size() - 1);
        assertEquals(a.uid, call.uid);
        assertEquals("01065528888", call.target_mobile);
        assertEquals("张伟", Common.iCallName);
    }

    @Test
    public void underHalfAYuanCallingAContactOffersARechargeAndPlacesNoCall() throws Exception {
        logIn("13700000702", 0.3);
        int before = CallApi.calls().size();
        Walker w = contactsTab();
        index(w, 'W');
        w.click("王五");
        w.click("13912345678");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        w.find("余额不足");
        w.find("去充值");
        assertEquals(ContactDetail.class, w.current().getClass());
        assertEquals(before, CallApi.calls().size());
    }

    @Test
    public void deletingTheContactRemovesItFromThePhoneAndTheList() throws Exception {
        Walker w = contactsTab();
        index(w, 'Z');
        w.click("张伟");
        w.click("contact_detail_del_button");
        w.click("删除");
        assertEquals(ContactsActivity.class, w.current().getClass());
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                "display_name = ?", new String[] { "张伟" }, null)) {
            assertEquals(0, c.getCount());
        }
        ListView list = (ListView) w.find("contactsView");
        settleUntil(w, list, false, "张伟");
        assertFalse(names(list).contains("张伟"));
        assertEquals(ALL.size() - 1, list.getCount());
    }

    @Test
    public void whenThePhoneHasNoContactsLeftTheListEmpties() throws Exception {
        Walker w = contactsTab();
        ListView list = (ListView) w.find("contactsView");
        RuntimeEnvironment.getApplication().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        for (int i = 0; i < 20 && list.getAdapter().getCount() > 0; i++) {
            w.settle();
        }
        w.settle();
        assertEquals(0, list.getCount());
    }

    @Test
    public void aContactSavedAfterAddShowsInTheListUnderItsLetter() throws Exception {
        Walker w = contactsTab();
        w.find("btn_add_contact").performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, add.getData());

        ContactsProvider.save("马丽", "13600001111");
        ListView list = (ListView) w.find("contactsView");
        settleUntil(w, list, true, "马丽");
        assertEquals(Arrays.asList("李雷", "马丽", "孙丽"), names(list).subList(8, 11));
        w.click("搜索联系人");
        w.type("ev_search", "13600001111");
        assertEquals(Arrays.asList("马丽"), names((ListView) w.find("contactsView")));
    }

    @Test
    public void onTheContactsPageTheTappedNumberOfAContactIsCalled() throws Exception {
        Account a = logIn("13700000704", 5.0);
        Walker w = new Walker(Phone.server());
        startRead(w);
        VIVOApplication.CONFIG = CONTACTS_TAB;
        w.open(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityNew.class));
        w.click("确定");
        w.click("dialog_ad_cancel");
        index(w, 'C');
        w.click("陈晨");
        assertEquals(ContactDetail218.class, w.current().getClass());
        w.click("075526668888");
        assertEquals(CallWaitActivity218.class, w.current().getClass());
        CallApi.Call call = CallApi.calls().get(CallApi.calls().size() - 1);
        assertEquals(a.uid, call.uid);
        assertEquals("075526668888", call.target_mobile);
    }

    /** The server's tab config holding the contacts page (as its CONFIG may), logged in. */
    private static final String CONTACTS_TAB = "{\"code\":3000,\"msg\":\"成功\",\"data\":[{\"mode_name\":"
            + "\"com.valrotec.fragment.ContactsFragment218\",\"mode_title\":\"通讯录\",\"mode_bg\":\"selector_2_gold\","
            + "\"mode_on\":\"\",\"mode_off\":\"\",\"mode_theme\":\"\",\"mode_extra\":\"0\"}]}";

    @Test
    public void anOpenListRefreshesWhenTheAppHasReadThePhonesContacts() throws Exception {
        Walker w;
        ListView list;
        // the phone's contacts provider is busy while the app starts: the app's read of it waits
        synchronized (contacts) {
            w = new Walker(Phone.server());
            VIVOApplication.CONFIG = CONTACTS_TAB;
            logIn("13700000703", 5.0);
            w.open(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityNew.class));
            list = (ListView) w.find("contactsView");
            assertEquals(0, list.getCount());
        }
        startRead(w);
        // the main screen may add its call-back line (回拨专线) to the phone's contacts meanwhile
        assertTrue(names(list).containsAll(ALL));
        assertEquals("★", header(list.getChildAt(0)));
    }
}
