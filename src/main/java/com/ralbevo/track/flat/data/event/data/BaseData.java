/*
 * Common serializable base for the tracking data classes here.
 */
package com.ralbevo.track.flat.data.event.data;

import java.io.Serializable;

public class BaseData implements Serializable {
}
