/*
 * Gives every Robolectric test a freshly started main screen and helpers that drive it as a user
 * would. startMain first writes back the static song settings that tests change, then builds the
 * activity, and every other helper reads or clicks through main, so startMain must run first.
 * Timed sequencer steps are reached only through idle. The pool, dialog and toast helpers read
 * what Robolectric's shadows recorded.
 */
package com.eltavan.beatbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.NumberPicker;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/** Starts the main screen from the app's default state; the static fields outlive one test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Kept so a test can recreate the activity; after recreate, main must be read again from it.
	 */
	ActivityController<QuagmireActivity> controller;
	QuagmireActivity main;

	@Before
	public void startMain() {
		// Puts rows 0 to 7 back on the samples whose names the main screen shows at start, since a
		// test that picks a sample writes into this array.
		QuagmireActivity.suonicaricati = new int[] {R.raw.kick11, R.raw.bass11, R.raw.hihat, R.raw.perc1,
				R.raw.shake, R.raw.snare, R.raw.sound, R.raw.clap2};
		// 250 ms a step at the starting 60 bpm; the timing asserts count in these steps.
		QuagmireActivity.rimanda = 250;
		// A recording test sets "no", which would otherwise carry into later tests.
		QuagmireActivity.possibletowrite = "yes";
		// Frames then take no time, so the main looper's clock moves only as a test idles it.
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		// setup runs create, start and resume, so the screen is laid out and clickable before any
		// test acts.
		controller = Robolectric.buildActivity(QuagmireActivity.class).setup();
		main = controller.get();
	}

	ImageView cell(int row, int step) {
		// Cells are stored row by row, 16 steps to a row: cell(3, 7) is imagesid[55].
		return main.findViewById(main.imagesid[row * 16 + step]);
	}

	boolean on(int row, int step) {
		// A cell counts as on only while its background is the very drawable held in attivato; an
		// equal copy would not count.
		return cell(row, step).getBackground() == QuagmireActivity.attivato;
	}

	int cellsOn() {
		int n = 0;
		// Walks all 8 × 16 cells of the screen now shown; other screens are not counted.
		for (int h = 0; h < 128; h++) {
			if (on(h / 16, h % 16)) n++;
		}
		return n;
	}

	String screen() {
		// The counter reads current over total, such as "1/2" on the first of two screens.
		return main.tvriq.getText().toString();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void menu(int id) {
		shadowOf(main).clickMenuItem(id);
		// Lets the work the menu item posted run before the test looks.
		idle(0);
	}

	void tempo(int bpm) {
		menu(R.id.action_tempo);
		Dialog tempo = ShadowDialog.getLatestDialog();
		((NumberPicker) tempo.findViewById(R.id.numberPicker1)).setValue(bpm);
		tempo.findViewById(R.id.button1).performClick();
	}

	/**
	 * Two screens, ending on the second: (0,0) on the first, (1,1), (2,0) and (3,0) on the second;
	 * row 2 on bass, row 3 at volumes 0.25 and 0.5 and rate 2; 90 bpm.
	 */
	void makeSong() {
		cell(0, 0).performClick();
		main.newriquadro.performClick();
		cell(1, 1).performClick();
		cell(2, 0).performClick();
		cell(3, 0).performClick();
		main.tv[2].performClick();
		// The list is answered with code 0 and no data; rotationKeepsTheSong then expects row 2
		// labelled bass.
		shadowOf(main).receiveResult(started().intent, 0, null);
		main.tv[3].performLongClick();
		// Right volume 0.5, left 0.25 and rate 2 for row 3, the numbers assertSecondScreenPlayed
		// expects.
		shadowOf(main).receiveResult(started().intent, 0,
				new Intent().putExtra("voldx", 0.5f).putExtra("volsx", 0.25f).putExtra("rate", 2f));
		tempo(90);
	}

	/** Checks that step 0 of the song's second screen has just played. */
	void assertSecondScreenPlayed() {
		assertTrue(pool().wasResourcePlayed(R.raw.bass));
		// Playback's fields are sound id, left volume, right volume, priority, loop and rate, so
		// this is perc1 at left 0.25, right 0.5 and rate 2.
		assertEquals(new ShadowSoundPool.Playback(main.channel[3], 0.25f, 0.5f, 0, 0, 2f),
				pool().getResourcePlaybacks(R.raw.perc1).get(0));
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int which) {
		dialog().getButton(which).performClick();
		idle(0);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	ShadowSoundPool pool() {
		return shadowOf(main.sp);
	}

	static File storage(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}

	/** Takes the activity that the main screen started for a result. */
	ShadowActivity.IntentForResult started() {
		// Each call takes the oldest request not yet taken, so a second call gives the next one.
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** Hands a child activity's result back to the main screen. */
	void handBack(ShadowActivity.IntentForResult request, android.app.Activity child) {
		ShadowActivity shadow = shadowOf(child);
		// Robolectric matches the request intent to its request code and calls the main screen's
		// onActivityResult with whatever code and intent the child set.
		shadowOf(main).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
	}

	Intent nextIntent() {
		return shadowOf(main).getNextStartedActivity();
	}
}
