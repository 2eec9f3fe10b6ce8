/*
 * Gson type token for a Response2 of StringPair, which signUp uses to parse the registration
 * reply.
 */
package com.evrovan.plus.report;

import com.google.gson.reflect.TypeToken;
import com.evrovan.plus.data.Response2;
import com.evrovan.plus.data.model.StringPair;

class SignupResponseType extends TypeToken<Response2<StringPair>> {


    final ReportManager manager;

    SignupResponseType(ReportManager curr) {
        manager = curr;
    }
}
