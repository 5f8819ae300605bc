package com.bravono.historia.polska;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings of R.xml.sett2: "galeria", "opisy", "obroty" and "notify".
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.sett2);
	}
}
