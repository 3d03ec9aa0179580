/*
 * Shows a logo from the app's assets as a splash screen and reports the result through the
 * listener that YlGame.splash stores. If the image can't be opened or decoded, it reports false
 * and closes at once. Otherwise a background SplashTimer waits, then reports true and finishes the
 * activity.
 */
package com.game.ylsdklibrary;

import app.config.AppConfig;
import app.util.DateUtils2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DateUtils2.getLayoutId("yl_splash"));
        ImageView imgTyLogo = (ImageView) findViewById(DateUtils2.getIdId("img_ty_logo"));
        Bitmap logo = null;
        try (InputStream in = getResources().getAssets().open(AppConfig.SPLASH_IMAGE_NAME)) {
            logo = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable asset reports failure at once and closes before the timer starts.
            YlGame.splashCallbackEventListener.onSplashFinished(false);
            finish();
            return;
        }
        // decodeStream returns null for data it cannot decode, which takes the same failure path
        // as an unreadable asset.
        if (logo != null) {
            imgTyLogo.setImageBitmap(logo);
            imgTyLogo.setVisibility(View.VISIBLE);
            // The wait runs off the main thread so the logo stays drawn, and the timer holds only
            // a weak reference to the activity.
            new Thread(new SplashTimer(this)).start();
        } else {
            YlGame.splashCallbackEventListener.onSplashFinished(false);
            finish();
        }
    }

    // Shows the splash for three seconds, then reports and closes the activity.
    public static class SplashTimer implements Runnable {
        public WeakReference<Activity> activityRef;

        public SplashTimer(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
            Activity activity = activityRef.get();
            try {
                Thread.sleep(3000);
                // Called on the timer thread; an interruption reports false and leaves the
                // activity open.
                YlGame.splashCallbackEventListener.onSplashFinished(true);
                activity.finish();
            } catch (InterruptedException e) {
                YlGame.splashCallbackEventListener.onSplashFinished(false);
            }
        }
    }
}
