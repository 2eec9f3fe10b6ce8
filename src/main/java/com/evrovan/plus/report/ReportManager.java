/*
 * Queues analytics events in memory and delivers them to a stats server on a dedicated handler
 * thread. reportEvents drains the in-memory queue and sends a cached batch from EventFileCache
 * first. The send goes through sendWithAuth, which registers the device (signUp) or fetches a
 * token (signIn) as needed before posting through sendBatch. Device id and token are static and
 * persisted in shared preferences, and they are cleared when the server rejects them. Events that
 * fail to send are written back to the file cache, or kept in memory if that write fails.
 */
package com.evrovan.plus.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.evrovan.plus.SogouPlus;
import com.evrovan.plus.data.Response2;
import com.evrovan.plus.data.ResultWrapper;
import com.evrovan.plus.data.model.StringPair;
import com.evrovan.plus.net.NetworkClient;
import com.evrovan.plus.util.DeviceInfo;
import com.evrovan.plus.util.JsonUtils;
import com.evrovan.plus.util.Logger2;
import com.evrovan.plus.util.PrefUtils;
import com.evrovan.plus.util.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Result codes: 0 failed, 1 retry or read failure, 2 nothing left, 3 more cached batches, 4 done
public class ReportManager {
    private static final String TAG = ReportManager.class.getCanonicalName();

    /**
     * The server root comes from a JVM system property, with a fixed default, and every endpoint
     * path is appended to it.
     */
    private static String baseUrl = System.getProperty("luedong.server", "https://api.stats.example");
    private EventFileCache cache;
    /**
     * Cached batch now being sent; it stays set until a successful send releases it, so a failed
     * batch is retried first.
     */
    private CachedEventFile pendingBatch;
    Context context;
    String lastReportTimeKey = "last_report_time";
    /**
     * Milliseconds reportIfDue waits after lastReportTime; 0 makes every call due.
     */
    long reportInterval = 0;
    long lastReportTime = 0;
    Handler handler;
    /**
     * Static and volatile, so all instances and threads see the same credentials; signUp, signIn
     * and sendBatch write them, and the constructor reloads them from preferences.
     */
    static volatile String token;
    static volatile String deviceId;
    /**
     * Query parameters shared by every request; the fill*Params methods rewrite ts, udId, uid and
     * token in place just before each call, so the map holds whatever the last request set.
     */
    Map<String, String> commonParams = new HashMap<String, String>();
    private List<ResultWrapper> pendingEvents = new ArrayList<ResultWrapper>();
    /**
     * The lock is a fixed object because the pendingEvents list itself is swapped out in
     * reportEvents.
     */
    private final Object pendingEventsLock = new Object();
    Task reportTask = new ReportTask2(this);

    private NetworkClient httpClient;


    private static ReportManager instance;

    /**
     * Returns 4 when the batch is accepted, else 0. Each pass ensures a device id, then a token,
     * then posts, and a 1 from signIn or sendBatch means credentials were cleared and the loop
     * runs again. signUp and signIn each run at most once per call, because their flags are set on
     * every path that does not return, so the loop ends: an unauthorized reply clears the token,
     * signIn refreshes it, and a second unauthorized reply returns 0.
     */
    private int sendWithAuth(byte[] jsonData) {
        boolean tryCreateDevice = false;
        boolean tryGetToken = false;

        // step1: make sure device exists
        // step2: make sure token valid
        // step3: send events
        while (true) {
            if (TextUtils.isEmpty(deviceId)) {
                if (tryCreateDevice) {
                    return 0;
                }
                // Double-checked under the class lock, so concurrent callers sign up once and a
                // waiting thread sees the id the first one stored.
                synchronized (ReportManager.class) {
                    if (TextUtils.isEmpty(deviceId)) {
                        if (signUp() != 4) {
                            return 0;
                        }
                        tryCreateDevice = true;
                    }
                }
            }
            if (TextUtils.isEmpty(token)) {
                if (tryGetToken) {
                    return 0;
                }
                synchronized (ReportManager.class) {
                    if (TextUtils.isEmpty(token)) {
                        int signinResult = signIn();
                        // 1 means the server no longer knows the device and the id was cleared, so
                        // the next pass signs up again.
                        if (signinResult == 1) {
                            tryGetToken = true;
                            continue;
                        }
                        if (signinResult != 4) {
                            return 0;
                        }
                        tryGetToken = true;
                    }
                }
            }

            int result = sendBatch(jsonData);
            if (result != 1) {
                return result;
            }
        }
    }

    /**
     * Registers the device by posting the device info JSON, then stores the reply's key as device
     * id and its value as token, in memory and in preferences. Returns 4 only if both are
     * non-empty; a null, failed or incomplete reply returns 0 and leaves the credentials
     * unchanged.
     */
    private int signUp() {
        fillSignupParams();
        byte[] requestData = JsonUtils.toJson(DeviceInfo.getInstance(context)).getBytes();
        int result = 0;
        Response2<StringPair> response = (Response2<StringPair>) httpClient.postAndParse(baseUrl + "/api/v1/signup",
                commonParams, requestData,
                new SignupResponseType(this).getType());

        // The do/while(false) is a breakable block: every break leaves result at its failure value
        // 0.
        do {
            if (response == null) {
                Logger2.error(TAG, "not valid response for signup");
                break;
            }
            if (response.isFailed()) {
                Logger2.error(TAG, "signup failed. " + response.describe());
                break;
            }
            if (TextUtils.isEmpty(response.getData().getKey())
                    || TextUtils.isEmpty(response.getData().getValue())) {
                Logger2.error(TAG, "udId or token empty for signup");
                break;
            }

            deviceId = response.getData().getKey();
            token = response.getData().getValue();
            SharedPreferences.Editor editor = PrefUtils.getPreferences(context).edit();
            editor.putString("sogouplus_udid", deviceId);
            editor.putString("sogouplus_token", token);
            // commit writes synchronously, so the credentials are on disk before the event post
            // that uses them.
            editor.commit();
            result = 4;
        } while (false);
        return result;
    }

    /**
     * Requests a new token for the existing device id. Returns 4 and persists the token on
     * success, 1 when the device is not found (the device id is cleared so the caller signs up),
     * and 0 otherwise.
     */
    private int signIn() {
        // udId not empty
        // token is empty
        fillSigninParams();
        byte[] requestData = JsonUtils.toJson(DeviceInfo.getInstance(context)).getBytes();
        int result = 0;
        Response2<StringPair> response = (Response2<StringPair>) httpClient.postAndParse(baseUrl + "/api/v1/signin",
                commonParams, requestData,
                new SigninResponseType(this).getType());

        do {
            if (response == null) {
                Logger2.error(TAG, "not valid response for signin");
                break;
            }
            if (response.isNotFound()) {
                Logger2.error(TAG, "device not exists. try to signup");
                deviceId = null;
                PrefUtils.getEditor(context).remove("sogouplus_udid").commit();
                result = 1;
                break;
            }
            if (response.isFailed()) {
                Logger2.error(TAG, "signin failed. " + response.describe());
                break;
            }

            // The token field is set before the emptiness check, so an empty reply leaves it empty
            // and sendWithAuth still treats it as missing.
            token = response.getData().getValue();
            if (TextUtils.isEmpty(token)) {
                Logger2.error(TAG, "token in signin response empty");
                break;
            }

            PrefUtils.putString(context, "sogouplus_token", token);
            result = 4;
        } while (false);
        return result;
    }

    /**
     * Posts the batch with the current udId and token. Returns 4 on success and 1 after clearing
     * stale credentials (the token alone if unauthorized, device id and token if not found), so
     * sendWithAuth can recover. Any other failure or a missing reply returns 0.
     */
    private int sendBatch(byte[] jsonData) {
        fillEventParams();
        int result = 0;

        Response2<Object> response = (Response2<Object>) httpClient.postAndParse(baseUrl + getEventPath(),
                commonParams, jsonData, new EventResponseType(this).getType());
        do {
            if (response == null) {
                Logger2.error(TAG, "not valid response for send event");
                break;
            }
            if (response.isFailed()) {
                Logger2.error(TAG, "error sent to event api. " + response.describe());
                if (response.isUnauthorized()) {
                    Logger2.debug(TAG, "token expired, try signin");
                    token = null;
                    PrefUtils.remove(context, "sogouplus_token");
                    result = 1;
                    break;
                }
                if (response.isNotFound()) {
                    Logger2.debug(TAG, "udid not found, try signup");
                    deviceId = null;
                    token = null;
                    PrefUtils.getEditor(context).remove("sogouplus_udid").remove("sogouplus_token").commit();
                    result = 1;
                    break;
                }
                break;
            }

            result = 4;
        } while (false);
        return result;
    }

    ReportManager(Context context) {
        // Tasks posted to handler run one at a time on this thread, so reportEvents driven by
        // reportTask never overlaps itself.
        HandlerThread thread = new HandlerThread(getThreadName());
        thread.start();
        thread.setPriority(Thread.MAX_PRIORITY);
        handler = new Handler(thread.getLooper());
        this.context = context;
        cache = new EventFileCache(context, getCacheName());
        // Picks up any batch the cache already holds from an earlier run.
        pendingBatch = cache.peek();
        httpClient = new NetworkClient(context);
        SharedPreferences sp = PrefUtils.getPreferences(context);
        // Stored credentials replace the static ones; an empty string makes sendWithAuth sign up
        // or sign in before sending.
        deviceId = sp.getString("sogouplus_udid", "");
        token = sp.getString("sogouplus_token", "");

        // App id, channel, OS name, app version and SDK version are set once here; the fill
        // methods add the per-request values.
        commonParams.put("appId", SogouPlus.getAppId());
        commonParams.put("channel", SogouPlus.getChannel());
        commonParams.put("osName", DeviceInfo.getInstance(context).getOsName());
        commonParams.put("appVer", DeviceInfo.getInstance(context).getAppVersion());
        commonParams.put("sdk", DeviceInfo.getInstance(context).getSdkVersion());
        Logger2.debug(TAG, "init ReportManager, appId:" + SogouPlus.getAppId() + ", channel:"
                + SogouPlus.getChannel() + ", udId:" + deviceId);
    }

    /**
     * Package-visible and non-final, like getCacheName, getThreadName and onReportFinished, so a
     * subclass can change the endpoint, cache and thread while keeping the same flow.
     */
    String getEventPath() {
        return "/api/v1/event";
    }

    /**
     * One lazily created instance per process, built with the first caller's Context.
     */
    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager(context);
        }
        return instance;
    }

    public static String getDeviceId() {
        return deviceId;
    }


    String getCacheName() {
        return "event_cache";
    }

    String getThreadName() {
        return "EventReportThread";
    }

    void onReportFinished() {
    }

    /**
     * Writes unsent events back to the file cache as one JSON batch; null or empty input does
     * nothing. If the write fails, they go back to the front of pendingEvents, ahead of events
     * added since, which keeps their order.
     */
    void restoreFailedEvents(List<ResultWrapper> failed) {
        if (failed != null && !failed.isEmpty()) {
            if (!cache.save(JsonUtils.toJson(failed).getBytes())) {
                synchronized (pendingEventsLock) {
                    pendingEvents.addAll(0, failed);
                }
                Logger2.error(TAG, "failed save events");
            }
        }
    }

    String toJson(List toSend) {
        return JsonUtils.toJson(toSend);
    }

    void fillSigninParams() {
        commonParams.put("ts", String.valueOf(System.currentTimeMillis()));
        commonParams.put("udId", deviceId);
        commonParams.put("uid", SogouPlus.getUserId());
        commonParams.remove("token");
    }

    /**
     * Signup identifies the device only by the request body, so the udId and token left from
     * earlier requests are removed.
     */
    void fillSignupParams() {
        commonParams.put("ts", String.valueOf(System.currentTimeMillis()));
        commonParams.remove("udId");
        commonParams.put("uid", SogouPlus.getUserId());
        commonParams.remove("token");
    }

    void fillEventParams() {
        commonParams.put("ts", String.valueOf(System.currentTimeMillis()));
        commonParams.put("udId", deviceId);
        commonParams.put("uid", SogouPlus.getUserId());
        commonParams.put("token", token);
    }

    /**
     * Returns 0 when offline or when sending failed, 1 when the cached batch could not be read, 2
     * when nothing is left and 3 when another cached batch waits. A cached batch always goes
     * before in-memory events, which are then saved to the cache for a later run. With one cached
     * batch and three queued events, a successful send releases the batch and caches the three,
     * then returns 3 if cache.peek() finds a batch.
     */
    final int reportEvents() {
        int result = 2;
        List<ResultWrapper> toSend = null;
        // The queue is taken whole under the lock and replaced, so addEvent can keep adding while
        // this thread does network work.
        synchronized (pendingEventsLock) {
            if (!pendingEvents.isEmpty()) {
                toSend = pendingEvents;
                pendingEvents = new ArrayList<ResultWrapper>();
            }
        }
        if (!httpClient.isNetworkAvailable()) {
            Logger2.error(TAG, "network not ok");
            restoreFailedEvents(toSend);
            // The drained events were just cached, so a null pendingBatch is refilled from the
            // cache and the next run sends them from there.
            if (null == pendingBatch) {
                pendingBatch = cache.peek();
            }
            return 0;
        }

        byte[] toSendData;
        if (pendingBatch != null) {
            toSendData = pendingBatch.readData();
            if (toSendData == null) {
                restoreFailedEvents(toSend);
                return 1;
            }
            Logger2.debug(TAG, "send event@" + pendingBatch.getName());
        } else if (toSend != null && !toSend.isEmpty()) {
            // Reached only with no cached batch: the queued events are sent straight away as JSON.
            toSendData = toJson(toSend).getBytes();
            Logger2.debug(TAG, "send event@realtime");
        } else {
            Logger2.debug(TAG, "no more events");
            return result;
        }

        result = sendWithAuth(toSendData);
        // On failure the drained events are cached and the result, which is 0 here, is passed on.
        if (result != 4) {
            restoreFailedEvents(toSend);
            if (null == pendingBatch) {
                pendingBatch = cache.peek();
            }
            return result;
        }
        // When the events went out directly, pendingBatch is null and the method returns 2.
        if (pendingBatch != null) {
            restoreFailedEvents(toSend);
            cache.release(pendingBatch);
            pendingBatch = cache.peek();
        }

        return pendingBatch == null ? 2 : 3;
    }

    /**
     * Posts reportTask once reportInterval has passed since the last attempt. With lastReportTime
     * 50,000 and interval 0, any current of 50,000 or more posts. ReportTask2 sets lastReportTime
     * when a run starts.
     */
    public void reportIfDue(long current) {
        long notBefore = lastReportTime + reportInterval;
        if (notBefore <= current) {
            handler.post(reportTask);
        }
    }

    /**
     * Posts regardless of the interval; each call queues one more run on the report thread.
     */
    public void reportNow() {
        handler.post(reportTask);
    }

    /**
     * Callable from any thread; the event goes out in the next report run.
     */
    public void addEvent(ResultWrapper event) {
        synchronized (pendingEventsLock) {
            pendingEvents.add(event);
        }
    }
}
