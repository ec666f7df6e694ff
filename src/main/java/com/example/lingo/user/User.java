/*
 * Keeps one process-wide copy of the logged-in account's fields and of this device's Device
 * record, including the trial seconds left. Login, sign-up and third-party login share one
 * observer: it makes the result the current user, copies its fields, starts fetchUserInfo and then
 * reports success. fetchUserInfo reloads the user, then fetchDevice finds or creates the Device
 * object, links it to the user, saves it only when something changed, and posts a
 * LoginRefreshEvent. Every path through fetchDevice ends with that event, so listeners should read
 * these fields only after it arrives.
 */
package com.example.lingo.user;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.example.lingo.mine.LoginFragment;
import com.example.lingo.utils.DeviceUtil;
import com.tapsdk.lc.LCException;
import com.tapsdk.lc.LCObject;
import com.tapsdk.lc.LCQuery;
import com.tapsdk.lc.LCUser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The account of this app: the backend's current user and this device's "Device" object, which
 * holds the trial time left (freeTime, seconds).
 */
public class User {
    private static final String TAG = "User";
    /** Trial time a new device starts with, in seconds. */
    private static final int START_FREE_TIME = 600;

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls build only
     * one instance.
     */
    private static User instance;

    /**
     * These fields hold empty strings, or null and 0, until setUser and setDevice fill them.
     */
    public String userId = "";
    public String username = "";
    public String nickname = "";
    public String logoUrl = "";
    public int freeTime;
    public Date vipEndDate;
    /**
     * The backend Device object for this installation. It is set only after a successful fetch or
     * save, and logout does not clear it.
     */
    public LCObject device;

    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
            // Seeds the fields from the SDK's cached current user without a network call; device
            // and freeTime stay unset until fetchUserInfo runs.
            instance.setUser(LCUser.getCurrentUser());
        }
        return instance;
    }

    public boolean getVip() {
        // A null end date means not VIP. An end date equal to or before now also counts as
        // expired.
        return vipEndDate != null && vipEndDate.after(new Date());
    }

    public boolean getLogin() {
        // Asks the SDK rather than checking userId, so it reflects logIn and logOut immediately.
        return LCUser.getCurrentUser() != null;
    }

    /**
     * True when someone is logged in; otherwise shows the login dialog.
     */
    public static boolean checkAndLogin(FragmentActivity activity) {
        if (getInstance().getLogin()) {
            return true;
        }
        // Returns false at once; the outcome of the login dialog arrives later and does not pass
        // through this call.
        new LoginFragment().show(activity.getSupportFragmentManager(), "LoginFragment");
        return false;
    }

    public static void login(String name, String pwd, Callback cb) {
        LCUser.logIn(name, pwd).subscribe(loginObserver(cb));
    }

    public static void register(String name, String pwd, Callback cb) {
        LCUser user = new LCUser();
        user.setUsername(name);
        user.setPassword(pwd);
        user.signUpInBackground().subscribe(loginObserver(cb));
    }

    public static void thirdLogin(Map<String, Object> authData, String platform, Callback cb) {
        LCUser.loginWithAuthData(authData, platform).subscribe(loginObserver(cb));
    }

    /**
     * The device and its trial time stay; only the account goes.
     */
    public static void logout() {
        LCUser.logOut();
        // Clears the cached account fields but leaves device and freeTime, so the trial time keeps
        // showing after logout.
        getInstance().setUser(null);
        EventBus.getDefault().post(new LoginRefreshEvent());
    }

    /**
     * Reloads the current user from the backend, then finds (or makes) this device's Device
     * object and links it to the user; posts LoginRefreshEvent at the end.
     */
    public void fetchUserInfo() {
        LCUser current = LCUser.getCurrentUser();
        // With nobody logged in, the fields are cleared and the device is still loaded, so a
        // logged-out user gets trial time too.
        if (current == null) {
            setUser(null);
            fetchDevice(null);
            return;
        }
        // In RxJava, onError and onComplete are mutually exclusive, so fetchDevice runs exactly
        // once on either path. After an error it runs with the fields from before the reload.
        current.fetchInBackground().subscribe(new Observer<LCObject>() {
            public void onSubscribe(Disposable d) {}
            public void onNext(LCObject object) {
                setUser(current);
            }
            public void onError(Throwable e) {
                Log.e(TAG, "fetchUserInfo: " + e.getMessage());
                fetchDevice(current);
            }
            public void onComplete() {
                fetchDevice(current);
            }
        });
    }

    private void setUser(LCUser user) {
        // Strings fall back to "" through nonNull and the VIP date to null, so a null user clears
        // every account field.
        userId = user == null ? "" : nonNull(user.getObjectId());
        username = user == null ? "" : nonNull(user.getUsername());
        nickname = user == null ? "" : nonNull(user.getString("nickname"));
        logoUrl = user == null ? "" : nonNull(user.getString("logo"));
        vipEndDate = user == null ? null : user.getDate("vipEndDate");
    }

    private void fetchDevice(LCUser user) {
        String deviceId = DeviceUtil.INSTANCE.getDeviceId();
        LCQuery<LCObject> query = new LCQuery<>("Device");
        query.whereEqualTo("deviceId", deviceId);
        // Only the first Device with this id is used, even if several exist.
        query.limit(1);
        query.findInBackground().subscribe(new Observer<List<LCObject>>() {
            public void onSubscribe(Disposable d) {}
            public void onNext(List<LCObject> objects) {
                LCObject found = objects.isEmpty() ? null : objects.get(0);
                boolean changed = false;
                if (found == null) {
                    // A device not seen before gets a new record with the starting 600-second
                    // trial.
                    found = new LCObject("Device");
                    found.put("deviceId", deviceId);
                    found.put("freeTime", START_FREE_TIME);
                    changed = true;
                }
                LCObject linked = found.getLCObject("user");
                // Links or relinks the device when a user is logged in and the stored link is
                // missing or points to another user. With no user, the existing link is left as it
                // is.
                if (user != null && (linked == null || !user.getObjectId().equals(linked.getObjectId()))) {
                    found.put("user", user);
                    changed = true;
                }
                // Nothing new to store, so the found record is used without a save.
                if (!changed) {
                    setDevice(found);
                    return;
                }
                // found is reassigned above, so it cannot be captured by the inner observer; this
                // final copy can.
                LCObject toSave = found;
                toSave.saveInBackground().subscribe(new Observer<LCObject>() {
                    public void onSubscribe(Disposable d) {}
                    public void onNext(LCObject saved) {
                        setDevice(toSave);
                    }
                    public void onError(Throwable e) {
                        Log.e(TAG, "save device: " + e.getMessage());
                        // A failed save still posts the event so listeners stop waiting, but
                        // device and freeTime keep their earlier values.
                        EventBus.getDefault().post(new LoginRefreshEvent());
                    }
                    public void onComplete() {}
                });
            }
            public void onError(Throwable e) {
                Log.e(TAG, "fetch device: " + e.getMessage());
                // A failed lookup also ends with the event, leaving the previous device values in
                // place.
                EventBus.getDefault().post(new LoginRefreshEvent());
            }
            public void onComplete() {}
        });
    }

    private void setDevice(LCObject found) {
        device = found;
        // freeTime comes from the saved or found record. For a newly created device this is 600.
        freeTime = found.getInt("freeTime");
        EventBus.getDefault().post(new LoginRefreshEvent());
    }

    private static String nonNull(String s) {
        // Turns both null and "" into "", so the fields never hold null.
        return TextUtils.isEmpty(s) ? "" : s;
    }

    private static Observer<LCUser> loginObserver(Callback cb) {
        return new Observer<LCUser>() {
            public void onSubscribe(Disposable d) {}
            public void onNext(LCUser user) {
                // Sign-up does not make the new user current by itself.
                LCUser.changeCurrentUser(user, true);
                // The fields are filled from the login result at once, before fetchUserInfo's
                // reload finishes.
                getInstance().setUser(user);
                getInstance().fetchUserInfo();
                // Success is reported right after fetchUserInfo starts, so device data may still
                // be loading when the callback runs.
                cb.onResult(null);
            }
            public void onError(Throwable e) {
                // Every failure reaches the callback as an LCException; other throwables are
                // wrapped.
                cb.onResult(e instanceof LCException ? (LCException) e : new LCException(e));
            }
            public void onComplete() {}
        };
    }
}
