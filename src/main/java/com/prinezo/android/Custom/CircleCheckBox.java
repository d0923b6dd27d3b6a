/*
 * Draws a round check box from values read once in the constructor: sizes become float fields and
 * colours go into five paints, which onMeasure and onDraw then share. onMeasure sizes the view to
 * the circle plus any text. onDraw places the circle against the left padding and centres it
 * vertically. setChecked is the only way to change the state, and it asks for a redraw so the tick
 * appears or disappears. The centre x used in onDraw must match the circle width that onMeasure
 * reserves, or the border or the text gets clipped.
 */
package com.prinezo.android.Custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.prinezo.android.R;

/**
 * A round check box: an optional filled outer circle with a border, and when checked an inner
 * circle with a tick. An optional text is drawn to the right of the circle. Sizes read from the
 * ccbox_ attributes are pixels; the defaults are given in dp.
 */
public class CircleCheckBox extends View {

    /**
     * Read by onDraw to decide whether the inner circle and tick are drawn; set only through
     * setChecked.
     */
    private boolean checked = false;

    private float outerRadius;
    private float innerRadius;
    private float borderThickness;
    private float tickThickness;
    private float textLeftPadding;
    private boolean showOuterCircle;
    private String text;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();

    public CircleCheckBox(Context context) {
        this(context, null);
    }

    public CircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Turns the dp defaults into pixels; with density 2 the default outer radius is 12 * 2 =
        // 24 px.
        float density = context.getResources().getDisplayMetrics().density;

        // With attrs null, as the one-argument constructor passes, every value below falls back to
        // its default. The TypedArray is recycled once all reads are done.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ccbox_CircleCheckbox);
        outerRadius = a.getDimension(R.styleable.ccbox_CircleCheckbox_ccbox_outerCircleRadius, 12 * density);
        innerRadius = a.getDimension(R.styleable.ccbox_CircleCheckbox_ccbox_innerCircleRadius, 9 * density);
        borderThickness = a.getDimension(R.styleable.ccbox_CircleCheckbox_ccbox_borderThickness, 2 * density);
        tickThickness = a.getDimension(R.styleable.ccbox_CircleCheckbox_ccbox_tickThickness, 2 * density);
        textLeftPadding = a.getDimension(R.styleable.ccbox_CircleCheckbox_ccbox_textLeftPadding, 8 * density);
        float textSize = a.getDimension(R.styleable.ccbox_CircleCheckbox_ccbox_textSize, 14 * density);
        showOuterCircle = a.getBoolean(R.styleable.ccbox_CircleCheckbox_ccbox_showOuterCircle, true);
        text = a.getString(R.styleable.ccbox_CircleCheckbox_ccbox_text);

        outerPaint.setColor(a.getColor(R.styleable.ccbox_CircleCheckbox_ccbox_outerCircleColor, Color.WHITE));
        borderPaint.setColor(a.getColor(R.styleable.ccbox_CircleCheckbox_ccbox_circleBorderColor, Color.GRAY));
        innerPaint.setColor(a.getColor(R.styleable.ccbox_CircleCheckbox_ccbox_innerCircleColor, Color.parseColor("#4CAF50")));
        tickPaint.setColor(a.getColor(R.styleable.ccbox_CircleCheckbox_ccbox_tickColor, Color.WHITE));
        textPaint.setColor(a.getColor(R.styleable.ccbox_CircleCheckbox_ccbox_textColor, Color.BLACK));
        a.recycle();

        // Border and tick are strokes, so their thickness becomes the stroke width. The round cap
        // and join soften the tick's ends and corner.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderThickness);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(tickThickness);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setTextSize(textSize);

        // A plain View only passes clicks on to its OnClickListener when it is clickable.
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /**
     * Null and empty text are treated alike: neither is measured nor drawn.
     */
    private boolean hasText() {
        return text != null && text.length() > 0;
    }

    /**
     * At density 1 with no text, circleSize is 2 * 12 + 2 = 26, so the view asks for 26 x 26 plus
     * padding. resolveSize then lets an exact or at-most spec from the parent override that size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The border is stroked on the outer radius, so half of it lies outside the circle.
        float circleSize = 2 * outerRadius + borderThickness;
        float width = circleSize;
        float height = circleSize;
        if (hasText()) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            width += textLeftPadding + textPaint.measureText(text);
            // When the font is taller than the circle, the text's height sets the view height and
            // onDraw centres the circle against it.
            height = Math.max(height, fm.descent - fm.ascent);
        }
        // Rounds up, so a fractional text width such as 40.3 reserves 41 px instead of losing the
        // last pixel.
        int w = (int) Math.ceil(width) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(height) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Moves the centre in by the radius plus half the border, so the border's outer edge sits
        // on the left padding. At the defaults with no padding this is 12 + 1 = 13, which matches
        // the half-border added in onMeasure.
        float cx = getPaddingLeft() + outerRadius + borderThickness / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // The fill is drawn before the border so the stroke lands on top of it. The border is
        // drawn even when the fill is hidden.
        if (showOuterCircle) {
            canvas.drawCircle(cx, cy, outerRadius, outerPaint);
        }
        canvas.drawCircle(cx, cy, outerRadius, borderPaint);

        if (checked) {
            canvas.drawCircle(cx, cy, innerRadius, innerPaint);

            // The tick fits inside the inner circle: a short stroke down, then a long one up.
            float r = innerRadius;
            // The Path is reused across draws, so it must be cleared here or each redraw would add
            // another tick to the old one.
            tickPath.reset();
            // The points scale with the inner radius; at r = 9 the tick runs from (cx-4.05,
            // cy+0.18) to (cx-0.9, cy+3.15) to (cx+4.05, cy-2.7).
            tickPath.moveTo(cx - r * 0.45f, cy + r * 0.02f);
            tickPath.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            tickPath.lineTo(cx + r * 0.45f, cy - r * 0.3f);
            canvas.drawPath(tickPath, tickPaint);
        }

        if (hasText()) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // This is the same sum as the width in onMeasure, so the text starts just past the
            // border's outer edge plus the padding.
            float x = cx + outerRadius + borderThickness / 2 + textLeftPadding;
            // ascent is negative, so this places the baseline where the glyphs' middle falls on
            // cy; with ascent -13 and descent 3, y = cy + 5.
            float y = cy - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, x, y, textPaint);
        }
    }
}
