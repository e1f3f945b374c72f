package com.selmelia.whiteboardmodule;

import com.selmelia.whiteboardmodule.Components.WbImageView;
import com.selmelia.whiteboardmodule.Components.WbItem;

public interface WBEventInterface {
    void createShape(WbImageView wbImageView, WbItem wbItem);
    void deleteShape(String id);
    void clearShapes();
    void updateShape(WbImageView wbImageView, WbItem wbItem);
    void viewPagerOnPageSelected(int position);
    void globalUndo();
}
