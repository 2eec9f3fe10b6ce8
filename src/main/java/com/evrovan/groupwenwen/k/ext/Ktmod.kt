/*
 * App-wide helpers: shared globals (application, app name, main handler, executors, request
 * service) plus shortcuts for toasts, clicks, login and phone-binding prompts, analytics, and JSON
 * list caching. setCurrentActivity replaces the application and, when the request service is still
 * null, runs ensureRequestService, which sets up the Retrofit client and copies its service into
 * api and Api. The list cache stores each item as a string map under a "data" array, and
 * loadListFromCache reads it back through the caller's mapper.
 */
package com.evrovan.groupwenwen.k.ext

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.ralrorex.net.RetrofitClient
import com.ralrorex.util.AppUtil
import com.ralrorex.util.SharedPreferencesUtils
import com.ralrorex.util.ToastUtils
import com.ralrorex.util.VUtil
import com.ralrorex.util.executor.AppExecutors
import com.evrovan.groupwenwen.core.http.cache.CacheManager
import com.evrovan.groupwenwen.core.manager.UserManager
import com.evrovan.groupwenwen.k.Api
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity
import com.evrovan.groupwenwen.ui.fragment.VerifyMobileFragment
import com.evrovan.groupwenwen.view.VerticalViewPager
import com.umeng.analytics.MobclickAgent
import org.json.JSONArray
import org.json.JSONObject

/**
 * Replaced by setCurrentActivity; every helper below reads it on each call.
 */
var application = VUtil.getApplication()

/**
 * Computed once when these globals are first initialised, from whatever application was current
 * then.
 */
val appName: String = AppUtil.getAppName(application)

/**
 * The no-argument Handler binds to the Looper of the thread that first initialises this file's
 * globals.
 */
val handler = Handler()

val diskExecutor = AppExecutors.getDiskIOExecutor()

private val networkExecutor = AppExecutors.getNetworkExecutor()

/**
 * Only ensureRequestService reassigns it.
 */
var api = Api.service
    private set



/**
 * All three callbacks default to no-ops, so callers pass only the ones they need.
 */
fun VerticalViewPager.addOnPageChangeListener(
        onPageScrollStateChanged: (state: Int) -> Unit = { _ -> },
        onPageScrolled: (position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit = { _, _, _ -> },
        onPageSelected: (position: Int) -> Unit = { _ -> }) {
    setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            onPageScrollStateChanged.invoke(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            onPageScrolled.invoke(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            onPageSelected.invoke(position)
        }
    })
}

inline fun showToast(message: String) {
    ToastUtils.showToastOnMainThread(message)
}

inline fun showResourceToast(resId: Int) {
    ToastUtils.showResourceToastSafely(application, resId)
}

/**
 * Reified T lets the clicked View be cast back to the receiver's own type for the block.
 */
inline fun <reified T : View> T.onClick(crossinline block: (T) -> Unit) {
    this.setOnClickListener { block(it as T) }
}

/**
 * Returns true when a login dialog was started, so the caller can stop its action.
 */
inline fun showLoginIfGuest(context: Context): Boolean {
    if (UserManager.getInstance().isGuest) {
        LoginDialogActivity.start(context)
        return true
    }
    return false
}

/**
 *  是否绑定手机
 *  @return true 弹出绑定手机提示
 */
inline fun checkBindPhone(supportFragmentManager: FragmentManager): Boolean {
    // A bind state of zero or below counts as unbound; the showing flag keeps a second dialog from
    // opening over one already shown.
    if (UserManager.getInstance().bindPhoneState <= 0 && !VerifyMobileFragment.showing) {
        VerifyMobileFragment.newInstance().show(supportFragmentManager, "CommentSubmitActivity")
        return true
    }
    return false
}

inline fun reportEvent(eventKeyWord: String) = MobclickAgent.onEvent(application, eventKeyWord)

/**
 * Checks the view's parent for a CoordinatorLayout child other than this view, telling them apart
 * by hashCode.
 */
inline fun View.hasOtherCoordinatorSibling(): Boolean {
    val parent = this.parent
    val selfHash = this.hashCode()
    if (parent != null && parent is ViewGroup) {
        0.until(parent.childCount).forEach {
            val childAt = parent.getChildAt(it)
            if (childAt is CoordinatorLayout && selfHash != childAt.hashCode()) {
                return true
            }
        }
    }
    return false

}

/**
 * Maps each item to a string map and stores {"data":[...]}; for two items that is
 * {"data":[{…},{…}]}. If the mapper throws, "data" is never put and "{}" is written.
 */
inline fun <reified T> saveListToCache(
        key: String,
        recordData: List<T>,
        crossinline mapper: ((T) -> Map<String, String>)
) {
    val json = JSONObject()
    try {
        val jsonList = recordData.map { item ->
            val jsonMap = mapper(item)
            JSONObject(jsonMap)
        }
        json.put("data", JSONArray(jsonList))
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // Writes even after a failure, so the key then holds "{}", which loadListFromCache reads back
    // as an empty list.
    CacheManager.getInstance(application).put(key, json.toString())
}


/**
 * A missing key gives an empty list; parsing the cached string sits outside the try, so text that
 * is not valid JSON throws out of this function.
 */
inline fun <reified T> loadListFromCache(
        key: String,
        crossinline mapper: (Map<String, String>) -> T
): List<T> {

    val list = mutableListOf<T>()
    val cacheStr = CacheManager.getInstance(application).get(key)

    if (cacheStr != null) {
        val json = JSONObject(cacheStr)
        try {
            json.getJSONArray("data").apply {
                // For an empty array this is 0..-1, which runs no iterations.
                0.rangeTo(length() - 1).forEach { index ->
                    val itemData = mutableMapOf<String, String>()
                    val item = get(index)
                    // A non-object entry still reaches the mapper, as an empty map.
                    if (item is JSONObject) {
                        for (key in item.keys()) {
                            // optString turns numbers and booleans into their string form, so the
                            // mapper always gets strings.
                            val value = item.optString(key)
                            itemData[key] = value
                        }
                    }
                    val data = mapper(itemData)
                    list.add(data)
                }
            }
        } catch (e: Exception) {
            // Items mapped before the failure stay in the returned list.
            e.printStackTrace()
        }
    }
    return list
}

fun saveInt(key: String, i: Int) = SharedPreferencesUtils.putInt(application, key, i)

/**
 * The second argument is the default returned when the key is absent.
 */
fun loadInt(key: String, i: Int) = SharedPreferencesUtils.getInt(application, key, i)

/**
 * The main screen hands itself over at start: the helpers here take its application, and the
 * request service is set up when it is still missing.
 */
fun setCurrentActivity(activity: Activity) {
    // appName is not recomputed from the new application.
    application = activity.application
    if (api == null) {
        activity.ensureRequestService()
    }
}

/**
 * Initialises RetrofitClient only if it has no request service yet, then copies its service into
 * api and Api.service and its client into Api.client, so every reference holds the same instance.
 */
internal fun Activity.ensureRequestService() {
    // Logged at error level on every call, whatever the client's state.
    Log.e("RequestService", "RequestService is NULL!!")
    with(RetrofitClient.getInstance()) {
        if (requestService == null) {
            init(applicationContext)
        }
    }

    api = RetrofitClient.getInstance().requestService
    Api.service = RetrofitClient.getInstance().requestService
    Api.client = RetrofitClient.getInstance().okHttpClient
}
