/*
 * Checks number normalization and contact lookup. Normalizing drops +86 and 0086 prefixes and
 * separators and leaves codes such as *21# unchanged. A landline matches a stored +86 number by
 * its local digits, and lookup returns null without READ_CONTACTS or without a match.
 */
package org.welberia.callshow;

import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.welberia.callshow.model.CallRecord;
import org.welberia.callshow.util.ContactLookup;
import org.welberia.callshow.util.PhoneNormalizer;

public class ContactMatchTest extends CallShowTestBase {

    @Test
    public void normalizingDropsCountryPrefixesAndSeparators() {
        assertEquals("07551234567", PhoneNormalizer.normalizePhone("+86 0755-1234567"));
        assertEquals("13800138000", PhoneNormalizer.normalizePhone("0086 138 0013 8000"));
        assertEquals("*21#", PhoneNormalizer.normalizePhone("*21#"));
    }

    @Test
    public void aLandlineMatchesByItsLocalDigits() {
        grant(READ_CONTACTS);
        contacts("Shop", "+862088888888", "3", "Office", "+867551234567", "9");

        // The stored +867551234567 has no leading 0 while the queried 0755-1234567 does, so the
        // match cannot be plain string equality.
        CallRecord found = ContactLookup.findContact("0755-1234567", app);

        // The matched contact's display name comes back through getLocation.
        assertEquals("Office", found.getLocation());
        assertEquals("9", found.getContactId());
    }

    @Test
    public void noContactWithoutThePermissionOrAMatch() {
        contacts("Office", "+867551234567", "9");
        assertNull(ContactLookup.findContact("07551234567", app));
        grant(READ_CONTACTS);
        assertNull(ContactLookup.findContact("13800138000", app));
    }
}
