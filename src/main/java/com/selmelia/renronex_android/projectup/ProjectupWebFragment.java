/*
 * Shows a web page inside a fragment, choosing the page from an integer type passed through
 * newInstance. Type 0 asks MobileApi for the study plan config and, depending on its code, loads
 * the timetable page or the plan page, or shows a dialog first; types 1, 2 and 3 load their page
 * at once. getUrl builds each address from a stored config base address plus a path template
 * filled with a token made from the decoded child client serial and a time one hour ahead.
 * hostType must be set before getUrl runs because it picks the base address. Links tapped inside
 * the page either reload in place or go to HandleWebActionKt when WebJumpProxy recognizes them.
 */
package com.selmelia.renronex_android.projectup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.utils.LegacyTreeCodeUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.selmelia.renronex_android.webview.CustomWebView;
import com.selmelia.renronex_android.webview.IShouldOverrideUrlLoading;
import com.selmelia.renronex_android.webview.WebJumpProxy;
import com.obleno.MobileApi;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.GreenDayAppConfigData;
import com.obleno.common.data.projectup.StudyPlanConfigData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.dialog.StandardDialog;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.view.main.MainActivity;
import com.selvilia.view.main.home.HomeFragment;
import com.selvilia.view.webview.HandleWebActionKt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ProjectupWebFragment extends BaseFragment {

    /**
     * Path templates appended to a base address, with the single %s filled by the token. getUrl
     * picks the base by hostType, so plan and modify-plan use the learn plan base and the lessons
     * template uses the timetable base.
     */
    private static final String URL_PLAN = "?token=%s&url=~/ProjectUp/Index";
    private static final String URL_CHANGE_PLAN = "?token=%s&url=~/ProjectUp/ModifyPlan";
    private static final String URL_PJ_TBL = "?token=%s&url=~/OxfordLessons/Index";
    /**
     * Bundle key that carries the init type from newInstance to onCreate.
     */
    private static final String KEY = "pj_key";

    private CustomWebView webView;
    private String url;
    /**
     * Selects the base address in getUrl: 2 gives the timetable base, and any other value gives
     * the learn plan base.
     */
    private int hostType; // 1. H5LearnPlan, 2. H5OxfordTimeTable

    /**
     * 0, which is also the value when no arguments exist, means the server decides the page; 1, 2
     * and 3 load plan, timetable and modify-plan directly.
     */
    private int webInitType;

    private View titleLayout;
    private View btnChangePlan;
    public static ProjectupWebFragment newInstance(int type){
        ProjectupWebFragment projectupWebFragment = new ProjectupWebFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY, type);
        projectupWebFragment.setArguments(bundle);
        return projectupWebFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments webInitType stays 0, so the server-driven branch in onCreateView runs.
        Bundle data = getArguments();
        if(data != null){
            webInitType = data.getInt(KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_projectup_web, container, false);
        webView = (CustomWebView) root.findViewById(R.id.webview);
        titleLayout = root.findViewById(R.id.title_layout);
        btnChangePlan = root.findViewById(R.id.btn_change);
        // Returning true keeps the WebView from navigating on its own. Unrecognized links are
        // loaded into the same view, recognized ones are handed to the app's action handler with
        // their parsed args, and empty URLs are ignored.
        webView.setOverideUrlLoading(new IShouldOverrideUrlLoading() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                if (!TextUtils.isEmpty(urlStr)) {
                    WebJumpProxy.ParseResult result = WebJumpProxy.parseUrl(urlStr);
                    if (result == null){
                        view.loadUrl(urlStr);
                    }else{
                        HandleWebActionKt.parseUrl(getBaseAppCompatActivity(),urlStr,result.args);
                    }
                }
                return true;
            }

        });


        if (webInitType == 0) {
            MobileApi mobileApi = MobileApi.getInstance(TutorApp.getInstance());
            mobileApi.getStudyPlanConfigInfo(new TaskListener() {
                @Override
                public void onTaskSuccess(int i, Object o, StatusCode statusCode) {
                    // The reply can arrive after the fragment is detached, when getString and
                    // getActivity no longer work, so the reply is dropped.
                    if (!isAdded()) return;
                    StudyPlanConfigData studyPlanConfigData = (StudyPlanConfigData) o;
                    if (studyPlanConfigData != null && studyPlanConfigData.getData() != null) {
                        int studyPlanCode = studyPlanConfigData.getData().studyPlanCode;
                        // Code 0 opens the timetable. Code 1 opens the plan unless isOnlyProjectup
                        // holds, in which case a dialog leads back to HomeFragment. Codes 3 and 4
                        // show a pause dialog with the server message and then the plan. Other
                        // codes, and a reply with no data, open the plan.
                        switch (studyPlanCode) {
                            case 0:
                                goTbl();
                                break;
                            case 1:
                                if(RenroNexUtils.isOnlyProjectup()){
                                    View.OnClickListener clk = new View.OnClickListener(){
                                        @Override
                                        public void onClick(View view) {
                                            // The cast assumes the host activity is MainActivity,
                                            // since only it offers jumpToFragment.
                                            MainActivity mainActivity = ((MainActivity)getBaseAppCompatActivity());
                                            mainActivity.jumpToFragment(HomeFragment.class);
                                        }
                                    };
                                    StandardDialog.showStandardAlertDialog(
                                            getActivity(),
                                            false,
                                            false,
                                            getString(R.string.projectup_not_anchorStatus_title),
                                            getString(R.string.projectup_not_anchorStatus),
                                            getString(R.string.projectup_not_anchorStatus_button),
                                            clk,
                                            null,
                                            clk);
                                } else {
                                    goPlan();
                                }
                                break;
                            case 3:
                            case 4:
                                View.OnClickListener clk = new View.OnClickListener(){
                                    @Override
                                    public void onClick(View view) {
                                        goPlan();
                                    }
                                };
                                StandardDialog.showStandardAlertDialog(
                                        getActivity(),
                                        false,
                                        false,
                                        getString(R.string.projectup_plan_pause_title),
                                        studyPlanConfigData.getMessage(),
                                        getString(R.string.projectup_plan_pause_button),
                                        clk,
                                        null,
                                        clk);
                                break;
                            default:
                                goPlan();
                                break;
                        }
                    }else {
                        goPlan();
                    }
                }

                // No page is loaded when the request fails.
                @Override
                public void onTaskFailed(int i, StatusCode statusCode) {

                }
            });
        }else{
            // hostType is assigned before getUrl so that type 2 gets the timetable base address.
            hostType = webInitType;
            if (webInitType == 1) {
                url = getUrl(URL_PLAN);
            }else if(webInitType == 2){
                url = getUrl(URL_PJ_TBL);
                // The timetable page also shows the title bar whose button opens the plan editor.
                initTblClick();
            }else if(webInitType == 3){
                url = getUrl(URL_CHANGE_PLAN);
            }
            webView.loadUrl(url);
        }

        return root;
    }

    private void goPlan(){
        // hostType must change before getUrl, otherwise the base chosen would be the one left from
        // the previous page.
        hostType = 1;
        url = getUrl(URL_PLAN);
        webView.loadUrl(url);
    }

    private void goTbl(){
        hostType = 2;
        url = getUrl(URL_PJ_TBL);
        initTblClick();
        webView.loadUrl(url);
    }

    /**
     * Shows the title bar and wires its change button; called only when the timetable page is
     * loaded.
     */
    private void initTblClick(){
        titleLayout.setVisibility(View.VISIBLE);
        btnChangePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyStudyPlan();
            }
        });
    }

    private void modifyStudyPlan(){
        // ProjectupWebActivity is used here as a dialog fragment, styled with a light theme
        // without an action bar and tagged with its class name.
        ProjectupWebActivity projectupWebActivity = new ProjectupWebActivity();
        projectupWebActivity.setStyle(
                ProjectupWebActivity.STYLE_NORMAL,
                android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        getBaseAppCompatActivity().showDialogFragment(ProjectupWebActivity.class.getName(), projectupWebActivity);
    }

    private String getUrl(String urlSubStr){
        TraceLog.i();
        String loadUrl;
        TutorSetting tutorSetting = TutorSetting.getInstance(TutorApp.getInstance());
        GreenDayAppConfigData.DataBean mGreenDayAppConfigData = tutorSetting.getObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), GreenDayAppConfigData.DataBean.class);
        // The config object is read from TutorSetting storage under the DataBean simple class name
        // each time a URL is built.
        if (hostType == 2) {
            loadUrl = mGreenDayAppConfigData.getH5OxfordTimeTable();
        } else {
            loadUrl = mGreenDayAppConfigData.getOxfordLearnPlanH5();
        }
        // If decoding throws, orgToken stays null and String.format writes the text null into the
        // token.
        String orgToken = null;
        try {
            orgToken = URLDecoder.decode(UserDataUtils.Companion.getUrlEncodeChildClientSn(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, orgToken abc at 14:05 local time gives abc|yyyy/MM/dd 15:05 before
        // encoding.
        String tokentemp = String.format("%s|%s", orgToken, getTime());
        String token = LegacyTreeCodeUtils.GetTree3Base64Encode(tokentemp);
        TraceLog.i("token created");
        TraceLog.i("loadurl = " + loadUrl);
        // The result is the base address followed by, for example,
        // ?token=<encoded>&url=~/ProjectUp/Index.
        loadUrl +=String.format(urlSubStr, token);
        return loadUrl;
    }

    /**
     * Returns the local time one hour ahead at minute precision, formatted yyyy/MM/dd HH:mm. At
     * 23:40 the hour becomes 24, which the lenient GregorianCalendar rolls over to 00:40 of the
     * next day; the seconds are zeroed and the milliseconds do not appear in the format.
     */
    private static String getTime(){
        Calendar mCal = Calendar.getInstance();                                             //取得系統日曆。
        mCal.setTimeInMillis(System.currentTimeMillis());

        GregorianCalendar mCalDue = new GregorianCalendar();                                //取得未來時間。
        mCalDue.set(mCal.get(Calendar.YEAR),
                mCal.get(Calendar.MONTH),
                mCal.get(Calendar.DAY_OF_MONTH),
                mCal.get(Calendar.HOUR_OF_DAY) + 1,
                mCal.get(Calendar.MINUTE),
                0);

        SimpleDateFormat simple = new SimpleDateFormat("yyyy/MM/dd HH:mm");                 //設定時間型態。
        String tmp = simple.format(mCalDue.getTime());
        return tmp;
    }


}
