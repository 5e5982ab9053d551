/*
 * Exercises the project screens with a Phone from Users.newPhone. The areas covered are a type's
 * paged list, search with its minimum query length and joining, the detail's demo, statement and
 * sign-up, the code dialog, a copied share phrase picked up on home, and the unqualified-audio
 * list. State is read straight from the screen: rows gives the data list of a BaseQuickAdapter
 * behind a RecyclerView, text reads a TextView, and item reads the ProjectItemResult parcelled
 * into the top activity's intent under "item". Tests that begin logged out shut the phone down
 * before Users.logIn, so the logged-in part starts with a fresh session.
 */
package com.galbetia.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galbetia.R;
import com.galbetia.Screens;
import com.galbetia.Users;
import com.galbetia.activity.SetInfoActivity;
import com.galbetia.activity.TaskDoingActivity;
import com.galbetia.activity.VideoActivity;
import com.galbetia.activity.WebActivity;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.activity.login.LoginActivity;
import com.galbetia.activity.projectdetail.ProjectDetailNewActivity;
import com.galbetia.activity.projectlist.ProjectListNewActivity;
import com.galbetia.activity.searchproject.SearchProjectActivity;
import com.galbetia.activity.unqualified.UnqualifiedActivity;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.bean.newbean.UnqualifiedListResult;
import com.galbetia.device.Phone;
import com.galbetia.dialog.TaskCommandDialog;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Projects: browsing a type, search and joining by token, detail and sign-up, share phrases, unqualified audio. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = Users.newPhone();

    @After
    public void tearDown() {
        phone.shutdown();
    }

    private List<?> rows(String list) {
        // Assumes the view is a RecyclerView whose adapter is a BaseQuickAdapter; any other view
        // or adapter throws ClassCastException and fails the test.
        return ((BaseQuickAdapter) ((RecyclerView) phone.view(list)).getAdapter()).getData();
    }

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    private ProjectItemResult item() {
        // Reads the project the top screen was opened with, so the id checks confirm which project
        // a tap actually led to.
        return phone.top().getIntent().getParcelableExtra("item");
    }

    @Test
    public void aTypeListsItsProjectsPageByPage() {
        phone.open(new Intent(app, HomeActivity.class));
        phone.command("tap short_sound_tv");
        assertTrue(phone.top() instanceof ProjectListNewActivity);
        // The first page brings three rows and a load-more brings a fourth. A second load-more,
        // checked after a fixed wait, must add nothing, which shows the list has ended. A refresh
        // then returns to the first page's three rows instead of appending to them.
        assertTrue(phone.waitUntil(() -> rows("recycler_view").size() == 3, 5000));
        phone.command("loadmore refresh_layout");
        assertTrue(phone.waitUntil(() -> rows("recycler_view").size() == 4, 5000));
        assertEquals("车载语音指令采集", ((ProjectItemResult) rows("recycler_view").get(3)).getProject_name());
        phone.command("loadmore refresh_layout");
        phone.waitFor(1000);
        assertEquals(4, rows("recycler_view").size());
        phone.command("refresh refresh_layout");
        assertTrue(phone.waitUntil(() -> rows("recycler_view").size() == 3, 5000));
        // Row index 1 is the second project, and its detail must be opened with id 2102.
        phone.command("row recycler_view 1");
        assertTrue(phone.top() instanceof ProjectDetailNewActivity);
        assertEquals("2102", item().getId());

        // a type without projects: the no-data view
        phone.open(new Intent(app, ProjectListNewActivity.class).putExtra("type", 31));
        // With no row count to wait for, a fixed pause lets the list request finish before the
        // empty state is checked.
        phone.waitFor(1500);
        assertEquals(0, rows("recycler_view").size());
        RecyclerView.Adapter<?> adapter = ((RecyclerView) phone.view("recycler_view")).getAdapter();
        // With no data, the adapter still reports one item at position 0, and its type is the
        // empty view.
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(0));
    }

    @Test
    public void searchFindsProjectsAndJoinsATokenProject() {
        // logged out, joining asks for the login
        phone.open(new Intent(app, SearchProjectActivity.class));
        // The first part runs logged out: joining from the second result must open the login
        // screen. shutdown ends this phone's session before Users.logIn starts the logged-in part.
        phone.command("type search_edit 朗读");
        phone.command("tap search_tv");
        assertTrue(phone.waitUntil(() -> rows("search_recycler").size() == 2, 5000));
        phone.command("row search_recycler 1 join_con");
        assertTrue(phone.top() instanceof LoginActivity);
        phone.shutdown();

        Users.logIn(phone, Users.FRESH);
        phone.open(new Intent(app, SearchProjectActivity.class));
        phone.command("type search_edit 朗");
        phone.command("tap search_tv");
        // A one-character query is refused with the find_least toast and no search.
        assertTrue(phone.waitForToast(app.getString(R.string.find_least), 100));
        phone.waitFor(600);
        phone.command("type search_edit 朗读");
        phone.command("tap search_tv");
        assertTrue(phone.waitUntil(() -> rows("search_recycler").size() == 2, 5000));
        ProjectItemResult story = (ProjectItemResult) rows("search_recycler").get(1);
        assertEquals("儿童故事朗读", story.getProject_name());
        // The story project, with stat "2", joins straight from the list into TaskDoingActivity
        // carrying id 2103, without passing through the detail.
        assertEquals("2", story.getStat());
        phone.command("row search_recycler 1 join_con");
        assertTrue(phone.waitForScreen(TaskDoingActivity.class, 5000));
        assertEquals("2103", item().getId());

        phone.open(new Intent(app, SearchProjectActivity.class));
        phone.command("type search_edit 车载");
        phone.command("tap search_tv");
        assertTrue(phone.waitUntil(() -> rows("search_recycler").size() == 1, 5000));
        // The only result for this query hides its join button, so the row itself is tapped and
        // opens the detail for 2104.
        assertEquals(View.GONE, ((RecyclerView) phone.view("search_recycler")).getChildAt(0).findViewById(R.id.join_con).getVisibility());
        phone.command("row search_recycler 0");
        assertTrue(phone.top() instanceof ProjectDetailNewActivity);
        assertEquals("2104", item().getId());

        // a search that finds nothing leaves none of the last one's rows
        phone.command("back");
        phone.waitFor(600);
        phone.command("type search_edit 无此项目");
        phone.command("tap search_tv");
        assertTrue(phone.waitUntil(() -> rows("search_recycler").isEmpty(), 5000));
    }

    @Test
    public void theDetailShowsTheProjectItsDemoAndStatementAndSignsUp() {
        // Logged out, submit on the detail gives the task_login toast and opens the login screen.
        Screens.openDetail(phone, "2104", "21", "1");
        phone.command("tap submit_btn");
        assertTrue(phone.waitForToast(app.getString(R.string.task_login), 100));
        assertTrue(phone.top() instanceof LoginActivity);
        phone.shutdown();

        Users.logIn(phone, Users.JOINS);
        Screens.openDetail(phone, "2104", "21", "1");
        assertEquals("车载语音指令采集", text("project_name_tv"));
        // The remaining-task count varies, so only its pattern is checked; need_num_tv is fixed at
        // 40.
        assertTrue(text("task_num_tv").matches("剩余\\d+个任务"));
        assertEquals("40", text("need_num_tv"));
        assertTrue(phone.view("demo_con").isEnabled());
        // demo_con is checked at once, but segment_con is only awaited, since it becomes enabled
        // later than the rest of the detail.
        assertTrue(phone.waitUntil(() -> phone.view("segment_con").isEnabled(), 5000));
        phone.waitFor(600);
        phone.command("tap demo_con");
        assertTrue(phone.top() instanceof VideoActivity);
        assertEquals("https://api.example/files/demo/2104.mp4", phone.top().getIntent().getStringExtra("MP4VIDEO"));
        phone.command("back");
        phone.waitFor(600);
        phone.command("tap segment_con");
        assertTrue(phone.top() instanceof WebActivity);
        assertEquals("https://service.example/index.php/Page/statement/2104", phone.top().getIntent().getStringExtra("URL"));
        phone.command("back");
        phone.waitFor(600);
        // After returning from the demo and the statement, the button reads task_start; a tap
        // joins, shows the join_suc toast and opens the task screen for 2104.
        assertEquals(app.getString(R.string.task_start), text("submit_btn"));
        phone.command("tap submit_btn");
        assertTrue(phone.waitForScreen(TaskDoingActivity.class, 5000));
        assertTrue(phone.waitForToast(app.getString(R.string.join_suc), 100));
        assertEquals("2104", item().getId());
    }

    @Test
    public void aCodeProjectSignsUpAfterItsCode() {
        Users.logIn(phone, Users.FRESH);
        // This project's sign-up asks for a code in an edit dialog. A wrong code leaves the detail
        // screen in place with an error toast, and the correct code opens the task screen.
        Screens.openDetail(phone, "2102", "21", "2");
        phone.command("tap submit_btn");
        assertEquals(app.getString(R.string.task_code), text("edit_dialog_title"));
        phone.command("type edit_dialog_input 1234");
        phone.command("tap edit_dialog_right");
        assertTrue(phone.waitForToast("邀请码错误，请重新输入", 5000));
        assertTrue(phone.top() instanceof ProjectDetailNewActivity);
        phone.waitFor(600);
        phone.command("tap submit_btn");
        phone.command("type edit_dialog_input 6688");
        phone.command("tap edit_dialog_right");
        assertTrue(phone.waitForScreen(TaskDoingActivity.class, 5000));
        assertEquals("2102", item().getId());
    }

    @Test
    public void aCopiedSharePhraseOpensItsProject() {
        Users.logIn(phone, Users.FRESH);
        // copied in another app while the settings show; back on home the phrase is looked up
        phone.open(new Intent(app, SetInfoActivity.class));
        // The phrase carries the project name between 「 and 」, and the dialog on home then shows
        // that name.
        phone.command("copy 【我要去（语音采集任务）采集】，复制这条信息，打开APP报名「儿童故事朗读」");
        phone.command("back");
        assertTrue(phone.top() instanceof HomeActivity);
        assertTrue(phone.waitUntil(() -> phone.showingDialog() instanceof TaskCommandDialog, 5000));
        assertEquals("儿童故事朗读", text("project_name_tv"));
        phone.command("tap look_detail");
        assertTrue(phone.waitForScreen(ProjectDetailNewActivity.class, 5000));
        assertEquals("2103", item().getId());
        // The fromCommand extra marks a detail reached from a copied phrase rather than from a
        // list.
        assertTrue(phone.top().getIntent().getBooleanExtra("fromCommand", false));
        // After the phrase has been used, the primary clip must hold empty text.
        assertEquals("", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // joined by the token: the detail continues into the package
        assertTrue(phone.waitUntil(() -> app.getString(R.string.task_continuing).equals(text("submit_btn")), 5000));
    }

    @Test
    public void unqualifiedAudioPagesAndPlaysOneAtATime() {
        Users.logIn(phone, Users.BUSY);
        Screens.openPackage(phone, "2101", "21");
        // what the instruction page's script calls
        phone.command("script Move DisplayNonconformanceData");
        assertTrue(phone.top() instanceof UnqualifiedActivity);

        // Unqualified audio pages like the project list: three rows, then a fourth, then nothing
        // more after another load-more.
        assertTrue(phone.waitUntil(() -> rows("recycler_view").size() == 3, 5000));
        phone.command("loadmore refresh_layout");
        assertTrue(phone.waitUntil(() -> rows("recycler_view").size() == 4, 5000));
        phone.command("loadmore refresh_layout");
        phone.waitFor(1000);
        assertEquals(4, rows("recycler_view").size());
        @SuppressWarnings("unchecked")
        List<UnqualifiedListResult.AudioListBean> audio = (List<UnqualifiedListResult.AudioListBean>) rows("recycler_view");
        assertEquals("音量过低", audio.get(0).getReason());
        // Tapping open_img on the last row, index 3, sets that item's isOpen flag.
        phone.command("row recycler_view 3 open_img");
        assertTrue(audio.get(3).isOpen());

        // Only one item plays at a time. While row 0 has play status 1, play on row 1 is refused
        // with a toast and its status stays 0; stop on row 0 brings row 0 back to 0.
        phone.command("row recycler_view 0 play_pause_img");
        assertTrue(phone.waitUntil(() -> audio.get(0).getPlayStatus() == 1, 5000));
        phone.command("row recycler_view 1 play_pause_img");
        assertTrue(phone.waitForToast("请先停止其他播放", 100));
        assertEquals(0, audio.get(1).getPlayStatus());
        phone.command("row recycler_view 0 stop_img");
        assertEquals(0, audio.get(0).getPlayStatus());

        // With the network off, play is refused with the no_network toast rather than starting.
        phone.command("network off");
        phone.command("row recycler_view 1 play_pause_img");
        assertTrue(phone.waitForToast(app.getString(R.string.no_network), 100));

        // The tab labelled person_no_througn narrows the list to a single row, whose reason
        // differs from the first tab's first row.
        phone.command("tap " + app.getString(R.string.person_no_througn));
        assertTrue(phone.waitUntil(() -> rows("recycler_view").size() == 1, 5000));
        assertEquals("朗读内容与文本不符", ((UnqualifiedListResult.AudioListBean) rows("recycler_view").get(0)).getReason());
    }
}
