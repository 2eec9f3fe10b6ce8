/*
 * Exposes the request service and HTTP client taken from RetrofitClient.getInstance().
 */
package com.evrovan.groupwenwen.k

import com.ralrorex.net.RetrofitClient

object Api {
    var service = RetrofitClient.getInstance().requestService
    var client = RetrofitClient.getInstance().okHttpClient
}
