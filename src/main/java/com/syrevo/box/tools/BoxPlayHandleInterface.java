/*
 * Single postInit callback; BoxContorl stores the handle given to getInstance or setPlayHandle.
 */
package com.syrevo.box.tools;

public interface BoxPlayHandleInterface {
    void postInit();
}
