package ir.renneno.chizz.android.ui.pager;

/**
 * Marks a pager page that lists a feed and can be refreshed by a pull.
 */
public interface RefreshablePage {
}
