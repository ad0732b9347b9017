/*
 * Stand-in for akexorcist's SnapTimePicker (com.akexorcist.snaptimepicker), which no registry serves: a dialog
 * with a title bar in the theme colour and two wheels, hours 0-23 and minutes, starting at the current time; OK
 * hands the picked hour and minute to the listener.
 * build(maxMinute) sets the last minute the minute wheel offers: the callers pass 0 where a whole hour is picked
 * (sensor table filter) and 59 where any minute is (new event); build() offers every minute.
 */
package com.akexorcist.snaptimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * Builds a dialog from the arguments its Builder stores: a coloured title bar over an hour wheel
 * (0-23) and a minute wheel (0 to the built maximum), both starting at the current time. A minute
 * past the maximum starts at the maximum, so with build(0) at 14:37 the wheels show 14:00. OK
 * passes both wheel values to the listener set by setListener, if there is one; Cancel passes
 * nothing.
 */
public class SnapTimePickerDialog extends DialogFragment {

    private static final String TITLE = "title", THEME_COLOR = "theme_color", TITLE_COLOR = "title_color",
            MAX_MINUTE = "max_minute";

    private OnTimePickedListener listener;

    public void setListener(OnTimePickedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = requireArguments();
        TextView title = new TextView(context);
        title.setText(args.getInt(TITLE));
        title.setTextColor(ContextCompat.getColor(context, args.getInt(TITLE_COLOR)));
        title.setBackgroundColor(ContextCompat.getColor(context, args.getInt(THEME_COLOR)));
        title.setTextSize(20);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);

        Calendar now = Calendar.getInstance();
        NumberPicker hours = wheel(context, 23, now.get(Calendar.HOUR_OF_DAY));
        NumberPicker minutes = wheel(context, args.getInt(MAX_MINUTE), now.get(Calendar.MINUTE));
        TextView colon = new TextView(context);
        colon.setText(":");
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(hours);
        wheels.addView(colon);
        wheels.addView(minutes);

        return new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(wheels)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) listener.onTimePicked(hours.getValue(), minutes.getValue());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static NumberPicker wheel(Context context, int max, int value) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setValue(Math.min(value, max));
        wheel.setFormatter(number -> String.format(Locale.ROOT, "%02d", number));
        return wheel;
    }

    public interface OnTimePickedListener {
        void onTimePicked(int hour, int minute);
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder setTitle(@StringRes int title) {
            args.putInt(TITLE, title);
            return this;
        }

        public Builder setThemeColor(@ColorRes int color) {
            args.putInt(THEME_COLOR, color);
            return this;
        }

        public Builder setTitleColor(@ColorRes int color) {
            args.putInt(TITLE_COLOR, color);
            return this;
        }

        public SnapTimePickerDialog build() {
            return build(59);
        }

        public SnapTimePickerDialog build(int maxMinute) {
            SnapTimePickerDialog dialog = new SnapTimePickerDialog();
            Bundle dialogArgs = new Bundle(args);
            dialogArgs.putInt(MAX_MINUTE, maxMinute);
            dialog.setArguments(dialogArgs);
            return dialog;
        }
    }
}
