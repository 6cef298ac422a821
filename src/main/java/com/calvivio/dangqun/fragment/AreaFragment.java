/*
 * Lets the user choose their current region from a two-level expandable list read from a local
 * area table, or reset it from the device's location. onCreate starts a background load that fills
 * the group rows (areas whose parent is the configured area code) and one child list per group.
 * onPostExecute then prepends a synthetic "定位" group whose single child shows the current area,
 * attaches the adapter and expands every group. A click on a childless group, a click on a child,
 * or a location result stores a new Area in the application, and refreshCurrentPostion then
 * rebuilds that first group, clears the cached resource table and broadcasts a reload. mGroupData
 * and mChildData are parallel lists shared by the loader, the listeners and the adapter, so entry
 * i of one must match entry i of the other.
 */
package com.calvivio.dangqun.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.olive.component.analytics.AnalyticsAgent;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.UIApplication;
import com.calvivio.dangqun.dao.Area;
import com.calvivio.dangqun.dao.AreaDB;
import com.calvivio.dangqun.utils.Location;
import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.calvivio.dangzheng.dao.BusinessDataBase;
import com.calvivio.dangzheng.thread.ResRunnable;
import com.calvivio.dangzheng.uitls.BehaviorInfoHelper;
import com.calvivio.dangzheng.uitls.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 区域切换
 */
public class AreaFragment extends BaseFragment {
    private UIApplication app;
    /**
     * Copy of the application's area that initData uses to build the location row; it is re-read
     * in refreshCurrentPostion after each switch.
     */
    private Area area;

    //数据库操作接口对象
    private AreaDB dbm;
    // 一级列表集合
    protected List<Map<String, Object>> mGroupData;
    /**
     * One child list per group, in the same order as mGroupData; it is created here, while
     * mGroupData stays null until the background load assigns it.
     */
    protected List<List<Map<String, Object>>> mChildData = new ArrayList<List<Map<String, Object>>>();
    //二级列表数据转换适配器
    private AreaExpendAdapter areaAdapter;

    private FragmentActivity mActivity;

    private FrameLayout fl_search;
    private ImageView iv_search;
    private EditText et_keyword;

    private ExpandableListView expListView;

    /**
     * Assigned only when the relocate icon is tapped, and stopped in onStop.
     */
    private Location location;
    /**
     * cityname and countyname mirror the current area so the location callback can ignore a fix
     * that names the same city and district.
     */
    private String cityname;
    private String countyname;
    private String classid;
    private static final int pageIndex = 1;
    private static final int pageSize = 10;
    private View contentView;
    private ResRunnable mNewsListRunnable;
    private static Observable observable;
    private UpdateArea updateArea;

    public static AreaFragment newInstance(Bundle bundle) {
        AreaFragment nmf = new AreaFragment();
        nmf.setArguments(bundle);
        return nmf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        app = (UIApplication)mActivity.getApplication();
        area = app.getArea();

        // The adapter reads the fragment's lists directly, so it is attached to the list view only
        // after the data has loaded.
        areaAdapter = new AreaExpendAdapter(R.layout.area_group_item, R.layout.area_group_child_item);

        // The load runs asynchronously, so classid is set before any loaded data is used.
        this.loadData();
        classid = getArguments().getString("columnId");
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_area, container, false);
        
        fl_search=(FrameLayout) contentView.findViewById(R.id.fl_search);
        iv_search = (ImageView) contentView.findViewById(R.id.iv_search);
        et_keyword = (EditText) contentView.findViewById(R.id.et_keyword);


        // The search bar is hidden; its button only warns when the keyword is empty.
        fl_search.setVisibility(View.GONE);

        expListView = (ExpandableListView) contentView.findViewById(R.id.exp_list_view);
        //定义我搜索监听
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = et_keyword.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    showToast("关键字不能为空");
                }
            }
        });
        //一级目录监听
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView list, View view, int groupPosition, long id) {
                if(mGroupData != null && mGroupData.size() > groupPosition){
                    // A group without children is itself a selectable area, while a group with
                    // children only expands or collapses; the location group at index 0 always has
                    // one child, so clicking it never switches the area.
                    int childCount = mChildData.get(groupPosition).size();//返回没有子选项的组
                    if(childCount == 0){
                        String parentArea = (String)mGroupData.get(groupPosition).get("areaName");
                        // Only the city is set here; the province and district stay null.
                        Area area = new Area(null,parentArea,null);
                        app.setArea(area);
                        cityname = parentArea;
                        countyname = null;

                        showToast("您所在地区已切换到："+cityname);

                        AnalyticsAgent.onReport(getActivity(), BehaviorInfoHelper.buildAction(
                                "028", "", ""));

                        refreshCurrentPostion();
                    }
                }
                // Returning false lets the list carry out its usual expand or collapse for the
                // click.
                return false;
            }
        });
        //二级目录监听
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView list, View view, int groupPosition, int childPosition, long id) {

                //处理重新定位选项
                if(groupPosition == 0 && childPosition == 0){
                    return false;
                }

                String parentArea = null;
                String childArea = null;
                if(mGroupData != null && mGroupData.size() > groupPosition){
                    parentArea = (String)mGroupData.get(groupPosition).get("areaName");
                }
                if(mChildData.size()>groupPosition){
                    // childPosition comes from the list view, so it is within the group's child
                    // list.
                    childArea = (String)mChildData.get(groupPosition).get(childPosition).get("areaName");
                }

                Area area = new Area(null,parentArea,childArea);
                app.setArea(area);
                cityname = parentArea;
                countyname = childArea;
                AnalyticsAgent.onReport(getActivity(), BehaviorInfoHelper.buildAction(
                        "028", "", ""));
                // For example, city "A" and district "B" produce the toast text "…：A，B".
                showToast("您所在地区已切换到："+cityname+"，"+countyname);

                refreshCurrentPostion();
                return false;
            }
        });

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on resume so the location callback compares a new fix against the area the
        // application currently holds.
        cityname = app.getArea().getCity();
        countyname = app.getArea().getDistrict();
    }

    public void setUpdateArea(UpdateArea ua)
    {
        updateArea = ua;
    }

    /**
     * Callback a host can register through setUpdateArea.
     */
    public interface UpdateArea
    {
        public void updateHeadArea(Area area);
    }

    //数据加载
    private void loadData() {
        // The database helper is obtained on the main thread and queried from the background task.
        dbm = AreaDB.getInstantce(mActivity);
        //加载数据
        new loadDataBase().execute();
    }
    class loadDataBase extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // Top-level rows are areas whose parenId equals Settings AREA_CODE, ordered by areaId.
            Cursor cursor = dbm.query("tb_area", null, "parenId=? ", new String[]{Settings.getInstance().AREA_CODE}, "areaId asc");

            mGroupData = cursorToCollection(cursor);
            cursor.close();
            // Cleared first so that mChildData ends with exactly one entry per group row, in the
            // same order.
            mChildData.clear();
            for (Map<String, Object> map : mGroupData) {
                String aid = (String) map.get("areaId");
                // One query per group for its direct children; a group without children gets an
                // empty list.
                Cursor c = dbm.query("tb_area", null, "parenId=? ", new String[]{aid}, "areaId asc");
                List<Map<String, Object>> tempData = cursorToCollection(c);
                c.close();
                mChildData.add(tempData);
            }
            dbm.close();
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // initData runs before setAdapter so the location group is already at index 0 on the
            // first draw, and the loop then expands it along with every other group.
            initData();
            expListView.setAdapter(areaAdapter);
            //展开init list
            for (int i = 0; i < mGroupData.size(); i++) {
                expListView.expandGroup(i);
            }
        }
    }

    /**
     * 类型转换cursor转换List Map
     *
     * @param cursor
     * @return
     */
    private List<Map<String, Object>> cursorToCollection(Cursor cursor) {
        // Each row becomes a map with string values under areaId, areaName and parenId; a null or
        // closed cursor yields an empty list.
        List<Map<String, Object>> resuts = new ArrayList<Map<String, Object>>();
        if (cursor != null && !cursor.isClosed()) {
            int araIdIndex = cursor.getColumnIndexOrThrow("areaId");
            int areaNmmeIndex = cursor.getColumnIndexOrThrow("areaName");
            int partentIdIndex = cursor.getColumnIndexOrThrow("parenId");
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("areaId", cursor.getString(araIdIndex));
                map.put("areaName", cursor.getString(areaNmmeIndex));
                map.put("parenId", cursor.getString(partentIdIndex));
                resuts.add(map);
            }
            return resuts;
        }
        return resuts;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any location request started from the relocate icon once the fragment is no longer
        // visible.
        if(location != null)
            location.stop();
    }

    private void refreshCurrentPostion(){
        // Re-read because the caller has just stored a new Area in the application.
        area = app.getArea();

        // Drops the old location row from both lists and lets initData insert a fresh one at index
        // 0, which keeps the lists aligned; when either list is empty, nothing is inserted.
        if(mGroupData.size() > 0 && mChildData.size() > 0){
            mGroupData.remove(0);
            mChildData.remove(0);
            initData();
        }
        areaAdapter.notifyDataSetChanged();

        // Cached resources belong to the old area, so they are cleared and a reload is requested.
        updateResData();
    }

    private void initData(){
        Map<String,Object> tempMap = new HashMap<String,Object>();
        Map<String,Object> childMap = new HashMap<String,Object>();

        tempMap.put("areaName", "定位");
        // Inserted at index 0 in both lists so the group and child positions stay paired.
        mGroupData.add(0, tempMap);

        // With a district, the row text is the city and district joined by "，"; with a null
        // district, it is the city alone.
        if(area.getDistrict() != null){
            childMap.put("areaName",area.getCityDistrict("，"));
        }else{
            childMap.put("areaName",area.getCity());
        }
        List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
        ls.add(childMap);
        mChildData.add(0, ls);
    }

    private void updateResData(){
        BusinessDataBase db = BusinessDataBase.getInstance(app);
        // A null where clause deletes every row of the resource table, so receivers of the reload
        // broadcast must fetch fresh data for the new area.
        db.delete(BusinessDataBase.ResTableName, null, null);
        db.close();
        Intent it = new Intent("com.calvivio.dangqun.action.reload");
        it.putExtra("isReload", true);
        app.sendBroadcast(it);
    }

    // 优先返回区县名，其次城市名，都没有时返回应用名
    private String getAreaName() {
        if (countyname != null) {
            return countyname;
        }
        if (cityname != null) {
            return cityname;
        }
        return Settings.getInstance().APP_NAME;
    }

    /**下面是二级可展开列表的适配器类*/
    class AreaExpendAdapter extends  BaseExpandableListAdapter{

        /**
         * Default layouts; the constructor overwrites them with the ids passed in.
         */
        private int groupLayout = R.layout.area_group_item;
        private int childLayout = R.layout.area_group_child_item;
        private LayoutInflater mInflater;

        AreaExpendAdapter(int groupLayout,int childLayout){
            this.groupLayout = groupLayout;
            this.childLayout = childLayout;
            mInflater = LayoutInflater.from(mActivity);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mChildData.get(groupPosition).get(childPosition);
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which hasStableIds reports as stable.
            return childPosition;
        }
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A new child view is inflated on every call rather than reusing convertView.
            View view = newChildView(isLastChild, parent);
            TextView childText = (TextView) view.findViewById(R.id.area_child_title);
            ImageView iv_location = (ImageView) view.findViewById(R.id.refresh_location);

            String title = (String) ((Map) getChild(groupPosition, childPosition)).get("areaName");
            childText.setText(title);
            // Only the location row shows the relocate icon; tapping it starts a location request
            // whose result arrives in mListener.
            if(groupPosition == 0 && childPosition == 0){
                iv_location.setVisibility(View.VISIBLE);
                iv_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("重新定位中，请稍等···");
                        location = Location.getInstantce(mActivity, mListener);
                        location.setDBLocationListener(mListener);
                        location.location();
                    }
                });
            }

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mChildData.get(groupPosition).size();
        }
        @Override
        public Object getGroup(int groupPosition) {
            return mGroupData.get(groupPosition);
        }
        @Override
        public int getGroupCount() {
            return mGroupData.size();
        }
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            //如果没有传入 convertView，则重新创建相应的布局对象
            if(convertView == null){
                // Reuses the recycled group view when one is passed in and inflates a new one
                // otherwise.
                convertView = newGroupView(isExpanded,parent);
            }

            TextView tv_area_grouptitle = (TextView)convertView.findViewById(R.id.area_grouptitle);
            String gtitle = (String)(mGroupData.get(groupPosition)
                    .get("areaName"));
            if(gtitle != null){
                tv_area_grouptitle.setText(gtitle);
            }

            // The location group's header is marked not clickable while it is expanded.
            if(groupPosition == 0 && isExpanded){
                tv_area_grouptitle.setClickable(false);
                convertView.setClickable(false);
            }

            return convertView;
        }
        @Override
        public boolean hasStableIds() {
            return true;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public View newView(int layout,ViewGroup parent){
            return mInflater.inflate(layout,parent, false);
        }

        public View newGroupView(boolean isExpanded,ViewGroup parent){
            return mInflater.inflate(isExpanded ?  groupLayout: groupLayout, parent, false);
        }

        public View newChildView(boolean isLastChild,ViewGroup parent){
            return mInflater.inflate(isLastChild ? childLayout :  childLayout, parent, false);
        }
    }

    /**
     * A null fix shows a failure toast, a fix without a city changes nothing, and any other fix
     * that differs from the stored city or district becomes the new Area, which then triggers the
     * same refresh as a manual choice.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null){
                Toast.makeText(mActivity,"定位失败，请重新定位",Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(mActivity,"定位成功",Toast.LENGTH_SHORT).show();
            String city = location.getCity();
            String county = location.getDistrict();
            if (city != null) {
                // 城市与区县均未变化时不更新
                if (cityname != null && city.equals(cityname)
                        && (countyname == null && county == null
                        || countyname != null && county != null && countyname.equals(county)))
                    return;
                // For example, with cityname "A" and countyname null, a fix of city "A" and
                // district null returns early, while a fix of city "A" and district "B" updates
                // the area.
                String province = location.getProvince();
                Area area = new Area(province, city, county);
                app.setArea(area);
                cityname = city;
                countyname = county;
                refreshCurrentPostion();
            }
        }
    };
}
