/*
 * Response wrapper whose content holds the feedback entry's name and url; the header fields come
 * from BasicResult.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

/**
 * Feedback entry: the H5 page of the feedback form.
 */
public class FeedbackBean extends BasicResult {

    private MineFeedback content;

    public MineFeedback getContent() {
        return content;
    }

    public static class MineFeedback {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
