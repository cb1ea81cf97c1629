/*
 * Displays one Activity2 entry as a horizontal row built from the shared event layout. The
 * constructors chain to the three-argument form, which inflates the layout into this LinearLayout
 * and caches the child views once. bind then copies the item's EventContent into them. The icon
 * and time are always written, while the title, body and poster are shown only when the content
 * has them and are removed from the layout otherwise.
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
import ir.renneno.chizz.android.models.Activity2;
import ir.renneno.chizz.android.models.EventContent;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.widgets.FontTextView;

public class ActivityView extends ItemView<Activity2> {
    private FontTextView titleView;
    private FontTextView bodyView;
    private FontTextView timeView;
    private SimpleDraweeView posterView;
    private ImageView iconView;

    public ActivityView(Context context) {
        this(context, null);
    }

    public ActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT);

        // attachToRoot is true, so the layout's children are added to this view itself and the
        // lookups below find them directly.
        LayoutInflater.from(getContext()).inflate(R.layout.view_event, this, true);

        titleView = (FontTextView) findViewById(R.id.title);
        bodyView = (FontTextView) findViewById(R.id.body);
        timeView = (FontTextView) findViewById(R.id.time);
        posterView = (SimpleDraweeView) findViewById(R.id.poster);
        iconView = (ImageView) findViewById(R.id.icon);
        // LinkMovementMethod lets clickable spans in the title respond to taps, and the
        // transparent highlight colour hides the tap highlight.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        titleView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void bind(Activity2 activity, BaseActivity baseActivity) {
        EventContent content = activity.getContent();

        // Bind icon
        iconView.setImageResource(content.iconRes);

        // Bind title
        if (content.hasTitle()) {
            // Both branches set visibility, so binding a new item into a reused view never leaves
            // a field from the previous item showing.
            titleView.setVisibility(VISIBLE);
            titleView.setText(content.getTitle());
        }
        else {
            // GONE rather than INVISIBLE, so a missing title takes no space in the row.
            titleView.setVisibility(View.GONE);
        }

        // Bind body
        if (content.hasBody()) {
            bodyView.setVisibility(VISIBLE);
            bodyView.setText(content.getBody());
        }
        else {
            bodyView.setVisibility(View.GONE);
        }

        // Bind poster
        if (content.hasPoster()) {
            posterView.setVisibility(VISIBLE);
            posterView.setImageURI(content.getPosterUri());
        }
        else {
            posterView.setVisibility(View.GONE);
        }

        // Bind time
        timeView.setText(content.getTime());
    }
}
