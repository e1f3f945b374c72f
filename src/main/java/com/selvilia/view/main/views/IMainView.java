/*
 * Callback that the main screen implements to receive a study plan configuration.
 */
package com.selvilia.view.main.views;

import com.obleno.common.data.projectup.StudyPlanConfigData;

public interface IMainView {

    void onStudyPlan(StudyPlanConfigData studyPlan);
}
