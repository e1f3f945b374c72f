/*
 * Gson target for the helps response: data lists help groups, each with a helpGroupId and its
 * items, and each item has an id and a localized description. HelperInfoUtils picks groups by
 * helpGroupId and reads only each item's id and itemDescription.itemName.
 */
package com.selmelia.siena.wrapper.struct;

import java.util.List;

/**
 * 帮助项目类
 */
public class HelpsInfo{
    public class ItemDescription{
        public String itemName = "";
        public String language = "";
    }
    public class HelpItem{
        public int id;
        public int showSequence;
        public int helpGroupId;
        public ItemDescription itemDescription;
    }
    public class HelpItems{
        public int helpGroupId;
        public int helpType;
        public String helpName;
        public int contactType;
        public List<HelpItem> helpItems;
        public int helpSender;
        public int showSequence;
        public int helpReceiver;
        public int canMultipleClickTime;
    }

    public List<HelpItems> data;
    public String msg;
    public int code;
}
