/*
 * Runs a 16-step, 8-row drum sequencer: a grid of 128 image toggles is scanned one column at a
 * time by a Handler-driven runnable, which plays one SoundPool sample for each active row. A song
 * can span several screens held in the static riquadri list, with riquadrocorrente marking the one
 * on the grid. The runnable and the navigation buttons call salva on the screen being left and
 * carica on the one being entered. Per-row sample, left/right volume and rate come back from two
 * child activities. Whole projects are saved to, and loaded from, a line-based text file under
 * external storage.
 */
package com.eltavan.beatbox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class QuagmireActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener,View.OnClickListener{

	/**
	 * Shared drawable instances. A cell counts as active only when its background is this exact
	 * object (compared with ==), so every toggle, load and reset must assign these instances and
	 * not new drawables.
	 */
	public static Drawable attivato;
	public static Drawable disattivato;
	/**
	 * Screens of the song in play order. The list is static, so it outlives one activity instance
	 * within a process, and it is replaced wholesale on restore, on load and on reset of all
	 * screens.
	 */
	public static ArrayList<riquadro> riquadri;
	/**
	 * Sample code for each row: a raw resource id, or 500, meaning the row plays the recording at
	 * external storage /audiorecordtest<row>.3gp.
	 */
	public static int suonicaricati[]={R.raw.kick11,R.raw.bass11,R.raw.hihat,R.raw.perc1,R.raw.shake,R.raw.snare,R.raw.sound,R.raw.clap2};
	public static int dummyfile=R.raw.dummy;
	/**
	 * Grid cells in row-major order: row r, step s is at index r*16+s, so row 2, step 5 is index
	 * 37, and each row spans 16 consecutive entries.
	 */
	public static ImageView images[]= new ImageView[128];
	/**
	 * Per-row left volume; together with voldx and rate it is passed straight to SoundPool.play,
	 * and all three go back to 1.0 whenever the row's sample changes.
	 */
	public static float volsx[]= new float[8];
	public static float voldx[]= new float[8];
	public static float rate[]= new float[8];
	/**
	 * Milliseconds between steps. The default of 250 matches the default of 60 bpm under the
	 * formula in show.
	 */
	public static int rimanda=250;
	private static String mFileName = null;
	/**
	 * Becomes no when a project folder cannot be created; after that salvafile refuses to save.
	 */
	public static String possibletowrite="yes";
	/**
	 * Loop name typed in the save dialog, shared by salvafile and scrivifile to build the folder
	 * and file paths.
	 */
	public static String value=null;
	public static String packagename=null;
	public Button newriquadro,antriquadro;
	public String mChosenFile;
	public String[] mFileList;
	public Button play;
	public int posiz;
	public SoundPool sp;
	public TextView tvbpm,tvriq;
	private boolean loop = false ;
	/**
	 * Index into riquadri of the screen currently shown on the grid.
	 */
	private int riquadrocorrente=0;
	public int PICK_FOLDER_RESULT_CODE=0;
	public int after =0;
	public int interval = 1000;
	public boolean fine=false;
	public String TAG="Beatbox";
	/**
	 * Layout ids in the same row-major order as images; onCreate pairs the two arrays by index.
	 */
	public int[] imagesid = {R.id.im11,R.id.im12,R.id.im13,R.id.im14,R.id.im15,R.id.im16,R.id.im17,R.id.im18,R.id.im19,R.id.im110,R.id.im111,R.id.im112,R.id.im113,R.id.im114,R.id.im115,R.id.im116,R.id.im21,R.id.im22,R.id.im23,R.id.im24,R.id.im25,R.id.im26,R.id.im27,R.id.im28,R.id.im29,R.id.im210,R.id.im211,R.id.im212,R.id.im213,R.id.im214,R.id.im215,R.id.im216,R.id.im31,R.id.im32,R.id.im33,R.id.im34,R.id.im35,R.id.im36,R.id.im37,R.id.im38,R.id.im39,R.id.im310,R.id.im311,R.id.im312,R.id.im313,R.id.im314,R.id.im315,R.id.im316,R.id.im41,R.id.im42,R.id.im43,R.id.im44,R.id.im45,R.id.im46,R.id.im47,R.id.im48,R.id.im49,R.id.im410,R.id.im411,R.id.im412,R.id.im413,R.id.im414,R.id.im415,R.id.im416,R.id.im51,R.id.im52,R.id.im53,R.id.im54,R.id.im55,R.id.im56,R.id.im57,R.id.im58,R.id.im59,R.id.im510,R.id.im511,R.id.im512,R.id.im513,R.id.im514,R.id.im515,R.id.im516,R.id.im61,R.id.im62,R.id.im63,R.id.im64,R.id.im65,R.id.im66,R.id.im67,R.id.im68,R.id.im69,R.id.im610,R.id.im611,R.id.im612,R.id.im613,R.id.im614,R.id.im615,R.id.im616,R.id.im71,R.id.im72,R.id.im73,R.id.im74,R.id.im75,R.id.im76,R.id.im77,R.id.im78,R.id.im79,R.id.im710,R.id.im711,R.id.im712,R.id.im713,R.id.im714,R.id.im715,R.id.im716,R.id.im81,R.id.im82,R.id.im83,R.id.im84,R.id.im85,R.id.im86,R.id.im87,R.id.im88,R.id.im89,R.id.im810,R.id.im811,R.id.im812,R.id.im813,R.id.im814,R.id.im815,R.id.im816};
	public int[] tvid = {R.id.tv1,R.id.tv2,R.id.tv3,R.id.tv4,R.id.tv5,R.id.tv6,R.id.tv7,R.id.tv8}	;
	/**
	 * Sample catalogue indexed by the result code that comes back from elenca; the matching label
	 * is read from suonitxt at that index plus one.
	 */
	public int[] suoni = {
			R.raw.bass,R.raw.bass1,R.raw.bass2,R.raw.bass3,R.raw.bass4,R.raw.bass5,R.raw.bass6,R.raw.bass7,R.raw.bass8,R.raw.bass9,R.raw.bass10,R.raw.bass11,R.raw.bass12,R.raw.bass13,R.raw.bass14,R.raw.bass15,R.raw.bass16,
			R.raw.beatbox,R.raw.beatbox1,R.raw.beatbox2,R.raw.beatbox3,R.raw.beatbox4,R.raw.beatbox5,R.raw.beatbox6,R.raw.beatbox7,R.raw.beatbox8,R.raw.beatbox9,R.raw.beatbox10,R.raw.beatbox11,R.raw.beatbox12,R.raw.beatbox13,R.raw.beatbox14,R.raw.beatbox15,R.raw.beatbox16,R.raw.beatbox17,R.raw.beatbox18,R.raw.beatbox19,R.raw.beatbox20,R.raw.beatbox21,R.raw.beatbox22,R.raw.beatbox23,
			R.raw.clap,R.raw.clap1,R.raw.clap2,R.raw.clap3,R.raw.clap4,R.raw.clap5,R.raw.conga,R.raw.crash,R.raw.crash1,R.raw.crash2,R.raw.dub_brass,R.raw.dub_choir,R.raw.dub_kick,R.raw.dub_kick2,R.raw.dub_kick3,R.raw.dub_kick4,R.raw.dub_note,R.raw.dub_note2,R.raw.dub_note3,R.raw.dub_phone,R.raw.dub_robot,R.raw.dub_snare,R.raw.dub_snare2,R.raw.dub_sound,R.raw.dub_sound2,R.raw.dub_string,R.raw.dub_string2,R.raw.dub_synth,R.raw.dub_synth2,R.raw.dub_synth3,R.raw.dub_violin,R.raw.hihat,R.raw.hihat1,R.raw.hihat2,R.raw.hihat3,R.raw.hihat4,R.raw.hihat5,R.raw.kick,R.raw.kick1,R.raw.kick2,R.raw.kick3,R.raw.kick4,R.raw.kick5,R.raw.kick6,R.raw.kick7,R.raw.kick8,R.raw.kick9,R.raw.kick10,R.raw.kick11,R.raw.kick12,R.raw.kick13,R.raw.kick14,R.raw.kick15,R.raw.kick16,R.raw.kick17,R.raw.kick18,R.raw.kick19,R.raw.kick20,R.raw.kick21,R.raw.kick22,R.raw.kick23,R.raw.kick24,R.raw.kick25,R.raw.kick26,R.raw.perc1,R.raw.perc2,R.raw.perc3,R.raw.perc4,R.raw.perc5,R.raw.perc6,R.raw.perc7,R.raw.perc8,R.raw.rap_bass,R.raw.rap_bass2,R.raw.rap_bass3,R.raw.rap_bass4,R.raw.rap_chorus,R.raw.rap_guitar,R.raw.rap_hit,R.raw.rap_hit2,R.raw.rap_hit3,R.raw.rap_kick,R.raw.rap_kick2,R.raw.rap_kick3,R.raw.rap_kick4,R.raw.rap_kickbass,R.raw.rap_piano,R.raw.rap_shake,R.raw.rap_snare,R.raw.rap_snare2,R.raw.rap_sound,R.raw.rap_sound2,R.raw.rap_sound3,R.raw.rap_sound4,R.raw.rap_synth,R.raw.rap_synth2,R.raw.rap_synth3,R.raw.ride,R.raw.ride1,R.raw.ride2,R.raw.ride3,R.raw.ride4,R.raw.ride5,R.raw.ride6,R.raw.ride7,R.raw.rim,R.raw.rim2,R.raw.shake,R.raw.shake1,R.raw.shake2,R.raw.snare,R.raw.snare1,R.raw.snare2,R.raw.snare3,R.raw.sound,R.raw.sound1,R.raw.sound2,R.raw.sound3,R.raw.sound4,R.raw.sound5,R.raw.synth,R.raw.synth1,R.raw.synth2,R.raw.synth3,R.raw.synth4,R.raw.synth5,R.raw.synth6,R.raw.synth7,R.raw.synth8,R.raw.synth9,R.raw.synth10,R.raw.synth11,R.raw.synth12,R.raw.synth13,R.raw.synth14,R.raw.synth15,R.raw.synth16,R.raw.synth17,R.raw.synth18,R.raw.synth19
	};
	public TextView tv[]=new TextView[8];
	public int beat = 0;
	public int bpm = 60;
	int suonoinloop;
	/**
	 * SoundPool sample ids returned by load, one per row. play uses these ids, not the resource
	 * ids.
	 */
	public int channel[]= new int[8];
	TextView timerTextView;
	long startTime = 0;
	Handler timerHandler = new Handler();
	/**
	 * Row whose label was tapped last, kept so that onActivityResult knows which row a result
	 * applies to.
	 */
	public int chisono=0;
	public String[] suonitxt=null;
	final Context context = this;
	public String filename = null;
	Boolean salvatook=false;
	/**
	 * Plays one step per run: moves the playhead column, plays the active rows, reposts itself
	 * after rimanda ms and steps beat from 0 to 15.
	 */
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			// At step 0 the previous column is the last one, step 15, so the cells at 15+16r are
			// shown again. Any other step restores column beat-1.
			if (beat==0){
				images[15].setVisibility(View.VISIBLE);
				images[31].setVisibility(View.VISIBLE);
				images[47].setVisibility(View.VISIBLE);
				images[63].setVisibility(View.VISIBLE);
				images[79].setVisibility(View.VISIBLE);
				images[95].setVisibility(View.VISIBLE);
				images[111].setVisibility(View.VISIBLE);
				images[127].setVisibility(View.VISIBLE);
				if(riquadrocorrente==0){
					startTime = System.currentTimeMillis();
				}

			}else{
				images[beat-1].setVisibility(View.VISIBLE);//tolgo precedente
				images[beat-1+16].setVisibility(View.VISIBLE);//tolgo precedente
				images[beat-1+32].setVisibility(View.VISIBLE);//tolgo precedente
				images[beat-1+48].setVisibility(View.VISIBLE);//tolgo precedente
				images[beat-1+64].setVisibility(View.VISIBLE);//tolgo precedente
				images[beat-1+80].setVisibility(View.VISIBLE);//tolgo precedente
				images[beat-1+96].setVisibility(View.VISIBLE);//tolgo precedente
				images[beat-1+112].setVisibility(View.VISIBLE);//tolgo precedente

			}
			// Hiding the current column is the visual playhead. The play checks below read the
			// background, not the visibility, so hidden cells still sound.
			images[beat].setVisibility(View.INVISIBLE);
			images[beat+16].setVisibility(View.INVISIBLE);
			images[beat+32].setVisibility(View.INVISIBLE);
			images[beat+48].setVisibility(View.INVISIBLE);
			images[beat+64].setVisibility(View.INVISIBLE);
			images[beat+80].setVisibility(View.INVISIBLE);
			images[beat+96].setVisibility(View.INVISIBLE);
			images[beat+112].setVisibility(View.INVISIBLE);
			// Row r plays channel[r] when its cell beat+16r holds the active drawable, with
			// priority 0 and no looping.
			if(images[beat].getBackground()==attivato){
				sp.play(channel[0], volsx[0], voldx[0], 0, 0, rate[0]);
			}
			if(images[beat+16].getBackground()==attivato){
				sp.play(channel[1], volsx[1], voldx[1], 0, 0, rate[1]);
			}
			if(images[beat+32].getBackground()==attivato){
				sp.play(channel[2], volsx[2], voldx[2], 0, 0, rate[2]);
			}
			if(images[beat+48].getBackground()==attivato){
				sp.play(channel[3], volsx[3], voldx[3], 0, 0, rate[3]);
			}
			if(images[beat+64].getBackground()==attivato){
				sp.play(channel[4], volsx[4], voldx[4], 0, 0, rate[4]);
			}
			if(images[beat+80].getBackground()==attivato){
				sp.play(channel[5], volsx[5], voldx[5], 0, 0, rate[5]);
			}
			if(images[beat+96].getBackground()==attivato){
				sp.play(channel[6], volsx[6], voldx[6], 0, 0, rate[6]);
			}
			if(images[beat+112].getBackground()==attivato){
				sp.play(channel[7], volsx[7], voldx[7], 0, 0, rate[7]);
			}
			// The repost happens before beat is advanced, so a new rimanda set in show takes
			// effect from the next step.
			timerHandler.postDelayed(this, rimanda);
			beat++;
			// Wraps after 16 steps. Unless loop is on, playback moves to the next screen, or from
			// the last screen back to the first when there are two or more. Example: 3 screens, on
			// index 2: size equals 2+1, so screen 2 is saved, screen 0 is loaded and the label
			// reads 1/3. With a single screen it just repeats.
			if(beat==16){
				beat=0;
				if(loop==false){
					if(riquadri.size()==riquadrocorrente+1){
						if(riquadri.size()>1){
							riquadri.get(riquadrocorrente).salva();
							riquadrocorrente=0;
							riquadri.get(riquadrocorrente).carica();
							tvriq.setText(Integer.toString(riquadrocorrente+1)+"/"+Integer.toString(riquadri.size()));
						}
					}else{
						riquadri.get(riquadrocorrente).salva();
						riquadrocorrente++;
						riquadri.get(riquadrocorrente).carica();
						tvriq.setText(Integer.toString(riquadrocorrente+1)+"/"+Integer.toString(riquadri.size()));
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Toggles a cell by swapping between the two shared drawable instances; any other
		// background counts as inactive and becomes active.
		if(v.getBackground()==attivato){
			v.setBackground(disattivato);
		}else{
			v.setBackground(attivato);
		}
	}

	@Override

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
		AdBuddiz.cacheAds(this);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("BEAT MACHINE");
		toolbar.setTitleTextColor(Color.BLACK);
		packagename=getPackageName();
		// success stays true when the folder already exists, so only a failed mkdir turns saving
		// off.
		File projectDir = new File(Environment.getExternalStorageDirectory(),"beatmachine/");
		boolean success = true;
		if (!projectDir.exists()) {
			success = projectDir.mkdir();
		}
		if (!success) {
			possibletowrite="no";
			Toast toast = Toast.makeText(getApplicationContext(),
					"There is a problem writing into your memory, it will not be possible to save or load loops", Toast.LENGTH_LONG);
			toast.show();
		}
		suonitxt=getResources().getStringArray(R.array.suoni);
		attivato=getResources().getDrawable(R.drawable.attivato);
		disattivato=getResources().getDrawable(R.drawable.disattivato);
		int h;
		// Binds all 128 cells. Each one uses the activity itself as click listener, which toggles
		// its drawable.
		for (h=0;h<128;h++){
			images[h]=findViewById(imagesid[h]);
			images[h].setOnClickListener(this);
		}
		for (h=0;h<8;h++){
			volsx[h]=1.0f;
			voldx[h]=1.0f;
			rate[h]=1.0f;
			tv[h] = findViewById(tvid[h]);
			tv[h].setTag(h);
			// Tapping a row label opens elenca with the row index under key. The chosen sample
			// returns to onActivityResult with request code 1234.
			tv[h].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					chisono = (Integer)v.getTag();
					final Bundle b = new Bundle();
					b.putInt("key", chisono);
					Intent i = new Intent(QuagmireActivity.this, elenca.class);
					i.putExtras(b);
					i.setAction(Intent.ACTION_VIEW);
					startActivityForResult(i, 1234);
				}
			});
			// A long press first stops playback, then opens volumi with the row's current values.
			// The new values return with request code 5678.
			tv[h].setOnLongClickListener(new View.OnLongClickListener() {


				@Override
				public boolean onLongClick(View v) {
					play.setText("Play");
					timerHandler.removeCallbacks(timerRunnable);
					chisono = (Integer)v.getTag();
					final Bundle b = new Bundle();
					b.putInt("key", chisono);
					b.putFloat("voldx", voldx[chisono]);
					b.putFloat("volsx", volsx[chisono]);
					b.putFloat("rate", rate[chisono]);
					Intent i = new Intent(QuagmireActivity.this, volumi.class);
					i.putExtras(b);
					i.setAction(Intent.ACTION_VIEW);
					startActivityForResult(i,5678);
					return true;
				}
			});
		}
		tvbpm=findViewById(R.id.bpm);
		tvbpm.setText(Integer.toString(bpm));
		play=findViewById(R.id.buttonplay);
		play.setText("Play");
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stop makes every cell visible again, because the playhead column would otherwise
				// stay hidden. Play posts the runnable with no delay, resuming from the current
				// beat.
				if(play.getText()!="Play"){
					play.setText("Play");
					for (int h=0;h<128;h++){
						images[h].setVisibility(View.VISIBLE);
					}
					timerHandler.removeCallbacks(timerRunnable);
				}else{
					startTime = System.currentTimeMillis();
					timerHandler.postDelayed(timerRunnable, 0);
					play.setText("Stop");
				}
			}
		});
		// A pool of 10 simultaneous streams leaves room for all 8 rows to sound on one step.
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// 500 loads the user recording from its external path; any other value is treated as a raw
		// resource id.
		for (int i=0;i<8;i++) {
			if(suonicaricati[i]==500){
				mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
				mFileName += "/audiorecordtest"+i+".3gp";
				channel[i]=sp.load(mFileName, 1);
			}else{
				channel[i]=sp.load(getBaseContext(), suonicaricati[i], 1);
			}
		}
		riquadri = new ArrayList<riquadro>();
		// A fresh start gets one empty screen. After recreation the list stays empty here, and
		// onRestoreInstanceState, which runs later, replaces it with the saved one.
		if (savedInstanceState == null) {
			riquadri.add(new riquadro());
		}
		newriquadro = findViewById(R.id.newriquadro);
		newriquadro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On the last screen the current one is saved and a new screen is appended and
				// made current. Elsewhere the tap just moves to the next existing screen and loads
				// it.
				if(riquadrocorrente>=riquadri.size()-1){//sono sull'ultimo
					riquadri.get(riquadrocorrente).salva();
					riquadrocorrente++;
					riquadri.add(new riquadro());
					tvriq.setText(Integer.toString(riquadrocorrente+1)+"/"+Integer.toString(riquadri.size()));
				}else{//first salvo riquadro corrente poi incremento di 1
					riquadri.get(riquadrocorrente).salva();
					riquadrocorrente++;
					riquadri.get(riquadrocorrente).carica();
					tvriq.setText(Integer.toString(riquadrocorrente+1)+"/"+Integer.toString(riquadri.size()));
				}
			}
		});
		// A long press copies the current pattern forward. On the last screen it appends a screen
		// and seeds it from the previous one. Elsewhere a dialog chooses between overwriting the
		// next screen (Next) and appending a copy at the end (New).
		newriquadro.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE://copio corrente in next
								riquadri.get(riquadrocorrente).salva();

								if(riquadrocorrente==riquadri.size()-1) {//sono sull'ultimo
									riquadri.add(new riquadro());
								}
								riquadrocorrente++;
								// Index minus one is the screen just saved, so its getvalori seed
								// the newly current screen.
								riquadri.get(riquadrocorrente).carica(riquadri.get(riquadrocorrente - 1).getvalori());
								tvriq.setText(Integer.toString(riquadrocorrente+1)+"/"+Integer.toString(riquadri.size()));
								break;

							case DialogInterface.BUTTON_NEGATIVE://copio corrente in in nuovo
								riquadri.get(riquadrocorrente).salva();
								riquadri.add(new riquadro());
								// The source index is kept because riquadrocorrente jumps to the
								// new last entry before the copy is made.
								int riqcorold= riquadrocorrente;
								riquadrocorrente=riquadri.size()-1;
								riquadri.get(riquadrocorrente).carica(riquadri.get(riqcorold).getvalori());
								tvriq.setText(Integer.toString(riquadrocorrente+1)+"/"+Integer.toString(riquadri.size()));
								break;
							case DialogInterface.BUTTON_NEUTRAL:

								break;
						}
					}
				};
				if(riquadrocorrente==riquadri.size()-1){//sono sull'ultimo vado a next
					riquadri.get(riquadrocorrente).salva();
					if(riquadrocorrente==riquadri.size()-1) {//sono sull'ultimo
						riquadri.add(new riquadro());
					}
					riquadrocorrente++;
					riquadri.get(riquadrocorrente).carica(riquadri.get(riquadrocorrente - 1).getvalori());
					tvriq.setText(Integer.toString(riquadrocorrente+1)+"/"+Integer.toString(riquadri.size()));
				}else{//chedo se vadoa next nuov o cancel
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("Copy this screen in the next one (overwrite) or in a new one (the last)?").setPositiveButton("Next", dialogClickListener)
							.setNegativeButton("New", dialogClickListener).setNeutralButton("Cancel", dialogClickListener).show();
				}
				return true;
			}
		});
		antriquadro = findViewById(R.id.antriquadro);
		// Does nothing on the first screen; otherwise it saves the current screen and loads the
		// previous one.
		antriquadro.setOnClickListener(new View.OnClickListener() {
			// torno indietro di un riquadro
			public void onClick(View v) {
				if(riquadrocorrente!=0){
					riquadri.get(riquadrocorrente).salva();
					riquadrocorrente--;
					riquadri.get(riquadrocorrente).carica();
					tvriq.setText(Integer.toString(riquadrocorrente+1)+"/"+Integer.toString(riquadri.size()));
				}
			}
		});
		tvriq=findViewById(R.id.tvriq);
		// The label is 1-based position over total, for example 2/3 on the second of three
		// screens.
		tvriq.setText(Integer.toString(riquadrocorrente+1)+"/"+Integer.toString(riquadri.size()));
	}
	/**
	 * Stops playback, asks for a name and saves into beatmachine/<name>/ under external storage.
	 * Here salvaperesportare only changes the dialog texts before it is passed to scrivifile.
	 */
	public void salvafile (final Boolean salvaperesportare){
		play.setText("Play");
		timerHandler.removeCallbacks(timerRunnable);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Save loop");
		alert.setMessage("Enter the name of the loop");
		if(salvaperesportare){
			alert.setTitle("Save loop and export as MP3");
			alert.setMessage("Enter mp3 name");
		}
		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		alert.setView(input);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if(possibletowrite=="no"){
					Toast toast = Toast.makeText(getApplicationContext(), "FILE NOT SAVED!! Impossible to create folder, try restarting phone", Toast.LENGTH_LONG);
					toast.show();
				}else{
					value = input.getText().toString();
					// Names that are empty or only whitespace are rejected before any folder is
					// touched.
					if (value.trim().isEmpty()){
						Toast toast = Toast.makeText(getApplicationContext(), "FILE NOT SAVED!! Filename cannot be empty", Toast.LENGTH_LONG);
						toast.show();
					}else{//controllo se esiste
						filename="beatmachine/"+value+"/";
						File projectDir = new File(Environment.getExternalStorageDirectory(),filename);
						// A missing folder is created and written at once; an existing one leads
						// to an overwrite prompt.
						if (!projectDir.exists()) {
							if(!projectDir.mkdir()){
								possibletowrite="no";
								Toast toast = Toast.makeText(getApplicationContext(), "There is a problem writing into your memory, it will not be possible to save or load loops", Toast.LENGTH_LONG);
								toast.show();
							}else{
								scrivifile(salvaperesportare);
							}
						}else{
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which){
										case DialogInterface.BUTTON_POSITIVE:
											String filename2="beatmachine/"+value+"/";
											File projectDir2 = new File(Environment.getExternalStorageDirectory(),filename2);
											// Yes empties the folder's files first, so the exists
											// check on the project file inside scrivifile passes.
											String[] children = projectDir2.list();
											for (int i = 0; i < children.length; i++) {
												new File(projectDir2, children[i]).delete();
											}
											scrivifile(salvaperesportare);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											Toast toast = Toast.makeText(getApplicationContext(), "File NOT saved as an other file with the same name exists.", Toast.LENGTH_LONG);
											toast.show();
											break;
									}
								}
							};
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage("File already exists! Do you want to overwrite it?").setPositiveButton("Yes", dialogClickListener)
									.setNegativeButton("No", dialogClickListener).show();
						}
					}
				}
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				Toast toast = Toast.makeText(getApplicationContext(), "FILE NOT SAVED!! User abort", Toast.LENGTH_LONG);
				toast.show();
			}
		});

		alert.show();
	}
	/**
	 * Writes beatmachine/<name>/<name>, the path prendifile reads, one value per line: the marker
	 * new, 8 labels, 8 sample codes, bpm, rimanda, 8 triples of volsx, voldx and rate, the screen
	 * count, then 128 lines of 1 or 0 per screen. The header is 44 lines, so two screens give 300
	 * lines.
	 */
	public void scrivifile( Boolean salvaperesportare ){
		// filename already ends with a slash from salvafile, so value drum gives
		// beatmachine/drum/drum. Because the name is appended, each call needs a fresh filename
		// from salvafile.
		filename=filename+value;
		File filetoopen = new File(Environment.getExternalStorageDirectory(),filename);
		if (!filetoopen.exists()) {
			try {
				FileOutputStream fos = new FileOutputStream(filetoopen);
				try {
					fos.write("new".getBytes());
					fos.write(System.getProperty("line.separator").getBytes());
					int k;
					for (k=0;k<8;k++){
						fos.write(tv[k].getText().toString().getBytes());
						fos.write(System.getProperty("line.separator").getBytes());
					}
					for (k=0;k<8;k++){
						fos.write(Integer.toString(suonicaricati[k]).getBytes());
						fos.write(System.getProperty("line.separator").getBytes());
						// A row that uses a recording has it copied into the project folder so
						// prendifile can restore it. A missing source file is skipped without
						// notice.
						if (suonicaricati[k]==500){
							String source = Environment.getExternalStorageDirectory().getAbsolutePath();
							source += "/audiorecordtest"+k+".3gp";
							String destination = Environment.getExternalStorageDirectory().getAbsolutePath();
							destination += "/beatmachine/"+value+"/audiorecordtest"+k+".3gp";
							File src = new File(source);
							File dst = new File(destination);
							if (src.exists()) {
								InputStream in = new FileInputStream(src);
								OutputStream out = new FileOutputStream(dst);
								byte[] buf = new byte[1024];
								int len;
								while ((len = in.read(buf)) > 0) {
									out.write(buf, 0, len);
								}
								in.close();
								out.close();
							}
						}
					}
					fos.write(Integer.toString(bpm).getBytes());
					fos.write(System.getProperty("line.separator").getBytes());
					fos.write(Integer.toString(rimanda).getBytes());
					fos.write(System.getProperty("line.separator").getBytes());
					int h;
					for (h=0;h<8;h++){
						fos.write(Float.toString(volsx[h]).getBytes());
						fos.write(System.getProperty("line.separator").getBytes());
						fos.write(Float.toString(voldx[h]).getBytes());
						fos.write(System.getProperty("line.separator").getBytes());
						fos.write(Float.toString(rate[h]).getBytes());
						fos.write(System.getProperty("line.separator").getBytes());
					}
					fos.write(Integer.toString(riquadri.size()).getBytes());
					fos.write(System.getProperty("line.separator").getBytes());
					// The on-grid screen is saved first, so its latest edits are in riquadri
					// before every screen is walked.
					riquadri.get(riquadrocorrente).salva();
					int l;
					boolean almenouno=false;
					for (h=0;h<riquadri.size();h++){//ogni quadrato
						// Each screen is loaded with carica in turn, and the 128 cell backgrounds
						// are written in row-major order. almenouno records whether any cell was
						// on.
						riquadri.get(h).carica();
						for (l=0;l<128;l++){//per ogni immagine controllo background
							if (images[l].getBackground()==attivato){
								fos.write(Integer.toString(1).getBytes());
								fos.write(System.getProperty("line.separator").getBytes());
								almenouno=true;
							}else{
								fos.write(Integer.toString(0).getBytes());
								fos.write(System.getProperty("line.separator").getBytes());
							}
						}
					}
					// Reloads the screen the user was on, since the walk ends with the last screen
					// loaded.
					riquadri.get(riquadrocorrente).carica();
					Toast toast = Toast.makeText(getApplicationContext(), "File saved :)", Toast.LENGTH_LONG);
					toast.show();
					if(salvaperesportare){
					}
					if(almenouno==false){
						toast = Toast.makeText(getApplicationContext(), "Empty song! :)", Toast.LENGTH_LONG);
					}
					toast.show();
					AdBuddiz.showAd(this);
				} catch (IOException e) {
					Toast.makeText(getApplicationContext(), "FILE NOT SAVED!! Check you have free space", Toast.LENGTH_LONG).show();
					filetoopen.delete();
					e.printStackTrace();
				}
				try {
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(getApplicationContext(), "FILE NOT SAVED!! File already exists", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Lists the entries of beatmachine/ in a chooser; an absent folder gives an empty list.
	 * Tapping an entry loads the project file of the same name inside it, and a long press offers
	 * to delete the folder.
	 */
	public void prendifile(){
		File mPath = new File(Environment.getExternalStorageDirectory(),"beatmachine/");
		mChosenFile=null;
		if(mPath.exists()){
			mFileList = mPath.list();
		}else{
			mFileList = new String[0];
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose your file");
		builder.setItems(mFileList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mChosenFile = mFileList[which];
				if(mChosenFile!=null){
					String cartella=mChosenFile;
					File projectFile = new File(Environment.getExternalStorageDirectory(),"beatmachine/"+cartella+"/"+cartella);
					if (projectFile.exists()){
						int h;
						// Clears the grid and restarts at step 0 before reading, so an old-format
						// file that lists only its active cells starts from all off.
						for(h=0;h<128;h++){//abbasso e deseleziono tutto
							images[h].setVisibility(View.VISIBLE);
							images[h].setBackground(disattivato);
						}
						beat=0;
						startTime = System.currentTimeMillis();
						try {
							FileReader in=new FileReader(projectFile.toString());
							BufferedReader br = new BufferedReader(in);
							String line;
							int contatoreLinee=0;
							int contatorescritte=0;
							int contatoresuoni=0;
							int contatorevol=0;
							boolean nuovo=false;
							boolean finitodicaricare=false;
							// Screens are cleared before any reading. If an exception occurs
							// partway through, the catch below goes back to the first screen.
							riquadri.clear();
							// The second condition lets the body run once more with line null
							// after end of file. finitodicaricare then ends the loop at the next
							// check.
							while ((line = br.readLine()) !=null || finitodicaricare==false) {
								if (line== null){
									finitodicaricare=true;
								}
								// The new format starts with the marker line, which is read past
								// so the labels still fall on counters 0 to 7. The old format has
								// no marker and gets its single screen added here.
								if(contatoreLinee==0 && line.equals("new")){//nuova versione
									nuovo=true;
									line = br.readLine();
								}else{
									if(contatoreLinee==0){//vecchia vversione
										riquadri.add(new riquadro());
									}
								}
								if (contatoreLinee<8){
									tv[contatorescritte].setText(line);
									contatorescritte++;
								}
								// Counters 8 to 15 hold sample codes. A 500 copies the saved
								// recording back to the shared external path and loads it from
								// there. Any other code is resolved again from the row's label as
								// a raw resource name, and the looked-up id replaces the stored
								// integer; getIdentifier gives 0 when no resource has that name.
								if(contatoreLinee>7 && contatoreLinee<16){
									suonicaricati[contatoresuoni]=Integer.parseInt(line);
									if(Integer.parseInt(line)==500){
										String destination = Environment.getExternalStorageDirectory().getAbsolutePath();
										destination += "/audiorecordtest"+contatoresuoni+".3gp";
										String source = Environment.getExternalStorageDirectory().getAbsolutePath();
										source += "/beatmachine/"+cartella+"/audiorecordtest"+contatoresuoni+".3gp";
										File src = new File(source);
										File dst = new File(destination);
										if (src.exists()) {
											InputStream in1 = new FileInputStream(src);
											OutputStream out = new FileOutputStream(dst);
											byte[] buf = new byte[1024];
											int len;
											while ((len = in1.read(buf)) > 0) {
												out.write(buf, 0, len);
											}
											in1.close();
											out.close();
											channel[contatoresuoni]=sp.load(destination, 1);
										}
									}else{
										int nrotext = 0;
										// Maps counters 8 to 15 onto rows 0 to 7, the same value
										// as contatoresuoni on this path.
										switch(contatoreLinee){
											case 8: nrotext=0;  break;
											case 9: nrotext=1;  break;
											case 10: nrotext=2;  break;
											case 11: nrotext=3;  break;
											case 12: nrotext=4;  break;
											case 13: nrotext=5;  break;
											case 14: nrotext=6;  break;
											case 15: nrotext=7;  break;
											default: break;
										}
										String risult = tv[nrotext].getText().toString();
										int resId=getResources().getIdentifier("raw/" + risult, null, getPackageName());
										channel[contatoresuoni]=sp.load(getBaseContext(), resId, 1);
										suonicaricati[contatoresuoni]=resId;
									}
									contatoresuoni++;
								}
								if(contatoreLinee==16){
									bpm=Integer.parseInt(line);
									tvbpm.setText(Integer.toString(bpm));
								}
								if(contatoreLinee==17){
									rimanda=Integer.parseInt(line);
								}
								// Counters 18 to 41 span 24 lines. Each pass reads three lines and
								// adds 2, so with the loop increment the counter visits 18, 21, …
								// 39, which is eight rows, and then lands on 42.
								if(contatoreLinee>17 && contatoreLinee<42){
									// three lines per channel: volsx, voldx, rate
									volsx[contatorevol]=Float.parseFloat(line);
									line = br.readLine();
									voldx[contatorevol]=Float.parseFloat(line);
									line = br.readLine();
									rate[contatorevol]=Float.parseFloat(line);
									contatorevol++;
									contatoreLinee+=2;
								}else{
									if(contatoreLinee>41){
										// In the old format every remaining line is an index into
										// images of a cell to switch on.
										if(nuovo==false && line!= null){
											images[Integer.parseInt(line)].setBackground(attivato);
										}

									}
								}
								if(contatoreLinee>41 && nuovo==true){
									int k;
									boolean[] argomento = new boolean[128];
									int recuperonroriq=Integer.parseInt(line);
									for (int z=0;z<recuperonroriq;z++){
										riquadri.add(new riquadro());
										for(k=0;k<128;k++){
											if(Integer.parseInt(br.readLine())==1){
												argomento[k]= true;
											}else{
												argomento[k]= false;
											}
										}
										riquadri.get(z).carica(argomento);
										riquadri.get(z).salva();
									}
									riquadrocorrente=0;
									riquadri.get(riquadrocorrente).carica();
									finitodicaricare=true;
								}
								contatoreLinee++;
							}
							in.close();
							br.close();

							// An old-format file set its cells straight on the grid, so salva
							// stores them into its single screen.
							if(nuovo==false){
								riquadrocorrente=0;
								riquadri.get(riquadrocorrente).salva();
							}

						} catch (Exception e) {
							if(riquadri.isEmpty()){
								riquadri.add(new riquadro());
							}
							riquadrocorrente=0;
							riquadri.get(riquadrocorrente).carica();
							Toast.makeText(getApplicationContext(), "An issue occured while loading file", Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}else{
						Toast  toast = Toast.makeText(getApplicationContext(), projectFile.toString()+" is not a valid project folder", Toast.LENGTH_LONG);
						toast.show();
					}
				}
				tvriq.setText(Integer.toString(riquadrocorrente+1)+"/"+Integer.toString(riquadri.size()));
			}
		});
		// The dialog is created rather than shown straight from the builder, so its list view can
		// be reached in onShow to attach the long-press listener.
		final AlertDialog ad = builder.create();
		ad.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				ListView lv = ad.getListView();
				lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										String filename2="beatmachine/"+mFileList[position]+"/";
										File projectDir2 = new File(Environment.getExternalStorageDirectory(),filename2);
										if (!projectDir2.exists()) {
											Toast toast = Toast.makeText(getApplicationContext(), "Project doesn't exists", Toast.LENGTH_LONG);
											toast.show();
										}else{
											// Files are deleted before the folder because
											// File.delete removes only empty directories. The
											// chooser is then closed because mFileList no longer
											// matches the disk.
											String[] children = projectDir2.list();
											for (int i = 0; i < children.length; i++) {
												new File(projectDir2, children[i]).delete();
											}
											projectDir2.delete();
											Toast toast = Toast.makeText(getApplicationContext(), "Project deleted", Toast.LENGTH_LONG);
											toast.show();
											ad.cancel();
										}
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										break;
								}
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("Do you want to delete this project?").setPositiveButton("Yes", dialogClickListener)
								.setNegativeButton("No", dialogClickListener).show();
						return true;
					}
				});
			}
		});
		ad.show();

	}
	/**
	 * With one screen, only the grid is cleared and the playhead restarted. With more screens a
	 * dialog offers This, which removes the current screen after loading a neighbour, and All,
	 * which replaces the list with one new screen and restarts at position 1.
	 */
	private void reset(){
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
					case AlertDialog.BUTTON_NEGATIVE:
						riquadri.clear();
						riquadri.add(new riquadro());
						riquadrocorrente=0;
						tvriq.setText(Integer.toString(riquadrocorrente+1)+"/"+Integer.toString(riquadri.size()));
						beat = 0;
						startTime = System.currentTimeMillis();
						break;

					case AlertDialog.BUTTON_POSITIVE:
						beat = 0;
						startTime = System.currentTimeMillis();
						// On the first screen the next one is loaded and index 0 removed, so it
						// shifts into place and the index stays 0: with 3 screens the label
						// becomes 1/2. Elsewhere the previous screen is loaded and becomes
						// current.
						if(riquadrocorrente==0){
							riquadri.get(riquadrocorrente+1).carica();
							riquadri.remove(riquadrocorrente);
						}else{
							riquadri.get(riquadrocorrente-1).carica();
							riquadri.remove(riquadrocorrente);
							riquadrocorrente--;
						}
						tvriq.setText(Integer.toString(riquadrocorrente+1)+"/"+Integer.toString(riquadri.size()));
						break;
				}
			}
		};
		if(riquadri.size()>1){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Delete only this screen or all?").setPositiveButton("This", dialogClickListener)
					.setNegativeButton("All", dialogClickListener).show();
		}else{
			beat = 0;
			startTime = System.currentTimeMillis();
			int  h;
			for(h=0;h<128;h++){//abbasso e deseleziono tutto
				images[h].setBackground(disattivato);
				images[h].setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.action_loop:
				// Toggles whether the runnable stays on the current screen at each 16-step wrap.
				if(loop){
					loop=false;
					Toast toast = Toast.makeText(getApplicationContext(), "Loop canceled on this screen", Toast.LENGTH_LONG);
					toast.show();
				}else{
					loop=true;
					Toast toast = Toast.makeText(getApplicationContext(), "Loop activated on this screen", Toast.LENGTH_LONG);
					toast.show();
				}
				break;
			case R.id.action_reset:
				reset();
				break;
			case R.id.action_tempo:
				show();
				break;
			case R.id.action_open:
				// Playback is stopped before opening because loading rewrites the grid, the
				// screens and beat.
				play.setText("Play");
				timerHandler.removeCallbacks(timerRunnable);
				prendifile();
				break;
			case R.id.action_save:
				salvafile(false);
				break;
			case R.id.action_export:
				// Runs the save dialog with its export titles, then shows a message whose Ok opens
				// a store page through a market: URI and falls back to the web address when no app
				// handles it.
				salvafile(true);
				AlertDialog.Builder messaggio = new AlertDialog.Builder(this);
				messaggio.setMessage("MP3 export is available in PRO version.");
				messaggio.setTitle("MP3 export");
				messaggio.setCancelable(true);
				messaggio.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								final Uri uri = Uri.parse("market://details?id=com.eltavan.beatboxpro");
								Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
								int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
										Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
										Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
								goToMarket.addFlags(flags);

								try {
									startActivity(goToMarket);
								} catch (ActivityNotFoundException e) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.eltavan.beatboxpro")));
								}
							}
						});
				AlertDialog alert = messaggio.create();
				alert.show();
				if(salvatook){

				}
				break;
			case R.id.action_love:
				// Same store-link pattern as above, aimed at this app's own package name.
				final Uri uri2 = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
				Intent goToMarket2 = new Intent(Intent.ACTION_VIEW, uri2);
				int flags2 = Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
				goToMarket2.addFlags(flags2);

				try {
					startActivity(goToMarket2);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
				}
				break;
			case R.id.action_pallelinee:
				final Uri uri3 = Uri.parse("market://details?id=com.eltavan.pallelinee");
				Intent goToMarket3 = new Intent(Intent.ACTION_VIEW, uri3);
				int flags3 = Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
				goToMarket3.addFlags(flags3);

				try {
					startActivity(goToMarket3);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.eltavan.pallelinee")));
				}
				break;
			case R.id.action_tutorial:
				// Opens the tutorial activity; no result is expected.
				Intent i = new Intent(this,tutorial.class );
				startActivity(i);
				break;
			default:
				handled = super.onOptionsItemSelected(item);

		}
		return handled;
	}

	/**
	 * Required by NumberPicker.OnValueChangeListener; the tempo is read only when the dialog
	 * button is pressed.
	 */
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	}
	/**
	 * Shows a tempo picker limited to 60–150 bpm, which starts at the current bpm and wraps at
	 * both ends.
	 */
	public void show(){
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog);
		Button b1 = d.findViewById(R.id.button1);
		final NumberPicker np = d.findViewById(R.id.numberPicker1);
		np.setMaxValue(150);
		np.setMinValue(60);
		np.setValue(bpm);
		np.setWrapSelectorWheel(true);
		np.setOnValueChangedListener(this);
		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bpm=np.getValue();
				tvbpm.setText(Integer.toString(bpm));
				// Milliseconds per step at four steps per beat: (60/bpm)/0.004 equals 15000/bpm,
				// so 60 bpm gives 250, 120 gives 125 and 150 gives 100.
				rimanda=Math.round(60/(float)bpm/0.004f);
				d.dismiss();
			}
		});
		d.show();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For both requests, result code 1000 leaves everything unchanged. For 1234, code 500
		// means a recording at the row's external path; any other code indexes suoni, with its
		// label at suonitxt one past it. A new sample resets volume and rate to 1.0.
		if (requestCode == 1234 && resultCode != 1000) {
			if (resultCode == 500){
				tv[chisono].setText("User sound");
				mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
				mFileName += "/audiorecordtest"+chisono+".3gp";
				channel[chisono]=sp.load(mFileName, 1);
				suonicaricati[chisono]=500;
			}else{
				channel[chisono] = sp.load(getBaseContext(),suoni[resultCode], 1);
				suonicaricati[chisono]=suoni[resultCode];
				tv[chisono].setText(suonitxt[resultCode+1]);
			}
			volsx[chisono]=1.0f;
			voldx[chisono]=1.0f;
			rate[chisono]=1.0f;
		}
		// For 5678, the returned extras replace the row's left and right volume and its rate.
		if (requestCode == 5678 && resultCode != 1000) {
			Bundle b = data.getExtras();
			voldx[chisono]=b.getFloat("voldx");
			volsx[chisono]=b.getFloat("volsx");
			rate[chisono]=b.getFloat("rate");
		}

	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Stores labels, sample codes, copies of the per-row arrays, tempo, screens and position.
		// riquadri must hold Parcelable items to go in as a parcelable list.
		String[] scritte=new String[8];
		super.onSaveInstanceState(savedInstanceState);
		int k;
		for(k=0;k<8;k++){
			scritte[k]=tv[k].getText().toString();
		}
		savedInstanceState.putStringArray("scritte", scritte);
		savedInstanceState.putIntArray("suonicaricati", suonicaricati);
		savedInstanceState.putFloatArray("voldx", voldx.clone());
		savedInstanceState.putFloatArray("volsx", volsx.clone());
		savedInstanceState.putFloatArray("rate", rate.clone());
		savedInstanceState.putInt("bpm", bpm);
		savedInstanceState.putInt("rimanda", rimanda);
		// Saves the on-grid screen first so unsaved grid edits are included.
		riquadri.get(riquadrocorrente).salva();
		savedInstanceState.putParcelableArrayList("riquadri", riquadri);
		savedInstanceState.putInt("riquadrocorrente",riquadrocorrente);
		savedInstanceState.putBoolean("loop1", loop);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reloads every row's sample into the SoundPool created by onCreate, because channel ids
		// belong to the pool that issued them.
		suonicaricati=savedInstanceState.getIntArray("suonicaricati");
		voldx=savedInstanceState.getFloatArray("voldx");
		volsx=savedInstanceState.getFloatArray("volsx");
		rate=savedInstanceState.getFloatArray("rate");
		int i;
		for (i=0;i<8;i++){
			if(suonicaricati[i]==500){
				mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
				mFileName += "/audiorecordtest"+i+".3gp";
				channel[i]=sp.load(mFileName, 1);
			}else{
				channel[i]=sp.load(getBaseContext(), suonicaricati[i], 1);
			}
		}
		String[] scritte=savedInstanceState.getStringArray("scritte");
		int k;
		for(k=0;k<8;k++){
			tv[k].setText(scritte[k]);
		}
		bpm=savedInstanceState.getInt("bpm");
		rimanda=savedInstanceState.getInt("rimanda");
		tvbpm.setText(Integer.toString(bpm));
		riquadri=savedInstanceState.getParcelableArrayList("riquadri");
		riquadrocorrente=savedInstanceState.getInt("riquadrocorrente");
		// Loads the saved current screen onto the grid, which onCreate left without a pattern.
		riquadri.get(riquadrocorrente).carica();
		tvriq.setText(Integer.toString(riquadrocorrente+1)+"/"+Integer.toString(riquadri.size()));
		loop = savedInstanceState.getBoolean("loop1");

	}
	@Override
	protected void onStop() {
		// Stops the step runnable and resets the button label, so a return to the activity starts
		// stopped.
		if (timerHandler != null)
			timerHandler.removeCallbacks(timerRunnable);
		if (play != null)
			play.setText("Play");
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Frees the SoundPool's loaded samples; after this the channel ids are no longer valid.
		sp.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The first press deletes the eight temporary recordings from external storage and shows
		// an ad instead of leaving. fine is set only here, so any later press goes back. Saved
		// projects keep their own copies made by scrivifile.
		if(fine==false){
			fine=true;
			for (int z=0;z<8;z++) {
				mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
				mFileName += "/audiorecordtest"+z+".3gp";
				try {
					File file = new File(mFileName);
					file.delete();
				}catch (Throwable e) {}
			}
			AdBuddiz.showAd(this);
		}else{
			super.onBackPressed();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops playback while the activity is not in the foreground; the button label is reset
		// later, in onStop.
		timerHandler.removeCallbacks(timerRunnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Before Eclair the framework has no onBackPressed callback, so an unrepeated back key
		// press is routed to it here before the default handling.
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR)
				&& (keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

}
