/*
 * A bar with a toggle image and a hideable panel that holds a flowing list of catalog entries.
 * setCatalogs rebuilds one item view per string and hides the panel. Tapping an entry hides the
 * panel and reports the entry's text and index through CallBack. The image toggles the panel
 * between shown and gone.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.app.R;

import java.util.List;

public class CarInfoCatalogView extends LinearLayout {
  private FrameLayout fragmentBase;
  private ImageView tvMu;
  
  public CarInfoCatalogView(Context context) {
    this(context, null);
  }
  
  public CarInfoCatalogView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  
  public CarInfoCatalogView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.car_info_catalog_view, this, true);
    this.fragmentBase = (FrameLayout) findViewById(R.id.fragmentBase);
    this.tvMu = (ImageView) findViewById(R.id.tvMu);
  }
  
  public void setCatalogs(List<String> catalogs, final CallBack callBack) {
    FlowBaseLayout linearAddCatalog = (FlowBaseLayout) findViewById(R.id.linearAddCatalog);
    // With a null or empty list, the old items and the panel's visibility are left unchanged and
    // only the toggle listener is set.
    if (catalogs !=null&&!catalogs.isEmpty()) {
      fragmentBase.setVisibility(GONE);
      
      // Cleared first so repeated calls do not duplicate items.
      linearAddCatalog.removeAllViews();
      
      for (int i = 0; i < catalogs.size(); i++) {
        // A final copy for the listener; e.g. the third entry reports position 2.
        final int position = i;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.car_infp_cai_item, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        final String content = catalogs.get(i);
        tvContent.setText(content);
        view.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // With a null callback, tapping an entry does nothing, not even hiding the panel.
            if (callBack != null) {
              fragmentBase.setVisibility(GONE);
              callBack.onCarInfoCatalog(content,position);
            }
          }
        });
        
        linearAddCatalog.addView(view);
      }
      
    }
    // Replaced on every call; the toggle works on the panel's current visibility.
    tvMu.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (fragmentBase.getVisibility() == View.GONE) {
          fragmentBase.setVisibility(VISIBLE);
        } else {
          fragmentBase.setVisibility(GONE);
        }
      }
    });
  }
  
  public interface CallBack {
    public void onCarInfoCatalog(String name ,int position);
  }
}
