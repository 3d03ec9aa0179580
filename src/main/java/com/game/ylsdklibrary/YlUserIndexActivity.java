/*
 * Shows the account centre: the logged-in username, whether real-name and email binding are done,
 * and rows that each hand off to a YlGame user action. Views are looked up and listeners attached
 * only when YlGame.username and YlGame.password are both set; otherwise the layout shows with
 * nothing wired. A single onClick dispatches every row by comparing view ids resolved by resource
 * name. Results from child screens with request code 1 update the shown status, and the matching
 * YlGame flag, or close the screen.
 */
package com.game.ylsdklibrary;

import app.util.DateUtils2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class YlUserIndexActivity extends Activity implements View.OnClickListener {
    public TextView closeText;
    public ImageView closeIcon;
    public RelativeLayout giftLayout;
    /**
     * True after the switch-account row is pressed and reset when the screen is closed through the
     * close controls.
     */
    public boolean logoutPending = false;
    public RelativeLayout bindEmailLayout;
    public RelativeLayout modifyPwdLayout;
    public RelativeLayout realNameLayout;
    public RelativeLayout serviceInfoLayout;
    public RelativeLayout switchChangeLayout;
    public TextView usernameText;
    public TextView realNameText;
    public TextView bindEmailText;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close text and close icon share one branch. Every other id is checked against the
        // row ids, and ids are resolved again on each click.
        if (id != DateUtils2.getIdId("tv_close") && id != DateUtils2.getIdId("iv_close")) {
            if (id == DateUtils2.getIdId("my_gift")) {
                YlGame.userGift(this);
            } else if (id == DateUtils2.getIdId("my_real_name")) {
                YlGame.userRealName(this);
            } else if (id == DateUtils2.getIdId("my_modify_pwd")) {
                YlGame.userModifyPwd(this);
            } else if (id == DateUtils2.getIdId("my_bind_email")) {
                YlGame.userBindEmail(this);
            } else if (id == DateUtils2.getIdId("my_service_info")) {
                YlGame.userServiceInfo(this);
            } else if (id == DateUtils2.getIdId("my_switch_change")) {
                // Set before userLogout is called, so the flag already reflects the pending switch
                // while that call runs.
                this.logoutPending = true;
                YlGame.userLogout(this);
            }
        } else {
            this.logoutPending = false;
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 1 is handled. 101 and 102 also write the static YlGame flags so a
        // later bindViews shows the same status. Example: a child returning 102 sets isBindEmail
        // to 1 and shows the "already bound" text.
        if (resultCode == 101 && requestCode == 1) {
            YlGame.isBindIdCard = 1;
            this.realNameText.setText(DateUtils2.getString("ylstr_already_real_name"));
        } else if (resultCode == 102 && requestCode == 1) {
            YlGame.isBindEmail = 1;
            this.bindEmailText.setText(DateUtils2.getString("ylstr_already_bind"));
        } else if (resultCode == 103 && requestCode == 1) {
            finish();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(DateUtils2.getLayoutId("yl_user_index"));
        // Both credentials must be non-null; otherwise the layout is shown without view references
        // or click listeners.
        if (!(YlGame.username == null || YlGame.password == null)) {
            bindViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindViews() {
        this.giftLayout = (RelativeLayout) findViewById(DateUtils2.getIdId("my_gift"));
        this.realNameLayout = (RelativeLayout) findViewById(DateUtils2.getIdId("my_real_name"));
        this.modifyPwdLayout = (RelativeLayout) findViewById(DateUtils2.getIdId("my_modify_pwd"));
        this.bindEmailLayout = (RelativeLayout) findViewById(DateUtils2.getIdId("my_bind_email"));
        this.serviceInfoLayout = (RelativeLayout) findViewById(DateUtils2.getIdId("my_service_info"));
        this.switchChangeLayout = (RelativeLayout) findViewById(DateUtils2.getIdId("my_switch_change"));
        this.closeText = (TextView) findViewById(DateUtils2.getIdId("tv_close"));
        this.closeIcon = (ImageView) findViewById(DateUtils2.getIdId("iv_close"));
        this.usernameText = (TextView) findViewById(DateUtils2.getIdId("tv_username"));
        this.realNameText = (TextView) findViewById(DateUtils2.getIdId("tv_is_real"));
        this.bindEmailText = (TextView) findViewById(DateUtils2.getIdId("tv_is_bind_email"));
        this.closeText.setOnClickListener(this);
        this.closeIcon.setOnClickListener(this);
        this.giftLayout.setOnClickListener(this);
        this.realNameLayout.setOnClickListener(this);
        this.modifyPwdLayout.setOnClickListener(this);
        this.bindEmailLayout.setOnClickListener(this);
        this.serviceInfoLayout.setOnClickListener(this);
        this.switchChangeLayout.setOnClickListener(this);
        // Builds the account label, a full-width colon and the username, e.g. label + "：" + name.
        this.usernameText.setText(DateUtils2.getString("ylstr_account").concat("\uff1a" + YlGame.username));
        // Status texts are overwritten only when the flag is 1; any other value leaves the
        // layout's default text.
        if (YlGame.isBindIdCard == 1) {
            this.realNameText.setText(DateUtils2.getString("ylstr_already_real_name"));
        }
        if (YlGame.isBindEmail == 1) {
            this.bindEmailText.setText(DateUtils2.getString("ylstr_already_bind"));
        }
        // Password change is only offered for the SDK's own account platform
        if (!YlGame.loginPlatform.equals("yingli")) {
            findViewById(DateUtils2.getIdId("line1")).setVisibility(View.GONE);
            this.modifyPwdLayout.setVisibility(View.GONE);
        }
    }

    private void showLogoutDialog() {
        // Replaces the whole screen content with the logout layout. Both buttons route to this
        // activity's onClick.
        setContentView(DateUtils2.getLayoutId("yl_user_logout"));
        Button cancelButton = (Button) findViewById(DateUtils2.getIdId("btn_cancel_logout"));
        Button confirmButton = (Button) findViewById(DateUtils2.getIdId("btn_sure_logout"));
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

}
