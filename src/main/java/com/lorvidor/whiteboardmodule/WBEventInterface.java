package com.lorvidor.whiteboardmodule;

import com.lorvidor.whiteboardmodule.Components.WbImageView;
import com.lorvidor.whiteboardmodule.Components.WbItem;

public interface WBEventInterface {
    void createShape(WbImageView wbImageView, WbItem wbItem);
    void deleteShape(String id);
    void clearShapes();
    void updateShape(WbImageView wbImageView, WbItem wbItem);
    void viewPagerOnPageSelected(int position);
    void globalUndo();
}
