/*
 * Shows chat messages from a cursor as list rows, one per cursor row, picking a left or right
 * bubble by the isexpert column and text, voice or picture content by the filetype column. getView
 * moves the shared cursor through getItem and reads its columns before building the row, so the
 * cursor must stay open while the list draws. Each row gets a ClickListener that either plays a
 * voice file through the adapter's single player field or opens a picture in PreviewImageActivity.
 * swapCursor stores a new cursor and closes the old one, but does not refresh the list.
 */
package com.calvivio.dangqun.adpter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.olive.tools.android.AsyncLoader;
import com.olive.tools.android.imageloader.ImageLoader;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.activity.chat.PreviewImageActivity;

import java.io.IOException;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private Cursor mCursor;
	/**
	 * Holds the player started by the latest voice tap on any row; each tap overwrites it, and the
	 * completion and error paths release it.
	 */
	private MediaPlayer player;

	public MessageAdapter(Context context, Cursor cursor) {
		this.context = context;
		this.mCursor = cursor;
	}

	@Override
	public int getCount() {
		// A missing, closed or empty cursor gives zero rows, so the list never reads from a dead
		// cursor.
		if (mCursor == null || mCursor.isClosed() || mCursor.getCount() == 0) {
			return 0;
		}
		return mCursor.getCount() == 1 ? 1 : mCursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Moves the one shared cursor and returns that cursor, not a copy of the row, so callers
		// must read its columns before another position is requested.
		mCursor.moveToPosition(position);
		return mCursor;
	}

	/**
	 * A null argument is ignored and the old cursor is kept; otherwise the old cursor is closed
	 * before the new one is stored.
	 */
	public void swapCursor(Cursor c) {
		if (c != null) {
			if (mCursor != null)
				mCursor.close();
			mCursor = c;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh layout and builds a new holder, so convertView is not reused;
		// the holder carries the views to the click listener and the image callback.
		final ViewHolder holder = new ViewHolder();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Cursor cursor = (Cursor) getItem(position);
		int isExpert = cursor.getInt(cursor.getColumnIndex("isexpert"));
		final int type = cursor.getInt(cursor.getColumnIndex("filetype"));
		String content = cursor.getString(cursor
				.getColumnIndex("content"));
		String ltime = cursor.getString(cursor
				.getColumnIndex("Ltime"));
		String isSending = cursor.getString(cursor
				.getColumnIndex("isSending"));

        Drawable voiceDrawable = null;
		// isexpert 1 picks the left bubble and left voice icon; 0 picks the right bubble, the only
		// layout with a sending progress bar.
		switch (isExpert) {
		case 1:
            voiceDrawable = context.getResources().getDrawable(R.drawable.voice_left_high);
			convertView = inflater.inflate(R.layout.popleft, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.popleft_img);
			holder.date = (TextView) convertView
					.findViewById(R.id.popleft_text_date);
			holder.description = (TextView) convertView
					.findViewById(R.id.popleft_text_content);
			break;
		case 0:
            voiceDrawable = context.getResources().getDrawable(R.drawable.voice_right_high);
            convertView = inflater.inflate(R.layout.popright, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.popright_img);
			holder.date = (TextView) convertView
					.findViewById(R.id.popright_text_date);
			holder.description = (TextView) convertView
					.findViewById(R.id.popright_text_content);
			// isSending values other than "0" or "1", null included, leave the bar as the layout
			// declares it.
			final ProgressBar progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			if ("0".equals(isSending)) {// 未发送状态
				progressBar.setVisibility(View.VISIBLE);
			} else if ("1".equals(isSending)) {// 已发送状态

				progressBar.setVisibility(View.GONE);

			}
			break;
		}
		

		// filetype 0 shows the content text; 1 shows the voice icon and Ltime plus an apostrophe,
		// so Ltime "5" reads 5' ; 2 loads the content path as a picture.
		switch (type) {
		case 0:

			holder.description.setText(cursor.getString(cursor.getColumnIndex("content")));
			holder.description.setVisibility(View.VISIBLE);
			break;
		case 1:
			holder.img.setVisibility(View.VISIBLE);
            holder.img.setImageDrawable(voiceDrawable);
			holder.description.setText(ltime + "' ");
			holder.description.setVisibility(View.VISIBLE);

			break;
		case 2:
			holder.img.setVisibility(View.VISIBLE);
			AsyncLoader.LoadDataCallback<Drawable> callback = new AsyncLoader.LoadDataCallback<Drawable>() {

				@Override
				public void dataLoaded(String tag, Drawable data) {
					holder.img.setImageDrawable(data);
				}
			};
			// A non-null cached drawable is shown at once; otherwise the callback sets this row's
			// image when loading ends.
			Drawable cacheDrawable = ImageLoader
					.getInstance()
					.loadData(content, callback, 200);
			if (cacheDrawable != null) {
				holder.img.setImageDrawable(cacheDrawable);
			}
			break;

		}
		// The date label reads the time column, which is separate from the Ltime value shown on
		// voice rows.
		holder.date.setText(cursor.getString(cursor.getColumnIndex("time")));
		convertView.setOnClickListener(new ClickListener(holder.img,
				content, isExpert, type));

		return convertView;
	}

	/**
	 * Captures one row's image view, content path, side and type, so a tap acts on that row after
	 * the shared cursor has moved on.
	 */
	private class ClickListener implements View.OnClickListener {
		private ImageView imageView;
		private String content;
		private int isExpert;
		private int type;

		public ClickListener(ImageView imageView, String content,
				int isExpert, int msgType) {
			this.imageView = imageView;
			this.content = content;
			this.isExpert = isExpert;
			this.type = msgType;
		}

		@Override
		public void onClick(View view) {
			// Type 1 plays the voice file at content and type 2 opens the picture preview; text
			// rows ignore taps.
			switch (type) {
			case 1:
				if (isExpert == 1) {
					imageView.setImageResource(R.drawable.playing_voice_left);
				} else {
					imageView.setImageResource(R.drawable.palying_voice_right);
				}
				// The playing icon resource is cast to AnimationDrawable, so it must be an
				// animation list.
				final AnimationDrawable animationDrawable = (AnimationDrawable) imageView
						.getDrawable();
				animationDrawable.start();

				// The player field is shared by every row. Completion stops and releases its own
				// player, and clears the field only while it still holds that player.
				player = new MediaPlayer();
				try{

				player.setDataSource(content);

				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						animationDrawable.stop();
						// Restores the idle voice icon that matches the bubble side.
						if (isExpert == 1) {
							imageView
									.setImageResource(R.drawable.voice_left_high);
						} else {

							imageView
									.setImageResource(R.drawable.voice_right_high);
						}
						mp.stop();
						mp.release();
						if (player == mp) {
							player = null;
						}
					}
				});
				// 准备完成后再开始播放
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				// prepareAsync returns at once, so the tap handler does not wait while the file
				// loads.
				player.prepareAsync();
				}
				catch (IllegalArgumentException | IllegalStateException | IOException e)
				{
					// The file can't be played: the icon stops and the player is released.
					e.printStackTrace();
					animationDrawable.stop();
					imageView.setImageResource(isExpert == 1 ? R.drawable.voice_left_high : R.drawable.voice_right_high);
					player.release();
					player = null;
				}

				break;
			case 2:
				Intent intent = new Intent();
				intent.setClass(context, PreviewImageActivity.class);
				intent.putExtra("content", content);
				context.startActivity(intent);

				break;
			}

		}
	}

	/**
	 * Groups the three views of one bubble; which layout they come from depends on isexpert.
	 */
	class ViewHolder {
		ImageView img;
		TextView description;
		TextView date;

	}

}
