package com.selmelia.business.databean.upload

class UploadFilePostData {
    /**
     * FileExtension : png
     * FileContent : BASE64
     */
    var FileExtension: String = ""
    /**
     * Holds the whole file as one base64 string, so a 3 MB image becomes about 4 MB in memory and
     * on the wire.
     */
    var FileContent: String = ""
}
