/*
 * Registers a name and email with the app server and saves the user it returns. Both fields must
 * be non-empty and the network must be available before anything is sent. A successful reply is
 * saved through NotificationHelper2.saveUser, updates the drawer header if one is showing, and
 * closes the screen. A server error is shown as a toast and the screen stays open for another try.
 */
package in.pribetra.caiib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.attrs.AppConstants;
import in.pribetra.caiib.R;
import in.pribetra.caiib.helper.AppController;
import in.pribetra.caiib.helper.NetworkUtils;
import in.pribetra.caiib.helper.NotificationHelper2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in stand-in for the app's account provider: name and email are registered with the app
 * server, which answers with the user's id and profile image.
 */
public class LoginPopup extends AppCompatActivity {
    /**
     * Read when the button is pressed; the input is trimmed, so spaces alone count as empty.
     */
    EditText nameEdit, emailEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        nameEdit = findViewById(R.id.etName);
        emailEdit = findViewById(R.id.etEmail);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
    }

    private void signUp() {
        final String name = nameEdit.getText().toString().trim();
        final String email = emailEdit.getText().toString().trim();
        // Checks run in order and stop at the first failure: name, then email, then the network.
        // Only the first bad field gets an error mark.
        if (name.isEmpty()) {
            nameEdit.setError(getString(R.string.field_required));
            return;
        }
        if (email.isEmpty()) {
            emailEdit.setError(getString(R.string.field_required));
            return;
        }
        // Checked before sending, so offline input is kept and nothing is queued.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.msg_no_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, AppConstants.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean(AppConstants.error)) {
                        // The server's own message is shown, and the screen stays open.
                        Toast.makeText(LoginPopup.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The server keeps the name and email given when the user first signed up.
                    JSONObject user = object.getJSONObject(AppConstants.data);
                    String profile = user.getString(AppConstants.profile);
                    // The saved values come from the reply, not from the fields, so a returning
                    // user's stored name and email are what get kept.
                    NotificationHelper2.saveUser(getApplicationContext(), user.getString(AppConstants.userId),
                            user.getString(AppConstants.name), user.getString(AppConstants.email), profile);
                    // The drawer that is open keeps its header views in DrawerActivity.
                    if (DrawerActivity.nameText != null) {
                        // Updates the drawer header views that DrawerActivity keeps in static
                        // fields, so the open drawer shows the new user without being recreated.
                        DrawerActivity.nameText.setText(getString(R.string.hello) + user.getString(AppConstants.name));
                        DrawerActivity.profileImage.setImageUrl(profile, AppController.getInstance().getImageLoader());
                    }
                    // Closes only after a successful save. On a parse failure the screen stays
                    // open and nothing further is shown.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a server error status, is reported as no internet.
                Toast.makeText(LoginPopup.this, R.string.msg_no_internet, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.accessKey, AppConstants.accessKeyValue);
                // Marks this POST as a sign-up request.
                params.put(AppConstants.userSignUp, "1");
                params.put(AppConstants.name, name);
                params.put(AppConstants.email, email);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }
}
