/*
 * Sends form-encoded POST and GET requests with OkHttp and reports each outcome in one of two
 * ways. postForm gives OkHttp a ResponseCallback. That callback stores the body or error text in
 * this object's responseBody or errorMessage field, then has a notifier pass it to a
 * StringCallback on the main thread. postAsync, getAsync and getInBackground instead send a
 * Message to the caller's Handler. The Message carries the caller's what code, with arg1 1 and the
 * body text in obj on a response, or arg1 0 and the exception message on failure.
 * PinnedTrustManager compares a server's leaf certificate with one bundled in the app's assets.
 */
package app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    /**
     * Written on OkHttp's callback thread by ResponseCallback and read on the main thread by
     * ResponseNotifier. It holds only the most recent postForm result, so overlapping calls on one
     * instance share it.
     */
    public String responseBody;
    /**
     * Read by FailureNotifier and written like responseBody. It holds the IOException's message,
     * which may be null.
     */
    public String errorMessage;

    /**
     * Each call builds a new OkHttpClient with 15-second connect and 30-second read timeouts; the
     * other request methods keep OkHttp's defaults. Any HTTP status, including error codes,
     * reaches onResponse, because only transport failures call onFailure.
     */
    public void postForm(String url, Map<String, String> formparams, StringCallback callback) {
        RequestBody requestBody = buildFormBody(formparams);
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = httpClient.newCall(request);
        // enqueue returns at once, and ResponseCallback runs later on OkHttp's worker thread.
        call.enqueue(new ResponseCallback(this, callback));
    }

    /**
     * The Message is sent from OkHttp's worker thread, so the Handler must be bound to the looper
     * where the result should be handled. An HTTP error status still arrives with arg1 1 and the
     * error page's body.
     */
    public void postAsync(Handler handler, String url, Map<String, String> formparams, final int what) {
        RequestBody requestBody = buildFormBody(formparams);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = what;
                msg.arg1 = 0;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory. An IOException thrown here propagates
                // out of this callback instead of producing an arg1 0 message.
                String value = response.body().string();
                Message msg = new Message();
                msg.what = what;
                msg.arg1 = 1;
                msg.obj = value;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Like postAsync: arg1 is 1 with the body string in obj, or 0 with the exception message in
     * obj.
     */
    public void getAsync(Handler handler, String url, final int what) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = what;
                msg.arg1 = 0;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String value = response.body().string();
                final Message msg = new Message();
                msg.what = what;
                msg.arg1 = 1;
                msg.obj = value;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Runs a blocking execute on a new plain thread instead of OkHttp's dispatcher. Its messages
     * are those of getAsync.
     */
    public void getInBackground(Handler handler, String url, final int what){
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url(url).get().build();
        final Call call=okHttpClient.newCall(request);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute blocks only this new thread, until the response arrives or the call
                    // fails.
                    Response response=call.execute();
                    String value = response.body().string();
                    final Message msg = new Message();
                    msg.what = what;
                    msg.arg1 = 1;
                    msg.obj = value;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = what;
                    msg.arg1 = 0;
                    msg.obj = e.getMessage();
                    handler.sendMessage(msg);
                }

            }
        }).start();
    }

    /**
     * A null formParams yields an empty form body. Otherwise each entry is added in the map's
     * iteration order, and OkHttp's FormBody URL-encodes it.
     */
    private RequestBody buildFormBody(Map<String, String> formParams) {
        FormBody.Builder builder = new FormBody.Builder();
        if (null != formParams) {
            Iterator<String> keys = formParams.keySet().iterator();
            for (; keys.hasNext(); ) {
                String key = keys.next();
                builder.add(key, formParams.get(key));
            }
        }
        return builder.build();
    }

    private SSLSocketFactory createPinnedSocketFactory(Context context) {
        SSLSocketFactory mSSLSocketFactory = null;
        try {
            SSLContext sSLContext = SSLContext.getInstance("TLS");
            sSLContext.init(null, new TrustManager[]{new PinnedTrustManager(context)}, new SecureRandom());
            mSSLSocketFactory = sSLContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSSLSocketFactory;
    }

    /**
     * Checks a server chain in three stages: its shape and key-exchange type, then the platform's
     * default trust managers, then an exact match of the leaf's public key, subject and issuer
     * against the bundled certificate. A CertificateException thrown at any stage fails the TLS
     * handshake.
     */
    public class PinnedTrustManager implements X509TrustManager {
        public Context context;

        public PinnedTrustManager(Context context) {
            this.context = context;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        @Override
        public void checkServerTrusted(X509Certificate[] xcerts, String AuthType) throws CertificateException {
            if (xcerts == null)
                throw new CertificateException("checkServerTrusted: X509Certificate array is null");
            if (xcerts.length < 1)
                throw new CertificateException("checkServerTrusted: X509Certificate is empty");
            // The authType string must be exactly ECDHE_RSA, so a chain offered under any other
            // key exchange is rejected before any certificate is examined.
            if (AuthType == null || (!AuthType.equals("ECDHE_RSA")))
                throw new CertificateException("checkServerTrusted: AuthType is not ECDHE_RSA");
            try {
                TrustManagerFactory trustFactory = TrustManagerFactory.getInstance("X509");
                trustFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustFactory.getTrustManagers();
                // Each default trust manager validates the chain against the system CA store. A
                // CertificateException from any of them propagates out of this method.
                for (TrustManager trustManager : trustManagers) {
                    ((X509TrustManager) trustManager).checkServerTrusted(xcerts, AuthType);
                }

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
            String publicKey = "", subject = "", issuer = "";
            try {
                // The pinned certificate is read from an asset on every check. A malformed file
                // makes generateCertificate throw a CertificateException out of this method.
                InputStream in = context.getAssets().open("api_ty-app_com.cer");
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(in);
                // Keys are compared as the hexadecimal form of their encoded bytes, read as a
                // positive BigInteger. Leading zero bytes vanish, but both sides are converted the
                // same way.
                publicKey = (new BigInteger(1, cert.getPublicKey().getEncoded())).toString(16);
                subject = cert.getSubjectDN().getName();
                issuer = cert.getIssuerDN().getName();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only the server's leaf certificate is compared with the pinned one
            X509Certificate xcert = xcerts[0];
            String pbkey = (new BigInteger(1, xcert.getPublicKey().getEncoded())).toString(16);
            if (!publicKey.equals(pbkey))
                throw new CertificateException("server's PublicKey is not equals to client's PublicKey");
            if (!subject.equals(xcert.getSubjectDN().getName()))
                throw new CertificateException("server's subject is not equals to client's subject");
            if (!issuer.equals(xcert.getIssuerDN().getName()))
                throw new CertificateException("server's issuser is not equals to client's issuser");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String arg1)
                throws CertificateException {
        }
    }
}
