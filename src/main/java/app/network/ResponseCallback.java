/*
 * OkHttp callback for postForm. On OkHttp's worker thread it stores the body text or exception
 * message on the shared HttpClient, then posts a ResponseNotifier or FailureNotifier to a
 * main-thread Handler so that the StringCallback runs there.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseCallback implements Callback{
        public final HttpClient client;
        public final StringCallback callback;
        public Handler handler;

        public ResponseCallback(HttpClient client, StringCallback callback) {
            this.client = client;
            this.callback = callback;
            // Bound to the main looper explicitly, so the constructor can run on any thread.
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onFailure(Call call, IOException e) {
            client.errorMessage = e.getMessage();
            handler.post(new FailureNotifier(this));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            client.responseBody = response.body().string();
            handler.post(new ResponseNotifier(this));
        }
    }
