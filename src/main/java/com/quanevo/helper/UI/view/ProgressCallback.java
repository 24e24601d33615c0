/*
 * Callback interface for progress views, with one method for completion and one for reset.
 */
package com.quanevo.helper.UI.view;

public interface ProgressCallback {

    void onComplete();

    void onReset();
}
