/*
 * Replaces a Whiteboard's materials, either by fetching an HTML page with Jsoup and turning each
 * img inside the first element of class "slides" into a Material, or by copying a given list. Both
 * constructors clear the whiteboard first, so the result replaces earlier materials rather than
 * adding to them.
 */
package com.lorvidor.whiteboardmodule.Utils;

import android.text.TextUtils;
import android.util.Log;

import com.lorvidor.whiteboardmodule.Whiteboard;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class MaterialParser {
    public String _TAG = "MaterialParser";

    public MaterialParser(String url, Whiteboard whiteboard) {
        whiteboard.clearMaterials();
        Document document;
        try {
            // The page is fetched on the calling thread; if the fetch throws IOException the catch
            // below only prints it, leaving the whiteboard cleared and empty.
            document = Jsoup.connect(url).get();
            Elements slides = document.getElementsByClass("slides");
            if (slides.isEmpty()) {
                return;
            }
            Elements elements = slides.get(0).getElementsByTag("img");
            for (int i = 0; i < elements.size(); i++) {
                String dataSRC = elements.get(i).attr("data-src");
                String weight = elements.get(i).attr("data-natural-width");
                String height = elements.get(i).attr("data-natural-height");
                // A size is passed only when both attributes are non-empty; Integer.parseInt
                // throws NumberFormatException for non-numeric text such as "12.5", and the catch
                // below does not handle it.
                if (!TextUtils.isEmpty(weight) && !TextUtils.isEmpty(height)) {
                    whiteboard.addMaterial(whiteboard.new Material(dataSRC, Integer.parseInt(weight), Integer.parseInt(height)));
                } else {
                    whiteboard.addMaterial(whiteboard.new Material(dataSRC));
                }
                Log.d(_TAG, dataSRC);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public MaterialParser(ArrayList<Whiteboard.Material> list, Whiteboard whiteboard) {
        whiteboard.clearMaterials();
        for (int i = 0; i < list.size(); i++) {
            whiteboard.addMaterial(list.get(i));
        }
    }
}
