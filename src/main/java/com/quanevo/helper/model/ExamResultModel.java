/*
 * Serializable container for one exam result, holding an activity id, an integer score, a remark
 * and the list of ExamItemInfo items.
 */
package com.quanevo.helper.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * model for exam result
 */
public class ExamResultModel implements Serializable{
    private String actId;

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public ArrayList<ExamItemInfo> getList() {
        return list;
    }

    /**
     * The raw ArrayList parameter means element types are not checked when it is stored; getList
     * returns this same list object.
     */
    public void setList(ArrayList list) {
        this.list = list;
    }

    public int getScore() {
        return score;
    }
    public void setScore(int score) {
        this.score = score;
    }

    private int score;

    private ArrayList<ExamItemInfo> list;
    private String examRemark;
    /**
     * examRemark has a setter but no getter, so outside serialization it is read only by toString.
     */
    public void setExamRemark(String description){
        this.examRemark = description;
    }
    @Override
    public String toString() {
        return "ExamResultModel [actId=" + actId + ", score=" + score + ", examRemark=" + examRemark + ", list=" + list + "]";
    }

}
