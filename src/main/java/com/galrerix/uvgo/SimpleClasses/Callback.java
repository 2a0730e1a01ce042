/*
 * Listener for a request, receiving the response string on success or on failure.
 */
package com.galrerix.uvgo.SimpleClasses;

public interface Callback {

    void ResponceSuccess(String responce);
    void ResponceFailes(String responce);
}
