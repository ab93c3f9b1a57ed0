/*
 * Response result holding a list of labels, each with an int id, a name and a count kept as a
 * string.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class AnswerTagListBean extends BasicResult{

    public ContentBean content;

    public static class ContentBean {

        public List<LabelListBean> label_list;

    }

    public static class LabelListBean {
       public int id;
       public String name;
       public String num;
    }


}
