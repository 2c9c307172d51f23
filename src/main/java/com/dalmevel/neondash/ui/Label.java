/*
 * Text component sized from its text. A free label takes its width from the font and its height
 * from the line count. A fixed-width label keeps its width, draws each line centred and recomputes
 * only its height. Every setter goes through setText, so the size follows any change in text,
 * margin or font size.
 */
package com.dalmevel.neondash.ui;

import com.dalmevel.neondash.shaders.UIShader;

import games.engine.render.Font;
import games.engine.render.FontRenderer;

public class Label extends Component {

  /**
   * Static, so it applies to every label created without an explicit size.
   */
  public static float defaultTextSize = 20;

  float margin = 0;
  float[] col = { 1,1,1,1 };
  boolean centered = false;

  public CharSequence text;
  Font font;
  float size;

  public Label(UI ui, float w, CharSequence text, Font font, float size) {
    super(ui);
    this.text = text;
    this.font = font;
    this.size = size;
    this.w = w;
    // Must be set before setText, which would otherwise replace the given width with the text
    // width.
    centered = true;
    setText(text);
  }

  public Label(UI ui, CharSequence text, Font font, float size) {
    super(ui);
    this.text = text;
    this.font = font;
    this.size = size;
    setText(text);
  }

  public Label(UI ui, CharSequence text) {
    this(ui, text, defaultTextSize);
  }
  public Label(UI ui, CharSequence text, float size) {
    this(ui, text, ui.textFont, size);
  }

  public Label(UI ui, float w, CharSequence text) {
    this(ui, w, text, defaultTextSize);
  }
  public Label(UI ui, float w, CharSequence text, float size) {
    this(ui, w, text, ui.textFont, size);
  }

  public static int countLines(CharSequence text) {
    // Counts newlines plus one, so "a\nb" gives 2 and empty text gives 1.
    int cnt = 1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') cnt++;
    }
    return cnt;
  }

  public void setMargin(float margin) {
    this.margin = margin;
    setText(text);
  }

  public void setSize(float size) {
    this.size = size;
    setText(text);
  }

  public void setText(CharSequence text) {
    this.text = text;
    if (!centered) {
      // Empty text or a zero size gives a 0 by 0 label, which render then skips.
      if (size == 0 || text.length() == 0) {
        w = 0;
        h = 0;
      } else {
        w = font.getWidth(text, size) + 2*margin;
        // Example: size 20, two lines and margin 5 give a height of 20*2+10 = 50.
        h = size * countLines(text) + 2*margin;
      }
    } else {
      // A centred label with empty text still gets one line's height.
      h = size * countLines(text) + 2*margin;
    }
  }

  public void render(UIShader shader) {
    if (w == 0 || h == 0) return;
    
    super.render(shader);

    // The background is drawn first, then the text is skipped if its alpha times the global alpha
    // is nearly zero.
    if (col[3] * shader.globalColor[3] < 0.01f) return;

    FontRenderer.setFont(font);
    if (!centered) {
      FontRenderer.draw(text, margin, margin, size, col);
    } else {
      FontRenderer.drawCentered(text, 0, margin, w, size, col);
    }
  }

}
