/*
 * Clickable text span that opens the privacy policy screen from the main activity when tapped and
 * draws its text underlined.
 */
package app.ui;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evdelix.onlineclock.MainActivity;
import com.evdelix.onlineclock.PrivacyPolicyActivity;

public class PrivacyPolicySpan extends ClickableSpan {

    public final MainActivity activity;

    public PrivacyPolicySpan(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent privacyActivityIntent = new Intent(activity, PrivacyPolicyActivity.class);
        activity.startActivity(privacyActivityIntent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Because super is not called, the paint keeps its current colour instead of taking the
        // link colour.
        ds.setUnderlineText(true);
    }
}
