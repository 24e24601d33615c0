/*
 * Serializable record for one checkup result item, holding an id, weight, info text, description,
 * status code and completed flag. Equality compares only itemId, so two items with the same id are
 * equal whatever their other fields hold.
 */
package com.quanevo.helper.model;

import java.io.Serializable;

/**
 * 体检结果的每一项条目
 */
public class ExamItemInfo implements Serializable{
    private int itemId;
    /**
     * weight has no getter or setter; only the three-argument constructor sets it, and only
     * toString reads it.
     */
    private double weight;
    private String info;
    private String description;
    private int status;

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    //账号信息是否完善
    private boolean completed;


    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public ExamItemInfo() {
        super();
    }

    /**
     * Fields not taken here keep their defaults: description null, status 0, completed false.
     */
    public ExamItemInfo(int itemId, double weight, String info) {
        super();
        this.itemId = itemId;
        this.weight = weight;
        this.info = info;
    }

    @Override
    public String toString() {
        return "ExamItemInfo [itemId=" + itemId + ", weight=" + weight + ", info=" + info + ", desc=" + description + ", status=" + status +"]";
    }
    
    @Override
    public boolean equals(Object o) {
        // The argument is cast without a type or null check, so null or any other type throws
        // instead of returning false.
        return ((ExamItemInfo)o).getItemId()==this.getItemId();
    }
}
