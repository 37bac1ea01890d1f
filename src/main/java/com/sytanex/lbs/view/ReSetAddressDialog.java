/*
 * Dialog that, when given a layout resource, inflates it once at construction and sets it as its
 * content in onCreate; getView exposes the inflated tree so callers can look up its views before
 * the dialog is shown.
 */
package com.sytanex.lbs.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class ReSetAddressDialog extends Dialog {
	
		private int mTheme;
	    private int mLayout;
	    private View mView;
	    private Context context = null;
	
	    public ReSetAddressDialog(Context context, int theme) {
	        super(context, theme);
	    }
	
	    /**
	     * Only this constructor inflates the layout. A dialog built with the two-argument one
	     * keeps whatever content view its caller sets.
	     */
	    public ReSetAddressDialog(Context context, int theme, int layout) {
	        super(context, theme);
	        // Assigned before initView runs, because the inflater is obtained from this context.
	        this.context = context;
	        this.mTheme = theme;
	        this.mLayout = layout;
	        initView();
	    }
	
	    public interface OnCommonListener_pwd {
	        void sure();
	    }
	
	    private void initView() {
	        // With a null parent, the root's layout_ attributes are not applied.
	        mView = LayoutInflater.from(context).inflate(mLayout, null);
	
	    }
	
	    public View getView() {
	        return mView;
	    }
	
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Null after the two-argument constructor, so no content view is set here.
	        if (mView != null)
	        	setContentView(mView);
	    }

}
