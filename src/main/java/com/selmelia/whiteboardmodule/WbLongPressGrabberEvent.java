package com.selmelia.whiteboardmodule;

public interface WbLongPressGrabberEvent {
    void onGrabberStart();
    void onGrabberStop();
}
