/*
 * Hands a tap on the link view to the post view, which opens the post's outbound link.
 */
package ir.renneno.chizz.android.ui.view;

import android.view.View;

class OutboundLinkClickListener implements View.OnClickListener {
    private final PostView view;

    OutboundLinkClickListener(PostView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.openOutboundLink();
    }
}
