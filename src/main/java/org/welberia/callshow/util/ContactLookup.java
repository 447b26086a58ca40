/*
 * Looks up a phone number in the device contacts and reads a contact's photo bytes. findContact
 * normalizes the number, then runs one of two queries. An 11- or 12-character number starting with
 * 0 gets a LIKE suffix match. Any other number gets an exact match on itself and its +86, 086 and
 * 0086 forms. Each returned row is normalized again and re-checked. The first matching row becomes
 * a CallRecord that carries the contact id, the display name in its location field, and the
 * normalized number. loadContactPhoto goes from contact id to photo id, then to that data row's
 * blob. Both close every cursor they opened.
 */
package org.welberia.callshow.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.data.CallShowHelper;
import org.welberia.callshow.model.CallRecord;
import org.hercules.prm.PermissionHelper;

public class ContactLookup {
    /**
     * Returns an empty CallRecord only when both the control switch and the agreed-items check
     * fail. It returns null without READ_CONTACTS, for a null number, when no row matches, or on
     * any exception.
     */
    public static CallRecord findContact(String number, Context context) {

        if (!CallShowConfig.getInstance(context).isControlEnabled()
                &&
                !CallShowHelper.checkAgreedItems(
                        context, "FM_265", CallShowHelper.getMd48List())) {
            return new CallRecord();
        }
        Cursor phones = null;
        Cursor likePhones = null;
        CallRecord call = null;

        try {

            if (!PermissionHelper.getInstance(context).hasPermission(Manifest.permission.READ_CONTACTS)) {
                return null;
            }
            if (number == null) {
                return null;
            }
            // Country prefixes and every character except digits, '#', '*' and '|' are removed
            // before building any query.
            number = PhoneNormalizer.normalizePhone(number);

            ContentResolver resolver = context.getContentResolver();
            final String[] PHONES_PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_ID};

            // For "01012345678", the suffix after index 4 is "2345678", so rows whose number ends
            // with it match. Parentheses, spaces and dashes in stored numbers are stripped before
            // the LIKE.
            if (number.startsWith("0") && (number.length() == 11 || number.length() == 12)) {
                CharSequence subSequence = number.subSequence(4, number.length());
                likePhones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION,
                        "LTRIM(RTRIM(REPLACE(REPLACE(REPLACE(REPLACE(data1, ')', ''), '(', ''), ' ', ''), '-', '')))" +
                                " LIKE ?", new String[]{"%" + subSequence.toString()}, null);

                if (likePhones != null) {
                    while (likePhones.moveToNext()) {
                        String phoneNumber = likePhones.getString(1);
                        phoneNumber = PhoneNormalizer.normalizePhone(phoneNumber);
                        StringBuilder phoneNumber2 = new StringBuilder(phoneNumber);
                        // The LIKE result is narrowed to rows whose normalized number, or its
                        // reverse, is contained in the caller's number. A stored "12345678" is
                        // accepted for "01012345678".
                        if (number.contains(phoneNumber) || number.contains(phoneNumber2.reverse().toString())) {
                            String displayName = likePhones.getString(0);
                            String contactId = likePhones.getString(2);
                            long photoId = likePhones.getLong(3);

                            if (photoId > 0) {
                                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                        Long.valueOf(contactId));
                                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                                BitmapFactory.decodeStream(input);
                            }
                            call = new CallRecord();
                            call.setContactId(contactId);
                            // The display name goes into the location field, which the presenter
                            // later uses as the card subtitle.
                            call.setLocation(displayName);
                            call.setPhone(number);

                            return call;
                        }
                    } // end while
                }


            } else {

                // The four bound forms let a stored "+86…" or "0086…" entry match a bare number.
                // Stored spaces and dashes are ignored, but parentheses are not.
                phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION,
                        "LTRIM(RTRIM(REPLACE(REPLACE(data1, ' ', ''), '-', ''))) = ?" +
                                " or " + "LTRIM(RTRIM(REPLACE(REPLACE(data1, ' ', ''), '-', ''))) = ?" + " or " +
                                "LTRIM(RTRIM(REPLACE(REPLACE(data1, ' ', ''), '-', ''))) = ?" + " or " +
                                "LTRIM(RTRIM(REPLACE(REPLACE(data1, ' ', ''), '-', ''))) = ?",
                        new String[]{number, "+86" + number, "086" + number, "0086" + number}, null);
                if (phones == null) {
                    return null;
                }

                while (phones.moveToNext()) {
                    String phoneNumber = phones.getString(1);
                    phoneNumber = PhoneNormalizer.normalizePhone(phoneNumber);
                    StringBuilder phoneNumber2 = new StringBuilder(phoneNumber);
                    // An exact match after normalization is required, against the number or its
                    // reverse.
                    if (number.equals(phoneNumber) || number.equals(phoneNumber2.reverse().toString())) {
                        String displayName = phones.getString(0);
                        String contactId = phones.getString(2);
                        call = new CallRecord();
                        call.setContactId(contactId);
                        call.setLocation(displayName);
                        call.setPhone(number);
                        return call;
                    }
                } // end while
            }

        } catch (Exception e) {

        } finally {
            if (phones != null) {
                phones.close();
            }
            if (likePhones != null) {
                likePhones.close();
            }
        }
        return null;
    }

    /**
     * Returns the photo blob for a contact id. It returns null when no contact row exists, when no
     * photo data row or blob exists, or on any exception. When the contact's photo id is null, the
     * still-null photo is returned.
     */
    public static byte[] loadContactPhoto(String _id, Context context) {
        String photo_id = null;
        byte[] photo = null;
        String selection = ContactsContract.Contacts._ID + " = ?";
        Cursor cursor = null;
        Cursor photoCursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    null, selection, new String[]{_id}, null);

            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // PHOTO_ID from the Phone class names the same "photo_id" column that the Contacts
                // row exposes.
                photo_id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
            } else {
                return null;
            }

            if (null != photo_id) {
                // The photo id selects a row in the Data table, whose PHOTO column holds the image
                // bytes.
                selection = ContactsContract.Data._ID + " = " + photo_id;
                String[] projection = new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO};
                photoCursor = context.getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI, projection, selection, null, null);

                if (null != photoCursor && photoCursor.getCount() > 0 && photoCursor.moveToFirst()) {
                    photo = photoCursor.getBlob(0);
                } else {
                    return null;
                }
                if (null == photo) {
                    return null;
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (photoCursor != null) {
                photoCursor.close();
            }
        }
        return photo;
    }
}
