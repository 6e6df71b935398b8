/*
 * Registers a new email account and follows the started Intent to the family form. It checks that
 * the form is flagged for the primary member and hides the relation-to-subscriber field. A second
 * click with the same address is refused with an "already in use" toast.
 */
package com.ralberix.virtualdoc.patient.login_email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.pat.ActFamilyRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An e-mail account is created, then the primary-member form opens; a used address is refused. */
@RunWith(RobolectricTestRunner.class)
public class ActRegisterWithEmailTest {

    @Test
    public void createsTheAccountAndOpensThePrimaryMemberForm() {
        ActRegisterWithEmail screen = Robolectric.buildActivity(ActRegisterWithEmail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActRegisterWithEmail.class)).setup().get();
        ((EditText) screen.findViewById(R.id.etEmailAddress)).setText("ali" + System.nanoTime() + "@mail.pk");
        ((EditText) screen.findViewById(R.id.etPassword)).setText("abc12345");
        // On this screen the button with id btLogin submits the registration.
        screen.findViewById(R.id.btLogin).performClick();
        TestStore.idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActFamilyRegister.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("KeyIsPrimaryMember", false));
        ActFamilyRegister form = Robolectric.buildActivity(ActFamilyRegister.class, next).setup().get();
        // The primary member has no relation to the subscriber to fill in, so that field is
        // hidden.
        assertEquals(View.GONE, form.findViewById(R.id.etRelationToTheSubscriber).getVisibility());

        // The fields still hold the same address, so this second creation must fail.
        screen.findViewById(R.id.btLogin).performClick();
        TestStore.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already in use"));
    }
}
