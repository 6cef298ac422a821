/*
 * Wires the touch behaviour of each book cover in a shelf grid row, one column at a time. Each row
 * map supplies smalllogo, bookurl, name, guid and _Id. A cover whose smalllogo passes Util.isInt
 * becomes a tile that opens the online library through redirectActivity. Any other cover's parent
 * layout opens ReadBookActivity on tap and offers deletion on long press. Deletion removes the
 * local file, then the BookDataBase row, then asks StackRoomFragment to reload, and the field
 * isAdd carries state from one addListener call to the next.
 */
package com.calvivio.dangqun.adpter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.olive.commonframework.view.adapter.ECFSimpleMultiColumnAdapter;
import com.olive.tools.FileUtility;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.activity.BookOnlineActivity;
import com.calvivio.dangqun.activity.ReadBookActivity;
import com.calvivio.dangqun.dao.BookDataBase;
import com.calvivio.dangqun.fragment.StackRoomFragment;
import com.calvivio.dangqun.utils.Util;

import java.util.List;
import java.util.Map;

/**
 * addListener handles group values 0, 1 and 2; any other group gets only the listeners the base
 * class adds.
 */
public class BookShelfAdapter extends ECFSimpleMultiColumnAdapter {
	
	//上下文
	private Context mContext;
	//数据库
	BookDataBase db;
	//数据列表
	List<Map<String, Object>> mList = null;
	
	private StackRoomFragment mFragment;
	/**
	 * Shared across addListener calls: column 0 sets it to true before testing it, and every
	 * column that takes the online-library branch sets it to false, so columns 1 and 2 read
	 * whatever value the previous call left.
	 */
	private boolean isAdd = true;
	/**
	 * 初始化书架适配器
	 * @param fragment 书库页面
	 * @param list 列表数据
	 * @param layoutID 布局文件ID
	 */
	public BookShelfAdapter(StackRoomFragment fragment, List<Map<String, Object>> list,
			 int layoutID, String[] from, int[] ItemIDs,
			 String cachePath, int colcount, int ctrlcount) {
		
		// The fragment must already be attached, since its activity serves both as the base class
		// context and as mContext.
		super(fragment.getActivity(), list, layoutID, from, ItemIDs,
				cachePath, colcount, ctrlcount);
		
		mFragment = fragment;
		mContext = mFragment.getActivity();
		// Used by the column 0 delete path; columns 1 and 2 open their own BookDataBase instead.
		db = new BookDataBase(mContext);
		mList = list;
		
	}
	
	@Override
	public void addListener(View convertView, Object data,int group){
		super.addListener(convertView,data,group);

		// Every row map must hold these five keys with non-null values and an _Id that parses as
		// an int, otherwise toString or parseInt throws before any listener is set.
		final String smalllogo = ((Map<String, Object>) data).get("smalllogo").toString();
		final String bookurl = ((Map<String, Object>) data).get("bookurl").toString();
		final String name = ((Map<String, Object>) data).get("name").toString();
		final String guid = ((Map<String, Object>) data).get("guid").toString();
		final int id = Integer.parseInt(((Map<String, Object>) data).get("_Id").toString());
		
		View view;
		switch (group) {
		case 0:
			isAdd = true;
			view = convertView.findViewById(R.id.bookshelf_cover1_image);
			// Column 0 also needs id == -1 for the online-library tile: smalllogo "3" with _Id -1
			// takes this branch, while the same smalllogo with _Id 7 falls through to the reading
			// branch.
			if (smalllogo != null && smalllogo.length() > 0 && Util.isInt(smalllogo) && -1 == id && isAdd) {
				isAdd = false;
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						redirectActivity();
					}

				});
			}else {
				// The cover itself stops taking clicks so its parent receives them; the cast
				// assumes the cover's direct parent is a LinearLayout.
				view.setClickable(false);
				
				LinearLayout layout = (LinearLayout) view.getParent();
				
				// The row data is kept on the layout's tag for code that reads it back from the
				// view.
				layout.setTag(data);
				
				layout.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						// An empty bookurl makes the tap do nothing.
						if(bookurl.length()>0){
							Log(name,guid);
							
							Intent intent = new Intent(mContext,ReadBookActivity.class);                            
					        Bundle bundle = new Bundle(); 
					        // ReadBookActivity receives the local file path under bookfilename and
					        // the title under name.
					        bundle.putString("bookfilename", bookurl);
					        bundle.putString("name", name);
					        intent.putExtras(bundle);
					        mContext.startActivity(intent);
						}
					}
				});
				
				// The confirmation dialog is built on mContext, so the fragment's activity must
				// still be alive when the long press happens.
				layout.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						new AlertDialog.Builder(mContext)
						.setTitle("警告")
						.setMessage("确认删除书籍《"+name+"》？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										// The file goes first; if deleting it fails, the database
										// row is kept and only the failure toast shows.
										boolean d_result = FileUtility.deleteFile(bookurl);
										
										if(d_result){
											int result = db.deleteBookInfo(id);
											// A negative result from deleteBookInfo shows no
											// message and skips the reload; any other result
											// reports success and reloads the fragment's data.
											if(result>=0){
												Toast.makeText(mContext, "书籍删除成功！", Toast.LENGTH_SHORT).show();
												mFragment.loadData();
											}
										}else{
											Toast.makeText(mContext, "删除本地资源失败！",Toast.LENGTH_SHORT).show();
										}
									}
								}).setNegativeButton("取消",new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										dialog.dismiss();
									}
								}).show();

						// Returning true consumes the long press, so the tap listener does not
						// also run.
						return true;
					}
				});	
			}			
			break;
		case 1:
			view = convertView.findViewById(R.id.bookshelf_cover2_image);
			// Unlike column 0 there is no id check here; only smalllogo and the flag decide
			// whether this column becomes the online-library tile.
			if (smalllogo != null && smalllogo.length() > 0 && Util.isInt(smalllogo) && isAdd) {
				isAdd = false;
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						redirectActivity();
					}

				});
			}else {
				view.setClickable(false);				
				LinearLayout layout = (LinearLayout) view.getParent();
				
				layout.setTag(data);
				
				layout.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						if(bookurl.length()>0){
							Log(name,guid);
							
							Intent intent = new Intent(mContext,ReadBookActivity.class);                            
					        Bundle bundle = new Bundle(); 
					        bundle.putString("bookfilename", bookurl);
					        bundle.putString("name", name);
					        intent.putExtras(bundle);
					        mContext.startActivity(intent);
						}
					}
				});
				
				layout.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						new AlertDialog.Builder(mContext)
						.setTitle("警告")
						.setMessage("确认删除书籍《"+name+"》？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										boolean d_result = FileUtility.deleteFile(bookurl);
										if(d_result){
											// This branch opens a fresh BookDataBase rather than
											// using the field.
											BookDataBase  db = new BookDataBase(mContext);
											int result = db.deleteBookInfo(id);
											
											if(result>=0){
												Toast.makeText(mContext, "书籍删除成功！", Toast.LENGTH_SHORT).show();
												mFragment.loadData();
											}
										}else{
											Toast.makeText(mContext, "删除本地资源失败！",Toast.LENGTH_SHORT).show();
										}									
										
									}
								}).setNegativeButton("取消",new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										dialog.dismiss();
									}
								}).show();

						return true;
					}
				});
			}			
			break;
		case 2:
			view = convertView.findViewById(R.id.bookshelf_cover3_image);
			
			// Same test as column 1, reading the flag as the earlier calls left it.
			if (smalllogo != null && smalllogo.length() > 0 && Util.isInt(smalllogo) && isAdd) {
				isAdd = false;
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						redirectActivity();
					}

				});
			}else {
				view.setClickable(false);				
				LinearLayout layout = (LinearLayout) view.getParent();
				
				layout.setTag(data);
				
				layout.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						if(bookurl.length()>0){
							Log(name,guid);
							
							Intent intent = new Intent(mContext,ReadBookActivity.class);                            
					        Bundle bundle = new Bundle(); 
					        bundle.putString("bookfilename", bookurl);
					        bundle.putString("name", name);
					        intent.putExtras(bundle);
					        mContext.startActivity(intent);
						}
					}
				});
				
				layout.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						new AlertDialog.Builder(mContext)
						.setTitle("警告")
						.setMessage("确认删除书籍《"+name+"》？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										boolean d_result = FileUtility.deleteFile(bookurl);
										
										if(d_result){
											BookDataBase  db = new BookDataBase(mContext);
											int result = db.deleteBookInfo(id);
											
											if(result>=0){
												Toast.makeText(mContext, "书籍删除成功！", Toast.LENGTH_SHORT).show();
												mFragment.loadData();
											}
										}else{
											Toast.makeText(mContext, "删除本地资源失败！",Toast.LENGTH_SHORT).show();
										}			
								
									}
								}).setNegativeButton("取消",new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										dialog.dismiss();
									}
								}).show();

						return true;
					}
				});
			}			
			break;

		default:
			break;
		}
	}
	private void Log(String name,String guid){
	}
	/**
	 * 图书架点击跳转图书馆部分
	 */
	private void redirectActivity(){

		Intent intent = new Intent(mContext, BookOnlineActivity.class);
		intent.putExtra("title", "在线书库");
		mContext.startActivity(intent);
	}
	
	/**
     * 更新实体数据
     * @param dataSource 数据实体
     */
    public void swap(List<Map<String, Object>> dataSource){
        this.mList = dataSource;
    }
    
    
    public void setIsAdd(boolean isAdd){
    }
    
	
}
