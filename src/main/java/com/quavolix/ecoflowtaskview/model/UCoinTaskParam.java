package com.quavolix.ecoflowtaskview.model;

import java.io.Serializable;

/**
 * The task a page hands to its float view (parsed from the page's task JSON): which task, its
 * countdown in seconds, its type (2 = operation task), and where a finished task leads.
 */
public class UCoinTaskParam implements Serializable {
    private int task_id;
    private String task_key;
    private int count_down;
    private int type;
    private int receive_award_type;
    private String finish_redirect_url;

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTask_key() {
        return task_key;
    }

    public void setTask_key(String task_key) {
        this.task_key = task_key;
    }

    public int getCount_down() {
        return count_down;
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReceive_award_type() {
        return receive_award_type;
    }

    public void setReceive_award_type(int receive_award_type) {
        this.receive_award_type = receive_award_type;
    }

    public String getFinish_redirect_url() {
        return finish_redirect_url;
    }

    public void setFinish_redirect_url(String finish_redirect_url) {
        this.finish_redirect_url = finish_redirect_url;
    }
}
