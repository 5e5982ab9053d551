/*
 * Receives a finished request's id and body text, or an error message when the request goes wrong.
 */
package com.galbetia.okhttps;

public interface CompleteCallback {


    /**
     * 请求完成回调
     */

    void onComplete(int requestID,String result);


    /**
     * 网络请求异常回调
     */
    void onException(String message);

}
