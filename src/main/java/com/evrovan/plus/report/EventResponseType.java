/*
 * Gson type token for a Response2 of Object, used to parse the replies to event posts.
 */
package com.evrovan.plus.report;

import com.google.gson.reflect.TypeToken;
import com.evrovan.plus.data.Response2;

class EventResponseType extends TypeToken<Response2<Object>> {

    final ReportManager manager;

    EventResponseType(ReportManager curr) {
        manager = curr;
    }
}
