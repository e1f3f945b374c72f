/*
 * Gathers the client details that go out with a request: platform, device, language, client
 * status, app version, brand, brand list and login token. The constructor fills most of them from
 * app-wide singletons, so TutorApp's init info and TutorSetting must be ready before an instance
 * is made. For JSON via Gson, each field uses its own name as the key, except isPad and token,
 * which map to IsPad and Token.
 */
package com.selvilia.dataBean;

import com.google.gson.annotations.SerializedName;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.common.TutorSetting;
import com.ralbevo.core.common.LangSetting;

import java.util.ArrayList;
import java.util.List;

public class GreenDayBody {
    private int platform = 2;                   // 平台类别
    private int device = 2;                     // 手机平台
    private String clientSn;                    // APP安装信息
    private int language;                       // 语言
    private int clientStatus;                   // 客户端版本状态
    private String version;
    @SerializedName("IsPad")
    private boolean isPad = true;
    @SerializedName("Token")
    private String token;

    private String brand;
    private List<Integer> brands;               //通过此条件确认获取的品牌列表

    /**
     * isNoBrands must not be null, because the negation unboxes it. With true, brands stays null,
     * and Gson by default leaves it out of the JSON; with false it becomes a one-element list. For
     * a brandId of 7, brands is [7] and brand is "7", so both carry the same id in two forms.
     */
    public GreenDayBody(Boolean isNoBrands) {
        TutorApp.getInstance();
        if (!isNoBrands)
            brands = getGreenDayBrands();
        language = LangSetting.getLangId(TutorApp.getInstance().getAppInitInfo().brandId);
        clientStatus = RenroNexUtils.getClientStatus(TutorApp.getInstance());
        version = RenroNexUtils.getAppVersion(TutorApp.getInstance());
        brand = String.valueOf(TutorApp.getInstance().getAppInitInfo().brandId);
        TutorSetting tutorSetting = TutorSetting.getInstance(TutorApp.getInstance());
        // token stays null when no user info is stored, and the class has no setter for it, so
        // this is the only place it is set.
        if (tutorSetting.getUserInfo() != null) {
            token = tutorSetting.getUserInfo().getToken();
        }
    }

    public GreenDayBody() {
        this(false);
    }

    /**
     * Returns a new mutable list holding just the current brandId, so each caller gets its own
     * list.
     */
    public static List<Integer> getGreenDayBrands() {
        List<Integer> items = new ArrayList<>();
        items.add(TutorApp.getInstance().getAppInitInfo().brandId);
        return items;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public List<Integer> getBrands() {
        return brands;
    }

    public void setBrands(List<Integer> brands) {
        this.brands = brands;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public int getClientStatus() {
        return clientStatus;
    }

    public void setClientStatus(int clientStatus) {
        this.clientStatus = clientStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setClientSn(String clientSn) {
        this.clientSn = clientSn;
    }

    public String getClientSn() {
        return clientSn;
    }

    public boolean isPad() {
        return isPad;
    }

    public void setPad(boolean pad) {
        isPad = pad;
    }

    public String getToken() {
        return token;
    }
}
