/*
 * Callback that binds an item and its selection state into a row view.
 */
package com.ralnerex.bridge.n;

import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory {
    View createView(int position, View view, ViewGroup parent, Object anyObject, boolean isSelected);
}
