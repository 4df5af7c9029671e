/*
 * A view that draws a grey background, a blue bar whose width is current over max, and the rounded
 * percentage at its left edge. Each setter redraws the view.
 */
package in.pribetra.caiib.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A bar filled by current of max progress, with the share written on it. */
public class AudienceProgress extends View {
    private final Paint back = new Paint();
    private final Paint bar = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Defaults to 100, so a current value can be given straight as a percentage.
     */
    private int maxProgress = 100;
    private int currentProgress;

    public AudienceProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        back.setColor(Color.parseColor("#CFD8DC"));
        bar.setColor(Color.parseColor("#1565C0"));
        text.setColor(Color.BLACK);
        // 14 is scaled by scaledDensity, so the label follows the user's font scale.
        text.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void init(Context context) {
        init();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A max of 0 or below gives a share of 0 instead of dividing by zero. For example, 30 of
        // 120 gives 0.25: the bar fills a quarter of the width and reads "25%".
        float share = maxProgress > 0 ? (float) currentProgress / maxProgress : 0;
        canvas.drawRect(0, 0, getWidth(), getHeight(), back);
        canvas.drawRect(0, 0, getWidth() * share, getHeight(), bar);
        // The text starts 8 px from the left, with its baseline a third of the text size below the
        // middle, which roughly centres it vertically.
        canvas.drawText(Math.round(share * 100) + "%", 8, getHeight() / 2f + text.getTextSize() / 3, text);
    }
}
