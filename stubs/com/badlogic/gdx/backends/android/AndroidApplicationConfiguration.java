/*
 * Plain stand-in of libGDX's Android backend (see README): the settings MainActivity gives
 * AndroidApplication.initialize. The stand-in reads none of them.
 */
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
	public boolean useGL20 = true;
	public boolean hideStatusBar = false;
	public boolean useAccelerometer = true;
	public boolean useCompass = true;
}
