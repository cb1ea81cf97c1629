package ir.renneno.chizz.android.ui.widgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;

import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.ui.PopupMenuActivity;

import java.util.ArrayList;

/**
 * Shows a menu in PopupMenuActivity (rows with a check mark when a row is preselected). The tapped
 * row comes back as an ActionEvent carrying the menu's tag and the row's item id. The event is
 * posted when the screen has resumed, so screens that listen only while resumed hear it.
 */
public class PopupMenuBuilder {
    private final FragmentManager fragmentManager;
    private final int checkedIndex;
    private String tag;
    private int gravity = Gravity.CENTER;
    private final ArrayList<Integer> titles = new ArrayList<>();
    private final ArrayList<Integer> itemIds = new ArrayList<>();

    public PopupMenuBuilder(FragmentManager fragmentManager) {
        this(fragmentManager, -1);
    }

    public PopupMenuBuilder(FragmentManager fragmentManager, int checkedIndex) {
        this.fragmentManager = fragmentManager;
        this.checkedIndex = checkedIndex;
    }

    public PopupMenuBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public PopupMenuBuilder addItem(int titleRes, int itemId) {
        titles.add(titleRes);
        itemIds.add(itemId);
        return this;
    }

    public PopupMenuBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public void show() {
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putIntegerArrayList("resIds", titles);
        args.putIntegerArrayList("results", itemIds);
        args.putBoolean("isChecked", checkedIndex >= 0);
        args.putInt("defSelect", checkedIndex);
        args.putInt("gravity", gravity);
        MenuResultFragment fragment = new MenuResultFragment();
        fragment.setArguments(args);
        fragmentManager.beginTransaction().add(fragment, null).commit();
    }

    /**
     * Headless: opens the menu activity for a result and posts the picked row once resumed.
     */
    public static class MenuResultFragment extends Fragment {
        private static final int REQUEST_MENU = 7212;
        private Integer pickedItemId;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                Intent intent = new Intent(getActivity(), PopupMenuActivity.class);
                intent.putExtras(getArguments());
                startActivityForResult(intent, REQUEST_MENU);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_MENU) {
                if (resultCode == Activity.RESULT_OK) {
                    pickedItemId = data.getIntExtra("result", 0);
                } else {
                    getFragmentManager().beginTransaction().remove(this).commit();
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (pickedItemId != null) {
                EventBus.getDefault().post(new ActionEvent(getArguments().getString("tag"), pickedItemId));
                getFragmentManager().beginTransaction().remove(this).commit();
            }
        }
    }
}
