/*
 * Vertical layout that wraps a FontEditText with a FontTextView label and a bottom line, all
 * inflated from one layout. The label text and the input type come from XML attributes. Focus
 * changes on the inner field and clicks on the whole layout are handed to listeners built with
 * this view, and the getters expose the two inner views.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ir.renneno.chizz.android.R;

public class MaterialEditText extends LinearLayout {

    // --Fields------------------------------------------------------------------------------------

    FontEditText editText;
    FontTextView textView;
	final View bottomLine;

    // --Constructors------------------------------------------------------------------------------

    public MaterialEditText(Context context) {
        this(context, null);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);

        // Inflated into this layout before the lookups below, which depend on it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_material_edittext, this, true);

		editText = (FontEditText)findViewById(R.id.edit_text);
        textView = (FontTextView)findViewById(R.id.label);
		bottomLine = findViewById(R.id.bottom_line);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialEditText, 0, 0);
		final String label = a.getString(R.styleable.MaterialEditText_label);
		// inputType defaults to TYPE_CLASS_TEXT when the attribute is absent.
		final int inputType = a.getInt(R.styleable.MaterialEditText_android_inputType, InputType.TYPE_CLASS_TEXT);
		textView.setText(label);
		editText.setInputType(inputType);
		// The TypedArray is recycled once both values have been read.
		a.recycle();

		// Both listeners receive this view; the click listener covers the whole layout, not only
		// the field.
		editText.setOnFocusChangeListener(new FocusListener(this));
		setOnClickListener(new ClickListener(this));
    }

    public FontEditText getEditText() {
        return editText;
    }

    public FontTextView getTextView() {
        return textView;
    }
}
