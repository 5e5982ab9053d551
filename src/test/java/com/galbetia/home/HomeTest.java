/*
 * Drives HomeActivity through a Phone under Robolectric to check the tab bar, the version-update
 * flow, the deadline reminder popup, the privacy prompt, the task and mine tabs, and exiting with
 * two backs. Each test either logs a user in or opens HomeActivity directly, then sends text
 * commands such as "tap …", "row …" or "loadmore …". It polls with waitUntil because screens fill
 * from server replies in the background. The shown, rows and text helpers read from whatever is on
 * top, so they assume HomeActivity is there. Tests that start the app several times shut the phone
 * down in between, and tearDown shuts it after every test.
 */
package com.galbetia.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galbetia.R;
import com.galbetia.Screens;
import com.galbetia.Users;
import com.galbetia.activity.ChangePassActivity;
import com.galbetia.activity.MeDataActivity;
import com.galbetia.activity.NewPeopleTutorialsActivity;
import com.galbetia.activity.SetInfoActivity;
import com.galbetia.activity.TaskDoingActivity;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.activity.login.LoginActivity;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.device.Phone;
import com.galbetia.dialog.VersionUpdateDialog;
import com.galbetia.fragment.home.HomeFragment;
import com.galbetia.fragment.mine.MineFragment;
import com.galbetia.fragment.task.TaskFragment;
import com.galbetia.standin.StandInServer;
import com.galbetia.utils.TextDialog;
import com.magic.common.util.PreferenceHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen: its tabs, the version check, reminders, the privacy prompt, task and mine tabs, exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The Robolectric application, used here to build intents, read string resources and find the
     * external files folders the app writes into.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new HomeTest for each test method, so each test gets its own Phone.
     */
    private final Phone phone = Users.newPhone();

    /** Collects the EventBus events the app posts. */
    public static final class Events {
        /**
         * Event codes in arrival order, with duplicates kept, so contains() tells whether an event
         * arrived at all since the last clear().
         */
        final List<Integer> seen = new ArrayList<>();

        /**
         * The test reads seen right after a tap without waiting, so it relies on events posted by
         * that tap being delivered on the main thread before the command returns.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(EventBusBean bean) {
            seen.add(bean.getEvent());
        }
    }

    /**
     * Runs after failed tests too, so a failing test still shuts its phone down.
     */
    @After
    public void tearDown() {
        phone.shutdown();
    }

    /**
     * Returns the first fragment in HomeActivity's fragment manager that is not hidden, or null if
     * every fragment is hidden; the tests take that as the current tab. It throws
     * ClassCastException if another activity is on top.
     */
    private Fragment shown() {
        for (Fragment fragment : ((HomeActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Item count of the RecyclerView with this id name; it throws if the adapter is not set yet,
     * so callers poll only after the screen exists.
     */
    private int rows(String list) {
        return ((RecyclerView) phone.view(list)).getAdapter().getItemCount();
    }

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    @Test
    public void theNavigationBarSwitchesTabsAndTheTaskTabPostsEvent3() {
        Users.logIn(phone, Users.FRESH);
        assertTrue(shown() instanceof HomeFragment);
        // The home list loads from the server, so the test waits up to 5 s for its 4 rows before
        // it touches the tab bar.
        assertTrue(phone.waitUntil(() -> rows("recycler_view") == 4, 5000));
        Events events = new Events();
        // Registered only after home has loaded, so events posted during startup are not counted.
        EventBus.getDefault().register(events);
        try {
            phone.command("tap 任务");
            assertTrue(shown() instanceof TaskFragment);
            assertTrue(events.seen.contains(3));
            // Cleared so the next check sees only what a second tap on the already shown task tab
            // posts.
            events.seen.clear();
            phone.command("tap 任务");
            // Tapping the task tab while it is already shown must not post event 3 again.
            assertFalse(events.seen.contains(3));
            phone.command("tap 我的");
            assertTrue(shown() instanceof MineFragment);
            phone.command("tap 首页");
            assertTrue(shown() instanceof HomeFragment);
        } finally {
            // Unregistered in finally, so a failed assertion does not leave this subscriber on the
            // default bus for later tests.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void aNewerVersionOpensTheUpdateDialogWhoseDownloadGoesToTheInstaller() throws Exception {
        Users.logIn(phone, Users.BETA);
        // For the BETA user the app asks for a permission before it shows the update dialog, so
        // the test waits until Robolectric records that request.
        assertTrue(phone.waitUntil(() -> shadowOf(phone.top()).getLastRequestedPermission() != null, 5000));
        phone.answerPermissions(true);
        assertTrue(phone.showingDialog() instanceof VersionUpdateDialog);
        assertEquals("发现新版本：1. 长录音支持断点续录\n2. 上传速度优化\n3. 修复已知问题", text("tv_content"));

        phone.command("tap tv_update");
        // The download runs in the background for up to 10 s; the last intent in systemOpened is
        // taken to be the install request.
        assertTrue(phone.waitUntil(() -> !phone.systemOpened.isEmpty(), 10000));
        Intent install = phone.systemOpened.get(phone.systemOpened.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed over as a content URI whose authority is the package name plus
        // ".provider", not as a file URI.
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".provider", install.getData().getAuthority());
        // The release file the server serves is compared byte for byte with the magic.apk the app
        // saved in its external "apk" folder.
        File served = new File(StandInServer.filesDir(), "releases/galbetia-3.1.0.apk");
        assertArrayEquals(Files.readAllBytes(served.toPath()),
                Files.readAllBytes(new File(app.getExternalFilesDir("apk"), "magic.apk").toPath()));
        // Handing over the install leaves HomeActivity on top.
        assertTrue(phone.top() instanceof HomeActivity);
    }

    @Test
    public void theVersionCheckBranches() {
        // the current version: no update, no storage request
        Users.logIn(phone, Users.FRESH);
        // Nothing observable should happen for the current version, so the test waits a fixed 1.5
        // s and then checks that no permission was requested and no dialog is shown.
        phone.waitFor(1500);
        assertNull(shadowOf(phone.top()).getLastRequestedPermission());
        assertNull(phone.showingDialog());
        // Shut down so that the next logIn starts the app afresh.
        phone.shutdown();

        // a newer one without storage for the download: home closes
        Users.logIn(phone, Users.BETA);
        assertTrue(phone.waitUntil(() -> shadowOf(phone.top()).getLastRequestedPermission() != null, 5000));
        // The reference is kept because a finishing activity may no longer be what phone.top()
        // returns.
        HomeActivity home = (HomeActivity) phone.top();
        // Refusing the storage permission finishes home.
        phone.answerPermissions(false);
        assertTrue(home.isFinishing());
        phone.shutdown();

        // refused: the update is forced, home closes too
        Users.logIn(phone, Users.BETA);
        assertTrue(phone.waitUntil(() -> shadowOf(phone.top()).getLastRequestedPermission() != null, 5000));
        home = (HomeActivity) phone.top();
        phone.answerPermissions(true);
        // Cancelling the update dialog finishes home as well.
        phone.command("tap tv_cancle");
        assertTrue(home.isFinishing());
    }

    @Test
    public void aReminderOpensItsPackage() {
        Users.logIn(phone, Users.BUSY);
        // The BUSY user's reminder popup appears only after a server reply, hence the wait.
        assertTrue(phone.waitUntil(() -> phone.showingPopup() != null, 5000));
        assertEquals(1, rows("dlgCut_recycler"));
        assertEquals("车载语音指令采集", text("cutoff_tvName"));
        // Only the form is checked, "剩余" followed by whole hours, and not the number itself.
        assertTrue(text("cutoff_tvTime").matches("剩余\\d+小时"));
        phone.command("row dlgCut_recycler 0");
        assertTrue(phone.top() instanceof TaskDoingActivity);
        // The package reaches TaskDoingActivity as a Parcelable extra under "item".
        ProjectItemResult item = phone.top().getIntent().getParcelableExtra("item");
        assertEquals("2104", item.getId());
        assertEquals("21", item.getType());
    }

    @Test
    public void thePrivacyPromptShowsUntilAgreed() {
        Users.logIn(phone, Users.NEW_POLICY);
        assertTrue(phone.waitUntil(() -> phone.showingDialog() instanceof TextDialog, 5000));
        HomeActivity home = (HomeActivity) phone.top();
        // The left button refuses, and home finishes.
        phone.command("tap text_dialog_left");
        assertTrue(home.isFinishing());
        phone.shutdown();

        // A refusal does not stick: the next start shows the prompt again.
        Users.logIn(phone, Users.NEW_POLICY);
        assertTrue(phone.waitUntil(() -> phone.showingDialog() instanceof TextDialog, 5000));
        phone.command("tap text_dialog_right");
        // After the right button (agree), home is still on top a second later.
        phone.waitFor(1000);
        assertTrue(phone.top() instanceof HomeActivity);
        phone.shutdown();

        // agreed on the stand-in: the next start asks no more
        phone.open(new Intent(app, HomeActivity.class));
        phone.waitFor(1500);
        assertNull(phone.showingDialog());
    }

    @Test
    public void theTaskTabLoggedOutShowsTheLoginPrompt() {
        phone.open(new Intent(app, HomeActivity.class));
        // While logged out, the task tab sends the user to LoginActivity with the login_tologin
        // toast.
        phone.command("tap 任务");
        assertTrue(phone.top() instanceof LoginActivity);
        assertTrue(phone.waitForToast(app.getString(R.string.login_tologin), 100));
        // Back returns to home, where the task tab's no_tv prompt opens LoginActivity again.
        phone.command("back");
        assertTrue(phone.top() instanceof HomeActivity);
        phone.command("tap no_tv");
        assertTrue(phone.top() instanceof LoginActivity);
    }

    @Test
    public void theTaskTabListsOngoingAndPagedCompletedPackages() {
        Screens.busyUsersTasks(phone);
        // The first row of the ongoing list is the BUSY user's package shown in the reminder test.
        assertEquals("车载语音指令采集", ((ProjectItemResult) adapterItem(0)).getProject_name());

        phone.command("tap 已完成");
        // Completed packages are paged. The first page gives 3 rows, one load more gives 4, and a
        // second load more adds nothing, so the count stays 4. A refresh goes back to the 3 rows
        // of the first page.
        assertTrue(phone.waitUntil(() -> rows("recycler_view") == 3, 5000));
        phone.command("loadmore refresh_layout");
        assertTrue(phone.waitUntil(() -> rows("recycler_view") == 4, 5000));
        phone.command("loadmore refresh_layout");
        // A fixed wait, because "no new rows" cannot be polled for.
        phone.waitFor(1000);
        assertEquals(4, rows("recycler_view"));
        phone.command("refresh refresh_layout");
        assertTrue(phone.waitUntil(() -> rows("recycler_view") == 3, 5000));

        phone.command("tap 进行中");
        phone.command("row recycler_view 1");
        assertTrue(phone.top() instanceof TaskDoingActivity);
        // Row 1 of the ongoing list opens TaskDoingActivity with package 2101.
        assertEquals("2101", ((ProjectItemResult) phone.top().getIntent().getParcelableExtra("item")).getId());
    }

    /**
     * Returns the data item behind a row of recycler_view through the raw BaseQuickAdapter type,
     * so the caller must cast it.
     */
    private Object adapterItem(int position) {
        return ((BaseQuickAdapter) ((RecyclerView) phone.view("recycler_view")).getAdapter()).getItem(position);
    }

    @Test
    public void theMineTabShowsTheUserOpensItsScreensAndLogsOut() {
        phone.open(new Intent(app, HomeActivity.class));
        phone.command("tap 我的");
        // Logged out, the nickname shows the login prompt string and login_tv reads "登录".
        assertEquals(app.getString(R.string.login_tologin), text("nick_name_tv"));
        assertEquals("登录", text("login_tv"));

        Users.logIn(phone, Users.FRESH);
        assertEquals("采集员小王", text("nick_name_tv"));
        assertEquals(Users.FRESH, text("phone_tv"));
        // Each pair is a view id and the activity its tap must open. Back after each one returns
        // to the mine tab for the next tap.
        Object[][] entries = {{"change_pass_tv", ChangePassActivity.class}, {"me_data_tv", MeDataActivity.class},
                {"set_tv", SetInfoActivity.class}, {"tutorial_tv", NewPeopleTutorialsActivity.class}};
        for (Object[] entry : entries) {
            phone.command("tap " + entry[0]);
            assertTrue(((Class<?>) entry[1]).isInstance(phone.top()));
            phone.command("back");
        }

        phone.command("tap 任务");
        Fragment tasks = null;
        // Keeps the first child fragment of the TaskFragment, which the test treats as the ongoing
        // list, so it can watch that list after leaving the tab.
        for (Fragment fragment : ((HomeActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            tasks = fragment instanceof TaskFragment ? fragment.getChildFragmentManager().getFragments().get(0) : tasks;
        }
        RecyclerView ongoing = tasks.getView().findViewById(R.id.recycler_view);
        assertTrue(phone.waitUntil(() -> ongoing.getAdapter().getItemCount() > 0, 5000)); // its packages, or none
        phone.command("tap 我的");
        // Tapping login_tv while logged in logs out: user_id becomes empty and LoginActivity
        // opens.
        phone.command("tap login_tv");
        assertEquals("", PreferenceHelper.getInstance().getString("user_id"));
        assertTrue(phone.top() instanceof LoginActivity);
        phone.command("back");
        // Back on home, the mine tab reads "登录" again.
        assertEquals("登录", text("login_tv"));
        // the task list (event 1) shows the login prompt instead of the last user's packages
        assertEquals(0, ((BaseQuickAdapter) ongoing.getAdapter()).getData().size());
        // The RecyclerView is measured and laid out by hand at 1080×1600 so that it creates its
        // child views. no_tv is found inside it although the data list is empty.
        ongoing.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        ongoing.layout(0, 0, 1080, 1600);
        assertEquals("登录", ((TextView) ongoing.findViewById(R.id.no_tv)).getText().toString());
    }

    @Test
    public void backTwiceExits() {
        phone.open(new Intent(app, HomeActivity.class));
        HomeActivity home = (HomeActivity) phone.top();
        // Waiting until no dialog is showing means the home page has finished loading.
        assertTrue(phone.waitUntil(() -> phone.showingDialog() == null, 5000)); // the home page loaded
        phone.command("back");
        // The first back only shows the exitNext toast and leaves home open; the second back
        // finishes it.
        assertTrue(phone.waitForToast(app.getString(R.string.exitNext), 100));
        assertFalse(home.isFinishing());
        phone.command("back");
        assertTrue(home.isFinishing());
    }
}
