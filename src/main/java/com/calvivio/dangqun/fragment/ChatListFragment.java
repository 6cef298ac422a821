/*
 * Shows a ScrollListView for one chat question and watches the chat content provider for changes.
 * QuestionID comes from the fragment arguments when it attaches. initCtrolAndSkin finds the list
 * and registers a ChatListObserver. The observer's onChange only calls the base method, so a
 * change triggers no further action here.
 */
package com.calvivio.dangqun.fragment;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.olive.widget.RefreshListView.ScrollListView;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.dao.AppContentProvider;
import com.calvivio.dangzheng.Fragment.BaseFragment;

public class ChatListFragment extends BaseFragment{
    public ScrollListView listView;
    public String QuestionID="";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must be given arguments; a null bundle fails on the next line.
        Bundle bundle = getArguments();
        QuestionID=bundle.getString("QuestionID");
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's root parameters are not taken from the container.
        View contentView = inflater.inflate(R.layout.fragment_listview, null);
        return contentView;
    }
    public boolean isOver;
    /**
     * Kept so onDestroyView unregisters the same instance that was registered.
     */
    private ChatListObserver observer;

    @Override
    protected void initCtrolAndSkin(View contentView) {
        super.initCtrolAndSkin(contentView);
        listView=(ScrollListView)contentView.findViewById(R.id.lv_listview);
        // The observer watches CHAT_URI and every URI below it while the view exists; onDestroyView
        // unregisters it.
        getActivity().getContentResolver().registerContentObserver(AppContentProvider.CHAT_URI, true, observer = new ChatListObserver(new Handler()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * The Handler it is built with is created on the thread running initCtrolAndSkin, and change
     * callbacks are delivered there.
     */
    class ChatListObserver extends ContentObserver {


        public ChatListObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

    }

}
