/*
 * Shows one Brand as a list row. After inflation the cell looks up its child views. setData then
 * fills in the name, a class and application-number line, and the applicant, and loads an image
 * through the shared Volley ImageLoader from the address that getImageUrl builds. setData relies
 * on the views bound in onFinishInflate.
 */
package com.drabedex.zhizhu.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adv.search.R;
import com.android.volley.toolbox.NetworkImageView;
import com.drabedex.zhizhu.bean.Brand;
import com.drabedex.zhizhu.utils.VolleyHelper;

@SuppressLint("NewApi") public class BrandItemCell extends RelativeLayout  implements android.view.View.OnClickListener {

	  private NetworkImageView iv_brand_image;
	  private TextView tv_brand_name;
	  private TextView tv_detail;
	  private TextView tv_apply_name;
	  private TextView tv_apply_date;
	  private TextView tv_state;
	  
	  private Context mContext;
	  
	  /**
	   * Looks up each child by id inside this layout. It runs from onFinishInflate, the first
	   * point where the inflated children exist, so the fields are null before that.
	   */
	  public void autoLoad_item_brand(){
		  iv_brand_image = (NetworkImageView) findViewById(R.id.iv_brand_image);
		  tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);
		  tv_detail = (TextView) findViewById(R.id.tv_detail);
		  tv_apply_name = (TextView) findViewById(R.id.tv_apply_name);
		  tv_apply_date= (TextView) findViewById(R.id.tv_apply_date);
		  tv_state = (TextView) findViewById(R.id.tv_state);
	  }	 

    public BrandItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }
    
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        autoLoad_item_brand();
    }
    
    @Override public void onClick(View v) {
        switch (v.getId()) {
        default:  break;
        }
    }
    
    public void setData(Brand brand) {
    	 // A null brand changes nothing, so the views keep whatever they already showed.
    	 if(brand != null) {
    		 tv_brand_name.setText(brand.name);
    		 tv_detail.setText("类别: " + brand.classid + "   申请号: " + brand.cid);
    		 tv_apply_name.setText("申请人: "+ brand.cnname);
    		 iv_brand_image.setImageUrl(getImageUrl(brand.classid, brand.cid), VolleyHelper.getInstance().getImageLoader());
    	 }
    }
    
    public String getImageUrl(String class_id, String reg_id) {
    	// The class id appears twice, once as the folder and once as the intcls parameter; reg_id
    	// fills regNum, and the name ends in .JPG.
    	String url="http://www.knowtm.com/imgdata/" + class_id + "/regNum=" + reg_id + "&intcls=" + class_id + ".JPG";
    	return url;
    }
    public String getDate(String regDate) {
    	// Expects at least eight characters laid out as yyyyMMdd. For example, "12345678" becomes
    	// "1234-56-78", while a shorter string throws StringIndexOutOfBoundsException.
    	String year = regDate.substring(0, 4);
    	String month = regDate.substring(4, 6);
    	String day = regDate.substring(6, 8);
    	return year + "-" + month + "-" + day;
    }
}
