/*
 * Subclasses pass a title id and a text id through a no-argument constructor. onCreate inflates
 * one layout and sets the two ids into its title and text views.
 */
package com.evdelix.onlineclock.fragment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdelix.onlineclock.R;

/**
 * A plain menu screen: a title and a text from strings.xml.
 */
public class InfoPageActivity extends AppCompatActivity {
    public final int titleId;
    public final int textId;

    public InfoPageActivity(int titleId, int textId) {
        this.titleId = titleId;
        this.textId = textId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_info_page);
        ((TextView) findViewById(R.id.info_page_title)).setText(titleId);
        ((TextView) findViewById(R.id.info_page_text)).setText(textId);
    }
}
