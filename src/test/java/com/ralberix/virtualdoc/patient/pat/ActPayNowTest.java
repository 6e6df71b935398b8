/*
 * Drives the payment screen under Robolectric. Before each test, openInvoice saves secure settings
 * holding a payment base URL and a url_match fragment, then starts ActPayNow with invoice id
 * "inv7". The tests check that the page loads base URL plus id and that the help item starts a
 * dial intent. They also check that Back or Up during payment asks first through an AlertDialog.
 * Once a page whose URL contains url_match has finished, Back finishes the screen without a new
 * dialog.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_SecureSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The payment page: its URL, the end-of-payment URL, Back while paying, the help menu. */
@RunWith(RobolectricTestRunner.class)
public class ActPayNowTest {
    /**
     * Built fresh by openInvoice before every test, so each test starts with a page that has just
     * loaded and no dialog.
     */
    private ActPayNow activity;
    /**
     * The WebView with id wv. Its Robolectric shadow records the last URL the activity loaded and
     * the WebViewClient it installed, which the tests drive by hand.
     */
    private WebView page;

    @Before
    public void openInvoice() {
        // The settings must be saved before the activity is built, because the URL it loads on
        // setup is payment_u followed by the KeyId extra.
        FS_SecureSettings settings = new FS_SecureSettings();
        settings.payment_u = "http://127.0.0.1:9/pay?id=";
        settings.url_match = "/payment-done";
        AppUtils.saveSettings(RuntimeEnvironment.getApplication(), settings);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPayNow.class).putExtra("KeyId", "inv7");
        // setup() runs the activity through create, start and resume, so the page load and the
        // options menu already exist when the tests read them.
        activity = Robolectric.buildActivity(ActPayNow.class, intent).setup().get();
        page = activity.findViewById(R.id.wv);
    }

    @Test
    public void loadsTheInvoiceAndHelpDialsSupport() {
        assertEquals("http://127.0.0.1:9/pay?id=inv7", shadowOf(page).getLastLoadedUrl());
        // Idles TestStore's pending work before the toolbar's menu items are read.
        TestStore.idle();
        // The menu is taken from the toolbar with appcompat's action_bar id, which is where the
        // support action bar's items live.
        Menu menu = ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertNotNull(menu.findItem(R.id.action_help).getIcon());

        // performIdentifierAction runs the help item's handler as a tap would. The result is an
        // ACTION_DIAL intent, which opens the dialer with the number filled in and does not place
        // the call.
        menu.performIdentifierAction(R.id.action_help, 0);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:03001234567", dial.getData().toString());
    }

    @Test
    public void backWhilePayingAsksUntilTheReturnUrl() {
        // The client's callbacks are called directly. The payment URL does not contain
        // "/payment-done", so after these two calls the screen counts as mid-payment.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, "http://127.0.0.1:9/pay?id=inv7", null);
        client.onPageFinished(page, "http://127.0.0.1:9/pay?id=inv7");

        // While paying, Back shows a question instead of finishing, and the negative button keeps
        // the user on the page.
        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestStore.idle();
        assertFalse(activity.isFinishing());

        // a page whose URL holds url_match ends the payment: Back leaves without asking
        client.onPageFinished(page, "http://127.0.0.1:9/payment-done?id=inv7");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The same dialog object is still the latest, so the second Back finished without building
        // a new question.
        assertSame(ask, ShadowDialog.getLatestDialog());
    }

    @Test
    public void upWhilePayingAsksAndYesLeaves() {
        // Only onPageStarted is called here, which is already enough for Up to ask before leaving.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://127.0.0.1:9/pay?id=inv7", null);
        // android.R.id.home is the toolbar's Up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles before checking that the positive answer finished the screen.
        TestStore.idle();
        assertTrue(activity.isFinishing());
    }
}
