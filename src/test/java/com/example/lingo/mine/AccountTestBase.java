/*
 * Shared setup for the account tests: BackendServer starts before each test, and each activity
 * started through start() is recorded so closeActivities can close it afterwards. The helpers log
 * in through User.login and wait for a device, wait on an Observable's result, open the
 * LoginFragment, click a mine-list row by its title, and read a TextView's text.
 */
package com.example.lingo.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lingo.R;
import com.example.lingo.TestSupport;
import com.example.lingo.server.BackendServer;
import com.example.lingo.user.User;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Account tests run against the backend stand-in; activities they start are closed afterwards, so
 * none stays subscribed on EventBus.
 */
public abstract class AccountTestBase {
    /**
     * Controllers are kept in start order and closed in that order after each test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() {
        BackendServer.start();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : started) controller.close();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** A backend user with this name and password, logged in through User.login. */
    protected static void login(String name, String pwd) throws InterruptedException {
        // The user record is stored first so that User.login finds the account.
        BackendServer.insert("_User", Map.of("username", name, "password", pwd));
        // A one-element array lets the lambda set a flag that the wait can read.
        boolean[] done = {false};
        User.login(name, pwd, e -> done[0] = true);
        // The callback firing is not enough on its own; the wait also needs
        // User.getInstance().device to be set.
        TestSupport.waitUntil(() -> done[0] && User.getInstance().device != null);
    }

    /** The first answer of a backend call; its callbacks run on the main looper. */
    protected static <T> T await(Observable<T> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        // Each value emitted overwrites the reference, and the wait returns once any non-null
        // value has arrived.
        call.subscribe(result::set);
        TestSupport.waitUntil(() -> result.get() != null);
        return result.get();
    }

    protected LoginFragment openLogin(MineActivity mine) throws InterruptedException {
        mine.findViewById(R.id.mine_usr_login).performClick();
        // The fragment appears asynchronously, so the test waits for its tag before casting.
        TestSupport.waitUntil(() -> mine.getSupportFragmentManager().findFragmentByTag("LoginFragment") != null);
        return (LoginFragment) mine.getSupportFragmentManager().findFragmentByTag("LoginFragment");
    }

    protected static void clickRow(MineActivity mine, int titleId) {
        ListView list = mine.findViewById(R.id.mine_listView);
        // Rows are matched by comparing each MineListItem's text to the resource string, and the
        // first match is clicked. If nothing matches, an AssertionError naming the missing title
        // is thrown.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MineListItem) list.getAdapter().getItem(i)).text.equals(mine.getString(titleId))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no row " + mine.getString(titleId));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
