// Stand-in for Agora RTM 1.x ResultCallback (SDK not served): outcome of an asynchronous RTM call,
// delivered on the calling client's background thread.
package io.agora.rtm;

public interface ResultCallback<T> {

    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
