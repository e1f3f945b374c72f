/*
 * Helpers that derive a file name or extension from a URL or name and check whether a path exists;
 * empty input gives null or false.
 */
package com.ralbevo.core.common.download.util;

import java.io.File;
import java.util.UUID;

public class FileUtil {
	
	public static String getFileNameByUrl(String fileUrl){
		if(StringUtil.isEmpty(fileUrl)){
			return null;
		}
		String fileName = null;
		int lastQueryIndex = fileUrl.lastIndexOf('?');
		int lastReverseLineIndex = fileUrl.lastIndexOf("/");
		// A '?' exists and the last '/' comes after it, as in "h/get?p=a/b", so a random UUID is
		// used as the name.
		if(lastQueryIndex > 0 && lastReverseLineIndex >= lastQueryIndex){
			fileName = UUID.randomUUID().toString();
		}else{
			lastQueryIndex = lastQueryIndex >= 0? lastQueryIndex : fileUrl.length();
			fileName = fileUrl.substring(lastReverseLineIndex + 1, lastQueryIndex);
		}
		return fileName;
	}
	
	public static String getFileExtendName(String filename){
		if(StringUtil.isEmpty(filename)){
			return null;
		}
		int lastDotIndex = filename.lastIndexOf('.');
		String extendName = null;
		
		// A name with no dot gets "unknown"; "a.tar.gz" gives "gz".
		if(lastDotIndex < 0){
			extendName = "unknown";
		}else{
			extendName = filename.substring(lastDotIndex + 1);
		}
		
		return extendName;
	}
	
	public static boolean isFileExists(String filePath){
		if(StringUtil.isEmpty(filePath)){
			return false;
		}
		
		return (new File(filePath)).exists();
	}
}
