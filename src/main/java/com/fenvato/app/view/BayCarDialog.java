/*
 * A cancelable dialog with no title that shows an image, a name and a message, plus two tappable
 * areas that forward taps to an optional callback. Callers store the image URI and texts with
 * setMessage before calling show. show builds a new layout on each call and reads the stored
 * values at that point, loading the image through Picasso with the memory cache both skipped and
 * left unfilled. A tap on the SMS area calls shortMessage and a tap on the phone area calls phone;
 * when no callback is set, taps do nothing.
 */
package com.fenvato.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.util.CircleTransform;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class BayCarDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private DialogCallBack mCallback;
    /**
     * These three values are read by show, and setMessage replaces them.
     */
    private String imgBase = "";
    private String titleBase = "";
    private String contentBase = "";

    /**
     * @param context        上下文对象
     * @param dialogCallBack 回调对象，如不需要对应事件回调，置空即可
     */
    public BayCarDialog(Context context, DialogCallBack dialogCallBack) {
        super(context, R.style.Dialog);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mCallback = dialogCallBack;
        setCancelable(true);
        // This must run before any content is set, and here it does, because setContentView only
        // happens in show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BayCarDialog(Context context) {
        // The callback starts out null, so taps are ignored until setDialogCallback supplies one.
        this(context, null);
    }

    /**
     * New values only appear on the next show, because the views are built there.
     */
    public void setMessage(String imguri, String title, String content) {
        imgBase = imguri;
        titleBase = title;
        contentBase = content;
    }

    public void setDialogCallback(DialogCallBack callBack) {
        mCallback = callBack;
    }

    @Override
    public void show() {
        // On every call, the dialog is shown first, then a freshly inflated layout replaces its
        // content.
        super.show();
        RelativeLayout layout = (RelativeLayout) mLayoutInflater.inflate(R.layout.bay_car_dialog, null);
        setContentView(layout);

        ImageView ivPhoto = (ImageView) layout.findViewById(R.id.ivPhoto);
        LinearLayout linearPhone = (LinearLayout) layout.findViewById(R.id.linearPhone);
        LinearLayout linearSMS = (LinearLayout) layout.findViewById(R.id.linearSMS);

        TextView tvContent = (TextView) layout.findViewById(R.id.tvContent);
        TextView tvName = (TextView) layout.findViewById(R.id.tvName);


        //设置布局
        tvContent.setText(contentBase);
        // The dialog is its own listener, and onClick tells the two areas apart by view id.
        linearPhone.setOnClickListener(this);
        linearSMS.setOnClickListener(this);
        tvName.setText(titleBase);
        //加载图片
        Picasso.with(getContext())
                .load(imgBase)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .placeholder(R.drawable.photo_base)
                .error(R.drawable.photo_base)
                .transform(new CircleTransform())
                .into(ivPhoto);
    }


    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.linearSMS:
                if (mCallback != null) {
                    mCallback.shortMessage();
                }
                break;
            case R.id.linearPhone:
                if (mCallback != null) {
                    mCallback.phone();
                }
                break;
        }
    }

    /**
     * The caller implements this interface; each method maps to one of the two tappable areas.
     */
    public interface DialogCallBack {
        void shortMessage();

        void phone();
    }
}
