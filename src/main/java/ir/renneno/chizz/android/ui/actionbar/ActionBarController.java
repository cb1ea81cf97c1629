package ir.renneno.chizz.android.ui.actionbar;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.renneno.chizz.android.R;

/**
 * Fills a screen's toolbar view with a navigation button, an optional icon, the title and a row of
 * action items. Setters take effect at once; apply() finishes the set-up by showing the bar.
 */
public class ActionBarController {
    private final ViewGroup toolbar;
    private final TextView navigationView;
    private final SimpleDraweeView iconView;
    private final TextView titleView;
    private final ViewGroup actionsView;

    public ActionBarController(ViewGroup toolbar) {
        this.toolbar = toolbar;
        LayoutInflater.from(toolbar.getContext()).inflate(R.layout.view_action_bar, toolbar, true);
        navigationView = (TextView) toolbar.findViewById(R.id.action_bar_navigation);
        iconView = (SimpleDraweeView) toolbar.findViewById(R.id.action_bar_icon);
        titleView = (TextView) toolbar.findViewById(R.id.action_bar_title);
        actionsView = (ViewGroup) toolbar.findViewById(R.id.action_bar_actions);
    }

    public void setStyle(ActionBarStyle style) {
        navigationView.setText(style.getTitleRes());
    }

    /**
     * The navigation button shows only once it has a listener.
     */
    public void setNavigationListener(View.OnClickListener listener) {
        navigationView.setOnClickListener(listener);
        navigationView.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    /**
     * Shows the image at the given address beside the title; null hides it.
     */
    public void setIcon(Uri uri) {
        iconView.setImageURI(uri);
        iconView.setVisibility(uri != null ? View.VISIBLE : View.GONE);
    }

    public void setIconClickListener(View.OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }

    public void setBackgroundColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    /**
     * Adds a named action button to the row at the bar's end, in the order the items are made.
     */
    public View addActionView(int titleRes) {
        View view = LayoutInflater.from(toolbar.getContext())
                .inflate(R.layout.view_action_item, actionsView, false);
        ((TextView) view.findViewById(R.id.action_item_title)).setText(titleRes);
        actionsView.addView(view);
        return view;
    }

    public void apply() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public View getView() {
        return toolbar;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
