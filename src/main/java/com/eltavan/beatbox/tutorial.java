/*
 * Inflates the tutorial layout as its whole screen and does nothing else; it keeps no state.
 */
package com.eltavan.beatbox;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows a short text on how the app is used. Opened from the main screen's Tutorial menu item.
 */
public class tutorial extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
	}

}
