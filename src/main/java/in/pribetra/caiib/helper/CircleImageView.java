/*
 * Clips a network image to the largest circle that fits the view, centred in it.
 */
package in.pribetra.caiib.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** A network image drawn inside a circle. */
public class CircleImageView extends NetworkImageView {
    private final Path circle = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw so it follows the current size; a 200×100 view gets a
        // circle of radius 50 at its centre.
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip is set before the image is drawn, so nothing outside the circle is painted.
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
