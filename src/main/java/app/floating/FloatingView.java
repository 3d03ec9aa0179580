/*
 * Shows a draggable floating icon in the activity's window through the shared WindowHelper. show
 * adds the inflated layout with fresh layout parameters. It must run before any touch reaches the
 * icon, because the touch listener writes to those parameters. Dragging moves the window with the
 * finger, and a release near the left or right edge snaps and dims the icon after five seconds. A
 * release within touch slop of the press opens YlUserIndexActivity. detach removes the view, and
 * destroy also releases the WindowHelper singleton and drops the held references.
 */
package app.floating;

import app.util.DateUtils2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.ylsdklibrary.YlUserIndexActivity;

public class FloatingView extends FrameLayout{
    public WindowHelper windowHelper;
    public WindowManager.LayoutParams layoutParams;
    public View rootView;
    public ImageView iconView;
    /**
     * Delay in milliseconds before a released icon near an edge is snapped.
     */
    private final int SNAP_DELAY = 5000;
    public int screenWidth;
    public int screenHeight;
    /**
     * Width in pixels of the zone at each side of the screen that triggers a snap.
     */
    private int buttonWidth = 120;
    /**
     * Last raw screen position of the finger; show also uses it as the window's starting position.
     */
    public int rawX;
    public  int rawY;
    /**
     * Finger offset inside the icon at press time, subtracted while dragging so the icon does not
     * jump under the finger.
     */
    public int touchX;
    public int touchY;
    /**
     * Raw position at press time, compared with the release position to tell a tap from a drag.
     */
    public int downRawX;
    public int downRawY;
    /**
     * True while the view is not in the window; detach only removes the view when this is false.
     */
    public boolean hidden = true;
    public Activity activity;
    public Context context;
    public Handler handler = new Handler(Looper.getMainLooper());

    public FloatingView(Activity activity) {
        super(activity.getApplicationContext());
        this.activity = activity;
        this.context = activity.getApplicationContext();
        DateUtils2.init(context);
        this.rootView = LayoutInflater.from(this.context).inflate(DateUtils2.getLayoutId("yl_float_view"), null);
        this.iconView = (ImageView) rootView.findViewById(DateUtils2.getIdId("imageview"));
        this.iconView.setOnTouchListener(touchListener);
        this.windowHelper = WindowHelper.getInstance(activity);
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.rawX = 0;
        this.rawY = context.getResources().getDisplayMetrics().heightPixels / 2;
    }

    // Snaps the icon to the nearest screen edge and dims it
    public final Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {
            // Only edge positions change. With a 1080 px screen, rawX 100 snaps left to x 0, and
            // rawX 1000 (1000 + 120 > 1080) snaps right to x 1080, while rawX 500 stays where it
            // is.
            if (rawX <= buttonWidth) {
               iconView.setImageResource(DateUtils2.getDrawableId("floating_left"));
                rawX = 0;
                layoutParams.x = 0;
                windowHelper.updateView(rootView, layoutParams);
                iconView.setAlpha(0.5F);
            } else if (rawX + buttonWidth > screenWidth) {
               iconView.setImageResource(DateUtils2.getDrawableId("floating_right"));
                rawX = screenWidth;
                layoutParams.x = screenWidth;
                windowHelper.updateView(rootView, layoutParams);
                iconView.setAlpha(0.5F);
            }
        }
    };

    private void scheduleSnap() {
        if (rawX <= buttonWidth || rawX + buttonWidth > screenWidth) {
            // Removing first keeps at most one snap pending, so repeated releases restart the
            // five-second wait.
            handler.removeCallbacks(snapRunnable);
            handler.postDelayed(snapRunnable, SNAP_DELAY);
        }
    }

    private boolean isClick() {
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        return Math.abs(downRawX - rawX) <= touchSlop && Math.abs(downRawY - rawY) <= touchSlop;
    }

    public OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                   // A press undoes any snap by restoring the plain icon at full opacity.
                   iconView.setImageResource(DateUtils2.getDrawableId("floating"));
                iconView.setAlpha(1.0F);
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    rawX = downRawX = (int) event.getRawX();
                    rawY = downRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();
                    layoutParams.x = rawX - touchX;
                    layoutParams.y = rawY - touchY;
                    windowHelper.updateView(rootView, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    scheduleSnap();
                    if (isClick()) {
                        launchUserIndex();
                    }
                    break;
            }
            // Consuming every event keeps the move and up events coming to this listener.
            return true;
        }
    };

    public void show() {
        this.hidden = false;
        handler.removeCallbacks(snapRunnable);

        this.layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = rawX;
        layoutParams.y = rawY;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the activity's own window.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowHelper.addView(this.rootView, layoutParams);
    }

    public void detach() {
        handler.removeCallbacks(snapRunnable);
        if (windowHelper != null && !hidden) {
            this.hidden = true;
            windowHelper.removeView(this.rootView);
        }
    }

    public void destroy() {
        // Detach comes before release because removing the view needs the WindowManager that
        // release clears. Clearing the singleton also means the next getInstance builds a new
        // helper.
        detach();
        windowHelper.release();
        activity = null;
        context = null;
        windowHelper = null;
        rootView = null;
        layoutParams = null;
    }

    private void launchUserIndex()
    {
        // scheduleSnap() has just posted a snap on this same UP, so a tap cancels it.
        handler.removeCallbacks(snapRunnable);
        Intent intent = new Intent(this.activity, YlUserIndexActivity.class);
        this.activity.startActivity(intent);
    }
}
