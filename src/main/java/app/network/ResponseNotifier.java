/*
 * Runnable posted by ResponseCallback to the main thread. It passes the HttpClient's stored
 * responseBody to the StringCallback's onResponse.
 */
package app.network;

public  class ResponseNotifier implements Runnable {
    public final ResponseCallback responseCallback;

    public ResponseNotifier(ResponseCallback call) {
        responseCallback = call;
    }

    public void run() {
        responseCallback.callback.onResponse(responseCallback.client.responseBody);
    }
}
