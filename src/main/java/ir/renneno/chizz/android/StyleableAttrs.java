package ir.renneno.chizz.android;

/**
 * The attribute sets the app's own views read (res/values/attrs_uikit.xml; ButtonBarLayout's is
 * appcompat's allowStacking).
 */
public final class StyleableAttrs {
    public static final int[] ButtonBarLayout = R.styleable.ButtonBarLayout;
    public static final int[] DrawShadowFrameLayout = R.styleable.DrawShadowFrameLayout;
    public static final int[] MaterialEditText = R.styleable.MaterialEditText;
    public static final int[] ScrimInsetsView = R.styleable.ScrimInsetsView;
    public static final int[] FontView = R.styleable.FontView;

    private StyleableAttrs() {
    }
}
