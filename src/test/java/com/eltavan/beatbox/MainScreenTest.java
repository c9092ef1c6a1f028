/*
 * Drives the main screen through its views and menu. It checks the grid, the screen counter, the
 * tempo, the sounds played and the screens started. Each test begins from AppTestBase's fresh
 * start. Timing checks step the looper by hand in step delays: 250 ms at 60 bpm, 125 at 120 and
 * 167 at 90.
 */
package com.eltavan.beatbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

public class MainScreenTest extends AppTestBase {

	@Test
	public void startsOnOneBlankScreen() {
		assertEquals("BEAT MACHINE", main.getSupportActionBar().getTitle());
		// The startMain samples by file name, in row order.
		String[] labels = {"kick11", "bass11", "hihat", "perc1", "shake", "snare", "sound", "clap2"};
		for (int r = 0; r < 8; r++) {
			assertEquals(labels[r], main.tv[r].getText().toString());
		}
		assertEquals(0, cellsOn());
		assertEquals("60", main.tvbpm.getText().toString());
		assertEquals("1/1", screen());
		assertEquals("yes", QuagmireActivity.possibletowrite);
	}

	@Test
	public void clickSwitchesACellOnAndOff() {
		cell(3, 7).performClick();
		assertTrue(on(3, 7));
		assertEquals(1, cellsOn());
		cell(3, 7).performClick();
		assertFalse(on(3, 7));
	}

	@Test
	public void playPlaysTheRowsOnTheirStepsAndWalksTheScreens() {
		cell(0, 0).performClick();
		cell(2, 1).performClick();
		main.play.performClick();
		// Step 0 plays as soon as pending work runs, with no wait of a step.
		idle(0);
		assertEquals("Stop", main.play.getText().toString());
		assertTrue(pool().wasResourcePlayed(R.raw.kick11));
		assertFalse(pool().wasResourcePlayed(R.raw.hihat));
		// The column of the playing step is hidden as a marker; row 5 is empty, yet its cell hides
		// too.
		assertEquals(View.INVISIBLE, cell(5, 0).getVisibility());
		idle(249);
		assertFalse(pool().wasResourcePlayed(R.raw.hihat));
		idle(1);
		// Step 1 plays exactly 250 ms after step 0, and not 1 ms sooner.
		assertTrue(pool().wasResourcePlayed(R.raw.hihat));
		assertEquals(View.VISIBLE, cell(5, 0).getVisibility());
		assertEquals(View.INVISIBLE, cell(5, 1).getVisibility());
		// No volume screen was used, so row 2 plays at volumes 1 and rate 1.
		assertEquals(new ShadowSoundPool.Playback(main.channel[2], 1, 1, 0, 0, 1),
				pool().getResourcePlaybacks(R.raw.hihat).get(0));

		main.play.performClick();
		assertEquals("Play", main.play.getText().toString());
		for (int h = 0; h < 128; h++) {
			assertEquals(View.VISIBLE, cell(h / 16, h % 16).getVisibility());
		}
		// After stop, no step is left pending: 5000 ms, twenty steps' worth, plays nothing.
		pool().clearPlayed();
		idle(5000);
		assertFalse(pool().wasResourcePlayed(R.raw.kick11));
	}

	@Test
	public void playGoesOnToTheNextScreenUnlessLooping() {
		cell(0, 0).performClick();
		main.newriquadro.performClick();
		main.play.performClick();
		idle(0);
		// Play starts on the shown second screen; 3749 ms covers steps 1 to 14 and 249 ms more.
		idle(15 * 250 - 1);
		assertEquals("2/2", screen());
		idle(1);
		// At 15 steps (3750 ms) the counter already shows screen 1, yet its kick on step 0 sounds
		// only at 16 steps (4000 ms).
		assertEquals("1/2", screen());
		assertTrue(on(0, 0));
		assertFalse(pool().wasResourcePlayed(R.raw.kick11));
		idle(250);
		assertTrue(pool().wasResourcePlayed(R.raw.kick11));
		idle(16 * 250);
		// Screen 1's steps fall at 4000 to 7750 ms, when the counter moves on again, so by 8000
		// the second screen is back, with (0,0) off.
		assertEquals("2/2", screen());
		assertFalse(on(0, 0));
		menu(R.id.action_loop);
		assertEquals("Loop activated on this screen", toast());
		// Three whole screens at 4000 ms each; with loop on, the counter never leaves the second.
		idle(3 * 16 * 250);
		assertEquals("2/2", screen());
	}

	@Test
	public void tempoSetsTheBpmAndTheStepDelay() {
		tempo(120);
		assertEquals("120", main.tvbpm.getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		cell(0, 0).performClick();
		cell(0, 1).performClick();
		main.play.performClick();
		idle(0);
		// At 120 bpm a step is 125 ms, so the second kick comes at 125 and not at 124.
		idle(124);
		assertEquals(1, pool().getResourcePlaybacks(R.raw.kick11).size());
		idle(1);
		assertEquals(2, pool().getResourcePlaybacks(R.raw.kick11).size());
	}

	@Test
	public void nextAddsAScreenAndPrevGoesBack() {
		cell(1, 2).performClick();
		main.antriquadro.performClick();
		// Prev on the first screen stays put.
		assertEquals("1/1", screen());
		main.newriquadro.performClick();
		assertEquals("2/2", screen());
		// The new screen starts empty, while the first keeps its cell.
		assertEquals(0, cellsOn());
		main.antriquadro.performClick();
		assertEquals("1/2", screen());
		assertTrue(on(1, 2));
		assertEquals(1, cellsOn());
	}

	@Test
	public void longPressOnNextCopiesTheScreen() {
		cell(1, 2).performClick();
		// From the last screen the copy is made at once, with no dialog.
		main.newriquadro.performLongClick();
		assertEquals("2/2", screen());
		assertTrue(on(1, 2));
		cell(4, 4).performClick();
		main.antriquadro.performClick();
		main.newriquadro.performLongClick();
		// Positive overwrites the following screen with this one, so the (4,4) cell is gone below.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2/2", screen());
		main.antriquadro.performClick();
		main.newriquadro.performClick();
		assertEquals(1, cellsOn());
		assertTrue(on(1, 2));
		main.antriquadro.performClick();
		main.newriquadro.performLongClick();
		// Negative adds one more copy instead, giving three screens and showing the last.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("3/3", screen());
		main.antriquadro.performClick();
		main.newriquadro.performClick();
		assertEquals(1, cellsOn());
		assertTrue(on(1, 2));
	}

	@Test
	public void resetClearsTheCellsOrDeletesScreens() {
		cell(0, 0).performClick();
		// With one screen, reset clears it without asking.
		menu(R.id.action_reset);
		assertEquals(0, cellsOn());
		// Screens 1 to 3 get (0,1), (0,2) and (0,3), and the test ends on the third.
		for (int s = 1; s < 4; s++) {
			cell(0, s).performClick();
			if (s < 3) main.newriquadro.performClick();
		}
		menu(R.id.action_reset);
		press(DialogInterface.BUTTON_POSITIVE);
		// Positive deletes the shown screen and shows the one before it.
		assertEquals("2/2", screen());
		assertTrue(on(0, 2));
		main.antriquadro.performClick();
		menu(R.id.action_reset);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1/1", screen());
		// Deleting screen 1 leaves screen 2, with its (0,2) cell, as the only screen.
		assertTrue(on(0, 2));
		assertEquals(1, cellsOn());
		main.newriquadro.performClick();
		menu(R.id.action_reset);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1/1", screen());
		// Negative keeps a single empty screen: screen 1's (0,2) cell is gone too.
		assertEquals(0, cellsOn());
	}

	@Test
	public void rateAndMoreAppsOpenTheMarket() {
		menu(R.id.action_love);
		assertEquals("market://details?id=com.eltavan.beatbox", nextIntent().getDataString());
		menu(R.id.action_pallelinee);
		assertEquals("market://details?id=com.eltavan.pallelinee", nextIntent().getDataString());
	}

	@Test
	public void tutorialShowsHowToUseTheApp() {
		menu(R.id.action_tutorial);
		tutorial help = Robolectric.buildActivity(tutorial.class, nextIntent()).setup().get();
		// Assumes the layout's root is a container whose first child holds the help text.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("Tap a cell"));
	}

	@Test
	public void rotationKeepsTheSong() {
		makeSong();
		menu(R.id.action_loop);

		// Recreate runs a rotation's destroy and create on the same controller, so main is read
		// from it again.
		controller.recreate();
		main = controller.get();
		assertEquals("2/2", screen());
		assertEquals(3, cellsOn());
		assertEquals("bass", main.tv[2].getText().toString());
		assertEquals("90", main.tvbpm.getText().toString());
		main.play.performClick();
		idle(0);
		assertSecondScreenPlayed();
		// At 90 bpm a step is 167 ms; 2671 ms is one step short of a whole screen.
		idle(167 * 16 - 1);
		assertEquals(1, pool().getResourcePlaybacks(R.raw.perc1).size());
		idle(1);
		assertEquals(2, pool().getResourcePlaybacks(R.raw.perc1).size());
		// The loop survived rotation: play came back to the second screen, not the first.
		assertEquals("2/2", screen());
	}

	@Test
	public void backDeletesTheRecordingsThenLeaves() throws Exception {
		for (int z = 0; z < 8; z++) {
			// The eight recordings, one per row, exist before back is pressed.
			assertTrue(storage("audiorecordtest" + z + ".3gp").createNewFile());
		}
		main.onBackPressed();
		// The first back only deletes them; the second leaves.
		assertFalse(main.isFinishing());
		for (int z = 0; z < 8; z++) {
			assertFalse(storage("audiorecordtest" + z + ".3gp").exists());
		}
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
