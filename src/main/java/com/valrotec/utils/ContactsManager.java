package com.valrotec.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.valrotec.VIVOApplication;
import com.valrotec.contacts.KaguPhones;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Reads the phone's contacts as one entry per contact: its name, id, all its numbers
 * (phoneNumList, the first also as phoneNum) and its lower-case full pinyin as sort key and
 * pinyin, in the provider's sort-key order.
 */
public class ContactsManager {

    private static final String[] PROJECTION = new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };

    /**
     * Reads the contacts again after the phone's contacts changed, sorts them as the application does and keeps
     * them as the application's list, which the contact screens show when they refresh.
     */
    public static ArrayList<KaguPhones> getContacts(Context context) {
        ArrayList<KaguPhones> contacts = getContactsLatest(context);
        Collections.sort(contacts, VIVOApplication.getInstance().new PinyinComparator());
        VIVOApplication.setContactNameList(contacts);
        return contacts;
    }

    public static ArrayList<KaguPhones> getContactsLatest(Context context) {
        LinkedHashMap<String, KaguPhones> contacts = new LinkedHashMap<String, KaguPhones>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null,
                "sort_key COLLATE LOCALIZED asc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                // Dashes and spaces are removed, so "138-1234 5678" becomes "13812345678".
                number = number == null ? "" : number.replace("-", "").replace(" ", "");
                KaguPhones contact = contacts.get(id);
                if (contact == null) {
                    if (TextUtils.isEmpty(name)) {
                        name = number;
                    }
                    String pinyin = TextUtils.isEmpty(name) ? "#" : AppUtils.getPiYin(name);
                    contact = new KaguPhones(name, id, number, pinyin, pinyin, null);
                    contact.setPhoneNumList(new ArrayList<String>());
                    contacts.put(id, contact);
                }
                if (!number.equals("") && !contact.getPhoneNumList().contains(number)) {
                    contact.getPhoneNumList().add(number);
                }
            }
            cursor.close();
        }
        return new ArrayList<KaguPhones>(contacts.values());
    }
}
