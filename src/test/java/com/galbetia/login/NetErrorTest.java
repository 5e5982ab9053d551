/*
 * Checks which NetException code BaseObserver.onError hands to its view for three failures. A
 * refused connection gives 1003 with its message, an HTTP 500 response gives 1002, and a cut-off
 * JSON body from CustomConverterFactory gives 1001. mapped() sends one throwable to a throwaway
 * observer and returns what the recording View got through onError2.
 */
package com.galbetia.login;

import static org.junit.Assert.assertEquals;

import com.galbetia.bean.newbean.LoginResult;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.MvpView;
import com.magic.common.net.NetException;
import com.magic.common.net.converter.CustomConverterFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

/** The errors BaseObserver maps for the Retrofit client's callers. */
@RunWith(RobolectricTestRunner.class)
public class NetErrorTest {

    /** A view that keeps what reaches it. */
    private static final class View implements MvpView {
        /**
         * The last error given to onError2; it stays null if the observer never reports one.
         */
        NetException error;
        boolean finished;

        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void showMessage(String error) { }
        @Override public void onError2(NetException e) { error = e; }
        @Override public void onFinish() { finished = true; }
    }

    private static NetException mapped(Throwable error) {
        View view = new View();
        // onSuccess is empty because only onError is exercised, and it is called directly rather
        // than through a subscription.
        new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(Object o) {
            }
        }.onError(error);
        return view.error;
    }

    @Test
    public void connectionRefusedIsAConnectionError() throws Exception {
        IOException refused = null;
        try {
            // The test relies on nothing listening on port 1 of the loopback, so execute() throws
            // and the caught IOException stands for a refused connection.
            new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:1/").build()).execute();
        } catch (IOException e) {
            refused = e;
        }
        NetException e = mapped(refused);
        assertEquals(1003, e.getCode());
        assertEquals("连接错误", e.getErrorMsg());
    }

    @Test
    public void anHttpErrorIsANetworkProblem() {
        // Response.error builds a 500 response, and wrapping it in HttpException gives the error
        // Retrofit raises for a non-2xx reply.
        NetException e = mapped(new HttpException(Response.error(500, ResponseBody.create(null, "down"))));
        assertEquals(1002, e.getCode());
    }

    @Test
    public void badJsonIsAParseFailure() throws Exception {
        Throwable parse = null;
        try {
            // The body ends right after a key, so conversion throws a RuntimeException, and that
            // exception is what gets mapped.
            CustomConverterFactory.create().responseBodyConverter(LoginResult.class, new Annotation[0], null)
                    .convert(ResponseBody.create(MediaType.parse("application/json"), "{\"code\": 200, \"data\": {\"token\""));
        } catch (RuntimeException e) {
            parse = e;
        }
        assertEquals(1001, mapped(parse).getCode());
    }
}
