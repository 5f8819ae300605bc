/*
 * Shows one page of a slider: the description text and the image of a single five-string record in
 * the array it was given. init packs the page index, the array and a search string into the
 * arguments, onCreate reads them back, and onCreateView fills the layout. When a search string is
 * set, every match in the text is highlighted. Images come from this app's assets or from another
 * package's assets, and landscape ones are turned a quarter turn when the "obroty" preference is
 * on. The root view is tagged with the index so MyViewPager can reach this page's image.
 */
package com.bravono.historia.polska;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;

public class ScreenSlidePageFragment extends Fragment {

	/**
	 * Page index; this page's record starts at fragVal * 5, with its text at +2 and its image
	 * asset path at +3.
	 */
	int fragVal;
	WebView webview;
	MyImageView icon;
	String[] info;
	ViewGroup rootView;
	TextView tx;
	String search;

	  /**
	   * Keeps the values in the arguments Bundle rather than in fields, since the framework
	   * restores arguments when it re-creates a fragment.
	   */
	  static ScreenSlidePageFragment init(int val, String[] info, String search) {
	    ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
	    Bundle args = new Bundle();
	    args.putInt("val", val);
	    args.putStringArray("info", info);
	    args.putString("search", search);
	    fragment.setArguments(args);	    
	    return fragment;
	  }
		@Override public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    // Without arguments the page falls back to index 1, with null info and search.
		    fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
		    info = getArguments() != null ? getArguments().getStringArray("info") : null;
		    search = getArguments() != null ? getArguments().getString("search") : null;
		  }
	  
	  
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(R.layout.page, container, false);
	    // MyViewPager looks up "myview" plus its current item, so this tag must use the same
	    // index.
	    rootView.setTag("myview" + fragVal);
	    
	    webview=rootView.findViewById(R.id.webView1);
	    tx=rootView.findViewById(R.id.textView1);
	    icon=rootView.findViewById(R.id.imageView1);	    
	    webview.setVisibility(View.GONE);
	    
	    if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("opisy", true))	    
	    {
	    	if (search.length()!=0)
	    	{
	    		// The text is set as spannable so that spans can be added below. In the pattern,
	    		// the search is quoted between \Q and \E, and the quote is closed and reopened
	    		// around each letter class. A \E typed by the user is rewritten so it stays
	    		// literal. The leading lookahead rejects matches that sit inside an HTML tag.
	    		tx.setText(info[fragVal * 5 + 2], TextView.BufferType.SPANNABLE);
	    		// mark the matches with <ins> tags, accepting Polish diacritics for plain letters
	    		String sstr = info[fragVal * 5 + 2].replaceAll(
	    				"(?![^<]+>)((?i:\\Q"+
	    				search.replace("\\E", "\\E\\\\E\\Q")
	    						.replace("a","\\E[aąĄ]\\Q")
	    						.replace("c","\\E[cćĆ]\\Q")
	    						.replace("e","\\E[eęĘ]\\Q")
	    						.replace("l","\\E[lłŁ]\\Q")
	    						.replace("n","\\E[nńŃ]\\Q")
	    						.replace("o","\\E[oóÓ]\\Q")
	    						.replace("s","\\E[sśŚ]\\Q")
	    						.replace("z","\\E[zźżŻŹ]\\Q")
                     +"\\E))",
                    "<ins>$1</ins>");
	    		Spannable spannable = (Spannable) tx.getText();
	    		// Each pass takes the first <ins> in the tagged copy. Its start, and the </ins>
	    		// index minus 5, are positions in the untagged text. Example: "abc" searched for
	    		// "b" gives "a<ins>b</ins>c". There i is 1 and </ins> is at 7, so e is 1 and the
	    		// span [1,2) covers "b".
	    		for (int i = sstr.indexOf("<ins>"); i!=-1; i=sstr.indexOf("<ins>")) {
	    		    int e = sstr.indexOf("</ins>") - 6;
	    		    spannable.setSpan(new ForegroundColorSpan(Color.BLACK), i, e+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		    spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), i, e+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		    spannable.setSpan(new UnderlineSpan(), i, e+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		    // Removing the first pair of tags after each match keeps the next pair's
	    		    // indices aligned with the untagged text.
	    		    sstr = sstr.replaceFirst("<ins>", "").replaceFirst("</ins>", "");
		    		}
	    	}
	    	else
	    	{	    		
	    		tx.setText(info[fragVal * 5 + 2], TextView.BufferType.NORMAL);
	    	}
	    }

	    Runtime.getRuntime().gc();	    
	    
	    if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("obroty", true))
	    {
	    		try{
		    	    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		    	    // The first decode only reads the dimensions, so the stream is opened again to
		    	    // get the pixels.
		    	    bmpFactoryOptions.inJustDecodeBounds = true;

		    	    // Paths starting with "3" or "4" are read from the assets of the
		    	    // com.bravono.historia.polska.dodatek package.
		    	    if (info[fragVal * 5 + 3].substring(0,1).equals("3")||(info[fragVal * 5 + 3].substring(0,1).equals("4")))
		    	    {
		    	    	// Opening the marker asset named by R.string.wersjadodatku checks that the
		    	    	// other package is present. If it is absent, if the image is missing, or
		    	    	// if the path is empty, the exception is swallowed and the image view
		    	    	// keeps its layout default.
		    	    	Context friendContext =
		    	    			getActivity().createPackageContext(
		    	    			"com.bravono.historia.polska.dodatek",
		    	    			Context.CONTEXT_IGNORE_SECURITY);
	    	    		InputStream is = friendContext.getAssets().open(getString(R.string.wersjadodatku));
	    	    		is.close();
		    	    	
		    	    	is = friendContext.getAssets().open(info[fragVal * 5 + 3]);
		    	    	BitmapFactory.decodeStream(is, null, bmpFactoryOptions);
		    	    	is.close();
		    	    
		    	    	int imageHeight = bmpFactoryOptions.outHeight;
		    	    	int imageWidth = bmpFactoryOptions.outWidth;
		    	    	
		    	    	// Example: an 800x600 asset has its height below its width, so it is
		    	    	// rotated 90 degrees into portrait; a 600x800 asset is shown as stored.
		    	    	if (imageHeight<imageWidth)
		    	    	{
		    	    		Matrix mtx = new Matrix();
		    	    		mtx.postRotate(90);
		    	    	
		    	    	is = friendContext.getAssets().open(info[fragVal * 5 + 3]);
		    	    	icon.setImageBitmap(Bitmap.createBitmap(new BitmapDrawable(null, is).getBitmap(), 0, 0,imageWidth,imageHeight, mtx, true));
		    	    	is.close();
		    	    
		    	    	}
		    	    	else
		    	    	{ 
		    	    		is = friendContext.getAssets().open(info[fragVal * 5 + 3]);
		    	    		icon.setImageDrawable(new BitmapDrawable(null, is));
		    	    		is.close();
		    	    	}
		    	    }
		    	    else
		    	    {
		    	    	InputStream is = getActivity().getAssets().open(info[fragVal * 5 + 3]);
		    	    	BitmapFactory.decodeStream(is, null, bmpFactoryOptions);
		    	    	is.close();
		    	    	 
		    	    	int imageHeight = bmpFactoryOptions.outHeight;
		    	    	int imageWidth = bmpFactoryOptions.outWidth;
		    	    	
		    	    	if (imageHeight<imageWidth)
		    	    	{
		    	    		Matrix mtx = new Matrix();
		    	    		mtx.postRotate(90);
		    	    	
		    	    	is = getActivity().getAssets().open(info[fragVal * 5 + 3]);
		    	    	icon.setImageBitmap(Bitmap.createBitmap(new BitmapDrawable(null, is).getBitmap(), 0, 0,imageWidth,imageHeight, mtx, true));
		    	    	is.close();
		    	    
		    	    	}
		    	    	else
		    	    	{
		    	    		is = getActivity().getAssets().open(info[fragVal * 5 + 3]);
		    	    		icon.setImageDrawable(new BitmapDrawable(null, is));
		    	    		is.close();
		    	    	}
		    	    }
		    	    }
		    	    catch (Exception e)
		    	    {
		    	    }
		}
		else 
		{
	    	    try{
		    	    // Without the rotation preference, images come from the same two sources and
		    	    // are shown as stored.
		    	    if (info[fragVal * 5 + 3].substring(0,1).equals("3")||(info[fragVal * 5 + 3].substring(0,1).equals("4")))
		    	    {
		    	    	Context friendContext =
		    	    			getActivity().createPackageContext(
		    	    			"com.bravono.historia.polska.dodatek",
		    	    			Context.CONTEXT_IGNORE_SECURITY);
	    	    		InputStream is = friendContext.getAssets().open(getString(R.string.wersjadodatku));
	    	    		is.close();
		    	    	
		    	    is = friendContext.getAssets().open(info[fragVal * 5 + 3]);
		    	    icon.setImageDrawable(new BitmapDrawable(null, is));
		    	    is.close();
		    	    
		    	    }
		    	    else
		    	    {
		    	    	InputStream is = getActivity().getAssets().open(info[fragVal * 5 + 3]);
		    	    	icon.setImageDrawable(new BitmapDrawable(null, is));
		    	    	is.close();
		    	    }
		    	    }
		    	    catch (Exception e)
		    	    {
		    	    }
		}	    
	    
	        return rootView;
	    }
	        
}
