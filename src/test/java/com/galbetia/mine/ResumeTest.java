/*
 * Opens the resume of user 13800000101 from the Mine tab and changes one field at a time: name,
 * sex, birthday, place, profession, mail and phone. Each field has its own dialog, wheel picker or
 * popup, and a toast or the field text shows the server accepted it. Leaving and reopening the
 * screen shows the values the server kept, and the name stops being editable after its last
 * allowed change.
 */
package com.galbetia.mine;

import static com.galbetia.Users.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.activity.MyResumeActivity;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.device.Phone;
import com.galbetia.utils.EditDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resume (user 13800000101 of its own): fetched from the stand-in, edited a field at a time. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone(System.out);

    @After
    public void tearDown() {
        phone.shutdown();
    }

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    /**
     * Expects the Mine tab to be reachable from the current screen, and waits up to 5 s for the
     * resume.
     */
    private void openResume() {
        phone.tap("我的");
        phone.tap("resume_tv");
        assertTrue(phone.waitForScreen(MyResumeActivity.class, 5000));
    }

    /** Types into the edit dialog and confirms; waits for the toast the app then shows. */
    private void edit(String field, String value, String toast) {
        phone.tap(field);
        phone.type("edit_dialog_input", value);
        phone.tap("edit_dialog_right");
        assertTrue(phone.waitForToast(toast, 5000));
    }

    @Test
    public void editTheResumeFieldByFieldAndTheStandInKeepsIt() {
        logIn(phone, "13800000101", "abc123");
        openResume();
        assertEquals("赵简历", text("myresume_name"));
        assertEquals(app.getString(R.string.sex_woman), text("myresume_sex"));
        // The ID card and phone number are shown masked.
        assertEquals("1101011990****1234", text("myresume_identity"));
        assertEquals("138****0101", text("myresume_phone"));

        // Submitting the unchanged name gives the chage_hint toast and keeps the dialog open, so
        // the new name can be typed into it straight away.
        edit("myresume_name", "赵简历", app.getString(R.string.chage_hint));
        phone.type("edit_dialog_input", "赵新名");
        phone.tap("edit_dialog_right");
        assertTrue(phone.waitForToast(app.getString(R.string.change_name_suc), 5000));
        assertEquals("赵新名", text("myresume_name"));
        // the fourth change of the name was the last one; the ID card was changed four times already
        phone.tap("myresume_name");
        phone.tap("myresume_identity");
        // One assertion covers both taps: no dialog is showing afterwards.
        assertNull(phone.showingDialog());

        phone.tap("myresume_sex");
        phone.tap("dialogsex_rl_man");
        assertTrue(phone.waitForToast(app.getString(R.string.change_gender_suc), 5000));

        phone.tap("myresume_birthday");
        // Wheels 0 to 2 set year, month and day; the field then reads 1995-06-15, with month and
        // day zero-padded.
        phone.wheel(0, "1995");
        phone.wheel(1, "6");
        phone.wheel(2, "15");
        phone.tap("OK");
        assertTrue(phone.waitForToast(app.getString(R.string.change_bir_suc), 5000));

        phone.tap("myresume_place");
        phone.wheel(0, "广东省");
        phone.wheel(1, "深圳市");
        phone.tap("OK");
        assertTrue(phone.waitForToast(app.getString(R.string.change_place_suc), 5000));

        phone.tap("myresume_profession");
        assertTrue(phone.waitUntil(() -> phone.showingPopup() != null, 5000));
        // Taps row 2 of the profession popup's list, which sets the field to "工程师" once the server
        // accepts it.
        phone.row("diagroup_list", 2, null);
        assertTrue(phone.waitUntil(() -> text("myresume_profession").equals("工程师"), 5000));

        // the mail is typed in the clear, and checked before it is sent
        phone.tap("myresume_mail");
        EditText input = (EditText) phone.view("edit_dialog_input");
        // The password variation bit must be clear on the mail input.
        assertEquals(0, input.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ((EditDialog) phone.showingDialog()).dismiss();
        // An invalid mail gives the input_mail_hint toast and keeps the dialog open for the valid
        // address.
        edit("myresume_mail", "not-a-mail", app.getString(R.string.input_mail_hint));
        phone.type("edit_dialog_input", "zhao@example.org");
        phone.tap("edit_dialog_right");
        assertTrue(phone.waitUntil(() -> text("myresume_mail").equals("zhao@example.org"), 5000));

        phone.tap("myresume_phone");
        phone.type("edit_dialog_input", "13912345678");
        phone.tap("edit_dialog_right");
        assertTrue(phone.waitUntil(() -> text("myresume_phone").equals("13912345678"), 5000));

        // Leaving and reopening the resume reloads it, so the asserted values are the ones the
        // server kept.
        phone.back();
        assertTrue(phone.waitForScreen(HomeActivity.class, 1000));
        openResume();
        assertEquals("赵新名", text("myresume_name"));
        assertEquals(app.getString(R.string.sex_man), text("myresume_sex"));
        assertEquals("1995-06-15", text("myresume_birthday"));
        // The place also ends in a district that the test did not pick.
        assertEquals("广东省深圳市南山区", text("myresume_place"));
        assertEquals("工程师", text("myresume_profession"));
        assertEquals("zhao@example.org", text("myresume_mail"));
        phone.tap("myresume_name");
        // The name now opens no dialog.
        assertNull(phone.showingDialog());
    }
}
