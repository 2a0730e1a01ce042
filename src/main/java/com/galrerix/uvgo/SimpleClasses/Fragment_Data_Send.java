package com.galrerix.uvgo.SimpleClasses;

/**
 * Sends a value back from a child screen, e.g. the new comment total as decimal text.
 */
public interface Fragment_Data_Send {

    void onDataSent(String yourData);
}
