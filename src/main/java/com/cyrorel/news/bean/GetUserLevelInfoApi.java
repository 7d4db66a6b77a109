/*
 * Response whose object describes the user's level: the current and lower level with their
 * numbers, levelName, exceedRatio and upgradeNumber. Every value is a string, so numbers must be
 * parsed before they are compared or used in sums.
 */
package com.cyrorel.news.bean;

public class GetUserLevelInfoApi extends BaseResponse {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        private String number;
        private String lowerLevelNumber;
        private String levelNumber;
        private String levelName;
        private String level;
        private String lowerLevel;
        /**
         * Kept exactly as received; nothing here checks its format or range.
         */
        private String exceedRatio;
        private String upgradeNumber;

        public String getNumber() {
            return number;
        }

        public String getLowerLevelNumber() {
            return lowerLevelNumber;
        }

        public String getLevelNumber() {
            return levelNumber;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getLevel() {
            return level;
        }

        public String getLowerLevel() {
            return lowerLevel;
        }

        public String getExceedRatio() {
            return exceedRatio;
        }

        public String getUpgradeNumber() {
            return upgradeNumber;
        }
    }
}
