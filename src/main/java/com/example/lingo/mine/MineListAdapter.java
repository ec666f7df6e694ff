/*
 * Renders MineListItem rows in one of three layouts chosen by item type, and turns switch toggles
 * into stored booleans plus SwitchEvent posts on EventBus. Toggled states are written back into
 * the item array shared with MineActivity. Turning floating translation on goes through
 * FloatPermissionHelper first. The preference is saved and the event posted only when permission
 * is granted; otherwise the switch is set back to off.
 */
package com.example.lingo.mine;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.example.lingo.R;
import com.example.lingo.floating.FloatPermissionHelper;
import com.example.lingo.utils.StorageHelper;

import org.greenrobot.eventbus.EventBus;

public class MineListAdapter extends BaseAdapter {

    /**
     * Must be an Activity whenever the floating switch is turned on, since it is cast for the
     * permission dialog.
     */
    private Context context;
    private MineListItem[] data;
    private LayoutInflater mInflater;

    public MineListAdapter(Context context, MineListItem[] data) {
        this.data = data;
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The three TYPE constants 0, 1 and 2 are returned directly as view type ids, and ListView
        // requires each id to be below this count.
        return 3;
    }

    @Override
    public int getItemViewType(int position){
        return data[position].type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        int type = getItemViewType(position);
        // ListView only hands back a recycled view of the same view type, so the holder from the
        // tag always matches the layout.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case MineListItem.TYPE_TEXT:
                    convertView = mInflater.inflate(R.layout.mine_list_item, parent, false);
                    holder.textView = convertView.findViewById(R.id.mine_listView_item_title);
                    break;
                case MineListItem.TYPE_SWITCH:
                    convertView = mInflater.inflate(R.layout.mine_list_switch_item, parent, false);
                    holder.textView = convertView.findViewById(R.id.mine_list_textView);
                    holder.switchButton = convertView.findViewById(R.id.mine_list_switchButton);
                    break;
                case MineListItem.TYPE_BLANK:
                    convertView = mInflater.inflate(R.layout.mine_list_blank_item, parent, false);
                    holder.textView = convertView.findViewById(R.id.mine_listView_blank_title);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        MineListItem item = data[position];
        holder.textView.setText(item.text);
        if (type == MineListItem.TYPE_SWITCH) {
            // 先解绑监听器，避免在设置状态时触发
            holder.switchButton.setOnCheckedChangeListener(null);
            // 设置初始状态
            holder.switchButton.setChecked(item.switchState);
            // 重新绑定监听器
            holder.switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Written before saving so that a recycled row rebound later shows the new state
                // instead of the old one.
                item.switchState = isChecked;
                // 当switch状态改变时，保存状态
                if (item.text.equals(context.getString(R.string.conversation_mode))) {
                    StorageHelper.saveStorageBool(MineListItem.CONVERSATION_MODE_KEY, isChecked);

                    SwitchEvent busEvent = new SwitchEvent(isChecked, SwitchEvent.Type.CONVERSATION_MODE);
                    EventBus.getDefault().post(busEvent);
                } else if (item.text.equals(context.getString(R.string.floating_screen_translation))) {
                    if (isChecked) {
                        // Saving and posting wait for the permission result. A denial unchecks the
                        // switch, which runs this listener again with false while it is still
                        // attached, so false is saved and a disabled event is posted.
                        FloatPermissionHelper.checkPermissionWithDialog((Activity) context, (granted) -> {
                            if (granted) {
                                StorageHelper.saveStorageBool(MineListItem.FLOATING_ENABLED_KEY, true);

                                SwitchEvent busEvent = new SwitchEvent(true, SwitchEvent.Type.FLOATING_ENABLED);
                                EventBus.getDefault().post(busEvent);

                            } else {
                                item.switchState = false;
                                buttonView.setChecked(false);
                            }
                        });
                    } else {
                        StorageHelper.saveStorageBool(MineListItem.FLOATING_ENABLED_KEY, false);

                        SwitchEvent busEvent = new SwitchEvent(false, SwitchEvent.Type.FLOATING_ENABLED);
                        EventBus.getDefault().post(busEvent);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Caches row subviews in the view tag; switchButton stays null for text and blank rows.
     */
    static class ViewHolder {
        TextView textView;
        SwitchCompat switchButton;
    }
}
