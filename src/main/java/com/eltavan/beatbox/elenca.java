/*
 * Shows a list of sound names for one pad slot and lets the user preview a built-in sample, pick
 * one, or record a new sound from the microphone. The choice goes back to the caller as the
 * activity result code. The slot number arrives as the "key" extra and names the recording file.
 * Result 1000 means nothing was chosen, 0 and up is the index of the picked sample, and 500
 * follows a recording. The adapter's click listeners, the recording helpers and a two-phase timer
 * runnable all write the shared ritorno field before it is returned.
 */
package com.eltavan.beatbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class elenca extends Activity {

	/**
	 * Full path of the current recording, built from the external storage root plus the slot
	 * number; slot 3 gives ".../audiorecordtest3.3gp".
	 */
	private static String mFileName = null;
	/**
	 * True from startRecording until stopRecording; it blocks a second start and tells onDestroy
	 * whether a recorder still needs stopping.
	 */
	private boolean registrando = false;
	private MediaRecorder mRecorder = null;
	public String[] suoni = null;
	/**
	 * Result code sent back when the activity finishes: 1000 by default or when stopping fails,
	 * 500 once recording starts, or position minus 1 when a sample row's tick is pressed.
	 */
	public int ritorno = 1000;
	long startTime = 0;
	Handler timerHandler = new Handler();
	/**
	 * Stays 0 until the timer's first run stops the recording, then becomes 1 so the next run
	 * finishes the activity.
	 */
	int timerPhase = 0;
	/**
	 * Pool with up to four streams at once, used only to preview samples from the list.
	 */
	public SoundPool sp1;

	int play;
	int tick;
	int rec;
	/**
	 * ID returned by the latest SoundPool load; the load-complete listener plays this ID.
	 */
	public int sound = 0;
	
	public elenca() {
		
	}
	
	
	/**
	 * Slot number from the "key" extra; here it only goes into the recording file name.
	 */
	public int chisono;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.elenca);
		
		sp1 = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		
		// The launching intent must carry extras with "key"; getExtras returns null when there are
		// none, and the next line would then fail.
		Bundle extras = getIntent().getExtras();
		chisono = extras.getInt("key");
		suoni = getResources().getStringArray(R.array.suoni);
		play = R.drawable.play2;
		tick = R.drawable.imgtick;
		rec = R.drawable.imgrec2;
		// The default result is set up front, so leaving by back or any path without a choice
		// reports 1000.
		setResult(ritorno);

		ListView lista = findViewById(R.id.listview);
		// The adapter gets the play icon as detail and the tick icon as image; its constructor
		// stores the record icon in the outer rec field.
		lista.setAdapter(new dataListAdapter(suoni, play, tick, rec));
		AdView adView = this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
	    .build();
	 // Start loading the ad in the background.
	    adView.loadAd(adRequest);
		
		
	}

	/**
	 * Does nothing while already recording. MediaRecorder needs source, format, output file and
	 * encoder set before prepare, and prepare before start; here it writes AMR narrowband audio
	 * from the microphone into a 3GP file.
	 */
	private void startRecording() {
		if (!registrando) {
			registrando = true;
			mFileName = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			mFileName += "/audiorecordtest" + chisono + ".3gp";
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setOutputFile(mFileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			try {
				mRecorder.prepare();
				mRecorder.start();
			} catch (IOException e) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Record preparation failed.", Toast.LENGTH_SHORT);
				toast.show();
				ritorno = 1000;
			}
		}
	}

	/**
	 * Called by the timer's first run, or by onDestroy while recording; the flag is cleared before
	 * the recorder is touched.
	 */
	private void stopRecording() {
		registrando = false;
		// If stop throws, for example when no valid audio was captured, the recorder is still
		// released and the result falls back to 1000.
		try {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		} catch (RuntimeException stopException) {
			mRecorder.release();
			mRecorder = null;
			ritorno = 1000;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// Cancels any pending timer run so it cannot stop the recorder or finish after teardown,
		// then stops a recording still in progress and frees the sound pool.
		timerHandler.removeCallbacks(timerRunnable);
		if (registrando) {
			stopRecording();
		}
		sp1.release();
		super.onDestroy();
	}
	
	/**
	 * Builds one row per title. Row 0 records; every other row previews sounds[position] with its
	 * play icon and selects that sound with its tick.
	 */
	class dataListAdapter extends BaseAdapter {

		String[] Title = null;
		int Detail = 0;
		int Image = 0;

		dataListAdapter() {
			Title = null;
			Detail = 0;
			Image = 0;
		}

		/**
		 * The fourth argument is written to the activity's rec field, not to a field of the
		 * adapter.
		 */
		public dataListAdapter(String[] str, int detail, int image, int rec1) {
			Title = str;
			Detail = detail;
			Image = image;
			rec = rec1;
		}

		public int getCount() {
			// Row count is the title array's length; the array left null by the no-argument
			// constructor would throw here.
			return Title.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// Each call inflates a fresh row and ignores convertView, so the listeners below
			// always capture this row's own position and title view.
			View list2 = getLayoutInflater().inflate(R.layout.list2, parent,
					false);
			final TextView title = list2
					.findViewById(R.id.listitemtextview);
			ImageView detail = list2.findViewById(R.id.imgplay);
			ImageView tickim = list2.findViewById(R.id.imgtick);
			
			
			
			
			// Row 0 is the record row: it shows the record icon and hides the tick, which keeps
			// its layout space.
			if (position == 0) {
				detail.setImageResource(rec);
				tickim.setVisibility(View.INVISIBLE);
				
			} else {
				detail.setImageResource(Detail);
				tickim.setImageResource(Image);
				
			}
			

			title.setText(Title[position]);
			detail.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (position == 0) {
						// Recording starts only when the main activity's flag marks storage as
						// writable; otherwise a dialog explains the problem.
						if (QuagmireActivity.possibletowrite == "yes") {
							timerPhase = 0;
							title.setText("Recording...");
							startTime = System.currentTimeMillis();
							// The timer first fires 2000 ms after start, so each recording lasts
							// about two seconds; the result becomes 500 after startRecording
							// returns.
							timerHandler.postDelayed(timerRunnable, 2000);
							startRecording();

							ritorno = 500;

						} else {
							// not possible to write

							AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
									elenca.this);
							dlgAlert
									.setMessage("Not possible to write on your memory. Save your song and restart the application or your phone. Check you have free space");
							dlgAlert.setTitle("Record from MIC");
							dlgAlert.setPositiveButton("OK", null);
							dlgAlert.setCancelable(true);
							dlgAlert.create().show();

							dlgAlert.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
										}
									});

						}
					} else {
						// Position indexes sounds directly, so row 2 loads R.raw.bass1. Loading is
						// asynchronous, so playback waits for the listener and runs at full volume
						// on both channels, with no loop and at normal rate.
						sound = sp1.load(getBaseContext(), sounds[position], 1);

						sp1.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

							public void onLoadComplete(SoundPool sp1,
									int sampleId, int status) {
								sp1.play(sound, 1, 1, 0, 0, 1);
							}
						});

					}

				}
			});

			tickim.setOnClickListener(new View.OnClickListener() {// /ONCLICK SELECT
				public void onClick(View v) {

					if (position != 0) {

						// Row 0 is the record row, so row 1 returns 0, row 2 returns 1, and so on;
						// the pool is released before finishing.
						ritorno = position - 1;

						setResult(ritorno);

						sp1.release();
						finish();
					}

				}
			});

			return list2;
		}

	}
	
	 
	 /**
	  * Sample resource IDs indexed by list position; entry 0 is a placeholder for the record row,
	  * which never plays from this array.
	  */
	 public int sounds[] = { 0, R.raw.bass, R.raw.bass1, R.raw.bass2,  R.raw.bass3,  R.raw.bass4,  R.raw.bass5,  R.raw.bass6,  R.raw.bass7,  R.raw.bass8,  R.raw.bass9,  R.raw.bass10,  R.raw.bass11,  R.raw.bass12,  R.raw.bass13,  R.raw.bass14, R.raw.bass15,  R.raw.bass16, R.raw.beatbox,  R.raw.beatbox1,  R.raw.beatbox2,  R.raw.beatbox3,  R.raw.beatbox4,  R.raw.beatbox5,  R.raw.beatbox6,  R.raw.beatbox7, R.raw.beatbox8,  R.raw.beatbox9,  R.raw.beatbox10,  R.raw.beatbox11,  R.raw.beatbox12,  R.raw.beatbox13,  R.raw.beatbox14,  R.raw.beatbox15, R.raw.beatbox16, R.raw.beatbox17, R.raw.beatbox18, R.raw.beatbox19, R.raw.beatbox20, R.raw.beatbox21, R.raw.beatbox22, R.raw.beatbox23, R.raw.clap,  R.raw.clap1,  R.raw.clap2,  R.raw.clap3,  R.raw.clap4,  R.raw.clap5,  R.raw.conga,  R.raw.crash,  R.raw.crash1,  R.raw.crash2,  R.raw.dub_brass,  R.raw.dub_choir,  R.raw.dub_kick,  R.raw.dub_kick2,  R.raw.dub_kick3,  R.raw.dub_kick4,  R.raw.dub_note,  R.raw.dub_note2,  R.raw.dub_note3,  R.raw.dub_phone,  R.raw.dub_robot,  R.raw.dub_snare, R.raw.dub_snare2,  R.raw.dub_sound,  R.raw.dub_sound2,  R.raw.dub_string,  R.raw.dub_string2,  R.raw.dub_synth,  R.raw.dub_synth2,  R.raw.dub_synth3,  R.raw.dub_violin,  R.raw.hihat,  R.raw.hihat1,  R.raw.hihat2,  R.raw.hihat3,  R.raw.hihat4,  R.raw.hihat5, R.raw.kick,  R.raw.kick1,  R.raw.kick2,  R.raw.kick3,  R.raw.kick4,  R.raw.kick5,  R.raw.kick6,  R.raw.kick7,  R.raw.kick8,  R.raw.kick9, R.raw.kick10, R.raw.kick11, R.raw.kick12, R.raw.kick13, R.raw.kick14, R.raw.kick15, R.raw.kick16, R.raw.kick17, R.raw.kick18, R.raw.kick19, R.raw.kick20, R.raw.kick21, R.raw.kick22, R.raw.kick23, R.raw.kick24, R.raw.kick25, R.raw.kick26, R.raw.perc1, R.raw.perc2, R.raw.perc3, R.raw.perc4, R.raw.perc5, R.raw.perc6, R.raw.perc7, R.raw.perc8,  R.raw.rap_bass,  R.raw.rap_bass2,  R.raw.rap_bass3,  R.raw.rap_bass4,  R.raw.rap_chorus,  R.raw.rap_guitar,  R.raw.rap_hit,  R.raw.rap_hit2,  R.raw.rap_hit3,  R.raw.rap_kick,  R.raw.rap_kick2,  R.raw.rap_kick3,  R.raw.rap_kick4,  R.raw.rap_kickbass,  R.raw.rap_piano,  R.raw.rap_shake,  R.raw.rap_snare,  R.raw.rap_snare2,  R.raw.rap_sound,  R.raw.rap_sound2,  R.raw.rap_sound3,  R.raw.rap_sound4, R.raw.rap_synth,  R.raw.rap_synth2,  R.raw.rap_synth3,  R.raw.ride,  R.raw.ride1,  R.raw.ride2,  R.raw.ride3,  R.raw.ride4,  R.raw.ride5,  R.raw.ride6, R.raw.ride7, R.raw.rim, R.raw.rim2, R.raw.shake, R.raw.shake1, R.raw.shake2, R.raw.snare, R.raw.snare1, R.raw.snare2, R.raw.snare3, R.raw.sound, R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.sound4, R.raw.sound5, R.raw.synth, R.raw.synth1, R.raw.synth2, R.raw.synth3, R.raw.synth4, R.raw.synth5, R.raw.synth6, R.raw.synth7, R.raw.synth8, R.raw.synth9, R.raw.synth10, R.raw.synth11, R.raw.synth12, R.raw.synth13, R.raw.synth14, R.raw.synth15, R.raw.synth16, R.raw.synth17, R.raw.synth18, R.raw.synth19};
	 // first run stops the recording, the next one returns the result and closes
	 Runnable timerRunnable = new Runnable() {
		    @Override
		    public void run() {
		    	
		    	// timerPhase 0 means the first run: stop recording and come back in 1 s. Any later run
		    	// delivers the result and closes.
		    	if (timerPhase==0) {
		    		
		    		
				Toast toast = Toast.makeText(getApplicationContext(), "Recorded. Wait.",
						Toast.LENGTH_SHORT);
				toast.show();
		    	timerPhase=1;
		    	
		    	stopRecording();
		    	// The second run, 1000 ms later, returns the result (500, or 1000 if stop threw)
		    	// and closes.
		    	timerHandler.postDelayed(timerRunnable, 1000);
		    	
		    } else {
		    	timerHandler.removeCallbacks(timerRunnable);
		    	setResult(ritorno);
		    	finish();
		    }
		    	
		    
		    }
		};
	

	@Override
	public void onBackPressed() {
		// Finishing here, before super, leaves the result at whatever ritorno was last set, 1000
		// unless a tick or recording changed it.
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
