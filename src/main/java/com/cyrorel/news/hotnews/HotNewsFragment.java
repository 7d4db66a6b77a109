/*
 * Drives one news page from arguments to screen: onCreate reads the id, onCreateView builds the
 * binding, view model, broke controller and questionnaire presenter, and onViewCreated starts the
 * first load. Every detail load, whether the first load, a pull-to-refresh or a finished tip, ends
 * in showDetail. showDetail redraws the detail and pictures, sets up or reloads the brokes,
 * refreshes the questionnaire and loads the votes. Submitting a vote reloads the votes, and
 * results from the broke editor or broke payment reload the broke list. Each load stops the
 * swipe-refresh spinner when it completes or fails.
 */
package com.cyrorel.news.hotnews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.cyrorel.news.R;
import com.cyrorel.news.bean.AwardOrderPost;
import com.cyrorel.news.bean.BaseResponse;
import com.cyrorel.news.bean.Broke;
import com.cyrorel.news.bean.HotList;
import com.cyrorel.news.bean.HotNewsDetail;
import com.cyrorel.news.bean.Question;
import com.cyrorel.news.bean.QuestionOption;
import com.cyrorel.news.bean.SystemFilesList;
import com.cyrorel.news.base.BaseNetFragment;
import com.cyrorel.news.binding.FragmentHotnewsBinding;
import com.cyrorel.news.binding.VoteItemViewBinding;
import com.cyrorel.news.cache.NewsRepository;
import com.cyrorel.news.net.ApiErrors;
import com.cyrorel.news.pay.PayActivity;
import com.cyrorel.news.pay.SurveyBonusOrderActivity;
import com.cyrorel.news.pay.SurveyMoreBonusOrderActivity;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.viewmodel.HotNewsDetailViewModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/**
 * One page of HotNewsActivity: the news detail for ARG_NEWS_ID with its brokes, votes and
 * questionnaire. Without an id the page shows the first hot-list item and asks the activity to
 * load the hot list for the following pages.
 */
public class HotNewsFragment extends BaseNetFragment implements BonusCallback {
    private static final String ARG_NEWS_ID = "ARG_NEWS_ID";
    /**
     * Request codes handled in onActivityResult; REQUEST_BROKE_EDITOR and REQUEST_BROKE_PAY both
     * mean the broke list may have changed.
     */
    private static final int REQUEST_BROKE_EDITOR = 1;
    private static final int REQUEST_BROKE_PAY = 1500;
    private static final int REQUEST_PAY_TIP = 74;

    /**
     * Null when the page is created without an id, until loadFirstHotNews fills it from the hot
     * list.
     */
    private String newsId;
    private FragmentHotnewsBinding binding;
    private HotNewsDetailViewModel viewModel;
    private BrokeFilterController brokeController;
    private QuestionnairePresenter questionnairePresenter;
    /**
     * False until the first showDetail has given the broke controller its news id and run setup;
     * after that, loads only reload the list.
     */
    private boolean brokesReady = false;

    public static Fragment newInstance(String newsId) {
        HotNewsFragment fragment = new HotNewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NEWS_ID, newsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required: newInstance always sets them, and loadFirstHotNews writes the
        // resolved id back into them, so a recreated fragment goes straight to loadDetail.
        newsId = getArguments().getString(ARG_NEWS_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHotnewsBinding.inflate(inflater, container, false);
        viewModel = new HotNewsDetailViewModel(getActivity());
        viewModel.setListeners(new HotNewsDetailViewModel.ActionListener() {
            @Override
            public void onLike() {
                viewModel.setLiked(true);
            }

            @Override
            public void onUnlike() {
                viewModel.setLiked(false);
            }
        }, new HotNewsDetailViewModel.ResultHandler() {
            @Override
            public void onResult(Intent intent) {
                // The view model supplies the intent's extras; only the target class is set here,
                // and the result comes back under REQUEST_BROKE_EDITOR.
                intent.setClass(getActivity(), BrokeEditorActivity.class);
                startActivityForResult(intent, REQUEST_BROKE_EDITOR);
            }
        });

        brokeController = new BrokeFilterController(this, getActivity(), binding.brokeListView);
        brokeController.setListener(new BrokeFilterController.OnBrokeSelectedListener() {
            @Override
            public void onBrokeClick(Broke broke) {
                // Hands the broke to BrokeClickListener with this fragment, the same path
                // BrokeListAdapter takes when it has no listener of its own.
                new BrokeClickListener(HotNewsFragment.this, broke, newsId).onClick(getView());
            }

            @Override
            public void onError(Disposable disposable) {
            }
        });
        binding.brokeListView.moreBrokesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BrokeListActivity.class);
                intent.putExtra(BrokeListActivity.NEWS_ID_EXTRA, newsId);
                startActivity(intent);
            }
        });

        binding.detailView.actionView.getRoot().findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.openReportActivity();
            }
        });
        // 打赏: the tip dialog builds the order, PayActivity (request 74) creates and pays it.
        binding.detailView.actionView.payBonusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayTipDialog dialog = new PayTipDialog(getActivity(), newsId).build();
                dialog.show();
                dialog.setSubmitListener(new PayTipDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(AwardOrderPost postBody) {
                        PayActivity.start(HotNewsFragment.this, postBody);
                    }
                });
            }
        });

        // Registers this fragment, as a BonusCallback, to receive the presenter's bonus choices.
        questionnairePresenter = new QuestionnairePresenter(getActivity(), binding.questionListView);
        questionnairePresenter.setAwardHandler(this);

        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh uses fetchHotNewsDetail, while the first load uses getHotNewsDetail;
                // without an id there is nothing to refetch, so the spinner just stops.
                if (newsId != null) {
                    loadDetail(NewsRepository.getInstance(getActivity()).fetchHotNewsDetail(newsId));
                } else {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner stays on until loadDetail completes or fails, or until loadFirstHotNews
        // finds no item.
        binding.swipeRefreshLayout.setRefreshing(true);
        if (newsId != null) {
            loadDetail(NewsRepository.getInstance(getActivity()).getHotNewsDetail(newsId));
        } else {
            loadFirstHotNews();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the presenter's outstanding requests before the view goes away.
        questionnairePresenter.cancelRequests();
        super.onDestroyView();
    }

    /**
     * Takes the first hot-list item for this page, then lets the activity page through the rest.
     */
    private void loadFirstHotNews() {
        NewsRepository.getInstance(getActivity()).getHotList().subscribe(new DisposableObserver<HotList>() {
            @Override
            public void onNext(HotList hotList) {
                // A missing or empty list leaves the page without detail and only stops the
                // spinner.
                if (hotList.getObject() != null && hotList.getObject().size() > 0) {
                    newsId = hotList.getObject().get(0).getId();
                    getArguments().putString(ARG_NEWS_ID, newsId);
                    loadDetail(NewsRepository.getInstance(getActivity()).getHotNewsDetail(newsId));
                    // The hot list is requested from the activity only after this page has its id,
                    // and only when the host is a HotNewsActivity.
                    if (getActivity() instanceof HotNewsActivity) {
                        ((HotNewsActivity) getActivity()).loadHotList();
                    }
                } else {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                binding.swipeRefreshLayout.setRefreshing(false);
                ToastUtils.showToast(getActivity(), ApiErrors.toApiException(e).getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Takes the request rather than an id so one observer serves both the get and fetch variants;
     * each emitted detail is shown, and the spinner stops on completion or error.
     */
    private void loadDetail(Observable<HotNewsDetail> request) {
        request.subscribe(new DisposableObserver<HotNewsDetail>() {
            @Override
            public void onNext(HotNewsDetail detail) {
                showDetail(detail);
            }

            @Override
            public void onError(Throwable e) {
                binding.swipeRefreshLayout.setRefreshing(false);
                ToastUtils.showToast(getActivity(), ApiErrors.toApiException(e).getMessage());
            }

            @Override
            public void onComplete() {
                binding.swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void showDetail(HotNewsDetail detail) {
        // setDetail runs before setViewModel and executePendingBindings so the bound views read
        // the new detail at once, not on the next frame.
        viewModel.setDetail(detail);
        binding.setViewModel(viewModel);
        binding.executePendingBindings();
        showPictures(detail.getObjectBean().getNews().getSystemFilesList());

        // The spinner selection made in setup() loads the first broke list.
        if (!brokesReady) {
            brokeController.setNewsId(newsId);
            brokeController.setup();
            brokesReady = true;
        } else {
            brokeController.loadBrokeList();
        }
        // isMine compares the news author's id with the current user; it also goes to the
        // questionnaire presenter below.
        boolean isMine = viewModel.isCurrentUser(detail.getObjectBean().getNews().getUserId());
        // The author row hides its follow button on one's own news.
        viewModel.setUnliked(isMine);
        questionnairePresenter.refresh(newsId, isMine);
        // Votes load after every detail, so a refresh also redraws the vote cards.
        loadVotes(NewsRepository.getInstance(getActivity()).getQuestions(newsId));
    }

    /**
     * The abstract card shows the first picture, the full text a pager over all of them; both hide
     * without pictures.
     */
    private void showPictures(List<SystemFilesList> files) {
        // Collects HD picture URLs in file order; a null list counts as no pictures.
        List<String> images = new ArrayList<>();
        if (files != null) {
            for (SystemFilesList file : files) {
                images.add(file.getHdPictureUrl());
            }
        }
        int visibility = images.isEmpty() ? View.GONE : View.VISIBLE;
        binding.abstractView.pictureContainer.setVisibility(visibility);
        binding.detailView.photoSlide.setVisibility(visibility);
        if (!images.isEmpty()) {
            // If loading fails, the abstract card shows default_photo_big.
            Glide.with(this).load(images.get(0)).error(R.drawable.default_photo_big).centerCrop().into(binding.abstractView.pictureView);
            binding.detailView.photoSlide.setAdapter(new PhotoPagerAdapter(getActivity(), images));
        }
    }

    private void loadVotes(Observable<List<Question>> request) {
        request.subscribe(new DisposableObserver<List<Question>>() {
            @Override
            public void onNext(List<Question> questions) {
                showVotes(questions);
            }

            @Override
            public void onError(Throwable e) {
                // A failed load sets the same flag that an empty result sets.
                viewModel.mVotePeopleError.set(true);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showVotes(List<Question> questions) {
        ViewGroup voteList = binding.voteItemListView.voteListLinearLayout;
        // Cards are rebuilt from scratch on each load, so reloading after a vote leaves no
        // duplicate cards.
        voteList.removeAllViews();
        viewModel.mVotePeopleError.set(questions == null || questions.isEmpty());
        if (questions == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final Question question : questions) {
            // With attachToRoot true, each card is added to voteList as it is inflated, in
            // question order.
            final VoteItemViewBinding voteBinding = VoteItemViewBinding.inflate(inflater, voteList, true);
            voteBinding.setContext(getActivity());
            voteBinding.setQuestion(question);
            // An answered question takes no new selection; an unanswered one allows exactly one
            // checked option.
            voteBinding.hotnewsVoteList.setChoiceMode(question.isVoted() ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_SINGLE);
            voteBinding.hotnewsVoteList.setAdapter(new VoteListAdapter(getActivity(), question.getQuestionOption(), !question.isVoted()));
            voteBinding.voteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checked position indexes getQuestionOption directly, because the adapter
                    // is built from that same list.
                    int checked = voteBinding.hotnewsVoteList.getCheckedItemPosition();
                    if (checked == ListView.INVALID_POSITION) {
                        ToastUtils.showToast(getActivity(), "请选择一个选项");
                        return;
                    }
                    submitVote(question, question.getQuestionOption().get(checked));
                }
            });
            // Applies the question's bound fields to this card now, before the next card is
            // inflated.
            voteBinding.executePendingBindings();
        }
    }

    private void submitVote(Question question, QuestionOption option) {
        // Sends option.getVoteId() as a string, together with the question id and
        // option.getPrecent().
        NewsRepository.getInstance(getActivity())
                .submitVote(String.valueOf(option.getVoteId()), question.getQuestionId(), option.getPrecent())
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(getActivity(), ApiErrors.toApiException(e).getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // After a successful submit the questions are refetched with
                        // fetchQuestions so the cards redraw in their voted state; an error only
                        // shows a toast and leaves the cards as they were.
                        loadVotes(NewsRepository.getInstance(getActivity()).fetchQuestions(newsId));
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The broke list reloads only after setup has run; before the first detail there is no
        // list to reload.
        if ((requestCode == REQUEST_BROKE_EDITOR || requestCode == REQUEST_BROKE_PAY)
                && resultCode == Activity.RESULT_OK && brokesReady) {
            brokeController.loadBrokeList();
        }
        // A completed tip refetches the detail, which in turn reloads the brokes, questionnaire
        // and votes through showDetail.
        if (requestCode == REQUEST_PAY_TIP && resultCode == Activity.RESULT_OK && newsId != null) {
            loadDetail(NewsRepository.getInstance(getActivity()).fetchHotNewsDetail(newsId));
        }
    }

    @Override
    public void onSurveyBonusClick(String newsId) {
        // Uses the id the presenter passes in, which shadows the field of the same name.
        SurveyBonusOrderActivity.start(getActivity(), newsId);
    }

    @Override
    public void onSurveyMoreBonusClick(String newsId) {
        SurveyMoreBonusOrderActivity.start(getActivity(), newsId);
    }
}
