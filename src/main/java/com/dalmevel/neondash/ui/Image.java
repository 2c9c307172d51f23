/*
 * Draws a rectangle of its own size, textured when a texture is given and plain otherwise. The
 * tint is the render-time background colour, which defaults to opaque white.
 */
package com.dalmevel.neondash.ui;

import com.badlogic.gdx.graphics.GL20;
import com.dalmevel.neondash.Shapes;
import com.dalmevel.neondash.shaders.UIShader;

import games.engine.render.Texture;

public class Image extends Component {

  Texture tex;

  public Image(UI ui, Texture tex, float w, float h) {
    super(ui);
    backCol[0] = 1;
    backCol[1] = 1;
    backCol[2] = 1;
    backCol[3] = 1;
    this.tex = tex;
    this.w = w;
    this.h = h;
  }

  public void render(UIShader shader) {
    // Nearly transparent images are skipped entirely.
    if (rbackCol[3] < 0.01f) return;
    
    if (tex != null) {
      shader.updateUseTex(1);
      shader.updateTex(tex);
    } else {
      shader.updateUseTex(0);
    }

    Shapes.getRect(0, 0, rw, rh, rbackCol, rbackCol[3]).render(shader, GL20.GL_TRIANGLE_FAN);
  }

}
