/*
 * Holds the option lists for nine car filter categories (energy, pd, country, struct, style,
 * seating, displacement, drive_mode and gear_box), each a list of IdBean entries inside
 * MoreContent. The sample above shows the id and name keys each entry carries. All access goes
 * through getters and setters that store and return the list reference itself, so changes a caller
 * makes to a list or to an entry's selection flag are seen by every holder of the bean.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class MoreBean extends BasicResult {


    /**
     * energy : [{"id":"1","name":"汽油"},{"id":"2","name":"柴油"}]
     * pd : [{"id":"2","name":"产地1"},{"id":"3","name":"产地2"}]
     * country : [{"id":"1","name":"中国"},{"id":"2","name":"德国"}]
     * struct : [{"id":"1","name":"三厢"},{"id":"2","name":"两厢"}]
     * style : [{"id":"2","name":"sport"},{"id":"3","name":"auto"}]
     * seating : [{"id":"1","name":"2座"},{"id":"2","name":"3座"}]
     * displacement : [{"id":"1","name":"0-1L"},{"id":"2","name":"1-2L"}]
     * drive_mode : [{"id":"1","name":"前驱"},{"id":"2","name":"后驱"}]
     * gear_box : [{"id":"1","name":"自动"},{"id":"2","name":"手动"}]
     */

    private MoreContent content;

    public MoreContent getContent() {
        return content;
    }

    public void setContent(MoreContent content) {
        this.content = content;
    }

    /**
     * Static nested, so it can be created without a MoreBean; each list stays null until its
     * setter runs, so callers must check for null before iterating.
     */
    public static class MoreContent {
        /**
         * Each category list keeps the order it was given in; nothing here sorts or removes
         * duplicates, even though IdBean carries sort and asc fields.
         */
        private List<IdBean> energy;
        private List<IdBean> pd;
        private List<IdBean> country;
        private List<IdBean> struct;
        private List<IdBean> style;
        private List<IdBean> seating;
        private List<IdBean> displacement;
        private List<IdBean> drive_mode;
        private List<IdBean> gear_box;

        public List<IdBean> getEnergy() {
            return energy;
        }

        public void setEnergy(List<IdBean> energy) {
            this.energy = energy;
        }

        public List<IdBean> getPd() {
            return pd;
        }

        public void setPd(List<IdBean> pd) {
            this.pd = pd;
        }

        public List<IdBean> getCountry() {
            return country;
        }

        public void setCountry(List<IdBean> country) {
            this.country = country;
        }

        public List<IdBean> getStruct() {
            return struct;
        }

        public void setStruct(List<IdBean> struct) {
            this.struct = struct;
        }

        public List<IdBean> getStyle() {
            return style;
        }

        public void setStyle(List<IdBean> style) {
            this.style = style;
        }

        public List<IdBean> getSeating() {
            return seating;
        }

        public void setSeating(List<IdBean> seating) {
            this.seating = seating;
        }

        public List<IdBean> getDisplacement() {
            return displacement;
        }

        public void setDisplacement(List<IdBean> displacement) {
            this.displacement = displacement;
        }

        public List<IdBean> getDrive_mode() {
            return drive_mode;
        }

        public void setDrive_mode(List<IdBean> drive_mode) {
            this.drive_mode = drive_mode;
        }

        public List<IdBean> getGear_box() {
            return gear_box;
        }

        public void setGear_box(List<IdBean> gear_box) {
            this.gear_box = gear_box;
        }
    }

}
