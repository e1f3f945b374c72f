package com.renronex.utils;

/**
 * 设备信息，同 com.dorvonex.utils.DeviceUtils
 */
public class DeviceUtils extends com.dorvonex.utils.DeviceUtils {
}
