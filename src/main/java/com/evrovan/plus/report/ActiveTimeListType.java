/*
 * Gson type token for an ArrayList of Long, used to read back the persisted active times.
 */
package com.evrovan.plus.report;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ActiveTimeListType extends TypeToken<ArrayList<Long>> {

    final SessionManager sessionManager;

    ActiveTimeListType(SessionManager curr) {
        sessionManager = curr;
    }
}
