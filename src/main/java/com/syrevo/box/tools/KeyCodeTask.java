/*
 * Runnable that injects a press and release of one key code through the BoxContorl's
 * Instrumentation, swallowing any exception the injection throws.
 */
package com.syrevo.box.tools;

final class KeyCodeTask implements Runnable {
    private BoxContorl box;
    private final int  keyCode;
    KeyCodeTask(BoxContorl box, int keyCode) {
        this.box = box;
        this.keyCode = keyCode;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void run() {
        try {
           box.instrumentation.sendKeyDownUpSync(keyCode);
        } catch (Exception e) {}
    }
}
