/*
 * Chooses and shows the pointer icon drawn while a pen hovers over the canvas view, based on the
 * hover mode, the current tool, the canvas state and the current selection. attach must run first:
 * it supplies the drawable factory, settings, canvas state, view and selection provider that most
 * paths use without checks, and registers the scroll listener. applyHoverListeners installs a
 * HoverListenerAdapter and HoverButtonListener on the view; they route events to handleHoverEvent
 * and handleHoverButton, while ScrollStateListener feeds scroll steps into applyScrollPointer.
 * Choosing a pointer has two steps: the set*Pointer and hit-test code fills currentDrawable or
 * iconType, and applyCurrentPointer pushes it to HoveringIconHelper, with restoreSavedPointer
 * undoing it on hover exit. Flags shared across these paths (hoverState, selectBoxTolerance,
 * pointerPending, restorePending, hoverScrolling) decide when a pointer is rebuilt or reapplied.
 */
package com.samsung.spen.hover;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.samm.common.SObject;
import com.samsung.spen.canvas.CanvasStateProvider;
import com.samsung.spen.internal.pointer.CanvasModel;
import com.samsung.spen.internal.object.SelectedObjectProvider;
import com.samsung.spen.internal.view.SCanvasView2;
import com.samsung.spen.lib.input.SPenEventLibrary;
import com.samsung.spen.lib.input.core.HoveringIconHelper;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.applistener.CustomHoverPointerSettingListener;
import com.samsung.spensdk.applistener.SPenHoverListener;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

/**
 * Public entry points are the constructor, setSelectBoxTolerance and the CanvasUpdater overrides;
 * each delegates to a private method that does the work.
 */
public class HoverPointerManager implements CanvasUpdater {
	private static final String TAG = "HoverPointerManager";

	/**
	 * NONE disables pointer choice; ICON shows a fixed system icon or custom drawable; STROKE and
	 * STROKE_FILL derive the pointer from tool state, and STROKE_FILL has the view render the
	 * stroke pointer and passes a flag to the factory for the picker pointer.
	 */
	private static final int HOVER_MODE_NONE = 0;
	private static final int HOVER_MODE_ICON = 1;
	private static final int HOVER_MODE_STROKE = 2;
	private static final int HOVER_MODE_STROKE_FILL = 3;

	/**
	 * Values compared with canvasState.getToolType(); any other tool gets the default pointer and
	 * a transparent hover color.
	 */
	private static final int TOOL_SELECT = 1;
	private static final int TOOL_PEN = 10;
	private static final int TOOL_ERASER = 11;
	private static final int TOOL_TEXT = 12;
	private static final int TOOL_FILLER = 14;

	private Context context = null;

	/**
	 * Collaborators below stay null until attach stores them.
	 */
	private ModeController settingInfo = null;
	private CanvasStateProvider canvasState = null;
	private SCanvasView2 sCanvasView = null;

	private CanvasModel drawableFactory = null;
	private SelectedObjectProvider objectProvider = null;
	/**
	 * Read directly by HoverListenerAdapter to decide where events are forwarded; null means the
	 * view handles them.
	 */
	SPenHoverListener hoverListener = null;
	private CustomHoverPointerSettingListener customPointerListener = null;

	/**
	 * Written by ScrollStateListener; while true, hover enter and the deferred post-scroll refresh
	 * are skipped.
	 */
	boolean hoverScrolling = false;
	/**
	 * Local copy of the tolerance last sent to the view, used by hitTestRectHandle; it is 20 while
	 * on a handle and 10 otherwise.
	 */
	private int selectBoxTolerance = 20;
	/**
	 * Only 0 or 1, enforced by applyStrokeSubMode.
	 */
	private int strokeSubMode = 0;
	/**
	 * Set when scrolling stops or gets an unknown direction; the next hover move with scrolling
	 * off rebuilds the pointer and clears it.
	 */
	private boolean restorePending = false;
	/**
	 * In pen sub mode 1, true lets the next pointer refresh show the stroke pointer once; hover
	 * exit and that use clear it, while color changes, scroll events, button release and listener
	 * reinstall set it.
	 */
	private boolean pointerPending = true;

	/**
	 * Id returned by setIconDrawable for the last registered custom drawable, later handed to
	 * resetCustomIcon; -1 when registration failed.
	 */
	private int savedIconId = -1;
	/**
	 * System icon for ICON mode, -1 for none; applyCustomDrawable and applyHoverIcon each clear
	 * the other choice.
	 */
	private int iconId = -1;
	/**
	 * System icon used in the stroke modes whenever currentDrawable is null, including when a
	 * custom listener returns null.
	 */
	private int iconType = -1;

	/**
	 * ICON mode drawable; applyCurrentPointer prefers it over iconId.
	 */
	private Drawable customDrawable = null;
	/**
	 * Stroke-mode drawable chosen by the set*Pointer and hit-test code; null selects iconType
	 * instead.
	 */
	private Drawable currentDrawable = null;
	/**
	 * selectedObjects, selectRects and selectAngles are rebuilt together. selectRects and
	 * selectAngles are parallel lists indexed alike.
	 */
	private LinkedList selectedObjects;
	/**
	 * Null objects are skipped while building, so selectRects and selectAngles can be shorter than
	 * selectedObjects and their indexes need not match it.
	 */
	private LinkedList selectRects;
	private LinkedList selectAngles;

	/**
	 * Last value given to setZoomScale; it only scales the scroll move unit, while pointer code
	 * reads the zoom from canvasState.
	 */
	private float zoomScale = 1.0f;
	/**
	 * Example: unit 10 at zoom 2 sends 5 to the view.
	 */
	private float scrollMoveUnit = 10.0f;
	/**
	 * Color handed to the picker pointer; only set through setHoverColor, setHoverColorEnabled and
	 * refreshHoverColor.
	 */
	private int pickerColor = Color.BLACK;

	private int hoverMode = HOVER_MODE_NONE;
	/**
	 * Last hit area from hitTestRectHandle (0 to 5) or -1 before any test and after hover exit; a
	 * new pointer is applied only when the area differs from it.
	 */
	private int hoverState = HOVER_STATE_BASE;

	/**
	 * Only stores the context; attach must follow before hover events arrive.
	 */
	public HoverPointerManager(Context androidContext) {
		context = androidContext;
	}

	/**
	 * The set*Pointer methods share one pattern: nothing happens outside the stroke modes, the
	 * choice lands in currentDrawable or iconType, and it reaches the system only when apply is
	 * true, so startHoverMode and applyCustomPointerListener can prepare a pointer without showing
	 * it.
	 */
	private void setBlankPointer(boolean apply) {
		if (hoverMode == HOVER_MODE_STROKE
				|| hoverMode == HOVER_MODE_STROKE_FILL) {
			currentDrawable = null;
			iconType = 19;

			if (apply == true) {
				applyCurrentPointer();
			}
		}
	}

	private void setDefaultPointer(boolean apply) {
		if (hoverMode == HOVER_MODE_STROKE
				|| hoverMode == HOVER_MODE_STROKE_FILL) {
			// The listener receives the factory's drawable and its return value replaces it, so it
			// can wrap, swap or drop the pointer.
			if (customPointerListener != null) {
				Drawable drawable = drawableFactory.getDefaultDrawable(true);
				currentDrawable = customPointerListener.onHoverPointerDefault(drawable);
			} else {
				currentDrawable = drawableFactory.getDefaultDrawable(true);
			}

			if (apply == true) {
				applyCurrentPointer();
			}
		}
	}

	private void setMovePointer(boolean apply) {
		if (hoverMode == HOVER_MODE_STROKE
				|| hoverMode == HOVER_MODE_STROKE_FILL) {
			if (customPointerListener != null) {
				Drawable drawable = drawableFactory.getMoveDrawable(true);
				currentDrawable = customPointerListener.onHoverPointerForMove(drawable);
			} else {
				currentDrawable = drawableFactory.getMoveDrawable(true);
			}

			if (apply == true) {
				applyCurrentPointer();
			}
		}
	}

	private void setFillingPointer(boolean apply) {
		if (hoverMode == HOVER_MODE_STROKE
				|| hoverMode == HOVER_MODE_STROKE_FILL) {
			// Settings are read on each call, so the pointer follows the current filling setting.
			SettingFillingInfo info = settingInfo.getFillingInfo();
			if (customPointerListener != null) {
				Drawable drawable = drawableFactory.createDrawable(true, info);
				currentDrawable = customPointerListener.onHoverPointerForFilling(info, drawable);
			} else {
				currentDrawable = drawableFactory.createDrawable(true, info);
			}

			if (apply == true) {
				applyCurrentPointer();
			}
		}
	}

	private void setTextPointer(boolean apply) {
		if (hoverMode == HOVER_MODE_STROKE
				|| hoverMode == HOVER_MODE_STROKE_FILL) {
			SettingTextInfo info = settingInfo.getTextInfo();
			if (customPointerListener != null) {
				Drawable drawable = drawableFactory.createDrawable(true, info);
				currentDrawable = customPointerListener.onHoverPointerForText(info, drawable);
			} else {
				currentDrawable = drawableFactory.createDrawable(true, info);
			}

			if (apply == true) {
				applyCurrentPointer();
			}
		}
	}

	private void setStrokePointer(boolean apply) {
		if (hoverMode == HOVER_MODE_STROKE
				|| hoverMode == HOVER_MODE_STROKE_FILL) {
			SettingStrokeInfo info = settingInfo.getStrokeInfo();
			// STROKE_FILL asks the view for a 100 by 100 bitmap, yielding null before attach;
			// STROKE builds it from the factory scaled by the canvas zoom.
			boolean bCallUiThread = (hoverMode == HOVER_MODE_STROKE_FILL);
			if (customPointerListener != null) {
				Drawable drawable = null;
				if (bCallUiThread == true) {
					drawable = sCanvasView == null ? null : sCanvasView.onGetHoverPointerBitmap(info, 100, 100);
				} else {
					// This local zoom comes from canvasState and shadows the zoomScale field.
					float zoomScale = canvasState.getZoomScale();
					drawable = drawableFactory.createDrawable(true, info, zoomScale);
				}

				currentDrawable = customPointerListener.onHoverPointerForStroke(info, drawable);
			} else {
				if (bCallUiThread == true) {
					currentDrawable = sCanvasView == null ? null : sCanvasView.onGetHoverPointerBitmap(info, 100, 100);
				} else {
					float zoomScale = canvasState.getZoomScale();
					currentDrawable = drawableFactory.createDrawable(true, info, zoomScale);
				}
			}

			if (apply == true) {
				applyCurrentPointer();
			}
		}
	}

	private void setPickerPointer(boolean apply, int iconColor) {
		if (hoverMode == HOVER_MODE_STROKE
				|| hoverMode == HOVER_MODE_STROKE_FILL) {
			// The picker drawable is built from the stored picker color, with the mode flag passed
			// to the factory.
			boolean bCallUiThread = (hoverMode == HOVER_MODE_STROKE_FILL);
			if (customPointerListener != null) {
				Drawable drawable = drawableFactory.createDrawable(true,
						bCallUiThread, iconColor);
				currentDrawable = customPointerListener.onHoverPointerForPicker(drawable);
			} else {
				currentDrawable = drawableFactory.createDrawable(true,
						bCallUiThread, iconColor);
			}

			if (apply == true) {
				applyCurrentPointer();
			}
		}
	}

	/**
	 * Tracks the secondary button across hover events and returns the new state, which each
	 * listener keeps in its own buttonState field. Enter and exit resync silently; on other
	 * actions a change from 0 to BUTTON_SECONDARY fires onHoverButtonDown and the reverse fires
	 * onHoverButtonUp. Example: states 0, 2, 2, 0 over four moves give one down then one up; a
	 * combined state such as secondary plus another button matches neither test and is just
	 * stored.
	 */
	int handleHoverButton(View currentView,
			MotionEvent motionEvent, final int initButtonState,
			boolean bControlPointer) {
		int buttonState = initButtonState;
		if (motionEvent != null) {
			int currentButtonState = motionEvent.getButtonState();
			int action = motionEvent.getAction();
			if (action == MotionEvent.ACTION_HOVER_ENTER) {
				buttonState = currentButtonState;
			} else if (action == MotionEvent.ACTION_HOVER_EXIT) {
				buttonState = currentButtonState;
			} else {
				if (buttonState == 0) {
					if (currentButtonState == MotionEvent.BUTTON_SECONDARY) {
						if (hoverListener != null) {
							hoverListener.onHoverButtonDown(currentView, motionEvent);
						}
					}
				} else if (buttonState == MotionEvent.BUTTON_SECONDARY) {
					if (currentButtonState == 0) {
						if (hoverListener != null) {
							hoverListener.onHoverButtonUp(currentView, motionEvent);
						}
						// Only HoverListenerAdapter passes true, so only its copy re-arms and
						// redraws the pointer after a release.
						if (bControlPointer == true) {
							// Re-arming first lets pen sub mode 1 show the stroke pointer again in
							// the refresh below.
							updatePendingFlag(true);
							float xPosition = motionEvent.getX();
							float yPosition = motionEvent.getY();
							refreshHoverPointer(xPosition, yPosition, true);
						}
					}
				}
				buttonState = currentButtonState;
			}
		}
		return buttonState;
	}

	/**
	 * Created with the manager and registered with the view in attach.
	 */
	HoverScrollListener hoverScrollListener = new ScrollStateListener(this);

	/**
	 * Same -1 that handleHoverEvent writes on hover exit; hitTestRectHandle never returns it, so
	 * the next test always counts as a change.
	 */
	private static final int HOVER_STATE_BASE = -1;

	/**
	 * Checks whether the point lies in the given rectangle after rotating the
	 * point back by the angle in parallelList[2] around the center
	 * (parallelList[0], parallelList[1]).
	 */
	private boolean isInsideRotatedRect(float x, float y,
			float tLeft, float tTop, float tRight,
			float tBottom, float[] parallelList) {
		boolean isInsideRotatedRect;
		// Unrotated objects skip the trigonometry. Otherwise the point is turned back by the angle
		// around the center: center (50,30), angle 90 and point (50,80) give dX 0, dY 50, and the
		// mapped point (100,30).
		if (parallelList[2] == 0.0F) {
			isInsideRotatedRect = x >= tLeft && x <= tRight && y >= tTop
					&& y <= tBottom;
		} else {
			float cX = parallelList[0];
			float cY = parallelList[1];
			float dX = x - cX;
			float dY = y - cY;
			float angle = (float) (-1.0F * parallelList[2] * Math.PI / 180.0);
			float rotatedX = cX + (float) (dX * Math.cos(angle) - dY * Math.sin(angle));
			float rotatedY = cY + (float) (dY * Math.cos(angle) + dX * Math.sin(angle));

			isInsideRotatedRect = rotatedX >= tLeft && rotatedX <= tRight && rotatedY >= tTop
					&& rotatedY <= tBottom;
		}
		return isInsideRotatedRect;
	}

	/**
	 * Returns the part of the rectangle hit by the point: 1 outside, 4 the
	 * top-left or bottom-right corner, 5 the top-right or bottom-left corner,
	 * 2 the middle of the top or bottom edge, 3 the middle of the left or
	 * right edge, 0 elsewhere inside.
	 */
	private int hitTestRectHandle(float x, float y, int tolerance,
			RectF objectInfo, float[] parallelList) {
		int area;

		// The outer test grows the rect by the tolerance on every side, and
		// each handle box is a square two tolerances wide, centered on a corner or edge midpoint.
		// Boxes are tested in order, so corners win where boxes overlap. Example: rect 0,0,100,60
		// with tolerance 10 and point (95,5) misses top-left and bottom-right and hits top-right,
		// giving 5.
		if (!isInsideRotatedRect(x, y, objectInfo.left - tolerance,
				objectInfo.top - tolerance, objectInfo.right + tolerance,
				objectInfo.bottom + tolerance, parallelList)) {
			area = 1;
		} else {
			if (isInsideRotatedRect(x, y, objectInfo.left - tolerance,
					objectInfo.top - tolerance, objectInfo.left + tolerance,
					objectInfo.top + tolerance, parallelList)) {
				area = 4;
			} else if (isInsideRotatedRect(x, y, objectInfo.right - tolerance,
				objectInfo.bottom - tolerance, objectInfo.right	+ tolerance,
				objectInfo.bottom + tolerance, parallelList)) {
				area = 4;
			} else if (isInsideRotatedRect(x, y, objectInfo.right - tolerance,
				objectInfo.top - tolerance, objectInfo.right + tolerance,
				objectInfo.top + tolerance, parallelList)) {
				area = 5;
			} else if (isInsideRotatedRect(x, y, objectInfo.left - tolerance,
				objectInfo.bottom - tolerance, objectInfo.left + tolerance,
				objectInfo.bottom + tolerance, parallelList)) {
				area = 5;
			} else if (isInsideRotatedRect(x, y,
				(objectInfo.left + objectInfo.right) / 2 - tolerance,
				objectInfo.top - tolerance,
				(objectInfo.left + objectInfo.right) / 2 + tolerance,
				objectInfo.top + tolerance, parallelList)) {
				area = 2;
			} else if (isInsideRotatedRect(x, y,
					(objectInfo.left + objectInfo.right) / 2 - tolerance,
					objectInfo.bottom - tolerance,
					(objectInfo.left + objectInfo.right) / 2 + tolerance,
					objectInfo.bottom + tolerance, parallelList)) {
				area = 2;
			} else if (isInsideRotatedRect(x, y,
					objectInfo.left - tolerance,
					(objectInfo.top + objectInfo.bottom) / 2 - tolerance,
					objectInfo.left + tolerance,
					(objectInfo.top + objectInfo.bottom) / 2 + tolerance, parallelList)) {
				area = 3;
			} else if (isInsideRotatedRect(x, y,
					objectInfo.right - tolerance,
					(objectInfo.top + objectInfo.bottom) / 2 - tolerance,
					objectInfo.right + tolerance,
					(objectInfo.top + objectInfo.bottom) / 2 + tolerance, parallelList)) {
				area = 3;
			} else {
				// Area 0 also covers the band within the tolerance outside the edges that no
				// handle box reaches.
				area = 0;
			}
		}

		return area;
	}

	/**
	 * Returns true for any non-null event and false for null. Enter rebuilds and applies the
	 * pointer unless scrolling; exit restores the system pointer and resets state; every other
	 * action may finish a deferred post-scroll refresh, then updates the selection-handle pointer.
	 */
	boolean handleHoverEvent(MotionEvent motionEvent) {
		boolean bHandled = false;
		if (motionEvent != null) {
			int action = motionEvent.getAction();
			if (action == MotionEvent.ACTION_HOVER_ENTER) {
				bHandled = true;
				if (hoverScrolling == false) {
					float xPosition = motionEvent.getX();
					float yPosition = motionEvent.getY();
					refreshHoverPointer(xPosition, yPosition, true);
				}
			} else if (action == MotionEvent.ACTION_HOVER_EXIT) {
				bHandled = true;
				// Restore runs while mode and drawable fields still describe the shown pointer.
				restoreSavedPointer();
				// After exit, pen sub mode 1 shows the blank pointer on the next enter unless
				// something re-arms the flag.
				pointerPending = false;
				hoverState = -1;
			} else {
				bHandled = true;
				// Completes the refresh deferred by updateScrollPointer on the first move after
				// scrolling stops.
				if (hoverScrolling == false && restorePending == true) {
					Log.w(TAG, "HOVER_MOVE with mbRestoreHoverPointerAfterScrollFinish");
					float xPosition = motionEvent.getX();
					float yPosition = motionEvent.getY();
					refreshHoverPointer(xPosition, yPosition, true);
					restorePending = false;
				}
				// Move and picker states keep the pointer chosen on enter; otherwise the cached
				// selection rects are hit-tested, which only has an effect for the select tool.
				if (canvasState.isMoveState() == false && canvasState.isPickerActive() == false) {
					float xPosition = motionEvent.getX();
					float yPosition = motionEvent.getY();
					updateHoverPointer(xPosition, yPosition, true);
				}
			}
		}

		return bHandled;
	}

	/**
	 * Passes the scroll move unit, divided by the zoom scale, to the canvas
	 * view
	 * 
	 * @return result
	 *         if it returns "True", the method call is Successful
	 */
	private boolean applyScrollMoveUnit() {
		boolean bReturn = false;
		// Zoom at or below 0.001 is rejected to avoid a huge or infinite unit; example: unit 10 at
		// zoom 0.5 sends 20.
		if (zoomScale > 0.001f) {
			float tempScrollMoveUnit = scrollMoveUnit / zoomScale;
			bReturn = sCanvasView.onSetCanvasHoverScrollMoveUnit(tempScrollMoveUnit);
		} else {
			Log.e(TAG, "[HoverScrollMoveUnit] Too small zoom scale : " + zoomScale);
		}

		return bReturn;
	}

	/**
	 * Sets a new zoom scale and updates the hover scroll move unit
	 * 
	 * @param tNewZoom new zoom scale
	 * @return result
	 *         if it returns "True", the method call is Successful
	 */
	@Override
	public boolean setZoomScale(float tNewZoom) {
		// The zoom is stored even when applyScrollMoveUnit rejects it.
		zoomScale = tNewZoom;
		return applyScrollMoveUnit();
	}

	/**
	 * Refreshes the hover icon during hovering
	 * 
	 * @param action_up flag, used to refresh the hovering icon
	 */
	private void refreshHoverPointer(float xPosition, float yPosition,
			boolean action_up) {
		// NONE mode leaves the pointer untouched.
		if (hoverMode == HOVER_MODE_ICON) {
			restoreDefaultPointer(action_up);
		} else if (hoverMode == HOVER_MODE_STROKE
				|| hoverMode == HOVER_MODE_STROKE_FILL) {
			updateHoverModePointer(xPosition, yPosition, action_up);
		}
	}

	/**
	 * Sets the tolerance of the select box
	 * 
	 * @param tolerance new tolerance
	 * @return result
	 *         if it returns "True", the method call is Successful
	 */
	public boolean setSelectBoxTolerance(int tolerance) {
		// Only forwards to the view; callers in updateSelectHover also copy the value into
		// selectBoxTolerance so the local hit test matches.
		return sCanvasView.onSetSelectBoxTolerance(tolerance);
	}

	/**
	 * A stopped scroll only defers a refresh through restorePending. Each of the four single
	 * directions selects its own system icon type with the drawable cleared; any other value, such
	 * as 3, also defers and returns before applying.
	 */
	private void updateScrollPointer(boolean scroll, int direction,
			final boolean action_up) {
		if ((hoverMode == HOVER_MODE_STROKE || hoverMode == HOVER_MODE_STROKE_FILL)
				&& canvasState != null) {
			if (scroll == false) {
				restorePending = true;
			} else {
				if (direction == SCROLL_DIRECTION_LEFT) {
					iconType = 17;
					currentDrawable = null;
				} else if (direction == SCROLL_DIRECTION_RIGHT) {
					iconType = 13;
					currentDrawable = null;
				} else if (direction == SCROLL_DIRECTION_UP) {
					iconType = 11;
					currentDrawable = null;
				} else if (direction == SCROLL_DIRECTION_DOWN) {
					iconType = 15;
					currentDrawable = null;
				} else {
					restorePending = true;
					return;
				}

				if (action_up == true) {
					applyCurrentPointer();
				}
			}
		}
	}

	/**
	 * The double negation means: only in the stroke modes. It passes false, so the cached
	 * selection rects are reused instead of queried again.
	 */
	private void updateHoverPointer(float xPos, float yPos, boolean apply) {
		if (!(hoverMode != HOVER_MODE_STROKE
				&& hoverMode != HOVER_MODE_STROKE_FILL)) {
			updateSelectHover(xPos, yPos, false, apply);
		}
	}

	/**
	 * Acts only for the select tool in the stroke modes. With enableMultiObjectHovering true
	 * (enter and refresh) it queries the selection and rebuilds the rect and angle lists in view
	 * coordinates without changing the pointer; with false (moves) it hit-tests those cached
	 * rects. An empty selection switches to icon type 19 and tolerance 10 in both phases.
	 */
	private void updateSelectHover(float xPos, float yPos,
			boolean enableMultiObjectHovering, boolean actionUp) {
		if ((hoverMode == HOVER_MODE_STROKE || hoverMode == HOVER_MODE_STROKE_FILL)
				&& canvasState != null) {
			int toolType = canvasState.getToolType();
			float zoomScale = canvasState.getZoomScale();
			if (toolType == TOOL_SELECT) {
				if (enableMultiObjectHovering) {
					selectedObjects = objectProvider.getSelectedObjects(true);
					if (selectedObjects != null && selectedObjects.size() != 0) {
						selectRects = new LinkedList();
						selectAngles = new LinkedList();
						for (int i = 0; selectedObjects.size() > i; i++) {
							SObject object = (SObject) selectedObjects.get(i);
							if (object == null) {
								continue;
							}
							RectF selectBoxRect = new RectF(object.getRect());
							// center x, center y and rotation angle of the object
							float aSelectAngles[] = new float[3];
							// At zoom 1 the object rect is used as is; otherwise only its left-top
							// and right-bottom corners are mapped, and a null matrix leaves them
							// unchanged.
							if (zoomScale != 1.0F) {
								float[] points = { selectBoxRect.left, selectBoxRect.top,
										selectBoxRect.right, selectBoxRect.bottom };
								Matrix matrix = canvasState.getTransformMatrix(false);
								if (matrix != null) {
									matrix.mapPoints(points);
								}
								selectBoxRect.left = points[0];
								selectBoxRect.top = points[1];
								selectBoxRect.right = points[2];
								selectBoxRect.bottom = points[3];
							}
							// The center comes from the mapped rect, while the angle is the
							// object's own rotation in degrees, as isInsideRotatedRect expects.
							aSelectAngles[0] = selectBoxRect.centerX();
							aSelectAngles[1] = selectBoxRect.centerY();
							aSelectAngles[2] = object.getRotateAngle();
							selectRects.add(selectBoxRect);
							selectAngles.add(aSelectAngles);
						}
					} else if (hoverState != 1) {
						hoverState = 1;
						currentDrawable = null;
						iconType = 19;
						setSelectBoxTolerance(10);
						selectBoxTolerance = 10;
						if (actionUp == true) {
							applyCurrentPointer();
						}
					}
				} else if (selectedObjects != null && selectedObjects.size() != 0) {
					// The first rect the point is not outside of decides and returns; if every
					// rect misses, the last iteration records area 1. Writes made for an earlier
					// missed rect are overwritten by a later hit.
					for (int i = 0; selectRects.size() > i; i++) {
						RectF selectBoxRect = (RectF) selectRects.get(i);
						float aSelectAngles[] = (float[]) selectAngles.get(i);
						if (selectBoxRect == null) {
							continue;
						}
						int area = hitTestRectHandle(xPos, yPos, selectBoxTolerance,
								selectBoxRect, aSelectAngles);
						if (area != hoverState) {
							// Handle areas map to a base angle (3 to 0, 2 to 90, 4 to 45, 5 to
							// 135) plus the object's rotation; example: top-right corner (5) of an
							// object rotated by 30 builds a drawable rotated by 165.
							if (area != 0 && area != 1) {
								int handleAngle = 0;
								if (area == 3) {
									handleAngle = 0;
								} else if (area == 2) {
									handleAngle = 90;
								} else if (area == 4) {
									handleAngle = 45;
								} else if (area == 5) {
									handleAngle = 135;
								}
								float formalRotateAngle = handleAngle + aSelectAngles[2];
								currentDrawable = drawableFactory.createDrawable(true,
										formalRotateAngle);
							} else {
								// The inside area (0) and the outside area (1) use system icon
								// types 5 and 19.
								if (area == 0) {
									iconType = 5;
								} else if (area == 1) {
									iconType = 19;
								}
								currentDrawable = null;
							}
						}
						if (area != 1) {
							if (area != hoverState) {
								// Tolerance 20 on a handle and 10 elsewhere: a corner is entered
								// within 10 of it, then its box widens so the pen must move 20
								// away to leave.
								if (area != 0) {
									setSelectBoxTolerance(20);
									selectBoxTolerance = 20;
								} else {
									setSelectBoxTolerance(10);
									selectBoxTolerance = 10;
								}
								hoverState = area;
								if (actionUp == true) {
									applyCurrentPointer();
									// Returns in both branches, so later rects are never tested
									// once one is hit.
									return;
								}
							}
							return;
						}
						// Here area is 1, so this records the miss and drops the tolerance to 10
						// once.
						if (selectRects.size() == i + 1 && area != hoverState) {
							if (area != 0 && area != 1) {
								setSelectBoxTolerance(20);
								selectBoxTolerance = 20;
							} else {
								setSelectBoxTolerance(10);
								selectBoxTolerance = 10;
							}
							hoverState = area;
							if (actionUp == true) {
								applyCurrentPointer();
							}
						}
					}
				} else if (hoverState != 1) {
					hoverState = 1;
					currentDrawable = null;
					iconType = 19;
					setSelectBoxTolerance(10);
					selectBoxTolerance = 10;
					if (actionUp == true) {
						applyCurrentPointer();
					}
				}
			}
		}
	}

	/**
	 * Called by ScrollStateListener on each step and on finish.
	 */
	void applyScrollPointer(boolean scrollState, int direction,
			final boolean action_up) {
		if (hoverMode == HOVER_MODE_STROKE
				|| hoverMode == HOVER_MODE_STROKE_FILL) {
			updateScrollPointer(scrollState, direction, action_up);
		}
	}

	/**
	 * Registers a new hover pointer for this application to reflect in Hover
	 * event while hovering mode is enabled
	 * 
	 * @param drawable an object of class Drawable that describes the intended hover pointer
	 * @return result
	 *         if it returns "True", the method call is Successful
	 */
	private boolean applyCustomDrawable(Drawable drawable) {
		// Clears iconId so the drawable alone drives ICON mode and reinstalls listeners; the
		// pointer itself is applied on the next hover enter.
		boolean bReturn = false;
		if (!SPenEventLibrary.isHoverListenerSupport()) {
			Log.e(TAG, "S Pen Hover Event is not supported under android ICS");
		} else if (!SPenEventLibrary.isHoverIconSupport(context)) {
			Log.e(TAG, "S Pen Hover Icon is not supported in this device");
		} else {
			iconId = -1;
			customDrawable = drawable;
			applyHoverListeners();
			bReturn = true;
		}

		return bReturn;
	}

	/**
	 * Registers a pre-defined hover pointer for this application to reflect in
	 * Hover event while hovering mode is enabled
	 * 
	 * @param icon Integer value that represents the hover pointer icon, from 1 to 19
	 * @return result
	 *         if it returns "True", the method call is Successful
	 */
	private boolean applyHoverIcon(int icon) {
		// Accepts 1 to 19 and clears customDrawable so the icon is used.
		boolean bReturn = false;
		if (!SPenEventLibrary.isHoverListenerSupport()) {
			Log.e(TAG, "S Pen Hover Event is not supported under android ICS");
		} else if (!SPenEventLibrary.isHoverIconSupport(context)) {
			Log.e(TAG, "S Pen Hover Icon is not supported in this device");
		} else if (icon < 1 || icon > 19) {
			Log.e(TAG, "S Pen Hover Icon is invalid : " + icon);
		} else {
			iconId = icon;
			customDrawable = null;
			applyHoverListeners();
			bReturn = true;
		}

		return bReturn;
	}

	void updatePendingFlag(boolean set) {
		pointerPending = set;
	}

	@Override
	public void refreshHoverColor() {
		updatePendingFlag(true);
		setHoverColor(getCurrentColor());
	}

	/**
	 * Pen, text and filler use their setting's color, falling back to black when the setting is
	 * null; eraser and any other tool give transparent. Example: text tool with red text gives
	 * red.
	 */
	private int getCurrentColor() {
		int toolType = canvasState.getToolType();
		int currentColor = Color.BLACK;

		if (toolType == TOOL_PEN) {
			SettingStrokeInfo penSetting = settingInfo.getStrokeInfo();
			if (penSetting != null) {
				currentColor = penSetting.getStrokeColor();
			} 
		} else if (toolType == TOOL_ERASER) {
			currentColor = Color.TRANSPARENT;
		} else if (toolType == TOOL_TEXT) {
			SettingTextInfo textSetting = settingInfo.getTextInfo();
			if (textSetting != null) {
				currentColor = textSetting.getTextColor();
			} 
		} else if (toolType == TOOL_FILLER) {
			SettingFillingInfo fillerSetting = settingInfo.getFillingInfo();
			if (fillerSetting != null) {
				currentColor = fillerSetting.getFillingColor();
			} 
		} else {
			currentColor = Color.TRANSPARENT;
		}

		return currentColor;
	}

	/**
	 * Only stores the color; it is used the next time a picker pointer is built.
	 */
	private void applyHoverColor(int newColor) {
		pickerColor = newColor;
	}

	/**
	 * Registers the drawable as a custom hover icon and returns its id; -1 when icons are
	 * unsupported, the drawable is null, or a listed exception is caught and logged. The local
	 * iconId shadows the field.
	 */
	private int setIconDrawable(Drawable drawable) {
		int iconId = -1;
		Log.w(TAG, "Set SPen Hover Drawable ");
		if (SPenEventLibrary.isHoverIconSupport(context) == true) {
			if (drawable != null) {
				try {
					iconId = HoveringIconHelper.getInstance().setCustomHoveringIcon(0, drawable);
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "setCustomHoveringIcon() IllegalArgumentException");
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					Log.e(TAG, "setCustomHoveringIcon() NotFoundException");
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					Log.e(TAG, "setCustomHoveringIcon() ClassNotFoundException");
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					Log.e(TAG, "setCustomHoveringIcon() NoSuchMethodException");
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					Log.e(TAG, "setCustomHoveringIcon() IllegalAccessException");
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					Log.e(TAG, "setCustomHoveringIcon() InvocationTargetException");
					e.printStackTrace();
				}
			}
		}

		return iconId;
	}

	/**
	 * Returns true only when the helper call finished without one of the caught exceptions.
	 */
	private boolean setSystemHoverIcon(int icon) {
		boolean bReturn = false;
		if (SPenEventLibrary.isHoverIconSupport(context)) {
			Log.w(TAG, "Set SPen Hover Icon : " + icon);
			try {
				HoveringIconHelper.getInstance().setHoveringIcon(icon);
				bReturn = true;
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "setHoveringIcon() IllegalArgumentException");
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				Log.e(TAG, "setHoveringIcon() NotFoundException");
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "setHoveringIcon() ClassNotFoundException");
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				Log.e(TAG, "setHoveringIcon() NoSuchMethodException");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Log.e(TAG, "setHoveringIcon() IllegalAccessException");
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Log.e(TAG, "setHoveringIcon() InvocationTargetException");
				e.printStackTrace();
			}
		}

		return bReturn;
	}

	/**
	 * Switches to system icon 1 before removing the custom icon with the given id;
	 * applyHoverListeners passes -1.
	 */
	private boolean resetCustomIcon(int customIconId) {
		boolean bReturn = false;
		if (SPenEventLibrary.isHoverIconSupport(context)) {
			try {
				HoveringIconHelper.getInstance().setHoveringIcon(1);
				HoveringIconHelper.getInstance().removeCustomHoveringIcon(customIconId);
				bReturn = true;
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "removeCustomHoveringIcon() IllegalArgumentException");
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "removeCustomHoveringIcon() ClassNotFoundException");
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				Log.e(TAG, "removeCustomHoveringIcon() NoSuchMethodException");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Log.e(TAG, "removeCustomHoveringIcon() IllegalAccessException");
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Log.e(TAG, "removeCustomHoveringIcon() IllegalAccessException");
				e.printStackTrace();
			}
		}

		return bReturn;
	}

	/**
	 * ICON mode prefers customDrawable over iconId and the stroke modes prefer currentDrawable
	 * over iconType; NONE shows nothing. A custom drawable's new id replaces savedIconId.
	 */
	private void applyCurrentPointer() {
		if (hoverMode == HOVER_MODE_ICON) {
			if (customDrawable != null) {
				savedIconId = setIconDrawable(customDrawable);
			} else if (iconId != -1) {
				setSystemHoverIcon(iconId);
			}
		} else if (hoverMode == HOVER_MODE_STROKE || hoverMode == HOVER_MODE_STROKE_FILL) {
			if (currentDrawable != null) {
				savedIconId = setIconDrawable(currentDrawable);
			} else if (iconType != -1) {
				setSystemHoverIcon(iconType);
			}
		}
	}

	/**
	 * In each mode both branches reset with savedIconId, so any configured pointer triggers a
	 * reset and nothing happens when none is set; ICON mode with a custom drawable also clears
	 * currentDrawable.
	 */
	private void restoreSavedPointer() {
		if (hoverMode == HOVER_MODE_ICON) {
			if (customDrawable != null) {
				resetCustomIcon(savedIconId);
				currentDrawable = null;
			} else if (iconId != -1) {
				resetCustomIcon(savedIconId);
			}
		} else if (hoverMode == HOVER_MODE_STROKE || hoverMode == HOVER_MODE_STROKE_FILL) {
			if (currentDrawable != null) {
				resetCustomIcon(savedIconId);
			} else if (iconType != -1) {
				resetCustomIcon(savedIconId);
			}
		}
	}

	/**
	 * Does nothing without hover listener support. Otherwise it re-arms the pending flag, then
	 * either removes the view's listener when no mode, icon or listener needs it, or installs
	 * fresh listeners.
	 */
	private void applyHoverListeners() {
		if (SPenEventLibrary.isHoverListenerSupport()) {
			boolean bSupportCustomIcon = false;
			if (SPenEventLibrary.isHoverIconSupport(context)) {
				bSupportCustomIcon = true;
				if (customDrawable == null)
					resetCustomIcon(-1);
			}

			updatePendingFlag(true);
			if (hoverMode == HOVER_MODE_NONE
					&& (iconId == -1 || customDrawable == null)
					&& hoverListener == null && customPointerListener == null) {
				if (sCanvasView != null)
					sCanvasView.onSetOnHoverListener(null);
			} else {
				// New listener objects each time, so button tracking restarts at 0 after any
				// reconfiguration.
				HoverListenerAdapter hoverListenerAdapter = new HoverListenerAdapter(this, bSupportCustomIcon);
				HoverButtonListener buttonListener = new HoverButtonListener(this);

				if (sCanvasView != null)
					sCanvasView.onSetOnHoverListener(hoverListenerAdapter, buttonListener);
			}
		}
	}

	/**
	 * Null is accepted; events are then forwarded to the view's own hover handling.
	 */
	private void applyHoverListener(SPenHoverListener tHoverListener) {
		if (!SPenEventLibrary.isHoverListenerSupport()) {
			Log.e(TAG, "S Pen Hover Listener cannot be supported under android ICS");
		} else {
			hoverListener = tHoverListener;
			applyHoverListeners();
		}
	}

	/**
	 * Registers the Hover Custom Pointer Listener
	 * 
	 * @param pointerListener target object of class CustomHoverPointerSettingListener, that needs to be registered
	 */
	private void applyCustomPointerListener(CustomHoverPointerSettingListener pointerListener) {
		// Clears both icon choices, stores the listener, reinstalls listeners and prepares a
		// pointer at (0,0) without applying it; for the select tool this also rebuilds the
		// selection rects.
		if (!SPenEventLibrary.isHoverListenerSupport()) {
			Log.e(TAG, "S Pen Hover Listener cannot be supported under android ICS");
		} else if (!SPenEventLibrary.isHoverIconSupport(context)) {
			Log.e(TAG, "S Pen Hover Icon is not supported in this device");
		} else {
			iconId = -1;
			customDrawable = null;
			customPointerListener = pointerListener;
			applyHoverListeners();
			refreshHoverPointer(0.0F, 0.0F, false);
		}
	}

	/**
	 * Applies the application's hover pointer in the icon hovering mode
	 * 
	 * @return result
	 *         if it returns "True", the method call is Successful
	 */
	private boolean restoreDefaultPointer(boolean action_up) {
		// Returns true only in ICON mode and applies the stored pointer only when action_up is
		// true.
		boolean bRet = false;
		if (hoverMode != HOVER_MODE_ICON) {
			bRet = false;
		} else {
			bRet = true;
			if (action_up == true) {
				applyCurrentPointer();
			}
		}

		return bRet;
	}

	/**
	 * Priority is move state, then picker, then the select tool, then the per-tool pointer.
	 * Returns false outside the stroke modes or before attach; example: pen in sub mode 1 shows
	 * the stroke pointer once while pointerPending is true, then blank.
	 */
	private boolean updateHoverModePointer(float xPos, float yPos, boolean apply) {
		boolean success = false;

		if (hoverMode != HOVER_MODE_STROKE && hoverMode != HOVER_MODE_STROKE_FILL)
			return false;

		if (canvasState == null) {
			return false;
		}

		int toolType = canvasState.getToolType();
		if (canvasState.isMoveState()) {
			setMovePointer(apply);
			success = true;
		} else if (canvasState.isPickerActive()) {
			setPickerPointer(apply, pickerColor);
			success = true;
		} else if (toolType == TOOL_SELECT) {
			updateSelectHover(xPos, yPos, true, apply);
			success = true;
		} else {
			if (toolType == TOOL_TEXT) {
				setTextPointer(apply);
			} else if (toolType == TOOL_FILLER) {
				setFillingPointer(apply);
			} else if (toolType == TOOL_ERASER) {
				// The eraser shares the stroke pointer built from the stroke settings.
				setStrokePointer(apply);
			} else if (toolType == TOOL_PEN) {
				// sub mode 0 always shows the stroke pointer, sub mode 1 only once
				if (strokeSubMode == 0) {
					setStrokePointer(apply);
				} else if (strokeSubMode == 1) {
					if (pointerPending == true) {
						setStrokePointer(apply);
						pointerPending = false;
					} else {
						setBlankPointer(apply);
					}
				}
			} else {
				setDefaultPointer(apply);
			}

			success = true;
		}

		return success;
	}

	/**
	 * Stores the mode unvalidated and prepares the pointer without applying it; NONE neither
	 * reinstalls nor removes listeners here.
	 */
	private void startHoverMode(int mode) {
		if (!SPenEventLibrary.isHoverListenerSupport()) {
			Log.e(TAG, "S Pen Hover Event is not supported under android ICS");
		} else if (!SPenEventLibrary.isHoverIconSupport(context)) {
			Log.e(TAG, "S Pen Hover Icon is not supported in this device");
		} else {
			hoverMode = mode;
			refreshHoverPointer(0.0F, 0.0F, false);
			if (hoverMode != HOVER_MODE_NONE) {
				applyHoverListeners();
			}
		}
	}

	/**
	 * Enables the Hover event listeners for the Canvas to reflect the icons for hovering mode
	 * 
	 * @param idHoverListener target object of class SPenHoverListener, needs to be registered
	 * @param tHoverMode hovering mode
	 * @param tHoverIcon pre-defined int value, which represents the SPen pointer icon
	 * @param tCustomDrawable object of class Drawable, that describes the hover pointer
	 * @param customListener target object of class CustomHoverPointerSettingListener which should be registered
	 */
	private void initHoverPointer(SPenHoverListener idHoverListener,
			int tHoverMode, int tHoverIcon, Drawable tCustomDrawable,
			CustomHoverPointerSettingListener customListener) {
		// Stores every argument unchecked and lets applyHoverListeners install or remove
		// listeners; the pointer is applied on the next hover enter.
		hoverListener = idHoverListener;
		customPointerListener = customListener;
		iconId = tHoverIcon;
		customDrawable = tCustomDrawable;
		hoverMode = tHoverMode;
		applyHoverListeners();
	}

	/**
	 * Single bit values; ScrollStateListener and updateScrollPointer compare them by equality, so
	 * combinations match none.
	 */
	static final int SCROLL_DIRECTION_LEFT = 1;
	static final int SCROLL_DIRECTION_RIGHT = 4;
	static final int SCROLL_DIRECTION_UP = 2;
	static final int SCROLL_DIRECTION_DOWN = 8;
	static final int SCROLL_DIRECTION_NONE = 0;

	private boolean applyStrokeSubMode(int tSubModeId) {
		boolean bReturn = false;
		// Any other value leaves the sub mode unchanged and returns false.
		if ((tSubModeId == 0) || (tSubModeId == 1)) {
			strokeSubMode = tSubModeId;
			bReturn = true;
		} else {
			bReturn = false;
		}

		return bReturn;
	}

	/**
	 * Sets the sub mode for the pen tool: 0 always shows the stroke pointer,
	 * 1 shows it once and a blank pointer afterwards
	 * 
	 * @return result
	 *         if it returns "True", the method call is successful
	 */
	@Override
	public boolean setStrokeSubMode(int tSubModeId) {
		return applyStrokeSubMode(tSubModeId);
	}

	/**
	 * Registers a new hover pointer for this application to reflect in Hover
	 * event while hovering mode is enabled
	 * 
	 * @param customPointer custom pointer as a Drawable object
	 * @return result
	 *         if it returns "True", the method call is Successful
	 */
	@Override
	public boolean setCustomHoverPointer(Drawable customPointer) {
		return applyCustomDrawable(customPointer);
	}

	/**
	 * Registers a pre-defined hover pointer for this application to reflect in
	 * Hover event while hovering mode is enabled
	 * 
	 * @param hoverIcon pre-defined hover icon
	 * @return result
	 *         if it returns "True", the method call is Successful
	 */
	@Override
	public boolean setHoverIcon(int hoverIcon) {
		return applyHoverIcon(hoverIcon);
	}

	/**
	 * Sets the color used for the color picker pointer
	 * 
	 * @param color new Hover color
	 */
	@Override
	public void setHoverColor(int color) {
		applyHoverColor(color);
	}

	/**
	 * Unlike setHoverColor, also re-arms the pending flag so pen sub mode 1 shows the pointer
	 * again.
	 */
	@Override
	public void setHoverColorEnabled(int color) {
		updatePendingFlag(true);
		applyHoverColor(color);
	}

	/**
	 * Gets the status of the Hover Event for the Scrolling action
	 * 
	 * @return result
	 *         if it returns "True", hover scrolling is enabled
	 */
	@Override
	public boolean isHoverScrollEnabled() {
		// Delegates to the view, so attach must have run.
		return sCanvasView.onIsEnableHoverScroll();
	}

	/**
	 * Enables/Disables the Hover Event for the Scrolling action
	 * 
	 * @return result
	 *         if it returns "True", the method call is Successful
	 */
	@Override
	public boolean setHoverScrollEnabled(boolean enabled) {
		return sCanvasView.onSetEnableHoverScroll(enabled);
	}

	@Override
	public void setHoverPointer(SPenHoverListener hoverListener, int hoverMode,
			int hoverIcon, Drawable customDrawable,
			CustomHoverPointerSettingListener customListener) {
		initHoverPointer(hoverListener, hoverMode, hoverIcon, customDrawable, customListener);
	}

	/**
	 * Sets the hovering mode supported by the Hover Event
	 * 
	 * @param hoverMode hovering mode
	 */
	@Override
	public void setHoverMode(int hoverMode) {
		startHoverMode(hoverMode);
	}

	/**
	 * Stores the collaborators, pushes the initial scroll unit (10 at the default zoom 1) and an
	 * end width of 100, then registers the scroll listener; must run before hover events or view
	 * calls.
	 */
	@Override
	public void attach(CanvasModel drawableFactory,
			ModeController settingInfo, CanvasStateProvider canvasState,
			SCanvasView2 canvasView, SelectedObjectProvider selectedObjectProvider) {
		this.drawableFactory = drawableFactory;
		this.settingInfo = settingInfo;
		this.canvasState = canvasState;
		this.sCanvasView = canvasView;
		this.objectProvider = selectedObjectProvider;

		sCanvasView.onSetCanvasHoverScrollMoveUnit(scrollMoveUnit / zoomScale);
		sCanvasView.onSetCanvasHoverScrollEndWidth(100);

		sCanvasView.onSetOnSCanvasLayoutHoverScrollListener(hoverScrollListener);
	}

	@Override
	public void setCustomPointerListener(
			CustomHoverPointerSettingListener pointerListener) {
		applyCustomPointerListener(pointerListener);
	}

	@Override
	public void setHoverListener(SPenHoverListener tHoverListener) {
		applyHoverListener(tHoverListener);
	}

	@Override
	public void setPointerPending(boolean set) {
		updatePendingFlag(set);
	}

}
