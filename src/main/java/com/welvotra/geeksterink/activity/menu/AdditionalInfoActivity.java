package com.welvotra.geeksterink.activity.menu;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welvotra.geeksterink.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shows the text of the raw resource whose id is in the extra {@link #PAGE}: the privacy policy,
 * the terms of use or the community guidelines.
 */
public class AdditionalInfoActivity extends ActionBarActivity {
    private static final String TAG = AdditionalInfoActivity.class.getSimpleName();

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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        int page = getIntent().getIntExtra(PAGE, 0);
        if (page != 0) {
            mInfoView.setText(readRawText(page));
        }
    }

    private String readRawText(int rawId) {
        StringBuilder text = new StringBuilder();
        InputStream inputStream = getResources().openRawResource(rawId);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't read the page", e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return text.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
