package com.bravono.historia.polska;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchProviderTest {

	static int suggestions(String query) {
		return RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://" + SearchProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + query),
				null, null, null, null).getCount();
	}

	@Test
	public void answersOneRowWhenTheGalleryHoldsTheQuery() {
		assertEquals(1, suggestions("koronacja"));
		// plain letters find Polish ones
		assertEquals(1, suggestions("chrzescijanstwa"));
	}

	@Test
	public void answersNothingForAnUnknownOrEmptyQuery() {
		assertEquals(0, suggestions("xyzzy"));
		assertEquals(0, suggestions(""));
	}

	@Test
	public void skipsTheAddOnTextsWithoutTheAddOn() {
		HistoriaPolskaActivityTest.settings().putString("galeria", "3").commit();
		assertEquals(0, suggestions("husarz"));
	}
}
