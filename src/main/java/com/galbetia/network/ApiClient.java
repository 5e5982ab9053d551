package com.galbetia.network;

import android.text.TextUtils;

import com.magic.common.net.converter.CustomConverterFactory;
import com.magic.common.util.AppContext;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.version.VersionConfig;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {
    private static volatile ApiClient instance;
    public final String baseUrl = "https://api.example/index.php/";
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private ApiService apiService;

    private ApiClient() {
        okhttp3.logging.HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // 把日志中的 Unicode 转义序列还原成字符
                String regEx = "(\\\\u(\\p{XDigit}{4}))";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(message);
                while (m.find()) {
                    int code = Integer.parseInt(m.group(2), 16);
                    message = message.replace(m.group(1), "" + (char) code);
                }
                LogUtils.logError("网络请求 === " + message);
            }
        });
        // 请求日志拦截器
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        Interceptor addParamsInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();

                //需要修改成的语言
                String targetLanguage = "zh-cn";
                // The value defaults to zh-cn. Only a stored Locale whose toString is exactly "en"
                // switches it to en-us, so a locale such as en_US still sends zh-cn, and a null
                // locale keeps the default.
                Locale languageLocale = PreferenceUtils.getLanguage(AppContext.getContext());
                if (languageLocale != null) {
                    if (TextUtils.equals("en", languageLocale.toString())) {
                        targetLanguage = "en-us";
                    }
                }
                //this is the magic line that adds the header to all requests
                Request build = original.newBuilder()
                        .header("token", PreferenceHelper.getInstance("userToken").getString("userToken"))
                        .addHeader("version", VersionConfig.version)
                        .addHeader("userId", PreferenceHelper.getInstance().getString("user_id"))
                        .addHeader("language", targetLanguage)
                        .build();
                return chain.proceed(build);
            }
        };

        // 获取token 做一个参数拦截功能
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(addParamsInterceptor)
                .connectTimeout(50, TimeUnit.SECONDS)
                .readTimeout(50, TimeUnit.SECONDS)
                .build();
        // Relative paths in ApiService resolve against baseUrl, which must end in a slash for
        // Retrofit to accept it. Bodies go through CustomConverterFactory, and calls come back as
        // RxJava 2 Observables.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(CustomConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * This uses double-checked locking. The volatile field makes a fully built instance visible to
     * other threads. The second null check inside the lock stops two threads that both saw null
     * from each building a client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

}
