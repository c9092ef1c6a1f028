/*
 * Lets the user adjust right and left volume and playback rate for one slot with three seek bars,
 * starting from values passed as extras, and returns the edited values. Confirming puts voldx,
 * volsx and rate into the launching intent and returns result 0 with it. Cancel, back or any other
 * exit leave the result at 1000 with no data. The seek bar listeners keep the three float fields
 * in step with the bars, and reset moves the bars back to volume 1 and rate 1.
 */
package com.eltavan.beatbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class volumi extends Activity {

	public Button ok, cancel, reset;
	public int ritorno = 1000;
	private SeekBar svoldx, svolsx, srate;
	public float voldx = 0;
	public float volsx = 0;
	public float rate = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volumi);

		Bundle extras = getIntent().getExtras();
		
		AdView adView = this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
	    .build();
	 // Start loading the ad in the background.
	    adView.loadAd(adRequest);
		
		
		chisono = extras.getInt("key");
		voldx = extras.getFloat("voldx");
		volsx = extras.getFloat("volsx");
		rate = extras.getFloat("rate");

		svoldx = findViewById(R.id.sdx);
		svolsx = findViewById(R.id.ssx);
		srate = findViewById(R.id.srate);

		// Volume maps to progress in hundredths, so 0.75 gives 75; rate maps in tenths above 0.5,
		// so 1.0 gives 5 and 2.0 gives 15.
		svoldx.setProgress((int) (voldx * 100));
		svolsx.setProgress((int) (volsx * 100));
		// These calls run before any listener is attached, so the fields keep the exact extras
		// values until a bar is moved.
		srate.setProgress((int) ((rate - 0.5) * 10));
		
		
		// With a maximum of 15 the rate bar spans 0.5 to 2.0 in steps of 0.1.
		srate.setMax(15);

		svoldx.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Inverse of the mapping used at start: progress 75 gives 0.75.
				voldx = (float) progress / 100;

			}
		});

		svolsx.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				volsx = (float) progress / 100;

			}
		});

		srate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 0 gives rate 0.5 and progress 15 gives 2.0.
				rate = (float) progress / 10;
				rate += 0.5;
			}
		});

		setResult(ritorno);
		ok = findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {// ///ONCLIK SELECT

					public void onClick(View v) {
						
						// The values go back in the same intent that launched this activity, so
						// the caller also sees "key" and the original extras, with the three
						// values overwritten.
						Intent data = getIntent();
						data.putExtra("voldx", voldx);
						data.putExtra("volsx", volsx);
						data.putExtra("rate", rate);
						
						ritorno = 0;
						setResult(ritorno, data);
						
						finish();

					}
				});
		
		cancel = findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		reset = findViewById(R.id.reset);
		reset.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				voldx = 1;
				volsx = 1;
				rate = 1;
				// Bars use the same mappings as at start, so volume 1 shows as 100 and rate 1 as
				// 5.
				svoldx.setProgress((int) (voldx * 100));
				svolsx.setProgress((int) (volsx * 100));
				srate.setProgress((int) ((rate - 0.5) * 10));
			}
		});

	}
	
	
	

	public int chisono;

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The framework only calls onBackPressed itself from API level 5 (ECLAIR) on, so older
		// versions route a first back press to it by hand.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
