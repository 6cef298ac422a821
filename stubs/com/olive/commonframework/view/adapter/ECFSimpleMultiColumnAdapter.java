// Stand-in for the outside library's multi-column list-of-maps adapter: each list row shows
// columnCount maps side by side, each cell filling ctrlCount of the from/to pairs; addListener is
// called for every filled cell so subclasses can wire it.
package com.olive.commonframework.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ECFSimpleMultiColumnAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<Map<String, Object>> objects;
	private final int resource;
	private final String[] from;
	private final int[] to;
	private final int[] bgColors;
	private final int columnCount;
	private final int ctrlCount;
	private int rows;

	public ECFSimpleMultiColumnAdapter(Context context, List<Map<String, Object>> objects, int resource,
			String[] from, int[] to, String cachePath, int columnCount, int ctrlCount) {
		this(context, objects, resource, from, to, null, cachePath, columnCount, ctrlCount);
	}

	/** bgColors: background colours given to the cells' first views in turn. */
	public ECFSimpleMultiColumnAdapter(Context context, List<Map<String, Object>> objects, int resource,
			String[] from, int[] to, int[] bgColors, String cachePath, int columnCount, int ctrlCount) {
		this.inflater = LayoutInflater.from(context);
		this.objects = objects;
		this.resource = resource;
		this.from = from;
		this.to = to;
		this.bgColors = bgColors;
		this.columnCount = Math.max(1, columnCount);
		this.ctrlCount = ctrlCount;
		computerRows();
	}

	/** Recounts the rows after the list given to the constructor changed. */
	public void computerRows() {
		int size = objects == null ? 0 : objects.size();
		rows = (size + columnCount - 1) / columnCount;
	}

	/** Called for every filled cell on every bind, with the cell's map and its column index. */
	public void addListener(View convertView, Object data, int group) {
	}

	@Override
	public int getCount() {
		return rows;
	}

	@Override
	public Object getItem(int row) {
		int start = row * columnCount;
		return objects.subList(start, Math.min(objects.size(), start + columnCount));
	}

	@Override
	public long getItemId(int row) {
		return row;
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		for (int group = 0; group < columnCount; group++) {
			int index = row * columnCount + group;
			boolean filled = index < objects.size();
			Map<String, Object> data = filled ? objects.get(index) : null;
			for (int k = 0; k < ctrlCount; k++) {
				int i = group * ctrlCount + k;
				if (i >= to.length)
					break;
				View v = view.findViewById(to[i]);
				if (v == null)
					continue;
				if (!filled) {
					v.setVisibility(View.INVISIBLE);
					continue;
				}
				v.setVisibility(View.VISIBLE);
				if (k == 0 && bgColors != null && bgColors.length > 0)
					v.setBackgroundColor(bgColors[group % bgColors.length]);
				bind(v, data.get(from[i]));
			}
			if (filled)
				addListener(view, data, group);
		}
		return view;
	}

	private void bind(View v, Object value) {
		if (v instanceof TextView) {
			((TextView) v).setText(value == null ? "" : value.toString());
		} else if (v instanceof ImageView) {
			ImageView iv = (ImageView) v;
			if (value instanceof Integer) {
				iv.setTag(value.toString());
				iv.setImageResource((Integer) value);
			} else {
				ECFSimpleCursorAdapter.bindImage(iv, value == null ? "" : value.toString(), false, 0, 0, 0);
			}
		}
	}
}
