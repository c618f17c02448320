/*
 * Text view that applies one of four bundled Open Sans typefaces chosen by an integer custom
 * attribute. The attribute-taking constructors read it in parseAttributes and pass it to the
 * static setTypeFace, which works on any TextView. The plain constructor keeps the default
 * typeface, and in the layout editor the attribute step is skipped.
 */
package org.dorronia.eric.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelnelio.wtf2015.R;

public class CustomTextView extends TextView {

	/**
	 * These codes match the attribute's integer values; setTypeFace treats 0 and any unknown value
	 * alike, as bold.
	 */
	private static final int open_sans_bold = 0;
	private static final int open_sans_italic = 1;
	private static final int open_sans_regular =2;
	private static final int open_sans_light =3;
	
	public CustomTextView(Context context) {
		
		super(context);

	}
	
	public CustomTextView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		if(!isInEditMode()){			
			parseAttributes(context, attrs);
		}
	}
	
	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		if(!isInEditMode()){			
			parseAttributes(context, attrs);
		}
	}	
	
	
	private void parseAttributes(Context context, AttributeSet attrs) {
		//Reads the custom font attribute and applies the matching typeface.
		
		TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.customFonts);
		
		// Index 0 is the first attribute of the customFonts styleable; when the attribute is
		// absent the value is 0, which gives bold.
		int font_declared = values.getInt(0, open_sans_bold); // Default Font
		
		// Recycling is safe here because the value has already been copied into font_declared.
		values.recycle();
		setTypeFace(getContext(),this,font_declared);
	}

	/**
	 * Each call loads the font file from assets again and builds a new Typeface from it.
	 */
	public static void setTypeFace(Context context, TextView tv, int font){
		
		switch (font) {
		case open_sans_italic:
			Typeface italic = Typeface.createFromAsset(context.getAssets(), "fonts/opensans_italic.ttf");
			tv.setTypeface(italic);
			break;
		case open_sans_regular:
			Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/opensans_regular.ttf");
			tv.setTypeface(regular);
			break;
			
		case open_sans_light:
			Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/opensans_light.ttf");
			tv.setTypeface(light);
			break;
		// Reached for 0 (open_sans_bold) and for any value outside 1 to 3.
		default:
			Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/opensans_bold.ttf");
			tv.setTypeface(bold);
			break;
		}
		
		
	}


}
