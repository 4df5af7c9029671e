package in.pribetra.caiib.helper;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.d_2;

import in.pribetra.caiib.R;
import in.pribetra.caiib.activity.MainActivity;

/**
 * Shows the latest version and change log. Unlike RateAppDialog, it stores no preferences, so no
 * choice made here is remembered.
 */
public class UpdateAppDialog extends d_2 {

    private static final String appPackageId = MainActivity.PACKAGE_NAME;

    @Override
    public void P0() {
        super.P0();
        Dialog dialog = U1();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View w0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.w0(inflater, container, savedInstanceState);
        View rootView = d().getLayoutInflater().inflate(R.layout.dialog_update_app, container, false);
        // The layout reuses the tv_rate_us id for the button that opens the store listing.
        TextView tvRateUs = rootView.findViewById(R.id.tv_rate_us);
        TextView tvAppVersion = rootView.findViewById(R.id.tv_app_version);
        TextView tvChangeLog = rootView.findViewById(R.id.tv_change_log);
        TextView tvRemindLater = rootView.findViewById(R.id.tv_remind_later);
        ImageView imvClose = rootView.findViewById(R.id.imv_close);

        // Both NetworkUtils fields are read when the view is created, so they must be set before
        // the dialog is shown.
        tvAppVersion.setText(NetworkUtils.appVersion);
        // The change log is HTML. Its tags are rendered, not shown as text.
        tvChangeLog.setText(Html.fromHtml(NetworkUtils.changeLog));

        tvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L1(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageId)));
                S1();
            }
        });

        tvRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                S1();
            }
        });

        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                S1();
            }
        });

        return rootView;
    }

}
