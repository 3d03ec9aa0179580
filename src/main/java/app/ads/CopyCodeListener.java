/*
 * Click handler that reads the text now shown in the code view and passes it with the adapter's
 * user center to UserCenter.copyGiftCode.
 */
package app.ads;

import android.view.View;
import android.widget.TextView;

public class CopyCodeListener implements View.OnClickListener {
    public final TextView codeText;
    public final GiftAdapter adapter;

    public CopyCodeListener(GiftAdapter adapter, TextView codeText) {
        this.adapter = adapter;
        this.codeText = codeText;
    }

    @Override
    public void onClick(View v) {
        // The text is read at click time, so a code set later is still copied.
        UserCenter.copyGiftCode(this.adapter.userCenter, this.codeText.getText().toString()); // 复制内容
    }
}
