/*
 * Opens the sample list and the volume screen as the main screen does, runs them as real
 * activities from the captured intents, then hands their results back. Each test then checks the
 * row's label, sample, volumes or rate. openList and openVolumes store the request that handBack
 * needs, so a test opens a screen before handing back.
 */
package com.eltavan.beatbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The sample list with its recorder, and the volume and rate screen, as the main screen opens them. */
public class SampleTest extends AppTestBase {

	ShadowActivity.IntentForResult request;

	elenca openList(int row) {
		main.tv[row].performClick();
		request = started();
		// 1234 marks a sample-list request; openVolumes checks 5678 for the volume screen.
		assertEquals(1234, request.requestCode);
		return Robolectric.buildActivity(elenca.class, request.intent).setup().get();
	}

	static View row(elenca list, int position) {
		ListView rows = list.findViewById(R.id.listview);
		// Builds the row straight from the adapter with no recycled view, so it does not depend on
		// the list being laid out.
		return rows.getAdapter().getView(position, null, rows);
	}

	static String text(View row) {
		return ((TextView) row.findViewById(R.id.listitemtextview)).getText().toString();
	}

	void playStepZero(int row) {
		cell(row, 0).performClick();
		main.play.performClick();
		// Step 0 plays at once, so its playback is recorded without waiting.
		idle(0);
	}

	@Test
	public void chosenSampleBecomesTheRowsSound() {
		// Set before choosing; the playback asserted below expects volumes back at 1 once a sample
		// is chosen.
		QuagmireActivity.volsx[3] = 0.5f;
		elenca list = openList(3);
		// Row 0 is the record row and row 2 is bass1.
		assertEquals(182, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals("Record from MIC", text(row(list, 0)));
		View bass1 = row(list, 2);
		assertEquals("bass1", text(bass1));
		bass1.findViewById(R.id.imgplay).performClick();
		// The list's pool is told that bass1 finished loading, as a device would report it, before
		// the play is checked.
		shadowOf(list.sp1).notifyResourceLoaded(R.raw.bass1, true);
		assertTrue(shadowOf(list.sp1).wasResourcePlayed(R.raw.bass1));
		bass1.findViewById(R.id.imgtick).performClick();
		assertTrue(list.isFinishing());
		handBack(request, list);
		assertEquals("bass1", main.tv[3].getText().toString());
		// The row now holds the chosen sample's resource id, which playStepZero then plays.
		assertEquals(R.raw.bass1, QuagmireActivity.suonicaricati[3]);
		playStepZero(3);
		assertEquals(new ShadowSoundPool.Playback(main.channel[3], 1, 1, 0, 0, 1),
				pool().getResourcePlaybacks(R.raw.bass1).get(0));
	}

	@Test
	public void backInTheListLeavesTheRow() {
		elenca list = openList(3);
		// Back keeps the row's label and sound as they were.
		list.onBackPressed();
		handBack(request, list);
		assertEquals("perc1", main.tv[3].getText().toString());
		playStepZero(3);
		assertTrue(pool().wasResourcePlayed(R.raw.perc1));
	}

	@Test
	public void recordTakesTwoSecondsFromTheMicrophone() {
		elenca list = openList(5);
		View record = row(list, 0);
		record.findViewById(R.id.imgplay).performClick();
		assertEquals("Recording...", text(record));
		// The recorder is private to the list, so it is read by reflection.
		ShadowMediaRecorder mic = shadowOf((MediaRecorder) ReflectionHelpers.getField(list, "mRecorder"));
		assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
		String clip = storage("audiorecordtest5.3gp").getPath();
		// The clip path carries the row number: row 5 writes audiorecordtest5.3gp.
		assertEquals(clip, mic.getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
		// Recording stops and the recorder is released after 2000 ms.
		idle(2000);
		assertEquals("Recorded. Wait.", toast());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
		assertFalse(list.isFinishing());
		// One second later the list closes on its own.
		idle(1000);
		assertTrue(list.isFinishing());
		handBack(request, list);
		assertEquals("User sound", main.tv[5].getText().toString());
		playStepZero(5);
		// The row then plays the recorded file by its path rather than a resource.
		assertTrue(pool().wasPathPlayed(clip));
	}

	@Test
	public void recordNeedsWritableMemory() {
		QuagmireActivity.possibletowrite = "no";
		elenca list = openList(5);
		row(list, 0).findViewById(R.id.imgplay).performClick();
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Not possible to write"));
		// With memory marked unwritable no recorder is made, and after three seconds the list is
		// still open.
		assertNull(ReflectionHelpers.getField(list, "mRecorder"));
		idle(3000);
		assertFalse(list.isFinishing());
	}

	volumi openVolumes(int row) {
		main.tv[row].performLongClick();
		request = started();
		assertEquals(5678, request.requestCode);
		return Robolectric.buildActivity(volumi.class, request.intent).setup().get();
	}

	@Test
	public void volumesAndRateComeBackFromTheirScreen() {
		// Started first, to check that opening the volume screen stops play.
		main.play.performClick();
		volumi bars = openVolumes(1);
		assertEquals("Play", main.play.getText().toString());
		SeekBar right = bars.findViewById(R.id.sdx);
		// Progress is volume times 100, so volume 1 shows as 100; rate 1 shows as 5 on srate.
		assertEquals(100, right.getProgress());
		assertEquals(5, ((SeekBar) bars.findViewById(R.id.srate)).getProgress());
		right.setProgress(50);
		((SeekBar) bars.findViewById(R.id.ssx)).setProgress(30);
		((SeekBar) bars.findViewById(R.id.srate)).setProgress(10);
		bars.findViewById(R.id.ok).performClick();
		handBack(request, bars);
		playStepZero(1);
		assertEquals(new ShadowSoundPool.Playback(main.channel[1], 0.3f, 0.5f, 0, 0, 1.5f),
				pool().getResourcePlaybacks(R.raw.bass11).get(0));
	}

	@Test
	public void volumeResetGoesBackToOneAndCancelKeepsTheRow() {
		QuagmireActivity.voldx[1] = 0.2f;
		volumi bars = openVolumes(1);
		SeekBar right = bars.findViewById(R.id.sdx);
		// A volume of 0.2 shows as 20.
		assertEquals(20, right.getProgress());
		((SeekBar) bars.findViewById(R.id.srate)).setProgress(12);
		bars.findViewById(R.id.reset).performClick();
		assertEquals(100, right.getProgress());
		assertEquals(100, ((SeekBar) bars.findViewById(R.id.ssx)).getProgress());
		// Reset sets both volume bars to 100 and the rate bar to 5, before cancel.
		assertEquals(5, ((SeekBar) bars.findViewById(R.id.srate)).getProgress());
		bars.findViewById(R.id.cancel).performClick();
		handBack(request, bars);
		// After cancel the row keeps 0.2, so the reset on the bars never reached it.
		assertEquals(0.2f, QuagmireActivity.voldx[1], 0);
	}
}
