/*
 * A process-wide singleton, created at class load, that reads device and version facts on demand
 * and holds session state that other code sets and reads. Device values come from Build, the
 * package manager and DevicesUtil through the application context. The ignored update version
 * lives in SharedpreferencesHelper, so it outlasts the process. The sticker methods are
 * synchronized, and their setters keep the add placeholder at index 0; the other lists and fields
 * have no locking. The user role and the subscription flag derive from the last profile given to
 * setCurrentUser, and fall back to defaults until one is set.
 */
package com.mibenia.leyan.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mibenia.leyan.ChangXiangApp;
import com.mibenia.leyan.model.EmoticonItem;
import com.mibenia.leyan.model.KeFuServiceEntity;
import com.mibenia.leyan.model.MySubscription;
import com.mibenia.leyan.user.UserInfo;
import com.mibenia.leyan.utils.DevicesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app knows about the device, the installed version and the logged-in user's session:
 * stickers, customer-service agents, own subscription account, role and phone.
 */
public class AppInfo {
    /**
     * Built at class load, so getInstance needs no locking and never returns null.
     */
    private static final AppInfo INSTANCE = new AppInfo();

    /** Index 0 is the placeholder of the sticker tab's "add" cell. */
    private final List<EmoticonItem> emoticonItems = new ArrayList<>();
    /**
     * Final and refilled in place, so a list obtained from the getter reflects later updates.
     */
    private final List<KeFuServiceEntity> keFuServiceEntities = new ArrayList<>();
    private MySubscription mySubscription;
    private String myPortrait = "";
    /**
     * The database model's UserInfo, distinct from the imported user.UserInfo that getUserId
     * reads.
     */
    private com.mibenia.leyan.db.model.UserInfo currentUser;
    private boolean top;
    /**
     * Starts empty, and setPhone turns null into "", so getPhone never returns null.
     */
    private String phone = "";

    private AppInfo() {
        // Seeds the placeholder before any real sticker arrives.
        emoticonItems.add(new EmoticonItem());
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return ChangXiangApp.getApplication();
    }

    public String getAppVersion() {
        try {
            // Falls back to 1.0.0 when versionName is null or empty, or when the lookup throws,
            // such as for a missing package.
            String name = context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
            return TextUtils.isEmpty(name) ? "1.0.0" : name;
        } catch (Exception e) {
            return "1.0.0";
        }
    }

    public String getIMEI() {
        return DevicesUtil.getIMEIDeviceId(context());
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    public String getUserId() {
        return UserInfo.getInstance().getUserId();
    }

    /** A user is "first" while no account is logged in: nothing of theirs is set up yet. */
    public boolean isFirstUser(String userId) {
        // Example: isFirstUser(getUserId()) is true while the stored id is null or empty.
        return TextUtils.isEmpty(userId);
    }

    public String getIgnoreVersion() {
        // Stored under the key IGNORE_VERSION, which setIgnoreVersion writes, so the choice
        // survives restarts.
        return SharedpreferencesHelper.getInstance().getString("IGNORE_VERSION");
    }

    public void setIgnoreVersion(String version) {
        SharedpreferencesHelper.getInstance().write("IGNORE_VERSION", version);
    }

    public synchronized List<EmoticonItem> getEmoticonItems() {
        // Returns the live list, not a copy, with the empty add cell at index 0.
        return emoticonItems;
    }

    /** Replaces the stickers; the placeholder stays at index 0. */
    public synchronized void setEmoticonItems(List<EmoticonItem> items) {
        // Removes everything after index 0: a placeholder plus five stickers shrinks to size 1,
        // then the new items follow. A null input leaves only the placeholder.
        emoticonItems.subList(1, emoticonItems.size()).clear();
        if (items != null) {
            emoticonItems.addAll(items);
        }
    }

    public synchronized void addEmoticonItems(List<EmoticonItem> items) {
        if (items != null) {
            // Appends after the existing stickers without removing any, so passing the same items
            // twice lists them twice.
            emoticonItems.addAll(items);
        }
    }

    public List<KeFuServiceEntity> getKeFuServiceEntities() {
        return keFuServiceEntities;
    }

    public void setKeFuServiceEntities(List<KeFuServiceEntity> list) {
        // Clears and refills the same list; null leaves it empty.
        keFuServiceEntities.clear();
        if (list != null) {
            keFuServiceEntities.addAll(list);
        }
    }

    public MySubscription getMySubscription() {
        return mySubscription;
    }

    public void setMySubscription(MySubscription mySubscription) {
        this.mySubscription = mySubscription;
    }

    public String getMyPortrait() {
        return myPortrait;
    }

    public void setMyPortrait(String myPortrait) {
        this.myPortrait = myPortrait;
    }

    /** The logged-in user's profile as last loaded from the server. */
    public void setCurrentUser(com.mibenia.leyan.db.model.UserInfo user) {
        this.currentUser = user;
    }

    public int getUserRole() {
        // Gives 0 while no profile has been set.
        return currentUser == null ? 0 : currentUser.getUserRole();
    }

    /** The phone number the chat's phone plugin dials: the private chat partner's, set when the chat opens. */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone == null ? "" : phone;
    }

    /** Whether the user owns a subscription account. */
    public boolean getSubscribe() {
        // True only when a profile is set and its subscribe value equals 1.
        return currentUser != null && currentUser.getSubscribe() == 1;
    }

    /** Whether the conversations' top states have been loaded from the server, so top events apply. */
    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
