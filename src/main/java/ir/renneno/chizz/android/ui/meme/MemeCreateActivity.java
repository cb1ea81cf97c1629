/*
 * Builds a meme picture from the image whose path arrives as the intent data. The image is scaled
 * into a bitmap 512 pixels wide, and the text of a top field and a bottom field is drawn over it
 * with a black outline and a white fill. onCreate must set up the fields and the bitmaps before
 * refreshPreview runs in onResume. Each redraw starts again from the source image. Sending writes
 * the bitmap as a PNG to the cache directory and passes its path to PublishActivity with type
 * "image".
 */
package ir.renneno.chizz.android.ui.meme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.publish.PublishActivity;
import ir.renneno.chizz.android.ui.widgets.FontStyle;
import ir.renneno.chizz.android.ui.widgets.MaterialEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class MemeCreateActivity extends BaseActivity {

    private ImageView previewView;

    private Bitmap sourceBitmap;

    /**
     * Drawing target behind canvas. It is 512 wide, and its height keeps the source's aspect
     * ratio.
     */
    private Bitmap outputBitmap;

    private Canvas canvas;

    private TextPaint textPaint;

    private TextView topTextView;

    private TextView bottomTextView;

    /**
     * One watcher instance is registered on both caption fields.
     */
    private TextWatcher textWatcher = new CaptionWatcher(this);

    private void setupToolbar() {
        ActionBarController actionBar = getActionBarController();
        actionBar.setStyle(ActionBarStyle.BACK);
        actionBar.setTitle("ساخت میم");
        actionBar.setNavigationListener(new BackClickListener(this));
        actionBar.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_meme_create);

        setupToolbar();
        initTextInputs();
        loadSource();

        setupSendButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so the canvas and views already exist when the first
        // preview is drawn.
        refreshPreview();
    }

    private void setupSendButton() {
        findViewById(R.id.send_button).setOnClickListener(new SendClickListener(this));
    }

    private void loadSource() {
        previewView = (ImageView) findViewById(R.id.image);

        sourceBitmap = BitmapFactory.decodeFile(new File(getIntent().getData().getPath()).getPath());
        // Multiplying before dividing keeps integer precision: an 800x600 source gives 512*600/800
        // = 384 rows.
        outputBitmap = Bitmap.createBitmap(
                512,
                512 * sourceBitmap.getHeight() / sourceBitmap.getWidth(),
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(outputBitmap);

        // textPaint
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // Each drawing's buildLayout overwrites this size. The stroke width sets the outline
        // thickness in the STROKE pass.
        textPaint.setTextSize(20);
        textPaint.setStrokeWidth(4);
        textPaint.setTypeface(FontStyle.NORMAL.getTypeface());
    }

    private Intent createPublishIntent() throws IOException {
        Intent intent = new Intent(this, PublishActivity.class);
        intent.putExtra("path", saveOutputToFile().getPath());
        intent.putExtra("type", "image");
        return intent;
    }

    /**
     * Any failure, including an IOException while writing the PNG, shows a toast and keeps this
     * screen open. finish runs only after startActivity returns.
     */
    final void publishMeme() {
        try {
            startActivity(createPublishIntent());
            finish();
        } catch (Exception ignored) {
            Toast.makeText(this, "اشکال در ساخت", Toast.LENGTH_SHORT).show();
        }
    }

    private File saveOutputToFile() throws IOException {
        // A random UUID name gives every send its own file, so earlier outputs are not
        // overwritten.
        File file = new File(getCacheDir(), String.format("%s.png",
                UUID.randomUUID()));
        // try-with-resources closes the stream even if compress throws. PNG is lossless, so the
        // quality value of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream(file)) {
            outputBitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    out);
        }
        return file;
    }

    private void initTextInputs() {
        topTextView = ((MaterialEditText) findViewById(R.id.top_text)).getEditText();
        setupEditText(topTextView);

        bottomTextView = ((MaterialEditText) findViewById(R.id.bottom_text)).getEditText();
        setupEditText(bottomTextView);
    }

    private void setupEditText(TextView textView) {
        textView.addTextChangedListener(textWatcher);
        // setFilters replaces any filters the field had. Input is capped at 144 characters.
        textView.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(144)
        });
    }

    final void refreshPreview() {
        drawMeme();
        previewView.setImageBitmap(outputBitmap);
    }

    private void drawMeme() {
        // Painting the full source over the whole canvas first erases the captions of the last
        // draw. The null source rect scales the entire bitmap to the canvas.
        canvas.drawBitmap(sourceBitmap, null, new RectF(
                0, 0, canvas.getWidth(), canvas.getHeight()), null);
        drawText(topTextView, Gravity.TOP);
        drawText(bottomTextView, Gravity.BOTTOM);
    }

    private void drawText(TextView sourceTextView, int gravity) {
        String text = sourceTextView.getText().toString();
        StaticLayout layout = buildLayout(text, textPaint);
        // There is an 8 px margin. For a 384-high canvas and a 60-high layout, the bottom text
        // starts at y = 384 - 60 - 8 = 316.
        int y = gravity == Gravity.TOP
                ? 8
                : canvas.getHeight() - layout.getHeight() - 8;

        // save and restore stop the translate from piling up between the top and bottom calls.
        canvas.save();
        canvas.translate(8, y);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.STROKE);
        layout.draw(canvas); // to render the outline

        // The fill pass comes second, so the white glyphs sit on top of the black stroke.
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        layout.draw(canvas);

        canvas.restore();
    }

    /**
     * The text is measured at size 22, and the line count picks the final size from textSizes,
     * capped at the last index. One line gives textSizes[1] = 22, three lines give 18, and five or
     * more give 14. Empty text yields one line and size 22. The shared textPaint keeps the chosen
     * size.
     */
    private StaticLayout buildLayout(String text, TextPaint textPaint) {
        int[] textSizes = { 22, 22, 20, 18, 16, 14 };
        textPaint.setTextSize(textSizes[0]);
        // A width of the bitmap minus 16 leaves 8 px on each side, matching the translate in
        // drawText.
        StaticLayout lineCountLayout = new StaticLayout(text, textPaint,
                outputBitmap.getWidth() - 16,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        // the more lines the text needs, the smaller the font
        textPaint.setTextSize(textSizes[Math.min(textSizes.length - 1,
                lineCountLayout.getLineCount())]);
        return new StaticLayout(text, textPaint,
                outputBitmap.getWidth() - 16,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    }

}
