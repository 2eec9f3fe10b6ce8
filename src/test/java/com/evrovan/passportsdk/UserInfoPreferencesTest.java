/*
 * Checks that UserInfoPreferences returns the fields written through writeMap with the string, int
 * and long types they went in with, and that the raw SharedPreferences entry is not the plain
 * value. It also checks what EncryptTool does with null and with text it did not produce.
 */
package com.evrovan.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.evrovan.passportsdk.codec.EncryptTool;
import com.evrovan.passportsdk.prefs.UserInfoPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserInfoPreferencesTest {

    @Test
    public void storedUserFieldsAreEncryptedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoPreferences prefs = UserInfoPreferences.getInstance(context);
        Map<String, Object> info = new HashMap<>();
        info.put("sgid", "sg-1001");
        info.put("uniqname", "");
        info.put("gender", 1);
        info.put("infotime", 1700000000123L);
        prefs.writeMap(info);

        assertEquals("sg-1001", prefs.readSGid());
        assertEquals("", prefs.readUniqName());
        assertEquals(1, prefs.readGender());
        assertEquals(1700000000123L, prefs.readInfoTime());
        // A key that was never written reads back as the empty string, not null.
        assertEquals("", prefs.readUserId());
        // The file name is the package name plus .pp_userinfo; reading it directly gives the
        // stored form, not the decrypted one.
        String stored = context.getSharedPreferences(context.getPackageName() + ".pp_userinfo", Context.MODE_PRIVATE)
                .getString("sgid", null);
        assertNotEquals("sg-1001", stored);

        // Null comes back as null after the encrypt-decrypt trip, while foreign text decrypts to
        // an empty string instead of throwing.
        assertNull(EncryptTool.decrypt(EncryptTool.encrypt(null)));
        assertEquals("", EncryptTool.decrypt("not a stored value"));
    }
}
