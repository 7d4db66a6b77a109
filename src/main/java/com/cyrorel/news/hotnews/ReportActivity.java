/*
 * Collects a report for the item whose id arrives in EXTRA_REPORT_ID. The user picks a reason from
 * a four-entry spinner and types free text, all in a centred, full-width window. reportDone sends
 * the text through NewsRepository.reportPost with the reason number, a fixed remark and the
 * constant 1, but only when the text is not empty. Completion toasts success and closes the
 * activity; an error toasts its message and leaves the form open.
 */
package com.cyrorel.news.hotnews;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyrorel.news.R;
import com.cyrorel.news.base.BaseActivity;
import com.cyrorel.news.bean.BaseResponse;
import com.cyrorel.news.cache.NewsRepository;
import com.cyrorel.news.util.StringUtils;
import com.cyrorel.news.util.ToastUtils;

public class ReportActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	public static final String EXTRA_REPORT_ID = "EXTRA_REPORT_ID";
	String reportId;
	EditText contentInput;
	Spinner reportSpinner;
	/**
	 * Reason number sent with the report, one more than the spinner position, so 1 to 4; the
	 * starting value 1 matches the initial selection of position 0.
	 */
	int reasonIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		reportId = getIntent().getStringExtra(EXTRA_REPORT_ID);
		contentInput = (EditText) findViewById(R.id.report_content);
		reportSpinner = (Spinner) findViewById(R.id.report_spinner);

		String[] reasons = {"诈骗", "造谣", "涉黄", "其他"};

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_report_item, reasons);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_report);
		reportSpinner.setAdapter(spinnerAdapter);
		reportSpinner.setOnItemSelectedListener(this);
		reportSpinner.setSelection(0);

		Window window = getWindow();
		// Insets the window content by 40 px left and right and by 10 px top and bottom before the
		// window size is set.
		window.getDecorView().setPadding(40, 10, 40, 10);
		//设置窗口大小
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}

	public void reportDone(View view) {
		boolean isValid = checkContent();
		if (isValid) {
			// The text is trimmed before it is sent; the report id, the reason number and the
			// fixed trailing arguments follow it.
			NewsRepository.getInstance(this).reportPost(contentInput.getText().toString().trim(), reportId, reasonIndex, "备注", 1).subscribe((new io.reactivex.observers.DisposableObserver() {
				@Override

				public void onComplete() {
					// The success toast and the finish run only on completion, not on each onNext.
					ToastUtils.showToast(getApplicationContext(), R.string.report_success);
					ReportActivity.this.finish();
				}

				@Override
				public void onNext(Object o) {
					handleResponse((BaseResponse) o);
				}

				public void handleResponse(BaseResponse baseResponse) {

				}

				@Override
				public void onError(Throwable e) {
					ToastUtils.showToast(getApplicationContext(), e.getMessage());
				}
			}));

		}
	}

	public void reportCancel(View view) {
		finish();
	}

	private boolean checkContent() {
		String content = contentInput.getText().toString();
		if (StringUtils.isEmpty(content)) {
			ToastUtils.showToast(this, R.string.report_conent_empty);
			return false;
		}
		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// For example, choosing the third reason, at position 2, sends 3.
		reasonIndex = position + 1;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
