// Stand-in for the pen canvas view (a native renderer) of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spensdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.spen.hover.HoverPointerManager;
import com.samsung.spen.hover.HoverScrollListener;
import com.samsung.spen.internal.view.SCanvasView2;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spensdk.applistener.FileProcessListener;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;
import com.samsung.spensdk.applistener.SPenHoverListener;
import com.samsung.spensdk.applistener.SPenTouchListener;
import com.samsung.spensdk.applistener.SettingStrokeChangeListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * A transparent drawing layer that touches draw on: mode 10 draws in the pen's colour and width,
 * mode 11 clears along the path at the eraser's width. Each finished stroke is one undo step. The
 * pen (1) and eraser (2) setting views go into the container given to createSettingView.
 */
public class SCanvasView extends View implements SCanvasView2 {
    private static final int[] PEN_COLORS = {Color.BLACK, Color.RED, Color.BLUE, Color.GREEN};
    private static final String[] PEN_COLOR_NAMES = {"Black", "Red", "Blue", "Green"};

    private final HoverPointerManager hoverPointerManager;
    private SCanvasInitializeListener initializeListener;
    private SPenTouchListener touchListener;
    private HistoryUpdateListener historyListener;
    private SettingStrokeChangeListener strokeListener;
    private View.OnHoverListener buttonHoverListener;

    private Bitmap layer;
    private Canvas layerCanvas;
    private final LinkedList<Bitmap> undoSteps = new LinkedList<Bitmap>();
    private Bitmap strokeStart;
    private float lastX;
    private float lastY;
    private int touchButtonState;

    private int canvasMode = 10;
    private int penColor = Color.BLACK;
    private int penWidth = 8;
    private int eraserWidth = 40;
    private boolean fingerControlPenDrawing;
    private boolean supportPenOnly;
    private int bgColor = Color.TRANSPARENT;
    private View penSettingView;
    private View eraserSettingView;
    private boolean hoverScrollEnabled = true;

    public SCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hoverPointerManager = new HoverPointerManager(context);
        hoverPointerManager.attach(null, null, null, this, null);
    }

    public void setSCanvasInitializeListener(SCanvasInitializeListener listener) {
        initializeListener = listener;
    }

    /** Makes a width by height transparent drawing layer, then reports the canvas initialized. */
    public boolean createSCanvasView(int width, int height) {
        setLayer(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        undoSteps.clear();
        if (initializeListener != null) {
            initializeListener.onInitialized();
        }
        return true;
    }

    public void closeSCanvasView() {
        for (Bitmap step : undoSteps) {
            step.recycle();
        }
        undoSteps.clear();
        if (layer != null) {
            layer.recycle();
        }
        layer = null;
        layerCanvas = null;
    }

    // This canvas has no zoom, pan, scroll bars or hover scroll and loads no files, so the setters
    // for them, and those for its app id and title, keep nothing.
    public void setAppID(String name, int versionMajor, int versionMinor, String versionPatch) {
    }

    public void setTitle(String title) {
    }

    public void setBGColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setCanvasZoomEnable(boolean enable) {
    }

    public void setCanvasPanEnable(boolean enable) {
    }

    public void setScrollBarVisible(boolean visible) {
    }

    public void setEnableBoundaryTouchScroll(boolean enable) {
    }

    public void setEnableHoverScroll(boolean enable) {
        hoverPointerManager.setHoverScrollEnabled(enable);
    }

    public void setSCanvasHoverPointerStyle(int style) {
        hoverPointerManager.setHoverMode(style);
    }

    public void setSPenHoverListener(SPenHoverListener listener) {
        hoverPointerManager.setHoverListener(listener);
    }

    public void setSPenTouchListener(SPenTouchListener listener) {
        touchListener = listener;
    }

    public void setHistoryUpdateListener(HistoryUpdateListener listener) {
        historyListener = listener;
    }

    public void setFileProcessListener(FileProcessListener listener) {
    }

    public void setSettingStrokeChangeListener(SettingStrokeChangeListener listener) {
        strokeListener = listener;
    }

    /** With true, finger touches draw nothing and only the stylus draws. */
    public void setFingerControlPenDrawing(boolean enable) {
        fingerControlPenDrawing = enable;
    }

    public void setCanvasSupportPenOnly(boolean penOnly) {
        supportPenOnly = penOnly;
    }

    public int getCanvasMode() {
        return canvasMode;
    }

    public boolean setCanvasMode(int mode) {
        canvasMode = mode;
        return true;
    }

    public boolean isUndoable() {
        return !undoSteps.isEmpty();
    }

    /** Puts the layer back as it was before the last stroke or clear. */
    public boolean undo() {
        if (undoSteps.isEmpty()) {
            return false;
        }
        setLayer(undoSteps.pop());
        notifyHistory();
        return true;
    }

    public Bitmap getCanvasBitmap(boolean onlyCurrentLayer) {
        // The onlyCurrentLayer argument is ignored in this stub: the copy is always the drawing
        // layer alone, without bgColor. Given false, the library canvas returns the layers merged
        // with their background.
        return layer == null ? null : layer.copy(Bitmap.Config.ARGB_8888, false);
    }

    public boolean setCanvasBitmap(Bitmap bitmap) {
        if (layer == null || bitmap == null) {
            return false;
        }
        layer.eraseColor(Color.TRANSPARENT);
        layerCanvas.drawBitmap(bitmap, 0, 0, null);
        invalidate();
        return true;
    }

    /** Cuts whatever is stored after the end of a PNG file; false when it is no PNG file. */
    public static boolean removeSAMMDataFromFile(String path) {
        if (!new File(path).isFile()) {
            return false;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            if (file.length() < 8 || file.readLong() != 0x89504e470d0a1a0aL) {
                return false;
            }
            long position = 8;
            while (position + 8 <= file.length()) {
                file.seek(position);
                int length = file.readInt();
                int type = file.readInt();
                position += 12L + length;
                if (type == 0x49454e44) { // IEND
                    if (position < file.length()) {
                        file.setLength(position);
                    }
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /** Adds the pen (1) and eraser (2) setting views to the container, both hidden. */
    public boolean createSettingView(ViewGroup container, HashMap resourceMap) {
        Context context = getContext();

        LinearLayout pen = addSettingView(container, resourceMap, "R.string.pen_settings", 1);
        Spinner colors = new Spinner(context);
        colors.setAdapter(new ArrayAdapter<String>(context, (Integer) resourceMap.get("R.layout.mspinner"),
                PEN_COLOR_NAMES));
        colors.setSelection(0, false);
        colors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                penColor = PEN_COLORS[position];
                if (strokeListener != null) {
                    strokeListener.onStrokeColorChanged(penColor);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        pen.addView(colors);
        pen.addView(widthBar(50, penWidth, false));
        penSettingView = pen;

        LinearLayout eraser = addSettingView(container, resourceMap, "R.string.eraser_settings", 2);
        eraser.addView(widthBar(100, eraserWidth, true));
        Button clearAll = new Button(context);
        clearAll.setText(context.getString((Integer) resourceMap.get("R.string.clear_all")));
        clearAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAll();
            }
        });
        eraser.addView(clearAll);
        eraserSettingView = eraser;

        applyButtonHoverListener();
        return true;
    }

    public boolean isSettingViewVisible(int type) {
        View view = settingView(type);
        return view != null && view.getVisibility() == VISIBLE;
    }

    /** Shows or hides a setting view; showing one hides the other. */
    public boolean showSettingView(int type, boolean show) {
        View view = settingView(type);
        if (view == null) {
            return false;
        }
        if (show) {
            showSettingView(type == 1 ? 2 : 1, false);
        }
        view.setVisibility(show ? VISIBLE : GONE);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layer == null) {
            return false;
        }
        int tool = event.getToolType(0);
        int buttonState = event.getButtonState() & MotionEvent.BUTTON_SECONDARY;
        if (touchListener != null && buttonState == 0 && touchButtonState != 0) {
            touchListener.onTouchButtonUp(this, event);
        }
        touchButtonState = buttonState;
        if (tool == MotionEvent.TOOL_TYPE_FINGER && (fingerControlPenDrawing || supportPenOnly)) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            strokeStart = layer.copy(Bitmap.Config.ARGB_8888, true);
            lastX = x;
            lastY = y;
            drawTo(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            if (strokeStart != null) {
                drawTo(x, y);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (strokeStart != null) {
                drawTo(x, y);
                addUndoStep(strokeStart);
                strokeStart = null;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if (strokeStart != null) {
                setLayer(strokeStart);
                strokeStart = null;
            }
            break;
        }
        return true;
    }

    @Override
    public Drawable onGetHoverPointerBitmap(SettingStrokeInfo info, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(info == null ? penColor : info.getStrokeColor());
        new Canvas(bitmap).drawCircle(width / 2f, height / 2f, Math.min(penWidth, Math.min(width, height)) / 2f, paint);
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public void onSetOnHoverListener(View.OnHoverListener listener) {
        onSetOnHoverListener(listener, null);
    }

    /** The main listener hears hovers over the canvas, the button listener over its setting views. */
    @Override
    public void onSetOnHoverListener(View.OnHoverListener listener, View.OnHoverListener buttonListener) {
        setOnHoverListener(listener);
        buttonHoverListener = buttonListener;
        applyButtonHoverListener();
    }

    @Override
    public boolean onIsEnableHoverScroll() {
        return hoverScrollEnabled;
    }

    @Override
    public boolean onSetEnableHoverScroll(boolean enable) {
        hoverScrollEnabled = enable;
        return true;
    }

    @Override
    public boolean onSetCanvasHoverScrollMoveUnit(float unit) {
        return true;
    }

    @Override
    public void onSetCanvasHoverScrollEndWidth(int width) {
    }

    @Override
    public void onSetOnSCanvasLayoutHoverScrollListener(HoverScrollListener listener) {
    }

    @Override
    public boolean onSetSelectBoxTolerance(int tolerance) {
        return true;
    }

    private void setLayer(Bitmap bitmap) {
        layer = bitmap;
        layerCanvas = new Canvas(bitmap);
        invalidate();
    }

    private void drawTo(float x, float y) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (canvasMode == 11) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(eraserWidth);
        } else {
            paint.setColor(penColor);
            paint.setStrokeWidth(penWidth);
        }
        layerCanvas.drawLine(lastX, lastY, x, y, paint);
        if (lastX == x && lastY == y) {
            layerCanvas.drawPoint(x, y, paint);
        }
        lastX = x;
        lastY = y;
        invalidate();
    }

    private void addUndoStep(Bitmap before) {
        undoSteps.push(before);
        notifyHistory();
    }

    private void notifyHistory() {
        if (historyListener != null) {
            // The second argument, whether redo is possible, is always false because this stub
            // keeps no redo steps, unlike the library canvas, which has redo and reports it here.
            historyListener.onHistoryChanged(isUndoable(), false);
        }
    }

    /** Clears the canvas as one undo step and goes back to pen mode. */
    private void clearAll() {
        if (layer == null) {
            return;
        }
        Bitmap before = layer.copy(Bitmap.Config.ARGB_8888, true);
        layer.eraseColor(Color.TRANSPARENT);
        invalidate();
        setCanvasMode(10);
        addUndoStep(before);
        if (strokeListener != null) {
            strokeListener.onClearAll(true);
        }
    }

    private View settingView(int type) {
        return type == 1 ? penSettingView : type == 2 ? eraserSettingView : null;
    }

    private void applyButtonHoverListener() {
        if (penSettingView != null) {
            penSettingView.setOnHoverListener(buttonHoverListener);
            eraserSettingView.setOnHoverListener(buttonHoverListener);
        }
    }

    /** A hidden setting view with its title and close button, added to the container. */
    private LinearLayout addSettingView(ViewGroup container, HashMap resourceMap, String titleKey, final int type) {
        Context context = getContext();
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        view.setVisibility(GONE);
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(context.getString((Integer) resourceMap.get(titleKey)));
        view.addView(titleView);
        Button close = new Button(context);
        close.setText(context.getString((Integer) resourceMap.get("R.string.settingview_close_btn_desc")));
        close.setContentDescription(close.getText());
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingView(type, false);
            }
        });
        view.addView(close);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** A width bar for the pen or the eraser that reports its changes. */
    private SeekBar widthBar(int max, int width, final boolean eraser) {
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setProgress(width);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = Math.max(1, progress);
                if (eraser) {
                    eraserWidth = value;
                    if (strokeListener != null) {
                        strokeListener.onEraserWidthChanged(value);
                    }
                } else {
                    penWidth = value;
                    if (strokeListener != null) {
                        strokeListener.onStrokeWidthChanged(value);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }
}
