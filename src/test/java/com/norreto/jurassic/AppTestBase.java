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
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
	}

	@After
	public void resetParse() {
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

	/** The surface a screen added to its surface_view, created as the host would. */
	protected <T extends SurfaceView> T createSurface() {
		@SuppressWarnings("unchecked")
		T surface = (T) ((ViewGroup) view(R.id.surface_view)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			private final Bitmap bitmap = Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888);

			@Override
			public Canvas lockCanvas() {
				return new Canvas(bitmap);
			}
		};
		ReflectionHelpers.setField(surface, "mHolder", holder);
		((android.view.SurfaceHolder.Callback) surface).surfaceCreated(holder);
		return surface;
	}

	/** Runs n frames of a surface's loop. */
	protected void frames(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}
}
