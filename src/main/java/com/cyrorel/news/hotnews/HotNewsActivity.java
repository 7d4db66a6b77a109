/*
 * Shows news articles as swipeable pages in a ViewPager, each page a HotNewsFragment for one news
 * id. The starting intent picks the mode: a list of ids with a start index, a single id, or
 * neither, in which case loadHotList can fill the pages from the repository's hot list. In list
 * mode the activity registers on the default EventBus, posts a NewsLoadMoreEvent as the user nears
 * the end, and appends the ids that come back in a NewsIdsLoadedEvent. newsCount is the shared
 * page count that the adapter reports, and each change to it is followed by notifyDataSetChanged.
 * A send button fetches verification pictures and shows them in a PicVerifyDialog.
 */
package com.cyrorel.news.hotnews;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseNetActivity;
import com.cyrorel.news.bean.HotList;
import com.cyrorel.news.bean.VerifyPicsApi;
import com.cyrorel.news.cache.NewsRepository;
import com.cyrorel.news.home.HomeActivity;
import com.cyrorel.news.login.AccountStore;
import com.cyrorel.news.net.ApiUrls;
import com.cyrorel.news.net.ResponseCallback;
import com.cyrorel.news.state.NewsLoadMoreEvent;
import com.cyrorel.news.state.NewsIdsLoadedEvent;
import com.cyrorel.news.util.ToastUtils;
import com.cyrorel.news.widget.PicVerifyDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HotNewsActivity extends BaseNetActivity implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback {
	public static final String EXTRA_SINGLE_NEWS_ID = "EXTRA_SINGLE_NEWS_ID";
	public static final String EXTRA_NEWS_ID_LIST = "EXTRA_NEWS_ID_LIST";
	public static final String EXTRA_NEWS_LIST_OBJ_ID = "EXTRA_NEWS_LIST_OBJ_ID";
	public static final String EXTRA_NEWS_ID_CURRENT = "EXTRA_NEWS_ID_CURRENT";
	public static final int CAMERA_PERMISSION_REQUEST = 1010;

	/**
	 * Filled only by loadHotList; getItem reads it only when neither an id list nor a single id
	 * was given.
	 */
	private List<HotList.HotListBean> hotList;
	private String newsId;
	private ArrayList<String> newsIds;
	/**
	 * Passed unchanged into each NewsLoadMoreEvent; it is 0 when the extra is missing.
	 */
	private int newsListObjId;
	/**
	 * True while a load-more request is outstanding.
	 */
	private boolean loadMorePending = false;
	private NewsRepository apiClient;
	private TextView titleView;
	private NewsPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	/**
	 * Page count returned by getCount; it starts at 1, so the single-id case and the case with no
	 * id show exactly one page.
	 */
	private int newsCount = 1;
	private com.permission.lib.core.PermissionHelper permissionHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotnews);

		newsId = getIntent().getStringExtra(EXTRA_SINGLE_NEWS_ID);
		newsIds = getIntent().getStringArrayListExtra(EXTRA_NEWS_ID_LIST);
		newsListObjId = getIntent().getIntExtra(EXTRA_NEWS_LIST_OBJ_ID, 0);
		int newsIndex = getIntent().getIntExtra(EXTRA_NEWS_ID_CURRENT, 0);
		if (newsIds != null && newsIds.size() > 0) {
			// The start index is capped at the last id, e.g. index 7 with 5 ids starts on index 4,
			// and the id list then replaces any single-id extra.
			newsIndex = Math.min(newsIndex, newsIds.size() - 1);
			newsId = newsIds.get(newsIndex);
			newsCount = newsIds.size();
			// The bus call runs only for the id-list case, the same case in which the page
			// listener posts a NewsLoadMoreEvent and onNewsLoadMoreEventBus accepts replies.
			org.greenrobot.eventbus.EventBus.getDefault().register(this);
		}
		// The home shortcut is shown only when no id was given, which is the hot-list mode.
		findViewById(R.id.hotnews_title_home).setVisibility(newsId == null ? View.VISIBLE : View.GONE);

		titleView = (TextView) findViewById(R.id.tv_title);
		if (newsId != null) {
			showBackIcon();
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
		}

		pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.container);
		viewPager.setAdapter(pagerAdapter);
		// Keeps three pages on each side of the current one, so nearby articles stay loaded while
		// swiping.
		viewPager.setOffscreenPageLimit(3);
		// Set after the adapter is attached, so the capped index falls within getCount.
		viewPager.setCurrentItem(newsIndex);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// ask for more news ids a few pages before the end of the list
				if (position == newsCount - 3 && newsIds != null && newsIds.size() > 0) {
					// Only one NewsLoadMoreEvent is posted until a reply with hasMore set clears
					// loadMorePending; with 20 ids the trigger fires at position 17.
					if (!loadMorePending) {
						org.greenrobot.eventbus.EventBus.getDefault().post(new NewsLoadMoreEvent(newsListObjId));
						loadMorePending = true;
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}


		});

		apiClient = NewsRepository.getInstance(this);
		findViewById(R.id.text_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestVerifyPics();
			}
		});
		// The permission request starts at creation; its result arrives through
		// onRequestPermissionsResult.
		permissionHelper = new com.permission.lib.core.PermissionHelper(this);
		permissionHelper.requestPermissions(0, false);

	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onNewsLoadMoreEventBus(NewsIdsLoadedEvent listState) {
		// Replies are used only in id-list mode and only once the adapter exists; a null event or
		// a null item list is ignored.
		if (newsIds != null && newsIds.size() > 0 && pagerAdapter != null && listState != null && listState.getItems() != null) {
			newsIds.addAll(listState.getItems());
			// newsCount is set before notifyDataSetChanged because the pager reads getCount during
			// that call.
			newsCount = newsIds.size();
			pagerAdapter.notifyDataSetChanged();
			// A reply whose hasMore is false leaves loadMorePending set, so no further page request
			// is posted.
			if (listState.hasMore()) {
				loadMorePending = false;
			}
		}
	}


	@Override
	public View onCreateView(final String name, final Context context, final AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
	}

	@Override
	public void onAttachFragment(final Fragment fragment) {
		// the fragment is attached to this activity.
		super.onAttachFragment(fragment);
	}


	public class NewsPagerAdapter extends FragmentStatePagerAdapter {

		public NewsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			// The id is chosen by mode in this order: the id list by position, the single id for
			// every position, the hot list by position, and otherwise a fragment with a null id.
			if (newsIds != null && newsIds.size() > 0) {
				return HotNewsFragment.newInstance(newsIds.get(position));
			} else if (newsId != null) {
				return HotNewsFragment.newInstance(newsId);
			} else if (hotList != null) {
				return HotNewsFragment.newInstance(hotList.get(position).getId());
			} else {
				return HotNewsFragment.newInstance((String) null);
			}
		}

		@Override
		public int getCount() {
			return newsCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Every page gets an empty title.
			return "";
		}
	}


	/**
	 * On success the list and newsCount are both replaced before the pager is notified; on failure
	 * the error is turned into an API exception and its message is toasted.
	 */
	public void loadHotList() {
		apiClient.getHotList().subscribe((new io.reactivex.functions.Consumer<HotList>() {
			@Override
			public void accept(HotList hotList) throws Exception {
				newsCount = hotList.getObject().size();
				HotNewsActivity.this.hotList = hotList.getObject();
				pagerAdapter.notifyDataSetChanged();
			}
		}), new io.reactivex.functions.Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) throws Exception {
				ToastUtils.showToast(context, com.cyrorel.news.net.ApiErrors.toApiException(e).getMessage());
			}
		});
	}

	/**
	 * Opens HomeActivity and finishes this activity, so Back does not return here.
	 */
	public void goHomeView(View view) {
		Intent intent = new Intent(HotNewsActivity.this, HomeActivity.class);
		HotNewsActivity.this.startActivity(intent);
		HotNewsActivity.this.finish();
	}

	/**
	 * Starts the activity in id-list mode; onCreate caps newsIndex at the last id, and
	 * newsListObjId comes back in each load-more event.
	 */
	public static void start(Context context, ArrayList<String> newsIds, int newsIndex, int newsListObjId) {
		Intent starter = new Intent(context, HotNewsActivity.class);
		starter.putStringArrayListExtra(EXTRA_NEWS_ID_LIST, newsIds);
		starter.putExtra(EXTRA_NEWS_ID_CURRENT, newsIndex);
		starter.putExtra(EXTRA_NEWS_LIST_OBJ_ID, newsListObjId);
		context.startActivity(starter);
	}

	/**
	 * Sends the account's user id; on a success code the whole response is parsed with Gson into
	 * VerifyPicsApi, and its object is shown in a PicVerifyDialog.
	 */
	private void requestVerifyPics() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", AccountStore.getAccount(context).getUserId());
		} catch (JSONException e) {
			// If the put fails, the stack trace is printed and the request is still sent, without
			// a userId.
			e.printStackTrace();
		}
		String url = "https://api.news.example/news-mobile/common/verify/getVerifyPics";
		requestJsonObject(url, jsonObject, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				String code = response.optString("code", "");
				if (ApiUrls.isSuccess(response)) {
					com.google.gson.Gson parser = new com.google.gson.Gson();//解析数据
					VerifyPicsApi api = parser.fromJson(response.toString(),VerifyPicsApi.class);
					PicVerifyDialog dialog = new PicVerifyDialog(HotNewsActivity.this,api.getObject(),
							new PicVerifyDialog.OnVerifyListener() {
								@Override
								public void onVerifyFinished(DialogInterface dialog, boolean isOk) {

								}
							});
					dialog.show();

				} else if (code.equals("000003")) {

				} else {
					// Failure codes that reach this branch toast the description taken from the
					// server response.
					ToastUtils.showToast(context, ApiUrls.getDesc(response));
				}
			}

			@Override
			public void onError(VolleyError error) {
				ToastUtils.showToast(context, error.toString());
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
		if (permissionHelper != null) {
			// Only the request code is passed on; the permission names and grant results are not
			// used here.
			permissionHelper.onPermissionsResult(requestCode);
		}
	}
}
