package com.gallaren.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.gallaren.models.bean.ContactInfo;

import java.util.ArrayList;

/**
 * 读取通讯录联系人
 */
public class ContactUtil {

	/** The SIM card's address book, as the telephony provider publishes it. */
	private static final Uri SIM_URI = Uri.parse("content://icc/adn");

	/**
	 * @return the phone book's contacts that have a number, one entry per number (empty when the
	 * book cannot be read)
	 */
	public static ArrayList<ContactInfo> getPhoneContacts(Context context) {
		return readContacts(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER);
	}

	/**
	 * @return the SIM card's contacts that have a number (empty when there is no SIM book)
	 */
	public static ArrayList<ContactInfo> getSIMContacts(Context context) {
		return readContacts(context, SIM_URI, "name", "number");
	}

	private static ArrayList<ContactInfo> readContacts(Context context, Uri uri, String nameColumn,
			String numberColumn) {
		ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { nameColumn, numberColumn }, null, null, null);
			if (cursor == null) {
				return contacts;
			}
			int nameIndex = cursor.getColumnIndex(nameColumn);
			int numberIndex = cursor.getColumnIndex(numberColumn);
			while (cursor.moveToNext()) {
				String number = numberIndex >= 0 ? cursor.getString(numberIndex) : null;
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				// 去掉号码中的空格和横线
				number = number.replace(" ", "").replace("-", "");
				String name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
				contacts.add(new ContactInfo(name, number));
			}
		} catch (RuntimeException e) {
			// no permission, or no such provider (a device without a SIM book)
			LogUtil.e(e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}
}
