/*
 * Turns LevelItem rows into the level list rows, reusing inflated row views through a ViewHolder
 * stored in each view's tag. Locked rows, whose word is "? ? ?", have every text view disabled,
 * and other rows have them enabled. ignore2x picks the over2 score and counts or the regular ones,
 * and isTablet sets larger text sizes. Both flags are fixed when the adapter is created, so
 * changing either means building a new adapter.
 */
package com.md.words3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.md.words3.model.LevelItem;

import java.util.List;

public class MyListViewAdapter extends ArrayAdapter<LevelItem> {

    private LayoutInflater inflater;
    private boolean ignore2x;
    private boolean isTablet;
    private int rowMinHeight;

    MyListViewAdapter(Context context, List<LevelItem> listLevel, boolean ignore2x, boolean isTablet) {
        super(context, R.layout.row_level, listLevel);
        inflater = LayoutInflater.from(context);
        this.ignore2x = ignore2x;
        this.isTablet = isTablet;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows come from the list given to the constructor; ArrayAdapter reads that list, so edits
        // to it show up on the next redraw.
        final LevelItem item = getItem(position);
        ViewHolder holder;

        // A new row is inflated only when there is no recycled view; a recycled row reuses the
        // holder in its tag and skips the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_level, null);
            holder = new ViewHolder();
            holder.tvNum = convertView.findViewById(R.id.tv_num);
            holder.tvScore = convertView.findViewById(R.id.tv_score);
            holder.tvWord = convertView.findViewById(R.id.tv_word);
            holder.tvCounts = convertView.findViewById(R.id.tv_counts);
            holder.tvPercent = convertView.findViewById(R.id.tv_percent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Enabled state is set in both branches because a recycled view may still carry the state
        // of the level it showed before.
        if (item.getWord().equals("? ? ?")) {
            holder.tvNum.setEnabled(false);
            holder.tvScore.setEnabled(false);
            holder.tvWord.setEnabled(false);
            holder.tvCounts.setEnabled(false);
            holder.tvPercent.setEnabled(false);
        } else {
            holder.tvNum.setEnabled(true);
            holder.tvScore.setEnabled(true);
            holder.tvWord.setEnabled(true);
            holder.tvCounts.setEnabled(true);
            holder.tvPercent.setEnabled(true);
        }

        holder.tvNum.setText(String.valueOf(item.getNum()));
        holder.tvWord.setText(item.getWord());
        if (ignore2x) {
            holder.tvScore.setText(String.valueOf(item.getOver2Score()));
            // Counts show opened over total words, e.g. 3 of 12 as "3/12".
            holder.tvCounts.setText(String.format("%s/%s", item.getOver2CountOpenWords(), item.getOver2CountAllWords()));
        } else {
            holder.tvScore.setText(String.valueOf(item.getScore()));
            holder.tvCounts.setText(String.format("%s/%s", item.getCountOpenWords(), item.getCountAllWords()));
        }

        // "%%" prints a literal percent sign, so a value of 25 shows as "25%".
        holder.tvPercent.setText(String.format("%s%%", item.getPercent()));

        // для планшета буду менять размер шрифта
        if (isTablet) {
            holder.tvNum.setTextSize(16);
            holder.tvScore.setTextSize(16);
            holder.tvWord.setTextSize(18);
            holder.tvCounts.setTextSize(16);
            holder.tvPercent.setTextSize(16);
        }

        return convertView;
    }

    /**
     * Holds a row's text views so a reused view does not look them up again.
     */
    private class ViewHolder {
        TextView tvNum;
        TextView tvScore;
        TextView tvWord;
        TextView tvCounts;
        TextView tvPercent;
    }
}
