/*
 * Guide screen: an info page fed the guide title and text.
 */
package com.evdelix.onlineclock.fragment;

import com.evdelix.onlineclock.R;

public class GuideActivity extends InfoPageActivity {
    public GuideActivity() {
        super(R.string.guide_title, R.string.guide_text);
    }
}
