/*
 * Lists apps from AppRepository in a grid and opens the tapped one in WebActivity. onCreate first
 * imports the default open records, then reads an optional category and title from the intent. It
 * then sets up the toolbar and grid and fills the grid: without a category it shows the
 * repository's default apps, otherwise the apps of that category. Each tap passes the AppInfo as
 * an extra and logs a stats event with the app name.
 */
package com.chat.messenger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.messenger.stats.StatsManager;
import com.chat.messenger.data.AppRepository;
import com.chat.messenger.database.AppOpenRecordStore;
import com.chat.messenger.model.AppInfo;
import com.onechat.social.messager.R;

import java.util.List;

public class AllFreeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private AppGridAdapter adapter;
    private Toolbar toolbar;

    private String category = null;
    private String title = null;

    /**
     * Grid adapter that inflates its own item layout, so the resource id 0 handed to ArrayAdapter
     * is not used for views here.
     */
    static class AppGridAdapter extends ArrayAdapter<AppInfo> {

        public AppGridAdapter(Context context, List<AppInfo> apps) {
            super(context, 0, apps);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view keeps its ViewHolder in the tag, so the findViewById calls run only
            // when a view is first inflated.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.ms_free_item_layout, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            AppInfo item = getItem(position);
            // A null item leaves a recycled view showing whatever it displayed last.
            if (item != null) {
                holder.iconView.setImageResource(item.getIconRes());
                holder.nameView.setText(item.getAppName());
            }
            return view;
        }

        private class ViewHolder {
            private ImageView iconView;
            private TextView nameView;

            public ViewHolder(View view) {
                iconView = view.findViewById(R.id.free_icon);
                nameView = view.findViewById(R.id.free_name);
            }
        }
    }

    private void loadApps() {

        AppRepository repository = new AppRepository(this);
        List<AppInfo> list;
        // A null category and an empty one both take the default list.
        if (TextUtils.isEmpty(category)) {
            list = repository.getDefaultApps();
        } else {
            list = repository.getAppsByCategory(category, 0);
        }
        adapter = new AppGridAdapter(this, list);
        gridView.setAdapter(adapter);
    }

    private void initViews() {
        toolbar = findViewById(R.id.title_bar);
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_nav_back);
        toolbar.setNavigationOnClickListener(new AllFreeBackClickListener(this));
        setTitle(title);
        gridView = findViewById(R.id.free_apps_list);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppOpenRecordStore.getInstance(this).importDefaultRecords();
        setContentView(R.layout.ms_allfree_layout);
        // A missing or empty title falls back to the string resource; the title stays null only
        // when there is no intent.
        if (getIntent() != null) {
            category = getIntent().getStringExtra("extra_category");
            title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
            if (TextUtils.isEmpty(title)) {
                title = getResources().getString(R.string.ms_all_in_social_media);
            }
        }
        initViews();
        loadApps();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // adapter is set in loadApps, which onCreate runs right after initViews registers this
        // listener.
        if (adapter != null) {
            AppInfo openedApp = adapter.getItem(position);
            if (openedApp != null) {
                Intent intent = new Intent(this, WebActivity.class);
                // The chosen app goes to WebActivity as a whole object under this key.
                intent.putExtra("com.chat.messenger.intent.extra.APPINFO", openedApp);
                startActivity(intent);

                StatsManager statsManager = StatsManager.getInstance(this);
                // The event is logged after the start call, with the app name attached.
                statsManager.logEvent("list_click_free_app", openedApp.getAppName());
            }
        }
    }
}
