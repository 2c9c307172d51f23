/*
 * The root panel, sized ui.tw by ui.th. It sets the shader's view size, a white global colour and
 * an origin before rendering its children. It routes each input gesture: at the start it
 * hit-tests, remembers the component hit under the gesture's index, and sends moves and the end to
 * that same component. At the end it forgets the component. escape is passed to the topmost panel
 * that is not being removed.
 */
package com.dalmevel.neondash.ui;

import com.dalmevel.neondash.UIInput;
import com.dalmevel.neondash.shaders.UIShader;

public class Desktop extends Panel implements UIInput.GestureListener {

    float[] buf = {0, 0};
    /**
     * Indexed by gesture index and sized to the input's gesture array; null means no component is
     * tracking that gesture.
     */
    Component[] trackedGestures;

    public Desktop(UI ui) {
        super(ui);
        this.w = ui.tw;
        this.h = ui.th;
        this.backCol[3] = 0;
        
        trackedGestures = new Component[ui.main.input.gestures.length];
        for (int i = 0; i < trackedGestures.length; i++)
        	trackedGestures[i] = null;
    }

    @Override
    public void render(UIShader shader) {
        shader.updateViewSize(ui.tw, ui.th);
        shader.updateGlobalColor(1, 1, 1, 1);
        // Shifting the origin by the negated rendered position draws the tree relative to the
        // desktop's position.
        shader.updateOrigin(-rx, -ry);
        super.render(shader);
    }

    @Override
    public void escape() {
    	// The last child counts as the topmost. Panels already being removed are skipped, so
    	// escape reaches the panel below, and only one panel handles each escape.
    	for (int i = children.size() - 1; i >= 0; i--) {
    		Component component = children.get(i);
    		if (component instanceof Panel && !((Panel)component).removing) {
    			((Panel)component).escape();
        		break;
    		}
    	}
    }

    // GESTURE STUFF:
    @Override
    public void gestureStarted(UIInput.Gesture g) {
        buf[0] = ui.toUIX(g.screenx) - x;
        buf[1] = ui.toUIY(g.screeny) - y;

        Component component = componentAt(buf[0], buf[1]);
        component.fromRoot(buf);
        // The component is held until the gesture ends, so it keeps getting moves outside its
        // bounds; this is how Button clears pressed when dragged off.
        trackedGestures[g.index] = component;
        component.onGestureStart(g, buf[0], buf[1]);
    }
    
    @Override
    public void gestureMoved(UIInput.Gesture g) {
    	// Gestures with no tracked component, such as those not started through this listener, are
    	// ignored.
    	if (trackedGestures[g.index] != null) {
    		buf[0] = ui.toUIX(g.screenx) - x;
    		buf[1] = ui.toUIY(g.screeny) - y;
    		trackedGestures[g.index].fromRoot(buf);
    		trackedGestures[g.index].onGestureMove(g, buf[0], buf[1]);
    	}
    }
    
    @Override
    public void gestureEnded(UIInput.Gesture g) {
    	if (trackedGestures[g.index] != null) {
    		buf[0] = ui.toUIX(g.screenx) - x;
    		buf[1] = ui.toUIY(g.screeny) - y;
    		trackedGestures[g.index].fromRoot(buf);
    		trackedGestures[g.index].onGestureEnd(g, buf[0], buf[1]);
    		// Clearing the slot means a later gesture with the same index hit-tests again from
    		// scratch.
    		trackedGestures[g.index] = null;
    	}
    }
}
