/*
 * List adapter that shows one title and one checkbox per MoreSettingItem. Each checkbox carries
 * its item as a tag, and a click copies the checkbox state into that item. The list therefore
 * edits the shared items directly, and saving is left to the caller.
 */
package com.sytadex.go.launcherex.theme.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytadex.go.launcherex.theme.db.MoreSettingItem;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

import java.util.List;

public class MoreSettingItemAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;

	private List items;

	public MoreSettingItemAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so every field is bound again below, including the tag that tells
			// onClick which item a reused checkbox now belongs to.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.more_setting_item, parent, false);
		}
		MoreSettingItem item = (MoreSettingItem) items.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.more_setting_item_title);
		title.setText(item.titleId);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.more_setting_item_check);
		check.setChecked(item.checked);
		check.setTag(item);
		check.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// 只改内存中的值,MoreSettingActivity暂停时保存
		((MoreSettingItem) v.getTag()).checked = ((CheckBox) v).isChecked();
	}
}
