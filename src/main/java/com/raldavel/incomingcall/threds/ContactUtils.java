/*
 * Reads every phone row from the contacts provider into a map keyed by a normalised number, for
 * looking up a caller's name.
 */
package com.raldavel.incomingcall.threds;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.raldavel.incomingcall.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ContactUtils {

    /**
     * Maps each phone number in the contacts, spaces and '-' removed, to its display name. The map
     * is empty where the contacts can't be read (no permission, no provider).
     */
    public static Map<String, String> getAllContacts(Context context) {
        Map<String, String> contacts = new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.NUMBER, Phone.DISPLAY_NAME}, null, null, null)) {
            // A null cursor, as from a missing provider, skips the loop.
            while (cursor != null && cursor.moveToNext()) {
                // Normalising lets a stored "138 0013 8000" match "13800138000"; a number listed
                // twice keeps the last name read.
                contacts.put(cursor.getString(0).replace(" ", "").replace("-", ""), cursor.getString(1));
            }
        } catch (SecurityException e) {
            LogUtil.e(e.getMessage());
        }
        return contacts;
    }
}
