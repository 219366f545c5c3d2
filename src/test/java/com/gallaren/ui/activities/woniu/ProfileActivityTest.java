/*
 * Drives the profile editor in its two entry modes: with a user object handed over in the userInfo
 * extra, as awo builds it, and with the register tag after sign-up. Saving is triggered by the
 * title bar's right text. It is observed as the screen finishing, a success toast and changed
 * fields in the stub server's user 1 record. A nickname already in use is refused, and an
 * unchanged profile closes at once. A picked photo is uploaded, and its address is saved with the
 * profile.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.models.bean.WoniuUserData;

import org.junit.Test;

/** Editing the profile: from the user tab (the user's data handed over) and after registering. */
public class ProfileActivityTest extends WoniuTestCase {

    /** user 1 as the user tab hands it over */
    private static Intent awo() {
        WoniuUserData u = new WoniuUserData();
        u.setId(1);
        u.setNickName("阿蜗");
        u.setPhotoUrl("http://203.0.113.10:6687/res/images/user-1.png");
        u.setGender("男");
        u.setBirthday("1990/05/01");
        u.setBandRole("吉他手");
        return new Intent().putExtra("userInfo", u);
    }

    @Test
    public void theUsersDataIsShownAndChangesAreSaved() throws Exception {
        logInAsAwo();
        final ProfileActivity profile = start(ProfileActivity.class, awo());
        EditText nickname = (EditText) profile.findViewById(R.id.et_profile_nickname);
        assertEquals("阿蜗", nickname.getText().toString());
        assertEquals("1990/05/01", ((TextView) profile.findViewById(R.id.et_profile_birthday)).getText().toString());
        // The band role from the extra selects its radio button; awo hands user 1 over as
        // guitarist.
        assertEquals(true, ((RadioButton) profile.findViewById(R.id.rb_profile_guitar)).isChecked());

        nickname.setText("阿蜗二号");
        profile.findViewById(R.id.rb_profile_singer).performClick();
        profile.findViewById(R.id.rb_profile_woman).performClick();
        click(profile, R.id.right_text);
        waitFor(() -> profile.isFinishing());

        assertEquals("保存成功", toast());
        assertEquals("阿蜗二号", user(1).get("NickName").getAsString());
        assertEquals("歌手", user(1).get("BandRole").getAsString());
        assertEquals("女", user(1).get("Gender").getAsString());
    }

    @Test
    public void aNicknameInUseIsRefused() throws Exception {
        logInAsAwo();
        final ProfileActivity profile = start(ProfileActivity.class, awo());
        ((EditText) profile.findViewById(R.id.et_profile_nickname)).setText("小牛");
        click(profile, R.id.right_text);
        // The refusal comes from the server, so the toast is awaited; the stored nickname must
        // stay unchanged.
        waitFor(() -> "该昵称已被使用".equals(toast()));

        assertFalse(profile.isFinishing());
        assertEquals("阿蜗", user(1).get("NickName").getAsString());
    }

    @Test
    public void anUnchangedProfileClosesWithoutSaving() {
        logInAsAwo();
        ProfileActivity profile = start(ProfileActivity.class, awo());
        click(profile, R.id.right_text);
        // This is checked right after the click with no wait, so an unchanged profile finishes
        // without waiting for any server answer.
        assertEquals(true, profile.isFinishing());
    }

    @Test
    public void aPickedPhotoIsUploadedAndSavedWithTheProfile() throws Exception {
        logInAsAwo();
        final ProfileActivity profile = start(ProfileActivity.class, awo());
        click(profile, R.id.layout_profile_camera);
        clickIn(dialogWith("从相册选择"), "从相册选择");
        Intent pick = nextStarted(profile);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // the gallery's crop writes the picture where the screen asked
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        // The picture is written at the photoFile the screen chose before the result is delivered,
        // as the crop step would do.
        java.io.FileOutputStream out = new java.io.FileOutputStream(profile.photoFile);
        picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Delivering RESULT_OK for the pick intent hands control back to the screen as if the
        // gallery had returned.
        org.robolectric.Shadows.shadowOf(profile).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().putExtra("crop", "done"));
        // The finally block resets the static qiniuAuthorizer, so a value set here cannot carry
        // over into later tests.
        try {
            waitFor(() -> ProfileActivity.qiniuAuthorizer != null);
            // The photo address is read from UploadTokenCallback's static field once the
            // authorizer is set.
            String photoUrl = UploadTokenCallback.photoUrl;
            assertEquals(true, photoUrl.startsWith("http://203.0.113.10:6687/res/upload/User/Image/"));

            // saving uploads the photo to the upload host, then saves the profile with its address
            click(profile, R.id.right_text);
            waitFor(() -> profile.isFinishing());
            assertEquals("保存成功", toast());
            assertEquals(photoUrl, user(1).get("PhotoUrl").getAsString());
            // The saved address is resolved against the server and fetched. Its bytes must equal
            // the local file, which proves the upload reached the host.
            java.io.InputStream served = new java.net.URL(com.gallaren.app.ServerAddress.resolve(photoUrl)).openStream();
            assertEquals(true, java.util.Arrays.equals(java.nio.file.Files.readAllBytes(profile.photoFile.toPath()),
                    served.readAllBytes()));
        } finally {
            ProfileActivity.qiniuAuthorizer = null;
        }
    }

    @Test
    public void aNewUserNamesThemselvesAfterRegistering() throws Exception {
        logInAsAwo();
        final ProfileActivity profile = start(ProfileActivity.class, new Intent().putExtra("tag", "register"));
        // In register mode nothing is handed over, so the radio buttons show their defaults, man
        // and keyboard.
        assertEquals(true, ((RadioButton) profile.findViewById(R.id.rb_profile_man)).isChecked());
        assertEquals(true, ((RadioButton) profile.findViewById(R.id.rb_profile_Keyboard)).isChecked());

        ((EditText) profile.findViewById(R.id.et_profile_nickname)).setText("新来的");
        click(profile, R.id.right_text);
        waitFor(() -> profile.isFinishing());

        assertEquals("新来的", user(1).get("NickName").getAsString());
        // The default band role is saved even though only the nickname was typed.
        assertEquals("键盘手", user(1).get("BandRole").getAsString());
    }
}
