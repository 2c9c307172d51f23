/*
 * Shows a modal message with either Yes and No buttons or a single OK button. A caller runs setup
 * and then blocks in waitForInput on another thread until a button press sets closedWithYes and
 * notifies the shared monitor. Subclasses react through onYes and onNo, which run before the
 * waiting thread is woken.
 */
package com.dalmevel.neondash.ui;

public class Dialog extends CentralHorizontalFlowPanel {

  /**
   * Monitor shared by both button handlers and waitForInput; closedWithYes is written while
   * holding it, just before notifyAll.
   */
  Object mon = new Object();
  public boolean closedWithYes = false;
  CentralVerticalFlowPanel content;
  Label message;
  HorizontalFlowPanel buttons;
  Button yes;
  Component sep;
  Button no;

  public Dialog(UI ui, float w, float h) {
    super(ui, h);

    content = new CentralVerticalFlowPanel(ui, w);
    content.add(message = new Label(ui, w, "", sizeHuge));
    content.add(new Label(ui, " ", sizeHuge));
    content.add(buttons = new HorizontalFlowPanel(ui));
    buttons.add(yes = new Button(ui, " Yes ", sizeHuge) {
      public void onPress() {
        onYes();
        synchronized (mon) {
          closedWithYes = true;
          mon.notifyAll();
        }
      }
    });
    buttons.add(sep = new Component(ui, sizeBig, 1));
    buttons.add(no = new Button(ui, " No ", sizeHuge) {
      public void onPress() {
        onNo();
        synchronized (mon) {
          closedWithYes = false;
          mon.notifyAll();
        }
      }
    });

    add(content);
  }

  public void onYes() {}
  public void onNo() {}

  public void escape() {
    // In OK-only mode the No button has empty text, so escape counts as OK; otherwise escape
    // counts as No.
    if (no.text.length() == 0) {
      yes.onPress();
    } else {
      no.onPress();
    }
  }

  void layout() {
    // Inner panels are laid out first because each parent takes its size from its children.
    buttons.redoLayout();
    content.redoLayout();
    redoLayout();
  }

  public boolean waitForInput() {
    synchronized (mon) {
      try {
        mon.wait();
      } catch (Exception e) {}
    }
    return closedWithYes;
  }

  public void setup(String text, boolean yesno) {
    setMessage(text);
    setupYesNo(yesno);
  }

  void setMessage(String text) {
    message.setText(text);
    layout();
  }

  void setupYesNo(boolean yesno) {
    if (yesno) {
      yes.setText(" Yes ");
      sep.w = sizeBig;
      no.setText(" No ");
    } else {
      yes.setText(" OK ");
      // The spacer collapses and No gets empty text, which is also what escape checks to detect
      // OK-only mode.
      sep.w = 0;
      no.setText("");
    }
    layout();
  }

}
