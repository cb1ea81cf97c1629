package ir.renneno.chizz.android.ui.widgets;

import android.view.View;

/**
 * Callbacks of an OverlappingPaneLayout. The slide offset is 1 with the header fully shown and 0
 * with the pane covering it.
 */
public interface PanelSlideCallbacks {
    void onPanelSlide(View panel, float slideOffset);

    void onPanelOpened(View panel);

    void onPanelClosed(View panel);

    void onPanelStateChanged(int state);

    /** The pane slides down only while its list shows its first row. */
    boolean isListAtTop();
}
