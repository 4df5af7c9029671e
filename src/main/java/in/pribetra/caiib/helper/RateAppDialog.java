/*
 * Shows a rate-the-app dialog and records the user's answer in the private SharedPreferences file
 * "apprater". Rating the app or choosing not to be asked again sets the boolean dontshowagain to
 * true. Reminding later or closing the dialog instead resets launch_count and date_firstlaunch to
 * 0. onCreate opens the editor that the click handlers in onCreateView later write through, so
 * those writes depend on that lifecycle order. Every button dismisses the dialog after its write.
 */
package in.pribetra.caiib.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import in.pribetra.caiib.R;
import in.pribetra.caiib.activity.MainActivity;

public class RateAppDialog extends DialogFragment {
    /**
     * Read once when the class is loaded and used to build the store details URI for this app's
     * package.
     */
    private static final String appPackageId = MainActivity.PACKAGE_NAME;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    @Override
    public void onStart() {
        super.onStart();
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sizes the window to its content and clears the window background, so only the
            // inflated layout's own background shows.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One editor is shared by all four click handlers, and each handler commits synchronously
        // before dismissing.
        prefs = getContext().getSharedPreferences("apprater", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_rate_app, container, false);
        TextView tvRateUs = rootView.findViewById(R.id.tv_rate_us);
        TextView tvRemindLater = rootView.findViewById(R.id.tv_remind_later);
        TextView tvDontAskAgain = rootView.findViewById(R.id.tv_dont_ask_again);
        ImageView imvClose = rootView.findViewById(R.id.imv_close);

        tvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store page is launched before the choice is recorded, so it opens even when
                // the preference write is skipped.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageId)));
                // prefsEditor is set only in onCreate; when it is null, the choice is not saved.
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("dontshowagain", true);
                    prefsEditor.commit();
                }
                dismiss();
            }
        });

        tvRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefsEditor != null) {
                    // Both values are written as 0 rather than removed, so the keys stay present
                    // with 0 for any reader of this preferences file.
                    prefsEditor.putLong("launch_count", 0);
                    prefsEditor.putLong("date_firstlaunch", 0);
                    prefsEditor.commit();
                }
                dismiss();
            }
        });

        tvDontAskAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("dontshowagain", true);
                    prefsEditor.commit();
                }
                dismiss();
            }
        });

        // Closing with the icon is handled like remind later: the counters are reset and
        // dontshowagain is left unchanged.
        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefsEditor != null) {
                    prefsEditor.putLong("launch_count", 0);
                    prefsEditor.putLong("date_firstlaunch", 0);
                    prefsEditor.commit();
                }
                dismiss();
            }
        });

        return rootView;
    }

}
