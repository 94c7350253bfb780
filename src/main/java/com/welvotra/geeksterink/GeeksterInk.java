/*
 * Splash screen: shows the splash layout for 2000 ms, then starts the login flow and finishes
 * itself.
 */
package com.welvotra.geeksterink;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import com.welvotra.geeksterink.flow.Flow;
import com.welvotra.geeksterink.flow.LoginFlow;

public class GeeksterInk extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geeksterink_splash);

        // The Handler is created on the main thread in onCreate, so the delayed Runnable runs
        // there; finishing after the flow starts removes the splash from the back stack, so Back
        // does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over

                Flow startFlow = new LoginFlow(GeeksterInk.this);
                startFlow.start();
                GeeksterInk.this.finish();
            }
        }, 2000);
    }
}
