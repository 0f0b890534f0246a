/*
 * Drives a settings panel through a SettingViewEngine: it creates or rebinds the panel view,
 * places it in a parent view group or at dialog positions, and forwards settings reads, writes and
 * listener registrations to the engine. initialize must run first, since nearly every method
 * dereferences the engine and the text adapter uses viewCallback. bindViews stores the views and
 * maps and calls refreshSettingView, which applies size and dialog options. saveAndRefresh
 * remembers the open panel type, saves, detaches and rebuilds the view, then reopens that type.
 */
package com.samsung.spen.hover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.spen.internal.common.SdkResources;
import com.samsung.spen.internal.engine.SettingViewEngine;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.applistener.SettingFillingChangeListener;
import com.samsung.spensdk.applistener.SettingPresetChangeListener;
import com.samsung.spensdk.applistener.SettingStrokeChangeListener;
import com.samsung.spensdk.applistener.SettingTextChangeListener;
import com.samsung.spensdk.applistener.SettingViewChangeListener;
import com.samsung.spensdk.applistener.SettingViewShowListener;

import java.util.HashMap;

public class SettingViewController implements ModeController {

    private Context context = null;

    private SettingViewEngine engine = null;

    CanvasUpdater viewCallback = null;

    /**
     * Passed unchanged to onCreateSettingView whenever refreshSettingView has to build a new panel
     * view.
     */
    private String resourceKey = null;

    /**
     * Group the panel is added to outside dialog mode; while it is null, refreshSettingView
     * neither creates nor adds a view.
     */
    private ViewGroup parentView = null;

    private ViewGroup containerView = null;

    /**
     * Current panel view. saveAndRefresh nulls it so that the next refresh asks the engine to
     * build a fresh one.
     */
    private ViewGroup settingView = null;

    /**
     * Replaced by bindViews and handed to the engine only when a new panel view is created.
     */
    private HashMap settingOptions = new HashMap();

    /**
     * Also replaced by bindViews. Besides view creation, its sdk_resource_path entry sets the SDK
     * resource path on every refresh, and a null map skips that step.
     */
    private HashMap resourceMap = new HashMap();

    /**
     * Chooses the size option that refreshSettingView applies to type 2: 0 when true, 1 when
     * false.
     */
    private boolean alignTop = true;

    private boolean enabled = true;

    /**
     * Sent to the engine on each refresh. When true, the dialog positions are applied and the view
     * is not added to parentView.
     */
    private boolean dialogMode = false;

    /**
     * Each x/y pair holds the dialog position for one of types 1 to 4. A -1 in either coordinate
     * means unset, so that type's position is not sent to the engine.
     */
    private int dialogX1 = -1;

    private int dialogY1 = -1;

    private int dialogX2 = -1;

    private int dialogY2 = -1;

    private int dialogX3 = -1;

    private int dialogY3 = -1;

    private int dialogX4 = -1;

    private int dialogY4 = -1;

    SettingStrokeChangeListener strokeListener = null;

    SettingTextChangeListener textListener = null;

    SettingFillingChangeListener fillingListener = null;

    SettingPresetChangeListener presetListener = null;

    public SettingViewController(Context ctx, String resourceKey, boolean alignTop) {
        this.context = ctx;
        this.resourceKey = resourceKey;
        this.alignTop = alignTop;
    }

    /**
     * Only types 1 to 4 pass; for example 0 or 5 returns false, so the type-checked methods return
     * false or -1 without calling the engine.
     */
    public static boolean isValidViewType(int nType) {
        return nType == 1 || nType == 2 || nType == 3 || nType == 4;
    }

    @Override
    public SettingStrokeInfo getNextStrokeInfo(boolean bTurn, boolean bPenEraserTurn, boolean bPenStyle) {
        // Passes the three flags through to the engine and returns its stroke info unchanged.
        return this.engine.onGetNextSettingViewStrokeInfo(bTurn, bPenEraserTurn, bPenStyle);
    }

    /**
     * Must precede every other call, because the remaining methods reach the engine through the
     * field set here; canvasContainer is not stored.
     */
    @Override
    public void initialize(CanvasUpdater viewCallback, CanvasContainer canvasContainer, SettingViewEngine engine) {
        this.viewCallback = viewCallback;
        this.engine = engine;
    }

    @Override
    public void setFillingChangeListener(SettingFillingChangeListener listener) {
        // The field is written before the engine call, so the adapter below already sees the new
        // listener on its first callback.
        this.fillingListener = listener;
        // A non-null listener is wrapped in an adapter that re-reads fillingListener on each
        // callback. A null listener is handed to the engine as is, in place of an adapter.
        if (this.fillingListener != null) {
            this.engine.onSetOnSCanvasLayoutFillingSettingListener(new SettingFillingChangeListener() {
                @Override
                public void onFillingColorChanged(int nColor) {
                    if (SettingViewController.this.fillingListener != null) {
                        SettingViewController.this.fillingListener.onFillingColorChanged(nColor);
                    }
                }

                @Override
                public void onFillingOnOffChanged(boolean bIsOn) {
                    if (SettingViewController.this.fillingListener != null) {
                        SettingViewController.this.fillingListener.onFillingOnOffChanged(bIsOn);
                    }
                }
            });
            // Returns early so that the null-listener call below runs only when no adapter was
            // registered.
            return;
        }
        this.engine.onSetOnSCanvasLayoutFillingSettingListener(listener);
    }

    @Override
    public void setPresetChangeListener(SettingPresetChangeListener listener) {
        this.presetListener = listener;
        // Same pattern as the filling setter: a non-null listener gets a forwarding adapter
        // covering add, delete and tab selection, while null goes straight to the engine.
        if (this.presetListener != null) {
            this.engine.onSetOnSettingViewPresetChangeListener(new SettingPresetChangeListener() {
                @Override
                public void onPresetAdded() {
                    if (SettingViewController.this.presetListener != null) {
                        SettingViewController.this.presetListener.onPresetAdded();
                    }
                }

                @Override
                public void onPresetDeleted() {
                    if (SettingViewController.this.presetListener != null) {
                        SettingViewController.this.presetListener.onPresetDeleted();
                    }
                }

                @Override
                public void onPresetTabSelected(int nIndex) {
                    if (SettingViewController.this.presetListener != null) {
                        SettingViewController.this.presetListener.onPresetTabSelected(nIndex);
                    }
                }
            });
            return;
        }
        this.engine.onSetOnSettingViewPresetChangeListener(listener);
    }

    @Override
    public void setStrokeChangeListener(SettingStrokeChangeListener listener) {
        this.strokeListener = listener;
        // A non-null listener gets an adapter that forwards every stroke, eraser and
        // beautify-parameter callback, each guarded by a fresh null check on strokeListener.
        if (this.strokeListener != null) {
            this.engine.onSetOnSCanvasLayoutPenEraserSettingListener(new SettingStrokeChangeListener() {
                @Override
                public void onClearAll(boolean bIsPenSetting) {
                    if (SettingViewController.this.strokeListener != null) {
                        SettingViewController.this.strokeListener.onClearAll(bIsPenSetting);
                    }
                }

                @Override
                public void onStrokeAlphaChanged(int nAlpha) {
                    if (SettingViewController.this.strokeListener != null) {
                        SettingViewController.this.strokeListener.onStrokeAlphaChanged(nAlpha);
                    }
                }

                @Override
                public void onStrokeColorChanged(int nColor) {
                    if (SettingViewController.this.strokeListener != null) {
                        SettingViewController.this.strokeListener.onStrokeColorChanged(nColor);
                    }
                }

                @Override
                public void onStrokeStyleChanged(int nStyle) {
                    if (SettingViewController.this.strokeListener != null) {
                        SettingViewController.this.strokeListener.onStrokeStyleChanged(nStyle);
                    }
                }

                @Override
                public void onStrokeWidthChanged(int nWidth) {
                    if (SettingViewController.this.strokeListener != null) {
                        SettingViewController.this.strokeListener.onStrokeWidthChanged(nWidth);
                    }
                }

                @Override
                public void onEraserWidthChanged(int nWidth) {
                    if (SettingViewController.this.strokeListener != null) {
                        SettingViewController.this.strokeListener.onEraserWidthChanged(nWidth);
                    }
                }

                @Override
                public void onBeautifyPenStyleParameterDummyChanged(int nDummy) {
                    if (SettingViewController.this.strokeListener != null) {
                        SettingViewController.this.strokeListener.onBeautifyPenStyleParameterDummyChanged(nDummy);
                    }
                }

                @Override
                public void onBeautifyPenStyleParameterBeautifyStyleIDChanged(int nBeautifyStyleVal) {
                    if (SettingViewController.this.strokeListener != null) {
                        SettingViewController.this.strokeListener.onBeautifyPenStyleParameterBeautifyStyleIDChanged(nBeautifyStyleVal);
                    }
                }

                @Override
                public void onBeautifyPenStyleParameterCursiveChanged(int nCursiveVal) {
                    if (SettingViewController.this.strokeListener != null) {
                        SettingViewController.this.strokeListener.onBeautifyPenStyleParameterCursiveChanged(nCursiveVal);
                    }
                }

                @Override
                public void onBeautifyPenStyleParameterFillStyleChanged(int nFillStyleVal) {
                    if (SettingViewController.this.strokeListener != null) {
                        SettingViewController.this.strokeListener.onBeautifyPenStyleParameterFillStyleChanged(nFillStyleVal);
                    }
                }

                @Override
                public void onBeautifyPenStyleParameterModulationChanged(int nModulationVal) {
                    if (SettingViewController.this.strokeListener != null) {
                        SettingViewController.this.strokeListener.onBeautifyPenStyleParameterModulationChanged(nModulationVal);
                    }
                }

                @Override
                public void onBeautifyPenStyleParameterSustenanceChanged(int nSustenanceVal) {
                    if (SettingViewController.this.strokeListener != null) {
                        SettingViewController.this.strokeListener.onBeautifyPenStyleParameterSustenanceChanged(nSustenanceVal);
                    }
                }
            });
        } else {
            // Clearing passes a literal null to the engine instead of registering an adapter.
            this.engine.onSetOnSCanvasLayoutPenEraserSettingListener(null);
        }
    }

    @Override
    public void setTextChangeListener(SettingTextChangeListener listener) {
        this.textListener = listener;
        // Unlike the other adapters, the text adapter also updates the hover color, so that update
        // happens only while a text listener is registered.
        if (this.textListener != null) {
            this.engine.onSetOnSCanvasLayoutTextSettingListener(new SettingTextChangeListener() {
                @Override
                public void onTextAlignmentChanged(int nAlignment) {
                    if (SettingViewController.this.textListener != null) {
                        SettingViewController.this.textListener.onTextAlignmentChanged(nAlignment);
                    }
                }

                @Override
                public void onTextColorChanged(int nColor) {
                    if (SettingViewController.this.textListener != null) {
                        SettingViewController.this.textListener.onTextColorChanged(nColor);
                    }
                    // Runs whether or not the app listener is still set, and depends on initialize
                    // having supplied viewCallback.
                    SettingViewController.this.viewCallback.setHoverColor(nColor);
                }

                @Override
                public void onTextFontChanged(String strFont) {
                    if (SettingViewController.this.textListener != null) {
                        SettingViewController.this.textListener.onTextFontChanged(strFont);
                    }
                }

                @Override
                public void onTextSizeChanged(int nSize) {
                    if (SettingViewController.this.textListener != null) {
                        SettingViewController.this.textListener.onTextSizeChanged(nSize);
                    }
                }

                @Override
                public void onTextStyleChanged(int nStyle) {
                    if (SettingViewController.this.textListener != null) {
                        SettingViewController.this.textListener.onTextStyleChanged(nStyle);
                    }
                }
            });
        } else {
            this.engine.onSetOnSCanvasLayoutTextSettingListener(listener);
        }
    }

    @Override
    public void setViewChangeListener(SettingViewChangeListener listener) {
        // View-change and show listeners are passed through directly, without an adapter or a
        // stored copy.
        this.engine.onSetOnSCanvasLayoutSettingViewChangeListener(listener);
    }

    @Override
    public void setViewShowListener(SettingViewShowListener listener) {
        this.engine.onSetOnSCanvasLayoutSettingViewShowListener(listener);
    }

    @Override
    public boolean saveAndRefresh() {
        // A value of -1 marks that no panel type was open, so nothing is reopened after the
        // rebuild.
        int nSettingViewType = -1;
        int nSettingViewSizeOption = -1;
        boolean bRet = true;
        // Types are probed in the order 1, 2, 3, 4 and the first visible one wins. For example, if
        // 2 and 3 both report visible, type 2 and its size option are remembered.
        if (isSettingViewVisible()) {
            if (isViewVisible(1)) {
                nSettingViewType = 1;
                nSettingViewSizeOption = getViewSizeOption(1);
            } else if (isViewVisible(2)) {
                nSettingViewType = 2;
                nSettingViewSizeOption = getViewSizeOption(2);
            } else if (isViewVisible(3)) {
                nSettingViewType = 3;
                nSettingViewSizeOption = getViewSizeOption(3);
            } else if (isViewVisible(4)) {
                nSettingViewType = 4;
                nSettingViewSizeOption = getViewSizeOption(4);
            }
        }
        // Settings are saved only when a panel view exists, before that view is detached and
        // discarded.
        if (this.settingView != null) {
            this.engine.onSaveCurrentSetting();
        }
        // Detaches the old view from its parent; removal is skipped when no parent has been bound.
        if (this.parentView != null) {
            this.parentView.removeView(this.settingView);
        }
        // Nulling the view makes refreshSettingView ask the engine to create a new one, provided
        // parentView is set. With no parent, the view stays null.
        this.settingView = null;
        // refreshSettingView always returns true, so bRet stays true here.
        if (!refreshSettingView()) {
            bRet = false;
        } else if (nSettingViewType != -1) {
            // The size option is restored before showing, so the reopened panel uses its previous
            // size.
            setViewSizeOption(nSettingViewType, nSettingViewSizeOption);
            showSettingView(nSettingViewType, true);
        }
        return bRet;
    }

    @Override
    public void setOrientation(int orientation) {
        // Only forwards the orientation; unlike notifyModeChanged, it does not rebuild the panel.
        this.engine.onSetSettingViewOrientation(orientation);
    }

    /**
     * A mode or orientation change rebuilds the setting view, keeping the visible type open.
     */
    @Override
    public void notifyModeChanged() {
        saveAndRefresh();
    }

    @Override
    public boolean isViewVisible(int nType) {
        if (!isValidViewType(nType)) {
            return false;
        }
        return this.engine.onIsSettingViewVisible(nType);
    }

    @Override
    public boolean setViewSizeOption(int nType, int nSize) {
        if (!isValidViewType(nType)) {
            return false;
        }
        return this.engine.onSetSettingViewSizeOption(nType, nSize);
    }

    @Override
    public boolean setDialogPosition(int nType, int nX, int nY) {
        // Coordinates are only stored here. They reach the engine at the next refreshSettingView,
        // and only while dialog mode is on and neither value is -1; for example (1, -1, 50) is
        // kept but never applied.
        if (nType == 1) {
            this.dialogX1 = nX;
            this.dialogY1 = nY;
            return true;
        } else if (nType == 2) {
            this.dialogX2 = nX;
            this.dialogY2 = nY;
            return true;
        } else if (nType == 3) {
            this.dialogX3 = nX;
            this.dialogY3 = nY;
            return true;
        } else if (nType != 4) {
            return false;
        } else {
            this.dialogX4 = nX;
            this.dialogY4 = nY;
            return true;
        }
    }

    @Override
    public boolean showSettingView(int nType, boolean bAnimation) {
        if (!isValidViewType(nType)) {
            return false;
        }
        return this.engine.onShowSettingView(nType, bAnimation);
    }

    /**
     * Linear scan of the direct children, comparing with equals. Null children are skipped, an
     * empty group yields false, and parentView must not be null.
     */
    boolean containsView(ViewGroup parentView, View view) {
        boolean bRet = false;
        int childCount = parentView.getChildCount();
        int i = 0;
        while (true) {
            if (i >= childCount) {
                break;
            }
            View child = parentView.getChildAt(i);
            if (child == null || !child.equals(view)) {
                i++;
            } else {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    @Override
    public boolean bindViews(ViewGroup parentView, ViewGroup containerView, ViewGroup settingView, HashMap settingOptions, HashMap hashResourceMap) {
        // Each call replaces the maps and all three views, then runs a refresh so the panel is
        // created or rebound right away; the result is whatever refreshSettingView returns.
        this.settingOptions = settingOptions;
        this.resourceMap = hashResourceMap;
        this.parentView = parentView;
        this.containerView = containerView;
        this.settingView = settingView;
        return refreshSettingView();
    }

    @Override
    public boolean setFillingInfo(SettingFillingInfo settingFillingInfo) {
        return this.engine.onSetSettingViewFillingInfo(settingFillingInfo);
    }

    @Override
    public boolean setStrokeInfo(SettingStrokeInfo settingStrokeInfo) {
        return this.engine.onSetSettingViewStrokeInfo(settingStrokeInfo);
    }

    @Override
    public boolean addPresetInfo(SettingStrokeInfo settingStrokeInfo, boolean bRefresh) {
        return this.engine.onAddSettingViewPresetInfo(settingStrokeInfo, bRefresh);
    }

    @Override
    public boolean setTextInfo(SettingTextInfo settingTextInfo) {
        return this.engine.onSetSettingViewTextInfo(settingTextInfo);
    }

    @Override
    public boolean supportBeautifyStroke(boolean bUse) {
        return this.engine.onSupportBeautifyStrokeSetting(bUse);
    }

    @Override
    public int getViewSizeOption(int nType) {
        // Returns -1 for invalid types, the same value saveAndRefresh uses as its no-type marker.
        if (!isValidViewType(nType)) {
            return -1;
        }
        return this.engine.onGetSettingViewSizeOption(nType);
    }

    /**
     * Only stores the flag that isEnabled reads back; nothing is sent to the engine.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isSettingViewVisible() {
        return this.engine.onIsSettingViewVisible();
    }

    @Override
    public boolean setColorPaletteState(int colorSetting, boolean isColorPaletteOpened) {
        return this.engine.onSetSettingViewColorPalletState(colorSetting, isColorPaletteOpened);
    }

    @Override
    public void setPenSettingViewHeight(int pixel) {
        this.engine.onSetPenSettingViewHeight(pixel);
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean deletePresetInfo(int position, boolean refresh) {
        return this.engine.onDeleteSettingViewPresetInfo(position, refresh);
    }

    @Override
    public boolean setPresetAddButton(boolean visible) {
        return this.engine.onSetPresetAddButton(visible);
    }

    @Override
    public SettingStrokeInfo getPresetInfo(int position) {
        return this.engine.onGetSettingViewPresetInfo(position);
    }

    @Override
    public boolean closeSettingView() {
        return this.engine.onCloseSettingView();
    }

    @Override
    public boolean setPresetFullToastPopUp(boolean isVisible) {
        return this.engine.onSetDisplayPresetFullToastPopUp(isVisible);
    }

    @Override
    public int getViewWidth() {
        return this.engine.onGetSettingViewWidth();
    }

    @Override
    public boolean maintainPenColor(boolean maintain) {
        return this.engine.onMaintainSettingPenColor(maintain);
    }

    @Override
    public int getViewHeight() {
        return this.engine.onGetSettingViewHeight();
    }

    /**
     * Takes effect only at the next refresh, which is when the dialog type and positions are sent
     * to the engine; always returns true.
     */
    @Override
    public boolean setDialogMode(boolean enable) {
        this.dialogMode = enable;
        return true;
    }

    @Override
    public boolean isMaintainPenColor() {
        return this.engine.onIsMaintainSettingPenColor();
    }

    @Override
    public boolean setPresetCustomDelete(boolean deleteMode) {
        return this.engine.onSetSettingViewPresetCustomDelete(deleteMode);
    }

    @Override
    public SettingStrokeInfo getStrokeInfo() {
        return this.engine.onGetSettingViewStrokeInfo();
    }

    @Override
    public int getPresetNum() {
        return this.engine.onGetSettingViewPresetNum();
    }

    @Override
    public Bundle getSharedPreferencesInfo() {
        return this.engine.onGetSettingViewSharedPreferencesInfo();
    }

    @Override
    public SettingTextInfo getTextInfo() {
        return this.engine.onGetSettingViewTextInfo();
    }

    @Override
    public SettingFillingInfo getFillingInfo() {
        return this.engine.onGetSettingViewFillingInfo();
    }

    /**
     * Returns true on every path, whether or not the engine managed to create a view.
     */
    public boolean refreshSettingView() {
        if (this.resourceMap != null) {
            // A map without the sdk_resource_path key yields null from get, and that null is
            // passed on unchanged.
            SdkResources.setResourcePath((String) this.resourceMap.get("R.string.sdk_resource_path"));
        }
        if (this.parentView != null) {
            if (this.settingView == null) {
                // If creation fails, settingView stays null, and both the add and the final rebind
                // below are skipped.
                if (this.engine.onCreateSettingView(this.context, this.resourceKey, this.settingOptions, this.resourceMap)) {
                    this.settingView = this.engine.onGetSettingView();
                }
            } else {
                // An existing view is rebound to the container instead of being recreated.
                this.engine.onSetSettingView(this.settingView, this.containerView);
            }
            // Applied on every refresh, so it overrides any size option set earlier for type 2.
            // saveAndRefresh later reapplies a remembered option when type 2 was the open panel.
            if (this.alignTop) {
                setViewSizeOption(2, 0);
            } else {
                setViewSizeOption(2, 1);
            }
            this.engine.onSetSettingViewDialogType(this.dialogMode);
            if (this.dialogMode) {
                if (!(this.dialogX1 == -1 || this.dialogY1 == -1)) {
                    this.engine.onSetSettingViewDialogTypePosition(1, this.dialogX1, this.dialogY1);
                }
                if (!(this.dialogX2 == -1 || this.dialogY2 == -1)) {
                    this.engine.onSetSettingViewDialogTypePosition(2, this.dialogX2, this.dialogY2);
                }
                if (!(this.dialogX3 == -1 || this.dialogY3 == -1)) {
                    this.engine.onSetSettingViewDialogTypePosition(3, this.dialogX3, this.dialogY3);
                }
                if (!(this.dialogX4 == -1 || this.dialogY4 == -1)) {
                    this.engine.onSetSettingViewDialogTypePosition(4, this.dialogX4, this.dialogY4);
                }
            } else if (this.settingView != null && !containsView(this.parentView, this.settingView)) {
                this.parentView.addView(this.settingView);
            }
        }
        // Runs even when parentView is null, so a view supplied through bindViews is still bound
        // to the container.
        if (this.settingView != null) {
            this.engine.onSetSettingView(this.settingView, this.containerView);
        }
        return true;
    }
}
