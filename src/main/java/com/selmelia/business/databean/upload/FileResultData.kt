/*
 * Mutable holder for one upload's outcome; defaults are false and empty strings.
 */
package com.selmelia.business.databean.upload

/**
 * 上传文件的结果
 */
class FileResultData {
    var IsSuccess = false
    var Filename: String = ""
    var FileUrl: String = ""
    var StoredServer: String = ""
}
