// Stand-in for the old Facebook Android SDK, which cannot be had here; see README.md.
// A plain dialog naming its URL; closing it reports a cancel.
package com.facebook.android;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class FbDialog extends Dialog {
    public final String url;

    /**
     * Shows the URL as text; the SDK's dialog loads it in a WebView.
     */
    public FbDialog(Context context, String url, Facebook.DialogListener listener) {
        super(context);
        this.url = url;
        TextView text = new TextView(context);
        text.setText(url);
        setContentView(text);
        setOnDismissListener(dialog -> listener.onCancel());
    }
}
