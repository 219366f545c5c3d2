package com.gallaren.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.UserSession;
import com.gallaren.common.widgets.VerificationCodeDialog;
import com.gallaren.model.bean.User;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

/**
 * The host of the version A forum, user, payment, personnel and subject screens: the A login stored
 * the way its login screens store it (ThirdpartLoginActivity, RegisterActivity).
 */
public abstract class UserForumTestCase extends AppTestCase {

    /** logs in the user of a_users with this id as the A login screens do */
    protected static User login(int id) {
        RuntimeEnvironment.getApplication();
        JsonObject u = StubServer.data().find("a_users", "id", id);
        SharedPrefs.saveString(Keys.PrefKeys.userId, String.valueOf(id));
        SharedPrefs.saveString(Keys.PrefKeys.apiKey, u.get("apiKey").getAsString());
        SharedPrefs.saveString(Keys.PrefKeys.account, u.get("mobile").getAsString());
        SharedPrefs.saveBoolean(Keys.PrefKeys.hasLogined, true);
        RequestManager.getInstance().setToken(u.get("token").getAsString());
        UserSession.getInstance().setUserToken(u.get("apiKey").getAsString());
        UserSession.getInstance().setUserType(id);
        JsonObject pub = u.deepCopy();
        pub.remove("password");
        User user = JsonUtils.fromJson(pub.toString(), User.class);
        UserSession.getInstance().setUser(user);
        return user;
    }

    /** the list of a ListView or of a pull-to-refresh list */
    protected static ListView listOf(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof ListView ? (ListView) v : (ListView) ((PullToRefreshBase<?>) v).getRefreshableView();
    }

    /** the number of the adapter's own rows (without header and footer rows) */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** the view the adapter makes for its row index (headers not counted) */
    protected static View row(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    /** clicks the list item of the adapter's row index as a tap on it does */
    protected static void clickRow(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(row(list, index), position, list.getAdapter().getItemId(position));
    }

    /** the last code the server sent to the number, as the text message carries it */
    protected static String codeSentTo(String mobile) {
        List<JsonObject> sent = records("a_verifications", "mobile", mobile);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).get("code").getAsString();
    }

    /** the code dialog on screen, or null */
    protected static Dialog codeDialog() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof VerificationCodeDialog && d.isShowing()) {
                found = d;
            }
        }
        return found;
    }

    /** waits for the code to be texted to the number and the dialog asking for it */
    protected static String waitForCode(final String mobile) throws Exception {
        waitFor(() -> codeSentTo(mobile) != null && codeDialog() != null);
        return codeSentTo(mobile);
    }

    /** types the code into the code dialog on screen */
    protected static void enterCode(String code) {
        ViewGroup grid = (ViewGroup) codeDialog().findViewById(R.id.validation_code);
        ((EditText) grid.getChildAt(0)).setText(code);
    }

    /** waits for a material dialog (a question to the user) to show */
    protected static void waitForQuestion() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** taps the positive button of the material dialog on screen */
    protected static void confirmDialog() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** the rich text editor's page reporting what the user typed, as its script does */
    protected static void typeInEditor(WebView editor, String html) {
        Shadows.shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html));
    }
}
