/*
 * Describes a picture item that loads its bitmap from imgUrl and shows it in an ImageView, and
 * turns itself into a parameter list or a JSON object for the rest of the whiteboard code.
 * drawShape must be called on a thread that has a Looper, because it builds its Handler there. The
 * fetch is started from a worker thread, and the result is posted back through that Handler. Width
 * and height may be left at zero and are then filled in from the loaded bitmap. Both serializers
 * read the same fields, so values filled in after a load appear in later calls.
 */
package com.selmelia.whiteboardmodule.Components;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Image extends WbItem {

    public Image(int x, int y, int width, int height, String imgUrl, int isPPT) { // create image item
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.imgUrl = imgUrl;
        this.isPPT = isPPT;
        this.shapeType = "10";
    }

    public Image(int x, int y, String id, int width, int height, String imgUrl, int isPPT) { //create image item with id
        this.x = x;
        this.y = y;
        this.id = id;
        this.width = width;
        this.height = height;
        this.imgUrl = imgUrl;
        this.isPPT = isPPT;
        this.shapeType = "10";
    }

    @Override
    public ArrayList<Map> createShapeParams() { // create params for item
       // Each entry pairs a string index "i" with a value "v", in ascending index order. Index 2
       // is never emitted, and indices 6 and 7 always carry the fixed values 1 and -1.
       ArrayList<Map> params = new ArrayList<>();

        Map propertyValues = new HashMap();
        propertyValues.put("i", "0"); // x
        propertyValues.put("v", this.x);
        Map propertyValues1 = new HashMap();
        propertyValues1.put("i", "1"); // y
        propertyValues1.put("v", this.y);
        Map propertyValues3 = new HashMap();
        propertyValues3.put("i", "3"); // width
        propertyValues3.put("v", this.width);
        Map propertyValues4 = new HashMap();
        propertyValues4.put("i", "4"); // height
        propertyValues4.put("v", this.height);

        Map propertyValues5 = new HashMap();
        propertyValues5.put("i", "5"); // url
        propertyValues5.put("v", this.imgUrl);
        Map propertyValues6 = new HashMap();
        propertyValues6.put("i", "6");
        propertyValues6.put("v", 1);
        Map propertyValues7 = new HashMap();
        propertyValues7.put("i", "7");
        propertyValues7.put("v", -1);
        Map propertyValues8 = new HashMap();
        propertyValues8.put("i", "8");
        propertyValues8.put("v", this.isPPT);

        params.add(propertyValues);
        params.add(propertyValues1);
        params.add(propertyValues3);
        params.add(propertyValues4);
        params.add(propertyValues5);
        params.add(propertyValues6);
        params.add(propertyValues7);
        params.add(propertyValues8);

        return params;
    }

    @Override
    public JSONObject createShapeJsonParams(String action, int h, int s, int v) { // create json params for item
        JSONObject result = null;
        try {
            // The url is placed inside double quotes. A url that itself contains a double quote
            // breaks the string, parsing throws, and null is returned.
            result = new JSONObject("{objId : \"" + id + "\", shape : { name : IMAGE}, x : " + x + ", y : " + y + ", z : " + z + ", w : " + width + ", h : " + height + ", url : \"" + imgUrl + "\", action : " + action + ", position : { h : " + h + ", s : " + s + ", v : " + v + "}}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void drawShape(final ImageView view) { // load image and show it in imageview
        // new Handler() binds to the calling thread's Looper, so the posted Runnable later runs on
        // the thread that called drawShape.
        final Handler mHandler = new Handler();
        Thread t = new Thread() {
            @Override
            public void run() {
                Uri uri = Uri.parse(imgUrl);

                ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);

                ImageRequest imageRequest = requestBuilder.build();
                // No caller context is passed, and the returned data source delivers to the
                // subscriber below.
                DataSource<CloseableReference<CloseableImage>> dataSource = ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(imageRequest, null);
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(final Bitmap bitmap) {
                        // The pipeline only keeps the delivered bitmap alive during this callback,
                        // so a copy is kept for the posted Runnable. ARGB_8888 is used when the
                        // bitmap reports no config.
                        final Bitmap fBitmap = bitmap == null ? null : bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (fBitmap != null) {
                                    // Zero dimensions take the image's natural size: a 640x480
                                    // image with width 0 and height 300 ends up as 640x300,
                                    // stretched by FIT_XY.
                                    if (width == 0) {
                                        width = fBitmap.getWidth();
                                    }
                                    if (height == 0) {
                                        height = fBitmap.getHeight();
                                    }
                                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                                    // The view is positioned directly at the item's coordinates
                                    // with the resolved size.
                                    view.layout(x, y, x + width, y + height);
                                    view.setImageBitmap(fBitmap);
                                }
                            }
                        });
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    }
                }, UiThreadImmediateExecutorService.getInstance());

            }
        };
        t.start();
    }

    @Override
    public void setId(String id) { // set item id
        this.id = id;
    }
}
