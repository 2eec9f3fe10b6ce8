/*
 * Persists the mode-3 token in a named SharedPreferences file under sgid, uniqname and gender.
 * sgid alone decides whether a token exists.
 */
package com.ralrorex.net.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrorex.model.distinct.SogouAccessToken;
import com.ralrorex.util.SGLog;

public class SogouAccessTokenHelper extends AccessTokenHelper {

    @Override
    public void saveToken(Object tokenObject, Context context) {
        if (context == null) {
            return;
        }
        SogouAccessToken token = (SogouAccessToken) tokenObject;
        // An empty or null sgid is rejected before any write, so a stored login is never replaced
        // by a blank one; commit then writes synchronously, so an immediate loadToken sees the new
        // values.
        if (TextUtils.isEmpty(token.getSgid())) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("wenwen.cfg", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor e = sp.edit();
        e.remove("sgid");
        e.putString("sgid", token.getSgid());
        e.putString("uniqname", token.getUniqname());
        e.putString("gender", token.getGender());
        e.commit();
    }

    @Override
    public Object loadToken(Context context) {
        if (context == null) {
            SGLog.logInfo("AccessToken context is null");
            return null;
        }
        SogouAccessToken token = new SogouAccessToken();
        SharedPreferences sp = context.getSharedPreferences("wenwen.cfg", Context.MODE_MULTI_PROCESS);
        String sgid = sp.getString("sgid", null);
        String uniqname = sp.getString("uniqname", null);
        String gender = sp.getString("gender", null);

        // Only sgid is required; uniqname and gender may come back null.
        if (sgid != null) {
            token.setSgid(sgid);
            token.setGender(gender);
            token.setUniqname(uniqname);
        } else {
            return null;
        }

        return token;
    }

    @Override
    public void clearToken(Context context) {
        if (context == null) {
            return;
        }
        // apply writes to disk asynchronously, but the in-memory preferences for this file update
        // at once, so reads in this process see the removal immediately.
        SharedPreferences sp = context.getSharedPreferences("wenwen.cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.remove("sgid");
        e.remove("uniqname");
        e.remove("gender");
        e.apply();
    }
}
