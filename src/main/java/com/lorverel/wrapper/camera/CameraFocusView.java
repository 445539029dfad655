/*
 * Draws the overlayColor resource over the whole view except a centred oval, which stays
 * see-through for whatever lies beneath. Every constructor calls initPaints, so the paints exist
 * before the first onDraw. onDraw rebuilds the oval from the current size on each pass.
 */
package com.lorverel.wrapper.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorverel.wrapper.R;

public class CameraFocusView extends View {
    public CameraFocusView(Context context) {
        super(context);
        initPaints();
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CameraFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private final Path mPath = new Path();
    private Paint mTransparentPaint, mTextPaint;
    private final String firstPara = "Centre your face to the screen";
    private final String secondPara = "and press camera button.";
    Rect boundsFirstPara = new Rect();
    Rect boundsSecondPara = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is a reused field, so it must be cleared; otherwise ovals from earlier draws
        // would pile up and, under even-odd filling, cancel each other out.
        mPath.reset();
        // Integer division. For an 800x1600 view, top is 400 and left is 100, so the oval spans
        // (100,400) to (700,1200): the middle three quarters of the width and half of the height.
        int toStartFrom_Top = getHeight() / 4;
        int toStartFrom_Left = getWidth() / 8;
        mPath.addOval(new RectF(toStartFrom_Left, toStartFrom_Top, toStartFrom_Left * 7, toStartFrom_Top * 3), Path.Direction.CW);
        // The inverse fill makes the path stand for everything outside the oval.
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        // draw oval and fill the other side of the screen
        canvas.drawPath(mPath, mTransparentPaint);
        // Clipping before drawColor limits the fill to the area outside the oval; filling first
        // would cover the oval too.
        canvas.clipPath(mPath);
        canvas.drawColor(getResources().getColor(R.color.overlayColor));
    }

    // helper
    private void initPaints() {
        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);
        mTransparentPaint.setStrokeWidth(10f);

        // init paints for the text
        mTextPaint = new Paint();
        mTextPaint.setTextSize(60f);
        mTextPaint.setColor(Color.parseColor("#fafafa"));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(5f);
    }
}
