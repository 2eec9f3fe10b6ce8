/*
 * Checks under Robolectric that the application class the manifest names does its start-up work.
 * The application-like object must wrap the running Application, the request service and an SDK
 * must be initialised, and the database must open at the expected schema. The splash screen's
 * later step, run next, must finish and store the raw channel. initOnSplashActivity comes only
 * after the early checks, because the channel and the late-init flag are read after it.
 */
package com.evrovan.groupwenwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovan.plus.SogouPlus;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.ChannelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void theManifestsApplicationRunsTheSetUp() {
        Application app = RuntimeEnvironment.getApplication();
        TinkerApplicationLike like = TinkerApplicationLike.getApplicationLike();
        assertSame(app, like.getApplication());
        assertNotNull(RetrofitClient.getInstance().getRequestService());
        assertTrue(SogouPlus.isInitialized());
        assertEquals("1", SogouPlus.getAppId());

        // the app database opens at schema 7 with its userinfo table
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("wenwen_db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(7, db.getVersion());
        // The query is only prepared, to prove both columns exist: SQLite fails to compile a
        // statement that names a missing column, so no rows need to be read.
        Cursor c = db.rawQuery("SELECT IS_BIND_PHONE, LDKEY FROM userinfo", null);
        c.close();
        db.close();

        // the splash screen's deferred set-up records the install channel once
        like.initOnSplashActivity();
        assertTrue(like.isLateInitDone);
        assertEquals("1001", ChannelUtil.getRawChannel(app));
    }
}
