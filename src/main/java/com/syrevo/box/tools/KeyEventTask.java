/*
 * Runnable that replays a KeyEvent through the BoxContorl's Instrumentation, ignoring any failure.
 */
package com.syrevo.box.tools;

import android.view.KeyEvent;

final class KeyEventTask implements Runnable {
    private BoxContorl box;
    private final KeyEvent event;
    KeyEventTask(BoxContorl box,KeyEvent event) {
        this.box = box;
        this.event = event;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void run() {
     try {
            // A down event is injected as a full press-and-release of its key code, an up event is
            // sent as it is, and any other action is dropped.
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    box.instrumentation.sendKeyDownUpSync(event.getKeyCode());
                    break;
                case KeyEvent.ACTION_UP:
                    box.instrumentation.sendKeySync(event);
                    break;
            }
       } catch (Exception e) {
       }
     }
}
