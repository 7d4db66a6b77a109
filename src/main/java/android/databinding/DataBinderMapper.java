// The app's layout-to-binding mapper, written for this project in the shape the data binding compiler generates.
package android.databinding;

/**
 * Holds no state, so every instance gives the same answers. getLayoutId turns a view's tag into a
 * layout id, and getDataBinder turns that id into the binding class that binds the view.
 */
class DataBinderMapper {

    public DataBinderMapper() {
    }

    /**
     * Returns whatever the matching binding class's static bind(view, bindingComponent) returns,
     * passing the component on unchanged. For example, tag "layout/vote_item_view_0" gives
     * R.layout.vote_item_view through getLayoutId, and that id lands on VoteItemViewBinding here.
     * An id with no case gives null, so callers must treat null as a view this mapper does not
     * know.
     */
    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        // Case labels must be compile-time constants, so every R.layout field used here must be a
        // constant in this module. Adding a layout needs a case here and a matching tag case in
        // getLayoutId.
        switch (layoutId) {
            case com.cyrorel.news.R.layout.activity_broke_detail:
                return com.cyrorel.news.binding.ActivityBrokeDetailBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.activity_broke_editer:
                return com.cyrorel.news.binding.ActivityBrokeEditerBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.activity_pay_tip:
                return com.cyrorel.news.binding.ActivityPayTipBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.activity_select_key_word:
                return com.cyrorel.news.binding.ActivitySelectKeyWordBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.activity_survey_bonus_order:
                return com.cyrorel.news.binding.ActivitySurveyBonusOrderBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.activity_survey_more_bonus_order:
                return com.cyrorel.news.binding.ActivitySurveyMoreBonusOrderBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.attend_broke_list_item:
                return com.cyrorel.news.binding.AttendBrokeListItemBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.attend_broke_list_layout:
                return com.cyrorel.news.binding.AttendBrokeListLayoutBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.broke_award_bar:
                return com.cyrorel.news.binding.BrokeAwardBarBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.broke_user_info_view:
                return com.cyrorel.news.binding.BrokeUserInfoViewBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.fragment_broke_list:
                return com.cyrorel.news.binding.FragmentBrokeListBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.fragment_hotnews:
                return com.cyrorel.news.binding.FragmentHotnewsBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.hotnews_abstract_view:
                return com.cyrorel.news.binding.HotnewsAbstractViewBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.hotnews_action_view:
                return com.cyrorel.news.binding.HotnewsActionViewBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.hotnews_broke_action_view:
                return com.cyrorel.news.binding.HotnewsBrokeActionViewBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.hotnews_broke_list_view:
                // Here the binding class name is not formed from the layout name
                // (hotnews_broke_list_view gives HotNewsBrokeListBinding). Renaming either side
                // means editing this pair by hand, and the same holds for the next four cases.
                return com.cyrorel.news.binding.HotNewsBrokeListBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.hotnews_detail_view:
                return com.cyrorel.news.binding.HotNewsDetailBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.hotnews_question_list_view:
                return com.cyrorel.news.binding.QuestionListViewBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.hotnews_user_info_view:
                return com.cyrorel.news.binding.UserInfoViewBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.item_attend_broke_img:
                return com.cyrorel.news.binding.AttendBrokeImgBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.vote_item_list_view:
                return com.cyrorel.news.binding.VoteItemListViewBinding.bind(view, bindingComponent);
            case com.cyrorel.news.R.layout.vote_item_view:
                return com.cyrorel.news.binding.VoteItemViewBinding.bind(view, bindingComponent);
        }
        // Reached for the 0 that getLayoutId returns on an unknown tag, as well as for any id
        // without a case.
        return null;
    }

    /**
     * Maps a tag of the form "layout/<layout name>_0" to its R.layout id. It returns 0 when
     * nothing matches, which makes getDataBinder fall through to null.
     */
    int getLayoutId(String tag) {
        // A String switch calls hashCode on the value, so a null tag would throw. Checking first
        // turns null into the same 0 as an unknown tag.
        if (tag == null) {
            return 0;
        }
        // Matching is exact and case-sensitive. "layout/fragment_hotnews_1", or a tag without the
        // "layout/" prefix, gives 0.
        switch (tag) {
            case "layout/activity_broke_detail_0":
                return com.cyrorel.news.R.layout.activity_broke_detail;
            case "layout/activity_broke_editer_0":
                return com.cyrorel.news.R.layout.activity_broke_editer;
            case "layout/activity_pay_tip_0":
                return com.cyrorel.news.R.layout.activity_pay_tip;
            case "layout/activity_select_key_word_0":
                return com.cyrorel.news.R.layout.activity_select_key_word;
            case "layout/activity_survey_bonus_order_0":
                return com.cyrorel.news.R.layout.activity_survey_bonus_order;
            case "layout/activity_survey_more_bonus_order_0":
                return com.cyrorel.news.R.layout.activity_survey_more_bonus_order;
            case "layout/attend_broke_list_item_0":
                return com.cyrorel.news.R.layout.attend_broke_list_item;
            case "layout/attend_broke_list_layout_0":
                return com.cyrorel.news.R.layout.attend_broke_list_layout;
            case "layout/broke_award_bar_0":
                return com.cyrorel.news.R.layout.broke_award_bar;
            case "layout/broke_user_info_view_0":
                return com.cyrorel.news.R.layout.broke_user_info_view;
            case "layout/fragment_broke_list_0":
                return com.cyrorel.news.R.layout.fragment_broke_list;
            case "layout/fragment_hotnews_0":
                return com.cyrorel.news.R.layout.fragment_hotnews;
            case "layout/hotnews_abstract_view_0":
                return com.cyrorel.news.R.layout.hotnews_abstract_view;
            case "layout/hotnews_action_view_0":
                return com.cyrorel.news.R.layout.hotnews_action_view;
            case "layout/hotnews_broke_action_view_0":
                return com.cyrorel.news.R.layout.hotnews_broke_action_view;
            case "layout/hotnews_broke_list_view_0":
                return com.cyrorel.news.R.layout.hotnews_broke_list_view;
            case "layout/hotnews_detail_view_0":
                return com.cyrorel.news.R.layout.hotnews_detail_view;
            case "layout/hotnews_question_list_view_0":
                return com.cyrorel.news.R.layout.hotnews_question_list_view;
            case "layout/hotnews_user_info_view_0":
                return com.cyrorel.news.R.layout.hotnews_user_info_view;
            case "layout/item_attend_broke_img_0":
                return com.cyrorel.news.R.layout.item_attend_broke_img;
            case "layout/vote_item_list_view_0":
                return com.cyrorel.news.R.layout.vote_item_list_view;
            case "layout/vote_item_view_0":
                return com.cyrorel.news.R.layout.vote_item_view;
        }
        return 0;
    }
}
