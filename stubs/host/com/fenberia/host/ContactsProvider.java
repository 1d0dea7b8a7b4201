// Host stand-in: the phone's contacts provider (android.provider.ContactsContract), which Robolectric lacks. A
// content provider on ContactsContract.AUTHORITY over an in-memory SQLite database of contacts, raw contacts and
// their data rows (names, numbers), seeded from stubs/data/contacts.json. It answers the URIs and columns the app
// uses (contacts, contacts/#, raw_contacts, data, data/phones), computes each contact's name and sort key from its
// name row as the phone does, deletes as the phone does (a contact goes with its raw contacts; deleting from the
// contacts table changes nothing) and tells the app's observers of each change.
package com.fenberia.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;


public class ContactsProvider extends ContentProvider {
    public static final String DEFAULT_DATA = "stubs/data/contacts.json";
    private static final int CONTACTS = 1, CONTACT = 2, RAW_CONTACTS = 3, DATA = 4, PHONES = 5;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIS.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        URIS.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        URIS.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        URIS.addURI(ContactsContract.AUTHORITY, "data", DATA);
        URIS.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
    }

    private SQLiteDatabase db;

    /**
     * Registers a new provider holding the seeded contacts. Call it before the app is created (the app reads the
     * contacts as it starts) and in each test, as Robolectric forgets providers after each test.
     */
    public static ContactsProvider register() {
        ContactsProvider provider = new ContactsProvider();
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
        return provider;
    }

    /** What the phone's contacts app does when the user saves a new contact (as after the app's ACTION_INSERT). */
    public static void save(String name, String number) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * The database, made and seeded on first use: opening a database makes Robolectric create the app, which must
     * find the provider registered (and waits for the seed, as the provider's methods hold its lock).
     */
    private SQLiteDatabase db() {
        if (db != null) return db;
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, sort_key TEXT,"
                + " photo_id INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT)");
        db.execSQL("CREATE VIEW data_view AS SELECT data.*, contact_id, display_name, sort_key, photo_id FROM data"
                + " JOIN raw_contacts ON raw_contacts._id = raw_contact_id JOIN contacts ON contacts._id = contact_id");
        JsonObject seed = Response.seed("contacts.data", DEFAULT_DATA, JsonObject.class);
        for (JsonElement e : seed.getAsJsonArray("contacts")) {
            JsonObject c = e.getAsJsonObject();
            long raw = insertRawContact(new ContentValues());
            ContentValues name = new ContentValues();
            name.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
            name.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            name.put(StructuredName.DISPLAY_NAME, c.get("name").getAsString());
            insertData(name);
            for (JsonElement n : c.getAsJsonArray("numbers")) {
                ContentValues number = new ContentValues();
                number.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
                number.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                number.put(Phone.NUMBER, n.getAsString());
                number.put(Phone.TYPE, Phone.TYPE_MOBILE);
                insertData(number);
            }
        }
        return db;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table;
        switch (URIS.match(uri)) {
            case CONTACT:
                selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                        new String[] { String.valueOf(ContentUris.parseId(uri)) });
                // fall through
            case CONTACTS:
                table = "contacts";
                break;
            case RAW_CONTACTS:
                table = "raw_contacts";
                break;
            case PHONES:
                selection = DatabaseUtils.concatenateWhere(selection, "mimetype = ?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { Phone.CONTENT_ITEM_TYPE });
                // fall through
            case DATA:
                table = "data_view";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return db().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Uri inserted;
        switch (URIS.match(uri)) {
            case RAW_CONTACTS:
                inserted = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, insertRawContact(values));
                break;
            case DATA:
                inserted = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, insertData(values));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        changed();
        return inserted;
    }

    /** A raw contact and the contact it forms, still without a name. */
    private long insertRawContact(ContentValues values) {
        ContentValues raw = new ContentValues(values);
        raw.put(ContactsContract.RawContacts.CONTACT_ID, db().insert("contacts", "display_name", new ContentValues()));
        return db().insert("raw_contacts", null, raw);
    }

    /**
     * A name or number row. A name row names the contact (its display name, else its given name); a number
     * names a contact that has no name yet. The sort key is made from the name as the phone's does in Chinese.
     */
    private long insertData(ContentValues values) {
        long id = db().insert("data", null, values);
        String raw = values.getAsString(ContactsContract.Data.RAW_CONTACT_ID);
        String name = null;
        if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
            name = values.containsKey(StructuredName.DISPLAY_NAME) ? values.getAsString(StructuredName.DISPLAY_NAME)
                    : values.getAsString(StructuredName.GIVEN_NAME);
        } else if (Phone.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
            if (DatabaseUtils.longForQuery(db(), "SELECT count(*) FROM contacts WHERE display_name IS NULL AND _id ="
                    + " (SELECT contact_id FROM raw_contacts WHERE _id = ?)", new String[] { raw }) > 0) {
                name = values.getAsString(Phone.NUMBER);
            }
        }
        if (name != null) {
            db().execSQL("UPDATE contacts SET display_name = ?, sort_key = ? WHERE _id ="
                    + " (SELECT contact_id FROM raw_contacts WHERE _id = ?)", new Object[] { name, sortKey(name), raw });
        }
        return id;
    }

    /** "张伟" gives "ZHANG 张 WEI 伟"; other text is kept as it is. */
    private static String sortKey(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder key = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            if (pinyin != null && pinyin.length > 0) {
                if (key.length() > 0 && key.charAt(key.length() - 1) != ' ') key.append(' ');
                key.append(pinyin[0]).append(' ').append(c).append(' ');
            } else {
                key.append(c);
            }
        }
        return key.toString().trim();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int n;
        switch (URIS.match(uri)) {
            case CONTACTS:
                // as on the phone: contacts go with their raw contacts
                return 0;
            case RAW_CONTACTS:
                n = deleteRawContacts(selection, selectionArgs);
                break;
            case DATA:
                n = db().delete("data", "_id IN (SELECT _id FROM data_view"
                        + (selection == null ? "" : " WHERE " + selection) + ")", selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (n > 0) changed();
        return n;
    }

    /** The raw contacts, their data rows, and the contacts left without a raw contact. */
    private int deleteRawContacts(String selection, String[] selectionArgs) {
        String raws = "SELECT _id FROM raw_contacts" + (selection == null ? "" : " WHERE " + selection);
        db().delete("data", "raw_contact_id IN (" + raws + ")", selectionArgs);
        int n = db().delete("raw_contacts", selection, selectionArgs);
        db().delete("contacts", "_id NOT IN (SELECT contact_id FROM raw_contacts)", null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app never updates contacts");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Tells the app's observers of the contacts, as the phone's provider does after each change. */
    private void changed() {
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }
}
