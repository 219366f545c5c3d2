/*
 * Lets the signed-in user set a new password. Text watchers watch both entry fields while the user
 * types. The OK button validates the entries, and updatePassword then puts MD5.encode of the new
 * password, not the typed text, into the request path. UpdatePasswordListener handles the reply.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.util.MD5;
import com.gallaren.util.Utility;

public class UpdatePasswordActivity extends TitleBaseActivity implements View.OnClickListener{

    EditText passwordEdit;
    private EditText confirmEdit;
    private Button okButton;
    ImageView wrongIcon;
    private String password;
    private String confirmPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_updatepassword;
    }

    @Override
    protected void setupViews() {
        setTitle(R.string.setting_account_update_password);
        passwordEdit = (EditText) findViewById(R.id.et_updatepassword_password);
        confirmEdit = (EditText) findViewById(R.id.et_updatepassword_password_two);
        okButton= (Button) findViewById(R.id.btn_updatepassword_ok);
        wrongIcon= (ImageView) findViewById(R.id.iv_updatepassword_password_wrong);
        okButton.setOnClickListener(this);
        // Both watchers are constructed with this activity; what they do on each edit is defined
        // in those classes.
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        confirmEdit.addTextChangedListener(new ConfirmPasswordTextWatcher(this));
    }

    @Override
    protected void initialized() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_updatepassword_ok:
                password=passwordEdit.getText().toString();
                confirmPassword=confirmEdit.getText().toString();
                // The format and length rule lives in Utility.isValidPassword. The confirmation is
                // only compared once the first entry passes, so an invalid password shows the
                // length message even when the two fields also differ.
                if (Utility.isValidPassword(password)) {
                    // Exact, case-sensitive comparison with no trimming of either field.
                    if (password.equals(confirmPassword))
                        updatePassword(password);
                    else
                        show("两次填写的密码不一致");
                }else
                    show("密码长度应为6~16个字符");
                break;
            default:
                break;
        }
    }

    /**
     * The hash follows the user id as the last path segment, for example
     * .../UpdateUserPassword/42/ followed by the hash.
     */
    private void updatePassword(String password) {
        RequestManager.request("http://203.0.113.10:9888/MobileService.svc/UpdateUserPassword/" + UserSession.getUserId()
                        + "/" + MD5.encode(password), UpdatePasswordActivity.this,
                new UpdatePasswordListener(this));
    }
}
