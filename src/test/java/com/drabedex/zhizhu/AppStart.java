/*
 * Follows the app from its launcher activity through each screen it opens, one at a time. The
 * launcher intent is resolved within the app's own package, and each activity is built from the
 * intent that started it. The next screen is whatever that activity started, so the loop ends at
 * the first screen that starts none. Before show reads a screen, settle lets server answers
 * arrive. Afterwards, 1.5 seconds of simulated main-looper time lets timed launches fire.
 */
package com.drabedex.zhizhu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher does: the MAIN/LAUNCHER activity from the manifest, then every screen it opens.
 * Prints each screen's activity and texts, and writes a screenshot to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// If the package declares no launcher activity, launcher is null and the next line fails
		// the test.
		ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(context, launcher.activityInfo.name);
		while (intent != null) {
			// The screen is built with the same intent, so it receives that intent's extras. Only
			// intents with a component can be followed, because the class is loaded by that name.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			settle();
			show(activity);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void show(Activity activity) throws Exception {
		System.out.println("== " + activity.getClass().getName());
		View decor = activity.getWindow().getDecorView();
		printTexts(decor);
		// The bitmap takes the decor view's laid-out size. Under w360dp-h640dp at xhdpi (density
		// 2), a full-screen decor would be 720 by 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Files are named by the simple class name, so a later screen of the same class overwrites
		// the earlier PNG.
		File file = new File(dir, activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file);
	}

	private static void printTexts(View view) {
		// isShown is false when the view or any ancestor is not visible, so whole hidden subtrees
		// are skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint in brackets only if it is an EditText; other empty
			// TextViews print nothing.
			if (text.length() > 0) {
				System.out.println("   " + text.getText());
			} else if (view instanceof EditText) {
				System.out.println("   [" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
