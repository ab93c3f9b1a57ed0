/*
 * Wraps the utilities title bar in the app's own look: a white, vertical bar whose titles get a
 * test-build label unless UrlManager.RELEASE is 1. Helper methods build back, cancel, text and
 * image views and append them to the inherited leftContent or rightContent containers. Each show
 * method creates a new view on every call and returns it, so the caller can change it further, and
 * calling one twice adds two views. The default click handlers of the back and cancel views finish
 * the host only when the view's context is itself an Activity.
 */
package com.fenvato.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.utilities.util.ScreenUtil;

public class TitleBar extends com.fenvato.utilities.view.TitleBar {
    /**
     * Kept alongside getContext() and used only to inflate the divider layout.
     */
    Context mContext;

    public TitleBar(Context context) {
        this(context, null);
        mContext = context;
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The vertical orientation means a view added later, such as the divider from
        // showTitleBarDivider, is placed below the existing children.
        setBackgroundColor(Color.parseColor("#ffffff"));
        setOrientation(LinearLayout.VERTICAL);
    }

    public void showTitleBarDivider(){
        // Inflated with attachToRoot false so this bar's layout params are applied, then appended
        // as the last child; each call adds another divider.
        View view = LayoutInflater.from(mContext).inflate(R.layout.divider_line,this,false);
        addView(view);
    }

    @Override
    public void setMainTitle(String title) {
        // The text is prefixed first, and the style is applied after the parent has set the text,
        // so R.style.app_main_title replaces any text appearance the parent gave the main title.
        super.setMainTitle(getRealText(title));
        TextView textView = getMainTitle();
        textView.setTextAppearance(AppApplication.getInstance().getApplicationContext(), R.style.app_main_title);
    }

    @Override
    public void setSecondTitle(String title) {
        // The second title gets the same test-build prefix but keeps the parent's styling.
        super.setSecondTitle(getRealText(title));
    }

    /**
     * Returns the text unchanged only when UrlManager.RELEASE equals 1; any other value yields the
     * fixed label followed by the text, e.g. "Home" becomes the label then "Home". A null text
     * becomes the label followed by "null" through string concatenation.
     */
    private String getRealText(String text) {
        if (UrlManager.RELEASE != 1) {
            return "(测试版)" + text;
        }
        return text;
    }

    /**
     * Builds the image view shared by both showBackButton overloads: back icon over its background
     * drawable, 22dp side padding, wrap width and full height, appended to leftContent; the caller
     * attaches the click listener.
     */
    private ImageView initBackButton() {
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.drawable.bg_title_bar_back);
        imageView.setImageResource(R.drawable.detail_topbar_icon_backicon);
        imageView.setPadding(ScreenUtil.dipToPx(22), 0, ScreenUtil.dipToPx(22), 0);
        leftContent.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    public View showBackButton() {
        ImageView backImage = initBackButton();
        // Finishes the host by default; if the context is a wrapper rather than an Activity, the
        // click does nothing.
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    activity.finish();
                }
            }
        });
        return backImage;
    }

    public View showBackButton(OnClickListener listener) {
        ImageView backImage = initBackButton();
        // The given listener replaces the finish behaviour entirely; a null listener leaves the
        // click with no action.
        backImage.setOnClickListener(listener);
        return backImage;
    }

    public View showCancelButton(View.OnClickListener listener) {
        TextView cancelView = new TextView(getContext());
        cancelView.setText("取消");
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelView.setTextColor(Color.parseColor("#999999"));
        cancelView.setGravity(Gravity.CENTER);

        // Unlike showBackButton(listener), a null listener here falls back to finishing the host
        // Activity.
        if (listener != null) {
            cancelView.setOnClickListener(listener);
        } else {
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        Activity activity = (Activity) getContext();
                        activity.finish();
                    }
                }
            });
        }

        // Uses the same 22dp side padding as the back icon from initBackButton.
        cancelView.setPadding(ScreenUtil.dipToPx(22), 0, ScreenUtil.dipToPx(22), 0);
        leftContent.addView(cancelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return cancelView;

    }


    /**
     * Text-only back control with 15dp padding; it always finishes the host Activity on click and
     * has no listener overload.
     */
    public View showBackTitle(String backText) {
        TextView backView = new TextView(getContext());
        backView.setText(backText);
        backView.setTextColor(Color.parseColor("#848798"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        backView.setPadding(ScreenUtil.dipToPx(15), 0, ScreenUtil.dipToPx(15), 0);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    activity.finish();
                }
            }
        });
        backView.setGravity(Gravity.CENTER);
        leftContent.addView(backView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return backView;
    }

    /**
     * Adds a text action to rightContent with no click listener, so the caller must attach one to
     * the returned view; repeated calls append more views to the right.
     */
    public View showRightTitle(String sureTitle) {

        TextView sure = new TextView(getContext());
        sure.setText(sureTitle);
        sure.setTextColor(Color.parseColor("#848798"));
        sure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sure.setPadding(ScreenUtil.dipToPx(15), 0, ScreenUtil.dipToPx(15), 0);
        sure.setGravity(Gravity.CENTER);
        rightContent.addView(sure, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return sure;
    }

    /**
     * Right-side icon on the shared delete background; same 15dp padding and layout as
     * showLeftImage, which differs only in the container it targets.
     */
    public View showRightImage(int imgRes) {

        ImageView image = new ImageView(getContext());
        image.setBackgroundResource(R.drawable.home_information_icon_delete_bg);
        image.setImageResource(imgRes);
        image.setPadding(ScreenUtil.dipToPx(15), 0, ScreenUtil.dipToPx(15), 0);
        rightContent.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    public View showLeftImage(int imgRes) {

        ImageView image = new ImageView(getContext());
        image.setBackgroundResource(R.drawable.home_information_icon_delete_bg);
        image.setImageResource(imgRes);
        image.setPadding(ScreenUtil.dipToPx(15), 0, ScreenUtil.dipToPx(15), 0);
        leftContent.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }
}
