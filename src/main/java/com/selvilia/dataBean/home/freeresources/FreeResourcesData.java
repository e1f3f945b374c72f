/*
 * Payload that holds the resource groups and the category list as two public lists.
 */
package com.selvilia.dataBean.home.freeresources;

import java.util.List;

public class FreeResourcesData {
    public List<FreeResources> ResourceList;
    public List<FreeResourcesCategory> CategoryList;

}
