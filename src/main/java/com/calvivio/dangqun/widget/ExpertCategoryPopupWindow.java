/*
 * A popup panel that lists expert categories in a grid and opens a chat for the tapped one. The
 * constructor queries the column table through the content provider for child columns of the
 * matching parent type. It binds their names to the grid with a SimpleCursorAdapter and keeps the
 * cursor, so onItemClick can read the tapped row's name and id. The window fills the screen width,
 * takes focus and closes on outside touches.
 */
package com.calvivio.dangqun.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.calvivio.dangqun.R;
import com.calvivio.dangqun.activity.chat.ChatWithIndustryActivity;
import com.calvivio.dangqun.dao.DQContentProvider;
import com.calvivio.dangzheng.dao.BusinessDataBase;

/**
 * Bottom panel with the expert categories (the child columns of the expert-information page,
 * typeid "0301"). A tap opens a new question in that category (栏目内对话).
 */
public class ExpertCategoryPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener
{
    private Activity mActivity;
    private View panel;
    private GridView gridView;
    private Cursor mCursor;

    public ExpertCategoryPopupWindow(Activity context)
    {
        super(context);
        mActivity = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        panel = inflater.inflate(R.layout.popupwindow_expert_category, null);
        // The subquery takes every columnId of a matching row as a parent, so several matching
        // parents give one merged list, ordered by columnId.
        mCursor = context.getContentResolver().query(DQContentProvider.COLUMN_URI, null,
                "parentId in (select columnId from " + BusinessDataBase.ColumnTableName + " where typeid=?)",
                new String[] { "0301" }, "columnId asc");
        gridView = (GridView) panel.findViewById(R.id.gv_expert_category);
        // Flag 0 turns off auto-requery, so the grid shows the rows as they were at construction;
        // the cursor needs an _id column for the adapter.
        gridView.setAdapter(new SimpleCursorAdapter(context, R.layout.adapter_expert_category, mCursor,
                new String[] { "columnName" }, new int[] { R.id.tv_category }, 0));
        gridView.setOnItemClickListener(this);

        this.setContentView(panel);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Outside touches and the back key close the window; the transparent background is what
        // lets them do so.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The adapter keeps the cursor's row order, so the grid position is the cursor position.
        mCursor.moveToPosition(position);
        Intent intent = new Intent(mActivity, ChatWithIndustryActivity.class);
        intent.putExtra("CateName", mCursor.getString(mCursor.getColumnIndex("columnName")));
        intent.putExtra("CateId", mCursor.getString(mCursor.getColumnIndex("columnId")));
        // QuestionID is put as an int while CateName and CateId are strings; the receiving
        // activity must read each with the matching type.
        intent.putExtra("QuestionID", 0);
        mActivity.startActivity(intent);
        dismiss();
    }
}
