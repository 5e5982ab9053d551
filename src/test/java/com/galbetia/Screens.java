package com.galbetia;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galbetia.activity.TaskDoingActivity;
import com.galbetia.activity.projectdetail.ProjectDetailNewActivity;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.device.Phone;

import org.robolectric.RuntimeEnvironment;

/** Opening a project's screens with the list row the app hands on ("item"). */
public final class Screens {
    private Screens() {
    }

    public static ProjectItemResult item(String id, String type, String isToken) {
        ProjectItemResult item = new ProjectItemResult();
        item.setId(id);
        item.setType(type);
        item.setIs_group("2");
        item.setIs_token(isToken);
        return item;
    }

    /** The busy user's task tab with his four ongoing packages, past the deadline reminder. */
    public static void busyUsersTasks(Phone phone) {
        Users.logIn(phone, Users.BUSY);
        assertTrue(phone.waitUntil(() -> phone.showingPopup() != null, 5000));
        phone.command("tap dlgCut_know");
        phone.waitFor(300);
        phone.command("tap 任务");
        assertTrue(phone.waitUntil(() -> ((RecyclerView) phone.view("recycler_view")).getAdapter().getItemCount() == 4, 5000));
    }

    /** The project's detail, once the stand-in's answer shows (its submit button is enabled before). */
    public static void openDetail(Phone phone, String id, String type, String isToken) {
        phone.open(new Intent(RuntimeEnvironment.getApplication(), ProjectDetailNewActivity.class).putExtra("item", item(id, type, isToken)));
        assertTrue(phone.waitUntil(() -> !((TextView) phone.view("project_name_tv")).getText().toString().isEmpty(), 5000));
    }

    /** The package workspace, once the stand-in's answer set its button. */
    public static void openPackage(Phone phone, String id, String type) {
        phone.open(new Intent(RuntimeEnvironment.getApplication(), TaskDoingActivity.class).putExtra("item", item(id, type, "1")));
        assertTrue(phone.waitUntil(() -> !"开始".equals(((TextView) phone.view("task_btnsign")).getText().toString()), 5000));
    }

    /**
     * The package of a project the logged-in user signed up to, signing up on its detail first if
     * needed; once shown (its button set, or the recording people's form).
     */
    public static void signedUp(Phone phone, String id, String type) {
        openDetail(phone, id, type, "1");
        phone.waitFor(600);
        phone.command("tap submit_btn");
        assertTrue(phone.waitForScreen(TaskDoingActivity.class, 5000));
        assertTrue(phone.waitUntil(() -> !"开始".equals(((TextView) phone.view("task_btnsign")).getText().toString())
                || phone.view("input_content_con").getVisibility() == View.VISIBLE, 5000));
    }
}
