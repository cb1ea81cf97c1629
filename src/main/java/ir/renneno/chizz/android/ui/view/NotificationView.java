/*
 * Displays one Notification2 entry with the same event layout and the same binding rules as
 * ActivityView, reading the EventContent from the notification. The constructors chain to the
 * three-argument form, which inflates the layout into this row and caches the child views once,
 * and bind fills them on each call. The icon and time are always written, while the title, body
 * and poster each appear only when the content reports having them.
 */
package ir.renneno.chizz.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.models.EventContent;
import ir.renneno.chizz.android.models.Notification2;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.widgets.FontTextView;

public class NotificationView extends ItemView<Notification2> {
    private FontTextView titleView;
    private FontTextView bodyView;
    private FontTextView timeView;
    private SimpleDraweeView posterView;
    private ImageView iconView;

    public NotificationView(Context context) {
        this(context, null);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT);

        // attachToRoot is true, so the inflated children belong to this view and findViewById
        // below resolves them directly.
        LayoutInflater.from(getContext()).inflate(R.layout.view_event, this, true);

        titleView = (FontTextView) findViewById(R.id.title);
        bodyView = (FontTextView) findViewById(R.id.body);
        timeView = (FontTextView) findViewById(R.id.time);
        posterView = (SimpleDraweeView) findViewById(R.id.poster);
        iconView = (ImageView) findViewById(R.id.icon);
        // Lets clickable spans in the title handle taps, and the transparent highlight hides the
        // tap highlight.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        titleView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void bind(Notification2 notification, BaseActivity baseActivity) {
        EventContent content = notification.getContent();

        // Bind icon
        iconView.setImageResource(content.iconRes);

        // Bind title
        if (content.hasTitle()) {
            // Visibility is set in both branches, so a reused view shows no title left over from
            // an earlier notification.
            titleView.setVisibility(VISIBLE);
            titleView.setText(content.getTitle());
        }
        else {
            titleView.setVisibility(View.GONE);
        }

        // Bind body
        if (content.hasBody()) {
            bodyView.setVisibility(VISIBLE);
            bodyView.setText(content.getBody());
        }
        else {
            // GONE rather than INVISIBLE, so the row closes up when there is no body.
            bodyView.setVisibility(View.GONE);
        }

        // Bind poster
        if (content.hasPoster()) {
            posterView.setVisibility(VISIBLE);
            posterView.setImageURI(content.getPosterUri());
        }
        else {
            // Without a poster the image is removed from layout, and the previous URI stays on the
            // hidden view.
            posterView.setVisibility(View.GONE);
        }

        // Bind time
        timeView.setText(content.getTime());
    }
}
