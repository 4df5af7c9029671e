/*
 * Draws a ring arc from the top, clockwise, in proportion to current over max, with the current
 * number at the centre. Each setter redraws the view, and both colours are dark grey until
 * setColors changes them.
 */
package in.pribetra.caiib.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that empties as the seconds left run down, with the seconds in its middle. */
public class CircleTimer extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Starts at 1 so the sweep division has a non-zero divisor before a real max is set.
     */
    private int maxProgress = 1;
    private int currentProgress;

    public CircleTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp, converted to pixels with the screen density.
        ring.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        setColors(Color.DKGRAY, Color.DKGRAY);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    public void setColors(int ringColor, int textColor) {
        ring.setColor(ringColor);
        text.setColor(textColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the oval by the stroke width keeps the stroke, which is centred on the path,
        // inside the view.
        float inset = ring.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Angle -90 is twelve o'clock. For example, 15 of 60 sweeps 360 × 15 / 60 = 90 degrees, a
        // quarter ring.
        canvas.drawArc(bounds, -90, 360f * currentProgress / maxProgress, false, ring);
        // Shows the raw current value, not a share.
        canvas.drawText(String.valueOf(currentProgress), getWidth() / 2f, getHeight() / 2f + text.getTextSize() / 3, text);
    }
}
