/*
 * TimerTask whose every run calls devChange(true) on the BoxContorl it was given.
 */
package com.syrevo.box.tools;

import java.util.TimerTask;

final class DevChangeTask extends TimerTask {
    private BoxContorl box;
    DevChangeTask(BoxContorl box) {
        this.box = box;
    }

    @Override
    public final void run() {
        box.devChange(true);
    }
}
