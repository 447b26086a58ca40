package com.fantasy.manager;

import com.fantasy.manager.api.ConsentRequest;
import com.fantasy.manager.api.DataItem;

import java.util.ArrayList;

/**
 * Answers of a consent request. onShowGuide returns whether the caller shows its own guide that
 * asks the user; isFallback tells an answer given without the user.
 */
public abstract class ConsentCallback {

    protected abstract boolean onShowGuide(ConsentRequest request);

    protected abstract void onItemsRemoved(boolean isFallback, ArrayList<DataItem> removed);

    protected abstract void onItemsAdded(boolean isFallback, ArrayList<DataItem> added);
}
