package com.ralberix.virtualdoc.patient.extras;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 * An adapter decorator which provides hint items to Spinner's adapter
 */
public class HintSpinnerAdapter implements SpinnerAdapter, ListAdapter {

    protected int hintLayoutId;
    protected int dropDownHintLayoutId;
    protected LayoutInflater inflater;
    protected Context context;
    protected SpinnerAdapter wrapped;

    /**
     * Decorates <code>Adapter</code> to show a hint in Spinner
     *
     * @param adapter              to wrap
     * @param hintLayoutId         layoutId for prompt item
     * @param dropDownHintLayoutId layoutId for prompt item in the drop down, or -1 for an empty view
     * @param context
     */
    public HintSpinnerAdapter(final SpinnerAdapter adapter, int hintLayoutId, int dropDownHintLayoutId,
                              Context context) {
        wrapped = adapter;
        this.context = context;
        this.hintLayoutId = hintLayoutId;
        this.dropDownHintLayoutId = dropDownHintLayoutId;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Decorates <code>Adapter</code> to show a hint in Spinner
     *
     * @param adapter      to wrap
     * @param hintLayoutId layoutId for prompt item
     * @param context
     */
    public HintSpinnerAdapter(final SpinnerAdapter adapter, int hintLayoutId, Context context) {
        // -1 makes the drop-down show an empty View at position 0.
        this(adapter, hintLayoutId, -1, context);
    }

    // Override me in order to do a custom layout for the hint
    protected View getDropDownHintView(ViewGroup parent) {
        return inflater.inflate(this.dropDownHintLayoutId, parent, false);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Position 0, the hint, is disabled, so not every item is enabled.
        return false;
    }

    // Override me in order to do a custom layout for the hint
    protected View getHintView(ViewGroup parent) {
        return inflater.inflate(this.hintLayoutId, parent, false);
    }

    @Override
    public int getCount() {
        int count = wrapped.getCount();
        // The hint takes position 0, so 3 wrapped items give a count of 4. An empty wrapped
        // adapter gives 0, so no hint is shown.
        return count == 0 ? 0 : ++count;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return this.dropDownHintLayoutId == -1 ? new View(context) : getDropDownHintView(parent);
        } else {
            // Passing null keeps a recycled hint view from ever reaching the wrapped adapter.
            return wrapped.getDropDownView(position - 1, null, parent);
        }
    }

    @Override
    public Object getItem(int position) {
        // Every position after the hint maps to wrapped position - 1.
        return position == 0 ? null : wrapped.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The hint's id works out to -1 (0 - 1).
        return position >= 1 ? wrapped.getItemId(position - 1) : position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row, hint included, reports the same single view type.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Final so that subclasses change the hint through getHintView instead.
        return (position == 0) ? getHintView(parent) : wrapped.getView(position - 1, null, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Matches getCount, which is 0 exactly when the wrapped adapter has no items.
        return wrapped.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        // disable the first item in the spinner (which is the hint)
        return position != 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The spinner observes the wrapped adapter directly, so its changes reach the spinner
        // without passing through here.
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }
}
