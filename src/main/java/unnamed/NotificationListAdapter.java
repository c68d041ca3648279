/*
 * Adapts four parallel lists into notification rows for a ListView. The row count comes from
 * titles, and each row takes its title, text and icons from the same index. The lists are held by
 * reference, so removing an entry means removing it from all four before the adapter is notified
 * of the change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import banana.apps.gesture.lockscreen.R;

public class NotificationListAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> titles;
    private final List<String> texts;
    private final List<Bitmap> largeIcons;
    private final List<Bitmap> smallIcons;

    public NotificationListAdapter(Context context, List<String> titles, List<String> texts,
                                   List<Bitmap> largeIcons, List<Bitmap> smallIcons) {
        this.context = context;
        this.titles = titles;
        this.texts = texts;
        this.largeIcons = largeIcons;
        this.smallIcons = smallIcons;
    }

    @Override
    public int getCount() {
        // The other three lists must be at least this long, or getView reads past their end.
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a passed convertView is refilled instead of being inflated again, so
        // every field is set on each call.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false);

        // The large icon is shown when present, and otherwise the small icon at the same index.
        Bitmap icon = largeIcons.get(position) != null ? largeIcons.get(position) : smallIcons.get(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageBitmap(icon);
        ((TextView) convertView.findViewById(R.id.title)).setText(titles.get(position));
        ((TextView) convertView.findViewById(R.id.text)).setText(texts.get(position));
        return convertView;
    }
}
