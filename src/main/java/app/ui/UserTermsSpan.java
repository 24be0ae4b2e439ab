/*
 * Clickable text span that opens the user terms screen from the main activity when tapped and
 * draws its text underlined.
 */
package app.ui;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evdelix.onlineclock.MainActivity;
import com.evdelix.onlineclock.UserTermsActivity;

public class UserTermsSpan extends ClickableSpan {

    public final MainActivity activity;

    public UserTermsSpan(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent userTermsActivityIntent = new Intent(activity, UserTermsActivity.class);
        activity.startActivity(userTermsActivityIntent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Because super is not called, the paint keeps its current colour instead of taking the
        // link colour.
        ds.setUnderlineText(true);
    }
}
