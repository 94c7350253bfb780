/*
 * Settings screen for the logged-in user's alert preferences. onCreate takes the current ParseUser
 * as a GUser, sets the three switches from its flags and then attaches a listener to each. A
 * toggle writes the new flag on that same user object and starts a background save. The news
 * switch also asks NotificationsIntentService to change the subscription.
 */
package com.welvotra.geeksterink.activity.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.parse.ParseUser;
import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.utils.NotificationsIntentService;

/**
 * The current user's alert flags (likes, comments, news); a change is saved on the user, and the
 * news flag also (un)subscribes the installation from the news channel.
 */
public class SettingsActivity extends ActionBarActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;

    @InjectView(R.id.switch_likes_alert)
    protected SwitchCompat mLikesAlertSwitch;

    @InjectView(R.id.switch_comments_alert)
    protected SwitchCompat mCommentsAlertSwitch;

    @InjectView(R.id.switch_news_alert)
    protected SwitchCompat mNewsAlertSwitch;

    private GUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.inject(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.settings_title);

        // Requires a logged-in user: getCurrentUser returns null when there is none, and the flag
        // reads below would then fail.
        mUser = (GUser) ParseUser.getCurrentUser();

        // setChecked calls an attached OnCheckedChangeListener when the state changes, which is
        // why these run before the listeners are set. Otherwise opening the screen would save the
        // user again.
        mLikesAlertSwitch.setChecked(mUser.isLikesAlertEnabled());
        mCommentsAlertSwitch.setChecked(mUser.isCommentsAlertEnabled());
        mNewsAlertSwitch.setChecked(mUser.isNewsAlertEnabled());

        // listen only after the user's values are shown
        mLikesAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mUser.setLikesAlertEnabled(isChecked);
                saveUser();
            }
        });
        mCommentsAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mUser.setCommentsAlertEnabled(isChecked);
                saveUser();
            }
        });
        mNewsAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mUser.setNewsAlertEnabled(isChecked);
                saveUser();
                // Runs right after saveUser has only started the save, so the subscription change
                // does not wait for the save to finish.
                NotificationsIntentService.subscribeOnNotifications(SettingsActivity.this, isChecked);
            }
        });
    }

    /**
     * saveInBackground returns at once; each toggle starts its own save of the whole user.
     */
    private void saveUser() {
        mUser.saveInBackground();
    }
}
