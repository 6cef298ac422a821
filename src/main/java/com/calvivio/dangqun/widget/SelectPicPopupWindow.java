/*
 * Builds a full-screen popup around an inflated panel with take-photo, pick-photo and cancel
 * buttons. Both photo buttons go to the one listener passed in, which must tell them apart by view
 * id. Nothing here closes the popup after a photo click, so that listener must call dismiss
 * itself. Cancel, and any touch released above or below the panel, close the popup. The
 * constructor only configures the popup, and showing it is left to the caller.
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
import android.widget.Button;
import android.widget.PopupWindow;

import com.calvivio.dangqun.R;

/**
 * Full-screen popup to take a photo or pick one from the gallery. The caller's listener handles
 * both choices (and dismisses); cancel or a touch outside the panel only closes the popup.
 */
public class SelectPicPopupWindow extends PopupWindow
{
    private View mMenuView;
    private Button btn_take_photo, btn_pick_photo, btn_cancel;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the layout's root params are ignored, so the size comes only from the
        // setWidth and setHeight calls below.
        mMenuView = inflater.inflate(R.layout.alert_dialog, null);
        btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_alert_dialog_take_photo);
        btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_alert_dialog_pick_photo);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_alert_dialog_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        btn_take_photo.setOnClickListener(itemsOnClick);
        btn_pick_photo.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        // Focusable so the popup, not the window beneath, takes key input such as back.
        this.setFocusable(true);
        // Transparent, so the screen around the panel shows through the full-screen content.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Dismiss when a touch is released outside the button panel
        mMenuView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                View panel = mMenuView.findViewById(R.id.pop_layout);
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Only the vertical position is tested. With a panel spanning 800 to 1200, a
                    // release at y 300 dismisses, while a release beside the panel at y 1000 does
                    // not.
                    if (y < panel.getTop() || y > panel.getBottom())
                    {
                        dismiss();
                    }
                }
                // Every touch is consumed, so touches on the transparent area never reach views
                // under the popup.
                return true;
            }
        });
    }
}
