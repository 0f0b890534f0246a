/*
 * Builds and drives the drawing pad panel: a canvas view inside a tinted container, a column of
 * pen/eraser, undo, hand-block and settings buttons, a size control bar with optional shadow, a
 * close button and a small grab bar. initDimensions must run first. It derives every pixel size
 * from service.screenDiagonal, finds and wires the child views, loads animations and resources,
 * calls layoutViews and starts a PadRefreshTask thread. After that, setOffset, setPanelVisible and
 * onSizeChanged show or hide the controls as the panel width changes. Touch, hover and click
 * callbacks share the press and tooltip fields, and onTouch runs before onClick for the same tap.
 * The canvas bitmap is saved to a temporary PNG and then renamed over the last saved one.
 */
package com.dratero.snappad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.spensdk.SCanvasView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * This class correspond to the pad panel, including canvas, buttons, size
 * control bar and etc.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class PadView extends FrameLayout implements View.OnClickListener, View.OnHoverListener, View.OnTouchListener {

	/**
	 * The owning MainService; every constructor casts the context to it, so inflating this view
	 * under any other context throws ClassCastException.
	 */
	MainService service;

	/** Whether the control elements animations should be disabled */
	private boolean animationsDisabled;
    /** Whether button visibility updates are suppressed */
    private boolean suppressed;

	/** Current number of left padding of button icon */
	int padLeft;
	/** Current number of top padding of button icon */
	int padTop;
	/** Current number of bottom padding of button icon */
	int padBottom;
    /**
     * Set in initDimensions to 0.008 of the screen diagonal and not read elsewhere in this class.
     */
    int minGap;

	/** Touch slop for allowing finger tremor */
	private int touchSlop;

	// Resources /////////////////////////////////////////////////////////////
	// Cached drawables references.
	private Drawable penDrawable;
	/**
	 * Loaded in initDimensions; setEraserMode puts it, or penDrawable, on the pen & eraser button.
	 */
	private Drawable eraserDrawable;
	// Cached strings references.
	private CharSequence penText;
	/**
	 * Tooltip text for the eraser half of the pen & eraser button, paired with penText in onHover
	 * and onTouch.
	 */
	private CharSequence eraserText;
	// End resources ////////////////////////////////////////////////////////

	// Canvas references /////////////////////////////////////////////////////
	/** The frame layout with transparent background color */
	private FrameLayout canvasContainer;
	/** The settings container frame layout */
	FrameLayout settingsContainer;
	/** Initialization thread */
	private Thread initThread;
	/** Whether the canvas is ready to use */
	boolean canvasReady;
	/** Whether to save canvas bitmap */
	boolean saveEnabled;

	// Animations references ////////////////////////////////////////////////////
	/** Fade in animation for buttons */
	private Animation buttonFadeIn;
	/** Fade out animation for buttons */
	private Animation buttonFadeOut;
	/** Slide in animation from the left side */
	private Animation leftSideFadeSlideIn;
	/** Slide out animation to the left side */
	private Animation leftSideFadeSlideOut;
	/** Slide out animation to the right side */
	private Animation rightSideFadeSlideOut;
	/** Slide in animation from the right side */
	private Animation rightSideFadeSlideIn;
	/** Animation for button press */
	private Animation buttonPressDown;
	/** Animation for button release */
	private Animation buttonPressUp;
	/** Slide in animation for little size control bar */
	private AnimationSet littleBarSlideIn;
	/** Slide out animation for little size control bar */
	private AnimationSet littleBarSlideOut;
    /** Fade in animation for tooltip */
	Animation tooltipFadeIn;
    /** Fade out animation for tooltip */
	Animation tooltipFadeOut;

	// Variables to measure offset in pixels //////////////////////////////////////////////////////
	/** The size of the buttons */
	int buttonSize;
	/** The offset correction of undo button to adjust top margin */
	int undoOffset;
	/** The base padding of button icons */
	int basePadding;
	/** The vertical margin of the pen & eraser button */
	int startY;
	/** The vertical margin of the settings button */
	int buttonGap;
	/** The side inset from left or right edge of screen */
	int sideInset;
	/** The height of pen button */
	int penButtonHeight;
	/** The eraser button Y position that separates two mode when hovering */
	int eraserHoverY;
	/** The width of the long control size bar */
	int lineInset;
	/** The side margin of the canvas, past the size control bar and its shadow */
	int barMargin;
	/** The width of the size control bar shadow */
	int shadowMargin;
	/** The close button margin top */
	int closeMarginTop;
	/** The width of the little control size bar */
	int littleBarWidth;
	/** The height of the little control size bar */
	int littleBarHeight;

	// Thresholds compared with the current offset //
	/** The minimum offset at which buttons are shown */
	int hideThreshold;
	/** The minimum offset that can show tooltips */
	int tooltipThreshold;
	/** The minimum offset that can show settings view */
	int settingsThreshold;

	// Buttons references ////////////////////////////////////////////////////
	/** The pen & eraser button */
	private ImageView penEraserButton;
	/** The undo button */
	ImageView undoButton;
	/** The block hand touching button */
	private ImageView blockHandButton;
	/** The settings button */
	private ImageView settingsButton;
	/** The close button */
	private ImageView closeButton;
	/** The size control big bar */
	private View sizeControlBar;
    /** The size control bar shadow */
    private ImageView sizeControlBarShadow;
	/** The little size control bar */
	private ImageView littleSizeControlBar;
	/** Progress bar */
	ProgressBar progressBar;

	// Button receive variables ////////////////////////////////////////////////////
	/** The X coordinate of press down */
	private int pressX;
	/** The Y coordinate of press down */
	private int pressY;
	/** The time of press down */
	private long pressStart;
	/** Whether the press started on the eraser half */
	private boolean eraserPressed;
	/** Whether the touch is currently inside the pressed button */
	private boolean pressing;

	/** The current action of tooltip being shown */
	int tooltipAction;
	/** The nanoseconds elapsed time of the last indicator start */
	long tooltipTime;
	/** Tool tip view */
	TextView tooltipView;

	/** Whether eraser mode is chosen */
	private boolean eraserChosen;
	/** Indicating whether eraser is selected */
	private boolean eraserSelected;
	/** The canvas size */
	public int canvasSize;
	/** The current offset */
	public int offset;
	/** The current view height */
	public int height;
	/** Whether the view has a non-zero width */
	boolean hasSize;
	/** Current small size bar visibility status */
	public boolean littleBarVisible;

	/** The action that wait for settings view to show */
	int pendingAction;

	/** The canvas view */
	SCanvasView canvasView;

    /**
     * Name of the last completed save in the app files directory; saveCanvasBitmap only replaces
     * it after a full write under newFileName.
     */
    final String savedFileName = "LastSnapPad.png";
    final String newFileName = "LastSnapPadNew.png";

	/**
	 * Handed to the service's handler by code outside this class; the runnables get this view so
	 * they can call back into it.
	 */
	Runnable outOfMemoryRunnable = new OutOfMemoryRunnable(this);
	/**
	 * Posted 7 seconds after the panel collapses to zero width, to save the canvas while the panel
	 * is hidden.
	 */
	Runnable idleSaveRunnable = new PadIdleRunnable(this);

	// ///////////////////////////////////////////////////////////////////////////////////
    public PadView(Context context) {
        super(context);
        // The context must be the MainService itself; a wrapped context fails this cast.
        service = (MainService) context;
    }

    public PadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        service = (MainService) context;
    }

    public PadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        service = (MainService) context;
    }

    /**
     * Changes only width and height and keeps the view's margins and gravity.
     */
    private void setViewSize(View view, int width, int height) {
        FrameLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

	/**
	 * Reuses the view's existing LayoutParams. With left true the offset goes to rightMargin,
	 * otherwise to leftMargin, and the other side margin is zeroed. vOffset goes to topMargin
	 * unless the gravity already has the bottom bit, so a bottom-anchored view is offset from the
	 * bottom edge instead.
	 */
	private void layoutView(View view, int width, int height, boolean left, int offset, int vOffset) {
        FrameLayout.LayoutParams curParams = (LayoutParams) view.getLayoutParams();
        curParams.width = width;
        curParams.height = height;
        if (left) {
            curParams.rightMargin = offset;
            curParams.leftMargin = 0;
        }  else {
            curParams.leftMargin = offset;
            curParams.rightMargin = 0;
        }
        // A negative gravity means no gravity was set, which is treated as top-anchored.
        if (curParams.gravity < 0 || (curParams.gravity & Gravity.BOTTOM) == 0) {
            curParams.topMargin = vOffset;
        } else {
            curParams.bottomMargin = vOffset;
        }
        view.setLayoutParams(curParams);
	}

    /**
     * Same side-margin rule as layoutView, without touching size or vertical margins.
     */
    private void setSideMargin(View view, boolean left, int offset) {
        FrameLayout.LayoutParams curParams = (LayoutParams) view.getLayoutParams();
        if (left) {
            curParams.rightMargin = offset;
            curParams.leftMargin = 0;
        }  else {
            curParams.leftMargin = offset;
            curParams.rightMargin = 0;
        }
        view.setLayoutParams(curParams);
    }

	/**
	 * With force true the view switches at once with no fade. Otherwise the fade only plays when
	 * isShown reports a real change, so repeated calls do not restart it.
	 */
	private void setVisibleAnimated(View v, boolean visible, boolean force) {
		if (visible) {
            if (!force && !v.isShown()) {
				v.startAnimation(buttonFadeIn);
            }
			v.setVisibility(View.VISIBLE);
		} else {
            if (!force && v.isShown()) {
                v.startAnimation(buttonFadeOut);
            }
			v.setVisibility(View.GONE);
		}
	}

    @SuppressLint("InflateParams")
	private void showTooltip(ImageView button, int action, CharSequence text, boolean needCorrection) {
        // A request for the tooltip already pending or showing is ignored, as is any request while
        // the panel is narrower than tooltipThreshold.
        if ((action == tooltipAction && tooltipTime != 0L) || offset < tooltipThreshold) {
            return;
        }
        // With needCorrection set (touch presses), a tooltip left over from another button is
        // hidden at once instead of waiting for its scheduled hide.
        if (needCorrection && action != tooltipAction && tooltipView != null) {
            tooltipView.setVisibility(GONE);
        }
        tooltipAction = action;
		// The tooltip TextView is inflated lazily on first use and then reused for every button.
		if (tooltipView == null) {
            tooltipView = (TextView) ((LayoutInflater) service.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.tooltip, null);
			addView(tooltipView);
		}
        FrameLayout.LayoutParams bParam = (LayoutParams) button.getLayoutParams();
        FrameLayout.LayoutParams tParam = (LayoutParams) tooltipView.getLayoutParams();
        // The tooltip sits just beyond the button on whichever side the button has a margin. For
        // example, a leftMargin of 12 and a width of 60 give a tooltip leftMargin of 72; a zero
        // margin stays zero.
        tParam.leftMargin = bParam.leftMargin != 0 ? bParam.leftMargin + button.getWidth() : 0;
        tParam.rightMargin = bParam.rightMargin != 0 ? bParam.rightMargin + button.getWidth() : 0;
        // Drops the tooltip a third of the button height, e.g. topMargin 8 and height 60 give 28,
        // measured from the same edge the button's gravity uses.
        tParam.topMargin = bParam.topMargin + button.getHeight() / 3;
        tParam.bottomMargin = bParam.bottomMargin + button.getHeight() / 3;
        tParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        tParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Copying the button's gravity keeps the tooltip anchored to the same corner as the
        // button.
        tParam.gravity = bParam.gravity;
        tooltipView.setLayoutParams(tParam);
		tooltipView.setText(text);

        // Remember when this tooltip request was made
        long current = System.nanoTime();
        // tooltipTime keeps only the latest request time; each task below is given the time of the
        // request that posted it.
        tooltipTime = current;

		// A tooltip already on screen gets a hide task after 1000 ms; a hidden one gets a show
		// task after 700 ms.
		if (tooltipView.getVisibility() == VISIBLE) {
			service.handler.postDelayed(new HideIndicatorTask(this, current), 1000);
		} else {
			service.handler.postDelayed(new ShowIndicatorTask(this, current), 700);
		}
	}

	private void updateTooltip(ImageView button, boolean needCorrection) {
		// For ordinary buttons the view id serves as the tooltip action, so hover-exit can match
		// it against getId.
		showTooltip(button, button.getId(), button.getContentDescription(), needCorrection);
	}

	final void animateButton(View v, boolean visible, boolean slideFromLeft) {
		if (visible) {
			// Slides only once the canvas is ready, when visibility really changes, and while
			// animationsDisabled is false; otherwise the visibility is just set.
			if (canvasReady && !v.isShown() && !animationsDisabled) {
				v.startAnimation(slideFromLeft ? leftSideFadeSlideIn : rightSideFadeSlideIn);
			}
			v.setVisibility(View.VISIBLE);
		} else {
			if (canvasReady && v.isShown() && !animationsDisabled) {
				v.startAnimation(slideFromLeft ? leftSideFadeSlideOut : rightSideFadeSlideOut);
			}
			v.setVisibility(View.GONE);
		}
	}

	final void setEraserMode(boolean eraser, boolean transitMode) {
		// The icon is swapped only on a real change, so repeated calls during a drag do not reset
		// the drawable.
		if (eraserSelected != eraser) {
			eraserSelected = eraser;
			penEraserButton.setImageDrawable(eraser ? eraserDrawable : penDrawable);
		}
		// transitMode is set when the mode actually changes; any open pen or eraser settings view
		// is closed so it does not stay attached to the old tool.
		if (transitMode) {
			hideSettingViews();
		}
	}

	private void setButtonsVisible(boolean visible, boolean force) {
		setVisibleAnimated(penEraserButton, visible, force);
		// Hiding always includes undo; showing it also needs a ready canvas with something to undo
		// and the showUndoButton preference.
		if (!visible || (canvasReady && canvasView.isUndoable() && service.showUndoButton)) {
			setVisibleAnimated(undoButton, visible, force);
		}
        setVisibleAnimated(blockHandButton, visible, force);
        setVisibleAnimated(settingsButton, visible, force);
		// The close button is not affected here.
	}

    private void computeThresholds() {
        // Example with screenDiagonal 1000, shadow shown, and density 2: shadowMargin 7, barMargin
        // 27+7=34, gap 2, hideThreshold 1+51+2+34=88, tooltipThreshold 139, settingsThreshold
        // 88+490+2=580. It needs lineInset, sideInset and buttonSize from initDimensions.
        shadowMargin = service.shadowShown ? (int) (service.screenDiagonal * 0.007f) : 0;
        barMargin = lineInset + shadowMargin;
        int gap =  (int) (service.screenDiagonal * 0.002f);
        hideThreshold = sideInset + buttonSize + gap + barMargin;
        tooltipThreshold = hideThreshold + buttonSize;
        // 245 density-independent units are converted to pixels, so the settings threshold leaves
        // room for the settings view beside the buttons.
        settingsThreshold = (int) (hideThreshold + 245 * getResources().getDisplayMetrics().density + gap);
    }

	final void toggleCanvasMode() {
		if (canvasReady) {
			// Mode 10 is pen and 11 is eraser; an open pen settings view (1) is swapped for the
			// eraser one (2), and the reverse, so a settings view stays open across the toggle.
			// Other modes are left alone.
			switch (canvasView.getCanvasMode()) {
			case 10: // pen mode
				canvasView.setCanvasMode(11);
				if (canvasView.isSettingViewVisible(1)) {
					canvasView.showSettingView(1, false);
					canvasView.showSettingView(2, true);
				}
				setEraserMode(true, true);
				break;
			case 11: // eraser mode
				canvasView.setCanvasMode(10);
				if (canvasView.isSettingViewVisible(2)) {
					canvasView.showSettingView(2, false);
					canvasView.showSettingView(1, true);
				}
				setEraserMode(false, true);
				break;
			default:
			}
		}
	}

	final boolean createNoMediaFile() {
		// The marker lives in the app's private files directory next to the saved PNGs.
		File noMedia = new File(getContext().getFilesDir().getPath() + "/.nomedia");
		if (noMedia.exists()) {
			if (noMedia.isFile()) {
				return true;
			}
			// A directory with that name is removed first so createNewFile can make a file; if the
			// delete fails, createNewFile returns false.
			noMedia.delete();
		}
		try {
			return noMedia.createNewFile();
		}  catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Hide all setting views
	 */
	public void hideSettingViews() {
		// Both settings views, 2 (eraser) and 1 (pen), are closed; nothing happens before the
		// canvas is ready.
		if (canvasReady && canvasView != null) {
			canvasView.showSettingView(2, false);
			canvasView.showSettingView(1, false);
		}
	}

	/**
	 * Set the current offset
	 * Called to change positions of buttons according to offset value
	 */
	public void setOffset(int value) {
        offset = value;
		// Buttons appear only when the width is strictly above hideThreshold, e.g. 89 with the
		// threshold 88; force true switches them without fades.
		boolean visibility = offset > hideThreshold;
		setVisibleAnimated(penEraserButton, visibility, true);
		// The undo button is selective
		if (!visibility || (canvasReady && canvasView.isUndoable() && service.showUndoButton)) {
			setVisibleAnimated(undoButton, visibility, true);
		}
        setVisibleAnimated(blockHandButton, visibility, true);
        setVisibleAnimated(settingsButton, visibility, true);
	}

	public void setPanelVisible(boolean visible, boolean force) {
		// The stored flag is named animationsDisabled; true means the panel is in its visible
		// state. The body runs only on a change of that flag or when forced. While it is true,
		// animateButton skips its slide animations.
		if (force || animationsDisabled != visible) {
			animationsDisabled = visible;
			if (visible) {
				if (!suppressed) {
					setButtonsVisible(false, force);
					hideSettingViews();
				}
			} else {
				// At the smallest step the grab bar slides in; when snapped left the set moving
				// from littleBarWidth back to 0 is used, otherwise the one moving from
				// -littleBarWidth to 0.
				if (offset == service.minStep && !littleBarVisible) {
					littleBarVisible = true;
					littleSizeControlBar.startAnimation(service.snapLeft ? littleBarSlideOut : littleBarSlideIn);
					littleSizeControlBar.setVisibility(View.VISIBLE);
				}
				if (!suppressed) {
					if (offset <= hideThreshold) {
						setButtonsVisible(false, force);
					} else {
						setButtonsVisible(true, force);
					}
					// pendingAction is set in onClick (1) or by other code (2). It runs here once
					// the panel reaches its final state and is then cleared, so it fires only
					// once.
					if (pendingAction != 0) {
						switch (pendingAction) {
						// Action 1 opens the settings view for the current tool, pen (10) → view
						// 1, eraser (11) → view 2.
						case 1:
							if (canvasReady) {
								switch (canvasView.getCanvasMode()) {
								case 10: // pen mode
									canvasView.showSettingView(1, true);
									break;
								case 11: // eraser mode
									canvasView.showSettingView(2, true);
                                    break;
								default:
								}
							}
							break;
						// Action 2 opens SettingsActivity; starting an activity from a Service
						// context needs FLAG_ACTIVITY_NEW_TASK, and CLEAR_TASK drops any earlier
						// instance of that task.
						case 2:
                            try {
                                Intent intent = new Intent(service.getBaseContext(), SettingsActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                service.getApplication().startActivity(intent);
                            } catch (Exception exception) {
							}
							break;
						default:
						}
						// Cleared even when the canvas was not ready, so a stale action is not run
						// later.
						pendingAction = 0;
					}
				}
			}
		}
	}

	public boolean replaceFile(String from, String to) {
		if (canvasReady) {
			// Only after the canvas is ready. The old target is first renamed to to + ".temp" so
			// it can be restored if moving the new file fails.
			File tmp = new File(to + ".temp");
			File dstFile = new File(to);
			File srcFile = new File(from);

			tmp.delete();

			if (dstFile.exists()) {
				// If the old file cannot be moved aside, nothing is changed and the new file is
				// left where it is.
				if (dstFile.renameTo(tmp)) {
					if (srcFile.renameTo(dstFile)) {
						tmp.delete();
						return true;
					} else {
						// On failure the new file is discarded and the old one is put back under
						// its name, so the last good save survives.
						srcFile.delete();
						tmp.renameTo(dstFile);
						return false;
					}
				} else {
					return false;
				}
			} else {
				// With no earlier file, a plain rename is enough; a failed rename deletes the
				// source.
				if (srcFile.renameTo(dstFile)) {
					return true;
				} else {
					srcFile.delete();
					return false;
				}
			}
		}
		return false;
	}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void initDimensions() {
		// First compute offsets
        buttonSize = (int) (service.screenDiagonal * 0.051f);
        // Negative on purpose and truncated toward zero, e.g. -8.8 → -8, so the undo button
        // overlaps the bottom of the taller pen button.
        undoOffset = (int) (service.screenDiagonal * -0.0088f);
        basePadding = (int) (service.screenDiagonal * 0.00635f);
        padLeft = (int) (buttonSize * 0.152f) + basePadding;
        padTop = (int) (buttonSize * 0.088f) + basePadding;
        padBottom = (int) (buttonSize * 0.208f) + basePadding;
        startY = (int) (service.screenDiagonal * 0.0047f);
        // With the example values, 6 - (16 - 10) = 0: the vertical gap is reduced by the extra
        // bottom padding of the icons.
        buttonGap = (int) (service.screenDiagonal * 0.006f) - (padBottom - padTop);
        // Example 4 - (13 - 10) = 1; subtracting the extra left padding lines the icon, not the
        // button edge, up with startY.
        sideInset = startY - (padLeft - padTop);
        penButtonHeight = (int) (service.screenDiagonal * 0.080376f);
        // The y inside the pen & eraser button that splits its two halves, e.g. 51 - 16 + 3 = 38;
        // touches or hovers below it count as eraser.
        eraserHoverY = buttonSize - padBottom + basePadding / 2;
        lineInset = (int) (service.screenDiagonal * 0.027f);
        int closePadding = (int) (lineInset * 0.24f);
        closeMarginTop = (int) (service.screenDiagonal * 0.0025f);
        littleBarWidth = (int) (service.screenDiagonal * 0.02f);
        littleBarHeight = lineInset * 3;
        int littleBarPadding = (int) (littleBarHeight * 0.4f);
        touchSlop = (int) (service.screenDiagonal * 0.01f);
        minGap = (int) (service.screenDiagonal * 0.008f);
        // Needs lineInset, sideInset and buttonSize from the lines above, so it must come after
        // them.
        computeThresholds();

		// Initialize canvas view
        canvasSize = (int) (service.displayLong * 1.5f);
        layoutView(findViewById(R.id.top_line), ViewGroup.LayoutParams.MATCH_PARENT, 1, false, lineInset, 0);

        canvasContainer = (FrameLayout) findViewById(R.id.canvas_container);
        // padOpacity is a percentage, e.g. 50 gives alpha (int) 127.5 = 127; the RGB channels are
        // unpacked from padColor by shifting.
        canvasContainer.setBackgroundColor(Color.argb((int) (255 * service.padOpacity / 100f),
                service.padColor >> 16 & 0xFF, service.padColor >> 8 & 0xFF, service.padColor & 0xFF));
        settingsContainer = (FrameLayout) findViewById(R.id.settings_container);
		canvasView = (SCanvasView) findViewById(R.id.canvas_view);
		canvasView.setSCanvasInitializeListener(new CanvasInitListener(this));
        // Creation finishes asynchronously through CanvasInitListener; canvasReady gates every
        // canvas call until then.
        canvasView.createSCanvasView(service.displayLong, service.displayLong);

		penEraserButton = (ImageView) findViewById(R.id.pen_and_eraser_button);
		penEraserButton.setOnTouchListener(this);
		penEraserButton.setOnClickListener(this);
        // setOnHoverListener is missing on older platforms; catching NoSuchMethodError lets the
        // same code run there without hover tooltips.
        try {
            penEraserButton.setOnHoverListener(this);
        } catch (NoSuchMethodError e) {
            // Ignore on not supporting devices.
        }
		penEraserButton.setPadding(padLeft, padTop, padLeft, padBottom);
		undoButton = (ImageView) findViewById(R.id.undo_button);
		undoButton.setOnTouchListener(this);
		undoButton.setOnClickListener(this);
        try {
            undoButton.setOnHoverListener(this);
        } catch (NoSuchMethodError e) {
            // Ignore on not supporting devices.
        }
		undoButton.setPadding(padLeft, padTop, padLeft, padBottom);
		settingsButton = (ImageView) findViewById(R.id.settings_button);
		settingsButton.setOnTouchListener(this);
		settingsButton.setOnClickListener(this);
        try {
            settingsButton.setOnHoverListener(this);
        } catch (NoSuchMethodError e) {
            // Ignore on not supporting devices.
        }
		settingsButton.setPadding(padLeft, padTop, padLeft, padBottom);
        blockHandButton = (ImageView) findViewById(R.id.block_hand_touching_mode_button);
        blockHandButton.setOnTouchListener(this);
        blockHandButton.setOnClickListener(this);
        try {
            blockHandButton.setOnHoverListener(this);
        } catch (NoSuchMethodError e) {
            // Ignore on not supporting devices.
        }
        blockHandButton.setPadding(padLeft, padTop, padLeft, padBottom);
        // Restores the saved hand-touch preference as the button's selected state.
        blockHandButton.setSelected(service.blockHandTouching);
        sizeControlBar = findViewById(R.id.size_control_bar);
        // Drag handling of the bars is owned by the service, not by this view.
        sizeControlBar.setOnTouchListener(service);
        sizeControlBarShadow = (ImageView) findViewById(R.id.size_control_bar_shadow);
        sizeControlBarShadow.setOnTouchListener(service);
		closeButton = (ImageView) findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        closeButton.setPadding(closePadding, closePadding, closePadding, closePadding);
		littleSizeControlBar = (ImageView) findViewById(R.id.little_size_control_bar);
        littleSizeControlBar.setOnTouchListener(service);
        littleSizeControlBar.setPadding(0, littleBarPadding, 0, littleBarPadding);
        // The first layout of the grab bar; layoutViews repeats it with the vertical-centre
        // gravity.
        layoutView(littleSizeControlBar, littleBarWidth, littleBarHeight, service.snapLeft, barMargin, 0);
		littleSizeControlBar.setVisibility(View.GONE);
		littleSizeControlBar.setImageResource(R.drawable.grab_line);
		littleSizeControlBar.setScaleType(ImageView.ScaleType.FIT_XY);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		// Initialize animation readily
		buttonFadeIn = AnimationUtils.loadAnimation(service, R.anim.button_fade_in);
		buttonFadeOut = AnimationUtils.loadAnimation(service, R.anim.button_fade_out);
		leftSideFadeSlideIn = AnimationUtils.loadAnimation(service, R.anim.left_side_fade_slide_in);
		leftSideFadeSlideOut = AnimationUtils.loadAnimation(service, R.anim.left_side_fade_slide_out);
		rightSideFadeSlideOut = AnimationUtils.loadAnimation(service, R.anim.right_side_fade_slide_out);
		rightSideFadeSlideIn = AnimationUtils.loadAnimation(service, R.anim.right_side_fade_slide_in);
		buttonPressDown = AnimationUtils.loadAnimation(service, R.anim.button_press_down);
		buttonPressUp = AnimationUtils.loadAnimation(service, R.anim.button_press_up);
		tooltipFadeIn = AnimationUtils.loadAnimation(service, R.anim.tooltip_fade_in);
		tooltipFadeOut = AnimationUtils.loadAnimation(service, R.anim.tooltip_fade_out);

		layoutViews();

		// Initialize resources readily
		Resources resources = service.getResources();
		penDrawable = resources.getDrawable(R.drawable.pen_selected);
		eraserDrawable = resources.getDrawable(R.drawable.eraser_selected);
		penText = resources.getText(R.string.pen);
		eraserText = resources.getText(R.string.eraser);

        // Start initialization in a background thread
		progressBar.setVisibility(View.VISIBLE);
        // The thread gets this view; releaseCanvas waits for it before saving.
        initThread = new Thread(new PadRefreshTask(this));
        initThread.start();
	}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void layoutViews() {
        // Thresholds depend on shadowShown, so they are recomputed each time the layout is redone,
        // e.g. after a side or shadow change.
        computeThresholds();
        // Truncated to an int pixel radius, e.g. 5 with a diagonal of 1000.
        float corner = (int) (service.screenDiagonal * 0.005f);
        layoutView(settingsButton, buttonSize, buttonSize, false, sideInset + (service.snapLeft ? 0 : barMargin), buttonGap);
        setSideMargin(canvasContainer, service.snapLeft, barMargin);
        setSideMargin(settingsContainer, false, service.snapLeft ? buttonSize : barMargin + buttonSize);

		int top = startY;

		// The pen & eraser button always has the taller height
        layoutView(penEraserButton, buttonSize, penButtonHeight, false,
                sideInset + (service.snapLeft ? 0 : barMargin), top);
		// The undo button starts one pen-button height below startY, pulled up by undoOffset, e.g.
		// 4 + 80 - 8 = 76.
		top += penButtonHeight + undoOffset;
        layoutView(undoButton, buttonSize, buttonSize, false,
                sideInset + (service.snapLeft ? 0 : barMargin), top);
        // Offset by one button from the settings button
        layoutView(blockHandButton, buttonSize, buttonSize, false,
                sideInset + (service.snapLeft ? 0 : barMargin), undoOffset + (buttonGap + buttonSize));
        layoutView(settingsButton, buttonSize, buttonSize, false,
                sideInset + (service.snapLeft ? 0 : barMargin), buttonGap);

        layoutView(sizeControlBar, lineInset, ViewGroup.LayoutParams.MATCH_PARENT, service.snapLeft, shadowMargin, 0);
        FrameLayout.LayoutParams sizeControlBarParams = (LayoutParams) sizeControlBar.getLayoutParams();
        // Gravity is set separately because layoutView only sets margins; snapped left puts the
        // bar on the right edge, else on the left.
        sizeControlBarParams.gravity = service.snapLeft ? Gravity.RIGHT : Gravity.LEFT;
        sizeControlBar.setLayoutParams(sizeControlBarParams);
        sizeControlBarShadow.setVisibility(service.shadowShown ? VISIBLE : GONE);
        sizeControlBarShadow.setImageResource(service.snapLeft
                ? R.drawable.size_control_bar_shadow_from_left : R.drawable.size_control_bar_shadow_from_right);
        sizeControlBarParams = (LayoutParams) sizeControlBarShadow.getLayoutParams();
        sizeControlBarParams.gravity = service.snapLeft ? Gravity.RIGHT : Gravity.LEFT;
        sizeControlBarShadow.setLayoutParams(sizeControlBarParams);
        setViewSize(sizeControlBarShadow, shadowMargin, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutView(closeButton, lineInset, lineInset, service.snapLeft, shadowMargin, closeMarginTop);
        sizeControlBarParams = (LayoutParams) closeButton.getLayoutParams();
        sizeControlBarParams.gravity = service.snapLeft ? Gravity.RIGHT : Gravity.LEFT;
        closeButton.setLayoutParams(sizeControlBarParams);

		// Center vertically on the snapped side
        layoutView(littleSizeControlBar, littleBarWidth, littleBarHeight, service.snapLeft, barMargin, 0);
        sizeControlBarParams = (LayoutParams) littleSizeControlBar.getLayoutParams();
        sizeControlBarParams.gravity = (service.snapLeft ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
		littleSizeControlBar.setLayoutParams(sizeControlBarParams);

		// The radii pairs run top-left, top-right, bottom-right, bottom-left. Snapped left rounds
		// the two left corners, otherwise the two right ones.
		ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(service.snapLeft
                ? new float[] {corner, corner, 0, 0, 0, 0, corner, corner} :
                new float[] {0, 0, corner, corner, corner, corner, 0, 0}, null, null));
		// setBackground does not exist before API 16; the older setBackgroundDrawable is used
		// there instead.
		try {
            littleSizeControlBar.setBackground(shape);
        } catch (NoSuchMethodError e) {
            littleSizeControlBar.setBackgroundDrawable(shape);
        }
        setSideMargin(progressBar, service.snapLeft, barMargin / 2);

		// Translations are in pixels along x only; fill-after is off so the bar returns to its
		// laid-out place when the animation ends.
		littleBarSlideIn = new AnimationSet(true);
		littleBarSlideIn.setInterpolator(new AccelerateDecelerateInterpolator());
		littleBarSlideIn.setFillAfter(false);
        // Snapped left this moves 0 → littleBarWidth, otherwise -littleBarWidth → 0.
        Animation animation = new TranslateAnimation(service.snapLeft ? 0 : -littleBarWidth,
                service.snapLeft ? littleBarWidth : 0, 0, 0);
		animation.setDuration(500);
		littleBarSlideIn.addAnimation(animation);
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(300);
        // The fade is added to exactly one of the two sets, the one that moves the bar off its
        // laid-out position.
        if (service.snapLeft) {
            littleBarSlideIn.addAnimation(fadeOut);
        }
		littleBarSlideOut = new AnimationSet(true);
		littleBarSlideOut.setInterpolator(new AccelerateDecelerateInterpolator());
		littleBarSlideOut.setFillAfter(false);
		littleBarSlideOut.setDuration(500);
        // Mirror of the slide-in: littleBarWidth → 0 when snapped left, else 0 → -littleBarWidth.
        animation = new TranslateAnimation(service.snapLeft ? littleBarWidth : 0,
                service.snapLeft ? 0 : -littleBarWidth, 0, 0);
		animation.setDuration(500);
		littleBarSlideOut.addAnimation(animation);
        if (!service.snapLeft) {
            littleBarSlideOut.addAnimation(fadeOut);
        }
        // Stops any running bar animation built from the previous side settings.
        littleSizeControlBar.clearAnimation();
	}

	public void saveCanvasBitmap() {
        // Nothing is written before the canvas is ready or when saving is turned off.
        if (!canvasReady || canvasView == null || !saveEnabled) {
            return;
        }
		File dirF = getContext().getFilesDir();

		// The bitmap is read from the canvas view, so this must run before closeSCanvasView.
		Bitmap b = canvasView.getCanvasBitmap(false);

		FileOutputStream out = null;
		boolean written = false;
		try {
			// The bitmap is written under newFileName and, once written whole, moved over
			// savedFileName by replaceFile.
			out = new FileOutputStream(dirF.getAbsolutePath() + '/' + newFileName);

			// written stays false if the stream cannot be opened or compress fails, and then the
			// previous save is kept.
			written = b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        // Only a fully written file replaces savedFileName, through the rename steps in
        // replaceFile.
        if (written) {
            replaceFile(dirF.getAbsolutePath() + '/' + newFileName, dirF.getAbsolutePath() + '/' + savedFileName);
        }
	}

	public void showOutOfMemoryError() {
        // Only the first out-of-memory report acts; the destroyed flag then blocks repeats and
        // idle saves.
        if (service.destroyed) {
			return;
		}
        service.disableGeneralOn();
		Toast.makeText(service, R.string.out_of_memory_error, Toast.LENGTH_LONG).show();
        // Set before stopSelf so later callbacks see the service as destroyed.
        service.destroyed = true;
        service.stopSelf();
	}

	protected void releaseCanvas() {
		if (!canvasReady) {
			return;
		}

        // Waits at most 10 seconds for the init thread, so the save below does not run while it is
        // still working on the canvas.
        if (initThread != null) {
            try {
                initThread.join(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            initThread = null;
        }

		// Must come before closing, since the save reads from the live canvas.
		saveCanvasBitmap(); // Save the bitmap first

		if (canvasView != null) {
			canvasView.closeSCanvasView();
		}
	}

	public void refreshUndoButton() {
		if (undoButton == null) {
			return;
		}
		// The preference hides undo outright; otherwise it only slides in when there is something
		// to undo, and it is never hidden here.
		if (!service.showUndoButton) {
			undoButton.setVisibility(View.GONE);
		} else if (canvasReady && canvasView != null && canvasView.isUndoable()) {
			animateButton(undoButton, true, true);
		}
	}

    public HashMap getSettingLayoutLocaleResourceMap() {
        // Maps resource names written as strings to their generated ids, one entry per layout or
        // string.
        HashMap  resourceMap  = new HashMap();
        resourceMap.put("R.layout.mspinner",     R.layout.mspinner);
        resourceMap.put("R.string.pen_settings",     R.string.pen_settings);
        resourceMap.put("R.string.eraser_settings",     R.string.eraser_settings);
        resourceMap.put("R.string.clear_all",     R.string.clear_all);
        resourceMap.put("R.string.settingview_close_btn_desc",     R.string.settingview_close_btn_desc);
        return   resourceMap;

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        // Reached after onTouch has handled the release, which only lets the click through when it
        // ends on the same half where it began.
        case R.id.pen_and_eraser_button:
			if (canvasReady) {
				// The only click listener should check current status
				if (!eraserChosen) {
					switch (canvasView.getCanvasMode()) {
					case 10: // pen mode
						if (canvasView.isSettingViewVisible(1)) {
							canvasView.showSettingView(1, false);
						} else if (offset >= settingsThreshold) {
							canvasView.showSettingView(1, true);
						} else {
							// Picked up by setPanelVisible, which opens the settings view once the
							// panel settles.
							pendingAction = 1;
                            service.scheduleSnapTo(settingsThreshold);
						}
						break;
					default:
					}
					// The mode is set after the settings check, so the check above sees the mode
					// from before this tap.
					setEraserMode(false, false);
					canvasView.setCanvasMode(10);
				} else {
					switch (canvasView.getCanvasMode()) {
					case 11: // eraser mode
						if (canvasView.isSettingViewVisible(2)) {
							canvasView.showSettingView(2, false);
						} else if (offset >= settingsThreshold) {
							canvasView.showSettingView(2, true);
						} else {
							pendingAction = 1;
                            service.scheduleSnapTo(settingsThreshold);
						}
						break;
					default:
					}
					// Same flow for the eraser half with mode 11 and settings view 2.
					setEraserMode(true, false);
					canvasView.setCanvasMode(11);
				}
			}
			break;
		case R.id.undo_button:
			if (canvasReady && canvasView.isUndoable()) {
				canvasView.undo();
			}
			break;
        case R.id.block_hand_touching_mode_button:
            if (canvasReady) {
                // Flips the preference and pushes it to the button state, the canvas and storage
                // in one step.
                service.blockHandTouching = !service.blockHandTouching;
                blockHandButton.setSelected(service.blockHandTouching);
                canvasView.setFingerControlPenDrawing(service.blockHandTouching);
                service.saveHandTouchingMode();
            }
            break;
		case R.id.settings_button:
            // Delayed 200 ms, after the press-up animation has started.
            service.handler.postDelayed(new PadResetTask(this), 200);
            break;
		case R.id.close_button:
            // Snapping to width 0 collapses the panel; onSizeChanged then hides the buttons.
            service.scheduleSnapTo(0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onHover(View v, MotionEvent event) {
		// Hover handling never consumes the event; it only drives tooltips.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Uses the same split line as onTouch, so hover and press agree on which half is pen and
		// which is eraser.
		boolean eraser = event.getY() > eraserHoverY;
		ImageView button = (ImageView) v;
		switch (action) {
		case MotionEvent.ACTION_HOVER_ENTER:
			if (v.getId() == R.id.pen_and_eraser_button) {
				showTooltip(button, eraser ? R.string.eraser : R.string.pen, eraser ? eraserText : penText, false);
			} else {
				updateTooltip(button, false);
			}
			break;
		case MotionEvent.ACTION_HOVER_MOVE:
			// Moving the stylus between halves swaps the tooltip only while a pen or eraser
			// tooltip is the current one.
			if (v.getId() == R.id.pen_and_eraser_button && (tooltipAction == R.string.pen || tooltipAction == R.string.eraser)) {
				showTooltip(button, eraser ? R.string.eraser : R.string.pen, eraser ? eraserText : penText, false);
			}
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			// Clearing tooltipAction lets the next enter show a tooltip again; the pen button
			// matches on its two string actions instead of its id.
			if (v.getId() == tooltipAction) {
				tooltipAction = 0;
			} else if (v.getId() == R.id.pen_and_eraser_button) {
				switch (tooltipAction) {
				case R.string.pen:
				case R.string.eraser:
					tooltipAction = 0;
				}
			}
			break;
		}
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        // The panel width is the offset; buttons are not re-shown here, which is left to setOffset
        // and setPanelVisible.
        offset = w;
		height = h;
        // A zero width means the panel is collapsed; the buttons are hidden at once and a save is
        // scheduled for 7 seconds later.
        service.hidden = w <= 0;
        if (w <= 0) {
            hasSize = false;
            setButtonsVisible(false, true);
            if (!service.destroyed && canvasReady && saveEnabled) {
                // Skipped after an out-of-memory shutdown or when saving is disabled.
                service.handler.postDelayed(idleSaveRunnable, 7000);
            }
        } else {
            hasSize = true;
            // Any width other than the smallest step hides a shown grab bar, using the slide
            // opposite to the one setPanelVisible used.
            if (offset != service.minStep && littleBarVisible) {
                littleBarVisible = false;
                littleSizeControlBar.startAnimation(service.snapLeft ? littleBarSlideIn : littleBarSlideOut);
                littleSizeControlBar.setVisibility(View.GONE);
            }
        }
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		if (canvasReady) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// consumed stays false on down, so the view's own press and click handling still
				// runs.
				pressing = true;
				v.startAnimation(buttonPressDown);
				pressStart = System.currentTimeMillis();
				pressX = (int) event.getX();
				pressY = (int) event.getY();
				if (v.getId() == R.id.pen_and_eraser_button) {
					// Uses the same split line as onHover: below eraserHoverY is the eraser half.
					eraserPressed = (int) event.getY() > eraserHoverY;
					// The icon previews the pressed half at once; transitMode (close settings) is
					// true only when the pressed half differs from the chosen mode.
					setEraserMode(eraserPressed, eraserPressed ^ eraserChosen);
					showTooltip((ImageView) v, eraserPressed ? R.string.eraser : R.string.pen, eraserPressed ? eraserText : penText, true);
				} else {
					updateTooltip((ImageView) v, true);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				tooltipAction = 0;
				// A press longer than 700 ms counts as tooltip viewing: the icon returns to the
				// chosen mode.
				if (pressStart + 700 < System.currentTimeMillis()) {
					v.setPressed(false);
					if (pressing) {
						pressing = false;
						v.startAnimation(buttonPressUp);
                    }
					if (v.getId() == R.id.pen_and_eraser_button) {
						setEraserMode(eraserChosen, false);
					}
					// Returning true on a long release keeps the view from firing onClick.
					consumed = true;
				} else if (pressing) {
					pressing = false;
					v.startAnimation(buttonPressUp);
					// A short release commits the pen or eraser choice only when it ends on the
					// half where it began.
					if (v.getId() == R.id.pen_and_eraser_button) {
						boolean eraser = (int) event.getY() > eraserHoverY;
						// Only commit the mode if released on the same half as pressed
						if (eraserPressed == eraser) {
							eraserChosen = eraserPressed;
						} else {
							// Ending on the other half restores the icon and returns true, so
							// onClick is skipped and the mode stays.
							setEraserMode(eraserChosen, false);
							consumed = true;
						}
					}
				} else if (v.getId() == R.id.pen_and_eraser_button) {
					setEraserMode(eraserChosen, false);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Leaving the touchSlop box, e.g. 10 pixels with a diagonal of 1000, clears
				// tooltipAction.
				if (pressX - touchSlop > x || pressX + touchSlop < x || pressY - touchSlop > y
						|| pressY + touchSlop < y) {
					tooltipAction = 0;
				}
				// Bounds are in the button's own coordinates; sliding back in re-enters the
				// pressed state, sliding out releases it.
				if (x >= 0 && x <= v.getWidth() && y >= 0 && y <= v.getHeight()) {
					pressing = true;
					v.startAnimation(buttonPressDown);
				} else if (pressing){
					pressing = false;
					v.startAnimation(buttonPressUp);
				}
				// While pressed, the icon follows the finger only on the half where the press
				// began; elsewhere or outside, the committed mode is shown.
				if (v.getId() == R.id.pen_and_eraser_button) {
					if (pressing) {
						boolean eraser = y > eraserHoverY;
						if (eraserPressed == eraser) {
							setEraserMode(eraserPressed, false);
						} else {
							setEraserMode(eraserChosen, false);
						}
					} else {
						setEraserMode(eraserChosen, false);
					}
				}
				break;
			}
		}
		// Return true to indicate that the event has been consumed
		return consumed;
	}

	/**
	 * Replaces the tint set in initDimensions, including its alpha, with the given ARGB colour.
	 */
	public void setCanvasColor(int color) {
        canvasContainer.setBackgroundColor(color);
	}
}
