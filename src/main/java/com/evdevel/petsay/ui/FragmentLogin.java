/*
 * Drives a two-page login and registration form held in a ViewFlipper, where child 0 is the login
 * page and child 1 the registration page, switched with showNext and showPrevious. A submit click
 * validates the page's fields, disables that page and calls ApiServer with this fragment as the
 * callback. The reply comes back through success or fail. On success the returned uid and token
 * are stored, the ApiMethod is posted on EventBus and the hosting ActLogin is told. On failure the
 * page is re-enabled and its button is flagged.
 */
package com.evdevel.petsay.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultRegist;
import com.evdevel.petsay.ui.widget.xlistview.XListView;
import com.evdevel.petsay.utils.PreferenceUtils;
import com.evdevel.petsay.utils.StringUtils;
import com.dd.processbutton.iml.ActionProcessButton;

import de.greenrobot.event.EventBus;

public class FragmentLogin extends BaseFragment
        implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Keys under which PreferenceUtils keeps the remembered phone number and password;
     * onCreateView reads both into the login fields and success writes them.
     */
    private static final String USER_NAME = "user_name";
    private static final String USER_PWD = "user_pwd";


    private ViewFlipper mFlipper;
    private Button btnRegistNotnow;
    private Button btnLoginNotnow;
    private FrameLayout layLoginGroup;

    private ActionProcessButton btnLoginCommit;
    private Button btnGoRegist;
    private Button btnGoForget;
    private FrameLayout layRegistGroup;
    private ActionProcessButton btnRegistCommit;
    private EditText etLoginTel;
    private EditText etLoginPwd;
    private EditText etRegName;
    private EditText etRegTel;
    private EditText etRegPwd;
    private EditText etRegRepwd;
    private ApiServer mApi;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        mApi = ApiServer.getInstance(mContext);
        // Inflated with a null root, so the layout's root params are not resolved against a
        // parent; the fragment system attaches the returned view.
        View parent = inflater.inflate(R.layout.act_login, null);
        mFlipper = (ViewFlipper) parent.findViewById(R.id.viewflipper);
        btnRegistNotnow = (Button) mFlipper.findViewById(R.id.regist_notnow);
        btnRegistNotnow.setOnClickListener(this);
        btnLoginNotnow = (Button) mFlipper.findViewById(R.id.login_notnow);
        btnLoginNotnow.setOnClickListener(this);
        layLoginGroup = (FrameLayout) mFlipper.findViewById(R.id.login_submit_group);
        // The click listener sits on the FrameLayout wrapping the ActionProcessButton, so onClick
        // matches login_submit_group, not login_submit; the same holds for regist_submit_group
        // below.
        layLoginGroup.setOnClickListener(this);
        btnLoginCommit = (ActionProcessButton) layLoginGroup.findViewById(R.id.login_submit);
        btnGoRegist = (Button) mFlipper.findViewById(R.id.goto_regist);
        btnGoRegist.setOnClickListener(this);
        btnGoForget = (Button) mFlipper.findViewById(R.id.goto_forgot);
        btnGoForget.setOnClickListener(this);
        layRegistGroup = (FrameLayout) mFlipper.findViewById(R.id.regist_submit_group);
        layRegistGroup.setOnClickListener(this);
        btnRegistCommit = (ActionProcessButton) layRegistGroup.findViewById(R.id.regist_submit);

        etLoginTel = (EditText) mFlipper.findViewById(R.id.login_username);
        etLoginPwd = (EditText) mFlipper.findViewById(R.id.login_pwd);
        // Refilled on every view creation, so a phone number saved by an earlier successful login
        // appears without typing.
        etLoginTel.setText(PreferenceUtils.getString(mContext, USER_NAME));
        etLoginPwd.setText(PreferenceUtils.getString(mContext, USER_PWD));
        etRegName = (EditText) mFlipper.findViewById(R.id.regist_username);
        etRegPwd = (EditText) mFlipper.findViewById(R.id.regist_pwd);
        etRegRepwd = (EditText) mFlipper.findViewById(R.id.regist_repwd);
        etRegTel = (EditText) mFlipper.findViewById(R.id.regist_tel);

        Bundle arguments = getArguments();
        if (arguments != null) {
            int type = arguments.getInt("type");
            switch (type) {
                // type 1 opens the registration page
                case 1:
                    mFlipper.showNext();
                    break;
                default:
                    break;
            }
        }

        return parent;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void success(ApiMethod api, RespBaseModel response) {
        // A nonzero status means the server answered but refused the request. Any message is
        // shown, then fail is reused with a null error so the page gets the same re-enable and
        // error state as a network failure.
        if (response.status != 0) {
            if (!TextUtils.isEmpty(response.message)) {
                Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
            }
            fail(api, null);
        } else {
            switch (api) {
                case API_USER_REGIST:
                    Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
                    // Resets the button from the pending value 1 set at submit; the same happens
                    // for login below.
                    btnRegistCommit.setProgress(0);
                    break;
                case API_USER_LOGIN:
                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                    btnLoginCommit.setProgress(0);
                    PreferenceUtils.putString(mContext, USER_NAME, etLoginTel.getText().toString().trim());
                    // Only the phone number is remembered; a password saved earlier is wiped.
                    PreferenceUtils.putString(mContext, USER_PWD, "");
                    break;
                default:
                    break;
            }
            // Every status-0 reply reaching this point is cast to ResultRegist, whatever the api.
            // A results object of another type throws ClassCastException before the token is
            // stored.
            ResultRegist user = (ResultRegist) response.results;
            PreferenceUtils.updateUser(user.uid, user.access_token);
            // The enum constant itself is posted, so subscribers can tell a login from a
            // registration.
            EventBus.getDefault().post(api);
            ((ActLogin) getActivity()).loginSuccess();
        }
    }

    @Override
    public void fail(ApiMethod api, VolleyError error) {
        // The error argument is never read, so the null passed from success is accepted.
        switch (api) {
            case API_USER_REGIST:
                registToggle(true);
                // -1 puts the button in its failed state after the controls are re-enabled; the
                // next valid submit sets it back to 1.
                btnRegistCommit.setProgress(-1);
                break;
            case API_USER_LOGIN:
                loginToggle(true);
                btnLoginCommit.setProgress(-1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_submit_group:
                login();
                break;
            case R.id.login_notnow:
                getActivity().finish();
                break;
            case R.id.goto_regist:
                // Forward moves slide in from the right, and regist_notnow reverses the pair. The
                // animations are set on every click because the flipper keeps whichever pair was
                // set last.
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right));
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_out_left));
                mFlipper.showNext();
                break;
            case R.id.regist_submit_group:
                regist();
                break;
            case R.id.regist_notnow:
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_left));
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right));
                mFlipper.showPrevious();
                break;
            default:
                break;
        }
    }

    /**
     * Enables or disables every login-page input together, so fields can't be edited or the page
     * left while a request is pending; true is passed back only from fail.
     */
    private void loginToggle(boolean toggle){
        etLoginTel.setEnabled(toggle);
        etLoginPwd.setEnabled(toggle);
        btnGoForget.setEnabled(toggle);
        btnGoRegist.setEnabled(toggle);
        btnLoginNotnow.setEnabled(toggle);
        btnLoginCommit.setEnabled(toggle);
    }

    private void registToggle(boolean toggle){
        etRegName.setEnabled(toggle);
        etRegTel.setEnabled(toggle);
        etRegPwd.setEnabled(toggle);
        etRegRepwd.setEnabled(toggle);
        btnRegistNotnow.setEnabled(toggle);
        btnRegistCommit.setEnabled(toggle);
    }

    private void login(){
        String tel = etLoginTel.getText().toString().trim();
        // The phone number must be non-empty and all digits after trimming. For example, " 13800 "
        // trims to "13800" and passes, while "138-00" is rejected; length is not checked.
        if (TextUtils.isEmpty(tel) || !TextUtils.isDigitsOnly(tel)){
            Toast.makeText(mContext,"请输入合法的手机号",Toast.LENGTH_SHORT).show();
        }else{
            String pwd = etLoginPwd.getText().toString().trim();
            // The length is counted after trimming: "abc12" (5) is rejected, "abc123" (6) passes,
            // and anything over 18 characters is rejected.
            if (TextUtils.isEmpty(pwd) || (pwd.length() < 6 || pwd.length() > 18)){
                Toast.makeText(mContext,"请输入至少6~18位密码",Toast.LENGTH_SHORT).show();
            }else{
                // The button shows progress and the page is locked before the request goes out, so
                // a second tap can't send a duplicate while the callback is outstanding.
                btnLoginCommit.setProgress(1);
                loginToggle(false);
                // Only the StringUtils.md5 form of the password is sent.
                mApi.userLogin(tel, StringUtils.md5(pwd), this);
            }
        }
    }

    /**
     * Checks run in a fixed order (phone number, name, password length, then the confirmation
     * match), and the first failure shows its toast and stops. Only when all four pass is the
     * request sent.
     */
    private void regist(){
        String tel = etRegTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel) || !TextUtils.isDigitsOnly(tel)){
            Toast.makeText(mContext,"请输入合法的手机号",Toast.LENGTH_SHORT).show();
        }else{
            String name = etRegName.getText().toString().trim();
            if (TextUtils.isEmpty(name)){
                Toast.makeText(mContext,"请输入用户名",Toast.LENGTH_SHORT).show();
            }else{
                String pwd = etRegPwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd) || (pwd.length() < 6 || pwd.length() > 18)){
                    Toast.makeText(mContext,"请输入至少6~18位密码",Toast.LENGTH_SHORT).show();
                }else{
                    // Both entries are trimmed before comparing, so "abc123 " and "abc123" count
                    // as equal.
                    if (!pwd.equals(etRegRepwd.getText().toString().trim())){
                        Toast.makeText(mContext,"两次密码不一致，请重新输入",Toast.LENGTH_SHORT).show();
                    }else{
                        btnRegistCommit.setProgress(1);
                        registToggle(false);
                        mApi.userRegist(tel, name, StringUtils.md5(pwd), this);
                    }
                }
            }
        }
    }
}
