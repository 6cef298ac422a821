/*
 * Binds one resource row to three alternative layouts that are all bound to the same ZType column,
 * and leaves visible only the one that matches the row. setViewValue runs once per bound view. It
 * hides the layouts that don't match and fills the matching one with title, date, source and
 * pictures read through text. setImage tags and clears each ImageView before loading, so a
 * recycled row never shows another row's image.
 */
package com.calvivio.dangzheng.adp;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.dz.R;

/**
 * 资源列表行：ZType绑定到restype0、restype2、restype4三个版式，只显示与本行ZType相符的一个。
 * 0 视频（小图），2 图集（三张图），4 视频（大图），其余（文章、网页）用restype0的图文版式。
 */
public class ResViewBinder implements SimpleCursorAdapter.ViewBinder {
    private Context mContext;

    public ResViewBinder(Context context) {
        mContext = context;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        int zType = cursor.getInt(columnIndex);
        // Example: ZType 2 shows restype2 and 4 shows restype4, while 0, 1 or any other value
        // falls back to restype0.
        int shown = zType == 2 ? R.id.restype2 : (zType == 4 ? R.id.restype4 : R.id.restype0);
        if (view.getId() != shown) {
            view.setVisibility(View.GONE);
            // Returning true tells SimpleCursorAdapter the view is handled, so it does not bind
            // the raw column value itself.
            return true;
        }
        view.setVisibility(View.VISIBLE);
        String title = text(cursor, "resName");
        String img = text(cursor, "imgUrl");
        String date = text(cursor, "publishDate");
        if (zType == 2) {
            ((TextView) view.findViewById(R.id.ztype2_title)).setText(title);
            ((TextView) view.findViewById(R.id.ztype2_date)).setText(date);
            // 图集的contents是以逗号分隔的图片地址
            String[] pics = text(cursor, "contents").split(",");
            int[] ids = {R.id.ztype2_img0, R.id.ztype2_img1, R.id.ztype2_img2};
            for (int i = 0; i < ids.length; i++) {
                // Missing slots get "": with contents "a,b" the third image is cleared, and empty
                // contents split into one "" so all three are cleared without a load.
                setImage((ImageView) view.findViewById(ids[i]), i < pics.length ? pics[i].trim() : "");
            }
        } else if (zType == 4) {
            ((TextView) view.findViewById(R.id.ztype4_title)).setText(title);
            ((TextView) view.findViewById(R.id.ztype4_source)).setText(text(cursor, "source"));
            ((TextView) view.findViewById(R.id.ztype4_date)).setText(date);
            ((TextView) view.findViewById(R.id.ztype4_follows)).setText("");
            view.findViewById(R.id.ztype4_video).setVisibility(View.VISIBLE);
            setImage((ImageView) view.findViewById(R.id.ztype4_img), img);
        } else {
            ((TextView) view.findViewById(R.id.ztype0_title)).setText(title);
            // Within the restype0 layout only ZType 0 shows the video mark; every other type hides
            // it.
            view.findViewById(R.id.ztype0_video).setVisibility(zType == 0 ? View.VISIBLE : View.GONE);
            setImage((ImageView) view.findViewById(R.id.ztype0_img), img);
        }
        return true;
    }

    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column and a null value both become "", so callers can split or measure the
        // result without null checks.
        String value = index < 0 ? null : cursor.getString(index);
        return value == null ? "" : value;
    }

    private void setImage(final ImageView v, String url) {
        v.setTag(url);
        // Clears the old picture first, so a reused view shows nothing until the new one arrives.
        v.setImageDrawable(null);
        if (url.length() == 0) {
            return;
        }
        Drawable drawable = ImageLoader.getInstance().loadData(url, new AsyncLoader.LoadDataCallback<Drawable>() {
            @Override
            public void dataLoaded(String key, Drawable result) {
                // 视图已被复用到其他地址时不再设置
                if (result != null && key.equals(v.getTag())) {
                    v.setImageDrawable(result);
                }
            }
        });
        if (drawable != null) {
            v.setImageDrawable(drawable);
        }
    }
}
