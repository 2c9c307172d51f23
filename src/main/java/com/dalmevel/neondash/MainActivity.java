/*
 * Android activity that hosts the libGDX game. It keeps the screen on and configures the backend,
 * then builds the Google sign-in and score helpers before starting NeonDashMain, so both exist
 * when the game starts. It also turns volume keys into UIInput flags and passes resolution results
 * to GoogleApi.
 */
package com.dalmevel.neondash;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class MainActivity extends AndroidApplication {
	GoogleApi googleApi;
	ScoreHandler scoreHandler;
	/**
	 * While false, volume presses fall through to the system; while true, onKeyDown consumes them
	 * as fire input.
	 */
	boolean interceptVolume = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useGL20 = true;							//use OpenGL 2.0
        cfg.hideStatusBar = true;					//disable notification bar
        cfg.useAccelerometer = false;				//don't read accelerometer (for efficiency)
        cfg.hideStatusBar = true;
        cfg.useCompass = false;						//disable compass (for efficiency)		
		
        googleApi = new GoogleApi(this);
        scoreHandler = new ScoreHandler(this);
        
		initialize(new NeonDashMain(new AndroidHandler(this)), cfg);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean res = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && interceptVolume) {
	        UIInput.volDownPressed = true;
	    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && interceptVolume) {
	    	UIInput.volUpPressed = true;
	    } else{
	        res = super.onKeyDown(keyCode, event);
	    }
		return res;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		boolean res = true;
		// Releases clear the flags whatever interceptVolume is, so a flag set before interception
		// was switched off is not left stuck; other keys report unhandled.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
	        UIInput.volDownPressed = false;
	    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
	        UIInput.volUpPressed = false;
	    } else{
	        res = false;
	    }
		return res;
	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the sign-in resolution code is handled; other results are dropped.
        if(requestCode == GoogleApi.resolveRequest){
        	googleApi.onActivityResult(resultCode);
        }
    }
}
