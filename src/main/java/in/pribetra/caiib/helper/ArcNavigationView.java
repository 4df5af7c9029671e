/*
 * A NavigationView that adds only the constructor that layout inflation calls.
 */
package in.pribetra.caiib.helper;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;

/** The drawer's navigation view. */
public class ArcNavigationView extends NavigationView {
    public ArcNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
