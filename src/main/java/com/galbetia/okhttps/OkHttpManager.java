/*
 * Wraps a single shared OkHttpClient with 20-second connect, read and write timeouts behind a
 * lazily created instance. Public get, post, postJson and upload methods build a Request with a
 * helper and pass it to enqueue, which calls onRequest and dispatches asynchronously; successful
 * bodies reach onSuccess through a Handler on the main looper, while transport failures, and
 * non-2xx replies in enqueue, are reported on OkHttp's callback thread. get, post and download add
 * token, userId, version and language headers; the other builders add none except the
 * caller-supplied map in the tagged uploadAudio. cancelRequests cancels calls by request tag.
 */
package com.galbetia.okhttps;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.magic.common.util.AppContext;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

/**
 * 对okhttp的简单封装
 */

public class OkHttpManager {

    /**
     * Created on the first getInstance call and reused afterwards; all requests share its client
     * and dispatcher.
     */
    private static OkHttpManager instance;
    private OkHttpClient client;
    /**
     * Bound to the main looper so postSuccess and postProgress deliver their callbacks on the UI
     * thread.
     */
    private Handler mainHandler;
    private com.google.gson.Gson gson;
    //以下是Mediatype
    private static final MediaType imageMediaType = MediaType.parse("image/*; charset=utf-8");
    private static final MediaType audioMediaType = MediaType.parse("audio/*; charset=utf-8");
    private boolean enabled = true;
    MediaType jsonMediaType = null;

    private OkHttpManager() {
        // Used only by buildBodyRequest for postJson bodies.
        jsonMediaType = MediaType.parse("application/json; charset=utf-8");
        client = createClient();
        // Rebuilds the default client with 20 s on each timeout; newBuilder shares the original's
        // pool and dispatcher, and the result replaces it.
        client = client.newBuilder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).build();
        gson = new com.google.gson.Gson();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取OkHttpManager的实例
     *
     * @return OkHttpManager
     */
    public static OkHttpManager getInstance() {
        // Lazy creation: the first call builds the client and the main-thread Handler.
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    /**
     * 创建Okhttpclient，使用系统默认的证书和主机名校验.
     *
     * @return client
     */
    private OkHttpClient createClient() {
        // Builds a plain client with OkHttp defaults; the constructor then adds the timeouts.
        final OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        return builder.build();
    }


    /**
     * get请求
     *
     * @param url      请求的url
     * @param callback 回调
     */
    public void get(String url, OkHttpCallback callback, String token, String userId) {
        // GET carries no body; params is null and only the identity and language headers are
        // added.
        Request request = buildRequest(url, null, HttpMethodType.GET, token, userId);
        enqueue(request, callback);
    }


    /**
     * post请求
     *
     * @param url    请求的url
     * @param params post form 提交的参数
     * @param token
     * @param userId
     */
    public void post(String url, OkHttpCallback callback, Map<String, String> params, String token, String userId) {
        // Params become a URL-encoded form body via buildFormBody.
        Request request = buildRequest(url, params, HttpMethodType.POST, token, userId);
        LogUtils.logInfo("\u5f53\u524d\u7684userId\u662f\uff1a\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014" + userId);
        enqueue(request, callback);
    }

    /**
     * Post请求发送JSON数据
     */
    public void postJson(String url, OkHttpCallback callback, String jsonString) {
        // Posts the string as-is with the JSON media type and no token, userId or language
        // headers.
        Request request = buildBodyRequest(url, jsonString, HttpMethodType.POST);
        enqueue(request, callback);
    }

    /**
     * 以文件作为请求体直接上传
     *
     * @param filePath
     * @param url
     * @param mediaType
     * @param callback
     */
    private void uploadFile(String filePath, String url, MediaType mediaType, OkHttpCallback callback) {
        // The whole file is the body, with the given media type; no form fields or multipart
        // wrapping.
        File file = new File(filePath);
        //3.创建Request
        Request request = new Request.Builder().url(url).post(RequestBody.create(mediaType, file)).build();
        //4.将请求加入调度
        enqueue(request, callback);
    }


    public void uploadImage(String url, OkHttpCallback callback, File file, String fileKey, String fileName, Map<String, String> map) {
        FormField[] formFields = toPairs(map);

        enqueue(buildMediaRequest(url, new File[]{file}, new String[]{fileKey}, new String[]{fileName}, formFields, imageMediaType), callback);

    }

    public void uploadAudio(String url, OkHttpCallback callback, File file, String fileKey, String fileName, Map<String, String> map) {
        FormField[] formFields = toPairs(map);

        enqueue(buildMediaRequest(url, new File[]{file}, new String[]{fileKey}, new String[]{fileName}, formFields, audioMediaType), callback);
    }

    /**
     * 同 uploadAudio，另带请求头，tag 供 cancelRequests 取消
     */
    public void uploadAudio(String url, OkHttpCallback callback, File file, String fileKey, String fileName, Map<String, String> map, Map<String, String> headers, Object tag) {
        // Built like the other uploadAudio, then rebuilt so the caller's map becomes the request
        // headers and the tag lets cancelRequests find this call.
        Request request = buildMediaRequest(url, new File[]{file}, new String[]{fileKey}, new String[]{fileName}, toPairs(map), audioMediaType);
        enqueue(request.newBuilder().headers(Headers.of(headers)).tag(tag).build(), callback);
    }

    /**
     * 上传文件以及参数
     *
     * @param url       请求地址
     * @param callback  回调
     * @param files     上传文件
     * @param fileKeys  文件对应的Key
     * @param fileNames 文件名
     * @param map       其他参数
     */
    public void uploadFiles(String url, OkHttpCallback callback, File[] files, String[] fileKeys, String[] fileNames, Map<String, String> map) {
        FormField[] formFields = toPairs(map);
        try {
            // uploadMultiple declares IOException; it is caught and only printed here, so callers
            // of uploadFiles never see it.
            uploadMultiple(url, callback, files, fileKeys, fileNames, formFields);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 实现创建multipart格式请求体并且发送异步请求
     *
     * @param url
     * @param callback
     * @param file
     * @param fileKey
     * @param fileNames
     * @throws IOException
     */
    private void uploadSingle(String url, OkHttpCallback callback, File file, String fileKey, String[] fileNames) throws IOException {
        enqueue(buildMultipartRequest(url, new File[]{file}, new String[]{fileKey}, fileNames, null), callback);

    }

    private void uploadSingleWithParams(String url, OkHttpCallback callback, File file, String fileKey, String fileName, FormField... formFields) throws IOException {
        enqueue(buildMultipartRequest(url, new File[]{file}, new String[]{fileKey}, new String[]{fileName}, formFields), callback);
    }

    private void uploadMultiple(String url, OkHttpCallback callback, File[] files, String[] fileKeys, String[] fileNames, FormField... formFields) throws IOException {
        // Files are typed from their names by buildMultipartRequest; the three arrays must line up
        // index by index.
        enqueue(buildMultipartRequest(url, files, fileKeys, fileNames, formFields), callback);
    }

    /**
     * 下载文件
     *
     * @param url      请求的url
     * @param savePath 下载文件保存路径
     * @param callback 回调
     */
    public void download(final String url, final String savePath, final OkHttpCallback callback, String token, String userId) {
        // Uses the same headers as get, but dispatches through its own callback instead of enqueue
        // so it can stream the body to disk.
        final Request request = buildRequest(url, null, HttpMethodType.GET, token, userId);
        callback.onRequest(request);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                long total = 0;
                FileOutputStream fos = null;
                try {
                    // A non-2xx reply closes the response and posts onError with the status code
                    // to the main thread; no file is created.
                    if (!response.isSuccessful()) {
                        response.close();
                        postProgress(callback, call, response.code());
                        return;
                    }
                    is = response.body().byteStream();
                    // Is -1 when the server gives no length, which makes every progress value
                    // below 0.
                    long contentLength = response.body().contentLength();
                    // Saved under savePath with the URL's last path segment as name, overwriting
                    // any existing file of that name.
                    File file = new File(savePath, getFileName(url));
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        // Percent of bytes received, e.g. 5120 of 10240 bytes gives 50; the float
                        // division keeps the ratio from truncating to 0 before the multiply.
                        // onProgress runs on the network thread, not through mainHandler.
                        int progress = contentLength > 0 ? (int) ((total / (float) contentLength) * 100) : 0;
                        callback.onProgress(progress, contentLength, 0);
                    }
                    fos.flush();
                    //下载成功后返回文件的绝对路径
                    postSuccess(callback, call, response, file.getAbsolutePath());
                } catch (IOException e) {
                    // A read or write error is reported as onError carrying the 2xx status, since
                    // failed replies returned earlier.
                    postProgress(callback, call, response.code());
                } finally {
                    // Each stream is closed in its own try so a failure closing one still lets the
                    // other close; close errors are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }

            }
        });
    }

    /**
     * 文件上传参数组合
     *
     * @param url
     * @param files
     * @param fileKeys
     * @param fileNames
     * @param formFields
     * @return
     */
    private Request buildMultipartRequest(String url, File[] files, String[] fileKeys, String[] fileNames, FormField[] formFields) {
        // A null field array becomes empty so the loop below is skipped.
        formFields = nonNullPairs(formFields);
        //复杂请求体
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (FormField formField : formFields) {
            //上传字符串类型
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + formField.key + "\""), RequestBody.create(null, formField.value));
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // fileNames and fileKeys are indexed by file position, so each must be at least as
                // long as files.
                String fileName = fileNames[i];
                String fileKey = fileKeys[i];
                // The part type comes from the file name's extension via getMimeType.
                RequestBody fileBody = RequestBody.create(MediaType.parse(getMimeType(fileName)), file);
                LogUtils.logInfo("fileName----" + fileName);
                LogUtils.logInfo("MediaType----" + MediaType.parse(getMimeType(fileName)));
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + fileKey + "\"; filename=\"" + fileName + "\""), fileBody);
            }
        }
        MultipartBody requestBody = builder.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }

    /**
     * 声音和图片上传参数组合
     *
     * @param url
     * @param files
     * @param fileKeys
     * @param fileNames
     * @param formFields
     * @param mediaType
     * @return
     */
    private Request buildMediaRequest(String url, File[] files, String[] fileKeys, String[] fileNames, FormField[] formFields, MediaType mediaType) {
        formFields = nonNullPairs(formFields);
        //复杂请求体
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (FormField formField : formFields) {
            //上传字符串类型
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + formField.key + "\""), RequestBody.create(null, formField.value));
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                String fileName = fileNames[i];
                String fileKey = fileKeys[i];
                // Unlike buildMultipartRequest, every file part gets the single mediaType passed
                // in.
                RequestBody fileBody = RequestBody.create(mediaType, file);
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + fileKey + "\"; filename=\"" + fileName + "\""), fileBody);
            }
        }
        MultipartBody requestBody = builder.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }

    /**
     * 取消带有该tag的请求
     *
     * @param tag
     */
    public void cancelRequests(Object tag) {
        // Queued calls are checked first, then running ones; tag must be non-null since equals is
        // called on it.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 请求方式
     */
    enum HttpMethodType {
        GET,
        POST
    }

    /**
     * 表单字段
     */
    public static class FormField {
        /**
         * Package-private so the request builders in this class read them directly.
         */
        String key;
        String value;

        public FormField() {
        }

        public FormField(String fieldName, String fieldValue) {
            this.key = fieldName;
            this.value = fieldValue;
        }
    }

    /**
     * 获取文件MimeType
     *
     * @param fileName
     * @return
     */
    private String getMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // The platform's extension table decides, e.g. a.png maps to image/png; unknown or missing
        // extensions fall back to application/octet-stream.
        String contentTypeFor = fileNameMap.getContentTypeFor(fileName);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * 从path中获取文件名称
     *
     * @param path
     * @return
     */
    private String getFileName(String path) {
        int separatorIndex = path.lastIndexOf("/");
        // Keeps the text after the last slash, e.g. a/b/c.apk gives c.apk; a path with no slash is
        // returned whole.
        return (separatorIndex < 0) ? path : path.substring(separatorIndex + 1, path.length());
    }

    /**
     * map转formfield数组
     *
     * @param map
     * @return
     */
    private FormField[] toPairs(Map<String, String> map) {
        if (map == null)
            return new FormField[0];

        // Sized from the map and filled in its iteration order, which for a LinkedHashMap is
        // insertion order.
        FormField[] pairs = new FormField[map.size()];

        int counter = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            pairs[counter] = new FormField(entry.getKey(), entry.getValue());

            counter++;
        }

        return pairs;
    }

    /**
     * 将请求异步提交，使用回调的方式将结果进行回调
     *
     * @param request
     * @param callback
     */
    private void enqueue(Request request, final OkHttpCallback callback) {
        // Called on the caller's thread before dispatch, so it sees the final request including
        // headers and tag.
        callback.onRequest(request);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LogUtils.logInfo("response----onFailure---" + e.getMessage());
                // Delivered on OkHttp's thread, not posted to the main looper.
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs before the body is read; if the callback consumes the body, the string()
                // call that follows cannot read it again.
                callback.onResponse(response);
                // Reads the whole body into memory even for error statuses, which also closes it.
                String result = response.body().string();
                if (response.isSuccessful()) {
                    postSuccess(callback, call, response, result);
                } else {
                    LogUtils.logInfo("response----onEror---" + response.code());
                    // Called directly on the network thread with the status code, e.g. 404, and a
                    // null exception; the body string read above is dropped.
                    callback.onError(call, response.code(), null);
                }
            }
        });
    }

    /**
     * 构建请求
     *
     * @param url
     * @param params
     * @param methodType
     * @param token
     * @param userId
     * @return
     */
    private Request buildRequest(String url, Map<String, String> params, HttpMethodType methodType, String token, String userId) {
        Request.Builder builder = new Request.Builder();
        // OkHttp rejects null header values, so token and userId must be non-null.
        builder.addHeader("token", token);
        builder.addHeader("userId", userId);
        builder.addHeader("version", "2.9.0");
        //添加当前选择语言
        Locale locale = PreferenceUtils.getLanguage(AppContext.getContext());
        // Only a locale whose toString is exactly en selects en-us; en_US, any other language or
        // no stored locale sends zh-cn.
        if (locale != null && TextUtils.equals("en", locale.toString()))
            builder.addHeader("language", "en-us");
        else
            builder.addHeader("language", "zh-cn");

        builder.url(url);
        if (methodType == HttpMethodType.GET) {
            builder.get();
        } else if (methodType == HttpMethodType.POST) {
            builder.post(buildFormBody(params));
        }
        return builder.build();
    }

    /**
     * 构建请求body，用于Json请求
     *
     * @param url
     * @param requestBodyString
     * @param methodType
     * @return
     */
    private Request buildBodyRequest(String url, String requestBodyString, HttpMethodType methodType) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // A GET ignores requestBodyString; postJson always passes POST.
        if (methodType == HttpMethodType.GET) {
            builder.get();
        } else if (methodType == HttpMethodType.POST) {
            builder.post(RequestBody.create(jsonMediaType, requestBodyString));
        }
        return builder.build();
    }


    /**
     * 将post请求的参数转成Formbody
     *
     * @param params
     * @return
     */
    private RequestBody buildFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map yields an empty form body rather than an error.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }


    /**
     * 对结果返回进行处理
     * @param callback
     * @param call
     * @param response
     * @param result 返回的结果
     */
    private void postSuccess(final OkHttpCallback callback, final  Call call, final Response response, final Object result) {
        // Hops to the main looper; result is the body text from enqueue or the saved file path
        // from download.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(call, response, result);
            }
        });
    }

    private void postProgress(final OkHttpCallback callback, final Call call, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Delivers onError with the given status and a null exception on the main thread.
                callback.onError(call, code, null);

            }
        });

    }

    private FormField[] nonNullPairs(FormField[] formFields) {
        // Lets callers pass null for the form fields; returning an empty array means the for-each
        // loops never see null.
        if (formFields == null)
            return new FormField[0];

        return formFields;
    }

}
