/*
 * Image places a picture, given by its URL, on the board at a set position and size. It describes
 * the picture both as an indexed parameter list and as a JSON object named IMAGE that carries the
 * URL. drawShape loads the picture asynchronously through the Fresco image pipeline: a worker
 * thread starts the fetch, the decoded bitmap is copied in the callback, and a Handler created on
 * the calling thread applies it to the ImageView. The result arrives after drawShape returns, so a
 * width or height of 0 is only replaced by the bitmap's size once loading succeeds.
 */
package com.lorvidor.whiteboardmodule.Components;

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

    public Image(int x, int y, int width, int height, String imgUrl, int isPPT) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.imgUrl = imgUrl;
        this.isPPT = isPPT;
        shapeType = "10";
    }

    public Image(int x, int y, String id, int width, int height, String imgUrl, int isPPT) {
        this.x = x;
        this.y = y;
        this.id = id;
        this.width = width;
        this.height = height;
        this.imgUrl = imgUrl;
        this.isPPT = isPPT;
        shapeType = "10";
    }

    @Override
    public ArrayList<Map> createShapeParams() {
        // Each entry is a map with an index string under "i" and its value under "v". Entries are
        // added in index order, and indices 6 and 7 always carry the fixed values 1 and -1.
        ArrayList<Map> shapeParams = new ArrayList<>();
        Map<String, Object> property = new HashMap<>();
        property.put("i", "0");
        property.put("v", x);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "1");
        property.put("v", y);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "3");
        property.put("v", width);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "4");
        property.put("v", height);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "5");
        property.put("v", imgUrl);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "6");
        property.put("v", 1);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "7");
        property.put("v", -1);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "8");
        property.put("v", isPPT);
        shapeParams.add(property);
        return shapeParams;
    }

    @Override
    public JSONObject createShapeJsonParams(String action, int h, int s, int v) {
        JSONObject shapeJsonParams = null;
        try {
            // The URL is placed between double quotes without escaping, so a URL containing a
            // double quote makes parsing fail and the method return null.
            shapeJsonParams = new JSONObject("{objId : \"" + this.id + "\", " +
                    "shape : { name : IMAGE}, " +
                    "x : " + this.x + ", " +
                    "y : " + this.y + ", " +
                    "z : " + this.z + ", " +
                    "w : " + this.width + ", " +
                    "h : " + this.height + ", " +
                    "url : \"" + imgUrl + "\", " +
                    "action : " + action +", position : { h : " + h + ", s : " + s + ", v : " + v + "}}");
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return shapeJsonParams;
    }

    @Override
    public void drawShape(final ImageView view) {
        // new Handler() binds to the calling thread's Looper, so drawShape must run on a thread
        // that has one, normally the UI thread. The runnable posted below then runs there.
        final Handler mHandler = new Handler();
        Thread thread = new Thread() {
            @Override public void run() {
                Uri uri = Uri.parse(imgUrl);
                ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
                ImageRequest imageRequest = requestBuilder.build();
                // No caller context is passed. The result reaches the subscriber on the UI thread
                // through the immediate executor.
                DataSource<CloseableReference<CloseableImage>> dataSource = ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(imageRequest, null);
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        // The pipeline's bitmap is only valid during this callback, so a copy is
                        // kept. When the source bitmap reports no config, the copy uses ARGB_8888.
                        final Bitmap fBitmap = bitmap == null ? null : bitmap.copy(
                                bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                        mHandler.post(new Runnable() {
                            @Override public void run() {
                                // A null copy changes nothing. Otherwise the sizes written below
                                // stay in the item's fields, so later parameter lists and JSON
                                // report the loaded size.
                                if (fBitmap != null) {
                                    // take the bitmap's own size when none was given
                                    if (width == 0) {
                                        width = fBitmap.getWidth();
                                    }
                                    if (height == 0) {
                                        height = fBitmap.getHeight();
                                    }
                                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                                    // The view is laid out at the item's position with its final
                                    // size, and FIT_XY stretches the bitmap to that box. A given
                                    // width and height can therefore change the picture's
                                    // proportions.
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
        thread.start();
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }
}
