/*
 * Holds the base web API URLs, one for each deployment target, plus a separate endpoint for error
 * tracking.
 */
package com.ixsaro;

public class IxsaRoConstants {

	public static final String PRODUCTION_API_HOAST_CN = "https://mobapi.learnsite-cn.example/ixsaro/webapi/";
	public static final String STAGE_API_HOAST = "https://stagemobapi.learnsite-tw.example/ixsaro/webapi/";
	public static final String DEVELOP_API_HOAST = "http://172.16.81.40/ixsaro/webapi/";
	public static final String PRE_PRODUCTION_API_HOAST = "https://mobresource01.learnsite-tw.example/ixsaro/webapi/";
	public static final String PRODUCTION_API_HOAST_TW = "https://mobapi.learnsite-tw.example/ixsaro/webapi/";
	// error track
	public static final String ERROR_API_HOAST = "http://172.16.81.40/ixsaro/error/";

}
