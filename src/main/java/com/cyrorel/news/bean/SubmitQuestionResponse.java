/*
 * Response body with the fields inherited from BaseResponse plus one nested object carrying
 * allowAward, a verifyFile and a recordId.
 */
package com.cyrorel.news.bean;

public class SubmitQuestionResponse extends BaseResponse {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    /**
     * Plain getter/setter holder; allowAward defaults to false and the two references to null
     * until set.
     */
    public static class ObjectBean {

        private boolean allowAward;
        private VerifyFileBean verifyFile;
        private String recordId;

        public boolean isAllowAward() {
            return allowAward;
        }

        public void setAllowAward(boolean allowAward) {
            this.allowAward = allowAward;
        }

        public VerifyFileBean getVerifyFile() {
            return verifyFile;
        }

        public void setVerifyFile(VerifyFileBean verifyFile) {
            this.verifyFile = verifyFile;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

    }
}
