/*
 * Sends the project detail, statement, sign-up and code-submission requests and passes each
 * successful response to ProjectDetailView. Each method builds a TreeMap of parameters with an
 * encoded "p_id" and, except submitToken, an optional "user_id". The request and observer go to
 * the inherited subscribe. Only success callbacks are defined here.
 */
package com.galbetia.activity.projectdetail;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.galbetia.bean.newbean.ProjectDetailResult;
import com.galbetia.bean.newbean.ProjectSegResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.ParamUtils;

import java.util.TreeMap;

public class ProjectDetailPresenter extends BasePresenter<ProjectDetailView> {


    public ProjectDetailPresenter(BaseCommonActivity activity, ProjectDetailView view) {
        super(activity, view);
    }

    /**
     * The response is handed unchanged to showProjectDetail; no null check is made at this level.
     */
    public void loadProjectDetail(String pid, String uid) {
        TreeMap<String, String> m = new TreeMap<>();
        // user_id is added only when non-empty, so a guest's request carries p_id alone. The same
        // rule is used by loadProjectSeg and signUp.
        if (!TextUtils.isEmpty(uid)) {
            m.put("user_id", uid);
        }
        // The id goes through ParamUtils.encode, while user_id is sent as-is.
        m.put("p_id", ParamUtils.encode(pid));

        subscribe(apiService.getProjectInfo(m), new BaseObserver<ProjectDetailResult>(view) {
            @Override
            public void onSuccess(ProjectDetailResult o) {
                handleDetail(o);
            }

            private void handleDetail(ProjectDetailResult o) {
                ProjectDetailPresenter.this.view.showProjectDetail(o);
            }
        });
    }

    public void loadProjectSeg(String pid, String uid) {
        TreeMap<String, String> m = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            m.put("user_id", uid);
        }
        m.put("p_id", ParamUtils.encode(pid));

        subscribe(apiService.getStatement(m), new BaseObserver<ProjectSegResult>(view) {
            @Override
            public void onSuccess(ProjectSegResult o) {
                handleSegment(o);
            }

            private void handleSegment(ProjectSegResult o) {
                // The view is called only when both the response and its statement_info are
                // non-null. Otherwise the segment entry stays disabled.
                if (o != null && o.getStatement_info() != null) {
                    ProjectDetailPresenter.this.view.showStatement(o.getStatement_info());
                }
            }
        });
    }

    public void signUp(String pid, String uid) {
        TreeMap<String, String> m = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            m.put("user_id", uid);
        }
        m.put("p_id", ParamUtils.encode(pid));

        subscribe(apiService.addProjectAudit(m), new BaseObserver<JsonObject>(view) {
            @Override
            public void onSuccess(JsonObject o) {
                handleSignUp(o);
            }

            private void handleSignUp(JsonObject o) {
                // A successful sign-up is reported through onRtcError, which the activity uses to
                // open the task screen.
                ProjectDetailPresenter.this.view.onRtcError();
            }
        });
    }


    /**
     * The parameters contain only the encoded token and project id, with no user_id. Success leads
     * to onConfirmed, which then calls signUp.
     */
    public void submitToken(String pid, String token) {
        TreeMap<String, String> m = new TreeMap<>();
        m.put("token", ParamUtils.encode(token));
        m.put("p_id", ParamUtils.encode(pid));

        subscribe(apiService.addProject(m), new BaseObserver<JsonObject>(view) {
            @Override
            public void onSuccess(JsonObject o) {
                handleToken(o);
            }

            private void handleToken(JsonObject o) {
                ProjectDetailPresenter.this.view.onConfirmed();
            }
        });
    }
}
