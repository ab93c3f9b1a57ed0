package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

/**
 * Remaining time and two lists of at most three entries, one of past bargains and one of expected
 * bargains.
 */
public class BargainExpectBean extends BasicResult{
    public ExpectBean content;

    public static class ExpectBean{
        public int bargain_surplus_time; //砍价剩余时间
        public List<Expect> bargain_info; //  往期砍价信息  最多3数据
        public int rate; //折扣 单位%
        public List<Expect> expect; // 预计砍价  最多3条数据
    }

    public static class Expect{
        /**
         * The format of time depends on the list, a bare date for past entries and date plus time
         * slot for expected ones.
         */
        public String time;                 // 砍价时间       往期砍价时间(2016-8-9);
                                                        //        预计砍价时间(2016-8-9 上午/09~12);

        public String name;                 //     用户姓名

        public String desc;                 // 描述一: 折扣      预计砍价 (33%);
                                                     //描述二:      大众CC 最低价    往期砍价 (2300元);
    }
}
