/*
 * Robolectric tests for the home screen's fifth tab (page index 4), which must show a LoginView in
 * place of the user's share list whenever no usable login is stored. Each test starts the server
 * and makes an account through TestHost, then drives ActMain and ActLogin by clicks. The login
 * activity's result is handed back by hand with receiveResult, and that step is what makes the
 * page switch back to its list. The stored user in PreferenceUtils is changed directly to log out
 * or to swap the token.
 */
package com.evdevel.petsay.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evdevel.petsay.R;
import com.evdevel.petsay.TestHost;
import com.evdevel.petsay.model.ResultRegist;
import com.evdevel.petsay.ui.ActLogin;
import com.evdevel.petsay.ui.ActMain;
import com.evdevel.petsay.ui.HomeJobsTest;
import com.evdevel.petsay.ui.widget.EditDialog;
import com.evdevel.petsay.ui.widget.LoginView;
import com.evdevel.petsay.ui.widget.xlistview.XListView;
import com.evdevel.petsay.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.evdevel.petsay.TestHost.click;
import static com.evdevel.petsay.TestHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My shares switches between its LoginView and the user's list as the login state goes. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyShareTest {

    @Test
    public void loggedOutItShowsTheLoginViewAndALoginThereListsTheUsersPosts() {
        TestHost.startServer();
        String tel = TestHost.newPhone();
        TestHost.login(tel);
        HomeJobsTest.share("小白的分享", null);
        // The share is posted while logged in and the user is cleared afterwards, so main opens
        // logged out while the server already holds a post for this account.
        PreferenceUtils.clearUser();

        ActMain main = TestHost.openMain(false);
        XListView list = HomeJobsTest.list(main, R.id.tab5, 4);
        LoginView loginView = TestHost.find(HomeJobsTest.page(main, 4).getView(), LoginView.class);
        assertTrue(loginView.isShown());
        // button1 inside the LoginView is the control that starts ActLogin, and next(main) picks
        // up that started activity.
        click(loginView.findViewById(android.R.id.button1));
        ActLogin login = TestHost.next(main);
        TestHost.submitLogin(login, tel);
        // Robolectric never returns an activity result by itself. This feeds the login's result
        // code to main's onActivityResult, matched by the intent that started the login. Without
        // it the LoginView would stay shown.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        assertFalse(loginView.isShown());
        // Row 0 must be the share posted before the logout, which shows the list holds this
        // account's posts.
        HomeJobsTest.awaitRow(list, 0, "小白的分享");
        assertTrue(list.isShown());
    }

    @Test
    public void aShareTheServerRefusesCanBeSentAgainOnceLoggedInAgain() {
        TestHost.startServer();
        String tel = TestHost.newPhone();
        ResultRegist user = TestHost.login(tel);
        ActMain main = TestHost.openMain(false);
        XListView list = HomeJobsTest.list(main, R.id.tab5, 4);
        ViewGroup page = (ViewGroup) HomeJobsTest.page(main, 4).getView();
        // Child 2 of the page is the entry that opens the EditDialog used below. The same dialog
        // object is kept and checked again after the re-login.
        View edit = page.getChildAt(2);
        click(edit);
        EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
        TestHost.awaitLoaded(main);
        ((EditText) dialog.findViewById(R.id.shareroom_content)).setText("登录过期时写的");
        // The uid stays the same but the token differs from the one login stored, so the commit
        // goes out with it and is refused.
        PreferenceUtils.updateUser(user.uid, "0123456789abcdef0123456789abcdef");
        click(dialog.findViewById(R.id.btn_msg_commit));
        final LoginView loginView = TestHost.find(page, LoginView.class);
        // The refusal comes back asynchronously, so the test polls for the LoginView instead of
        // asserting it at once.
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return loginView.isShown();
            }
        });

        click(loginView.findViewById(android.R.id.button1));
        ActLogin login = TestHost.next(main);
        TestHost.submitLogin(login, tel);
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        // After the re-login, clicking the same entry must show the same dialog object again.
        click(edit);
        assertTrue(dialog.isShowing());
        TestHost.awaitLoaded(main);
        ((EditText) dialog.findViewById(R.id.shareroom_content)).setText("重新登录后写的");
        click(dialog.findViewById(R.id.btn_msg_commit));
        HomeJobsTest.awaitRow(list, 0, "重新登录后写的");
    }

    @Test
    public void aRefusedTokenSwitchesToTheLoginView() {
        TestHost.startServer();
        ResultRegist user = TestHost.login();
        // The token is swapped before main opens, so the page's very first load is the refused
        // request.
        PreferenceUtils.updateUser(user.uid, "0123456789abcdef0123456789abcdef");
        ActMain main = TestHost.openMain(false);
        click(main.findViewById(R.id.tab5));
        ViewGroup page = (ViewGroup) HomeJobsTest.page(main, 4).getView();
        final View loginView = TestHost.find(page, LoginView.class);
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return loginView.isShown();
            }
        });
        assertEquals("登陆口令失效了，请重新登陆。", toast());
        // The entry at child 2 must be hidden too while the LoginView shows.
        assertFalse(page.getChildAt(2).isShown());
    }
}
