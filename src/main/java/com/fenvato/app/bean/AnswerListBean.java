/*
 * Response result carrying a list of answered questions. Each entry holds the question, answer,
 * answerer, time and title, plus the car it concerns (name, area id and spec id). All nested
 * classes implement Serializable.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.io.Serializable;
import java.util.List;

public class AnswerListBean extends BasicResult{

    public ContentBean content;


    public static class ContentBean implements Serializable{

        public List<AnswerBean> answer_list;

    }

    public static class AnswerBean implements Serializable{
        public String answer;
        public String answer_people;
        public CarInfoBean car_info;
        public String question;
        public String time;
        public String title;

    }

    public static class CarInfoBean implements Serializable{

        public String name;
        public String area_id;
        public String spec_id;


    }


}
