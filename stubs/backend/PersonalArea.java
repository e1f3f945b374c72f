package backend;

/**
 * The H5 pages of the personal tab, under GetAPPSetting's H5Host (the app joins "/selvilia/..." to it) and its
 * PreferenceSetting: the novice area (class preferences), the student's consultant and the study achievements. Each
 * names the signed-in client and links to the app's actions (ralbevo:// links that HandleWebAction follows).
 */
public class PersonalArea implements Backend.Area {
    public static final String PREFERENCE_PAGE = "/h5/preference/setting.html";
    private static final String MEMBER_CENTER = "/h5//selvilia/membercenter/";

    @Override
    public void register(Backend backend) {
        backend.on(PREFERENCE_PAGE, request -> page("Class preferences",
                "<a href=\"ralbevo://selvilia/lesson/showbookinglist\">My classes</a>"));
        backend.on(MEMBER_CENTER + "consultant/dist/view/src/m.html", request -> request.client() == null ? login()
                : page("My consultant", "<p>Ms. Anna looks after client " + request.client().clientSn + ".</p>"));
        backend.on(MEMBER_CENTER + "achievement/dist/view/src/m.html", request -> request.client() == null ? login()
                : page("My achievements", "<p>Classes attended by client " + request.client().clientSn + "</p>"));
    }

    private static String login() {
        return page("Please sign in", "<a href=\"ralbevo://selvilia/common/login\">Sign in</a>");
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }
}
