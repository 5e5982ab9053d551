/*
 * Shows a resume taken from the intent and lets the user edit its fields one at a time.
 * BaseActivity's hooks run in turn: initData sets the layout, initListeners reads the intent into
 * resumeInfo, initParams finds the views, and loadData fills them, builds the birthday picker and
 * attaches the click listeners. A tap opens an edit dialog, picker, gender dialog or option popup.
 * The chosen value is sent through ApiService under a request code, and the reply comes back to
 * onHandleMessage as a Message whose what is that code and whose data holds the JSON. On a "200"
 * reply the label and resumeInfo are updated, and some fields also raise a stat counter that
 * blocks further edits once it passes 3.
 */
package com.galbetia.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.adapter.DialogItemAdapter;
import com.galbetia.base.BaseActivity;
import com.galbetia.bean.ResumeBean;
import com.galbetia.bean.ResumeClassifyBean;
import com.galbetia.bean.newbean.ResumeInfoResult;
import com.galbetia.okhttps.ApiService;
import com.galbetia.utils.CityPickerUtils;
import com.galbetia.utils.CodeCountDownTimer;
import com.galbetia.utils.DensityUtils;
import com.galbetia.utils.EditDialog;
import com.galbetia.utils.GlideUtils;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.NumberUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PhotoUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class MyResumeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Labels for each resume field, filled by loadData; most are also click targets whose view id
     * picks the onClick branch. idView shows resumeInfo's tell as it is, while phoneView shows the
     * masked number read from preferences.
     */
    private TextView idView, nameView, sexView, birthdayView, identityView, placeView, phoneView, mailView,
            professionView, eduView, nickView, tipView;
    /**
     * Working copy of the resume: success handlers write accepted values and raised stat counters
     * back into it, and every "no change" check compares new input against it.
     */
    private ResumeInfoResult resumeInfo;
    /**
     * The one text-edit dialog in use for name, id, phone or mail; each show method replaces it
     * with a new one, and the matching reply case dismisses it.
     */
    private EditDialog editDialog;

    //头像
    private ImageView headImage;
    /**
     * Gender code as text: "1" shows the man string and "2" the woman string; any other value
     * leaves the label as the layout set it. While a gender change is pending it already holds the
     * new code and can differ from resumeInfo.
     */
    private String gender;
    /**
     * Built by initSensors and dismissed by the rqSex reply whether or not the change succeeded.
     */
    private Dialog sexDialog;
    /**
     * birthday is a timestamp string that CodeCountDownTimer turns into a date for display;
     * address is the joined place text, or null when every part is missing.
     */
    private String birthday, address;
    /**
     * Non-null only while the occupation/education popup exists; every close path sets it back to
     * null, so the next showOptionPopup builds a new popup for the new list.
     */
    private PopupWindow optionPopup;

    /**
     * Views inside the popup layout, kept in fields so a reused popup can be shown and rewired
     * without inflating again.
     */
    private ListView optionList;
    private TextView optionCancel;
    private View optionView;
    private LinearLayout titleLeft;
    /**
     * Timestamp last picked in the birthday picker; the picker callback only sends it, and the
     * rqBirF reply uses it to set the label.
     */
    private String selectedBirthday;
    /**
     * Built once from loadData and reused for every tap on the birthday label.
     */
    private TimePickerView birthdayPicker;

    @Override
    protected void initData() {
        // The layout is set here, so this hook has to run before initParams looks views up by id.
        setContentView(R.layout.activity_myres);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Returns false to BaseActivity; initData configures ImmersionBar itself with a dark
        // status-bar font.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initListeners() {
        // The caller must put a ResumeInfoResult under "resume"; the lines below dereference it
        // straight away.
        resumeInfo = getIntent().getParcelableExtra("resume");
        gender = resumeInfo.getGender();
        birthday = resumeInfo.getBirthday();
        // Province, city and area are joined with no separator. A null part is skipped, and an
        // empty result leaves address null.
        address = (resumeInfo.getProvince() != null ? resumeInfo.getProvince() : "")
                + (resumeInfo.getCity() != null ? resumeInfo.getCity() : "")
                + (resumeInfo.getArea() != null ? resumeInfo.getArea() : "");
        if (address.isEmpty()) {
            address = null;
        }
    }

    @Override
    protected void initParams() {
        headImage = (ImageView) findViewById(R.id.myresume_head);
        tipView = (TextView) findViewById(R.id.myresume_tvTip);

        nickView = (TextView) findViewById(R.id.myresume_nick);
        nameView = (TextView) findViewById(R.id.myresume_name);
        sexView = (TextView) findViewById(R.id.myresume_sex);
        birthdayView = (TextView) findViewById(R.id.myresume_birthday);
        identityView = (TextView) findViewById(R.id.myresume_identity);
        placeView = (TextView) findViewById(R.id.myresume_place);
        phoneView = (TextView) findViewById(R.id.myresume_phone);
        mailView = (TextView) findViewById(R.id.myresume_mail);
        professionView = (TextView) findViewById(R.id.myresume_profession);
        eduView = (TextView) findViewById(R.id.myresume_edu);
        titleLeft = (LinearLayout) findViewById(R.id.title_left);
        idView = (TextView) findViewById(R.id.myresume_id);

    }

    @Override
    protected void loadData() {

        // Pushes the title area below the status bar: the top margin becomes 20 plus the bar
        // height in pixels, e.g. 20 + 48 = 68. A height of 0 leaves the layout's margin unchanged.
        int status = ImmersionBar.getStatusBarHeight(this);
        if (status > 0) {
            // The cast requires titleLeft's parent in activity_myres to be a CoordinatorLayout.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) titleLeft.getLayoutParams();
            layoutParams.topMargin = 20 + status;
            titleLeft.setLayoutParams(layoutParams);
        }

        //加载头像
        GlideUtils.loadCircleHeadImage(this, PreferenceHelper.getInstance().getString("head"), headImage);

        // Colours the tail of the tip string red: the span starts at character 23 when the stored
        // language is English and at 6 otherwise, and runs to the end. Each offset must stay
        // within the length of that language's myresume_person text, since setSpan throws when
        // start exceeds the length.
        SpannableString textString = new SpannableString(getString(R.string.myresume_person));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
        Locale locale = PreferenceUtils.getLanguage(this);
        if (locale != null && TextUtils.equals("en", locale.toString())) {
            textString.setSpan(colorSpan, 23, textString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            textString.setSpan(colorSpan, 6, textString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tipView.setText(textString);
        nickView.setText(resumeInfo.getNick_name());
        // A null or empty value leaves the layout's default text in place; birthday, mail,
        // occupation and education follow the same rule.
        if (resumeInfo.getReal_name() != null && !"".equals(resumeInfo.getReal_name())) {
            nameView.setText(resumeInfo.getReal_name());
        }

        idView.setText(resumeInfo.getTell());

        if ("1".equals(gender)) {
            sexView.setText(getString(R.string.sex_man));
        } else if ("2".equals(gender)) {
            sexView.setText(getString(R.string.sex_woman));
        }

        if (birthday != null && !"".equals(birthday)) {
            birthdayView.setText(CodeCountDownTimer.timestampToDate(birthday));
        }

        // Masks four middle digits: a 15-character number keeps its first 7 and last 4 (7 + 4 + 4
        // = 15), an 18-character one its first 10 and last 4 (10 + 4 + 4 = 18). replaceAll needs
        // that whole run to be digits, otherwise nothing matches and the text is shown as it is;
        // any other length leaves the label unset.
        String idCard = resumeInfo.getIdentity_card();

        if (idCard != null && idCard.length() == 15) {
            String identity = idCard.replaceAll("(\\d{7})\\d{4}(\\d{4})", "$1****$2");
            identityView.setText(identity);
        } else if (idCard != null && idCard.length() == 18) {
            String identity = idCard.replaceAll("(\\d{10})\\d{4}(\\d{4})", "$1****$2");
            identityView.setText(identity);
        }

        if (address != null) {
            placeView.setText(address);
        }

        // Masks the first run of 11 digits as 3 kept, 4 stars, 4 kept, e.g. 12345678901 becomes
        // 123****8901; with no such run the number is shown unchanged.
        String phone = PreferenceUtils.getPhone(this);
        if (phone != null) {
            String number = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phoneView.setText(number);
        }

        if (resumeInfo.getMail() != null && !"".equals(resumeInfo.getMail())) {
            mailView.setText(resumeInfo.getMail());
        }

        if (resumeInfo.getOccupation() != null && !"".equals(resumeInfo.getOccupation())) {
            professionView.setText(resumeInfo.getOccupation());
        }

        if (resumeInfo.getEducation() != null && !"".equals(resumeInfo.getEducation())) {
            eduView.setText(resumeInfo.getEducation());
        }

        // The picker and the city data are prepared once here, before any click listener below is
        // attached.
        selectedBirthday = birthday;
        showBirthdayPicker();
        CityPickerUtils.initCityData(this);

        nameView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        identityView.setOnClickListener(this);
        placeView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        mailView.setOnClickListener(this);
        professionView.setOnClickListener(this);
        eduView.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Name, gender, birthday, id and place open their editors only while their stat counter,
        // parsed by NumberUtils.toInt, is 3 or less; each accepted change raises it by one, so a
        // counter of 3 allows one last change. Phone and mail have no limit, and occupation and
        // education first fetch their option lists, which open in a popup when the reply arrives.
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.myresume_sex:
                if (NumberUtils.toInt(resumeInfo.getGender_stat()) <= 3)
                    initSensors();
                break;
            case R.id.myresume_profession:
                ApiService.getResumeClassify(rqProfession, this);
                break;
            case R.id.myresume_edu:
                ApiService.getResumeClassify(rqEdu, this);
                break;
            case R.id.myresume_birthday:
                if (NumberUtils.toInt(resumeInfo.getBirthday_stat()) <= 3)
                    birthdayPicker.show(v);
                break;
            case R.id.myresume_identity:
                if (NumberUtils.toInt(resumeInfo.getIdentity_card_stat()) <= 3)
                    showIdDialog();
                break;
            case R.id.myresume_place:
                if (NumberUtils.toInt(resumeInfo.getProvince_stat()) <= 3)
                    CityPickerUtils.showCityPicker(this, placeView);
                break;
            case R.id.myresume_name:
                if (NumberUtils.toInt(resumeInfo.getReal_name_stat()) <= 3)
                    setupWindow();
                break;
            case R.id.myresume_phone:
                showPhoneDialog();
                break;
            case R.id.myresume_mail:
                showMailDialog();
                break;
        }
    }

    /**
     * Request codes: each is handed to ApiService and comes back as message.what, so every value
     * here and below must be distinct for onHandleMessage to pick the right case.
     */
    private static final int rqEdu = 12304;
    private static final int rqMail = 12295;
    private static final int rqPhone = 12294;
    private static final int rqProfession = 12296;
    private static final int rqReal = 12290;
    private static final int rqIds = 12306;
    private static final int rqSex = 12291;
    private static final int rqBirF = 12292;
    private static final int rqPlace = 12293;

    @Override
    protected void onHandleMessage(Message message) {
        String json;
        // Every case reads the JSON from the message data under "json". The classify replies are
        // null-checked; the ResumeBean replies call getCode() directly and treat "200" as success,
        // otherwise showing getMsg() in a toast.
        switch (message.what) {
            //OCC
            case rqProfession:
                json = message.getData().getString("json");
                ResumeClassifyBean bean2 = GsonUtils.parseResponse(json,
                        ResumeClassifyBean.class);
                // The popup opens only once a non-null list arrives; "occ" and "edu" tell its item
                // listener which field and save code to use.
                if (bean2 != null && bean2.getData() != null && bean2.getData().getOccupation() != null) {
                    showOptionPopup(bean2.getData().getOccupation(), "occ");
                }
                break;
            //EDU
            case rqEdu:
                json = message.getData().getString("json");
                ResumeClassifyBean bean3 = GsonUtils.parseResponse(json,
                        ResumeClassifyBean.class);
                if (bean3 != null && bean3.getData() != null && bean3.getData().getEducation() != null) {
                    showOptionPopup(bean3.getData().getEducation(), "edu");
                }
                break;
            // Only logged; nothing on screen changes for this code.
            case 12545:
                String json1 = message.getData().getString("json");
                LogUtils.logInfo("json2----" + json1);
                break;
            // Reply to saving a chosen occupation: on success the label and resumeInfo take the
            // server's value and the popup closes with the window alpha restored. On failure the
            // popup stays open for another choice.
            case rqOCC:
                json = message.getData().getString("json");
                ResumeBean bean = GsonUtils.parseResponse(json,
                        ResumeBean.class);
                if (bean.getCode().equals("200")) {
                    professionView.setText(bean.getResumeInfo().getOccupation());
                    resumeInfo.setOccupation(bean.getResumeInfo().getOccupation());
                    if (optionPopup != null) {
                        optionPopup.dismiss();
                        PhotoUtils.restoreWindowAlpha(this);
                        optionPopup = null;
                    }
                } else {
                    ToastUtils.showToast(this, bean.getMsg());
                }
                break;
            // The label comes from selectedBirthday, the value that was sent, while resumeInfo
            // stores the server's birthday; the counter goes up by one, e.g. "2" becomes "3".
            case rqBirF:
                json = message.getData().getString("json");
                ResumeBean bean1 = GsonUtils.parseResponse(json,
                        ResumeBean.class);
                if (bean1.getCode().equals("200")) {
                    ToastUtils.showToast(this, getString(R.string.change_bir_suc));
                    birthdayView.setText(CodeCountDownTimer.timestampToDate(selectedBirthday));
                    resumeInfo.setBirthday(bean1.getResumeInfo().getBirthday());
                    resumeInfo.setBirthday_stat(NumberUtils.toInt(resumeInfo.getBirthday_stat()) + 1 + "");
                } else {
                    ToastUtils.showToast(this, bean1.getMsg());
                }
                break;
            // On success the label follows the gender field the tap already changed; on failure
            // gender is reset to resumeInfo's value so the next dialog ticks the stored option.
            // The dialog closes in both cases, so this reply needs initSensors to have run first.
            case rqSex:
                json = message.getData().getString("json");
                ResumeBean bean4 = GsonUtils.parseResponse(json,
                        ResumeBean.class);
                if (bean4.getCode().equals("200")) {
                    ToastUtils.showToast(this, getString(R.string.change_gender_suc));
                    resumeInfo.setGender_stat(NumberUtils.toInt(resumeInfo.getGender_stat()) + 1 + "");
                    resumeInfo.setGender(bean4.getResumeInfo().getGender());
                    sexView.setText(getString("1".equals(gender) ? R.string.sex_man : R.string.sex_woman));
                } else {
                    ToastUtils.showToast(this, bean4.getMsg());
                    gender = resumeInfo.getGender();
                }
                sexDialog.dismiss();
                break;
            // Changes only resumeInfo's province and its stat counter.
            case rqPlace:
                json = message.getData().getString("json");
                ResumeBean resumeBean = GsonUtils.parseResponse(json,
                        ResumeBean.class);
                LogUtils.logInfo("resumeBean---" + resumeBean);
                if (resumeBean.getCode().equals("200")) {
                    ToastUtils.showToast(this, getString(R.string.change_place_suc));
                    resumeInfo.setProvince_stat(NumberUtils.toInt(resumeInfo.getProvince_stat()) + 1 + "");
                    resumeInfo.setProvince(resumeBean.getResumeInfo().getProvince());
                } else {
                    ToastUtils.showToast(this, resumeBean.getMsg());
                }
                break;
            //EDU
            case rqEdu6:
                json = message.getData().getString("json");
                ResumeBean bean5 = GsonUtils.parseResponse(json,
                        ResumeBean.class);
                if (bean5.getCode().equals("200")) {
                    resumeInfo.setEducation(bean5.getResumeInfo().getEducation());
                    eduView.setText(bean5.getResumeInfo().getEducation());
                    if (optionPopup != null) {
                        optionPopup.dismiss();
                        PhotoUtils.restoreWindowAlpha(this);
                        optionPopup = null;
                    }
                } else {
                    ToastUtils.showToast(this, bean5.getMsg());
                }
                break;
            //MAIL
            case rqMail:
                json = message.getData().getString("json");
                ResumeBean bean6 = GsonUtils.parseResponse(json,
                        ResumeBean.class);
                editDialog.dismiss();
                if (bean6.getCode().equals("200")) {
                    mailView.setText(bean6.getResumeInfo().getMail());
                    resumeInfo.setMail(bean6.getResumeInfo().getMail());
                } else {
                    ToastUtils.showToast(this, bean6.getMsg());
                }
                break;
            //PHONE
            case rqPhone:
                json = message.getData().getString("json");
                ResumeBean bean7 = GsonUtils.parseResponse(json,
                        ResumeBean.class);
                editDialog.dismiss();
                if (bean7.getCode().equals("200")) {
                    phoneView.setText(bean7.getResumeInfo().getTell());
                    resumeInfo.setTell(bean7.getResumeInfo().getTell());
                } else {
                    ToastUtils.showToast(this, bean7.getMsg());
                }
                break;
            // On success the name counter goes up by one, which can close off further name edits
            // once it passes 3.
            case rqReal:
                json = message.getData().getString("json");
                ResumeBean bean8 = GsonUtils.parseResponse(json,
                        ResumeBean.class);
                editDialog.dismiss();
                if (bean8.getCode().equals("200")) {
                    ToastUtils.showToast(this, getString(R.string.change_name_suc));
                    nameView.setText(bean8.getResumeInfo().getReal_name());
                    resumeInfo.setReal_name(bean8.getResumeInfo().getReal_name());
                    resumeInfo.setReal_name_stat(NumberUtils.toInt(resumeInfo.getReal_name_stat()) + 1 + "");
                } else {
                    ToastUtils.showToast(this, bean8.getMsg());
                }
                break;
            // The returned number is masked by the same 15/18-length rules as in loadData before
            // display, while resumeInfo keeps it unmasked.
            case rqIds:
                json = message.getData().getString("json");
                ResumeBean bean9 = GsonUtils.parseResponse(json,
                        ResumeBean.class);
                LogUtils.logInfo("resumeBean---" + bean9);
                editDialog.dismiss();
                if (bean9.getCode().equals("200")) {
                    ToastUtils.showToast(this, getString(R.string.change_id_suc));
                    String newId = bean9.getResumeInfo().getIdentity_card();
                    if (newId != null && newId.length() == 15) {
                        identityView.setText(newId.replaceAll("(\\d{7})\\d{4}(\\d{4})", "$1****$2"));
                    } else if (newId != null && newId.length() == 18) {
                        identityView.setText(newId.replaceAll("(\\d{10})\\d{4}(\\d{4})", "$1****$2"));
                    }
                    resumeInfo.setIdentity_card_stat(NumberUtils.toInt(resumeInfo.getIdentity_card_stat()) + 1 + "");
                    resumeInfo.setIdentity_card(bean9.getResumeInfo().getIdentity_card());
                } else {
                    ToastUtils.showToast(this, bean9.getMsg());
                }
                break;
        }
    }

    /**
     * Codes for saving a chosen occupation or education, separate from rqProfession and rqEdu,
     * which only fetch the option lists.
     */
    private static final int rqOCC = 777;
    private static final int rqEdu6 = 12305;

    /**
     * Opens the name editor prefilled with the current label. Confirm sends real_name only when
     * the text differs from resumeInfo's name and puts the dialog into progress until the rqReal
     * reply dismisses it; cancel only hides the keyboard in this listener.
     */
    private void setupWindow() {
        editDialog = new EditDialog(this, getString(R.string.change_name), nameView.getText().toString());
        editDialog.setButtonListener(new EditDialog.ButtonClickListener() {
            @Override
            public void onRightClick(View view) {
                String string = editDialog.getInputText();
                if (TextUtils.equals(string, resumeInfo.getReal_name())) {
                    ToastUtils.showToast(MyResumeActivity.this, getString(R.string.chage_hint));
                } else {
                    ApiService.editResume(rqReal, MyResumeActivity.this, "real_name", string);
                    editDialog.showProgress();
                }
            }

            @Override
            public void onLeftClick(View view) {
                editDialog.hideKeyboard();
            }
        });
        editDialog.selectAllAndShowKeyboard();
        editDialog.show();
    }


    /**
     * Hides input like a password and prefills with the masked label text. A value equal to the
     * stored number gives the no-change hint, one matching ParamUtils.ID_CARD_REGEX is sent as
     * identity_card, and anything else shows the id hint with no request.
     */
    private void showIdDialog() {

        editDialog = new EditDialog(this, getString(R.string.change_id), identityView.getText().toString());
        editDialog.setPasswordInputType();
        editDialog.setButtonListener(new EditDialog.ButtonClickListener() {
            @Override
            public void onRightClick(View view) {
                String string = editDialog.getInputText();
                if (TextUtils.equals(string, resumeInfo.getIdentity_card())) {
                    ToastUtils.showToast(MyResumeActivity.this, getString(R.string.chage_hint));
                } else if (Pattern.matches(ParamUtils.ID_CARD_REGEX, string)) {
                    ApiService.editResume(rqIds, MyResumeActivity.this, "identity_card", string);
                    editDialog.showProgress();
                } else {
                    ToastUtils.showToast(MyResumeActivity.this, getString(R.string.input_id_hint));
                }
            }

            @Override
            public void onLeftClick(View view) {
                editDialog.hideKeyboard();
            }
        });
        editDialog.selectAllAndShowKeyboard();
        editDialog.show();
    }

    /**
     * Uses a number input type and only checks the value against resumeInfo's tell before sending
     * it as tell; there is no format check here.
     */
    private void showPhoneDialog() {
        editDialog = new EditDialog(this, getString(R.string.change_phone), phoneView.getText().toString());
        editDialog.setNumberInputType();
        editDialog.setButtonListener(new EditDialog.ButtonClickListener() {
            @Override
            public void onRightClick(View view) {
                String string = editDialog.getInputText();
                if (string.equals(resumeInfo.getTell())) {
                    ToastUtils.showToast(MyResumeActivity.this, getString(R.string.chage_hint));
                } else {
                    ApiService.editResume(rqPhone, MyResumeActivity.this, "tell", string);
                    editDialog.showProgress();
                }
            }

            @Override
            public void onLeftClick(View view) {
                editDialog.hideKeyboard();
            }
        });
        editDialog.selectAllAndShowKeyboard();
        editDialog.show();
    }

    /**
     * A value equal to the stored mail gives the hint, one matching ParamUtils.EMAIL_REGEX is sent
     * as mail, and anything else shows the mail hint with no request.
     */
    private void showMailDialog() {
        editDialog = new EditDialog(this, getString(R.string.change_mail), mailView.getText().toString());
        editDialog.setButtonListener(new EditDialog.ButtonClickListener() {
            @Override
            public void onRightClick(View view) {
                String string = editDialog.getInputText();
                if (TextUtils.equals(string, resumeInfo.getMail())) {
                    ToastUtils.showToast(MyResumeActivity.this, getString(R.string.chage_hint));
                } else if (Pattern.matches(ParamUtils.EMAIL_REGEX, string)) {
                    ApiService.editResume(rqMail, MyResumeActivity.this, "mail", string);
                    editDialog.showProgress();
                } else {
                    ToastUtils.showToast(MyResumeActivity.this, getString(R.string.input_mail_hint));
                }
            }

            @Override
            public void onLeftClick(View view) {
                editDialog.hideKeyboard();
            }
        });
        editDialog.selectAllAndShowKeyboard();
        editDialog.show();
    }


    private void showOptionPopup(final List<String> options, final String type) {
        // A popup is built only when none exists; an existing one is reused with its adapter and
        // height as they are.
        if (optionPopup == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            optionView = mLayoutInflater.inflate(R.layout.dialog_grouplist, null);
            optionCancel = (TextView) optionView.findViewById(R.id.diagroup_tvcancel);
            optionList = (ListView) optionView.findViewById(R.id.diagroup_list);

            // with fewer than four options, shrink the list to fit its rows
            if (options.size() < 4) {
                // Each row counts as 50dp plus the divider, e.g. 3 options at density 2 with a 1px
                // divider give 3 × (100 + 1) = 303px. With four or more the layout's height is
                // kept.
                int listHeight = 0;
                for (int i = 0; i < options.size(); i++) {
                    listHeight += (DensityUtils.dp2px(this, 50) + optionList.getDividerHeight());
                }

                ViewGroup.LayoutParams params = optionList.getLayoutParams();
                params.height = listHeight;
                optionList.setLayoutParams(params);
            }

            DialogItemAdapter adapter = new DialogItemAdapter(this, options);
            optionList.setAdapter(adapter);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            optionPopup = new PopupWindow(optionView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        // Dims the activity to 40% while the popup shows; PhotoUtils.restoreWindowAlpha undoes
        // this on each close path.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);


        optionPopup.setBackgroundDrawable(new BitmapDrawable());
        optionPopup.setFocusable(true);
        optionPopup.setOutsideTouchable(true);
        optionPopup.setFocusable(true);

        // Rebound on every call so it uses this call's list and type. A repeated choice gives the
        // hint and keeps the popup open; any other choice is sent, and the popup closes in the
        // reply handler.
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type.equals("occ")) {
                    if (TextUtils.equals(options.get(position), resumeInfo.getOccupation())) {
                        ToastUtils.showToast(MyResumeActivity.this, getString(R.string.chage_hint));
                    } else {
                        ApiService.editResume(rqOCC, MyResumeActivity.this, "occupation", options.get(position));
                    }
                } else if (type.equals("edu")) {
                    if (TextUtils.equals(options.get(position), resumeInfo.getEducation())) {
                        ToastUtils.showToast(MyResumeActivity.this, getString(R.string.chage_hint));
                    } else {
                        ApiService.editResume(rqEdu6, MyResumeActivity.this, "education", options.get(position));
                    }
                }
            }
        });

        // Cancel closes the popup, restores the alpha and clears the field, so the next fetch
        // builds a new popup.
        optionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionPopup != null) {
                    optionPopup.dismiss();
                    PhotoUtils.restoreWindowAlpha(MyResumeActivity.this);
                    optionPopup = null;
                }
            }
        });

        // Also runs for an outside tap or back press, so the alpha is restored and the field
        // cleared whichever way the popup closes.
        optionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (optionPopup != null) {
                    optionPopup.dismiss();
                    PhotoUtils.restoreWindowAlpha(MyResumeActivity.this);
                    optionPopup = null;
                }
            }
        });

        // Exceptions while showing are printed and not rethrown.
        try {
            optionPopup.setAnimationStyle(R.style.MyPopupWindow_anim);
            optionPopup.showAtLocation(optionView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new gender dialog on every call, with ticks matching the gender field: "1" ticks
     * man, "2" ticks woman, and anything else ticks neither.
     */
    public void initSensors() {
        sexDialog = new Dialog(this, R.style.Dialog);
        sexDialog.setContentView(R.layout.dialog_infosex);
        sexDialog.setCancelable(true);
        sexDialog.setCanceledOnTouchOutside(true);
        RelativeLayout rlMan = (RelativeLayout) sexDialog.findViewById(R.id.dialogsex_rl_man);
        RelativeLayout rlWoman = (RelativeLayout) sexDialog.findViewById(R.id.dialogsex_rl_woman);
        final ImageView manSelected = (ImageView) sexDialog.findViewById(R.id.dialogsex_img_manselected);
        final ImageView womanSelected = (ImageView) sexDialog.findViewById(R.id.dialogsex_img_selected);

        //恢复状态
        if ("1".equals(gender)) {
            manSelected.setVisibility(View.VISIBLE);
            womanSelected.setVisibility(View.GONE);
        } else if ("2".equals(gender)) {
            womanSelected.setVisibility(View.VISIBLE);
            manSelected.setVisibility(View.GONE);
        } else {
            manSelected.setVisibility(View.GONE);
            womanSelected.setVisibility(View.GONE);
        }

        rlMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(gender)) {
                    ToastUtils.showToast(MyResumeActivity.this, getString(R.string.chage_hint));
                } else {
                    // The gender field and the ticks change before the request is sent, and the
                    // label changes once the server accepts it.
                    // A second tap on the same option is refused even while the reply is pending.
                    gender = "1";
                    manSelected.setVisibility(View.VISIBLE);
                    womanSelected.setVisibility(View.GONE);
                    ApiService.editResume(rqSex, MyResumeActivity.this, "gender", "1");
                }
            }
        });

        // Same flow as the man option, with code "2".
        rlWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(gender)) {
                    ToastUtils.showToast(MyResumeActivity.this, getString(R.string.chage_hint));
                } else {
                    gender = "2";
                    womanSelected.setVisibility(View.VISIBLE);
                    manSelected.setVisibility(View.GONE);
                    ApiService.editResume(rqSex, MyResumeActivity.this, "gender", "2");
                }
            }
        });
        sexDialog.show();
    }

    /**
     * The range runs from 1 January 1910 (Calendar months start at 0) to the moment of building,
     * and only the year, month and day wheels show. The wheels start at today, not at the stored
     * birthday.
     */
    private void showBirthdayPicker() {

        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1910, 0, 1);
        Calendar endDate = Calendar.getInstance();
        birthdayPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                TextView text = (TextView) v;
                // The date is reduced to yyyy-MM-dd and turned back into a timestamp string, so
                // the time of day is dropped before it is compared with the stored birthday.
                String time = new SimpleDateFormat("yyyy-MM-dd").format(date);
                selectedBirthday = CodeCountDownTimer.dateToTimestamp(time);
                // Choosing the stored birthday again only shows a hint. Otherwise the new timestamp
                // is sent, and the label is updated once the server accepts it.
                if (TextUtils.equals(selectedBirthday, resumeInfo.getBirthday())) {
                    ToastUtils.showToast(MyResumeActivity.this, getString(R.string.chage_hint));
                } else {
                    birthdayPicker.dismiss();
                    ApiService.editResume(rqBirF, MyResumeActivity.this, "birthday", selectedBirthday);
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")//设置空字符串以隐藏单位提示   hide label
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setBackgroundId(0x60000000)
                .setDecorView((ViewGroup) null)
                .build();


    }

    /**
     * Home in the action bar finishes the screen like the title's back area; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
