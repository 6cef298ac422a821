/*
 * A full-screen popup that shows a voice-recording panel with a seconds counter and two buttons.
 * The left button runs the caller's click listener, and its label follows the recording state set
 * by switchState. The right button dismisses the popup, and so does any touch released outside the
 * panel. The state field changes only through setState or switchState, so callers read it with
 * getState to decide what a left-button click should do.
 */
package com.calvivio.dangqun.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivio.dangqun.R;

public class RecordPopupWindow extends PopupWindow
{
    private Activity mcontext;
    private View payview;
    public RecordState recordState = RecordState.PrepareRecord;

    public static enum RecordState {
        PrepareRecord, Recording, RecordOver
    }

    private TextView tv_count;
    private TextView tv_left;
    private TextView tv_right;

    public RecordPopupWindow(Activity context, View.OnClickListener itemsOnClick)
    {
        super(context);
        this.mcontext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root parameters are ignored; the width and
        // height come from the setWidth and setHeight calls below.
        payview = inflater.inflate(R.layout.view_voice, null);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        payview.setBackgroundDrawable(dw);
        update();
        tv_count = (TextView) payview.findViewById(R.id.voice_text_count);
        tv_left = (TextView) payview.findViewById(R.id.tv_left);
        tv_right = (TextView) payview.findViewById(R.id.tv_right);
        tv_left.setOnClickListener(itemsOnClick);
        tv_right.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        this.setContentView(payview);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        // Focusable so the popup takes key events, which lets the back key close it.
        this.setFocusable(true);

        // Dismiss when a touch is released outside the voice panel
        payview.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // The bounds are read on every event, so they follow the panel's current layout.
                // Only ACTION_UP is checked, and returning true consumes every touch on the
                // background.
                int tmarginTop = payview.findViewById(
                        R.id.voice_parent).getTop();
                int tmarginBottom = payview.findViewById(
                        R.id.voice_parent).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < tmarginTop || y > tmarginBottom)
                    {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public RecordState getState()
    {
        return recordState;
    }

    public void setState(RecordState state)
    {
        recordState = state;
    }

    public void setSeconds(int seconds) {
        tv_count.setText(seconds+"秒");
    }

    public void chageState(String string) {
        tv_left.setText(string);
    }

    /**
     * Stores the state first and then relabels the left button. chageState sets that same label to
     * any text without touching the state.
     */
    public void switchState(RecordState state) {
        setState(state);
        switch (state)
        {
            case PrepareRecord:
                tv_left.setText("录音");
                break;
            case Recording:
                tv_left.setText("结束");
                break;
            case RecordOver:
                tv_left.setText("发送");
                break;
        }
    }

}
