/*
 * Carries a want-to-buy list of WantBuyBean entries and an int max_buy_want_num inside a Content
 * object, reached only through getters and setters.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class IWantBuyListBean extends BasicResult{

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Content is a non-static inner class, so each instance keeps a reference to its enclosing
     * IWantBuyListBean and can only be created through one.
     */
    public class Content {
        private int max_buy_want_num;
        private List<WantBuyBean> list;

        public List<WantBuyBean> getList() {
            return list;
        }

        public void setList(List<WantBuyBean> list) {
            this.list = list;
        }

        public int getMax_buy_want_num() {
            return max_buy_want_num;
        }

        public void setMax_buy_want_num(int max_buy_want_num) {
            this.max_buy_want_num = max_buy_want_num;
        }
    }

}
