/*
 * Checks AppUtils under Robolectric's application: package presence and first install time for the
 * app's own package and an absent one, the data and flags of the search and invite intents it
 * builds, and reading a byte stream back into text.
 */
package app.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void packagesInstallTimeAndInviteAndSearchIntents() throws Exception {
        String pkg = app.getPackageName();
        assertTrue(AppUtils.isPackageInstalled(app, pkg));
        assertFalse(AppUtils.isPackageInstalled(app, "com.none"));
        assertEquals(app.getPackageManager().getPackageInfo(pkg, 0).firstInstallTime, AppUtils.getFirstInstallTime(app, pkg));
        // An absent package reports 0 as its first install time instead of throwing.
        assertEquals(0, AppUtils.getFirstInstallTime(app, "com.none"));
        assertNotNull(AppUtils.createPackageContext(app, pkg));

        Intent search = AppUtils.buildSearchIntent(app, "dice", false);
        assertEquals("dice", search.getDataString());
        assertTrue((search.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // package "com.lorritia.dicebox" without its first four chars, dots as underscores, after the referrer
        assertEquals("reflorritia_dicebox", AppUtils.buildInviteIntent(app, "ref", false).getDataString());
        // When the referrer is the package name itself, the invite data is just that name with
        // nothing appended.
        assertEquals(pkg, AppUtils.buildInviteIntent(app, pkg, false).getDataString());

        // The line break survives, so the reader does not drop or add newline characters.
        assertEquals("line1\nline2", AppUtils.readStreamToString(new ByteArrayInputStream("line1\nline2".getBytes())));
    }
}
