/*
 * Attaches GetBackPasswordActivity's fields to views looked up by id under the activity's decor
 * view. Taps on five buttons are routed to onTestClick, which tells them apart by view id. Each
 * clickable view is also kept in a field of its own so unbind can detach its listener. unbind
 * nulls every bound field and listener reference and may run only once per binding.
 */
package com.galvifen.cupad.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;
import com.galvifen.cupad.widget.ClearAutoCompleteTextView;

public class GetBackPasswordActivity_ViewBinding implements Unbinder {
    private GetBackPasswordActivity target;

    /**
     * Kept apart from the activity's fields because the two mode buttons have no field there, and
     * unbind must still reach every view that got a listener.
     */
    private View identifyingCodeButtonView;

    private View completeButtonView;

    private View phoneAreaButtonView;

    private View phoneModeButtonView;

    private View emailModeButtonView;

    @UiThread
    public GetBackPasswordActivity_ViewBinding(GetBackPasswordActivity target) {
        // Searches from the decor view, so the content view must be set before this constructor
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GetBackPasswordActivity_ViewBinding(final GetBackPasswordActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent or the view has another type, and
        // the description string names the field in that error.
        target.gbp_password_et = Utils.findRequiredViewAsType(source, R.id.gbp_password_et, "field 'gbp_password_et'", ClearAutoCompleteTextView.class);
        target.gbp_identifying_code_et = Utils.findRequiredViewAsType(source, R.id.gbp_identifying_code_et, "field 'gbp_identifying_code_et'", ClearAutoCompleteTextView.class);
        // A view that is both a field and a click target is found once, cast for the field, stored
        // for unbind and given a listener. The description names both uses, so a missing view
        // reports both.
        view = Utils.findRequiredView(source, R.id.gbp_identifying_code_but, "field 'gbp_identifying_code_but' and method 'onTestClick'");
        target.gbp_identifying_code_but = Utils.castView(view, R.id.gbp_identifying_code_but, "field 'gbp_identifying_code_but'", Button.class);
        identifyingCodeButtonView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled on the main thread. Every button calls the same onTestClick with the clicked
        // view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.gbp_complete_but, "field 'gbp_complete_but' and method 'onTestClick'");
        target.gbp_complete_but = Utils.castView(view, R.id.gbp_complete_but, "field 'gbp_complete_but'", Button.class);
        completeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestClick(p0);
            }
        });
        target.gbp_phonearea_lay = Utils.findRequiredViewAsType(source, R.id.gbp_phonearea_lay, "field 'gbp_phonearea_lay'", LinearLayout.class);
        target.gbp_phonearea_tv = Utils.findRequiredViewAsType(source, R.id.gbp_phonearea_tv, "field 'gbp_phonearea_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.gbp_phonearea_bt, "field 'gbp_phonearea_bt' and method 'onTestClick'");
        target.gbp_phonearea_bt = Utils.castView(view, R.id.gbp_phonearea_bt, "field 'gbp_phonearea_bt'", Button.class);
        phoneAreaButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestClick(p0);
            }
        });
        target.gbp_phone_lay = Utils.findRequiredViewAsType(source, R.id.gbp_phone_lay, "field 'gbp_phone_lay'", LinearLayout.class);
        target.gbp_phone_et = Utils.findRequiredViewAsType(source, R.id.gbp_phone_et, "field 'gbp_phone_et'", ClearAutoCompleteTextView.class);
        target.gbp_email_lay = Utils.findRequiredViewAsType(source, R.id.gbp_email_lay, "field 'gbp_email_lay'", LinearLayout.class);
        target.gbp_email_et = Utils.findRequiredViewAsType(source, R.id.gbp_email_et, "field 'gbp_email_et'", ClearAutoCompleteTextView.class);
        target.cbLoginAgreement = Utils.findRequiredViewAsType(source, R.id.cb_login_agreement, "field 'cbLoginAgreement'", AppCompatCheckBox.class);
        // gbp_phone_bt and gbp_email_bt have no activity field, so they are found only to attach
        // the listener.
        view = Utils.findRequiredView(source, R.id.gbp_phone_bt, "method 'onTestClick'");
        phoneModeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.gbp_email_bt, "method 'onTestClick'");
        emailModeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTestClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        GetBackPasswordActivity target = this.target;
        // Calling unbind a second time throws, since target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity sees null in these fields, which is why the countdown callbacks
        // check the code button for null.
        target.gbp_password_et = null;
        target.gbp_identifying_code_et = null;
        target.gbp_identifying_code_but = null;
        target.gbp_complete_but = null;
        target.gbp_phonearea_lay = null;
        target.gbp_phonearea_tv = null;
        target.gbp_phonearea_bt = null;
        target.gbp_phone_lay = null;
        target.gbp_phone_et = null;
        target.gbp_email_lay = null;
        target.gbp_email_et = null;
        target.cbLoginAgreement = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // hold listeners that reference the activity.
        identifyingCodeButtonView.setOnClickListener(null);
        identifyingCodeButtonView = null;
        completeButtonView.setOnClickListener(null);
        completeButtonView = null;
        phoneAreaButtonView.setOnClickListener(null);
        phoneAreaButtonView = null;
        phoneModeButtonView.setOnClickListener(null);
        phoneModeButtonView = null;
        emailModeButtonView.setOnClickListener(null);
        emailModeButtonView = null;
    }
}
