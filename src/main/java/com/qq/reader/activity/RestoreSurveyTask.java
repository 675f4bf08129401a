/*
 * Background IO task that replays stored survey values for the keys init_survey_1 to
 * init_survey_4, in that order, through the splash activity's restoreSurveyData.
 */
package com.qq.reader.activity;

import com.qq.reader.core.readertask.tasks.ReaderIOTask;

class RestoreSurveyTask extends ReaderIOTask {

    final AbsSplashActivity splashActivity;

    RestoreSurveyTask(AbsSplashActivity absSplashActivity) {
        this.splashActivity = absSplashActivity;
    }

    @Override
    public void run() {
        super.run();
        this.splashActivity.restoreSurveyData("init_survey_1");
        this.splashActivity.restoreSurveyData("init_survey_2");
        this.splashActivity.restoreSurveyData("init_survey_3");
        this.splashActivity.restoreSurveyData("init_survey_4");
    }
}
