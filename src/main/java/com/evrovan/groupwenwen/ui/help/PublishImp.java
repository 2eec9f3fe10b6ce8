/*
 * Sends articles, answers and votes to the server as multipart forms along two flows. The image
 * flow compresses the images and then posts the form; the video flow either uploads the clip to
 * Tencent Cloud Object Storage first and rewrites the content's video source to the stored name,
 * or sends the clip's known path directly. Three fields are shared across these steps: a
 * submitting flag that turns away new submissions until a response or failure callback clears it,
 * the progress dialog, and the server's last error message. Callbacks post their UI work to the
 * main thread, where success finishes the calling activity.
 */
package com.evrovan.groupwenwen.ui.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.PublishVideoData;
import com.ralrorex.model.domain.PublishResult;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.ui.activity.BaseActivity;
import com.evrovan.groupwenwen.ui.activity.PublishActivity;
import com.evrovan.groupwenwen.ui.dialog.LoadingViewDialog;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.util.compress.image.ImageCompressor;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishImp implements IPublish {
    /**
     * Created anew at the start of each submission and dismissed through dismissDialog on each
     * reported outcome; onProgress casts it to LoadingViewDialog, so the video flow relies on
     * createLoadingDialogWithStyle returning that type.
     */
    private Dialog progressDialog;
    /**
     * Set from the server's errmsg only when a response object arrives; on a null response the
     * toast shows whatever message was stored before, possibly null.
     */
    private String errorMessage;
    /**
     * Set true when a submission starts and reset in the response and error callbacks; while true,
     * submitWithImages and submitVideo return at once, so a second tap during an upload does
     * nothing.
     */
    private boolean submitting;

    /**
     * Article and answer create/modify, plus createVote and modifyVote, send their images under
     * the form field "image_file" through submitWithImageFile.
     */
    @Override
    public void publishArticle(final Context context, final Map<String, String> params, final List<String> images) {
        String url = "/submit/ldapp/article/publish";
        submitWithImageFile(context, url, params, images);
    }

    @Override
    public void modifyArticle(final Context context, final Map<String, String> params, final List<String> images) {
        String url = "/submit/ldapp/article/modify";
        submitWithImageFile(context, url, params, images);
    }

    @Override
    public void publishAnswer(final Context context, final Map<String, String> params, final List<String> images) {
        String url = "/submit/ldapp/answer/publish";
        submitWithImageFile(context, url, params, images);
    }

    @Override
    public void modifyAnswer(final Context context, final Map<String, String> params, final List<String> images) {
        String url = "/submit/ldapp/answer/modify";
        submitWithImageFile(context, url, params, images);
    }

    /**
     * Same endpoint as createVote; only the image field name differs, "opt_images[]" instead of
     * "image_file".
     */
    @Override
    public void createVoteWithImages(final Context context, final Map<String, String> params, final List<String> images) {
        String url = "/question/createvote";
        String fieldName = "opt_images[]";
        submitWithImages(context, url, params, images, fieldName);
    }

    @Override
    public void modifyVoteWithImages(final Context context, final Map<String, String> params, final List<String> images) {
        String url = "/question/modifyvote";
        String fieldName = "opt_images[]";
        submitWithImages(context, url, params, images, fieldName);
    }

    @Override
    public void createVote(final Context context, final Map<String, String> params, final List<String> images) {
        String url = "/question/createvote";
        submitWithImageFile(context, url, params, images);
    }

    @Override
    public void modifyVote(final Context context, final Map<String, String> params, final List<String> images) {
        String url = "/question/modifyvote";
        submitWithImageFile(context, url, params, images);
    }

    /**
     * The video variants share their endpoints with the plain ones and go through submitVideo,
     * which sends images under "video_images[]".
     */
    @Override
    public void publishArticleWithVideo(final Context context, final PublishVideoData videoData, final Map<String, String> params, final List<String> images) {
        String url = "/submit/ldapp/article/publish";
        submitVideo(context, videoData, params, images, url);
    }

    @Override
    public void publishAnswerWithVideo(final Context context, final PublishVideoData videoData, final Map<String, String> params, final List<String> images) {
        String url = "/submit/ldapp/answer/publish";
        submitVideo(context, videoData, params, images, url);
    }

    @Override
    public void modifyArticleWithVideo(final Context context, final PublishVideoData videoData, final Map<String, String> params, final List<String> images) {
        String url = "/submit/ldapp/article/modify";
        submitVideo(context, videoData, params, images, url);
    }

    @Override
    public void modifyAnswerWithVideo(final Context context, final PublishVideoData videoData, final Map<String, String> params, final List<String> images) {
        String url = "/submit/ldapp/answer/modify";
        submitVideo(context, videoData, params, images, url);
    }

    private void submitWithImageFile(Context context, String url, Map<String, String> params, List<String> images) {
        String fieldName = "image_file";
        submitWithImages(context, url, params, images, fieldName);
    }

    /**
     * Shows the dialog and a toast, compresses the images, and posts the form from the
     * compressor's callback through one of two posting methods chosen by endpoint.
     */
    private void submitWithImages(final Context context, final String url, final Map<String, String> params, final List<String> images, final String imageFieldName) {
        if (submitting) {
            // 防重复执行提交
            return;
        }
        submitting = true;
        progressDialog = DialogUtils.createLoadingDialog(context);
        progressDialog.show();
        ToastUtils.showToastWithDuration(context, "提交中", Toast.LENGTH_SHORT);
        // The compressor gets the application context, while the activity context stays in the
        // callbacks for the dialog, toasts and finish.
        ImageCompressor.compress(images, null, new ImageCompressor.ImageCompressListener() {
            @Override
            public void onCompressSuccess(List<String> list) {
                // Article and answer endpoints parse a PublishResult, which lets an article
                // publish return its new id; vote endpoints use postRequest with a plain BaseData,
                // so "/question/createvote" takes the else branch.
                if (url.equals("/submit/ldapp/article/publish") || url.equals("/submit/ldapp/article/modify") || url.equals("/submit/ldapp/answer/publish")
                        || url.equals("/submit/ldapp/answer/modify")) {
                    postRequestWithResult(context, url, params, list, imageFieldName);
                } else {
                    postRequest(context, url, params, list, imageFieldName);
                }
            }

            @Override
            public void onCompressFailed(String s) {
                // On compression failure the original images are posted instead, through
                // postRequestWithResult whatever the endpoint.
                postRequestWithResult(context, url, params, images, imageFieldName);
            }
        }, context.getApplicationContext());
    }

    /**
     * Posts the form and reads only the errno/errmsg status; on errno 0 it marks a PublishActivity
     * as submitted and finishes the activity, otherwise it toasts the server's message.
     */
    private void postRequest(final Context context, final String url, Map<String, String> params, List<String> images, final String imageFieldName) {
        try {
            HttpExecutor.submitForm(context, url, params, images, imageFieldName, new HttpRequestCallBack<BaseData>() {
                @Override
                public void onSuccess(BaseData publishResult) {
                    submitting = false;
                    // Starting at -1 makes a null response count as a failure, since only 0 is
                    // success.
                    int errno = -1;
                    if (publishResult != null) {
                        errno = publishResult.getResult().getErrno();
                        errorMessage = publishResult.getResult().getErrmsg();
                    }
                    if (errno == 0) {
                        // Dialog, toast and finish run through Worker.postOnMainThread so the UI
                        // is touched on the main thread whichever thread delivers the callback.
                        Worker.postOnMainThread(() -> {
                            dismissDialog();
                            ToastUtils.showToastWithDuration(context, "提交成功", Toast.LENGTH_SHORT);
                            // answerSubmitted is set on a PublishActivity before it finishes; any
                            // context reaching here must be a BaseActivity, since the finish call
                            // casts it.
                            if (context instanceof PublishActivity) {
                                ((PublishActivity) context).answerSubmitted = true;
                            }
                            ((BaseActivity) context).finish();
                        });
                    } else {
                        Worker.postOnMainThread(() -> {
                            dismissDialog();
                            ToastUtils.showToastWithDuration(context, errorMessage, Toast.LENGTH_SHORT);
                        });
                    }
                }

                @Override
                public void onError(IOException e) {
                    // Transport failure: the flag is cleared so a new submission can start, and a
                    // generic server-error string is shown.
                    submitting = false;
                    SGLog.logMessage(e.getMessage());
                    Worker.postOnMainThread(() -> {
                        dismissDialog();
                        ToastUtils.showToastWithDuration(context, context.getResources().getString(R.string.server_error_please_try_later), Toast.LENGTH_SHORT);
                    });
                }
            });
        } catch (IOException e) {
            // submitForm can also throw IOException before any callback runs; this path does the
            // same cleanup as onError.
            submitting = false;
            Worker.postOnMainThread(() -> {
                dismissDialog();
                ToastUtils.showToastWithDuration(context, context.getResources().getString(R.string.server_error_please_try_later), Toast.LENGTH_SHORT);
            });
            SGLog.logMessage(e.getMessage());
        }
    }

    /**
     * Same status handling as postRequest, but parses a PublishResult so that an article publish
     * can hand the new article's id back to the caller.
     */
    private void postRequestWithResult(final Context context, final String url, Map<String, String> params, List<String> images, final String imageFieldName) {
        try {
            HttpExecutor.submitForm(context, url, params, images, imageFieldName, new HttpRequestCallBack<PublishResult>() {
                @Override
                public void onSuccess(PublishResult baseData) {
                    handleResult((PublishResult)baseData);
                }

                public void handleResult(PublishResult publishResult) {
                    submitting = false;
                    int errno = -1;
                    if (publishResult != null) {
                        errno = publishResult.getResult().getErrno();
                        errorMessage = publishResult.getResult().getErrmsg();
                    }
                    if (errno == 0) {
                        Worker.postOnMainThread(() -> {
                            dismissDialog();
                            ToastUtils.showToastWithDuration(context, "提交成功", Toast.LENGTH_SHORT);
                            if (context instanceof PublishActivity) {
                                ((PublishActivity) context).answerSubmitted = true;
                            }
                            // Only a new article returns a result: the caller gets RESULT_OK with
                            // the extra "articleId", while modify and answer endpoints finish
                            // without setting one.
                            if (url.equals("/submit/ldapp/article/publish")) {
                                Intent intent = new Intent();
                                intent.putExtra("articleId", publishResult.getData().getId());
                                ((BaseActivity)context).setResult(Activity.RESULT_OK, intent);
                            }
                            ((BaseActivity) context).finish();
                        });
                    } else {
                        Worker.postOnMainThread(() -> {
                            dismissDialog();
                            ToastUtils.showToastWithDuration(context, errorMessage, Toast.LENGTH_SHORT);
                        });
                    }
                }

                @Override
                public void onError(IOException e) {
                    submitting = false;
                    SGLog.logMessage(e.getMessage());
                    Worker.postOnMainThread(() -> {
                        dismissDialog();
                        ToastUtils.showToastWithDuration(context, context.getResources().getString(R.string.server_error_please_try_later), Toast.LENGTH_SHORT);
                    });
                }
            });
        } catch (IOException e) {
            submitting = false;
            Worker.postOnMainThread(() -> {
                dismissDialog();
                ToastUtils.showToastWithDuration(context, context.getResources().getString(R.string.server_error_please_try_later), Toast.LENGTH_SHORT);
            });
            SGLog.logMessage(e.getMessage());
        }
    }

    /**
     * Tolerates a null dialog; any exception from dismiss is printed and swallowed so the caller
     * still goes on to its toast.
     */
    private void dismissDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.getContext() != null) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two routes chosen by videoData.isNeed: when false, the local file at filePath is uploaded to
     * storage first and the form is posted from the upload callback; when true, filePath and
     * image_url are sent as they are, with no upload.
     */
    private void submitVideo(final Context context, final PublishVideoData videoData, final Map<String, String> params, final List<String> urls, String url) {
        if (submitting) {
            // 防重复执行提交
            return;
        }
        submitting = true;
        // The styled dialog shows the upload percentage set in onProgress below.
        progressDialog = DialogUtils.createLoadingDialogWithStyle(context, R.style.video_compress_progress_dialog);
        progressDialog.show();
        ToastUtils.showToastWithDuration(context, "提交中", Toast.LENGTH_SHORT);
        // Final copy of the endpoint used inside the upload callbacks.
        final String compressedUrl = url;
        if (!videoData.isNeed) {
            // 构造COSClient
            COSClientConfig config = new COSClientConfig();
            config.setEndPoint(videoData.endPoint);//设置endPoint
            config.setConnectionTimeout(3000);//设置连接超时时间
            config.setSocketTimeout(15000);//设置Socket超时时间
            COSClient cosClient = new COSClient(context, videoData.appId, config, "videPersistenceId");
            // 上传视频文件至COS
            String[] videoPaths = videoData.filePath.split("[/]");
            final String fileName = videoPaths[videoPaths.length - 1];
            PutObjectRequest putObjectRequest = new PutObjectRequest();
            putObjectRequest.setBucket(videoData.bucket);//设置Bucket
            putObjectRequest.setCosPath("/" + fileName);//设置文件路径
            putObjectRequest.setSrcPath(videoData.filePath);//设置源文件的绝对路径
            putObjectRequest.setSign(videoData.sign); //设置签名
            putObjectRequest.setInsertOnly("1");
            putObjectRequest.setListener(new IUploadTaskListener() {
                @Override
                public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                    // Builds the videos field as a one-element JSON array, for example
                    // [{"url":"clip.mp4","duration":12}].
                    JsonArray array = new JsonArray();
                    JsonObject object = new JsonObject();
                    object.addProperty("url", fileName);
                    object.addProperty("duration", Long.valueOf(videoData.duration));
                    array.add(object);
                    Map<String, String> params1 = new HashMap<>();
                    String content = params.get("content");
                    // Finds the first <video src="…"> value in content and replaces it with the
                    // stored name, so <video src="/sdcard/clip.mp4"> becomes <video
                    // src="clip.mp4">; params must hold a content entry.
                    int sta = content.indexOf("<video src=\"") + "<video src=\"".length();
                    int end = content.indexOf("\"", sta);
                    String oldStr = content.substring(sta, end);
                    String newContent = content.replaceFirst(oldStr, fileName);
                    // The caller's params map is updated in place and then copied into params1,
                    // which also gets the videos field.
                    params.remove("content");
                    params.put("content", newContent);
                    for (String key : params.keySet()) {
                        params1.put(key, params.get(key));
                    }
                    params1.put("videos", array.toString());
                    // The submitting flag stays set through this post and is cleared by its
                    // callbacks.
                    postRequestWithResult(context, compressedUrl, params1, urls, "video_images[]");
                }

                @Override
                public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                    // The flag is cleared here for both branches, including the -177 branch that
                    // goes on to post the form.
                    submitting = false;
                    Worker.postOnMainThread(() -> {
                        // Result code -177 is handled like an upload success, building and posting
                        // the same form on the main thread; any other code dismisses the dialog
                        // and shows the storage service's message.
                        if (cosResult.code == -177) {
                            JsonArray array = new JsonArray();
                            JsonObject object = new JsonObject();
                            object.addProperty("url", fileName);
                            object.addProperty("duration", Long.valueOf(videoData.duration));
                            array.add(object);
                            Map<String, String> params1 = new HashMap<>();
                            String content = params.get("content");
                            int sta = content.indexOf("<video src=\"") + "<video src=\"".length();
                            int end = content.indexOf("\"", sta);
                            String oldStr = content.substring(sta, end);
                            String newContent = content.replaceFirst(oldStr, fileName);
                            params.remove("content");
                            params.put("content", newContent);
                            for (String key : params.keySet()) {
                                params1.put(key, params.get(key));
                            }
                            params1.put("videos", array.toString());
                            postRequestWithResult(context, compressedUrl, params1, urls, "video_images[]");
                        } else {
                            dismissDialog();
                            ToastUtils.showToastWithDuration(context, cosResult.msg, Toast.LENGTH_SHORT);
                        }
                    });
                }

                @Override
                public void onProgress(COSRequest cosRequest, long uploaded, long total) {
                    Worker.postOnMainThread(() -> {
                        if (progressDialog != null) {
                            ((LoadingViewDialog) progressDialog).setProgress((int) (uploaded * 100 / total));
                        }
                    });
                }

                @Override
                public void onCancel(COSRequest cosRequest, COSResult cosResult) {

                }
            });
            // Starts the upload; everything after it happens in the listener above.
            cosClient.putObject(putObjectRequest);
        } else {
            // No upload: the known filePath, duration and image_url go straight into videos, and
            // content is sent unchanged.
            JsonArray array = new JsonArray();
            JsonObject object = new JsonObject();
            object.addProperty("url", videoData.filePath);
            object.addProperty("duration", Long.valueOf(videoData.duration));
            object.addProperty("image_url", videoData.image_url);
            array.add(object);
            Map<String, String> params1 = new HashMap<>();
            for (String key : params.keySet()) {
                params1.put(key, params.get(key));
            }
            params1.put("videos", array.toString());
            postRequestWithResult(context, compressedUrl, params1, urls, "video_images[]");
        }
    }
}
