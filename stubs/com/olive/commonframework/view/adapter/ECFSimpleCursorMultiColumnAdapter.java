// Stand-in for the outside library's multi-column cursor adapter: each list row shows columnCount
// cursor rows side by side, each cell filling ctrlCount of the from/to pairs. getCount() is the
// number of list rows; getItem(i) keeps the cursor meaning (the cursor moved to data row i).
package com.olive.commonframework.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ECFSimpleCursorMultiColumnAdapter extends ECFSimpleCursorAdapter {

	public interface ECFMultiColumnItemClickListener {
		void addItemClickListener(View convertView, int row, int dataPosition, int group);
	}

	private final int columnCount;
	private final int ctrlCount;
	private final ECFMultiColumnItemClickListener listener;
	private final int[] columnContainerIds;

	public ECFSimpleCursorMultiColumnAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
			int columnCount, int ctrlCount, String cachePath, boolean hideImage, int imgWidth, int imgHeight,
			int flags, ECFMultiColumnItemClickListener listener, int[] columnContainerIds, int defaultImageRes) {
		super(context, layout, c, from, to, flags, cachePath, hideImage, imgWidth, imgHeight);
		this.columnCount = Math.max(1, columnCount);
		this.ctrlCount = ctrlCount;
		this.listener = listener;
		this.columnContainerIds = columnContainerIds;
		this.defaultImageRes = defaultImageRes;
	}

	@Override
	public int getCount() {
		Cursor cursor = getCursor();
		if (!mDataValid || cursor == null)
			return 0;
		return (cursor.getCount() + columnCount - 1) / columnCount;
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		Cursor cursor = getCursor();
		if (!mDataValid || cursor == null)
			throw new IllegalStateException("this should only be called when the cursor is valid");
		View view = convertView != null ? convertView : newView(mContext, cursor, parent);
		int total = cursor.getCount();
		for (int group = 0; group < columnCount; group++) {
			int dataPosition = row * columnCount + group;
			View container = columnContainerIds != null && group < columnContainerIds.length
					? view.findViewById(columnContainerIds[group]) : null;
			if (dataPosition >= total || !cursor.moveToPosition(dataPosition)) {
				if (container != null)
					container.setVisibility(View.INVISIBLE);
				continue;
			}
			if (container != null)
				container.setVisibility(View.VISIBLE);
			for (int k = 0; k < ctrlCount; k++)
				bindCell(view, cursor, group * ctrlCount + k);
			if (listener != null)
				listener.addItemClickListener(view, row, dataPosition, group);
		}
		return view;
	}

	/** Binds pair i of from/to from the cursor's current row, as SimpleCursorAdapter does. */
	private void bindCell(View view, Cursor cursor, int i) {
		if (mTo == null || mFrom == null || i >= mTo.length)
			return;
		View v = view.findViewById(mTo[i]);
		if (v == null)
			return;
		ViewBinder binder = getViewBinder();
		if (binder != null && binder.setViewValue(v, cursor, mFrom[i]))
			return;
		String text = mFrom[i] < 0 ? null : cursor.getString(mFrom[i]);
		if (text == null)
			text = "";
		if (v instanceof TextView)
			setViewText((TextView) v, text);
		else if (v instanceof ImageView)
			setViewImage((ImageView) v, text);
		else
			throw new IllegalStateException(v.getClass().getName() + " is not a  view that can be bound by this SimpleCursorAdapter");
	}
}
