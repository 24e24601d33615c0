/*
 * Serializable push-message holder for an id, unread count, link, title, exam time and the scores
 * before and after optimisation.
 */
package com.quanevo.helper.model;

import java.io.Serializable;

/**
 * 推送消息
 */
public class PushMessageModel implements Serializable {

    /**
     * These four fields have no accessors here, so within this class only toString and
     * serialization read them, and nothing sets them.
     */
    private int pushId;
    private int unreadAchievementCount;
    private String pushUrl;
    private String pushTitle;
    private long examTime;
    private int scoreBeforeOptimize;
    private int scoreAfterOptimize;

    public long getExamTime() {
        return examTime;
    }

    public void setExamTime(long examTime) {
        this.examTime = examTime;
    }

    public int getScoreBeforeOptimize() {
        return scoreBeforeOptimize;
    }

    public void setScoreBeforeOptimize(int scoreBeforeOptimize) {
        this.scoreBeforeOptimize = scoreBeforeOptimize;
    }

    public int getScoreAfterOptimize() {
        return scoreAfterOptimize;
    }

    public void setScoreAfterOptimize(int scoreAfterOptimize) {
        this.scoreAfterOptimize = scoreAfterOptimize;
    }

    @Override
    public String toString() {
        // Each field is labelled with a snake_case key, so a pushId of 7 appears as push_id=7.
        return "ReveiverPushModel [push_id=" + pushId + ", unread_achievement_cnt=" + unreadAchievementCount + ", push_url=" + pushUrl + ", push_title=" + pushTitle +
                ", exam_time=" + examTime +", score_before_optimize="+ scoreBeforeOptimize +", score_after_optimize="+ scoreAfterOptimize +"]";
    }
}
