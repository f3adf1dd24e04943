/*
 * Connects LoginActivity's annotated fields and its onTestClick handler to views in the layout.
 * The constructor looks up each view by id, writes it into the activity's field, and gives the
 * four clickable views listeners that all call onTestClick. It keeps those views in its own fields
 * so that unbind can later clear the activity's fields and remove the listeners, which may happen
 * only once.
 */
package com.galvifen.cupad.ui.register;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvifen.cupad.R;
import com.galvifen.cupad.widget.ClearAutoCompleteTextView;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View loginButtonView;
    private View getBackPasswordView;
    private View serviceAgreementView;
    private View privacyPolicyView;


    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // With no source view given, the search starts at the window's decor view, so the
        // activity's content must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws, using the given description, when the id is missing or
        // the view has a different type.
        target.login_telnumber_et = Utils.findRequiredViewAsType(source,
                R.id.login_telnumber_et, "field 'login_telnumber_et'", ClearAutoCompleteTextView.class);
        target.login_password_et = Utils.findRequiredViewAsType(source,
                R.id.login_password_et, "field 'login_password_et'", ClearAutoCompleteTextView.class);

        // login_but is looked up once and then cast, because the same view is both a field and a
        // click source.
        View view = Utils.findRequiredView(source, R.id.login_but, "field 'login_but' and method 'onTestClick'");
        target.login_but = Utils.castView(view, R.id.login_but, "field 'login_but'", Button.class);
        // The view is kept here only so unbind can remove its listener.
        loginButtonView = view;
        // The debouncing listener drops rapid repeat clicks, and each one calls onTestClick with
        // the clicked view so that its id decides what happens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTestClick(clickedView);
            }
        });
        target.cbLoginAgreement = Utils.findRequiredViewAsType(source,
                R.id.cb_login_agreement, "field 'cbLoginAgreement'", AppCompatCheckBox.class);

        view = Utils.findRequiredView(source, R.id.login_register_et, "method 'onTestClick'");
        getBackPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTestClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_service_agreement, "method 'onTestClick'");
        serviceAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTestClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_privacy_policy, "method 'onTestClick'");
        privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTestClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is read and then set to null before any clearing, so a second unbind throws
        // IllegalStateException instead of clearing twice.
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this the activity's view fields are null, which is why code that can run late,
        // such as enableLoginButton, checks login_but first.
        target.login_telnumber_et = null;
        target.login_password_et = null;
        target.login_but = null;
        target.cbLoginAgreement = null;
        // Removing the listeners stops these views from keeping a reference to the activity
        // through onTestClick.
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
        getBackPasswordView.setOnClickListener(null);
        getBackPasswordView = null;
        serviceAgreementView.setOnClickListener(null);
        serviceAgreementView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
    }

}
