package com.norreto.jurassic;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreto.lib.view.ViewBase;
import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as a device would and plays the host's part: media for the players, surfaces
 * and their canvas, the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void giveMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(600000, 0);
			}
		});
	}

	/** The device ends the activity, which stops the screens' timers. */
	@After
	public void finish() {
		if (controller != null && !activity.isDestroyed())
			controller.pause().stop().destroy();
		ParseTestReset.reset();
	}

	protected MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Launches and taps start: home shows the park. */
	protected MainActivity launchHome() {
		launch();
		click(R.id.start_button);
		return activity;
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; background timers post to it meanwhile. */
	protected void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(20);
			idle();
		}
		org.junit.Assert.assertTrue(condition.call());
	}

	protected View view(int id) {
		return activity.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected Bitmap bitmap(int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	/** The view the activity shows (title screen or home). */
	protected ViewBase current() {
		return ReflectionHelpers.getField(activity, "mCurrentView");
	}

	protected String loadedUrl(int id) {
		return shadowOf((android.webkit.WebView) activity.findViewById(id)).getLastLoadedUrl();
	}

	protected AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	protected String dialogTitle() {
		return shadowOf(dialog()).getTitle().toString();
	}

	protected void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	/** The surface a screen added to its surface_view, created and destroyed as the host would. */
	protected <T extends SurfaceView> T createSurface() {
		@SuppressWarnings("unchecked")
		T surface = (T) ((ViewGroup) view(R.id.surface_view)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			private final Bitmap bitmap = Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888);

			@Override
			public Canvas lockCanvas() {
				framesDrawn++;
				return new Canvas(bitmap);
			}
		};
		ReflectionHelpers.setField(surface, "mHolder", holder);
		final android.view.SurfaceHolder.Callback callback = (android.view.SurfaceHolder.Callback) surface;
		// As on a device, the surface goes when its view leaves the window.
		surface.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				callback.surfaceDestroyed(holder);
			}
		});
		callback.surfaceCreated(holder);
		return surface;
	}

	private int framesDrawn;

	/** Runs the main looper's tasks until a surface's loop has drawn n more frames. */
	protected void frames(int n) {
		int target = framesDrawn + n;
		for (int tasks = 0; framesDrawn < target; tasks++) {
			org.junit.Assert.assertTrue("the frame loop stopped", tasks < 100 * n);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}
}
