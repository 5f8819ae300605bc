/*
 * Answers the system search box with a suggestion when the typed query occurs anywhere in the
 * records of the InfoClass table chosen by the "galeria" preference. query matches the URI and
 * builds a case-insensitive pattern that skips text inside HTML tags and accepts Polish
 * diacritics. It then checks each record's field 0 and the text asset named in field 4, from this
 * app or from another package. It returns a one-row cursor at the first hit and an empty cursor
 * otherwise; insert, update and delete are not supported.
 */
package com.bravono.historia.polska;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SearchProvider extends ContentProvider {
	public static final String AUTHORITY = "com.bravono.historia.polska.SearchProvider";
	private static final int SHORTCUT_REFRESH = 0;
	private static final int SEARCH_SUGGEST = 1;

	private static final String[] COLUMN_NAMES = {
		BaseColumns._ID,
		SearchManager.SUGGEST_COLUMN_TEXT_1,
		SearchManager.SUGGEST_COLUMN_TEXT_2,
		SearchManager.SUGGEST_COLUMN_INTENT_DATA,
		SearchManager.SUGGEST_COLUMN_SHORTCUT_ID
	};

	private static UriMatcher uriMatcher = buildUriMatcher();

	/**
	 * Each path is registered with and without a trailing segment, since the search framework
	 * appends the typed query to the suggest path.
	 */
	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// to get suggestions...
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY,
			SEARCH_SUGGEST);
		matcher.addURI(AUTHORITY,
			SearchManager.SUGGEST_URI_PATH_QUERY + "/*",
			SEARCH_SUGGEST);
		// to get shortcut details...
		matcher.addURI(AUTHORITY,
			SearchManager.SUGGEST_URI_PATH_SHORTCUT,
			SHORTCUT_REFRESH);
		matcher.addURI(AUTHORITY,
			SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*",
			SHORTCUT_REFRESH);
		return matcher;
	}

	@Override
	public boolean onCreate() {
		return (true);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		switch (uriMatcher.match(uri))
		{
		case SEARCH_SUGGEST:
		case SHORTCUT_REFRESH:
			// A path of exactly "/search_suggest_query/" carries an empty query and falls through
			// to the empty cursor.
			if (!(uri.getPath().equals("/search_suggest_query/"))){
				// The lowercased copy is only checked for emptiness. The pattern is built from the
				// raw segment, and its (?i: group makes matching case-insensitive anyway.
				String searchString = uri.getLastPathSegment().toLowerCase();
				if (searchString != null && searchString.length() != 0) {

					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
					InfoClass info=new InfoClass();

					// pattern outside of HTML tags, accepting Polish diacritics for plain letters
					String tosearch="(?![^<]+>)((?i:\\Q"+
                 		uri.getLastPathSegment().replace("\\E", "\\E\\\\E\\Q")
						.replace("a","\\E[aąĄ]\\Q")
						.replace("c","\\E[cćĆ]\\Q")
						.replace("e","\\E[eęĘ]\\Q")
						.replace("l","\\E[lłŁ]\\Q")
						.replace("n","\\E[nńŃ]\\Q")
						.replace("o","\\E[oóÓ]\\Q")
						.replace("s","\\E[sśŚ]\\Q")
						.replace("z","\\E[zźżŻŹ]\\Q")+
                     "\\E))";
					
					StringBuilder stringBuilder=new StringBuilder();
					// Assets are read in chunks of 20,000 chars into one StringBuilder, which is
					// cleared before each file.
					char[] chars = new char[20000];
					int numRead;

			    	Context friendContext=null;
			    	// The other package counts only when its marker asset opens. Otherwise
			    	// friendContext stays null and records stored there are skipped.
			    	try { 
			    	friendContext = getContext().createPackageContext(
			    			"com.bravono.historia.polska.dodatek",
			    			Context.CONTEXT_IGNORE_SECURITY);
			    		InputStream is = friendContext.getAssets().open(getContext().getString(R.string.wersjadodatku));
			    		is.close();
			    	}
			    	catch (Exception e) {friendContext=null;}

					
					// The preference value, "1" by default, is parsed as the table index; each
					// record spans five strings.
					for(int i=0; i<info.info[Integer.valueOf(sp.getString("galeria","1"))].length/5; i++) {
						// replaceFirst leaves "<mark>" only where the pattern found a match, so
						// contains tests for at least one hit. A hit in field 0 returns before any
						// asset is read.
						if (info.info[Integer.valueOf(sp.getString("galeria", "1"))][i * 5].replaceFirst(tosearch, "<mark>").contains("<mark>")) 
						{
							// The intent data is the query itself, and the suggestion is not
							// kept as a shortcut.
							Object[] rowObject = new Object[] {
								String.valueOf(3),
								"Informacje i opisy",
								"Znaleziono co najmniej raz "+uri.getLastPathSegment(),
								uri.getLastPathSegment(),
								SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
							};
							// Every hit builds the same single row, so the suggestion only says
							// that the query occurs, not in which record.
							MatrixCursor cursor2 = new MatrixCursor(COLUMN_NAMES);
							cursor2.addRow(rowObject);
							return cursor2;
						}
						else
						if (info.info[Integer.valueOf(sp.getString("galeria", "1"))][i * 5 + 4].substring(0,1).equals("3")||
							info.info[Integer.valueOf(sp.getString("galeria", "1"))][i * 5 + 4].substring(0,1).equals("4"))
						{
					    	if (friendContext!=null)
					    	{						
								try {											
									InputStream is = friendContext.getAssets().open(info.info[Integer.valueOf(sp.getString("galeria", "1"))][i * 5 + 4]);
									InputStreamReader streamReader = new InputStreamReader(is);

									stringBuilder.delete(0,stringBuilder.length());
									while ((numRead = streamReader.read(chars, 0,
											chars.length)) >= 0) {
										stringBuilder.append(chars, 0, numRead);
									}
	
									is.close();
										
									if (stringBuilder.toString().replaceFirst(tosearch, "<mark>").contains("<mark>")) 
									{
										Object[] rowObject = new Object[] {
											String.valueOf(3),
											"Informacje i opisy",
											"Znaleziono co najmniej raz "+uri.getLastPathSegment(),
											uri.getLastPathSegment(),
											SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
										};
										MatrixCursor cursor2 = new MatrixCursor(COLUMN_NAMES);
										cursor2.addRow(rowObject);
										return cursor2;
									}
								}
								catch (IOException e) {
									// a read error is reported as a match
									Object[] rowObject = new Object[] {
										String.valueOf(3),
										"Informacje i opisy",
										"Znaleziono co najmniej raz "+uri.getLastPathSegment(),
										uri.getLastPathSegment(),
										SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
									};
									MatrixCursor cursor2 = new MatrixCursor(COLUMN_NAMES);
									cursor2.addRow(rowObject);
									return cursor2;
								}
							}
						}
						else
						{
							try {
								InputStream is = getContext().getAssets().open(info.info[Integer.valueOf(sp.getString("galeria", "1"))][i * 5 + 4]);
								InputStreamReader streamReader = new InputStreamReader(is);
								stringBuilder.delete(0,stringBuilder.length());
	
								while((numRead = streamReader.read(chars, 0,chars.length)) >= 0) {stringBuilder.append(chars, 0, numRead);}
								is.close();
									
								if (stringBuilder.toString().replaceFirst(tosearch, "<mark>").contains("<mark>")) 
								{
									Object[] rowObject = new Object[] {
										String.valueOf(3),
										"Informacje i opisy",
										"Znaleziono co najmniej raz "+uri.getLastPathSegment(),
										uri.getLastPathSegment(),
										SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
									};
									MatrixCursor cursor2 = new MatrixCursor(COLUMN_NAMES);
									cursor2.addRow(rowObject);
									return cursor2;
								}
							}
							catch (IOException e) {
								// a read error is reported as a match
								Object[] rowObject = new Object[] {
									String.valueOf(3),
									"Informacje i opisy",
									"Znaleziono co najmniej raz "+uri.getLastPathSegment(),
									uri.getLastPathSegment(),
									SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
								};
								MatrixCursor cursor2 = new MatrixCursor(COLUMN_NAMES);
								cursor2.addRow(rowObject);
								return cursor2;
							}
						}
					}
				}
			}
			// An empty query, or a query with no hit in any record, gives a cursor that has the
			// columns and no rows.
			cursor = new MatrixCursor(COLUMN_NAMES);
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return cursor;
	}

	// other methods just to satisfy the abstractness of ContentProvider

	@Override
	public String getType(Uri uri) {
		// Uses the same matcher as query, so each of the two URI groups gets its own suggestion or
		// shortcut MIME type.
		switch (uriMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			return (SearchManager.SUGGEST_MIME_TYPE);
		case SHORTCUT_REFRESH:
			return (SearchManager.SHORTCUT_MIME_TYPE);
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

}
