/*
 * Stand-in for aabhasjindal's OTP view library (in.aabhasjindal.otptextview), which no registry serves: a box
 * that takes up to 4 digits. Each change goes to OTPListener.onInteractionListener, and the code to onOTPComplete
 * once all 4 digits are in.
 */
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class OtpTextView extends LinearLayout {

    private static final int LENGTH = 4;

    private OTPListener listener;

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EditText input = new EditText(context) {
            @Override
            protected void onTextChanged(CharSequence text, int start, int before, int after) {
                super.onTextChanged(text, start, before, after);
                if (listener == null) return;
                listener.onInteractionListener();
                if (text.length() == LENGTH) listener.onOTPComplete(text.toString());
            }
        };
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{DigitsKeyListener.getInstance("0123456789"), new InputFilter.LengthFilter(LENGTH)});
        input.setEms(LENGTH);
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(0.5f);
        addView(input);
    }

    public void setOtpListener(OTPListener listener) {
        this.listener = listener;
    }
}
