/*
 * List adapter over Book objects. Each row shows a cover in a RemoteImageView plus the name, brief
 * and author. getView recycles rows through ViewHolder and resets them to placeholders before
 * filling them from the book at that position. setViewImage tags the image view with the cover URL
 * and applies a result only while the tag still matches. When no image comes back, it shows the
 * unline drawable instead.
 */
package com.calvivio.dangqun.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.MyLog;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.dao.Book;
import com.calvivio.dangqun.utils.RemoteImageView;
import com.calvivio.dangzheng.UIBaseActivity00001;

import java.util.List;

public class BookAdapter extends BaseAdapter {

    // 定义变量
    private LayoutInflater inflater;
    private List<Book> list;
    /**
     * The activity that supplies the inflater service in the constructor.
     */
    UIBaseActivity00001 onlineBook;

    private ImageLoader loader;

    public BookAdapter(UIBaseActivity00001 onlineBook,
                       List<Book> list) {
        this.onlineBook = onlineBook;
        this.list = list;
        inflater = (LayoutInflater) onlineBook
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_book, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (RemoteImageView) convertView
                    .findViewById(R.id.remote_image_view);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.info = (TextView) convertView.findViewById(R.id.intro);
            viewHolder.author = (TextView) convertView
                    .findViewById(R.id.author);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still hold another book's cover and text, so defaults are set before
        // the new values.
        viewHolder.imageView.setDefaultImage(R.drawable.unbook);
        viewHolder.name.setText("书名：未知");
        viewHolder.info.setText("作者：无");
        viewHolder.author.setText("未知");
        // The small logo URL is the key used for loading and for the tag check in setViewImage.
        String url = list.get(position).getSmalllogo();
        MyLog.d("book", "书籍图片的地址是" + url);
        setViewImage(viewHolder.imageView, url);
        viewHolder.author.setText("作者：" + list.get(position).getAuthor());
        viewHolder.info.setText("简介：" + list.get(position).getBrief());
        viewHolder.name.setText("书名：" + list.get(position).getName());
        return convertView;
    }

    /**
     * Unlike AddBookAdapter, a null drawable, whether returned at once or delivered later, shows
     * the unline drawable rather than hiding the view. Example: a row tagged URL B receives B's
     * callback with a null value, so it shows unline.
     */
    public void setViewImage(ImageView v, final String value) {
        v.setTag(value);
        Drawable d = ImageLoader.getInstance().loadData(value,
                new AsyncLoader.LoadDataCallback<Drawable>() {
                    @Override
                    public void dataLoaded(String key, Drawable value) {
                        Object tag = v.getTag();
                        // A callback for a URL the row no longer shows, after recycling, is
                        // ignored.
                        if (tag != null && tag.toString().equals(key)) {
                            if (value != null) {
                                v.setVisibility(View.VISIBLE);
                                v.setImageDrawable(value);
                            } else {
                                v.setImageResource(R.drawable.unline);
                            }
                        }
                    }
                });
        if (v.getTag() != null && v.getTag().toString().equals(value)) { // 防止异步加载时图像已变化
            if (d != null) {
                v.setVisibility(View.VISIBLE);
                v.setImageDrawable(d);
            } else {
                v.setImageResource(R.drawable.unline);
            }
        }

    }

    /**
     * Registering a listener also makes the image view clickable, so taps on it go to this empty
     * handler.
     */
    public void addListener(View convertView, int position) {
        convertView.findViewById(R.id.remote_image_view).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    /**
     * Caches the four row views found once per inflated row.
     */
    class ViewHolder {
        RemoteImageView imageView;
        TextView name;
        TextView info;
        TextView author;

    }
}
