/*
 * Passes the question title and text string resources to InfoPageActivity's constructor.
 */
package com.evdelix.onlineclock.fragment;

import com.evdelix.onlineclock.R;

public class QuestionActivity extends InfoPageActivity {
    public QuestionActivity() {
        super(R.string.question_title, R.string.question_text);
    }
}
