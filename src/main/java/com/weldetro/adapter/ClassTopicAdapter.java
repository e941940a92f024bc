package com.weldetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weldetro.activity.PepecApplication;
import com.weldetro.view.MyImageView;

import java.util.List;

/**
 * One grid cell a topic icon. index is the permission row of the grid, so a cell shows open or
 * locked as the user's permission at its position says.
 */
public class ClassTopicAdapter extends BaseAdapter {
	private Context context;
	private List<String> icons;
	private int index;

	public ClassTopicAdapter(Context context, List<String> icons, int index) {
		this.context = context;
		this.icons = icons;
		this.index = index;
	}

	@Override
	public int getCount() {
		return icons == null ? 0 : icons.size();
	}

	@Override
	public Object getItem(int position) {
		return icons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only when it is a MyImageView. A new one starts locked.
		MyImageView image = convertView instanceof MyImageView ? (MyImageView) convertView
				: new MyImageView(context);
		image.setSource(icons.get(position));
		int[][] permission = ((PepecApplication) context.getApplicationContext()).user.permission;
		// position must stay below the length of its permission row. Any value but 1 leaves the
		// icon locked.
		image.setEnable(permission[index][position] == 1);
		return image;
	}
}
