/*
 * Checks under Robolectric that the application object is the app's own class and that the login
 * activity starts with its login button present, after location and storage permissions are
 * granted.
 */
package fi.peltevel.kuuratablet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import fi.peltevel.kuuratablet.activity.LoginActivity;
import fi.peltevel.kuuratablet.app.DorradorApp;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DorradorApp);
        // Granted before the activity is built, so any permission check made while it starts finds
        // them granted.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the work that setup posted to the main looper before the view lookup.
        ShadowLooper.idleMainLooper();
        Button login = activity.findViewById(R.id.btnLogin);
        assertNotNull(login);
    }
}
