/*
 * Connects RegisterActivity's annotated fields and click handler to its inflated layout. Each
 * required view is found by id, cast to the field's type and assigned, and seven clickable views
 * get a DebouncingOnClickListener that forwards to onTestClick. Those clickable views are also
 * kept here so that unbind can detach their listeners. unbind clears the activity's fields and
 * these references, and may run only once.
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

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null target means the bindings have already been cleared.
     */
    private RegisterActivity target;
    private View phoneAreaButView;
    private View emailButView;
    private View phoneButView;
    private View countDownButView;
    private View registerButView;
    private View serviceAgreementView;
    private View privacyPolicyView;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        // With no explicit root, lookups start at the window's decor view, so the content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws with the quoted field description when the id is missing
        // or the view has another type.
        target.phoneAreaTv = Utils.findRequiredViewAsType(source, R.id.phoneArea_tv, "field 'phoneAreaTv'", TextView.class);
        // A view with both a field and a click binding is found once and then cast, so the stored
        // field and the listener share one instance.
        view = Utils.findRequiredView(source, R.id.phoneArea_button, "field 'phoneAreaBt' and method 'onTestClick'");
        target.phoneAreaBt = Utils.castView(view, R.id.phoneArea_button, "field 'phoneAreaBt'", Button.class);
        phoneAreaButView = view;
        // The debouncing listener drops clicks on any debounced view until the main thread has
        // handled the click just accepted, so a double tap reaches onTestClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onTestClick(clicked);
            }
        });
        target.register_phone_et = Utils.findRequiredViewAsType(source, R.id.register_phone_et, "field 'register_phone_et'", ClearAutoCompleteTextView.class);
        target.register_email_et = Utils.findRequiredViewAsType(source, R.id.register_email_et, "field 'register_email_et'", ClearAutoCompleteTextView.class);
        target.register_password_et = Utils.findRequiredViewAsType(source, R.id.register_password_et, "field 'register_password_et'", ClearAutoCompleteTextView.class);
        target.register_identifying_code_et = Utils.findRequiredViewAsType(source, R.id.register_identifying_code_et, "field 'register_identifying_code_et'", ClearAutoCompleteTextView.class);
        target.register_phonearea_lay = Utils.findRequiredViewAsType(source, R.id.register_phonearea_lay, "field 'register_phonearea_lay'", LinearLayout.class);
        target.register_phone_lay = Utils.findRequiredViewAsType(source, R.id.register_phone_lay, "field 'register_phone_lay'", LinearLayout.class);
        target.register_email_lay = Utils.findRequiredViewAsType(source, R.id.register_email_lay, "field 'register_email_lay'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.register_email_button, "field 'register_email_but' and method 'onTestClick'");
        target.register_email_but = Utils.castView(view, R.id.register_email_button, "field 'register_email_but'", Button.class);
        emailButView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onTestClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.phone_button, "field 'register_phone_but' and method 'onTestClick'");
        target.register_phone_but = Utils.castView(view, R.id.phone_button, "field 'register_phone_but'", Button.class);
        phoneButView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onTestClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.countDownTimer_button, "field 'countDownTimer_but' and method 'onTestClick'");
        target.countDownTimer_but = Utils.castView(view, R.id.countDownTimer_button, "field 'countDownTimer_but'", Button.class);
        countDownButView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onTestClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.register_button, "field 'register_but' and method 'onTestClick'");
        target.register_but = Utils.castView(view, R.id.register_button, "field 'register_but'", Button.class);
        registerButView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onTestClick(clicked);
            }
        });
        // The checkbox has no click binding; regiset only reads its checked state.
        target.cbRegisterAgreement = Utils.findRequiredViewAsType(source, R.id.cb_register_agreement, "field 'cbRegisterAgreement'", AppCompatCheckBox.class);
        // These two text views have no field; they are kept only so unbind can remove their
        // listeners.
        view = Utils.findRequiredView(source, R.id.register_use_agreement_tv, "method 'onTestClick'");
        serviceAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onTestClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.register_phone_protocol_tv, "method 'onTestClick'");
        privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onTestClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterActivity target = this.target;
        // A second call throws, because the first call set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's view references. Late callbacks such as the
        // countdown timer then find a null button and return.
        target.phoneAreaTv = null;
        target.phoneAreaBt = null;
        target.register_phone_et = null;
        target.register_email_et = null;
        target.register_password_et = null;
        target.register_identifying_code_et = null;
        target.register_phonearea_lay = null;
        target.register_phone_lay = null;
        target.register_email_lay = null;
        target.register_email_but = null;
        target.register_phone_but = null;
        target.countDownTimer_but = null;
        target.register_but = null;
        target.cbRegisterAgreement = null;

        // Each anonymous listener holds the activity, so it is detached before the view reference
        // is dropped.
        phoneAreaButView.setOnClickListener(null);
        phoneAreaButView = null;
        emailButView.setOnClickListener(null);
        emailButView = null;
        phoneButView.setOnClickListener(null);
        phoneButView = null;
        countDownButView.setOnClickListener(null);
        countDownButView = null;
        registerButView.setOnClickListener(null);
        registerButView = null;
        serviceAgreementView.setOnClickListener(null);
        serviceAgreementView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
    }
}
