/*
 * Builds the settings screen: each switch, the language radio group and the font-size seek bar
 * start from the value stored through NotificationHelper2. Each one writes back to the same shared
 * preferences on every change, so there is no save step. Each control gets its stored value before
 * its listener is attached, so restoring the screen writes nothing.
 */
package in.pribetra.caiib.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.pribetra.caiib.R;
import in.pribetra.caiib.helper.NotificationHelper2;

/** Sound, vibration, font size, five-option mode and language mode. */
public class SettingActivity extends AppCompatActivity {
    /**
     * Seek-bar progress 0 stands for size 12. A stored "16" sets progress 4, and dragging to
     * progress 10 saves "22".
     */
    private static final int MIN_FONT_SIZE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setSupportActionBar(findViewById(R.id.toolBar));
        getSupportActionBar().setTitle(R.string.setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Sound and vibration read with a default of on, while e_mode and lang_mode go through
        // getBoolean and default to off.
        bindSwitch(R.id.swSound, "sound", NotificationHelper2.isSoundEnabled(this));
        bindSwitch(R.id.swVibration, "vibration", NotificationHelper2.isVibrationEnabled(this));
        bindSwitch(R.id.swFiveOption, "e_mode", NotificationHelper2.getBoolean("e_mode", this));
        bindSwitch(R.id.swLanguage, "lang_mode", NotificationHelper2.getBoolean("lang_mode", this));

        RadioGroup languages = findViewById(R.id.rgLanguage);
        // Any stored id other than "2", including the default "1", checks the first button.
        languages.check("2".equals(NotificationHelper2.getLanguageId(this)) ? R.id.rbLanguage2 : R.id.rbLanguage1);
        languages.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The language id is kept as the string "1" or "2", matching what getLanguageId
                // returns.
                NotificationHelper2.setString("language_id", checkedId == R.id.rbLanguage2 ? "2" : "1", SettingActivity.this);
            }
        });

        final TextView fontSizeText = findViewById(R.id.tvFontSize);
        SeekBar fontSize = findViewById(R.id.sbFontSize);
        // getFontSize returns "16" when nothing is stored, so the first visit shows 16.
        int size = Integer.parseInt(NotificationHelper2.getFontSize(this));
        fontSizeText.setText(String.valueOf(size));
        fontSize.setProgress(size - MIN_FONT_SIZE);
        fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so every progress step saves and applies a size, whether it
                // comes from a drag or from code.
                int size = progress + MIN_FONT_SIZE;
                fontSizeText.setText(String.valueOf(size));
                NotificationHelper2.setString("font_size", String.valueOf(size), SettingActivity.this);
                // A quiz that is open shows the new size at once.
                PlayActivity.setQuestionTextSize(size);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * setChecked runs before the listener exists, so loading the stored value does not write it
     * back; after that, each toggle stores the new state under the given key.
     */
    private void bindSwitch(int id, final String key, boolean value) {
        CompoundButton button = findViewById(id);
        button.setChecked(value);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NotificationHelper2.setBoolean(key, isChecked, SettingActivity.this);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts as back, and returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }
}
