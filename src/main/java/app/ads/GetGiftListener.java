/*
 * Click handler for one gift row that forwards the row's gift id, position and views to
 * UserCenter.claimGift, using the adapter's user center.
 */
package app.ads;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GetGiftListener implements View.OnClickListener {
    public final GiftAdapter adapter;
    public final String giftId;
    public final int position;
    public final TextView codeText;
    public final Button getGiftButton;
    public final RelativeLayout actionLayout;

    /**
     * All values are fixed at bind time; the adapter builds a new listener each time a row is
     * bound.
     */
    public GetGiftListener(GiftAdapter adapter, String giftId, int position, TextView codeText,
            Button getGiftButton, RelativeLayout actionLayout) {
        this.adapter = adapter;
        this.giftId = giftId;
        this.position = position;
        this.codeText = codeText;
        this.getGiftButton = getGiftButton;
        this.actionLayout = actionLayout;
    }

    @Override
    public void onClick(View v) {
        // The views are passed along so the claim step can update this row's code text, button and
        // action area.
        UserCenter.claimGift(this.adapter.userCenter, this.giftId, this.position, this.codeText, this.getGiftButton, this.actionLayout);
    }


}
