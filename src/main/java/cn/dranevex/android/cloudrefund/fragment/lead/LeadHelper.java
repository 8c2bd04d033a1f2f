/*
 * Converts points in a 640x1136 reference image into pixel margins for RelativeLayout children. It
 * scales them by the measured background and adds half the gap when the background is narrower
 * than the screen.
 */
package cn.dranevex.android.cloudrefund.fragment.lead;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

public class LeadHelper {
  //定位点图片高宽
  final static  int M_WIDTH = 640;
  final static  int M_HEIGHT = 1136;

  int W ;
  int H ;
  int screenWidth;

  /**
   * Must run after measuring: with zero sizes the top margin comes out as 0 and the side margin as
   * half the screen width.
   */
  LeadHelper(Activity activity,ImageView ivBg){
    this. H = ivBg.getMeasuredHeight();
    this.W= ivBg.getMeasuredWidth();

    MetricsUtil metricsUtil = new MetricsUtil();
    this.screenWidth = metricsUtil.getScreenWidth(activity);
  }

  public void setImageParams(ImageView ivText,int verb,int margin_h,int margin_w){
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);

    setImageParamsHW(ivText, params,  verb,margin_h,margin_w);
  }

  /**
   * ALIGN_PARENT_RIGHT uses the side value as a right margin, CENTER_HORIZONTAL sets only a top
   * margin, and any other rule gets a left margin.
   */
  public void setImageParamsHW(ImageView ivText,RelativeLayout.LayoutParams params,int verb,int margin_h,int margin_w){

    int[] hW = getMarginHW(margin_h, margin_w);

    params.addRule(verb);
    if (RelativeLayout.ALIGN_PARENT_RIGHT == verb) {
      params.setMargins(0, hW[0], hW[1], 0);
    } else if(RelativeLayout.CENTER_HORIZONTAL==verb){
      params.setMargins(0, hW[0], 0, 0);
    }else{
      params.setMargins(hW[1], hW[0], 0, 0);
    }
    ivText.setLayoutParams(params);
  }

  public int[] getMarginHW(int margin_h,int margin_w){
    int[] marginHW = new int[]{0,0};
    marginHW[0] = H*margin_h/M_HEIGHT;
    // For example, a 720x1280 background on a 1080-wide screen turns top 302 into 1280*302/1136 =
    // 340, and side 118 into 720*118/640 = 132 plus (1080-720)/2 = 180, giving 312.
    marginHW[1] = W*margin_w/M_WIDTH + (screenWidth-W )/2 ;
    return marginHW;
  }
}
