/*
 * Foreground service that keeps two overlay windows on one screen edge: a thin touch strip
 * (touchView) and a drawing pad (PadView) whose width opens and closes. Drags on the strip or on
 * the pad's bars go through onTouch, which computes a target width and calls scheduleSnapTo.
 * SnapRunnable then steps innerLayoutParams.width toward targetPosition on the main-thread
 * handler. applySettings maps the shared preferences to sizes, side, colours and the notification,
 * and its false result makes the service stop itself. A configuration-change broadcast calls
 * resizePad, which keeps the pad's open fraction across rotation using the sizes cached by
 * updateScreenMetrics.
 */
package com.dratero.snappad;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class MainService extends Service implements
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnTouchListener {

	/**
	 * Fraction of the remaining distance to the target that each animation frame covers.
	 */
	static float ANIMATION_SPEED = 0.25f;
	/**
	 * Smallest animation step, as a fraction of the scaled screen diagonal.
	 */
	private static float MIN_STEP_RATIO = 0.0005f;
	/**
	 * Divides the squared fling speed to give extra pixels of travel.
	 */
	private static float FLING_DIVISOR = 5000.0f;

	/**
	 * Orientation seen at the last updateScreenMetrics call. Both start at -1, so the first call
	 * always sets screenWidth and screenHeight.
	 */
	int orientation = -1;
	int lastOrientation = -1;

	/**
	 * nanoTime of the last orientation change, set in updateScreenMetrics.
	 */
	volatile long orientationChangeTime;

	boolean destroyed;
	/** True while the pad has no width; tooltips do not show then. */
	boolean hidden;

	WindowManager windowManager;
	WindowManager.LayoutParams padLayoutParams;
	FrameLayout innerPadContainer;
	FrameLayout.LayoutParams innerLayoutParams;
	SharedPreferences prefs;

	PadView padView;
	View touchView;

	int screenWidth;
	int screenHeight;
	/**
	 * Display sides sorted into long and short regardless of orientation. They are fetched once,
	 * and screenWidth and screenHeight are picked from them for each orientation.
	 */
	int displayShort;
	int displayLong;
	/**
	 * Diagonal in pixels. On screens smaller than 1200 dp, onCreate scales it up to what a 1200 dp
	 * diagonal would be.
	 */
	float screenDiagonal;

	/**
	 * Fraction of the screen height used as the touch strip's verticalMargin.
	 */
	float verticalOffset;

	/**
	 * snapThreshold is the touch strip's width and handleHeight its height, both in pixels.
	 */
	int snapThreshold;
	int handleHeight;

	boolean notificationShown;
	boolean blockHandTouching;
	boolean showUndoButton;
	boolean snapRegionShow;
	boolean snapLeft;
	boolean shadowShown;
	float sizeScale;

	int padColor;
	float padOpacity;

	boolean touching;
	long touchDownTime;
	long lastDoubleTapTime;
	float touchDownRawX;
	int touchStartOffset;
	/**
	 * Pointer id recorded at ACTION_DOWN; UP and MOVE events are only acted on when the first
	 * pointer has this id.
	 */
	int activePointerId = -1;

	/**
	 * animating is true while snapRunnable is posted. targetPosition is the inner pad width that
	 * it animates toward.
	 */
	boolean animating;
	int minStep;
	int targetPosition;

	VelocityTracker velocityTracker;

	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A single runnable instance, reposted on every frame. scheduleSnapTo only posts it when
	 * animating is false, so only one chain runs at a time.
	 */
	Runnable snapRunnable = new SnapRunnable(this);

	@Override
	public IBinder onBind(Intent intent) {
		// We don't provide binding, so return null
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		this.prefs = this.getSharedPreferences("Preferences",
				Context.MODE_PRIVATE);
		this.prefs.registerOnSharedPreferenceChangeListener(this);

		this.windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		this.updateScreenMetrics();
		this.screenDiagonal = (float) Math.sqrt(this.screenWidth
				* this.screenWidth + this.screenHeight * this.screenHeight);

		// Example: an 800x1280 px screen at density 2 is 400x640 dp, with a diagonal of about 755
		// dp. Its 1509 px diagonal is therefore scaled by 1200/755 to about 2400 px.
		float screenXdp = this.screenWidth
				/ this.getResources().getDisplayMetrics().density;
		float screenYdp = this.screenHeight
				/ this.getResources().getDisplayMetrics().density;
		float screenDiagonalDp = (float) Math.sqrt(screenYdp * screenYdp
				+ screenXdp * screenXdp);
		if (screenDiagonalDp < 1200) {
			this.screenDiagonal = 1200.0f / screenDiagonalDp
					* this.screenDiagonal;
		}

		// With a 2400 px diagonal this gives 1.2, truncated to 1. The floor of 1 keeps animation
		// steps from being zero.
		this.minStep = (int) (this.screenDiagonal * MIN_STEP_RATIO);
		if (this.minStep == 0) {
			this.minStep = 1;
		}

		// applySettings runs before the views exist because it sets snapThreshold, handleHeight,
		// verticalOffset and snapLeft, which the code below uses. Its null checks cover this first
		// call.
		if (!this.applySettings(true)) {
			this.prefs.unregisterOnSharedPreferenceChangeListener(this);

			this.stopSelf();
		}

		this.touchView = new View(this);

		this.touchView.setOnTouchListener(this);
		this.touchView.setContentDescription(this
				.getString(R.string.app_name));
		this.touchView
				.setBackgroundColor(this.snapRegionShow ? 0xaaff8b00
						: Color.TRANSPARENT);

		// The strip is a system-alert overlay that neither takes focus nor blocks touches outside
		// it. It is anchored to the top of the chosen edge.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				this.snapThreshold, this.handleHeight,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.TOP | (this.snapLeft ? Gravity.LEFT : Gravity.RIGHT);
		lp.verticalMargin = this.verticalOffset;

		this.windowManager.addView(this.touchView, lp);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.padView = (PadView) inflater.inflate(
				R.layout.pad, null);

		// The pad window starts with width 0, that is, closed. SnapRunnable and resizePad change
		// its width later.
		lp = new WindowManager.LayoutParams(0,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		lp.gravity = this.snapLeft ? Gravity.LEFT : Gravity.RIGHT;

		this.windowManager.addView(this.padView, lp);

		this.padView.initDimensions();

		// These are the params objects the window and container actually use, so later code edits
		// them in place and pushes them back.
		this.padLayoutParams = (WindowManager.LayoutParams) this.padView
				.getLayoutParams();
		this.innerPadContainer = (FrameLayout) this.padView
				.findViewById(R.id.inner_pad_view);
		this.innerLayoutParams = (FrameLayout.LayoutParams) this.innerPadContainer
				.getLayoutParams();

		this.innerLayoutParams.gravity = this.snapLeft ? Gravity.LEFT
				: Gravity.RIGHT;
		this.innerPadContainer.setLayoutParams(this.innerLayoutParams);

		// A configuration change triggers resizePad, and shutdown marks the service destroyed
		// before it stops.
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		screenFilter.addAction(Intent.ACTION_SHUTDOWN);

		this.registerReceiver(this.screenReceiver, screenFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// destroyed is set first, so scheduleSnapTo and a pending SnapRunnable do nothing once the
		// views are gone.
		this.destroyed = true;

		this.tearDown();

		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (!this.applySettings(false)) {
			prefs.unregisterOnSharedPreferenceChangeListener(this);

			this.stopSelf();
		}
	}

	/**
	 * Reads every preference and applies only the values that changed; first forces the
	 * notification to be posted. Returns "general_on" (default false), and applies nothing at all
	 * when it is off.
	 */
	public boolean applySettings(boolean first) {
		boolean generalOn = this.prefs.getBoolean("general_on", false);

		if (generalOn) {
			this.blockHandTouching = this.prefs.getBoolean(
					"general_block_hand_touching_mode", false);

			boolean asForeground = this.prefs.getBoolean("notification_show",
					true);
			// From Jelly Bean MR2 onward the notification setting is ignored and the service
			// always runs in the foreground.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				asForeground = true;
			}

			if (this.notificationShown != asForeground || first) {
				this.notificationShown = asForeground;

				// When the notification is set to hidden, the icon is 0, but startForeground is
				// still called.
				Notification note = new Notification(
						this.notificationShown ? R.drawable.ic_notification : 0,
						this.getString(R.string.ticker_text),
						System.currentTimeMillis());

				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(this,
						0, intent, 0);
				note.setLatestEventInfo(this,
						this.getString(R.string.app_name),
						this.getString(R.string.notification_text),
						pendingIntent);

				note.flags |= Notification.FLAG_NO_CLEAR;

				this.startForeground(1, note);
			}

			boolean showSnapRegion = this.prefs.getBoolean("snap_region_show",
					false);

			boolean newSnapLeft = Integer
					.parseInt(this.prefs.getString("snap_region_position", "1")) == 1;

			// The choices are stored as strings, and computeScale centres them on choice 2.
			// Example: sensitivity choice 3 gives 1.3 and size choice 1 gives 0.8. With a 2400 px
			// diagonal and a height of 1280 px, snapThreshold is (int)(1.3*36)=46, handleHeight is
			// (int)(1280*0.3*0.8)=307, and verticalOffset is (1-0.24)*0.14=0.1064.
			int sensitivitySelected = Integer.parseInt(this.prefs.getString(
					"snap_region_sensitivity", "2"));
			float sensitivity = this.computeScale(2, sensitivitySelected,
					1.0f, 0.3f);
			int sizeSelected = Integer.parseInt(this.prefs.getString(
					"snap_region_size", "2"));
			float newSizeScale = this.computeScale(2, sizeSelected,
					1.0f, 0.2f);
			int newSnapThreshold = (int) (sensitivity * (this.screenDiagonal * 0.015f));
			int newHandleHeight = (int) (this.screenHeight * 0.3f * newSizeScale);
			float newVerticalOffset = (1 - newSizeScale * 0.3f) * 0.14f;

			boolean newShadowShown = this.prefs.getBoolean(
					"size_control_bar_show_shadow", false);

			// The window layouts are only touched when one of these values differs from the
			// current one.
			if (this.snapRegionShow != showSnapRegion
					|| this.snapLeft != newSnapLeft
					|| this.sizeScale != newSizeScale
					|| this.snapThreshold != newSnapThreshold
					|| this.handleHeight != newHandleHeight
					|| this.verticalOffset != newVerticalOffset
					|| this.shadowShown != newShadowShown) {
				this.snapRegionShow = showSnapRegion;

				// A change of side or shadow re-anchors both the pad window and its inner
				// container. It then hides the setting views and lays the pad out again.
				if (this.snapLeft != newSnapLeft
						|| this.shadowShown != newShadowShown) {
					this.snapLeft = newSnapLeft;
					this.shadowShown = newShadowShown;

					if (this.padLayoutParams != null) {
						this.padLayoutParams.gravity = this.snapLeft ? Gravity.LEFT
								: Gravity.RIGHT;
						this.windowManager.updateViewLayout(this.padView,
								this.padLayoutParams);
					}

					if (this.innerLayoutParams != null
							&& this.innerPadContainer != null) {
						this.innerLayoutParams.gravity = this.snapLeft ? Gravity.LEFT
								: Gravity.RIGHT;
						this.innerPadContainer
								.setLayoutParams(this.innerLayoutParams);
					}

					if (this.padView != null) {
						this.padView.hideSettingViews();
						this.padView.layoutViews();
					}
				}

				this.sizeScale = newSizeScale;

				this.snapThreshold = newSnapThreshold;
				this.handleHeight = newHandleHeight;
				this.verticalOffset = newVerticalOffset;

				if (this.touchView != null) {
					this.touchView
							.setBackgroundColor(this.snapRegionShow ? 0xaaff8b00
									: Color.TRANSPARENT);

					// The strip's existing params are edited in place and pushed with
					// updateViewLayout.
					WindowManager.LayoutParams lp = (WindowManager.LayoutParams) this.touchView
							.getLayoutParams();

					lp.width = this.snapThreshold;
					lp.height = this.handleHeight;
					lp.verticalMargin = this.verticalOffset;
					lp.gravity = Gravity.TOP | (this.snapLeft ? Gravity.LEFT : Gravity.RIGHT);

					this.windowManager.updateViewLayout(this.touchView, lp);
				}
			}

			int newPadColor = this.prefs.getInt("pad_background_color", Color.WHITE);
			int newPadOpacity = Integer.parseInt(this.prefs.getString("pad_opacity", "80"));
			// padOpacity is a percentage from 0 to 100, mapped to an alpha from 0 to 255; for
			// example, 80 gives (int)(80*255/100)=204. The colour's own alpha is replaced, and its
			// RGB is kept.
			if (this.padColor != newPadColor || this.padOpacity != newPadOpacity) {
				this.padColor = newPadColor;
				this.padOpacity = newPadOpacity;
				
				if (this.padView != null) {
					this.padView.setCanvasColor(Color.argb((int) (this.padOpacity * 0xff / 100), this.padColor >> 16 & 0xff, this.padColor >> 8 & 0xff, this.padColor & 0xff));
				}
			}

			boolean newShowUndoButton = this.prefs.getBoolean(
					"pad_show_undo_button", true);
			if (this.showUndoButton != newShowUndoButton) {
				this.showUndoButton = newShowUndoButton;

				if (this.padView != null) {
					this.padView.refreshUndoButton();
				}
			}
		}

		return generalOn;
	}

	/**
	 * Writes the current blockHandTouching value back to the preferences, and the commit also
	 * triggers applySettings through the listener. Returns true in every case.
	 */
	public boolean saveHandTouchingMode() {
		if (this.prefs != null) {
			SharedPreferences.Editor editor = this.prefs.edit();

			editor.putBoolean("general_block_hand_touching_mode", this.blockHandTouching);
			editor.commit();
		}

		return true;
	}

	public boolean disableGeneralOn() {
		if (this.prefs != null) {
			SharedPreferences.Editor editor = this.prefs.edit();

			editor.putBoolean("general_on", false);
			editor.commit();
		}

		return true;
	}

	/**
	 * Clamps targets near either end. A target within minGap of the screen width becomes fully
	 * open (screenWidth + barMargin), and one within barMargin + minGap of zero becomes closed.
	 * Example: with screenWidth 800, minGap 40 and barMargin 20, a target of 770 becomes 820 and
	 * 50 becomes 0.
	 */
	public void scheduleSnapTo(int to) {
		if (!this.destroyed) {
			if (to >= this.screenWidth - this.padView.minGap) {
				to = this.screenWidth + this.padView.barMargin;
			} else if (to <= this.padView.barMargin + this.padView.minGap) {
				to = 0;
			}

			this.targetPosition = to;

			if (!this.animating) {
				this.animating = true;
				this.handler.post(this.snapRunnable);
			}
		}
	}

	/**
	 * Linear in choice: it equals baseScale when choice == baseChoice and shifts by step for each
	 * unit above or below.
	 */
	public float computeScale(int baseChoice, int choice, float baseScale, float step) {
		return baseScale - (baseChoice - choice) * step;
	}

	/**
	 * The display size is fetched only once. It tries getRealSize, then getRawWidth and
	 * getRawHeight by reflection, then getSize, then the older getWidth and getHeight, and finally
	 * sorts the sides so that displayLong >= displayShort. Returns true only when the orientation
	 * differs from the previous call, which is the only time screenWidth and screenHeight are
	 * reassigned.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public boolean updateScreenMetrics() {
		Display display;
		Point realSize;

		if (this.displayLong == 0 || this.displayShort == 0) {
			boolean obtainedRealSize = false;

			realSize = new Point();
			display = this.windowManager.getDefaultDisplay();

			try {
				display.getRealSize(realSize);

				this.displayLong = realSize.y;
				this.displayShort = realSize.x;
				obtainedRealSize = true;
			} catch (NoSuchMethodError e) {
				obtainedRealSize = false;
			}

			if (!obtainedRealSize) {
				boolean obtainedRawSize = false;

				try {
					display = this.windowManager.getDefaultDisplay();
					Method getRawWidth = Display.class
							.getMethod("getRawWidth");
					Method getRawHeight = Display.class
							.getMethod("getRawHeight");
					this.displayLong = (Integer) getRawHeight.invoke(display);
					this.displayShort = (Integer) getRawWidth.invoke(display);
					obtainedRawSize = true;
				} catch (Exception e) {
					obtainedRawSize = false;
				}

				if (!obtainedRawSize) {
					boolean obtainedSize = false;

					try {
						realSize = new Point();
						display = this.windowManager.getDefaultDisplay();

						display.getSize(realSize);
						this.displayLong = realSize.y;
						this.displayShort = realSize.x;
						obtainedSize = true;
					} catch (NoSuchMethodError e) {
						obtainedSize = false;
					}

					if (!obtainedSize) {
						display = this.windowManager.getDefaultDisplay();

						this.displayShort = display.getWidth();
						this.displayLong = display.getHeight();
					}
				}
			}

			if (this.displayLong < this.displayShort) {
				int temp = this.displayLong;
				this.displayLong = this.displayShort;
				this.displayShort = temp;
			}
		}

		this.orientation = this.getResources().getConfiguration().orientation;

		boolean screenMetricsUpdated = false;

		if (this.lastOrientation != this.orientation) {
			screenMetricsUpdated = true;
			this.lastOrientation = this.orientation;
			this.orientationChangeTime = System.nanoTime();

			switch (this.orientation) {
			// Landscape uses the long side as the width; any other orientation value, including
			// undefined, is treated as portrait.
			case Configuration.ORIENTATION_LANDSCAPE:
				this.screenWidth = this.displayLong;
				this.screenHeight = this.displayShort;
				break;
			default:
				this.screenWidth = this.displayShort;
				this.screenHeight = this.displayLong;
				break;
			}
		}

		return screenMetricsUpdated;
	}

	/**
	 * Keeps the pad's open fraction across rotation. The proportion is taken with the old
	 * screenWidth before updateScreenMetrics replaces it. Example: a width of 400 on an 800 px
	 * portrait screen is 0.5, which becomes 640 on a 1280 px landscape screen. Nothing changes
	 * when the orientation is the same.
	 */
	void resizePad() {
		float proportion = ((float) this.innerLayoutParams.width / (float) this.screenWidth);

		boolean screenMetricsUpdated = this.updateScreenMetrics();

		if (screenMetricsUpdated) {
			this.handleHeight = (int) (this.screenHeight * 0.3f * this.sizeScale);
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) this.touchView
					.getLayoutParams();
			lp.height = this.handleHeight;
			this.windowManager.updateViewLayout(this.touchView, lp);

			int newWidth = (int) (this.screenWidth * proportion);
			// Widths near either end snap to fully open or closed, much as in scheduleSnapTo, but
			// using shadowMargin and barMargin.
			if (newWidth >= this.screenWidth - this.padView.shadowMargin) {
				newWidth = this.screenWidth + this.padView.barMargin;
			} else if (newWidth <= this.padView.barMargin){
				newWidth = 0;
			}
			this.innerLayoutParams.width = newWidth;
			this.innerPadContainer.setLayoutParams(this.innerLayoutParams);

			// When fully open, the inner container is wider than the screen by barMargin, while
			// the window itself is capped at screenWidth.
			this.padLayoutParams.width = this.innerLayoutParams.width;
			if (this.padLayoutParams.width > this.screenWidth) {
				this.padLayoutParams.width = this.screenWidth;
			}
			this.windowManager.updateViewLayout(this.padView,
					this.padLayoutParams);

			this.padView.setOffset(newWidth);

			// The canvas is only saved if the pad was at least partly open before rotation.
			if (proportion != 0) {
				this.padView.saveCanvasBitmap();
			}
		}
	}

	/**
	 * Unregisters the preference listener first, so the removals below do not reach applySettings.
	 * The canvas is released before its window is removed.
	 */
	public void tearDown() {
		if (this.prefs != null) {
			this.prefs.unregisterOnSharedPreferenceChangeListener(this);
			this.prefs = null;
		}

		if (this.velocityTracker != null) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}

		if (this.touchView != null) {
			this.windowManager.removeView(this.touchView);

			this.touchView = null;
		}

		if (this.padView != null) {
			this.padView.releaseCanvas();
			
			this.windowManager.removeView(this.padView);

			this.padView = null;
		}

		this.stopForeground(true);
		this.unregisterReceiver(this.screenReceiver);
	}

	/**
	 * A custom receiver, to receive broadcast triggered by the system
	 */
	BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
				MainService.this.resizePad();
			} else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
				// destroyed is set before stopSelf, so snapping and animation stop at once.
				MainService.this.destroyed = true;

				MainService.this.stopSelf();
			}
		}
	};

	/**
	 * Each gesture records a starting width in touchStartOffset and the raw X at touch-down. MOVE
	 * adds the horizontal drag, mirrored for the right edge, and snaps to the result. UP either
	 * closes the pad on a quick double tap or adds a fling distance. Returns true except for a
	 * touch-down on the small bar while it is GONE.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		int action = e.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;

		float rawX = e.getRawX();

		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.size_control_bar:
			case R.id.size_control_bar_shadow:
				// Dragging a full bar starts from the current width.
				this.touchStartOffset = this.innerLayoutParams.width;

				break;
			case R.id.little_size_control_bar:
				if (v.getVisibility() != View.GONE) {
					// For the small bar, the start is the current width minus barMargin plus the
					// touch's raw X, with X measured from the right screen edge when the pad is on
					// the left.
					if (this.snapLeft) {
						this.touchStartOffset = (int) (this.innerLayoutParams.width
								- this.padView.barMargin + (this.screenWidth - rawX));
					} else {
						this.touchStartOffset = (int) (this.innerLayoutParams.width
								- this.padView.barMargin + rawX);
					}

					break;
				} else {
					return false;
				}
			default:
				// Touches on the strip start from a small open width just past the shadow margin.
				this.touchStartOffset = (int) (this.padView.shadowMargin + this.padView.lineInset * 0.5f);

				break;
			}

			this.activePointerId = e.getPointerId(0);

			this.touchDownRawX = rawX;

			this.touchDownTime = System.nanoTime();

			if (this.velocityTracker == null) {
				this.velocityTracker = VelocityTracker.obtain();
			} else {
				this.velocityTracker.clear();
			}
			// Shifts the event into raw screen coordinates, so the velocity is measured on the
			// screen and not inside the moving view.
			e.offsetLocation(e.getRawX() - e.getX(), 0);
			this.velocityTracker.addMovement(e);

			this.touching = true;

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (this.activePointerId == e.getPointerId(0)) {
				this.touching = false;

				long time = System.nanoTime();
				// A release within 300 ms of its touch-down counts as a tap. A second tap within
				// 700 ms of the recorded one closes the pad; otherwise this tap's time is
				// recorded.
				if (this.touchDownTime + TimeUnit.MILLISECONDS.toNanos(300) >= time) {
					if (this.lastDoubleTapTime + TimeUnit.MILLISECONDS
							.toNanos(700) >= time) {
						this.scheduleSnapTo(0);
						break;
					} else {
						this.lastDoubleTapTime = System.nanoTime();
					}
				}

				if (this.velocityTracker != null) {
					this.velocityTracker.computeCurrentVelocity(1000);
					float velocity = this.velocityTracker.getXVelocity();
					// Example: 1000 px/s gives 1000*1000/2/5000 = 100 px of extra travel. It is
					// added when the fling moves away from the anchored edge and subtracted when
					// it moves toward it.
					float flingDistance = (velocity * velocity / 2) / FLING_DIVISOR;
					boolean same = (velocity > 0 == this.snapLeft);
					this.scheduleSnapTo(same ? (int) (this.targetPosition + flingDistance)
							: (int) (this.targetPosition - flingDistance));
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (this.activePointerId == e.getPointerId(0)) {
				int position = this.touchStartOffset;

				float offset = rawX - this.touchDownRawX;
				// On the right edge, moving left opens the pad, so the offset is negated.
				position += (int) ((this.snapLeft ? 1 : -1) * offset);

				this.scheduleSnapTo(position);

				if (this.velocityTracker != null) {
					e.offsetLocation(e.getRawX() - e.getX(), 0);
					this.velocityTracker.addMovement(e);
				}
			}

			break;
		}

		return true;
	}
}
