/*
 * Connects IdInfoActivity's layout to its fields and its click handler. The constructor looks up
 * each required view by id, assigns the typed views to the activity's fields and attaches a
 * listener that forwards clicks to onTestClick. unbind reverses this by nulling the fields and
 * detaching all six listeners, and it may run only once.
 */
package com.galvifen.cupad.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;
import com.galvifen.cupad.widget.CircleImageView;

public class IdInfoActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; unbind sets it to null, which marks the binding as
     * cleared.
     */
    private IdInfoActivity target;

    /**
     * Views that got listeners, kept so unbind can detach them.
     */
    private View headImageView;
    private View emailModifyView;
    private View phoneModifyView;
    private View modifyPassView;
    private View loginOutView;
    private View cancelAccountView;

    @UiThread
    public IdInfoActivity_ViewBinding(IdInfoActivity target) {
        // The window's decor view is the search root, so the layout must already be set when this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IdInfoActivity_ViewBinding(final IdInfoActivity target, View source) {
        this.target = target;

        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the field and method in that error.
        View view = Utils.findRequiredView(source, R.id.head_image, "field 'headImage' and method 'onTestClick'");
        target.headImage = Utils.castView(view, R.id.head_image, "field 'headImage'", CircleImageView.class);
        headImageView = view;
        // DebouncingOnClickListener filters clicks that come in quick succession before it calls
        // doClick.
        headImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestClick(p0);
            }
        });
        // Views with no click handler are found and cast in one step.
        target.userNiChengEt = Utils.findRequiredViewAsType(source, R.id.user_nick_name, "field 'userNiChengEt'", EditText.class);
        target.id_info_user_phone_tv = Utils.findRequiredViewAsType(source, R.id.id_info_user_phone_tv, "field 'id_info_user_phone_tv'", TextView.class);
        target.id_info_user_email_tv_set = Utils.findRequiredViewAsType(source, R.id.id_info_user_email_tv_set, "field 'id_info_user_email_tv_set'", TextView.class);
        target.id_info_user_email_tv = Utils.findRequiredViewAsType(source, R.id.id_info_user_email_tv, "field 'id_info_user_email_tv'", TextView.class);
        target.id_info_user_phone_tv_set = Utils.findRequiredViewAsType(source, R.id.id_info_user_phone_tv_set, "field 'id_info_user_phone_tv_set'", TextView.class);

        view = Utils.findRequiredView(source, R.id.id_modify_pass, "field 'idModifyPass' and method 'onTestClick'");
        target.idModifyPass = Utils.castView(view, R.id.id_modify_pass, "field 'idModifyPass'", RelativeLayout.class);
        modifyPassView = view;
        modifyPassView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.id_login_out, "field 'idLoginOut' and method 'onTestClick'");
        target.idLoginOut = Utils.castView(view, R.id.id_login_out, "field 'idLoginOut'", RelativeLayout.class);
        loginOutView = view;
        loginOutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestClick(p0);
            }
        });

        // The phone, email and cancel rows have only a click handler and no field, so only the
        // view is kept.
        phoneModifyView = Utils.findRequiredView(source, R.id.id_info_user_phone, "method 'onTestClick'");
        phoneModifyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestClick(p0);
            }
        });

        emailModifyView = Utils.findRequiredView(source, R.id.id_info_user_email, "method 'onTestClick'");
        emailModifyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestClick(p0);
            }
        });

        cancelAccountView = Utils.findRequiredView(source, R.id.id_cancel_account, "method 'onTestClick'");
        cancelAccountView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IdInfoActivity target = this.target;
        // A second unbind throws here instead of failing later on views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the bound views.
        target.headImage = null;
        target.userNiChengEt = null;
        target.id_info_user_phone_tv = null;
        target.id_info_user_email_tv_set = null;
        target.id_info_user_email_tv = null;
        target.id_info_user_phone_tv_set = null;
        target.idModifyPass = null;
        target.idLoginOut = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // back into the activity.
        headImageView.setOnClickListener(null);
        headImageView = null;
        phoneModifyView.setOnClickListener(null);
        phoneModifyView = null;
        emailModifyView.setOnClickListener(null);
        emailModifyView = null;
        modifyPassView.setOnClickListener(null);
        modifyPassView = null;
        loginOutView.setOnClickListener(null);
        loginOutView = null;
        cancelAccountView.setOnClickListener(null);
        cancelAccountView = null;
    }
}
