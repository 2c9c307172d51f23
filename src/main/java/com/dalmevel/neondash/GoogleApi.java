/*
 * Runs Google Play Games sign-in and shows its state on the config panel button and in the
 * "signin" preference. The preference holds -1 when never set, 0 after a decline, sign-out or
 * failure, and 1 after a sign-in request from the config button or a successful sign-in.
 * Connection callbacks report success or failure, and one failure may start a resolution whose
 * result comes back through onActivityResult. onCreateConfig must run before question, because it
 * is the only place that assigns main and dialog.
 */
package com.dalmevel.neondash;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.dalmevel.neondash.ui.Button;
import com.dalmevel.neondash.ui.Component;
import com.dalmevel.neondash.ui.ConfigPanel;
import com.dalmevel.neondash.ui.Dialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;

public class GoogleApi implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
	/**
	 * Request code for the resolution activity; MainActivity forwards only results that carry this
	 * code.
	 */
	public final static int resolveRequest = 1010;
	
	MainActivity activity;
	GoogleApiClient client;
	NeonDashMain main;
	
	/**
	 * True while a resolution is pending, so a second failure ends sign-in instead of starting
	 * another resolution; it is also cleared when BaseGameUtils cannot resolve the failure.
	 */
	boolean resolving = false;
	String lastError = null;
	
	Dialog dialog = null;
	
	Button button;
	
	
	public GoogleApi(MainActivity activity ){
		this.activity = activity;
		client = new GoogleApiClient.Builder(activity, this, this)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
	}
	
	public void onConnectionFailed(ConnectionResult result) {
		lastError = errorMessage(result.getErrorCode());
		if(!resolving){
			resolving = true;
			if(!BaseGameUtils.resolveConnectionFailure(activity, client, result, resolveRequest, "")){
				resolving = false;
			}
		}else{
			resolving = false;
		}
		
		if(!resolving){
			cancelSignIn(lastError);
		}
	}

	/**
	 * RESULT_OK means the problem was resolved, so connect tries again; any other code ends
	 * sign-in with the stored error.
	 */
	public void onActivityResult(int resultCode){
		if(resultCode == Activity.RESULT_OK){
			client.connect();
		}else{
			cancelSignIn(lastError+" (couldn't resolve)");
		}
	}
	
	/**
	 * Set when the startup attempt ends by success, failure or decline; while a connect is pending
	 * it stays false.
	 */
	boolean startupSignInComplete = false;
	
	private void cancelSignIn(String err){
		startupSignInComplete = true;
		resolving = false;
		if(err == null){
			info("There was an issue signing in to Google Play");
		}else{
			info("There was an issue signing in to Google Play: "+err);
		}
		Preferences prefs = Gdx.app.getPreferences("neondash");
		prefs.putInteger("signin", 0);
		prefs.flush();
	}
	
	String errorMessage(int code){
		switch(code){
		case 0: return "SUCCESS";
        case 1: return "SERVICE_MISSING";
        case 2: return "SERVICE_VERSION";
        case 3: return "SERVICE_DISABLED";
        case 4: return "SIGN_IN";
        case 5: return "INVALID_ACCOUNT";
        case 6: return "RESOLUTION_REQUIRED";
        case 7: return "NETWORK_ERROR";
        case 8: return "INTERNAL_ERROR";
        case 9: return "SERVICE_INVALID";
        case 10: return "DEVELOPER_ERROR";
        case 11: return "LICENSE";
        case 13: return "CANCELED";
        case 14: return "TIMEOUT0";
        case 15: return "INTERRUPTED";
        case 16: return "API_UNAVAILABLE";
        case 1500: return "API_DRIVE";
        default: return "Unkown";
		}
	}
	
	
	@Override
	public void onConnectionSuspended(int cause) {
		onSignedOut();
		client.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		onSignedIn();
		info("Signed in to Google Play");
		startupSignInComplete = true;
		resolving = false;
		
		Preferences prefs = Gdx.app.getPreferences("neondash");
		prefs.putInteger("signin", 1);
		prefs.flush();
	}
	
	public void onCreateConfig(final ConfigPanel config){
		main = config.ui.main;
		button = new Button(config.ui, " Sign-in ", Component.sizeHuge){
			public void onPress(){
				handleConfigSignIn();
			}
		};
		dialog = new Dialog(config.ui, config.ui.tw, config.ui.th);
		config.addConfigSpace();
		config.addConfigButton(button);
		config.refresh();
	}
	
	/**
	 * The button change is queued as an engine synchronize task instead of running on the callback
	 * thread; until the config panel exists, main is null and nothing changes.
	 */
	void onSignedIn(){
		if(main!=null){
			main.engine.tasks.addSynchronizeTask(new Runnable(){
				public void run(){
					button.setText(" Sign-out ");
					main.ui.config.refresh();
				}
			});
		}
	}
	
	void onSignedOut(){
		if(main!=null){
			main.engine.tasks.addSynchronizeTask(new Runnable(){
				public void run(){
					button.setText(" Sign-in ");
					main.ui.config.refresh();
				}
			});
		}
	}
	

	/**
	 * With no stored choice the player is asked, which blocks on the dialog. A "no" answer or a
	 * stored 0 ends startup and saves 0; otherwise connect is posted to the activity's handler.
	 */
	void handleStartupSignIn(){
		if(!client.isConnecting() && !client.isConnected()){
			Preferences prefs = Gdx.app.getPreferences("neondash");
			final int signin = prefs.getInteger("signin", -1);
			if((signin<0 && !question("Sign-in to Google Play?\n(this will enable ranking)"))||signin==0){
				startupSignInComplete = true;
				
				prefs.putInteger("signin", 0);
				prefs.flush();
			}else{
				activity.handler.post(new Runnable(){
					@Override
					public void run() {
						client.connect();
					}
				});
			}
		}
	}
	
	/**
	 * The preference is written at once, so 1 is saved before the connect outcome is known; a
	 * later failure overwrites it with 0 through cancelSignIn.
	 */
	void handleConfigSignIn(){
		if(!client.isConnecting()){
			Preferences prefs = Gdx.app.getPreferences("neondash");
			final int signin;
			if(client.isConnected()){
				activity.handler.post(new Runnable(){
					@Override
					public void run() {
						client.disconnect();
					}
				});
				onSignedOut();
				info("Signed out of Google Play");
				signin = 0;
			}else{
				activity.handler.post(new Runnable(){
					@Override
					public void run() {
						client.connect();
					}
				});
				signin = 1;
			}
			
			prefs.putInteger("signin", signin);
			prefs.flush();
		}
	}
	
	public void info(final String info){
		activity.runOnUiThread(new Runnable(){
			public void run(){
				Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Blocks the calling thread until dialog.waitForInput returns; adding and removing the dialog
	 * each wait for their synchronize task to finish.
	 */
	public boolean question(final String question){
		dialog.setup(question, true);
		main.engine.tasks.addSynchronizeTaskAndWait(new Runnable(){
			public void run(){
				main.ui.desktop.addCenter(dialog);
			}
		});
		boolean res = dialog.waitForInput();
		main.engine.tasks.addSynchronizeTaskAndWait(new Runnable(){
			public void run(){
				main.ui.desktop.remove(dialog);
			}
		});
		return res;
	}
}
