/*
 * Response whose object carries four doubles: the monthly and yearly amounts in and out. No
 * setters exist, so unset values stay 0.0 and getObject stays null until the object is filled.
 */
package com.cyrorel.news.bean;

public class AmountApi extends BaseResponse {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        private double monthIn;
        private double monthOut;
        private double yearIn;
        private double yearOut;

        public double getMonthIn() {
            return monthIn;
        }

        public double getMonthOut() {
            return monthOut;
        }

        public double getYearIn() {
            return yearIn;
        }

        public double getYearOut() {
            return yearOut;
        }
    }
}
