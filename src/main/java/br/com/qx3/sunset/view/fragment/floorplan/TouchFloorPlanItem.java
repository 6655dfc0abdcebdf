/*
 * Receives a touched color value; FloorPlanFragment uses it to find a stand.
 */
package br.com.qx3.sunset.view.fragment.floorplan;

public interface TouchFloorPlanItem {
    void performTouch(int color);
}
