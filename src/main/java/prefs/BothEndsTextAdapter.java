/*
 * Adapts a list of InfoItem to rows from both_ends_text_layout, showing the title in the left
 * TextView and the subtitle in the right. getView reuses recycled rows through a ViewHolder stored
 * in each row's tag, so findViewById runs only when a row is first inflated.
 */
package prefs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.drivepass.R;

import java.util.List;

/**
 * BothEndsTextAdapter
 * <h3>「両端テキストアダプタ」TextViewクラスのアダプタの実装クラス。</h3>
 */
public class BothEndsTextAdapter extends ArrayAdapter<InfoItem> {


    /**
     * Viewクラスの保持。
     */
    private static class ViewHolder {

        /**
         * 左にある、テキストを表示する部品。
         */
        TextView leftText;

        /**
         * 右にある、テキストを表示する部品。
         */
        TextView rightText;
    }

    /**
     * コンストラクタ。
     *
     * @param context
     *            Context.
     * @param resource
     *            view ID.
     * @param items
     *            ListView Objects List.
     */
    public BothEndsTextAdapter(Context context, int resource, List<InfoItem> items) {
        super(context, resource, items);
        // getView reads rows by position from this same list reference, not from a copy.
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Listの項目をleftとrightに分けて表示するレイアウトを返す。
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     * @param position
     *            のposition.
     * @param convertView
     *            View.
     * @param parent
     *            ViewGroup.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position comes from the list view and must lie within items, or get throws.
        final InfoItem item = items.get(position);

        View row = convertView;
        ViewHolder holder = null;
        if (row == null) {
            // Inflated with a null parent, so layout parameters on the layout's root are not
            // resolved against the list.
            row = inflater.inflate(R.layout.both_ends_text_layout, null);

            TextView leftTv = (TextView) row.findViewById(R.id.left_text);
            TextView rightTv = (TextView) row.findViewById(R.id.right_text);

            holder = new ViewHolder();

            holder.leftText = leftTv;
            holder.rightText = rightTv;
            row.setTag(holder);
        } else {
            // Any row this adapter inflated carries the holder set above, so the cast holds for
            // rows it recycles.
            holder = (ViewHolder) row.getTag();
        }

        final TextView leftView = holder.leftText;
        leftView.setText(item.getTitle());
        final TextView rightView = holder.rightText;
        // Items built with the two-argument InfoItem constructor have a null subtitle, which
        // leaves the right text empty.
        rightView.setText(item.getSubtitle());
        return row;
    }

    /**
     * リスト表示させるオブジェクトの配列。
     */
    private List<InfoItem> items;

    /**
     * LayoutInflater。
     */
    private LayoutInflater inflater;

}
