/*
 * Binds gift list rows: SimpleAdapter fills the row's views, then the gift at the same index in
 * UserCenter.getGiftArray decides what shows. A gift with an empty code shows the claim button;
 * otherwise its code is shown in the action area. New claim and copy listeners are attached on
 * each bind.
 */
package app.ads;

import app.util.DateUtils2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 礼包适配器
public class GiftAdapter extends SimpleAdapter {
    public final UserCenter userCenter;

    public GiftAdapter(UserCenter userCenter, Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.userCenter = userCenter;
    }

    // 定制ListView,设置点击领取按钮之后的代码在这里
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        Button getGiftBtn = (Button)v.findViewById(DateUtils2.getIdId("bt_get_gift"));
        TextView copyText = (TextView)v.findViewById(DateUtils2.getIdId("tv_copy"));
        TextView giftCodeText = (TextView)v.findViewById(DateUtils2.getIdId("tv_code"));
        RelativeLayout giftActionLayout = (RelativeLayout)v.findViewById(DateUtils2.getIdId("rl_action_code"));
        // Stays empty if the JSON read fails, so the claim listener then gets an empty id.
        String giftId = "";

        try {
            // The gift array must line up with the adapter's data by position; a missing "id" or
            // "code" key throws JSONException.
            JSONObject json = UserCenter.getGiftArray(this.userCenter).getJSONObject(position);
            giftId = json.getString("id");
            if (TextUtils.isEmpty(json.getString("code"))) {
                getGiftBtn.setVisibility(View.VISIBLE);
                giftActionLayout.setVisibility(View.GONE);
            } else {
                giftCodeText.setText(json.getString("code"));
                getGiftBtn.setVisibility(View.GONE);
                giftActionLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setOnClickListener replaces the old listener, so a recycled view drops the gift it was
        // bound to before.
        getGiftBtn.setOnClickListener(new GetGiftListener(this, giftId, position, giftCodeText, getGiftBtn, giftActionLayout));
        copyText.setOnClickListener(new CopyCodeListener(this, giftCodeText));
        return v;
    }
}
