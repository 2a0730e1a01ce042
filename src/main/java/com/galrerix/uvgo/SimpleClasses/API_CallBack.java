/*
 * Callback contract for API requests: list results, success text, or failure text.
 */
package com.galrerix.uvgo.SimpleClasses;

import java.util.ArrayList;

public interface API_CallBack {

    void ArrayData(ArrayList arrayList);

    void OnSuccess(String responce);
    void OnFail(String responce);
}
