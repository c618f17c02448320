package com.pelnelio.utils;

/**
 * Static flags read at build time; changing either requires a rebuild.
 */
public class Config {
	
	/** Set this line as TRUE for DEBUG Mode**/
	public static final Boolean DEBUG = false;
	
	/** Set this line as TRUE for Error Email Reporting**/
	public static final boolean CRASH_MAIL = true;
	
}
