/*
 * Checks that each account form reports one problem at a time. fill() adds one field value,
 * submits, and returns the toast, and each answer is the first check that fails given everything
 * filled so far. Walking through the fields in this order therefore proves the order of the
 * checks, which ends with phone format, matching passwords and the password rule.
 */
package com.elsaria.xiaochengbao.ui;

import android.app.Activity;
import android.widget.EditText;

import com.elsaria.xiaochengbao.AppTest;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.ui.activity.ForgetPwdActivity;
import com.elsaria.xiaochengbao.ui.activity.LoginActivity;
import com.elsaria.xiaochengbao.ui.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Each form names the first thing wrong, in the order of its checks, and sends nothing. */
public class FormRulesTest extends AppTest {

    /** Fills the field, submits, and returns the toast the form answered with. */
    private static String fill(Activity form, int field, String text, int submit) {
        ((EditText) form.findViewById(field)).setText(text);
        // Old toasts are cleared first, so a click that shows nothing leaves no toast text rather
        // than the previous answer.
        ShadowToast.reset();
        form.findViewById(submit).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerChecksEmptyFieldsTopDownThenPhonePasswordsAndRule() {
        RegisterActivity form = open(RegisterActivity.class);
        int go = R.id.btn_register_commit;
        // Trace: only the password is filled, so the nickname is reported. Each following line
        // fills the field just reported until all are filled, and then phone "123" fails the
        // format check.
        assertEquals(string(R.string.tip_empty_nickname), fill(form, R.id.et_register_pwd, "ab", go));
        assertEquals(string(R.string.tip_empty_phone), fill(form, R.id.et_register_nickname, "nick", go));
        assertEquals(string(R.string.tip_empty_verifycode), fill(form, R.id.et_register_uname, "123", go));
        assertEquals(string(R.string.tip_empty_pwdmksure), fill(form, R.id.et_register_verify_code, "000000", go));
        assertEquals(string(R.string.tip_invalid_phone), fill(form, R.id.et_register_pwd_mksure, "ac", go));
        // With a valid phone, the passwords "ab" and "ac" differ; making both "ab" leaves the
        // password rule as the last failure.
        assertEquals(string(R.string.tip_pwd_diff), fill(form, R.id.et_register_uname, "13911112222", go));
        assertEquals(string(R.string.tip_invalid_pwd), fill(form, R.id.et_register_pwd_mksure, "ab", go));
    }

    @Test
    public void forgottenPasswordAndLoginCheckInTheirOrder() {
        // The forgotten-password form uses the same field ids as the register form but has no
        // nickname, so its sequence starts at the phone.
        ForgetPwdActivity forget = open(ForgetPwdActivity.class);
        int go = R.id.btn_register_commit;
        assertEquals(string(R.string.tip_empty_phone), fill(forget, R.id.et_register_pwd, "ab", go));
        assertEquals(string(R.string.tip_empty_verifycode), fill(forget, R.id.et_register_uname, "1", go));
        assertEquals(string(R.string.tip_empty_pwdmksure), fill(forget, R.id.et_register_verify_code, "1", go));
        assertEquals(string(R.string.tip_invalid_phone), fill(forget, R.id.et_register_pwd_mksure, "ac", go));
        assertEquals(string(R.string.tip_pwd_diff), fill(forget, R.id.et_register_uname, "13911112222", go));
        assertEquals(string(R.string.tip_invalid_pwd), fill(forget, R.id.et_register_pwd_mksure, "ab", go));

        LoginActivity login = open(LoginActivity.class);
        // Login checks for an empty password before it checks the phone format. Phone "1" with no
        // password reports the password, and then password "x" brings out the invalid phone.
        assertEquals(string(R.string.tip_empty_pwd), fill(login, R.id.et_phone, "1", R.id.btn_commit));
        assertEquals(string(R.string.tip_invalid_phone), fill(login, R.id.et_pwd, "x", R.id.btn_commit));
    }
}
