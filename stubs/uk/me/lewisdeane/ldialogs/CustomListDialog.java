// Stand-in for L Dialogs' CustomListDialog: written from this app's callers. A title over a list of items; a tap
// dismisses the dialog and calls the ListClickListener with the index, the items and the text.
package uk.me.lewisdeane.ldialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Adds a list whose rows use the builder's text styling; a tap dismisses first, then passes the
 * index, the item array and that item to the listener if one is set.
 */
public class CustomListDialog extends BaseDialog {
    public interface ListClickListener {
        void onListItemSelected(int position, String[] items, String item);
    }

    private ListClickListener listener;

    CustomListDialog(final Builder b) {
        super(b.context, b);
        ListView list = new ListView(b.context);
        list.setAdapter(new ArrayAdapter<String>(b.context, 0, b.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = b.text(getContext(), getItem(position), b.itemColor, b.itemSize, b.itemAlign);
                int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
                v.setPadding(0, pad, 0, pad);
                return v;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) listener.onListItemSelected(position, b.items, b.items[position]);
            }
        });
        root.addView(list);
    }

    public void setListClickListener(ListClickListener listener) {
        this.listener = listener;
    }

    public static class Builder extends Style {
        final String[] items;
        Alignment itemAlign = Alignment.LEFT;
        Integer itemColor;
        float itemSize = 16;

        public Builder(Context context, String title, String[] items) {
            super(context, title);
            this.items = items;
        }

        public void itemAlignment(Alignment a) {
            itemAlign = a;
        }

        public void itemColor(int res) {
            itemColor = color(res);
        }

        public void itemTextSize(int size) {
            itemSize = size;
        }

        public CustomListDialog build() {
            return new CustomListDialog(this);
        }
    }
}
