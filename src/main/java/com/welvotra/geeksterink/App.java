/*
 * Extends the shared setup in AppBase, turns image loader logging on or off by the DEBUG flag,
 * then initializes Parse and saves the current installation in the background.
 */
package com.welvotra.geeksterink;

import com.nostra13.universalimageloader.utils.L;
import com.parse.Parse;
import com.parse.ParseInstallation;

public class App extends AppBase {

	@Override
	public void onCreate() {
		super.onCreate();
		
		L.writeLogs(DEBUG);
		
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", 
				"YOUR_PARSE_CLIENT_KEY");
	    ParseInstallation.getCurrentInstallation().saveInBackground();
		
	}
	
}
