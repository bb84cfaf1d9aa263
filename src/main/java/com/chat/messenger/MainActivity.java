/*
 * Wires the main screen to AppOpenRecordStore. Each change to the records is written to the store
 * first: an open, a reset from the menu or an added app. loadRecords then rebuilds the grid
 * adapter from a fresh query. onCreate seeds default records but never fills the grid, so the
 * first load happens in onResume, and every later return to the screen reloads it. The activity
 * itself listens to the menu button, the category rows, grid taps, the popup's callbacks and the
 * add app dialog.
 */
package com.chat.messenger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.messenger.activity.AllFreeActivity;
import com.chat.messenger.activity.BaseActivity;
import com.chat.messenger.activity.ExitActivity;
import com.chat.messenger.activity.TransferActivity;
import com.chat.messenger.data.LaunchTracker;
import com.chat.messenger.database.AppOpenRecordStore;
import com.chat.messenger.dialog.AddAppDialog;
import com.chat.messenger.menu.MainMenuPopup;
import com.chat.messenger.model.AppInfo;
import com.onechat.social.messager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of installed messengers, most opened first. A tap counts the open and hands the app to
 * TransferActivity; the toolbar menu and the category rows lead to the other screens.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, MainMenuPopup.MenuCallback, AddAppDialog.AddAppListener {

    /**
     * Set in onCreate; loadRecords dereferences it, which is why it is first called from onResume,
     * after onCreate.
     */
    private GridView gridView;
    private MainMenuPopup menuPopup;

    /**
     * Cells show the name and the icon that PackageManager gives for the package.
     */
    static class RecordAdapter extends ArrayAdapter<AppInfo> {

        /**
         * Resource id 0 is passed because getView inflates its own layout and never uses
         * ArrayAdapter's default view creation.
         */
        RecordAdapter(Context context, List<AppInfo> apps) {
            super(context, 0, apps);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.ms_free_item_layout, null);
            }
            AppInfo item = getItem(position);
            ImageView iconView = view.findViewById(R.id.free_icon);
            // On any lookup failure, such as a package removed since it was recorded, the image is
            // cleared so a recycled cell does not keep the previous app's icon.
            try {
                iconView.setImageDrawable(getContext().getPackageManager().getApplicationIcon(item.getPkgName()));
            } catch (Exception ex) {
                iconView.setImageDrawable(null);
            }
            ((TextView) view.findViewById(R.id.free_name)).setText(item.getAppName());
            return view;
        }
    }

    /**
     * A null query result becomes an empty list, and each call sets a new adapter instead of
     * updating the old one.
     */
    private void loadRecords() {
        List<AppInfo> list = AppOpenRecordStore.getInstance(this).queryRecords();
        gridView.setAdapter(new RecordAdapter(this, list == null ? new ArrayList<AppInfo>() : list));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the first loadRecords in onResume, so the defaults are already in the store
        // when the grid is first filled.
        AppOpenRecordStore.getInstance(this).importDefaultRecords();
        setContentView(R.layout.ms_main_layout);
        setupToolbar(findViewById(R.id.title_bar));
        menuPopup = new MainMenuPopup(this);
        menuPopup.setCallback(this);
        findViewById(R.id.main_menu).setOnClickListener(this);
        // Every direct child of the container is wired as a category row; onClick casts it to
        // TextView and reads its tag as a String, so each child must be a TextView with a String
        // tag.
        ViewGroup container = findViewById(R.id.free_install_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setOnClickListener(this);
        }
        gridView = findViewById(R.id.main_grid);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from an opened app shows the new order.
        loadRecords();
    }

    /**
     * The menu button shows the popup; a category row opens that category's free apps.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_menu) {
            menuPopup.showMenu(v);
            return;
        }
        // Any clicked view other than the menu button is taken as a category row.
        Intent intent = new Intent(this, AllFreeActivity.class);
        intent.putExtra("extra_category", (String) v.getTag());
        intent.putExtra(Intent.EXTRA_TITLE, ((TextView) v).getText().toString());
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The AppInfo is the adapter's own object, so the changes below also alter the item the
        // grid holds.
        AppInfo info = (AppInfo) parent.getItemAtPosition(position);
        // The open count travels in priority and the last-open time in size.
        info.setPriority(info.getPriority() + 1);
        info.setSize(System.currentTimeMillis());
        // The store is updated before the screen changes. For example, a first tap on an app with
        // count 0 writes 1 here and sends 1 in the extra.
        AppOpenRecordStore.getInstance(this).updateOpenStats(info);
        // Both calls run on every tap, so each of the tracker's counters rises by one per open.
        LaunchTracker tracker = new LaunchTracker(this);
        tracker.recordOpen();
        tracker.incrementTotalOpenTimes();
        Intent intent = new Intent(this, TransferActivity.class);
        // The whole AppInfo, with the new count and time, travels as a Serializable extra under
        // this key.
        intent.putExtra("com.chat.messenger.intent.extra.APPINFO", info);
        startActivity(intent);
    }

    @Override
    public void onClearData() {
        // Both the store and the tracker are reset before the reload, so the grid shows the
        // cleared order at once.
        AppOpenRecordStore.getInstance(this).resetOpenStats();
        new LaunchTracker(this).resetStats();
        loadRecords();
    }

    @Override
    public void onAddApp() {
        AddAppDialog dialog = new AddAppDialog(this);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * insertRecord stores nothing for a null selection.
     */
    @Override
    public void onAppSelected(AppInfo appInfo) {
        // The dialog has already dismissed itself, and the reload shows the added app immediately.
        AppOpenRecordStore.getInstance(this).insertRecord(appInfo);
        loadRecords();
    }

    @Override
    public void onBackPressed() {
        // finish closes the main screen instead of leaving it under the exit screen.
        startActivity(new Intent(this, ExitActivity.class));
        finish();
    }
}
