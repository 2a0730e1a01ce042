package com.galrerix.uvgo.SimpleClasses;

/**
 * Told when the user goes on from the update dialog of Method.
 */
public interface UpdateListner {

    void onActionClick();
}
