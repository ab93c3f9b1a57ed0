/*
 * Carries two home banner entries from a response, each a banner URL paired with a bottom image.
 * Content is reached through getContent. Its getHome_banner1 and getHome_banner2 return the first
 * and second entries, whose getters are suffixed 1 and 2 to match.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

public class BargainCasesBean extends BasicResult{

    /**
     * Private with accessors, unlike the public content fields of the sibling result beans.
     */
    private Content content;

   public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Either banner stays null until it is set, so callers should check before reading its fields.
     */
    public static class Content{

       private CasesContent1 home_banner1;

       private CasesContent2 home_banner2;

        public CasesContent1 getHome_banner1() {
            return home_banner1;
        }

        public void setHome_banner1(CasesContent1 home_banner1) {
            this.home_banner1 = home_banner1;
        }

        public CasesContent2 getHome_banner2() {
            return home_banner2;
        }

        public void setHome_banner2(CasesContent2 home_banner2) {
            this.home_banner2 = home_banner2;
        }
   }


    /**
     * CasesContent1 and CasesContent2 have the same shape but differ in their field-name suffix,
     * so the two types are not interchangeable.
     */
    public static class CasesContent1{

        private String home_banner_url1;

        private String home_bottom_img1;

        public void setHome_bottom_img1(String home_bottom_img1) {
            this.home_bottom_img1 = home_bottom_img1;
        }

        public void setHome_banner_url1(String home_banner_url1) {
            this.home_banner_url1 = home_banner_url1;
        }

        public String getHome_bottom_img1() {
            return home_bottom_img1;
        }

        public String getHome_banner_url1() {
            return home_banner_url1;
        }
    }

    public static class CasesContent2{

        private String home_banner_url2;

        private String home_bottom_img2;

        public void setHome_bottom_img2(String home_bottom_img2) {
            this.home_bottom_img2 = home_bottom_img2;
        }

        public void setHome_banner_url2(String home_banner_url2) {
            this.home_banner_url2 = home_banner_url2;
        }

        public String getHome_bottom_img2() {
            return home_bottom_img2;
        }

        public String getHome_banner_url2() {
            return home_banner_url2;
        }
    }
}
