package ir.renneno.chizz.android.ui.widgets;

/**
 * Posted on the EventBus when a row of a PopupMenuBuilder menu is tapped: the menu's tag and the
 * row's item id.
 */
public class ActionEvent {
    private final String tag;
    private final int itemId;

    public ActionEvent(String tag, int itemId) {
        this.tag = tag;
        this.itemId = itemId;
    }

    public String getTag() {
        return tag;
    }

    public int getItemId() {
        return itemId;
    }
}
