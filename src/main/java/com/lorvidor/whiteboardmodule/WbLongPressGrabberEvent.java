package com.lorvidor.whiteboardmodule;

/**
 * The long-press grabber's events; this board uses com.selmelia.whiteboardmodule's WbLongPressGrabber.
 */
public interface WbLongPressGrabberEvent extends com.selmelia.whiteboardmodule.WbLongPressGrabberEvent {
}
