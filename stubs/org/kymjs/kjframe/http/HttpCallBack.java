// Replacement for the KJFrame class HttpCallBack, written from the app's calls.
package org.kymjs.kjframe.http;

/**
 * Receives the outcome of a KJHttp request on the main thread: onSuccess(body) for a 2xx reply,
 * else onFailure(HTTP status or -1, message); onFinish() always comes last.
 */
public abstract class HttpCallBack {

    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
