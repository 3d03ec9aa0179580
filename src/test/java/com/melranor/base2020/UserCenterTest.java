/*
 * Robolectric tests of the account centre reached by tapping the floating ball after a login.
 * openCentre logs in kim_1, keeps that server account in the account field, and simulates the tap
 * with raw touch events. Each test then opens one centre page with click and follow, acts on it,
 * and checks both the server record and what the centre shows. Pages that change centre labels
 * hand their result back through returnResult before the label is read.
 */
package com.melranor.base2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import app.floating.FloatingView;
import app.util.DateUtils;
import app.util.DateUtils2;
import app.util.LoginStorage;

import com.game.ylsdklibrary.YlGame;
import com.game.ylsdklibrary.YlUserIndexActivity;

import java.time.Duration;

import org.junit.Test;

import stubserver.GameServer;

public class UserCenterTest extends AppTestBase {
    /**
     * The server-side record of the logged-in user, set by openCentre. Tests compare it with what
     * the screens show and change.
     */
    private GameServer.Account account;

    /**
     * Builds one motion event at a single point and time, dispatches it, and recycles it. A down
     * and an up at the same point make a tap.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Logs in and taps the floating ball, which opens the account centre. */
    private android.app.Activity openCentre() {
        startApp();
        account = login("kim_1", "kimpass1");
        FloatingView ball = YlGame.mFloatingView;
        touch(ball.iconView, MotionEvent.ACTION_DOWN, 300, 400);
        touch(ball.iconView, MotionEvent.ACTION_UP, 300, 400);
        return follow(main);
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, where the copy buttons place their text.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void floatingBallTapOpensTheCentreAndSnapsToAnEdge() {
        android.app.Activity centre = openCentre();
        assertTrue(centre instanceof YlUserIndexActivity);
        // The label is the account string, a fullwidth colon, and the name.
        assertEquals(centre.getString(DateUtils2.getStringId("ylstr_account")) + "\uff1akim_1", text(centre, "tv_username"));

        FloatingView ball = YlGame.mFloatingView;
        touch(ball.iconView, MotionEvent.ACTION_DOWN, 300, 400);
        // The move makes this gesture a drag rather than a tap, so no activity is started.
        touch(ball.iconView, MotionEvent.ACTION_MOVE, 40, 420);
        touch(ball.iconView, MotionEvent.ACTION_UP, 40, 420);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1.0f, ball.iconView.getAlpha(), 0f);
        // The ball stays fully opaque until five idle seconds pass. Then it fades to half alpha
        // and rests at x 0, the left edge nearest its drop point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0.5f, ball.iconView.getAlpha(), 0f);
        assertEquals(0, ball.layoutParams.x);
    }

    @Test
    public void giftsAreListedClaimedAndShownInDetail() {
        android.app.Activity centre = openCentre();
        click(centre, "my_gift");
        android.app.Activity host = follow(centre);
        await(() -> view(host, "lv_gift") != null);
        ListView list = (ListView) view(host, "lv_gift");
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        Button claim = (Button) row.findViewById(DateUtils2.getIdId("bt_get_gift"));
        assertEquals(View.VISIBLE, claim.getVisibility());
        // Claiming gift 1 makes the server store a code under that id. The row then hides the
        // button and shows the code.
        claim.performClick();
        await(() -> account.giftCodes.containsKey("1"));
        await(() -> claim.getVisibility() == View.GONE);
        String code = account.giftCodes.get("1");
        assertEquals(code, ((android.widget.TextView) row.findViewById(DateUtils2.getIdId("tv_code"))).getText().toString());
        row.findViewById(DateUtils2.getIdId("tv_copy")).performClick();
        assertEquals(code, clipboard());

        // Clicking the second row opens its detail in the same activity. The validity period is
        // built from two millisecond timestamps formatted by DateUtils.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("Weekly pack", text(host, "tv_title"));
        assertEquals(DateUtils.timestampToDate("1767225600000") + " - " + DateUtils.timestampToDate("1798761599000"), text(host, "tv_get_expires"));
        click(host, "img_btn_back");
        // Back returns to the list with both gifts still in it.
        assertEquals(2, ((ListView) view(host, "lv_gift")).getAdapter().getCount());
    }

    @Test
    public void realNameIsBoundAndTheCentreLabelUpdates() {
        android.app.Activity centre = openCentre();
        click(centre, "my_real_name");
        android.app.Activity host = follow(centre);
        type(host, "et_real_name", "张三");
        type(host, "et_identify_code", "11010519491231002X");
        click(host, "btn_sure_real_name");
        await(host::isFinishing);
        assertEquals(1, account.bindIdCard);
        assertEquals("11010519491231002X", account.idCardNo);
        // The centre updates its real-name label only when it receives the page's result.
        returnResult(centre, host);
        assertEquals(centre.getString(DateUtils2.getStringId("ylstr_already_real_name")), text(centre, "tv_is_real"));
    }

    @Test
    public void passwordIsChanged() {
        android.app.Activity centre = openCentre();
        click(centre, "my_modify_pwd");
        android.app.Activity host = follow(centre);
        type(host, "et_old_pwd", "kimpass1");
        type(host, "et_new_pwd", "kimpass2");
        type(host, "et_confirm_pwd", "kimpass2");
        click(host, "btn_sure_change_pwd");
        await(host::isFinishing);
        assertEquals(GameServer.md5("kimpass2"), account.passwordMd5);
        // After the change, the in-memory password and the stored account list both hold the new
        // password, and the token and platform are unchanged.
        assertEquals("kimpass2", YlGame.password);
        assertEquals(account.accessToken, YlGame.accessToken);
        assertEquals("yingli", YlGame.loginPlatform);
        assertEquals("kimpass2", LoginStorage.getForeverUsers(main).get("kim_1"));
    }

    @Test
    public void emailIsBoundWithTheCodeSentToIt() {
        android.app.Activity centre = openCentre();
        click(centre, "my_bind_email");
        android.app.Activity host = follow(centre);
        type(host, "et_email", "kim@example.com");
        click(host, "btn_get_email_code");
        await(() -> account.username.equals(YlGame.username) && server.sentCodes.containsKey("kim_1"));
        await(() -> toast() != null && toast().endsWith("kim@example.com"));
        Button send = (Button) view(host, "btn_get_email_code");
        // After sending, the button is disabled and its text ends with the ylstr_send_reset string
        // while the wait runs.
        assertFalse(send.isClickable());
        assertTrue(send.getText().toString().endsWith(host.getString(DateUtils2.getStringId("ylstr_send_reset"))));

        type(host, "et_email_code", server.sentCodes.get("kim_1").code);
        click(host, "btn_sure_bind_email");
        await(host::isFinishing);
        assertEquals("kim@example.com", account.email);
        assertEquals(1, account.bindEmail);
        returnResult(centre, host);
        assertEquals(centre.getString(DateUtils2.getStringId("ylstr_already_bind")), text(centre, "tv_is_bind_email"));
    }

    @Test
    public void serviceContactsAreShownAndCopied() throws Exception {
        android.app.Activity centre = openCentre();
        click(centre, "my_service_info");
        android.app.Activity host = follow(centre);
        // Contact details arrive from the server, so the test waits for the first field to fill.
        await(() -> text(host, "tv_service_qq").length() > 0);
        assertEquals(server.kefu.getString("telephone"), text(host, "tv_service_phone"));
        click(host, "yl_tv_email_copy");
        assertEquals(server.kefu.getString("email"), clipboard());
    }

    @Test
    public void switchAccountLogsOutAndClosesTheCentre() {
        android.app.Activity centre = openCentre();
        click(centre, "my_switch_change");
        android.app.Activity host = follow(centre);
        click(host, "btn_sure_logout");
        assertTrue(host.isFinishing());
        // Confirming logout finishes this page and opens a further activity, which also finishes
        // at once.
        android.app.Activity logout = follow(host);
        assertTrue(logout.isFinishing());
        assertNull(YlGame.username);
        assertTrue(unityGot("Common_Android_Need_Back_To_Login"));
        returnResult(centre, host);
        // Once the logout result reaches it, the centre closes too.
        assertTrue(centre.isFinishing());
    }
}
