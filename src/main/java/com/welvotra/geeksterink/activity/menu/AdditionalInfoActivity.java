package com.welvotra.geeksterink.activity.menu;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welvotra.geeksterink.R;

import java.util.Scanner;

/**
 * Shows the text of the raw resource whose id is in the extra {@link #PAGE}: the privacy policy,
 * the terms of use or the community guidelines.
 */
public class AdditionalInfoActivity extends ActionBarActivity {
    public static final String PAGE = "page";

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;

    @InjectView(R.id.txt_info)
    protected TextView mInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_info);
        ButterKnife.inject(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The extra holds a raw resource id.
        int page = getIntent().getIntExtra(PAGE, 0);
        // The delimiter \A matches only at the start of input, so next() returns the whole
        // resource as one token.
        Scanner scanner = new Scanner(getResources().openRawResource(page), "UTF-8");
        mInfoView.setText(scanner.useDelimiter("\\A").next());
        scanner.close();
    }
}
