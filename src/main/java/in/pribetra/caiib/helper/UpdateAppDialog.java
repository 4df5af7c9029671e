/*
 * Shows an update prompt with the version and the HTML change log taken from static fields in
 * NetworkUtils, plus a button that opens the app's store page. Nothing is stored: every button
 * only dismisses the dialog, so the dialog keeps no record of the user's answer.
 */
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

import androidx.fragment.app.DialogFragment;

import in.pribetra.caiib.R;
import in.pribetra.caiib.activity.MainActivity;

public class UpdateAppDialog extends DialogFragment {

    private static final String appPackageId = MainActivity.PACKAGE_NAME;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Wraps the window to the layout and makes its background transparent, matching the
            // rate dialog's window setup.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_update_app, container, false);
        // The view with id tv_rate_us serves as the update button here; its handler below opens
        // the store page for appPackageId.
        TextView tvRateUs = rootView.findViewById(R.id.tv_rate_us);
        TextView tvAppVersion = rootView.findViewById(R.id.tv_app_version);
        TextView tvChangeLog = rootView.findViewById(R.id.tv_change_log);
        TextView tvRemindLater = rootView.findViewById(R.id.tv_remind_later);
        ImageView imvClose = rootView.findViewById(R.id.imv_close);

        // Both values are read once, when the view is created, so the dialog shows whatever
        // NetworkUtils holds at that moment. The change log is parsed as HTML so that its markup
        // is rendered rather than shown as text.
        tvAppVersion.setText(NetworkUtils.appVersion);
        tvChangeLog.setText(Html.fromHtml(NetworkUtils.changeLog));

        tvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageId)));
                dismiss();
            }
        });

        // Remind later and the close icon behave the same way: each only dismisses the dialog and
        // changes no state.
        tvRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }

}
