package com.eltavan.beatbox;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable set of 128 on/off flags mirroring the backgrounds of QuagmireActivity.images, which
 * must hold at least 128 views.
 */
public class riquadro implements Parcelable {

	public boolean[] accesi = new boolean[128];

	public riquadro() {
		for (int h = 0; h < 128; h++) {
			accesi[h] = false;
			QuagmireActivity.images[h]
					.setBackground(QuagmireActivity.disattivato);
		}
	}

	// example constructor that takes a Parcel and gives you an object populated
	// with it's values
	private riquadro(Parcel in) {

		// Fills the existing 128-entry array; readBooleanArray throws if the parcel holds another
		// length. Nothing is repainted until carica() runs.
		in.readBooleanArray(accesi);
	}

	public void carica(Parcelable state) {

	}

	public void carica() {
		for (int h = 0; h < 128; h++) {
			if (accesi[h] == true) {
				QuagmireActivity.images[h]
						.setBackground(QuagmireActivity.attivato);
			} else {
				QuagmireActivity.images[h]
						.setBackground(QuagmireActivity.disattivato);
			}
		}
	}

	public void carica(boolean[] aggiungere) { // carica stato precedente
		for (int h = 0; h < 128; h++) {
			if (aggiungere[h] == true) {
				QuagmireActivity.images[h]
						.setBackground(QuagmireActivity.attivato);
			} else {
				QuagmireActivity.images[h]
						.setBackground(QuagmireActivity.disattivato);
			}
		}
	}

	public boolean[] getvalori() {
		boolean[] risultato = new boolean[128];
		for (int h = 0; h < 128; h++) {
			if (accesi[h] == true) {
				risultato[h] = true;
			} else {
				risultato[h] = false;
			}
		}
		return risultato;
	}

	public void salva() { // salva stato attuale immagini
		for (int h = 0; h < 128; h++) {
			// Backgrounds are compared by identity, so only the shared attivato object counts as
			// on.
			if (QuagmireActivity.images[h].getBackground() == QuagmireActivity.attivato) {
				accesi[h] = true;
			} else {
				accesi[h] = false;
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// write your object's data to the passed-in Parcel
	public void writeToParcel(Parcel out, int flags) {
		out.writeBooleanArray(accesi);
	}

	// this is used to regenerate your object. All Parcelables must have a
	// CREATOR that implements these two methods
	public static final Parcelable.Creator<riquadro> CREATOR = new Parcelable.Creator<riquadro>() {
		public riquadro createFromParcel(Parcel in) {
			return new riquadro(in);
		}

		public riquadro[] newArray(int size) {
			return new riquadro[size];
		}
	};

}
