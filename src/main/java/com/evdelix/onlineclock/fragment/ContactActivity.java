package com.evdelix.onlineclock.fragment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdelix.onlineclock.R;

public class ContactActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_page);
        ((TextView) findViewById(R.id.info_page_title)).setText(R.string.contact_title);
        ((TextView) findViewById(R.id.info_page_text)).setText(R.string.contact_text);
    }
}
