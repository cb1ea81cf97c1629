package ir.renneno.chizz.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ir.renneno.chizz.android.R;

import java.util.ArrayList;

/**
 * Implements a simple popup menu
 */
public class PopupMenuActivity extends Activity {
    /**
     * Popup menu driven by intent extras: resIds holds string resources for the rows, results the
     * value returned for each row. With isChecked, defSelect is the preselected row.
     */
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_menu);
        getWindow().setGravity(getIntent().getIntExtra("gravity", Gravity.CENTER));

        final Intent intent = getIntent();
        ArrayList<Integer> resIds = intent.getIntegerArrayListExtra("resIds");
        // It must be at least as long as resIds, since the tapped position indexes it directly.
        final ArrayList<Integer> results = intent.getIntegerArrayListExtra("results");
        listView = (ListView) findViewById(R.id.items);

        // The resIds extra is required. A null list fails here.
        String[] items = new String[resIds.size()];

        for (int i = 0; i < resIds.size(); i++) {
            items[i] = getString(resIds.get(i));
        }

        ArrayAdapter listAdapter = isChecked() ?
                new CheckedItemAdapter(this, R.layout.popup_menu_checked_item, items, getIntent().getIntExtra("defSelect", 0)) :
                new ArrayAdapter<>(this, R.layout.popup_menu_item, items);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The incoming intent is returned as the result, so the caller's own
                        // extras come back alongside "result".
                        intent.putExtra("result", results.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
        );
    }

    final boolean isChecked() {
        return getIntent().getBooleanExtra("isChecked", false);
    }
}
