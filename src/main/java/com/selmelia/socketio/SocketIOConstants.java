/*
 * Holds string constants shared by the socket layer. Channel names match the event names SocketIO
 * registers, and the binders compare shape names and action types against incoming message fields.
 * A parallel set of shape codes is stored as digit strings.
 */
package com.selmelia.socketio;

/**
 * This class is used to store Socket IO event constants
 *
 **/

public class SocketIOConstants {

    /**
     * Whiteboard channel
     */
    public static final String CHANNEL_WB = "WB";
    /**
     * Chat channel
     */
    public static final String CHANNEL_CHAT = "CHAT";
    /**
     * Material channel
     */
    public static final String CHANNEL_MATERIAL = "MATERIAL";
    public static final String SHAPE_MARKER = "MARKER";
    /**
     * This set has a NONE entry and no MOUSE or POINTER entry, so it does not map one-to-one onto
     * the SHAPE_ names.
     */
    public static final String SHARE_OBJ_SHAPE_LINE = "1";
    public static final String SHARE_OBJ_SHAPE_MARKER = "11";
    public static final String SHARE_OBJ_SHAPE_IMAGE = "10";
    public static final String SHARE_OBJ_SHAPE_CIRCLE = "3";
    public static final String SHARE_OBJ_SHAPE_FREEHAND = "6";
    public static final String SHARE_OBJ_SHAPE_NONE = "0";
    public static final String SHARE_OBJ_SHAPE_RECTANGLE = "2";
    public static final String SHARE_OBJ_SHAPE_TEXT = "7";
    public static final String SHARE_OBJ_SHAPE_TRIANGLE = "4";
    /**
     * Signal channel
     */
    public static final String CHANNEL_SIGNAL = "SIGNAL";
    public static final String SHAPE_LINE = "LINE";
    public static final String SHAPE_IMAGE = "IMAGE";
    public static final String SHAPE_TRIANGLE = "TRIANGLE";
    public static final String SHAPE_RECTANGLE = "RECTANGLE";
    public static final String SHAPE_CIRCLE = "CIRCLE";
    public static final String SHAPE_MOUSE = "MOUSE";
    public static final String SHAPE_POINTER = "POINTER";
    public static final String SHAPE_TEXT = "TEXT";
    public static final String SHAPE_FREEHAND = "FREEHAND";
    /**
     * The WB and MATERIAL values for ADD, UPDATE and REMOVE are identical, so a message's action
     * type alone cannot tell the two channels apart.
     */
    public static final String WB_ACTION_ADD = "ADD";
    public static final String WB_ACTION_UPDATE = "UPDATE";
    public static final String WB_ACTION_UNDO = "UNDO";
    public static final String WB_ACTION_CLEAR_ALL = "CLEAR_ALL";
    public static final String WB_ACTION_REMOVE = "REMOVE";
    /**
     * One switch cannot list both WB_ACTION_ADD and MATERIAL_ACTION_ADD, since equal case labels
     * do not compile.
     */
    public static final String MATERIAL_ACTION_ADD = "ADD";
    public static final String MATERIAL_ACTION_UPDATE = "UPDATE";
    public static final String MATERIAL_ACTION_REMOVE = "REMOVE";
    public static final String MATERIAL_ACTION_FLIP = "FLIP";

}
