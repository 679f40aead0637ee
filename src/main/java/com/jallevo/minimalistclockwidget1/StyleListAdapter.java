/*
 * Shows an array of clock styles as a grid inside a list: each list row holds several image cells,
 * so row p shows the styles from index p*cellsPerRow onward. getCount turns the style count into a
 * row count, and getView binds each cell's icon, click handler and background. The selected style
 * and the cell currently highlighted for it are shared state. getView records the highlighted cell
 * while binding; a click resets the previous cell, highlights the new one and reports the style to
 * the listener.
 */
package com.jallevo.minimalistclockwidget1;

import MelleTor.EquilateralClockStyle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public class StyleListAdapter extends ArrayAdapter<EquilateralClockStyle> {
    private final LayoutInflater inflater;
    /**
     * Compared by reference with getItem results; starts as the style passed in and changes on
     * each click of a different style.
     */
    EquilateralClockStyle selectedStyle;
    final StyleConfigFragment.ListAdapterListener listener;
    private final int cellsPerRow;
    /**
     * Last cell given the selected background, set either while binding a row or when a cell is
     * clicked.
     */
    View selectedView;

    public StyleListAdapter(Context context, EquilateralClockStyle[] objects, EquilateralClockStyle selectedStyle, StyleConfigFragment.ListAdapterListener listener) {
        super(context, R.layout.list_row, objects);
        this.selectedStyle = selectedStyle;
        this.listener = listener;
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cell count comes from the row layout itself: list_row is inflated once without a
        // parent and its direct children are counted, so adding a cell to that layout changes how
        // styles are grouped.
        cellsPerRow = ((ViewGroup)inflater.inflate(R.layout.list_row, null, false)).getChildCount();
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last row is still shown, e.g. 10 styles with 4 cells: 10/4 = 2,
        // and 10 > 2*4, so 3 rows.
        int count = super.getCount() / cellsPerRow;
        return super.getCount() > count * cellsPerRow ? count + 1 : count;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows get a ViewHolder caching the cell ImageViews so recycled rows skip the lookups;
        // the fifth cell is looked up only when the layout has five children.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.imageViews = new ImageView[cellsPerRow];
            holder.imageViews[0] = (ImageView) convertView.findViewById(R.id.imageViewCell1);
            holder.imageViews[1] = (ImageView) convertView.findViewById(R.id.imageViewCell2);
            holder.imageViews[2] = (ImageView) convertView.findViewById(R.id.imageViewCell3);
            holder.imageViews[3] = (ImageView) convertView.findViewById(R.id.imageViewCell4);

            if (cellsPerRow == 5)
                holder.imageViews[4] = (ImageView) convertView.findViewById(R.id.imageViewCell5);

            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        for (int i = 0; i < holder.imageViews.length; i++) {
            try {
                // Flat index into the style array, e.g. row 2, cell 1 with 4 cells per row gives
                // 2*4+1 = 9; final so the click handler captures it.
                final int itemIndex = (position * cellsPerRow) + i;
                holder.imageViews[i].setImageResource(getItem(itemIndex).iconResId);
                holder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on the style that is already selected does nothing, so the
                        // listener hears each change once.
                        if (selectedStyle != getItem(itemIndex)) {
                            if (selectedView != null) selectedView.setBackgroundColor(0xFF454545);
                            v.setBackgroundColor(0xFF656565);
                            selectedView = v;
                            selectedStyle = getItem(itemIndex);

                            listener.onStyleSelected(selectedStyle);
                        }
                    }
                });
                holder.imageViews[i].setVisibility(View.VISIBLE);

                // Rebinding reapplies the highlight, so a recycled row or one scrolled back into
                // view shows the right cell as selected.
                if (getItem(itemIndex) == selectedStyle) {
                    holder.imageViews[i].setBackgroundColor(0xFF656565);
                    selectedView = holder.imageViews[i];
                }
                else {
                    holder.imageViews[i].setBackgroundColor(0xFF454545);
                }
            }
            catch (IndexOutOfBoundsException e) {
                holder.imageViews[i].setVisibility(View.INVISIBLE);
                holder.imageViews[i].setOnClickListener(null);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView[] imageViews;
    }
}
