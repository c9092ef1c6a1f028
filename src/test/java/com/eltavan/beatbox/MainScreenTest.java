package com.eltavan.beatbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

public class MainScreenTest extends AppTestBase {

	@Test
	public void startsOnOneBlankScreen() {
		assertEquals("BEAT MACHINE", main.getSupportActionBar().getTitle());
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
		idle(0);
		assertEquals("Stop", main.play.getText().toString());
		assertTrue(pool().wasResourcePlayed(R.raw.kick11));
		assertFalse(pool().wasResourcePlayed(R.raw.hihat));
		assertEquals(View.INVISIBLE, cell(5, 0).getVisibility());
		idle(249);
		assertFalse(pool().wasResourcePlayed(R.raw.hihat));
		idle(1);
		assertTrue(pool().wasResourcePlayed(R.raw.hihat));
		assertEquals(View.VISIBLE, cell(5, 0).getVisibility());
		assertEquals(View.INVISIBLE, cell(5, 1).getVisibility());
		assertEquals(new ShadowSoundPool.Playback(main.channel[2], 1, 1, 0, 0, 1),
				pool().getResourcePlaybacks(R.raw.hihat).get(0));

		main.play.performClick();
		assertEquals("Play", main.play.getText().toString());
		for (int h = 0; h < 128; h++) {
			assertEquals(View.VISIBLE, cell(h / 16, h % 16).getVisibility());
		}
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
		idle(15 * 250 - 1);
		assertEquals("2/2", screen());
		idle(1);
		assertEquals("1/2", screen());
		assertTrue(on(0, 0));
		assertFalse(pool().wasResourcePlayed(R.raw.kick11));
		idle(250);
		assertTrue(pool().wasResourcePlayed(R.raw.kick11));
		idle(16 * 250);
		assertEquals("2/2", screen());
		assertFalse(on(0, 0));
		menu(R.id.action_loop);
		assertEquals("Loop activated on this screen", toast());
		idle(3 * 16 * 250);
		assertEquals("2/2", screen());
	}

	@Test
	public void tempoSetsTheBpmAndTheStepDelay() {
		menu(R.id.action_tempo);
		android.app.Dialog tempo = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.NumberPicker) tempo.findViewById(R.id.numberPicker1)).setValue(120);
		tempo.findViewById(R.id.button1).performClick();
		assertEquals("120", main.tvbpm.getText().toString());
		assertFalse(tempo.isShowing());
		cell(0, 0).performClick();
		cell(0, 1).performClick();
		main.play.performClick();
		idle(0);
		idle(124);
		assertEquals(1, pool().getResourcePlaybacks(R.raw.kick11).size());
		idle(1);
		assertEquals(2, pool().getResourcePlaybacks(R.raw.kick11).size());
	}
}
