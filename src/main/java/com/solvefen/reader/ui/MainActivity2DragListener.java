/*
 * Mirrors the drawer's open state into MainActivity2.isDrawerOpen and reloads the sidebar data
 * each time the drawer opens; drag progress is ignored.
 */
package com.solvefen.reader.ui;

import com.solvefen.reader.widget.DragLayout.OnLayoutDraggingListener;

class MainActivity2DragListener implements OnLayoutDraggingListener {
    final MainActivity2 activity;

    MainActivity2DragListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDragging(float percent) {
    }

    @Override
    public void onOpen() {
        activity.isDrawerOpen = true;
        activity.loadSidebar();
    }

    @Override
    public void onClose() {
        activity.isDrawerOpen = false;
    }
}
