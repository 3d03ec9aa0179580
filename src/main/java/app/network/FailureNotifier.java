/*
 * Runnable that ResponseCallback posts to the main thread. It hands the error message stored on
 * the HttpClient to the StringCallback's onFailure.
 */
package app.network;

public class FailureNotifier implements Runnable {
    public final ResponseCallback responseCallback;

    public FailureNotifier(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    public void run() {
        this.responseCallback.callback.onFailure(this.responseCallback.client.errorMessage);
    }

}
