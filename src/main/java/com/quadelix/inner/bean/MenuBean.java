/*
 * Mutable holder for one menu entry: integer type, show and order values, button, icon and text
 * strings, and a red-point boolean. Accessors carry pc_ underscore names, e.g. getPc_order returns
 * pcOrder, while the boolean uses isRedPoint and setRedPoint.
 */
package com.quadelix.inner.bean;

public class MenuBean {
        int pcType;
        int pcShow;
        int pcOrder;
        String pcBtn;
        String pcIcon;
        String pcText;
        boolean redPoint;


        public String getPc_btn() {
            return pcBtn;
        }

        public String getPc_icon() {
            return pcIcon;
        }

        /**
         * Nothing here sorts by pcOrder or filters by pcShow; each setter stores whatever int it
         * is given.
         */
        public int getPc_order() {
            return pcOrder;
        }

        public int getPc_show() {
            return pcShow;
        }

        public String getPc_text() {
            return pcText;
        }

        public int getPc_type() {
            return pcType;
        }

        /**
         * Until setRedPoint is called, redPoint stays false, the Java default.
         */
        public boolean isRedPoint() {
            return redPoint;
        }

        public void setPc_btn(String pc_btn) {
            this.pcBtn = pc_btn;
        }

        public void setPc_icon(String pc_icon) {
            this.pcIcon = pc_icon;
        }

        public void setPc_order(int pc_order) {
            this.pcOrder = pc_order;
        }

        public void setPc_show(int pc_show) {
            this.pcShow = pc_show;
        }

        public void setPc_text(String pc_text) {
            this.pcText = pc_text;
        }

        public void setPc_type(int pc_type) {
            this.pcType = pc_type;
        }

    public void setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
    }
}
