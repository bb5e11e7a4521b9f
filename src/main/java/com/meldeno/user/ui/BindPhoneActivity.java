/*
 * Binds a phone number in two steps. Setting the layout in onCreate runs BaseActivity's initViews,
 * which wires two buttons. Send-code passes the trimmed phone number to BindManager.sendCode and
 * toasts on success. Bind shows the progress dialog and passes the trimmed phone and code to
 * bindPhone. On success it closes the dialog, toasts and finishes. Both buttons share toastError
 * for failures.
 */
package com.meldeno.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.meldeno.R;
import com.meldeno.base.BaseActivity;

import app.core.router.Router;
import app.core.user.manager.BindManager;
import app.core.util.ToastUtils;
import rx.functions.Action1;

/** Binds a phone number: the backend sends a code to it, and the code proves it. */
public class BindPhoneActivity extends BaseActivity {

    /**
     * Assigned in initViews. Read inside the click handlers, so the current input is used at tap
     * time.
     */
    private EditText phoneEdit;
    private EditText codeEdit;

    public static void startBindPhoneActivity() {
        Router.startActivity(Router.createIntent(BindPhoneActivity.class.getName()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first setContentView(int) runs initData and then initViews.
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        phoneEdit = findViewById(R.id.phone_edit);
        codeEdit = findViewById(R.id.code_edit);
        findViewById(R.id.send_code_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No progress dialog is shown for sending a code.
                BindManager.getInstance().sendCode(phoneEdit.getText().toString().trim()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        ToastUtils.show("验证码已发送");
                    }
                }, toastError);
            }
        });
        findViewById(R.id.bind_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the single-argument overload, so back can cancel the dialog while the
                // request runs.
                showProgressDialog("绑定中...");
                BindManager.getInstance().bindPhone(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                // The dialog is closed before finish.
                                closeProgressDialog();
                                ToastUtils.show("绑定成功");
                                finish();
                            }
                        }, toastError);
            }
        });
    }

    /** Backend refusals (ApiException) carry the reason in their message. */
    private final Action1<Throwable> toastError = new Action1<Throwable>() {
        @Override
        public void call(Throwable e) {
            // The dialog close is guarded, so it is harmless after send-code, which never showed a
            // dialog. The field is initialized during construction, before onCreate wires the
            // buttons.
            closeProgressDialog();
            ToastUtils.show(e.getMessage());
        }
    };
}
