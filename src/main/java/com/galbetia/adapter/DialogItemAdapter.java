/*
 * Supplies a ListView with one text row per string in the list passed to the constructor. Inflated
 * rows are reused by keeping a holder with the row's TextView in the row's tag.
 */
package com.galbetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbetia.R;

import java.util.List;

/**
 * Dialog ListView 适配器
 */
public class DialogItemAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied; getCount and getView read it directly, so it must be non-null
     * before the list asks for rows.
     */
    private List<String> items;
    private Context context;

    public DialogItemAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogItemViewHolder dialogHolder;
        // A null convertView means no row can be reused: a new row is inflated and its holder is
        // stored in the tag. The else branch can then recover the TextView without another
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_item_view, null);
            dialogHolder = new DialogItemViewHolder();
            convertView.setTag(dialogHolder);
            dialogHolder.title = (TextView) convertView.findViewById(R.id.groupItem);
        } else {
            dialogHolder = (DialogItemViewHolder) convertView.getTag();
        }
        dialogHolder.title.setText(items.get(position));
        return convertView;
    }

    static class DialogItemViewHolder {
        TextView title;
    }
}
