/*
 * About screen: an info page fed the about title and text.
 */
package com.evdelix.onlineclock.fragment;

import com.evdelix.onlineclock.R;

public class AboutActivity extends InfoPageActivity {
    public AboutActivity() {
        super(R.string.about_title, R.string.about_text);
    }
}
