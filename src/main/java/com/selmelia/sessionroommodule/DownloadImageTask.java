package com.selmelia.sessionroommodule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.selmelia.whiteboardmodule.Components.ImageLoader;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;
    Context context;
    ImageLoader imageLoader = null;
    public DownloadImageTask(ImageView bmImage,Context _context) {
        this.bmImage = bmImage;
        this.context=_context;
    }

    public DownloadImageTask(ImageView bmImage,Context _context,ImageLoader img) {
    	this.bmImage = bmImage;
        this.context = _context;
    	this.imageLoader = img;
    }
    
    protected Bitmap doInBackground(String... urls) {
    	Log.w("Robin", "urls[0]="+urls[0]);
        String urldisplay = urls[0];
        Bitmap mIcon11 = null;
        if(imageLoader==null){
	        try {
	            InputStream in = new URL(urldisplay).openStream();
	            mIcon11 = BitmapFactory.decodeStream(in);
	
	        } catch (Exception e) {
	            Log.e("Error", String.valueOf(e.getMessage()));
	            e.printStackTrace();
	        }
	        Log.w("Robin", "return mIcon11");
        }else{
        	mIcon11 = imageLoader.getBitmap(urldisplay);
        }
        return mIcon11;
    } 

    
    @SuppressLint("NewApi") protected void onPostExecute(Bitmap result) {
    	if(result!=null){
    		if(Connection.DEBUG) {
    			Log.d("Robin","get Bitmap");
    		}
  	    	bmImage.setImageBitmap(result);
    	}else{
    		Log.e("Robin","no Bitmap");
    	}
    }
}
