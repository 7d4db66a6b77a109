/*
 * Response whose payload has two parts. Vote data holds a title, a status, hasVote and voteCount,
 * and a list of questions, each owning its options. Award data holds three strings. Questions and
 * options implement Parcelable, so a question can be flattened into an Android Parcel together
 * with its options and rebuilt later; each Parcel constructor reads fields in exactly the order
 * writeToParcel wrote them. An option's checked flag is the one value meant to change locally
 * after the data arrives.
 */
package com.cyrorel.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SelectQuestionNairResponse extends BaseResponse {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        /**
         * Either part can be null, because nothing here initializes them.
         */
        private VoteDataBean voteData;
        private AwardDataBean awardData;

        public VoteDataBean getVoteData() {
            return voteData;
        }

        public AwardDataBean getAwardData() {
            return awardData;
        }

        public static class VoteDataBean {

            /**
             * Status is an int, while hasVote and voteCount are Strings and need parsing or string
             * comparison.
             */
            private int questionStatus;
            private String questionTitle;
            private String hasVote;
            private String voteCount;
            private List<QuestionsListBean> questionsList;

            public int getQuestionStatus() {
                return questionStatus;
            }

            public String getQuestionTitle() {
                return questionTitle;
            }

            public String getHasVote() {
                return hasVote;
            }

            public String getVoteCount() {
                return voteCount;
            }

            public List<QuestionsListBean> getQuestionsList() {
                return questionsList;
            }

            public static class QuestionsListBean implements Parcelable {

                private String id;
                private String isMust;
                private String question;
                private String questionType;
                private List<NewsVoteListBean> newsVoteList;

                /**
                 * Kept public next to the Parcel constructor so the type can still be built empty.
                 */
                public QuestionsListBean() {
                }

                public String getId() {
                    return id;
                }

                public String getIsMust() {
                    return isMust;
                }

                public String getQuestion() {
                    return question;
                }

                public String getQuestionType() {
                    return questionType;
                }

                public List<NewsVoteListBean> getNewsVoteList() {
                    return newsVoteList;
                }

                @Override
                public int describeContents() {
                    // Returns 0 because no file descriptors are written.
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Writes id, isMust, question, questionType, then the options. Parcel values
                    // carry no names, so the constructor must read in this same order; a swap
                    // would silently put one string into another field.
                    dest.writeString(this.id);
                    dest.writeString(this.isMust);
                    dest.writeString(this.question);
                    dest.writeString(this.questionType);
                    // Writes the option count and then each option through its own writeToParcel;
                    // a null list is written as a count of -1.
                    dest.writeTypedList(this.newsVoteList);
                }

                protected QuestionsListBean(Parcel in) {
                    this.id = in.readString();
                    this.isMust = in.readString();
                    this.question = in.readString();
                    this.questionType = in.readString();
                    // Rebuilds the options with NewsVoteListBean.CREATOR; a count of -1 yields
                    // null rather than an empty list, so a null list stays null after the round
                    // trip.
                    this.newsVoteList = in.createTypedArrayList(NewsVoteListBean.CREATOR);
                }

                /**
                 * Required by Parcelable: Android looks up this static CREATOR to rebuild
                 * QuestionsListBean objects and arrays.
                 */
                public static final Creator<QuestionsListBean> CREATOR = new Creator<QuestionsListBean>() {
                    @Override
                    public QuestionsListBean createFromParcel(Parcel source) {
                        return new QuestionsListBean(source);
                    }

                    @Override
                    public QuestionsListBean[] newArray(int size) {
                        return new QuestionsListBean[size];
                    }
                };

                public static class NewsVoteListBean implements Parcelable {

                    private String id;
                    private String voteName;
                    private String precent;
                    /**
                     * Local selection state, set through setChecked and carried through a Parcel,
                     * so a round trip keeps the choice.
                     */
                    private boolean checked;

                    public NewsVoteListBean() {
                    }

                    public String getId() {
                        return id;
                    }

                    public String getVoteName() {
                        return voteName;
                    }

                    public String getPrecent() {
                        return precent;
                    }

                    public boolean isChecked() {
                        return checked;
                    }

                    /**
                     * Changes this option in place; the question's list holds this same instance,
                     * so anyone holding that list sees the change.
                     */
                    public void setChecked(boolean checked) {
                        this.checked = checked;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(this.id);
                        dest.writeString(this.voteName);
                        dest.writeString(this.precent);
                        // Goes out as one byte, 1 for true and 0 for false; the constructor treats
                        // any non-zero byte as true.
                        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
                    }

                    /**
                     * Reads id, voteName, precent, then the checked byte, in the same order
                     * writeToParcel uses.
                     */
                    protected NewsVoteListBean(Parcel in) {
                        this.id = in.readString();
                        this.voteName = in.readString();
                        this.precent = in.readString();
                        this.checked = in.readByte() != 0;
                    }

                    public static final Creator<NewsVoteListBean> CREATOR = new Creator<NewsVoteListBean>() {
                        @Override
                        public NewsVoteListBean createFromParcel(Parcel source) {
                            return new NewsVoteListBean(source);
                        }

                        @Override
                        public NewsVoteListBean[] newArray(int size) {
                            return new NewsVoteListBean[size];
                        }
                    };
                }
            }
        }

        /**
         * averAward, awardNumber and hasAwardNumber are all Strings, so parse them before
         * comparing numerically.
         */
        public static class AwardDataBean {

            private String averAward;
            private String awardNumber;
            private String hasAwardNumber;

            public String getAverAward() {
                return averAward;
            }

            public String getAwardNumber() {
                return awardNumber;
            }

            public String getHasAwardNumber() {
                return hasAwardNumber;
            }
        }
    }
}
