/*
 * Supplies lists of AppInfo entries from two sources: a fixed catalogue of web services held in
 * three parallel arrays (names, urls, iconResources) that share one index, and the launcher
 * activities the PackageManager reports as installed. getDefaultApps copies the whole catalogue,
 * and getAppsByCategory filters it through one of three name lists. getInstalledApps and
 * getSupportedApps turn launcher ResolveInfo results into entries, and getSupportedApps keeps only
 * packages listed in a string-array resource. Catalogue entries carry a URL summary, while
 * installed entries carry a package and activity name instead. The query and filter methods can
 * return null rather than an empty list.
 */
package com.chat.messenger.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.chat.messenger.model.AppInfo;
import com.onechat.social.messager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppRepository {

    /**
     * Every query method reads its PackageManager or resources from this context.
     */
    private Context context;

    /**
     * Icon for each catalogue entry. Index i here, in urls and in names describes the same
     * service, so any entry that is added, removed or moved must change in all three arrays at
     * once. getDefaultApps sizes its loop by this array.
     */
    public static final int[] iconResources = {

            R.drawable.mlk_facebook,
            R.drawable.mlk_twitter,
            R.drawable.mlk_instagram,
            R.drawable.mlk_snapchat,
            R.drawable.mlk_dailymotion,
            R.drawable.mlk_vk,
            R.drawable.mlk_pinterest,
            R.drawable.mlk_outlook,
            R.drawable.mlk_google_mail,
            R.drawable.mlk_quora,
            R.drawable.mlk_yahoo,
            R.drawable.mlk_aol,
            R.drawable.mlk_yandex,
            R.drawable.mlk_vine,
            R.drawable.mlk_badoo,
            R.drawable.mlk_flickr,
            R.drawable.mlk_9gag,
            R.drawable.mlk_google_plus,
            R.drawable.mlk_zoosk,
            R.drawable.mlk_vimeo,
            R.drawable.mlk_linkedin,
            R.drawable.mlk_flipboard,
            R.drawable.mlk_topface,
            R.drawable.mlk_myspace,
            R.drawable.mlk_thumbnail,
            R.drawable.mlk_tumblr,
            R.drawable.mlk_reddit,
            R.drawable.mlk_mailru,
            R.drawable.mlk_aaeaaq,
            R.drawable.mlk_buzzfeed,
            R.drawable.mlk_weheartit,
            R.drawable.mlk_yelp,
            R.drawable.mlk_sound_cloud,
            R.drawable.mlk_fandango,
            R.drawable.mlk_cyworld,
            R.drawable.mlk_digg,
            R.drawable.mlk_classmates_media,
            R.drawable.mlk_136e5a,
            R.drawable.mlk_oyybaf,
            R.drawable.mlk_lastfm,
            R.drawable.mlk_pyybafil,
            R.drawable.mlk_boxlogo,
            R.drawable.mlk_q4ybaf,
            R.drawable.mlk_33890,
            R.drawable.mlk_slack,
            R.drawable.mlk_netflix,
            R.drawable.mlk_medium,
            R.drawable.mlk_meetup,
            R.drawable.mlk_amazon,
            R.drawable.mlk_ebay,
            R.drawable.mlk_walmart,
            R.drawable.mlk_aliexpress,
            R.drawable.mlk_macys,
            R.drawable.mlk_bestbuy
    };

    /**
     * Web address for each catalogue entry, used as the AppInfo summary and kept aligned by index
     * with iconResources and names.
     */
    public static final String[] urls = {

            "https://m.facebook.com",
            "https://mobile.twitter.com",
            "https://www.instagram.com",
            "https://www.snapchat.com",
            "http://www.dailymotion.com",
            "https://m.vk.com",
            "https://www.pinterest.com",
            "https://outlook.live.com/owa/",
            "https://mail.google.com/mail/u/0/",
            "https://www.quora.com/",
            "https://messenger.yahoo.com/",
            "https://www.aol.com",
            "https://mail.yandex.com/",
            "https://vine.co/",
            "https://m.badoo.com",
            "http://www.flickr.com",
            "http://m.9gag.com",
            "https://plus.google.com/",
            "https://t.zoosk.com",
            "https://vimeo.com/",
            "https://www.linkedin.com",
            "https://flipboard.com/",
            "https://m.topface.com",
            "https://myspace.com/signin",
            "http://www.mocospace.com/",
            "http://iaskexpert.tumblr.com",
            "https://www.reddit.com/",
            "https://mail.ru/",
            "http://www.pof.com/",
            "https://www.buzzfeed.com/",
            "http://weheartit.com/",
            "https://m.yelp.com",
            "http://soundcloud.tumblr.com",
            "https://mobile.fandango.com",
            "http://m.cyworld.com",
            "http://digg.com/",
            "http://www.classmates.com/",
            "https://www.matchandtalk.com/",
            "https://touch.meetme.com",
            "https://www.last.fm/",
            "https://www.twoo.com/",
            "https://www.box.com",
            "https://m.ok.ru",
            "http://www2.wayn.com/",
            "https://slack.com/",
            "https://www.netflix.com",
            "https://medium.com/",
            "https://m.meetup.com",
            "https://www.amazon.com",
            "https://m.ebay.com",
            "https://m.walmart.com",
            "https://m.aliexpress.com",
            "https://m.macys.com",
            "http://m.bestbuy.com",

    };

    /**
     * Display name for each catalogue entry. These strings must line up with the other two arrays,
     * and they are also the keys the category lists are matched against, so spelling and case must
     * agree exactly.
     */
    public static final String[] names = {

            "Facebook",
            "Twitter",
            "Instagram",
            "Snapchat",
            "Dailymotion",
            "VK",
            "Pinterest",
            "Outlook",
            "Gmail",
            "Quora",
            "Yahoo Messenger",
            "Aol",
            "Yandex mail",
            "Vine",
            "Badoo",
            "Flickr",
            "9gag",
            "Google+",
            "Zoosk",
            "Vimeo",
            "Linkedin",
            "Flipboard",
            "Topface",
            "My space",
            "Mocospace",
            "Tumblr",
            "Reddit",
            "Mail.ru",
            "Plenty of fish",
            "Buzzfeed",
            "Weheartit",
            "Yelp",
            "Soundcloud",
            "Fandango",
            "Cyworld",
            "Digg",
            "Classmates",
            "Matchandtalk",
            "Meetme",
            "Last.fm",
            "Twoo",
            "Box",
            "Ok",
            "Wayn",
            "Slack",
            "Netflix",
            "Medium",
            "Meetup",
            "Amazon",
            "eBay",
            "Walmart",
            "Aliexpress",
            "Macy's",
            "Best Buy"
    };

    /**
     * Names returned for the "social" category. Each must equal a string in names, and a name not
     * found there is silently dropped. Order here has no effect, because results follow the order
     * of names.
     */
    private static final String[] socialNames = {
            "Facebook",
            "Twitter",
            "Instagram",
            "Snapchat",
            "VK",
            "Pinterest",
            "Outlook",
            "Gmail",
            "Quora",
            "Yahoo Messenger",
            "Yandex mail",
            "Badoo",
            "Flickr",
            "Google+",
            "Zoosk",
            "Linkedin",
            "Topface",
            "Mocospace",
            "Tumblr",
            "Reddit",
            "Mail.ru",
            "Plenty of fish",
            "Yelp",
            "Cyworld",
            "Classmates",
            "Matchandtalk",
            "Meetme",
            "Twoo",
            "Box",
            "Ok",
            "Slack",
            "Medium",
            "Meetup"
    };

    /**
     * Names for the "entertainment" category, matched against names the same way as the social
     * list.
     */
    private static final String[] entertainmentNames = {
            "Dailymotion",
            "Aol",
            "Vine",
            "9gag",
            "Vimeo",
            "Flipboard",
            "My space",
            "Buzzfeed",
            "Weheartit",
            "Soundcloud",
            "Fandango",
            "Digg",
            "Last.fm",
            "Wayn",
            "Netflix"
    };

    /**
     * Names for the "shopping" category.
     */
    private static final String[] shoppingNames = {
            "Amazon",
            "eBay",
            "Walmart",
            "Aliexpress",
            "Macy's",
            "Best Buy"
    };

    public AppRepository(Context context) {
        this.context = context;
    }

    /**
     * Builds an implicit MAIN/LAUNCHER intent, so the query returns one ResolveInfo per activity
     * shown in the launcher. A package with several such activities appears several times. Flags 0
     * applies no extra filtering.
     */
    private List<ResolveInfo> queryLauncherActivities() {
        PackageManager packageManager = this.context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return packageManager.queryIntentActivities(intent, 0);
    }

    /**
     * Walks the catalogue by index and builds one entry per service with its name, URL summary and
     * local drawable id; no package or entry name is set. It throws ArrayIndexOutOfBoundsException
     * if names or urls is shorter than iconResources.
     */
    public List<AppInfo> getDefaultApps() {
        List<AppInfo> resultList = new ArrayList<AppInfo>();
        for (int i = 0; i < iconResources.length; i++) {
            AppInfo entry = new AppInfo();
            entry.setAppName(names[i]);
            entry.setSummary(urls[i]);
            entry.setIconRes(iconResources[i]);
            resultList.add(entry);
        }
        return resultList;
    }

    /**
     * Returns null, not an empty list, when the query finds nothing, so callers must check for
     * null. Each launcher activity becomes one entry holding its label, package, activity class
     * name and icon, and repeated packages are kept.
     */
    public List<AppInfo> getInstalledApps() {
        List<ResolveInfo> list = queryLauncherActivities();

        if (list == null || list.isEmpty()) {
            return null;
        }

        PackageManager packageManager = this.context.getPackageManager();

        List<AppInfo> resultList = new ArrayList<AppInfo>();
        for (ResolveInfo info : list) {
            AppInfo entry = new AppInfo();
            // loadLabel returns a CharSequence that may carry styling; String.valueOf flattens it
            // to plain text.
            entry.setAppName(String.valueOf(info.loadLabel(packageManager)));
            entry.setPkgName(info.activityInfo.packageName);
            entry.setEntryName(info.activityInfo.name);
            // getIconResource gives an id inside the other app's resources, not this app's R, so
            // it must be loaded through that package's Resources. It is 0 when neither the
            // activity nor its application declares an icon.
            entry.setIconRes(info.activityInfo.getIconResource());
            resultList.add(entry);
        }

        return resultList;
    }

    /**
     * Runs the same scan as getInstalledApps but keeps only activities whose package name appears
     * in the default_support_app_list string-array resource. It returns null when there are no
     * launcher activities, but an empty list when some exist and none match.
     */
    public List<AppInfo> getSupportedApps() {
        List<ResolveInfo> list = queryLauncherActivities();
        if (list == null || list.isEmpty()) {
            return null;
        }

        List<String> supportAppPackages = Arrays.asList(
                this.context.getResources().getStringArray(R.array.default_support_app_list));

        PackageManager packageManager = this.context.getPackageManager();
        List<AppInfo> resultList = new ArrayList<AppInfo>();
        for (ResolveInfo info : list) {
            String pkgName = info.activityInfo.packageName;
            if (supportAppPackages == null || !supportAppPackages.contains(pkgName)) {
                continue;
            }
            AppInfo entry = new AppInfo();
            entry.setAppName(String.valueOf(info.loadLabel(packageManager)));
            entry.setPkgName(pkgName);
            entry.setEntryName(info.activityInfo.name);
            entry.setIconRes(info.activityInfo.getIconResource());
            resultList.add(entry);
        }

        return resultList;
    }

    /**
     * Picks one of the three name lists by an exact, case-sensitive category key; any other key,
     * including null, returns null. A maxCount of zero or less means no cap. Entries come out in
     * the order of names and are then cut to the cap. For example, "shopping" with maxCount 3
     * matches six names, suggestedCount becomes min(6, 3) = 3, and Amazon, eBay and Walmart are
     * returned.
     */
    public List<AppInfo> getAppsByCategory(String category, int maxCount) {
        List<AppInfo> resultList = new ArrayList<AppInfo>();
        String[] curCategory = null;
        if (TextUtils.equals(category, "social")) {
            curCategory = socialNames;
        } else if (TextUtils.equals(category, "entertainment")) {
            curCategory = entertainmentNames;
        } else if (TextUtils.equals(category, "shopping")) {
            curCategory = shoppingNames;
        }
        if (curCategory == null) {
            return null;
        }

        List<String> supportAppList = Arrays.asList(curCategory);
        int suggestedCount = supportAppList.size();

        if (maxCount > 0) {
            suggestedCount = Math.min(suggestedCount, maxCount);
        }

        for (int i = 0; i < names.length; i++) {
            if (isInList(names[i], supportAppList)) {
                AppInfo entry = new AppInfo();
                entry.setAppName(names[i]);
                entry.setSummary(urls[i]);
                entry.setIconRes(iconResources[i]);
                resultList.add(entry);
            }
        }

        // subList returns a view backed by resultList rather than a separate list. When the list
        // does not exceed the cap, the full list is returned.
        return resultList.size() > suggestedCount ? resultList.subList(0, suggestedCount) : resultList;
    }

    /**
     * Reports whether list holds an element equal to str. Any exception thrown by contains is
     * treated as not found.
     */
    private boolean isInList(String str, List<String> list) {
        try {
            return list.contains(str);
        } catch (Exception e) {
            return false;
        }
    }
}
