/*
 * Builds a popup menu of five fixed rows (clear data, add app, free apps, notification toggle,
 * about), shows it near the top-right of the screen and handles row taps by list position. The
 * order of the strings added in the constructor sets the positions, and both onItemClick and
 * MenuAdapter.getView branch on those same indices, so reordering rows means changing all three
 * places. Red-dot badges on rows 1 to 3 come from boolean preferences that default to true. A tap
 * clears that row's flag, and getView reads the flags each time it binds a row. Clear data and add
 * app are passed to an optional MenuCallback, while the other rows start activities or switch the
 * notification themselves.
 */
package com.chat.messenger.menu;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.chat.messenger.activity.AboutActivity;
import com.chat.messenger.activity.AllFreeActivity;
import com.chat.messenger.data.LaunchTracker;
import com.chat.messenger.util.AppUtils;
import com.onechat.social.messager.R;

import java.util.ArrayList;
import java.util.List;

public class MainMenuPopup implements AdapterView.OnItemClickListener {

    private Context context;
    private PopupWindow popup;
    private ListView listView;

    /**
     * Index in this list is the row position used by onItemClick and MenuAdapter: 0 clear data, 1
     * add app, 2 free apps, 3 notification, 4 about.
     */
    private List<String> menuItems = null;
    /**
     * May stay null, in which case tapping clear data or add app only dismisses the menu.
     */
    private MenuCallback callback;

    public MainMenuPopup(Context context) {
        this.context = context;
        popup = new PopupWindow(this.context);
        View menu = LayoutInflater.from(this.context).inflate(R.layout.ms_main_menu_popupwindow, null);
        popup.setContentView(menu);
        listView = menu.findViewById(R.id.menu_more_list);
        menuItems = new ArrayList<>();
        menuItems.add(context.getResources().getString(R.string.ms_clear_data));
        menuItems.add(context.getResources().getString(R.string.ms_add_app));
        menuItems.add(context.getResources().getString(R.string.ms_free_apps));
        menuItems.add(context.getResources().getString(R.string.ms_notification));
        menuItems.add(context.getResources().getString(R.string.ms_about));

        listView.setAdapter(new MenuAdapter(this.context, menuItems));
        // The popup object is its own item click listener, so every row tap lands in onItemClick
        // below.
        listView.setOnItemClickListener(this);
    }

    public void showMenu(View parentView) {
        // Width comes from a fixed dimension resource, while the height wraps the list.
        int width = context.getResources().getDimensionPixelOffset(R.dimen.dp_224);

        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_white_shadow));
        popup.setWidth(width);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        // Focusable plus outside-touchable with a background drawable lets a touch outside the
        // popup dismiss it.
        popup.setOutsideTouchable(true);
        int[] location = new int[2];
        parentView.getLocationOnScreen(location);
        int dimens = context.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        // With RIGHT gravity the x offset is measured in from the screen's right edge, so the menu
        // sits dp_4 from that edge and dp_4 below the on-screen top of parentView (location[1]).
        popup.showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT, dimens, location[1] + dimens);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            dismissMenu();
            if (null != callback) {
                callback.onClearData();
            }
        } else if (position == 1) {
            dismissMenu();
            // The badge flag is cleared once and only written while it is still true; the badge
            // disappears the next time getView binds the row.
            if (AppUtils.getBoolean(context, "pref_menu_addapp_red", true))
                AppUtils.putBoolean(context, "pref_menu_addapp_red", false);
            if (null != callback) {
                callback.onAddApp();
            }
        } else if (position == 2) {
            dismissMenu();
            if (AppUtils.getBoolean(context, "pref_menu_freeapp_red", true))
                AppUtils.putBoolean(context, "pref_menu_freeapp_red", false);

            Intent intent = new Intent(context, AllFreeActivity.class);
            context.startActivity(intent);
        } else if (position == 3) {
            // The notification row keeps the popup open and flips the Switch itself, since the
            // adapter makes the Switch unclickable so the tap reaches here.
            Switch toggle = view.findViewById(R.id.menu_switch);
            boolean isOpen = toggle.isChecked();
            toggle.setChecked(!(isOpen));
            AppUtils.putBoolean(context, "pref_show_notification", !(isOpen));
            if (AppUtils.getBoolean(context, "pref_menu_notification_red", true))
                AppUtils.putBoolean(context, "pref_menu_notification_red", false);
            // Hides the badge on the row already on screen, because the adapter is not asked to
            // rebind.
            view.findViewById(R.id.menu_red_point).setVisibility(View.GONE);

            LaunchTracker launchTracker = new LaunchTracker(context);
            // Reads back the value just stored to choose between showing and cancelling the
            // notification.
            if (AppUtils.getBoolean(context, "pref_show_notification")) {
                launchTracker.showNotification();
            } else {
                launchTracker.cancelNotification();
            }
        } else {
            dismissMenu();
            Intent intent = new Intent(context, AboutActivity.class);
            context.startActivity(intent);
        }
    }

    private void dismissMenu() {
        // Skips the call when the popup is absent or already hidden, so each tap handler can call
        // this freely.
        if (null != popup && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void setCallback(MenuCallback callback) {
        this.callback = callback;
    }

    /**
     * Resource id 0 is passed because getView inflates its own row layout instead of using
     * ArrayAdapter's default view.
     */
    private static class MenuAdapter extends ArrayAdapter<String> {

        public MenuAdapter(Context context, List<String> menu) {
            super(context, 0, menu);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored as the view tag, which saves the
            // findViewById lookups.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.ms_main_menu_list_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(getItem(position));

            // Every optional part is reset for each bind, because a recycled view may still show
            // another row's badge, description, arrow or switch.
            holder.redPoint.setVisibility(View.GONE);
            if (position == 1) {
                if (AppUtils.getBoolean(getContext(), "pref_menu_addapp_red", true)) {
                    holder.redPoint.setVisibility(View.VISIBLE);
                }
            }
            if (position == 2) {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(R.string.ms_no_install_required);
                holder.moreRight.setVisibility(View.VISIBLE);

                if (AppUtils.getBoolean(getContext(), "pref_menu_freeapp_red", true)) {
                    holder.redPoint.setVisibility(View.VISIBLE);
                }
            } else {
                holder.desc.setVisibility(View.GONE);
                holder.moreRight.setVisibility(View.GONE);
            }
            if (position == 3) {
                holder.toggle.setVisibility(View.VISIBLE);
                // Shows the stored notification preference, and is shown as off when it has never
                // been set.
                holder.toggle.setChecked(AppUtils.getBoolean(getContext(), "pref_show_notification", false));
                // Left unclickable so the row tap goes to onItemClick, which toggles the switch
                // and saves the preference.
                holder.toggle.setClickable(false);

                if (AppUtils.getBoolean(getContext(), "pref_menu_notification_red", true))
                    holder.redPoint.setVisibility(View.VISIBLE);
            } else {
                holder.toggle.setVisibility(View.GONE);
            }

            if (view instanceof ViewGroup) {
                ViewGroup vGroup = (ViewGroup) view;
                // Stops the Switch from taking focus, which would otherwise keep the ListView row
                // from getting item clicks.
                vGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
            return view;
        }

        class ViewHolder {
            TextView title, desc;
            ImageView redPoint, moreRight;
            Switch toggle;
            public ViewHolder(View v) {
                title = v.findViewById(R.id.menu_actions_title);
                desc = v.findViewById(R.id.menu_actions_des);
                redPoint = v.findViewById(R.id.menu_red_point);
                moreRight = v.findViewById(R.id.menu_more_right);
                toggle = v.findViewById(R.id.menu_switch);
            }
        }
    }

    /**
     * Implemented by the host for the two actions the popup does not carry out itself.
     */
    public interface MenuCallback {
        void onClearData();
        void onAddApp();
    }
}
