/*
 * Dialog for picking an installed app by name. Each edit of the text field is debounced on the
 * handler, and then run starts a background SearchAppsTask. The task keeps installed apps whose
 * names contain the text, ignoring case, and that are not in the open-record store; its result
 * replaces the grid contents, leaving out this app's own package. Tapping a cell moves the
 * selection, and Add dismisses the dialog and passes the selected app to the listener. The search
 * row dismisses the dialog and opens AddAppActivity with the typed text, and dismissal drops any
 * pending or running search.
 */
package com.chat.messenger.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.messenger.activity.AddAppActivity;
import com.chat.messenger.data.AppRepository;
import com.chat.messenger.database.AppOpenRecordStore;
import com.chat.messenger.util.Logger;
import com.chat.messenger.model.AppInfo;
import com.onechat.social.messager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class AddAppDialog extends Dialog implements View.OnClickListener, TextWatcher, Runnable, AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {
    private AppGridAdapter adapter;
    private View addButton;
    private View cancelButton;
    private EditText editText;
    /**
     * Main-thread handler made in onCreate; the dialog posts itself on it as the delayed search
     * Runnable.
     */
    private Handler handler;
    private GridView gridView;
    private AddAppListener listener;
    /**
     * Latest text from the field, kept for the search row click.
     */
    private String query;
    private View searchGoogleLayout;
    /**
     * The app whose cell shows the mark and which Add hands over; cell taps and each search with
     * results change it.
     */
    private AppInfo selectedApp;
    /**
     * The search in flight, kept so that a newer search or a dismissal can cancel it; null after
     * dismissal.
     */
    private SearchAppsTask searchTask;

    /**
     * Receives the chosen app when Add is tapped; registered through setListener.
     */
    public interface AddAppListener {
        void onAppSelected(AppInfo appInfo);
    }

    /**
     * Grid adapter that shows an icon, a name and a selection mark for each app, reading
     * selectedApp from the enclosing dialog.
     */
    private class AppGridAdapter extends ArrayAdapter<AppInfo> {
        private PackageManager packageManager;

        class ViewHolder {
            TextView nameView;
            ImageView indicatorView;
            ImageView logoView;
        }

        public AppGridAdapter(Context context, List<AppInfo> appInfos) {
            // Resource id 0 is passed because getView inflates its own item layout.
            super(context, 0, appInfos);
            this.packageManager = context.getPackageManager();
        }

        private Drawable loadIcon(AppInfo appInfo) {
            try {
                // The application icon is tried first, and the entry activity's icon only when
                // that returns null; any exception, such as an unknown package, is logged and
                // leaves the cell without an icon.
                Drawable icon = this.packageManager.getApplicationIcon(appInfo.getPkgName());
                if (icon != null) {
                    return icon;
                }
                return this.packageManager.getActivityIcon(new ComponentName(appInfo.getPkgName(), appInfo.getEntryName()));
            } catch (Exception e) {
                Logger.error("taugin", "error : " + e);
                return null;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells keep their ViewHolder in the tag, so the three child lookups happen
            // only once for each inflated cell.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.ms_add_app_grid_item, null);
                holder = new ViewHolder();
                holder.logoView = convertView.findViewById(R.id.app_logo);
                holder.indicatorView = convertView.findViewById(R.id.select_indicator);
                holder.nameView = convertView.findViewById(R.id.app_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AppInfo appInfo = getItem(position);
            if (appInfo != null) {
                holder.logoView.setImageDrawable(loadIcon(appInfo));
                holder.nameView.setText(appInfo.getAppName());
                // The mark is matched by package name. Every other cell hides it explicitly,
                // because a recycled view may still show it from an earlier position.
                if (AddAppDialog.this.selectedApp == null || !TextUtils.equals(AddAppDialog.this.selectedApp.getPkgName(), appInfo.getPkgName())) {
                    holder.indicatorView.setVisibility(View.GONE);
                } else {
                    holder.indicatorView.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }

    /**
     * Runs the name search off the main thread and publishes the matches to the grid on the main
     * thread.
     */
    private class SearchAppsTask extends AsyncTask<String, Void, List<AppInfo>> {

        @Override
        protected List<AppInfo> doInBackground(String... params) {
            // Exactly one non-empty keyword is required; otherwise null is returned and
            // onPostExecute leaves the grid empty.
            if (params == null || params.length != 1 || TextUtils.isEmpty(params[0])) {
                return null;
            }
            String keywords = params[0];
            Logger.debug("taugin", "keywords : " + keywords);
            List<AppInfo> appInfos = new AppRepository(AddAppDialog.this.getContext()).getInstalledApps();
            List<AppInfo> openedInfos = AppOpenRecordStore.getInstance(AddAppDialog.this.getContext()).queryRecords();
            if (appInfos == null || appInfos.isEmpty()) {
                return null;
            }
            // An app is kept when its name matches and its package is not already in the open
            // records; an empty record list excludes nothing.
            List<AppInfo> matchedApps = new ArrayList<>();
            for (AppInfo appInfo : appInfos) {
                if (matchesKeyword(appInfo, keywords) && !containsPackage(openedInfos, appInfo)) {
                    matchedApps.add(appInfo);
                }
            }
            return matchedApps;
        }

        private boolean matchesKeyword(AppInfo appInfo, String keyword) {
            if (appInfo == null) {
                return false;
            }
            if (TextUtils.isEmpty(keyword)) {
                return false;
            }
            if (TextUtils.isEmpty(appInfo.getAppName())) {
                return false;
            }
            // Case-insensitive substring test: the name Messenger with keyword SEN gives index 3,
            // so it matches, while a null or empty name never matches.
            if (appInfo.getAppName().toLowerCase().indexOf(keyword.toLowerCase()) > -1) {
                return true;
            }
            return false;
        }

        private boolean containsPackage(List<AppInfo> appInfos, AppInfo appInfo) {
            // A null or empty record list means no package is present; a null app counts as
            // present, which keeps it out of the results.
            if (appInfos == null || appInfos.isEmpty()) {
                return false;
            }
            if (appInfo == null) {
                return true;
            }
            for (AppInfo a : appInfos) {
                // Compared by package name only; null entries in the list are skipped.
                if (a != null && TextUtils.equals(a.getPkgName(), appInfo.getPkgName())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(List<AppInfo> result) {
            // Cleared even for an empty result, so an older result never outlives a newer search.
            if (AddAppDialog.this.adapter != null) {
                AddAppDialog.this.adapter.clear();
            }
            if (!(result == null || result.isEmpty())) {
                if (AddAppDialog.this.adapter != null) {
                    for (AppInfo appInfo : result) {
                        // the own app is never offered
                        if (appInfo != null && !TextUtils.equals(appInfo.getPkgName(), AddAppDialog.this.getOwnPackageName())) {
                            AddAppDialog.this.adapter.add(appInfo);
                        }
                    }
                }
            }
            // The count after filtering decides the state: the grid is shown and Add is enabled
            // and blue, or the grid is hidden and Add is disabled.
            boolean hasResult = AddAppDialog.this.adapter.getCount() > 0;
            if (hasResult) {
                // The first offered app is preselected so Add works without tapping a cell.
                AddAppDialog.this.selectedApp = AddAppDialog.this.adapter.getItem(0);
            }
            AddAppDialog.this.gridView.setVisibility(hasResult ? View.VISIBLE : View.GONE);
            AddAppDialog.this.addButton.setEnabled(hasResult);
            AddAppDialog.this.addButton.setBackgroundResource(hasResult ? R.drawable.btn_blue_button_bg : R.drawable.btn_white_pressed);
        }
    }

    public AddAppDialog(Context context) {
        super(context);
    }

    /**
     * Returns null if the name cannot be read, and TextUtils.equals then excludes only apps with a
     * null package name.
     */
    private String getOwnPackageName() {
        try {
            return getContext().getPackageName();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.query = s.toString();
        // The search row needs some text to act on.
        this.searchGoogleLayout.setEnabled(!TextUtils.isEmpty(this.query));
        // debounce: search starts 500 ms after the last edit
        this.handler.removeCallbacks(this);
        // Example: keys a and b typed 200 ms apart; the second edit removes the first post, so a
        // single search for ab runs 700 ms after the first key.
        this.handler.postDelayed(this, 500);
    }

    @Override
    public void onClick(View view) {
        // Every button dismisses first, which also cancels any search through onDismiss.
        if (view.getId() == R.id.cancel) {
            dismiss();
        } else if (view.getId() == R.id.add) {
            dismiss();
            if (this.listener != null) {
                // Add is enabled only after a search with results, and that search also sets
                // selectedApp.
                this.listener.onAppSelected(this.selectedApp);
            }
        } else if (view.getId() == R.id.search_google_layout) {
            dismiss();
            // The activity receives the typed text as EXTRA_TEXT; with empty text nothing is
            // started.
            if (!TextUtils.isEmpty(this.query)) {
                Intent intent = new Intent(getContext(), AddAppActivity.class);
                intent.putExtra(Intent.EXTRA_TEXT, this.query);
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ms_add_app_dialog);
        adjustWidth();
        // The handler must exist before the text watcher is attached in initViews, and the grid
        // must be found there before initAdapter attaches to it.
        this.handler = new Handler();
        initViews();
        initAdapter();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A pending delayed search is dropped, and cancel(true) keeps onPostExecute from running,
        // so a late result never fills the closed dialog.
        this.handler.removeCallbacks(this);
        if (this.searchTask != null) {
            this.searchTask.cancel(true);
            this.searchTask = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.adapter != null) {
            // The tapped item becomes the selection, and the redraw moves the mark to its cell.
            this.selectedApp = this.adapter.getItem(position);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void run() {
        // An older search is canceled so that its result cannot overwrite this one.
        if (this.searchTask != null) {
            this.searchTask.cancel(true);
        }
        String keywords = this.editText.getEditableText().toString();
        this.searchTask = new SearchAppsTask();
        // Runs on its own thread pool, with the field text as the single keyword.
        this.searchTask.executeOnExecutor(Executors.newCachedThreadPool(), keywords);
    }

    private void initAdapter() {
        // Starts empty; only onPostExecute fills it.
        this.adapter = new AppGridAdapter(getContext(), new ArrayList<>());
        this.gridView.setAdapter(this.adapter);
    }

    private void initViews() {
        setOnDismissListener(this);
        this.gridView = findViewById(R.id.add_app_gv);
        this.editText = findViewById(R.id.edit);
        this.searchGoogleLayout = findViewById(R.id.search_google_layout);
        this.cancelButton = findViewById(R.id.cancel);
        this.addButton = findViewById(R.id.add);
        this.gridView.setOnItemClickListener(this);
        this.editText.addTextChangedListener(this);
        this.searchGoogleLayout.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        // The search row and Add stay disabled until there is text or a result.
        this.searchGoogleLayout.setEnabled(false);
        this.addButton.setEnabled(false);
    }

    private void adjustWidth() {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 95% of the screen width, truncated; a 720 px screen gives 684.
        lp.width = (int) (displayMetrics.widthPixels * 0.95d);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    public void setListener(AddAppListener listener) {
        this.listener = listener;
    }
}
