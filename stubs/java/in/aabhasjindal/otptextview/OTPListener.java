/*
 * Stand-in for aabhasjindal's OTP view library (in.aabhasjindal.otptextview), which no registry serves: told of
 * every change of the typed code and of the code once all its digits are in.
 */
package in.aabhasjindal.otptextview;

public interface OTPListener {

    void onInteractionListener();

    void onOTPComplete(String otp);
}
