/*
 * Returns one of four bundled Gotham typefaces by type code. Each font is loaded from assets on
 * its first request and cached in a static field, so later calls reuse the same Typeface object.
 */
package com.pelnelio.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontHelper
{

	public static final int GOTHAM_BOLD = 1;
	public static final int GOTHAM_MEDIUM = 2;
	public static final int GOTHAM_BOOK = 3;
	public static final int GOTHAM_LIGHT = 4;

	private static Typeface sGothamBold;
	private static Typeface sGothamMedium;
	private static Typeface sGothamBook;
	private static Typeface sGothamLight;

	public final static Typeface getFont(int type, Context ctx)
	{
		// Any code other than 1 to 4 matches no case, so the method returns null.
		Typeface typeface = null;
		switch (type)
		{
		case GOTHAM_BOLD:
		{
			if (sGothamBold == null)
			{
				sGothamBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Gotham-Bold.otf");
			}
			typeface = sGothamBold;
			break;
		}
		case GOTHAM_MEDIUM:
		{
			if (sGothamMedium == null)
			{
				sGothamMedium = Typeface.createFromAsset(ctx.getAssets(), "fonts/Gotham-Medium.otf");
			}
			typeface = sGothamMedium;
			break;
		}
		case GOTHAM_BOOK:
		{
			if (sGothamBook == null)
			{
				sGothamBook = Typeface.createFromAsset(ctx.getAssets(), "fonts/Gotham-Book.otf");
			}
			typeface = sGothamBook;
			break;
		}
		case GOTHAM_LIGHT:
		{
			if (sGothamLight == null)
			{
				sGothamLight = Typeface.createFromAsset(ctx.getAssets(), "fonts/Gotham-Light.otf");
			}
			typeface = sGothamLight;
			break;
		}
		}
		return typeface;
	}
}
