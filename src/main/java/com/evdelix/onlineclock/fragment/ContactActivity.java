/*
 * Contact screen: an info page fed the contact title and text.
 */
package com.evdelix.onlineclock.fragment;

import com.evdelix.onlineclock.R;

public class ContactActivity extends InfoPageActivity {
    public ContactActivity() {
        super(R.string.contact_title, R.string.contact_text);
    }
}
