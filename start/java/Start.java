// The start example: does the host's part and shows the launcher screen (README: mvn -B -Pstart test).
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.LoginBackend;

/**
 * Native graphics mode makes the Canvas below really render the views, so the saved PNG holds
 * drawn pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The seed file is named before the first Firestore use below.
        System.setProperty("virtualdoc.seed", "stubs/data/seed.json");
        // Stores the local login server's URL as the patient entry of SecureSettings/urls, so the
        // app's login requests reach the HTTP server that start() runs on a free port.
        FirebaseFirestore.getInstance().collection("SecureSettings").document("urls").update("patient", LoginBackend.start());

        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the package's launcher activity, so the test starts whichever
        // screen the app opens first.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        // Runs work posted to the main looper during setup, such as map callbacks, before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        System.out.println("Started " + screen.getClass().getName() + "; on the screen:");
        print(root);
        // The bitmap takes the decor view's laid-out size.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped with all its children, so hidden text is never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
