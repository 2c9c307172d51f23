/*
 * Plays a timed end-of-game sequence of image and text tracks. synchronize turns wall-clock time
 * into a seconds clock t, render draws every track against t inside a 16:9 region centred in the
 * tw by th area, and update waits for input only once t passes 42. When that input is released,
 * done is set directly, or, if hardModeHasUnlocked is true, a dialog is shown whose yes button
 * sets done. The first synchronize fires outroStart and dispose fires outroStop, both with the
 * menu music.
 */
package com.dalmevel.neondash.intro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.dalmevel.neondash.GameEvent;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.shaders.IntroShader;
import com.dalmevel.neondash.system.MusicController;
import com.dalmevel.neondash.ui.Dialog;

import games.engine.Engine;
import games.engine.EngineComponent;
import games.engine.render.Texture;
import games.engine.resources.TextureResource;

public class Outro extends EngineComponent {
	NeonDashMain main;
	IntroShader shader;
	
	public boolean done=false;
	public boolean hardModeHasUnlocked=false;
	boolean wasTouched=false;
	Dialog dialog;
	
	int tw,th;
	int cw,ch;

	Texture[] texes;
	
	public Outro(NeonDashMain main,int tw,int th) throws Exception {
		this.main=main;
		shader=new IntroShader();
		this.tw=tw;
		this.th=th;
		
		// Fits the largest 16:9 box inside tw by th using integer maths; for 1920x1200, cw=2133 is
		// wider than tw, so it becomes 1920x1080.
		cw=th*16/9;
		ch=th;
		if(cw>tw) {
			cw=tw;
			ch=tw*9/16;
		}
		
		texes=new Texture[] {
			TextureResource.loadTexture("intro/cloud1.jpg"),				//0
			TextureResource.loadTexture("intro/cloud2.jpg"),				//1
			TextureResource.loadTexture("intro/mach2.jpg"),					//2
			TextureResource.loadTexture("intro/mask.png"),					//3
			TextureResource.loadTexture("intro/stars.png"),					//4
		};
		
		// Clamps the two cloud textures so their edges are not sampled with wrapping.
		texes[0].setWrap(TextureWrap.ClampToEdge,TextureWrap.ClampToEdge);
		texes[1].setWrap(TextureWrap.ClampToEdge,TextureWrap.ClampToEdge);
		// Text height is 5% of the content width, so 96 for cw=1920.
		float txh=cw*0.05f;
		// Tracks draw in array order, so later entries lie over earlier ones; a length of -1 keeps
		// a track visible from its start time onward.
		tracks=new Track[] {
			new ImageTrack(0,20,texes[0],0,0,cw,ch,0,0,1,1,1,1,1,1,6,10),
			new ImageTrack(10,20,texes[1],0,0,cw,ch,0,0,1,1,1,1,1,1,10,5),
			new ImageTrack(27,15,texes[4],cw*0.25f,-cw*0.25f,0.25f*cw,0,0.5f*cw,cw,0.5f*cw,cw,0,0,0,0,1,1,1,1,1,1,1,1,1,1,1,1,8,5),
			new ImageTrack(27,15,texes[2],0,0,cw,ch,0,0,1,1,1,1,1,0.8f,8,5),
			new ImageTrack(40,-1,texes[4],0.25f*cw,0,0.5f*cw,cw,0,0,1,1,1,0.6f,0.8f,0.4f,3,0),
			new ImageTrack(0,-1,texes[3],0,0,cw,ch,0,0,1,1,1,1,1,1,0,0),
			new TextTrack(2,8,"The invader lies defeated.",main.ui.textFont,0,th-txh,0,th-txh,tw,txh,1,1,1,1,1,1,1,1,2,2),
			new TextTrack(10,8,"But with the relief comes a realization",main.ui.textFont,0,th-txh,0,th-txh,tw,txh,1,1,1,1,1,1,1,1,2,2),
			new TextTrack(18,10,"crystallized by the parting clouds.",main.ui.textFont,0,th-txh,0,th-txh,tw,txh,1,1,1,1,1,1,1,1,2,2),
			new TextTrack(30,10,"No longer shall the heavens be shunned!",main.ui.textFont,0,th-txh,0,th-txh,tw,txh,1,1,1,1,1,1,1,1,2,3),
			new TextTrack(42,-1,"A game by",main.ui.textFont,0,th-5.5f*txh,0,th-5.5f*txh,tw,0.66f*txh,1,1,1,1,1,1,1,1,2,0),
			new TextTrack(42,-1,"Jordan Vale",main.ui.textFont,0,th-4f*txh,0,th-4f*txh,tw,0.66f*txh,1,1,1,1,1,1,1,1,2,0),
			new TextTrack(42,-1,"Morgan Reyes",main.ui.textFont,0,th-3f*txh,0,th-3f*txh,tw,0.66f*txh,1,1,1,1,1,1,1,1,2,0),
			new TextTrack(42,-1,"Thanks for playing",main.ui.textFont,0,th-txh,0,th-txh,tw,0.66f*txh,1,1,1,1,1,1,1,1,2,0),
		};
		
		t=0;
		
		// Accepting the dialog ends the outro and removes the dialog from the desktop.
		dialog=new Dialog(main.ui,main.ui.tw,main.ui.th) {
			@Override public void onYes() {
				Outro.this.done=true;
				main.ui.desktop.remove(this);
			}
		};
		dialog.setup("Hard mode is unocked",false);
		dialog.backCol[3]=0.8f;
	}

	@Override public void init(Engine e) throws Exception {
	}
	
	public void dispose() {
		for(int i=0;i < texes.length;++i)
			texes[i].dispose();
		shader.dispose();
		main.events.fireEvent(GameEvent.outroStop,MusicController.menu(main));
	}
	
	Track[] tracks;
	float t=0;
	long last=-1;
	
	@Override public void update(Engine e) {
		// Input is ignored until t passes 42, when the open-ended closing texts start.
		if(t > 42) {
			// B is excluded because holding it fast-forwards the clock, and the volume keys are
			// excluded, so none of them counts as a skip.
			boolean touched=Gdx.input.isTouched() || (Gdx.input.isKeyPressed(Keys.ANY_KEY) && !Gdx.input.isKeyPressed(Keys.B) && !Gdx.input.isKeyPressed(Keys.VOLUME_UP) && !Gdx.input.isKeyPressed(Keys.VOLUME_DOWN));
			// Acts on release, the change from touched to untouched, not on the press.
			if(!touched && wasTouched) {
				if(!hardModeHasUnlocked)
					done=true;
				else
					main.ui.desktop.addCenter(dialog);
			}
			wasTouched=touched;
		}
	}
	
	@Override public void synchronize(Engine e) {
		long now=System.currentTimeMillis();
		// Before the first call there is no previous time, so the clock starts at zero and the
		// start event fires once.
		if(last == -1) {
			t=0;
			main.events.fireEvent(GameEvent.outroStart,MusicController.menu(main));
		}else
			t+=(Gdx.input.isKeyPressed(Keys.B)? 5 : 1)*0.001f*(now-last);
		last=now;
	}
	
	@Override public void render(Engine e) {
		shader.updateViewSize(tw,th);
		shader.updateOrigin((cw-tw)/2,(ch-th)/2);
		shader.updateUseClipping(1);
		float cx=0.5f*(tw-cw),cy=0.5f*(th-ch);
		// Converts logical width units to screen pixels, because the clip rectangle is given in
		// actual pixels.
		float stw=Gdx.graphics.getWidth()*1f/tw;
		shader.updateClip(stw*cx,stw*cy,stw*cw,stw*ch);
		shader.updateGlobalColor(1,1,1,1);

		for(int i=0;i < tracks.length;++i)
			tracks[i].render(shader,t);
	}
}
