/*
 * List adapter over DangerListItem rows. getView inflates or reuses a row view, fills in the title
 * and subtitle, and uses the row id to decide which buttons show. Button taps go to the listener
 * with the row position. The list is kept as given, not copied, so changes to it appear on the
 * next bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.cleaner.R;
import com.google.cleaner.components.activity.ScanSaverResultActivity;
import com.google.cleaner.model.manager.bean.DangerListItem;

import java.util.List;

/**
 * Binds the findings rows; a virus row offers ignore and uninstall, the protection row enable.
 */
public class DangerListAdapter extends BaseAdapter {
    private final Context context;
    private final List<DangerListItem> items;
    private final ScanSaverResultActivity.ItemActionListener listener;

    public DangerListAdapter(Context context, List<DangerListItem> items,
                             ScanSaverResultActivity.ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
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
        // The position doubles as the id, so ids are stable only while rows keep their place.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A reused row still holds the last row's texts, visibility and click listeners, so every
        // bind below resets all of them.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_danger, parent, false);
        final DangerListItem item = items.get(position);
        ((TextView) view.findViewById(R.id.item_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.item_subtitle)).setText(item.getSubTitle());
        Button ignoreButton = view.findViewById(R.id.item_ignore);
        Button actionButton = view.findViewById(R.id.item_action);
        // For example, a virus_item row shows both ignore and uninstall, a real_protect row shows
        // only enable, and a permission, browser, clip or memory row shows no buttons.
        boolean virus = "virus_item".equals(item.getId());
        ignoreButton.setVisibility(virus ? View.VISIBLE : View.GONE);
        actionButton.setVisibility(virus || "real_protect".equals(item.getId()) ? View.VISIBLE : View.GONE);
        actionButton.setText(virus ? R.string.item_uninstall : R.string.item_enable);
        // Ignore is visible only on virus rows, so this handler can fire only for them.
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIgnoreVirus(position);
            }
        });
        // Only virus and real_protect rows show this button, so the else branch handles the
        // protection row.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("virus_item".equals(item.getId())) {
                    listener.onUninstallVirus(position);
                } else {
                    listener.onEnableProtect(position);
                }
            }
        });
        return view;
    }
}
