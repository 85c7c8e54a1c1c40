/*
 * Exercises the member's account screens: log in, registration, log out, profile editing, password
 * change, and the show/hide toggle on the password field. newSession returns the member's
 * credentials as an array, with the email at index 0 and the password at index 1. The tests feed
 * these back through logIn or compare them with what the screens show. Each refusal pairs the
 * toast text with a check that the user stayed put, either because nothing new was started or
 * because the screen did not finish.
 */
package com.valrirel.skiindosat;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valrirel.skiindosat.model.singleton.Member;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, log out, profile and password: the member's jobs and the rules they rest on. */
public class MemberTest extends AppTestBase {

    /**
     * Sets the field's text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens a new LoginActivity on each call, so every attempt starts with its own fields and its
     * own record of started intents. It returns that screen so the caller can check what it
     * started.
     */
    private LoginActivity logIn(String email, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.emailET, email);
        type(login, R.id.passwordET, password);
        click(login.findViewById(R.id.loginTV));
        return login;
    }

    /**
     * The user icon must reveal the menu before any menu item can be tapped; the same activity is
     * returned so calls can be chained.
     */
    private MainActivity userMenu(MainActivity main) {
        click(main.findViewById(R.id.userIV));
        assertEquals(View.VISIBLE, main.findViewById(R.id.userMenuLL).getVisibility());
        return main;
    }

    @Test
    public void logInOpensHome() throws Exception {
        String[] member = newSession();
        LoginActivity login = logIn(member[0], member[1]);

        follow(login, MainActivity.class);
        // Login finishes itself after starting home, so Back does not return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesBadEmailEmptyPasswordAndWrongPair() throws Exception {
        String[] member = newSession();
        // The checks run in this order: email format, then a password of at least one character,
        // then whether the pair matches. Because each logIn call uses a new screen, the null
        // next-activity check applies to that one attempt only.
        LoginActivity login = logIn("not-an-email", member[1]);
        assertEquals("Email not valid !", toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        login = logIn(member[0], "");
        assertEquals("Password length min 1 char !", toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        login = logIn(member[0], "wrong");
        assertEquals("Login Failed !", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerReturnsToLoginAndOpensHome() {
        LoginActivity login = open(LoginActivity.class);
        click(login.findViewById(R.id.registerTV));
        // The request intent is captured with peek before follow takes it, because receiveResult
        // must be given the same intent that was started for a result.
        Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.emailET, "new.member@example.com");
        type(register, R.id.passwordET, "secret");
        type(register, R.id.confirmPasswordET, "secret");
        type(register, R.id.nameET, "New Member");
        type(register, R.id.phoneET, "0812");
        type(register, R.id.nikET, "5678");
        click(register.findViewById(R.id.registerTV));

        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Register reports RESULT_OK and finishes, but the result is not routed back on its own.
        // It is handed to login by hand with receiveResult, and login must then start home.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, null);
        MainActivity main = follow(login, MainActivity.class);
        // A non-empty news list on home shows that home loaded its content right after
        // registration.
        assertTrue(((android.support.v7.widget.RecyclerView) main.findViewById(R.id.newsRV)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void registerRefusesMismatchedConfirmationAndTakenEmail() throws Exception {
        String[] member = newSession();
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.emailET, "another@example.com");
        type(register, R.id.passwordET, "secret");
        // The two passwords differ only in case, so the confirmation must be compared
        // case-sensitively.
        type(register, R.id.confirmPasswordET, "secreT");
        click(register.findViewById(R.id.registerTV));
        assertEquals("Password confirmation does not match", toast());
        assertFalse(register.isFinishing());

        // Second attempt: the confirmation now matches, but the email belongs to the member
        // created by newSession. Only the kind of result is fixed: some toast other than the
        // mismatch one, with the screen still open.
        type(register, R.id.emailET, member[0]);
        type(register, R.id.confirmPasswordET, "secret");
        click(register.findViewById(R.id.registerTV));
        assertTrue(toast().length() > 0);
        assertFalse(toast().equals("Password confirmation does not match"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void logOutEndsSessionAndReturnsToLogin() throws Exception {
        newSession();
        MainActivity main = userMenu(open(MainActivity.class));
        click(main.findViewById(R.id.logoutTV));

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK empties the back stack, so Back from login cannot reach the
        // logged-in screens.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Logging out also clears the token that Member keeps for the application.
        assertEquals("", Member.getToken(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void profileLoadsAndSaves() throws Exception {
        String[] member = newSession();
        MainActivity main = userMenu(open(MainActivity.class));
        click(main.findViewById(R.id.profileTV));
        ProfileActivity profile = follow(main, ProfileActivity.class);
        assertEquals(member[0], text(profile, R.id.emailET));
        // "Member" is the name held by the account from newSession.
        assertEquals("Member", text(profile, R.id.nameET));

        type(profile, R.id.nameET, "Renamed Member");
        click(profile.findViewById(R.id.saveTV));
        assertEquals("Profile berhasil disimpan", toast());
        assertTrue(profile.isFinishing());

        // Reopening ProfileActivity reads the saved name back, so the save must have been stored
        // and not only shown on the closed screen.
        assertEquals("Renamed Member", text(open(ProfileActivity.class), R.id.nameET));
    }

    @Test
    public void changePasswordLetsTheNewOneLogIn() throws Exception {
        String[] member = newSession();
        MainActivity main = userMenu(open(MainActivity.class));
        click(main.findViewById(R.id.changePasswordTV));
        ChangePasswordActivity change = follow(main, ChangePasswordActivity.class);
        type(change, R.id.oldPasswordET, member[1]);
        type(change, R.id.newPasswordET, "renewed");
        type(change, R.id.confirmPasswordET, "renewed");
        click(change.findViewById(R.id.saveTV));
        assertEquals("Password berhasil diganti", toast());
        assertTrue(change.isFinishing());

        // Logging in with the new password must reach home.
        follow(logIn(member[0], "renewed"), MainActivity.class);
    }

    @Test
    public void changePasswordRefusesMismatchAndWrongOldPassword() throws Exception {
        newSession();
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        type(change, R.id.oldPasswordET, "wrong");
        type(change, R.id.newPasswordET, "renewed");
        // The old password is wrong and the confirmation also mismatches; the mismatch toast comes
        // first, so confirmation is checked before the old password.
        type(change, R.id.confirmPasswordET, "renewes");
        click(change.findViewById(R.id.saveTV));
        assertEquals("Password confirmation does not match", toast());
        assertEquals(View.VISIBLE, change.findViewById(R.id.passwordLL).getVisibility());

        type(change, R.id.confirmPasswordET, "renewed");
        click(change.findViewById(R.id.saveTV));
        // With the confirmation fixed, the wrong old password must bring some other refusal while
        // the form stays open and the password fields stay visible.
        assertFalse(toast().equals("Password confirmation does not match"));
        assertFalse(change.isFinishing());
        assertEquals(View.VISIBLE, change.findViewById(R.id.passwordLL).getVisibility());
    }

    @Test
    public void eyeOnPasswordFieldShowsAndHidesThePassword() {
        LoginActivity login = open(LoginActivity.class);
        EditText password = (EditText) login.findViewById(R.id.passwordET);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A touch 2 pixels inside the right padding hits the toggle area, which switches to
        // HideReturnsTransformationMethod so the text shows in clear; a second touch there hides
        // it again.
        touch(password, password.getWidth() - password.getPaddingRight() - 2);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        touch(password, password.getWidth() - password.getPaddingRight() - 2);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A touch near the left edge is outside the toggle area and must leave the password
        // hidden.
        touch(password, password.getPaddingLeft() + 2);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /**
     * Sends ACTION_DOWN and then ACTION_UP 10 ms later at the given x, centred vertically. Both
     * events carry the same down time, now, so they form one gesture.
     */
    private static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
