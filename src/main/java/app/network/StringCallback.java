/*
 * Receives a postForm outcome on the main thread: the body text or the failure message.
 */
package app.network;

public interface StringCallback {
    public void onFailure(String errorMessage);

    public void onResponse(String responseBody);
}
