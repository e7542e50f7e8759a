/*
 * Shows one Category as a single TextView row: the TextView is bound after inflation, and setData
 * copies the category's text, selection and visibility onto it.
 */
package com.drabedex.zhizhu.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adv.search.R;
import com.drabedex.zhizhu.bean.Category;
import com.drabedex.zhizhu.log.DLOG;

@SuppressLint("NewApi") public class CategoryItemCell extends LinearLayout {

	  private Context mContext;
	  
	  TextView tv_category;

	 
    public CategoryItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }
    
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        tv_category = (TextView) findViewById(R.id.tv_category);
    }
    
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // LinearLayout does the measuring; this override only logs the resulting width and height
        // afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DLOG.e("uuu", getMeasuredWidth() + "   ----------  ");
        DLOG.e("uuu", getMeasuredHeight() + "   ----------  ");
    }
    
    /**
     * category must be non-null. The selected state is the inverse of sel. A hidden item is GONE.
     */
    public void setData(Category category) {
   		 tv_category.setText(category.content);
   		 
   	     // This log fires in exactly the case where the TextView ends up selected.
   	     if(!category.sel) {
   	    	 DLOG.e("OOO","TRUE");
   	     } 
   		 tv_category.setSelected(!category.sel);
   		 
         // GONE, unlike INVISIBLE, also takes the text out of layout, so a hidden category uses no
         // space.
         tv_category.setVisibility(category.visible ? View.VISIBLE : View.GONE);
   		
    }
    
}
