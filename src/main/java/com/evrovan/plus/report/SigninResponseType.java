/*
 * Gson type token describing a Response2 of StringPair, used to parse the sign-in replies.
 */
package com.evrovan.plus.report;

import com.google.gson.reflect.TypeToken;
import com.evrovan.plus.data.Response2;
import com.evrovan.plus.data.model.StringPair;

class SigninResponseType extends TypeToken<Response2<StringPair>> {
    final ReportManager manager;

    SigninResponseType(ReportManager curr) {
        manager = curr;
    }
}
