/*
 * Stacks three SurfaceViews in one container, two with an opaque RGBX format and one transparent,
 * each laid over the container's full area.
 */
package com.selmelia.sessionroommodule;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class VideoView extends ViewGroup {  
	public SurfaceView view1;  
	public SurfaceView view2;  
	public SurfaceView view3; 

	public VideoView(Context context, AttributeSet attrs) {  
		super(context, attrs);

		view1 = new SurfaceView(context);  
		view2 = new SurfaceView(context);  
		view3 = new SurfaceView(context);  

		view1.getHolder().setFormat( PixelFormat.RGBX_8888);  
		view2.getHolder().setFormat( PixelFormat.RGBX_8888);  
		view3.getHolder().setFormat( PixelFormat.TRANSPARENT);  

		view1.setLayoutParams( new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));  
		view2.setLayoutParams( new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));  
		view3.setLayoutParams( new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));  

		view1.setVisibility( SurfaceView.VISIBLE);  
		view2.setVisibility( SurfaceView.VISIBLE);  
		view3.setVisibility( SurfaceView.VISIBLE);  

		addView( view1);  
		addView( view2);  

		// Index 0 puts the transparent view first in child order, ahead of view1 and view2.
		addView( view3, 0);  
	}  

	@Override  
	protected void onLayout(boolean changed, int l, int t, int r, int b) {  
		// Ignores the given bounds and gives every child the container's own size at the origin.
		view1.layout( 0, 0, getWidth(), getHeight());  
		view2.layout( 0, 0, getWidth(), getHeight());  
		view3.layout( 0, 0, getWidth(), getHeight());  

	}  
}
