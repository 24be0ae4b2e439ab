/*
 * Feedback screen: an info page fed the feedback title and text.
 */
package com.evdelix.onlineclock.fragment;

import com.evdelix.onlineclock.R;

public class FeedbackActivity extends InfoPageActivity {
    public FeedbackActivity() {
        super(R.string.feedback_title, R.string.feedback_text);
    }
}
